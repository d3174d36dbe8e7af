/* Stand-in of the form platform (kd.bos): an open form, as its plug-ins see it. */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();

    String getPageId();

    /**
     * The control of that key, or null when the form has none.
     */
    <T extends Control> T getControl(String key);

    void updateView(String key);

    void showForm(FormShowParameter parameter);

    void showErrorNotification(String message);

    void showTipNotification(String message);
}
