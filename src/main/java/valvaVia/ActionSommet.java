/*
 * Tool action that places summits with a ToolBrushPoint. Its own Brush starts at altitude 0. Each
 * selection builds a new BrushDialog2 as the contextual toolbar and pushes the brush into it and
 * into the document's contour lines.
 */
package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

class ActionSommet extends ActionTool {
  protected ToolkitKarto toolkit;

  Brush brush;

  ActionSommet(DocumentKartoContainer mainWindow) {
    super(mainWindow, ResourceManager.get("placeSommet"), new ImageIcon("icones/sommet.gif"));
    t = new ToolBrushPoint();

    brush = new Brush();
    brush.altitude = 0.0F;

  }

  public void documentSelected(Document d) {
    super.documentSelected(d);
  }

  public void actionPerformed(ActionEvent e) {
    if (getSelected()) {
      ((ToolBrushPoint) t).setBrush(brush);
      // set the dialog box.
      BrushDialog2 bd=new BrushDialog2(documentKartoContainer);
      documentKartoContainer.setContextualToolbar(bd);
      bd.setBrush(brush);
      if (doc != null && doc.getLignesDeNiveaux() != null)
	doc.getLignesDeNiveaux().setBrush(brush);
    } else
      documentKartoContainer.setContextualToolbar(null);

    super.actionPerformed(e);
  }
}
