/*
 * Thins the current map document's contour lines in place. It does nothing when there is no
 * document or no lines.
 */
package valvaVia;

import java.awt.event.ActionEvent;

class ActionThinning extends DocumentAction {
    ActionThinning(DocumentKartoContainer mainWindow) {
    super(mainWindow,ResourceManager.get("affineLignes"));
  }

  public void actionPerformed(ActionEvent e) {

    if (getCurrentDocument()!=null) {
      LignesDeNiveaux lignes = getCurrentDocument().getLignesDeNiveaux();
      if (lignes!=null) {
	lignes.thinning();
      }
    }
  }
}
