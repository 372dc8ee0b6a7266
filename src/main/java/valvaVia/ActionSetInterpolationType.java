package valvaVia;

import java.awt.event.ActionEvent;

/**
 * Toggle between TYPE_BILINEAR when checked and TYPE_NEAREST_NEIGHBOR when not; it follows both Karto and
 * MNT selections.
 */
class ActionSetInterpolationType extends AbstractAction2 implements SelectDocumentListener {
  Document currentDocument;

  protected DocumentKartoContainer documentKartoContainer;
  protected DocumentMNTContainer documentMNTContainer;

  public ActionSetInterpolationType(DocumentKartoContainer documentKartoContainer, DocumentMNTContainer documentMNTContainer) {
    super(ResourceManager.get("zoomInterpolation"));
    this.documentKartoContainer = documentKartoContainer;
    this.documentMNTContainer = documentMNTContainer;
    this.documentKartoContainer.addSelectDocumentKartoListener(this);
    this.documentMNTContainer.addSelectDocumentMNTListener(this);
  }

  public void documentSelected(Document d) {
    currentDocument = d;
    if (d==null)
      setEnabled(false);
    else {
      setEnabled(true);
      // The check mark shows only for TYPE_BILINEAR; any other value unchecks it.
      if (d.getInterpolationType()==ImageCanvas.TYPE_BILINEAR)
	setSelected(true);
      else
	setSelected(false);
    }
  }

  public void actionPerformed(ActionEvent e) {
    // With no document selected, the call throws and the toggle does nothing.
    try {
      if (getSelected())
	currentDocument.setInterpolationType(ImageCanvas.TYPE_BILINEAR);
      else
	currentDocument.setInterpolationType(ImageCanvas.TYPE_NEAREST_NEIGHBOR);
    }
    catch (NullPointerException ex) {
      // no current document selected
    }
  }
}
