/*
 * Opens a file either as a plain image or as a saved map document. Both methods first try
 * BufferedImageIO.load; a returned image is wrapped in a new DocumentKarto whose map, map file
 * name and name are the file path. Otherwise the file is read as a document stream, and a missing
 * map image is reported to the user. load adds the result to the container given by
 * nextDocumentKartoContainer and reports problems with MsgInfo; loadDocumentKarto uses no
 * container, reports with JOptionPane and returns the document.
 */
package valvaVia;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;

import valvaVia.karto.outils.MsgInfo;

public class KartoLoader {

	/**
	 * parent owns the dialogs; imageimporter may be null, which only changes how a missing map
	 * image is reported.
	 */
	public static void load(Frame parent, DocumentKartoContainer dkc,
	    String fichier, ActionImportImage imageimporter) {
	BufferedImage b;
	
	b = BufferedImageIO.load (fichier);
	boolean erreur = false;
	// A non-null image means the file was an image; the else branch sends it to the document
	// reader below.
	if (b != null) {
 		DocumentKartoContainer dkc2 = dkc.nextDocumentKartoContainer();
        DocumentKarto document = new DocumentKarto(dkc2,parent);
        document.setCarte(b);
        document.setCarteFileName(fichier);
        document.setName(fichier);
        dkc2.addDocument(document,fichier);
	}
	else {
		erreur = true;
	}
	          
	try {
		if (erreur) {		
			FileInputStream fis = new FileInputStream(fichier);
			DataInputStream dis = new DataInputStream(fis);
			DocumentKartoContainer dkc2 = dkc.nextDocumentKartoContainer();
   		
			DocumentKarto document = new DocumentKarto(dkc2,parent);
			document.setFileName(fichier);
			// read may throw IOException or DocumentKartoException; either jumps to the handlers
			// below, so the document is not added.
			document.read(dis);
	
			// The document was read but its map image is missing. With an importer, the user can
			// choose to import one (OUI); without one, the user is only warned. The document
			// is added in both cases.
			if (document.getCarte() == null) {
				if (imageimporter!= null) { 
					if (new MsgInfo(parent,MsgInfo.INFO,MsgInfo.OUI | MsgInfo.NON,
						document.getCarteFileName()+"\n"+
						ResourceManager.get("imNotFound1")).reponse() ==
							 MsgInfo.OUI) {
						// The importer is run with a null event.
						imageimporter.actionPerformed(null);
					}
				} else {
					new MsgInfo(parent,MsgInfo.INFO,MsgInfo.OUI | MsgInfo.NON,
						document.getCarteFileName()+"\n"+
						ResourceManager.get("imNotFound2"));
				}			
			}
		   
			dis.close();
			// The document is added only after reading ends without an exception, whether or not
			// its map image was found.
			dkc2.addDocument(document,fichier);	    
		}
		} catch (java.io.FileNotFoundException e) {
	    new MsgInfo(parent,MsgInfo.INFO,MsgInfo.OK,
			fichier+"\n"+ResourceManager.get("fileNotFound"));
	    return;
	} catch (java.io.IOException e) {
	    new MsgInfo(parent,MsgInfo.WARN,MsgInfo.OK, fichier+"\n"+
			ResourceManager.get("readError")+"\n"+e.getMessage());
	    return;
	} catch (DocumentKartoException e) {
	    new MsgInfo(parent,MsgInfo.INFO,MsgInfo.OK,
			fichier+"\n"+ResourceManager.get("badFormat"));
	    return;
	}
    }

	
	/**
	 * Returns the image-backed or read document; after a failure a warning is shown and the result
	 * is null if the file could not be opened, or the document created before read threw.
	 */
	public static DocumentKarto loadDocumentKarto(String fichier) {
//		Chargement image
		DocumentKarto document = null;
		BufferedImage b = BufferedImageIO.load (fichier);
		boolean erreur = false;
		if (b != null) {
			// No container or parent frame is passed here.
			document = new DocumentKarto(null,null);
	        document.setCarte(b);
	        document.setCarteFileName(fichier);
	        document.setName(fichier);
		}
		else {
	    	erreur = true;
		}
		try {
			if (erreur) {		
				FileInputStream fis = new FileInputStream(fichier);
				DataInputStream dis = new DataInputStream(fis);
				document = new DocumentKarto(null,null);
				document.setFileName(fichier);
				document.read(dis);
	
				// Only a warning is shown; unlike load, no image import is offered.
				if (document.getCarte() == null) {
					JOptionPane.showMessageDialog(null,
							document.getCarteFileName()+"\n"+
							ResourceManager.get("imNotFound2"),
							"Erreur", JOptionPane.WARNING_MESSAGE);
				}
				dis.close();
			}
		} catch (java.io.FileNotFoundException e) {
		JOptionPane.showMessageDialog(null,
			fichier+"\n"+ResourceManager.get("fileNotFound"),
			"Erreur", JOptionPane.WARNING_MESSAGE);
		} catch (java.io.IOException e) {
			JOptionPane.showMessageDialog(null,
					fichier+"\n"+
					ResourceManager.get("readError")+"\n"+e.getMessage(),
					"Erreur", JOptionPane.WARNING_MESSAGE);
		} catch (DocumentKartoException e) {
			JOptionPane.showMessageDialog(null,
					fichier+"\n"+ResourceManager.get("badFormat"),
					"Erreur", JOptionPane.WARNING_MESSAGE);
		}
		return document;
	
	}
	
}
