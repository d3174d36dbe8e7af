/*
 * Stand-in of the form platform (kd.bos): the form runtime. It opens a form from its metadata,
 * creates the plug-ins that the metadata names and fires their events, and takes the user's actions.
 * Nothing is rendered: controls keep their state, and forms shown and notifications are kept in order.
 */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.container.Container;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.IFrame;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;

public class FormView implements IFormView {
    private final FormShowParameter formShowParameter;
    private final String pageId = UUID.randomUUID().toString();
    private final Map<String, String[]> metadata;
    private final Map<String, Control> controls = new HashMap<>();
    private final List<AbstractFormPlugin> plugins;
    private final AbstractFormDataModel model;
    private final IPageCache pageCache = new IPageCache() {
        private final Map<String, String> values = new HashMap<>();

        @Override
        public String get(String key) {
            return values.get(key);
        }

        @Override
        public void put(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void remove(String key) {
            values.remove(key);
        }

        @Override
        public Map<String, String> getAll() {
            return values;
        }
    };
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();

    /**
     * Opens a form: preOpenForm may change the form id, and then the new form's metadata is used.
     */
    public static FormView open(FormShowParameter parameter) {
        PreOpenFormEventArgs args = new PreOpenFormEventArgs(parameter);
        createPlugins(MetadataServiceHelper.getMetadata(parameter.getFormId())).forEach(plugin -> plugin.preOpenForm(args));
        return new FormView(parameter);
    }

    private FormView(FormShowParameter parameter) {
        formShowParameter = parameter;
        metadata = MetadataServiceHelper.getMetadata(parameter.getFormId());
        metadata.forEach((key, spec) -> {
            Control control = createControl(spec[0]);
            control.setKey(key);
            controls.put(key, control);
        });
        // These plug-in instances live as long as the view, so a plug-in's fields keep their
        // values from one event to the next; the platform creates plug-ins anew for each request
        // and keeps state between events only in the page cache.
        plugins = createPlugins(metadata);
        model = new AbstractFormDataModel(MetadataServiceHelper.getDataEntityType(parameter.getFormId()),
                e -> plugins.forEach(plugin -> plugin.propertyChanged(e))) {
        };
        plugins.forEach(plugin -> plugin.setView(this));
        plugins.forEach(plugin -> plugin.registerListener(new EventObject(this)));
        bindData(parameter instanceof BaseShowParameter ? ((BaseShowParameter) parameter).getPkId() : null);
    }

    private static List<AbstractFormPlugin> createPlugins(Map<String, String[]> metadata) {
        List<AbstractFormPlugin> plugins = new ArrayList<>();
        for (String className : metadata.getOrDefault("plugins", new String[0])) {
            try {
                plugins.add((AbstractFormPlugin) Class.forName(className.trim()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return plugins;
    }

    private static Control createControl(String type) {
        switch (type) {
            case "label":
                return new Label();
            case "iframe":
                return new IFrame();
            case "tab":
                return new Tab();
            case "container":
                return new Container();
            case "entrygrid":
                return new EntryGrid();
            case "billlist":
                return new BillList();
            case "basedata":
                return new BasedataEdit();
            case "combo":
                return new ComboEdit();
            default:
                return new Control();
        }
    }

    /**
     * New data when there is no pk, else the stored object of that pk; then afterBindData.
     */
    private void bindData(Object pk) {
        if (pk == null) {
            model.createNewData();
            plugins.forEach(plugin -> plugin.createNewData(new BizDataEventArgs()));
            plugins.forEach(plugin -> plugin.afterCreateNewData(new EventObject(this)));
        } else {
            model.setDataEntity(BusinessDataServiceHelper.loadSingle(pk, formShowParameter.getFormId()));
        }
        plugins.forEach(plugin -> plugin.afterBindData(new EventObject(this)));
    }

    public void click(String key) {
        getControl(key).click();
    }

    public void itemClick(String key, String itemKey) {
        getControl(key).itemClick(itemKey);
    }

    public void selectTab(String key, String tabKey) {
        this.<Tab>getControl(key).select(tabKey);
    }

    /**
     * Runs an operation: save stores the form's data, refresh creates it anew as on opening.
     */
    public void doOperation(String operateKey) {
        AbstractOperate operate = new AbstractOperate(operateKey) {
        };
        // These args carry no cancel flag, so save below runs whatever a plug-in does here, while
        // the platform's beforeDoOperation args can cancel the operation.
        plugins.forEach(plugin -> plugin.beforeDoOperation(new BeforeDoOperationEventArgs(operate)));
        if ("save".equals(operateKey)) {
            SaveServiceHelper.save(new DynamicObject[]{model.getDataEntity()});
        } else if ("refresh".equals(operateKey)) {
            // Refresh always creates new data and fires createNewData and afterCreateNewData
            // again, even on a form opened with a pk, where the platform reloads that stored
            // object.
            bindData(null);
        }
        plugins.forEach(plugin -> plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, operateKey)));
    }

    /**
     * Opens the lookup of a basedata field and gives the rows that it lists.
     */
    public DynamicObjectCollection showF7(String key) {
        DynamicProperty property = model.getDataEntityType().getProperty(key);
        String entityName = property.getSpec()[1];
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(entityName);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(getControl(key), property, parameter);
        this.<BasedataEdit>getControl(key).getBeforeF7SelectListeners().forEach(listener -> listener.beforeF7Select(event));
        List<QFilter> filters = new ArrayList<>(parameter.getListFilterParameter().getQFilters());
        Object orgViewNumber = parameter.getCustomParams().get("orgViewSchemeNumber");
        if ("bos_org".equals(entityName) && orgViewNumber != null) {
            Set<Object> orgIds = new HashSet<>();
            QueryServiceHelper.query("bos_org_structure", "org",
                    new QFilter("view.number", QCP.equals, orgViewNumber).toArray()).forEach(node -> orgIds.add(node.get("org.id")));
            filters.add(new QFilter("id", QCP.in, orgIds));
        }
        return QueryServiceHelper.query(entityName, "id", filters.toArray(new QFilter[0]));
    }

    public void customEvent(String eventName, String eventArgs) {
        plugins.forEach(plugin -> plugin.customEvent(new CustomEventArgs(this, eventName, eventArgs)));
    }

    /**
     * A form that this one showed closes with the data it returns.
     */
    public void closeShownForm(FormShowParameter shownForm, Object returnData) {
        CloseCallBack closeCallBack = shownForm.getCloseCallBack();
        closeCallBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, closeCallBack.getActionId(), returnData));
    }

    /**
     * Selects the row of that pk in a list of the entity that the list's metadata names.
     */
    public void selectRow(String key, Object pk) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle(pk, metadata.get(key)[1]);
        this.<BillList>getControl(key).setCurrentSelectedRowInfo(new ListSelectedRow(pk, row.getString("billno")));
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<String> getNotifications() {
        return notifications;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public AbstractFormDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    /**
     * Does nothing in this stub, where controls hold their state directly; the platform sends the
     * control's changes to the client.
     */
    @Override
    public void updateView(String key) {
    }

    /**
     * Only records the parameter: no form opens and none of its plug-ins run, and its close
     * callback fires only through closeShownForm, while the platform opens the form for the user.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    /**
     * Only records the message with an "error: " prefix (tips get "tip: "), while the platform
     * shows it on the page.
     */
    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }
}
