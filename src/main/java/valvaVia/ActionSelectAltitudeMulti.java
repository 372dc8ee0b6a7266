/*
 * Toolbar action for a ToolAltitudeMulti, which draws a line. While the action is selected, an
 * AltitudeDialog shows as the contextual toolbar and applies altitudes along that line. The dialog
 * listens to document selections only while the action is selected.
 */
package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

class ActionSelectAltitudeMulti extends ActionTool {
  protected AltitudeDialog altitudeDialog;

  ActionSelectAltitudeMulti(DocumentKartoContainer mainWindow) {
    super(mainWindow, ResourceManager.get("defAltLines"), new ImageIcon("icones/selectaltitudemulti.gif"));
    t = new ToolAltitudeMulti();
    altitudeDialog = new AltitudeDialog(documentKartoContainer, (ToolAltitudeMulti)t);
  }


  public void actionPerformed(ActionEvent e) {
    // The superclass runs first, so the tool is installed or removed before the toolbar changes.
    super.actionPerformed(e);
    if (getSelected()) {
      documentKartoContainer.setContextualToolbar(altitudeDialog);
      documentKartoContainer.addSelectDocumentKartoListener(altitudeDialog);
      // simulate a document selection.
      altitudeDialog.documentSelected(getCurrentDocument());
    }
    else {
      documentKartoContainer.setContextualToolbar(null);
      documentKartoContainer.removeSelectDocumentKartoListener(altitudeDialog);
    }
  }

  /**
   * Hands back the line currently held by the tool, which may be null.
   */
  public Line getLine() {
    return ((ToolAltitudeMulti)t).getLine();
  }
}
