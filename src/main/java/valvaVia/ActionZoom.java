/*
 * Radio-style zoom action for one fixed factor that follows both map and terrain-model selections.
 */
package valvaVia;

import java.awt.event.ActionEvent;

class ActionZoom extends AbstractAction2 implements SelectDocumentListener {
  protected double zoom;
  Document currentDocument;

  protected DocumentKartoContainer documentKartoContainer;
  protected DocumentMNTContainer documentMNTContainer;

  ActionZoom(DocumentKartoContainer documentKartoContainer, DocumentMNTContainer documentMNTContainer, double zoom) {
    // Label from the factor, e.g. 0.5 gives "…50%" and 1.5 gives "…150%". The cast truncates any
    // fraction.
    super(ResourceManager.get("zoom") + " " + (int) (zoom * 100) + "%");
    this.zoom = zoom;
    this.documentKartoContainer=documentKartoContainer;
    this.documentMNTContainer=documentMNTContainer;
    this.documentKartoContainer.addSelectDocumentKartoListener(this);
    this.documentMNTContainer.addSelectDocumentMNTListener(this);
  }

  public void documentSelected(Document d) {
    currentDocument=d;
    if (d==null)
      setEnabled(false);
    else {
      setEnabled(true);
      // Checked only when both scales equal the factor exactly, by double comparison.
      if (zoom == d.getScaleX() && zoom == d.getScaleY())
	setSelected(true);
      else
	setSelected(false);
    }
  }

  public void actionPerformed(ActionEvent e) {
    // Unchecking applies nothing; only a checked action sets the scale.
    if (currentDocument != null && getSelected())
      currentDocument.setScale(zoom, zoom);
   }
}
