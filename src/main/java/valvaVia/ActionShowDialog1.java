/*
 * Action that shows one DocumentDialog. The dialog is registered for map-document selections when
 * the action is built, so it tracks the current document even while hidden.
 */
package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

class ActionShowDialog1 extends DocumentAction {
  DocumentDialog dialog;
  ActionShowDialog1(JFrame frame, DocumentKartoContainer mainWindow, String name, DocumentDialog dialog) {
    super(mainWindow, name);
    this.dialog=dialog;
    mainWindow.addSelectDocumentKartoListener(this.dialog);
  }

  public void actionPerformed(ActionEvent e) {
    dialog.show();
  }
}
