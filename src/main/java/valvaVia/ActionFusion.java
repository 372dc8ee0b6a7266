/*
 * Opens a FusionMNTDialog that is given both the map and the MNT document containers, to build an
 * MNT from a topography. The action is enabled from construction.
 */
package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

/** this action will merge a mnt with a topography **/
class ActionFusion extends AbstractAction
{
  protected DocumentKartoContainer KmainWindow;
protected DocumentMNTContainer MmainWindow;
protected JFrame parent;
JDialog fusionDialog;
   
  public ActionFusion(JFrame parent,DocumentKartoContainer KMW,DocumentMNTContainer MMW){
  super(ResourceManager.get("MNTCreate"));
    setEnabled(true);
  
    KmainWindow=KMW;
    MmainWindow=MMW;
    this.parent=parent;
  }
    
  /**
   * Empty hook, so the action does not depend on the selected document.
   */
  public void documentSelected(Document d)
  {
  }

  public void actionPerformed(ActionEvent e)
  {
    fusionDialog=new FusionMNTDialog(parent, KmainWindow,MmainWindow);
    fusionDialog.show();
  }
 
}
