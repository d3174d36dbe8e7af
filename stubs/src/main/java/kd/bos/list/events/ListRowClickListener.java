/* Stand-in of the form platform (kd.bos): listens to a list's row clicks; every method is optional. */
package kd.bos.list.events;

public interface ListRowClickListener {
}
