/*
 * Runs a Sobel filter over the current map image and writes the result into the document's contour
 * lines. It first creates those lines at the image's size if none exist.
 */
package valvaVia;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

class ActionSobel extends DocumentAction {
  protected DocumentKartoContainer mainWindow;

  public ActionSobel(DocumentKartoContainer mainWindow) {
    super(mainWindow, ResourceManager.get("sobelFilter"));
    this.mainWindow=mainWindow;
  }

  public void actionPerformed(ActionEvent e) {
    // Returns early, with no effect, when the document has no map image.
    BufferedImage image = getCurrentDocument().getCarte();
    if (image == null)
      return;
    
    // On lance le filtre de sobel
    LignesDeNiveaux lignes = getCurrentDocument().getLignesDeNiveaux();
    if (lignes==null) { // no contour lines yet: create them at the map's size
      lignes = new LignesDeNiveaux(image.getWidth(),image.getHeight()); 
      getCurrentDocument().setLignesDeNiveaux(lignes);
    }
    ImageOperator.sobel2(lignes, image,100,100,100);
    // The lines are set again after filtering, so the document receives the filtered object even
    // when it already held it.
    getCurrentDocument().setLignesDeNiveaux(lignes);
  }
}
