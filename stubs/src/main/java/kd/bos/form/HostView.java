// Stand-in for the platform's form view, the host entry for runs and tests: hosts one plug-in on
// a form (the data entity is the entity of the same number, controls from <form>.controls; a row
// given to edit is copied, as the form edits its own copy), fires its events, and keeps what the
// plug-in did for the host to read back.
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class HostView implements IFormView {

    private final AbstractFormPlugin plugin;

    private final DataModel model;

    private final FormShowParameter formShowParameter = new FormShowParameter();

    private final Map<String, String> controlKinds;

    private final Map<String, Control> controls = new HashMap<>();

    private final Set<String> hidden = new HashSet<>();

    private final List<String> notifications = new ArrayList<>();

    private final List<FormShowParameter> shownForms = new ArrayList<>();

    private IFormView parentView;

    private Object returnedData;

    private boolean closed;

    /** data: the row to edit (the form edits a copy of it), or null for a new one */
    public HostView(String formId, AbstractFormPlugin plugin, DynamicObject data) {
        this.plugin = plugin;
        this.model = new DataModel(data != null ? copy(data) : BusinessDataServiceHelper.newDynamicObject(formId));
        this.controlKinds = EntityMetadataCache.getControls(formId);
        formShowParameter.setFormId(formId);
        plugin.setView(this);
    }

    /** Opens the form with the custom params: registerListener, beforeBindData, afterBindData. */
    public HostView open(Map<String, Object> customParams) {
        formShowParameter.getCustomParams().putAll(customParams);
        EventObject event = new EventObject(this);
        plugin.registerListener(event);
        plugin.beforeBindData(event);
        plugin.afterBindData(event);
        return this;
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    public void click(String key) {
        getControl(key).click();
    }

    /** Runs an operation; unless a plug-in cancels it, save stores the form's data entity. */
    public OperationResult invokeOperation(String operateKey) {
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new FormOperate(operateKey));
        plugin.beforeDoOperation(before);
        if (before.isCancel()) {
            return new OperationResult(false);
        }
        if ("save".equals(operateKey)) {
            ORM.save(model.getDataEntity());
        }
        OperationResult result = new OperationResult(true);
        plugin.afterDoOperation(new AfterDoOperationEventArgs(operateKey, result));
        return result;
    }

    public ListShowParameter showF7(String key) {
        return ((BasedataEdit) getControl(key)).showF7();
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public boolean isVisible(String key) {
        return !hidden.contains(key);
    }

    public Object getReturnedData() {
        return returnedData;
    }

    public boolean isClosed() {
        return closed;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    @Override
    public DataModel getModel() {
        return model;
    }

    @Override
    public Control getControl(String key) {
        String kind = controlKinds.get(key);
        if (kind == null) {
            return null;
        }
        return controls.computeIfAbsent(key, k -> "Label".equals(kind) ? new Label(k)
                : "Image".equals(kind) ? new Image(k) : "BasedataEdit".equals(kind) ? new BasedataEdit(k) : new Control(k));
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            if (visible) {
                hidden.remove(key);
            } else {
                hidden.add(key);
            }
        }
    }

    @Override
    public void returnDataToParent(Object data) {
        returnedData = data;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    /** The same fields and id; entry rows are copied too, referenced rows are kept. */
    private static DynamicObject copy(DynamicObject row) {
        DynamicObject copy = new DynamicObject(row.getDynamicObjectType());
        for (DynamicProperty property : row.getDynamicObjectType().getProperties()) {
            Object value = row.get(property.getName());
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(property.getName());
                ((DynamicObjectCollection) value).forEach(entry -> rows.add(copy(entry)));
            } else {
                copy.set(property.getName(), value);
            }
        }
        return copy;
    }
}
