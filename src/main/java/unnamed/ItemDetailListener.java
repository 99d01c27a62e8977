/*
 * Shows, inside a container, the component for whichever entry is selected in an AWT List. The
 * entry text is parsed as an Integer key into objectsById. The ComponentPlayable it finds supplies
 * the component, or a Label of its text when it has none. current holds the component now in the
 * container so that the next selection can take it out.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

public class ItemDetailListener implements ItemListener {
    public Hashtable objectsById;
    public List list;
    public Container container;
    public Component current;

    public ItemDetailListener(List list, Hashtable objectsById, Container container) {
        super();
        this.list = list;
        this.objectsById = objectsById;
        this.container = container;
    }

    public void itemStateChanged(ItemEvent e) {
        // For an AWT List the item carried by the event is the Integer index of the entry.
        if (e.getStateChange() == ItemEvent.SELECTED)
            showItem(((Integer)e.getItem()).intValue());
    }

    public void showItem(int index) {
        String s = list.getItem(index);
        Component next;

        try {
            Integer id = Integer.valueOf(s);
            ComponentPlayable c = (ComponentPlayable)objectsById.get(id);
            // An id with no entry takes the same path as text that does not parse, so both show
            // the "No such ODID" label.
            if (c == null) throw new NumberFormatException();
            next = c.getComponent();
            if (next == null)
                next = new Label(c.toString());
        } catch (NumberFormatException nfe) {
            next = new Label("No such ODID: " + s);
        }

        if (current != null) {
            if (current != next) {
                container.remove(current);
                current = next;
                container.add(current);
                container.validate();
            } else {
                current.repaint();
            }
        } else {
            current = next;
            container.add(current);
            container.validate();
        }
    }
}
