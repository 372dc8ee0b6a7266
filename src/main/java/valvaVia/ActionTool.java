/*
 * Base for tool actions. Each one keeps one Tool and the map document that currently has it
 * installed.
 */
package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

abstract class ActionTool extends DocumentAction {

  /**
   * Tool set by subclasses in their constructors.
   */
  protected Tool t = null;

  /**
   * Document the tool was last put on. It is cleared from there before moving to another document.
   */
  DocumentKarto doc;

  ActionTool(DocumentKartoContainer mw, String name, Icon icon) {
    super(mw, name, icon);
  }

  ActionTool(DocumentKartoContainer mw, String name) {
    super(mw, name);
  }

  ActionTool(DocumentKartoContainer mw) {
    super(mw);
  }

  public void documentSelected(Document d) {
    // Takes the tool off the previous document, so two documents never hold this tool at once.
    if (doc!=null)
      doc.setTool(null);

    doc=(DocumentKarto)d;

    if (doc==null)
      setEnabled(false);
    else {
      // re-selection of the tool
      if (getSelected())
	doc.setTool(t);
      setEnabled(true);
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (doc!=null)
      doc.setTool(null);
    // Whether the action is now checked or not, doc is set to the current document. The tool is
    // installed only when checked.
    if (getCurrentDocument() != null) {
      if (getSelected()) {
	doc=getCurrentDocument();
	doc.setTool(t);
      }
      else {
	doc=getCurrentDocument();
	doc.setTool(null);
      }
    }
  }


  public Tool getTool() {
    return t;
  }

}
