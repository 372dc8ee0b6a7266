/*
 * Saves the current map document to its own file name without asking. The action is enabled only
 * while the selected document has a file name.
 */
package valvaVia;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import valvaVia.karto.outils.MsgInfo;

/** manage "save" menu item. this is a karto item.
 */
class ActionSave extends DocumentAction
{
  protected DocumentKartoContainer mainWindow;
 protected Frame parent;


  public ActionSave(Frame _p,DocumentKartoContainer KMW){
  super(KMW,ResourceManager.get("save"));
    mainWindow=KMW;
    this.parent=_p;
  }

  /**
   * The cast expects every selected document to be a DocumentKarto.
   */
  public void documentSelected(Document d)
  {
      super.documentSelected(d);

      if(d!=null)
      {
          if(((DocumentKarto)d).getFileName()!=null)
	      setEnabled(true);
	  else
	      setEnabled(false);
      }
      else
	  setEnabled(false);
  }

  public void actionPerformed(ActionEvent e)
  {
      DocumentKarto d=getCurrentDocument();


      // The file name is checked again because this method may run without a new selection.
      if(d!=null&&d.getFileName()!=null)
	  try
	  {
	      FileOutputStream fos=new FileOutputStream(d.getFileName());
	      DataOutputStream dos = new DataOutputStream(fos);

	      // The stream is closed only when the write succeeds.
	      d.write(dos);
	      dos.close();
	      
		
		  }
	  
	  
	  
	  catch(Exception f)
	      {
	      // Any exception, not only an I/O error, ends in this dialog, and the document keeps its
	      // file name.
	      new
		  MsgInfo(parent,
			  MsgInfo.ERROR,
			  MsgInfo.OK,
			  ResourceManager.get("sgError")+
			  ResourceManager.get("sgFail")+
			  "\n("+f.getMessage()+")"  );
		}
	}
}
