/*
 * Action that shows the same JDialog, passed in at construction, each time it fires.
 */
package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

class ActionShowDialog extends DocumentAction {
  JDialog dialog;
  ActionShowDialog(JFrame frame, DocumentKartoContainer mainWindow, String name, JDialog dialog) {
    super(mainWindow, name);
    this.dialog=dialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.show();
  }
}
