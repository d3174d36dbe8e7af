/* Stand-in of the form platform (kd.bos): listens before a basedata lookup lists its rows. */
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent evt);
}
