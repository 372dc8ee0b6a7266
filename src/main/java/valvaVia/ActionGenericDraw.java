/*
 * Base for drawing tools. When selected, it gives the toolkit brush to the current document's
 * level lines and shows a brush toolbar. When deselected, it removes the contextual toolbar.
 */
package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

abstract class ActionGenericDraw extends ActionTool
{
     protected ToolkitKarto toolkit;

  ActionGenericDraw(DocumentKartoContainer w,String s,ImageIcon im,ToolkitKarto tk)
  {
    super(w,s,im);
    toolkit=tk;
  }

  public void actionPerformed(ActionEvent e)
  {

     if(getSelected())
       {
	 if(doc!=null)
	   doc.getLignesDeNiveaux().setBrush(toolkit.getBrush());

	 BrushDialog brushDialog;
	 documentKartoContainer.setContextualToolbar(brushDialog=new BrushDialog(documentKartoContainer));
	 brushDialog.setBrush(toolkit.getBrush());

       }
     else
	documentKartoContainer.setContextualToolbar(null);

     // The ActionTool step runs in both cases, after the toolbar change.
     super.actionPerformed(e);

  }
}
