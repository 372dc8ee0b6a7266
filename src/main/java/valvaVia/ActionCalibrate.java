/*
 * Menu action that starts calibration on the current map document, and does nothing when there is
 * none.
 */
package valvaVia;

import java.awt.event.ActionEvent;

class  ActionCalibrate extends DocumentAction
{
  protected DocumentKartoContainer mainWindow;

  ActionCalibrate(DocumentKartoContainer w)
  {
    super(w,ResourceManager.get("calib"));
  }

  public void actionPerformed(ActionEvent e)
  {
     DocumentKarto d=getCurrentDocument();
     if(d!=null)
       d.calibrer();
  }
}
