package valvaVia;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

// same as ActionShowDialog1 but the DocumentPanel is put into
// a new dialog each time the action is performed.

class ActionShowDialog2 extends DocumentAction {
  /**
   * The same panel is reused in every dialog created.
   */
  DocumentPanel dialog;
  JDialog jDialog;
  JFrame parent;
  String title;

  ActionShowDialog2(JFrame parent, DocumentKartoContainer mainWindow, String name, DocumentPanel dialog, String title) {
    super(mainWindow, name);
    this.dialog=dialog;
    this.parent=parent;
    this.title=title;
    mainWindow.addSelectDocumentKartoListener(this.dialog);
    this.dialog.setFrame(this.parent);
  }

  public void actionPerformed(ActionEvent e) {
    // Adding the panel moves it out of any earlier dialog, since a Swing component has only one
    // parent.
    jDialog=new JDialog(parent);
    jDialog.setTitle(title);
    jDialog.getContentPane().add(dialog);
    jDialog.pack();
    Util.centrer(jDialog);
    jDialog.show();
    // The listener is added after show(), which returns at once for this non-modal dialog.
    jDialog.addWindowListener(new WindowAdapter() {
	public void windowClosing(WindowEvent e) {
	  closeDialog(e);
	}
      });
  }

  /**
   * Releases the dialog window being closed; a later action builds a new one.
   */
  final void closeDialog(WindowEvent e) {
    e.getWindow().setVisible(false);
    e.getWindow().dispose();
    if (e.getWindow()==jDialog)
      jDialog=null;
  }
}
