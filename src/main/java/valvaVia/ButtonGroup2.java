/*
 * Keeps at most one of the added buttons selected. It listens to their item events and clears the
 * previously selected button whenever another button reports SELECTED.
 */
package valvaVia;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractButton;

class ButtonGroup2 implements ItemListener {
    protected Vector buttons;

    AbstractButton selectedItem = null;

    ButtonGroup2() {
        buttons = new Vector();
    }

    void add(final AbstractButton b) {
        buttons.add(b);
        b.addItemListener(this);
    }

    void remove(final AbstractButton b) {
        buttons.remove(b);
        b.removeItemListener(this);
    }

    int getButtonCount() {
        return buttons.size();
    }

    public void itemStateChanged(final ItemEvent event) {
        // Only SELECTED events are handled. The DESELECTED event caused by setSelected(false) on
        // the previous button is ignored, and a button deselected any other way stays in
        // selectedItem.
        if (event.getStateChange() == ItemEvent.SELECTED) {
            if (selectedItem != event.getItem()) {
                if (selectedItem != null) {
                selectedItem.setSelected(false);
                }
                selectedItem = (AbstractButton) event.getItem();
            }
        }
    }
}
