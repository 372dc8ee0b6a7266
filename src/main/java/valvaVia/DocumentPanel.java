/*
 * Panel base for views that listen for document selection; its four constructors pass straight to
 * JPanel, and setFrame stores a frame for subclasses.
 */
package valvaVia;

import java.awt.Frame;
import java.awt.LayoutManager;

import javax.swing.JPanel;

abstract class DocumentPanel extends JPanel implements SelectDocumentListener {

  protected Frame frame;

  DocumentPanel() {
    super();
  }

  DocumentPanel(LayoutManager manager) {
    super(manager);
  }

  DocumentPanel(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
  }

  DocumentPanel(LayoutManager manager,boolean isDoubleBuffered) {
    super(manager,isDoubleBuffered);
  }

  void setFrame(Frame frame) {
    this.frame=frame;
  }
}
