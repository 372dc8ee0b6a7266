package valvaVia;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * Toggle button whose selected state is kept in step with an Action2 in both directions.
 */
public class JToggleButton2 extends JToggleButton
			    implements ItemListener {

    JToggleButton2(Action2 a){
	super(a); 
	addItemListener(this);
    }
     
    /**
     * Copies the button state into the action on every change. The action must be an Action2.
     */
    public void itemStateChanged(ItemEvent e) {
	((Action2)this.getAction()).setSelected(isSelected());
    }

    /**
     * Creates and returns a PropertyChangeListener that is
     * responsible for listening for changes from the specified
    * <code>Action</code> and updating the appropriate properties.
    * 
    * Revoir pour utiliser callback mode commutable
    * 
    * @param a Action to listen to
    * @return a PropertyChangeListener
    */
    protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
    // Wraps the standard listener together with this button.
    PropertyChangeListener pcl = super.createActionPropertyChangeListener(a);
    	return new MyPropertyChangeListener(pcl,this);
    }
    
    /**
     * Configures the button from the <code>Action</code>, including its selected state.
     */
    protected void configurePropertiesFromAction(Action a) {
    	super.configurePropertiesFromAction(a);
    	// The selected state is applied after the standard properties. An action that is not an
    	// Action2 throws ClassCastException.
    	setSelected(((Action2)a).getSelected());
    }

}
