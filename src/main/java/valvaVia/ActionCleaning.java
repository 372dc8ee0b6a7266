/*
 * Menu action that removes isolated points from the current document's level lines, and does
 * nothing without a document or lines.
 */
package valvaVia;

import java.awt.event.ActionEvent;

class ActionCleaning extends DocumentAction
{
  ActionCleaning(DocumentKartoContainer dkc)
  {
    super(dkc,ResourceManager.get("supprPtIsol"));
  }

  public void actionPerformed(ActionEvent e)
  {
  	if(getCurrentDocument()!=null)
   {
     LignesDeNiveaux l=getCurrentDocument().getLignesDeNiveaux();
     if(l!=null)
       l.clearPointsIsoles();
   }
  }
}
