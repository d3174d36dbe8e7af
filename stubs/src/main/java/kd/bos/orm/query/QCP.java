/* Stand-in of the form platform (kd.bos): the compare operators of a filter. */
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
    public static final String less_equals = "<=";
    public static final String in = "in";
}
