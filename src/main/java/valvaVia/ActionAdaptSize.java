/*
 * Menu action that calls adaptSizeLignesDeNiveaux on the current map document.
 */
package valvaVia;

import java.awt.event.ActionEvent;

class ActionAdaptSize extends DocumentAction
{
  protected DocumentKartoContainer mainWindow;
  

  ActionAdaptSize(DocumentKartoContainer w)
  {
    super(w,ResourceManager.get("redimCalque"));
    this.mainWindow=w;
  }

  public void actionPerformed(ActionEvent e)
  {
    DocumentKarto d=getCurrentDocument();
    // With no document, map canvas or data viewer, the action does nothing.
    if(d!=null&&d.getCarteCanvas()!=null&&d.getFloatDataViewer()!=null)
      d.adaptSizeLignesDeNiveaux();
  }
}
