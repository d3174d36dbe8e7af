/* Stand-in of the form platform (kd.bos): a list of data objects, as queries and entry rows give them. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
