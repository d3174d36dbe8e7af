/* Stand-in of the form platform (kd.bos): handles a board's actions; a linkage jump opens, in a new tab, the form its arguments name. */
package kd.bos.qing.plugin.actionhandler;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.CustomEventArgs;

public class QingActionDispatcher {
    public static void dispatch(CustomEventArgs args, IFormView view) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(args.getEventArgs());
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }
}
