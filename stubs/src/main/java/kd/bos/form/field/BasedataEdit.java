// Stand-in for the platform: a reference field, whose F7 list asks its listeners first.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends Control {

    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String key) {
        super(key);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** Host entry: the user opens the F7 list; gives the list as the listeners left it. */
    public ListShowParameter showF7() {
        ListShowParameter parameter = new ListShowParameter();
        listeners.forEach(listener -> listener.beforeF7Select(new BeforeF7SelectEvent(this, parameter)));
        return parameter;
    }
}
