package valvaVia;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;

import valvaVia.karto.outils.MsgInfo;

// this class manages "saveas" menu in the karto document container
class ActionSaveAs extends DocumentAction
{
  /**
   * Start directory for the chooser, updated to the last saved path.
   */
  protected String dir="";
  protected DocumentKartoContainer mainWindow;
  protected Frame parent;
  protected ActionSave actionSave;

  public ActionSaveAs(Frame p,DocumentKartoContainer w,ActionSave as )
  {
    super(w,ResourceManager.get("saveAs"));
    File f=new File(".");
    try{dir=f.getCanonicalPath();}
    catch(Exception e){System.out.println(e.getMessage());}
    mainWindow=w;
    parent=p;
    actionSave=as;
  }

  public void actionPerformed(ActionEvent e)
  {
    JFileChooser fc = new JFileChooser(dir);

     ExampleFileFilter filter = new ExampleFileFilter();
     filter.addExtension("karto");
     filter.setDescription(ResourceManager.get("kartoDoc"));

     fc.setFileFilter(filter);

     int etat = fc.showSaveDialog(parent);

     if(etat==JFileChooser.APPROVE_OPTION)
	   {
             // on s'assure que le fichier porte bien
             // l'extension .karto
     	     dir=fc.getSelectedFile().getPath();
     	     // For example, "carte" becomes "carte.karto".
     	     if(!dir.endsWith(".karto"))
     	       dir=dir+".karto";
             try
	       {
     	     	  FileOutputStream fos=new FileOutputStream(dir);
                  DataOutputStream dos = new DataOutputStream(fos);

		  // The name is set before the write, so the image path is written relative to this
		  // file. Save is then re-evaluated so it becomes enabled.
		  getCurrentDocument().setFileName(dir); // indique le nom du fichier
                  /* write all the document data (lines, calibration ...) */
                  getCurrentDocument().write(dos);
		  dos.close();
		  actionSave.documentSelected(getCurrentDocument()); // active le menu
	       }

	   catch(Exception f)
	   {
	      // On any failure the file name is cleared. ActionSave.actionPerformed then skips this
	      // document until a Save As succeeds.
	      getCurrentDocument().setFileName(null);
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
