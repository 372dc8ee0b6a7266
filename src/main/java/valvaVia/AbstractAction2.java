/*
 * Swing action base that adds a boolean selected state, false after every constructor, and sends
 * each change as a "Selected" property event.
 */
package valvaVia;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class AbstractAction2 extends AbstractAction implements Action2
{
 protected boolean selected;

  AbstractAction2()
  {
    super();
    selected=false;
  }

  AbstractAction2(String s)
  {
    super(s);
    selected=false;
  }

  AbstractAction2(String s,Icon c)
  {
    super(s,c);
    selected=false;
  }

  public void setSelected(boolean b)
  {
  	// The event goes out before the field changes, so listeners see the old value in the event,
  	// not in the field.
  	firePropertyChange("Selected", selected, b);
  	selected=b;
  }

  public boolean getSelected()
  {
  	return selected;
  }


}
