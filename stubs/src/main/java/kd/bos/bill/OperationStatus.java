/* Stand-in of the form platform (kd.bos): the status a record's form opens in. */
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT
}
