/*
 * Action contract extended with a readable and writable boolean selected state.
 */
package valvaVia;

import javax.swing.Action;

public interface Action2 extends Action
{

  public void setSelected(boolean b);

  public boolean getSelected();

}
