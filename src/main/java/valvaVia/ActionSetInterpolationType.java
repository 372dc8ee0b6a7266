package valvaVia;

import java.awt.event.ActionEvent;

/**
 * Toggle between interpolation type 2 when checked and type 1 when not; it follows both Karto and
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
      // The check mark shows only for type 2; any other value unchecks it.
      if (d.getInterpolationType()==2)
	setSelected(true);
      else
	setSelected(false);
    }
  }

  public void actionPerformed(ActionEvent e) {
    // With no document selected, the call throws and the toggle does nothing.
    try {
      if (getSelected())
	currentDocument.setInterpolationType(2);
      else
	currentDocument.setInterpolationType(1);
    }
    catch (NullPointerException ex) {
      // no current document selected
    }
  }
}
