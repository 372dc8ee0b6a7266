/*
 * Imports level lines from a .ldn file picked in a file chooser and installs them in the current
 * map document. Read failures are reported in an error dialog.
 */
package valvaVia;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;

import valvaVia.karto.outils.MsgInfo;

/** charge un fichier de lignes de niveaux dans des fichiers .ldn
 */
class ActionChargerLignes extends DocumentAction
{
 /**
  * Last chosen path, first the canonical working directory; it seeds the next file chooser.
  */
 protected String dir;
 protected DocumentKartoContainer mainWindow;
 protected Frame parent;


  ActionChargerLignes(Frame _p,DocumentKartoContainer r)
  {
    super(r,ResourceManager.get("importLines"));
    mainWindow=r;
    parent=_p;
    dir="";
    File f=new File(".");
    // If the path cannot be resolved, dir stays empty and the chooser uses its default folder.
    try{dir=f.getCanonicalPath();}
    catch(Exception e){System.out.println(e.getMessage());}

  }


  public void actionPerformed(ActionEvent e)
  {

    if(getCurrentDocument()!=null)
      {
	FileInputStream fis;
	DataInputStream dis;
	JFileChooser fc = new JFileChooser(dir);
	ExampleFileFilter filter = new ExampleFileFilter();
	filter.addExtension("ldn");
	filter.setDescription(ResourceManager.get("lines"));
	fc.setFileFilter(filter);

	int etat = fc.showOpenDialog(parent);
	if(etat==JFileChooser.APPROVE_OPTION)
	  {
	    // The chosen path is kept even if reading fails, so the next chooser opens there.
	    dir=fc.getSelectedFile().getPath();
	    try
	      {
		fis = new FileInputStream(dir);
		dis = new DataInputStream(fis);
		LignesDeNiveaux lignes=new LignesDeNiveaux();
		// The lines are read into a new object first, so a failed read leaves the document's
		// current lines in place.
		lignes.read(dis);
		dis.close();
        getCurrentDocument().setLignesDeNiveaux(lignes);

	      }
	    catch(IOException f)
	      {
		// The error text joins the localized message with the exception message in parentheses.
		new
		  MsgInfo(parent,  
			  MsgInfo.ERROR,
			  MsgInfo.OK,
			  ResourceManager.get("loadLdnError")+
			  "\n("+f.getMessage()+")"  );
		
	      }
	  }
      }
  }
}
