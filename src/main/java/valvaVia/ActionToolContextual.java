/*
 * Tool action that also shows a DocumentPanel as the contextual toolbar when selected. The panel
 * may be null. The tool is held separately in `tool`.
 */
package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

class ActionToolContextual extends ActionTool {
  DocumentPanel contextualToolbar;
  Tool tool;

  public ActionToolContextual(DocumentKartoContainer mainWindow, String name, ImageIcon icon, Tool t, DocumentPanel contextualToolbar) {

    // get Text pop-up and icon
    super(mainWindow, name, icon);

    // add link with the contextual toolbar
    this.contextualToolbar = contextualToolbar;
    // A null panel is allowed; it is simply not registered for selection events.
    if (this.contextualToolbar!=null)
      mainWindow.addSelectDocumentKartoListener(this.contextualToolbar);

    tool=t;
  }

  public void documentSelected(Document d) {
    // Copies `tool` back into t before the superclass installs t on the newly selected document.
    t=tool;
    super.documentSelected(d);
  }

  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    if (getSelected())
      documentKartoContainer.setContextualToolbar(contextualToolbar);
  }

  public Tool getTool() {
    return tool;
  }

}
