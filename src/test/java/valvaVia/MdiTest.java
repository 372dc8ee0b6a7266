/*
 * Tests the multi-document window. One test opens two maps in internal frames, then renames and
 * closes them. The other maximizes, restores, iconifies and cascades them. Each test builds its
 * own window and disposes of it at the end.
 */
package valvaVia;

import static org.junit.Assert.*;

import javax.swing.JInternalFrame;

import org.junit.Test;

public class MdiTest {

	@Test
	public void closingAndRenamingDocumentsInFrames() throws Exception {
		// The mdi argument selects the multi-document window.
		MainWindowMDI w = (MainWindowMDI) StartTest.start(new String[] { "mdi" }, MainWindowMDI.class);
		KartoLoader.load(w, w, StartTest.carte(), null);
		DocumentKarto premier = w.getCurrentDocumentKarto();
		KartoLoader.load(w, w, StartTest.carte(), null);
		DocumentKarto second = w.getCurrentDocumentKarto();
		// Each load opens a new document in its own frame, so two loads give two frames.
		assertNotSame(premier, second);
		assertEquals(2, w.jDesktopPane.getAllFrames().length);

		second.setFileName("second.karto");
		JInternalFrame cadre = w.jDesktopPane.getSelectedFrame();
		// Renaming the document must retitle the selected frame that holds it.
		assertEquals("second.karto", cadre.getTitle());

		// fermeture par le bouton du cadre : le premier document redevient le courant
		cadre.doDefaultCloseAction();
		assertEquals(1, w.jDesktopPane.getAllFrames().length);
		assertSame(premier, w.getCurrentDocument());

		KartoLoader.load(w, w, StartTest.carte(), null);
		// Closing through closeFrame, rather than the frame's button, must also hand back to the
		// first document.
		w.closeFrame(w.jDesktopPane.getSelectedFrame());
		assertSame(premier, w.getCurrentDocumentKarto());
		w.dispose();
	}

	@Test
	public void maximizingAnotherFrameAndCascadingIconifiedFrames() throws Exception {
		MainWindowMDI w = (MainWindowMDI) StartTest.start(new String[] { "mdi" }, MainWindowMDI.class);
		KartoLoader.load(w, w, StartTest.carte(), null);
		KartoLoader.load(w, w, StartTest.carte(), null);
		JInternalFrame[] cadres = w.jDesktopPane.getAllFrames();
		w.maximizeFrame(cadres[0]);
		// The second frame is maximized while the first still is.
		w.maximizeFrame(cadres[1]);
		// le premier retrouve son contenu, rien n'est pose sur le bureau
		assertEquals(1, cadres[0].getContentPane().getComponentCount());
		assertEquals(2, w.jDesktopPane.getComponentCount());
		w.restaurer();
		// cascade sans exception, tous les cadres iconifies
		for (JInternalFrame c : cadres) w.iconify(c);
		// Cascading runs over frames that are all iconified.
		w.cascade();
		w.dispose();
	}
}
