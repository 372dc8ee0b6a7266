/*
 * Exports the current document's MNT to a file. The save chooser shows only the format filters set
 * up by GestionnaireMntFormat. The chosen filter's first extension selects the format and is
 * appended to the file name when missing. On success the document takes that file as its file name
 * and title. Errors are printed and shown in an error dialog.
 */
package valvaVia;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import valvaVia.karto.outils.MsgInfo;

/** save a MNT in one of several formats.
 */

class ActionExportMNT  extends DocumentMNTAction
{
   /* main window */
   protected DocumentKartoContainer mainWindow;
   JFrame parent;
   /* actual directory  */
   protected String dir;

   public ActionExportMNT(JFrame parent, DocumentMNTContainer w)
   {
     super(w,ResourceManager.get("saveMNT"));
     this.parent=parent;

     dir="";
     File f=new File(".");
     try{dir=f.getCanonicalPath();}
     catch(Exception e){System.out.println(e.getMessage());}
   }

   public void actionPerformed(ActionEvent e)
   {

     if(getCurrentDocument()!=null)
       {

	 MNT 
	   mnt = getCurrentDocument().getMNT();
	 MntFormat format;
	 if(mnt!=null)
	   try 
	 {
	   JFileChooser fc = new JFileChooser(dir);
	   // Without the all-files filter, the selected filter is always a format filter, whose
	   // extension the cast below reads.
	   fc.setAcceptAllFileFilterUsed(false);
	   GestionnaireMntFormat.initFilter(fc,1);

	   int etat = fc.showSaveDialog(parent);
	   if(etat==JFileChooser.APPROVE_OPTION)
	     {
	       String extension;
	       Enumeration extensions=((ExampleFileFilter)fc.getFileFilter()).getExtensions();
	       // Only the first extension of the selected filter is used.
	       extension= (String)extensions.nextElement();
	       
	       String filename = fc.getSelectedFile().getPath();
	       // For example, the name "site" with the extension "asc" becomes "site.asc".
	       if(!filename.endsWith(extension))
		 filename=filename+"."+extension;
	       
	       // The format is found by the extension alone, not by the file's content.
	       format=GestionnaireMntFormat.donneFormat(extension); 
	       // A support() value of 2 aborts the export through the IOException path, which tells
	       // the user that nothing was saved.
	       if(format.support()==2)
		 throw new IOException();
	       format.exportMNT(mnt,filename);
	       // The document is renamed only after exportMNT returns without an exception.
	       getCurrentDocument().setFileName(filename);
	       getCurrentDocument().setName(filename);
	     }
	 }
	 catch(IOException f)
	 {System.out.println(f.getMessage());
	  // The dialog shows the localized save error with the exception message in parentheses.
	  new MsgInfo(parent, MsgInfo.ERROR, MsgInfo.OK, ResourceManager.get("sgError")+"\n("+f.getMessage()+")");}

       }
   }
}
