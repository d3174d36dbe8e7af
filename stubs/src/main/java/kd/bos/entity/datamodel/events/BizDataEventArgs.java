/* Stand-in of the form platform (kd.bos): the event of creating a form's new data. */
package kd.bos.entity.datamodel.events;

public class BizDataEventArgs {
}
