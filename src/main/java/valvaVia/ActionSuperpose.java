/*
 * Checkbox action that shows or hides the contour-line overlay on the current terrain-model
 * document. It is enabled only when that document has lines.
 */
package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

class ActionSuperpose extends DocumentMNTAction implements SelectDocumentListener {
  protected boolean selected;
  protected DocumentKartoContainer mainWindow;
  JFrame parent;

  public ActionSuperpose(JFrame parent,DocumentMNTContainer mainWindow) {
    super(mainWindow,ResourceManager.get("superpLines"));
    this.parent=parent;
    selected=false;
  }

  public void actionPerformed(ActionEvent e) {
    if (getCurrentDocument()!=null) {
      DocumentMNT d=getCurrentDocument();
      // Visibility follows the checkbox state. A document without lines is left untouched.
      if (d.getLignes()!=null)
	d.setLdnVisible(getSelected());
    }
  }

  private void _documentSelected(Document d) {
    if (d != null && ((DocumentMNT) d).getLignes() != null)
      setEnabled(true);
    else
      setEnabled(false);
  }

  public void documentSelected(Document d) {
    // only enabled when the document has contour lines to overlay
    if (d != null && ((DocumentMNT) d).getLignes() != null)
      setEnabled(true);
    else
      setEnabled(false);
  }

}
