/*
 * Saves the current document's level lines to a .ldn file chosen in a save dialog, adding the
 * extension when it is missing. Write failures are shown in an error dialog.
 */
package valvaVia;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;

import valvaVia.karto.outils.MsgInfo;

/** this action saves the lines of levels in a ".ldn" file
 * these files contain only lines of levels. They can be "imported"
 */
class ActionSauvegarde extends DocumentAction
{
  /**
   * Last save path, starting at the canonical working directory; it seeds the next chooser.
   */
  protected String dir;
  protected DocumentKartoContainer mainWindow;
  protected Frame parent;

  public ActionSauvegarde(Frame p,DocumentKartoContainer w)
  {
    super(w,ResourceManager.get("saveLines"));
    mainWindow=w;
    parent=p;
    dir="";
    File f=new File(".");
    try{dir=f.getCanonicalPath();}
    catch(Exception e){System.out.println(e.getMessage());}
  }

  public void actionPerformed(ActionEvent e)
  {
    if(getCurrentDocument()!=null)
      {
	FileOutputStream fos;
	DataOutputStream dos;

	LignesDeNiveaux lignes;

	lignes=getCurrentDocument().getLignesDeNiveaux();

	// A document without level lines opens no dialog.
	if(lignes!=null)
	  {
	    JFileChooser fc = new JFileChooser(dir);
	    ExampleFileFilter filter = new ExampleFileFilter();
	    filter.addExtension("ldn");
	    filter.setDescription(ResourceManager.get("lines"));
	    fc.setFileFilter(filter);
	    
	    int etat = fc.showSaveDialog(parent);
	    if(etat==JFileChooser.APPROVE_OPTION)
	      {
		dir=fc.getSelectedFile().getPath();
		// For example, "relief" becomes "relief.ldn", while "relief.ldn" is kept as it is.
		if(!dir.endsWith(".ldn"))
		  dir=dir+".ldn";
		try
		  {
		    fos= new FileOutputStream(dir);
		    dos= new DataOutputStream(fos);
		    // lignes.write sets the file layout, the one ActionChargerLignes reads back with
		    // LignesDeNiveaux.read.
		    lignes.write(dos);
		    dos.close();
		  }
		catch(IOException f)
		  {
		    // The error text joins the localized save error with the exception message in
		    // parentheses.
		    new
		      MsgInfo(parent,  
			      MsgInfo.ERROR,
			      MsgInfo.OK,
			      ResourceManager.get("sgError")+
			      "\n("+f.getMessage()+")"  );
		  }
	      }
	  }
      }
  }
}
