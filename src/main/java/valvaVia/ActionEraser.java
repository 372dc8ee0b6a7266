package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

class ActionEraser extends ActionTool
{
   protected ToolkitKarto toolkit;
   /** constructor
   * 
   * @param w main window
   * @param tk toolkit to use
   */
  ActionEraser(DocumentKartoContainer w,ToolkitKarto tk)
  {
    super(w,ResourceManager.get("toolGom"),new ImageIcon("icones/eraser.gif"));
    toolkit=tk;
    t=new ToolBrush();
  }

  /** 
   * Permet de changer le document courant.
   * 
   * @param p_doc le nouveau document.
   */
  public void documentSelected(Document p_doc)
  {
    super.documentSelected(p_doc);
  }

  public void actionPerformed(ActionEvent e)
  {

    if(getSelected())
      {
	// The eraser altitude is reset to EMPTY on every activation. This overrides any value set on
	// that brush since.
	toolkit.getEraser().altitude=LignesDeNiveaux.EMPTY;
	((ToolBrush)t).setBrush(toolkit.getEraser());
	BrushDialog brushDialog;
	documentKartoContainer.setContextualToolbar(brushDialog=new BrushDialog(documentKartoContainer));
	brushDialog.setBrush(toolkit.getEraser());
	// With no current document, or one without lines, only the tool and the toolbar get the eraser.
	if(doc!=null && doc.getLignesDeNiveaux()!=null)
	  doc.getLignesDeNiveaux().setBrush(toolkit.getEraser());
      }
    else
      documentKartoContainer.setContextualToolbar(null);

    // The superclass handling runs after the brush and toolbar are set up.
    super.actionPerformed(e);

  }

}
