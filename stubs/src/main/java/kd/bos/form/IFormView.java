// Stand-in for the platform: the view of a form as its plug-ins see it.
package kd.bos.form;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    DataModel getModel();

    Control getControl(String key);

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    void showErrorNotification(String message);

    void setVisible(Boolean visible, String... keys);

    void returnDataToParent(Object data);

    void close();

    void showForm(FormShowParameter parameter);
}
