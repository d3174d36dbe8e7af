/* Stand-in of the large-board API (kd.bd.gbs): a class that fetches the data of one entity for the boards. */
package kd.bd.gbs.plugin.largeboard.api;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

public interface IDataSnapExecute {
    DataSet data(String entity, String arg, QFilter[] filters);
}
