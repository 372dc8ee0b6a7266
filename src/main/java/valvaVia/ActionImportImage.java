/*
 * Loads a JPG or GIF chosen by the user as the current map document's map image and records the
 * image path. Unreadable files give an error dialog.
 */
package valvaVia;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFileChooser;

import valvaVia.karto.outils.MsgInfo;

// import an image in a document
class ActionImportImage extends DocumentAction
{
  /**
   * Last chosen path, starting at the canonical working directory; it seeds the next chooser.
   */
  protected String dir="";
  protected DocumentKartoContainer mainWindow;
  protected Frame parent;

  public ActionImportImage(Frame p,DocumentKartoContainer w)
  {
    super(w,ResourceManager.get("importImg"));
    File f=new File(".");
    try{dir=f.getCanonicalPath();}
    catch(Exception e){System.out.println(e.getMessage());}
    mainWindow=w;
    parent=p;
  }

  public void actionPerformed(ActionEvent e)
  {
    BufferedImage i;
    DocumentKarto d=getCurrentDocument();
    // With no current document, no chooser is shown.
    if(d==null) return;
    JFileChooser fc = new JFileChooser(dir);
    ExampleFileFilter filter = new ExampleFileFilter();
    filter.addExtension("jpg");
    filter.addExtension("gif");
    filter.setDescription("JPG & GIF Images");
    fc.setFileFilter(filter);

    int etat = fc.showOpenDialog(parent);

    if(etat==JFileChooser.APPROVE_OPTION)
      {
	dir=fc.getSelectedFile().getPath();
        // A null result from the loader means the image could not be read.
        i= BufferedImageIO.load(dir);

        if(i==null)
	  {
	    new MsgInfo(parent,
			MsgInfo.ERROR,
			MsgInfo.OK,
			ResourceManager.get("imgLoadError")+
			ResourceManager.get("imgLoadFail"));
	  }
	else
          {
	    // The image and its path are set only after a successful load, so a failure keeps the old
	    // map.
	    d.setCarte(i);
	    d.setCarteFileName(fc.getSelectedFile().getPath());
			  }
      }
  }
}
