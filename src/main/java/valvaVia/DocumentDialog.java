/*
 * Base for dialogs that follow document selection. Each constructor passes its arguments straight
 * to JDialog.
 */
package valvaVia;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

abstract class DocumentDialog extends JDialog  implements SelectDocumentListener
{

  /**
   * Kept only by the Frame-owner constructors and null otherwise; ContourDialog uses it as the
   * parent of its error message.
   */
  Frame frame;

  DocumentDialog(){
    super();
  }

  DocumentDialog(Dialog owner){
    super(owner);
  }

  DocumentDialog(Dialog owner, boolean modal){
    super(owner,modal);
  }

  DocumentDialog(Dialog owner, String title){
    super(owner,title);
  }

  DocumentDialog(Dialog owner, String title, boolean modal){
    super(owner,title,modal);
  }

  DocumentDialog(Frame owner){
    super(owner);
    frame=owner;
  }

  DocumentDialog(Frame owner, boolean modal){
    super(owner,modal);
    frame=owner;
  }

  DocumentDialog(Frame owner, String title){
    super(owner,title);
    frame=owner;
  }

  DocumentDialog(Frame owner, String title, boolean modal){
    super(owner,title,modal);
    frame=owner;
  }

}
