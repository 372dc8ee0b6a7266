package valvaVia;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * JCheckBoxMenuItem qui peut etre relie a un Action de type Action2 et qui peut avoir diff states selected car il transmet son stat a 'action listener
 */
public class JCheckBoxMenuItem2 extends JCheckBoxMenuItem implements ItemListener
{
	
	JCheckBoxMenuItem2(Action2 action)
	{
		super(action);
		this.addItemListener(this);
	}
	/**
	 * Pushes every selection change into the Action2, so the action keeps the same selected state
	 * as this item.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		((Action2)this.getAction()).setSelected(this.isSelected());
	}
	protected PropertyChangeListener createActionPropertyChangeListener(Action a)
	{
		PropertyChangeListener pcl = super.createActionPropertyChangeListener(a);
		// Wraps the default listener so action property changes also reach this item.
		return new MyPropertyChangeListener(pcl, this);
	}
	/**
	 * Factory method which sets the <code>JCheckBoxMenuItem2</code>'s properties based on the <code>Action2</code>.
	 */
	protected void configurePropertiesFromAction(Action a)
	{
		super.configurePropertiesFromAction(a);
		// The initial selected state comes from the action. Casting means only Action2 actions
		// work.
		this.setSelected(((Action2)a).getSelected());
	}
}
