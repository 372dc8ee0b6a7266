/*
 * Wraps a PropertyChangeListener. A change to the "Selected" property is first copied onto a
 * second button, then every event, whatever its name, is passed to the wrapped listener.
 */
package valvaVia;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

class MyPropertyChangeListener implements PropertyChangeListener {
        protected PropertyChangeListener propertyChangeListener;
        AbstractButton jCheckBoxMenuItem2;
        MyPropertyChangeListener(PropertyChangeListener l, AbstractButton b2) {
            propertyChangeListener = l;
            jCheckBoxMenuItem2=b2;
        }
        
        public void propertyChange(PropertyChangeEvent evt) {
            if(evt.getPropertyName()=="Selected") {
                boolean selected = (Boolean)evt.getNewValue();
                // setSelected is called only when the two states differ.
                if (selected != jCheckBoxMenuItem2.isSelected()) {
                    jCheckBoxMenuItem2.setSelected(selected);
                }
            }
            propertyChangeListener.propertyChange(evt);
        }
    }
