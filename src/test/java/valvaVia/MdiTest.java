package valvaVia;

import static org.junit.Assert.*;

import javax.swing.JInternalFrame;

import org.junit.Test;

public class MdiTest {

	@Test
	public void closingAndRenamingDocumentsInFrames() throws Exception {
		MainWindowMDI w = (MainWindowMDI) StartTest.start(new String[] { "mdi" }, MainWindowMDI.class);
		KartoLoader.load(w, w, StartTest.carte(), null);
		DocumentKarto premier = w.getCurrentDocumentKarto();
		KartoLoader.load(w, w, StartTest.carte(), null);
		DocumentKarto second = w.getCurrentDocumentKarto();
		assertNotSame(premier, second);
		assertEquals(2, w.jDesktopPane.getAllFrames().length);

		second.setFileName("second.karto");
		JInternalFrame cadre = w.jDesktopPane.getSelectedFrame();
		assertEquals("second.karto", cadre.getTitle());

		// fermeture par le bouton du cadre : le premier document redevient le courant
		cadre.doDefaultCloseAction();
		assertEquals(1, w.jDesktopPane.getAllFrames().length);
		assertSame(premier, w.getCurrentDocument());

		KartoLoader.load(w, w, StartTest.carte(), null);
		w.closeFrame(w.jDesktopPane.getSelectedFrame());
		assertSame(premier, w.getCurrentDocumentKarto());
		w.dispose();
	}
}
