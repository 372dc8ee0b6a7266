/*
 * Opens any supported file from one chooser that lists MNT formats, images and .karto documents.
 * GestionnaireMntFormat looks up the chosen path. A known format whose support() is not 1 is
 * loaded as an MNT into the MNT container. Any other file goes to KartoLoader with the image
 * import action.
 */
package valvaVia;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

class ActionOpen extends AbstractAction
{
 /**
  * Last chosen path, starting at the canonical working directory; it seeds the next chooser.
  */
 protected String dir;
 protected DocumentKartoContainer KmainWindow;
 protected DocumentMNTContainer MmainWindow;
 protected ActionImportImage importIm;
 protected JFrame parent;

  public ActionOpen(JFrame _p,DocumentKartoContainer KMW,DocumentMNTContainer MMW,ActionImportImage i){
  super(ResourceManager.get("open"));
    setEnabled(true);
    dir="";
    File f=new File(".");
    try{dir=f.getCanonicalPath();}
    catch(Exception e){System.out.println(e.getMessage());}
    KmainWindow=KMW;
    MmainWindow=MMW;
    parent=_p;
    importIm=i;

  }

  /**
   * Empty hook, so the action stays enabled whatever document is selected.
   */
  public void documentSelected(Document d)
  {
  }

  public void actionPerformed(ActionEvent e)
  {

    	MntFormat format;
	JFileChooser fc = new JFileChooser(dir);
	ExampleFileFilter filter = new ExampleFileFilter();
	filter.addExtension("jpg");
	filter.addExtension("gif");
	filter.setDescription(ResourceManager.get("images"));
	ExampleFileFilter filter1=new ExampleFileFilter();
	filter1.addExtension("karto");
	filter1.setDescription(ResourceManager.get("kartoFile"));



	// The MNT format filters come first, then the image and .karto filters are added.
	GestionnaireMntFormat.initFilter(fc,2);
	fc.addChoosableFileFilter(filter);
	fc.addChoosableFileFilter(filter1);

	int etat = fc.showOpenDialog(parent);

	if(etat==JFileChooser.APPROVE_OPTION)
	  {
	    dir=fc.getSelectedFile().getPath();

	    // The format is looked up from the full path, not from the selected filter.
	    format=GestionnaireMntFormat.donneFormat(dir); 



	    // A null format or a support() of 1 sends the file to KartoLoader, for example a .karto
	    // file or an image.
	    if(format!=null&&format.support()!=1)
	    MNTLoader.load(parent,MmainWindow,dir,format);

	    else
	      KartoLoader.load(parent, KmainWindow,dir,importIm);
	  }



  }


}
