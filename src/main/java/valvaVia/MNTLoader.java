/*
 * Reads a terrain model through the given format and shows it as a new document named after its
 * file. A read error is reported in a message box and does not reach the caller.
 */
package valvaVia;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFrame;

import valvaVia.karto.outils.MsgInfo;

/**
 * Ouvre un fichier de MNT dans un nouveau document, comme KartoLoader pour les cartes.
 */
public class MNTLoader {

	public static void load(JFrame parent, DocumentMNTContainer dmc, String fichier, MntFormat format) {
		try {
			// FileNotFoundException is a subclass of IOException, so its catch must come first: a
			// missing file gets the info message, and any other read error gets the warning with
			// the exception's message.
			MNT mnt = format.importMNT(fichier);
			DocumentMNTContainer dmc2 = dmc.nextDocumentMNTContainer();
			DocumentMNT document = new DocumentMNT(dmc2);
			document.setMNT(mnt);
			document.setFileName(fichier);
			dmc2.addDocument(document, fichier);
		} catch (FileNotFoundException e) {
			new MsgInfo(parent, MsgInfo.INFO, MsgInfo.OK, fichier + "\n" + ResourceManager.get("fileNotFound"));
		} catch (IOException e) {
			new MsgInfo(parent, MsgInfo.WARN, MsgInfo.OK, fichier + "\n" + ResourceManager.get("readError") + "\n" + e.getMessage());
		}
	}
}
