/*
 * Toolbar action that puts a ToolAltitude on the current map document. One Brush, with its
 * altitude starting at 0, is shared by the tool, a BrushDialog2 contextual toolbar and the
 * document's contour lines. Selecting the action shows the dialog and hands it the brush.
 * Deselecting clears the toolbar. The superclass then installs or removes the tool.
 */
package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

class ActionSelectAltitude extends ActionTool {
  Brush brush;
  BrushDialog2 bd;

  ActionSelectAltitude(DocumentKartoContainer mainWindow, ToolkitKarto toolkit) {
    super(mainWindow, ResourceManager.get("defAltLine"), new ImageIcon("icones/selectaltitude.gif"));
    t = new ToolAltitude();

    brush = new Brush();
    brush.altitude = 0.0F;

    ((ToolAltitude) t).setBrush(brush);
  }

  public void documentSelected(Document d) {
    super.documentSelected(d);
    // A newly selected document gets this brush on its contour lines only while the action is
    // selected.
    if (d != null && getSelected())
      ((DocumentKarto) d).getLignesDeNiveaux().setBrush(brush);
  }

  public void actionPerformed(ActionEvent e) {
    if (getSelected()) {
      // The dialog is built once, on first selection, and registered for document selections. It
      // is then primed with the current document so it need not wait for the next selection event.
      if (bd == null) {
	bd = new BrushDialog2(documentKartoContainer);
	// we add that our dialog is a selectdocumentkartolistener
	documentKartoContainer.addSelectDocumentKartoListener(bd);
	bd.documentSelected(documentKartoContainer.getCurrentDocument());
      }
      documentKartoContainer.setContextualToolbar(bd);
      bd.setBrush(brush);
      if (doc != null && doc.getLignesDeNiveaux() != null)
	doc.getLignesDeNiveaux().setBrush(brush);
    } else
      documentKartoContainer.setContextualToolbar(null);

    super.actionPerformed(e);
  }
}
