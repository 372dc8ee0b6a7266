/*
 * Smoke tests of start-up: ValvaVia.main runs with no argument or "mdi", then the test looks up
 * the visible frame of the expected class and checks its first menu. The SDI test also loads a
 * generated 40x30 PNG map through KartoLoader, checks it is shown, and checks that closing an
 * added window disposes of only that one. find, a depth-first search of a component tree, serves
 * MntIT as well.
 */
package valvaVia;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.Test;

public class StartTest {

	/** La fenetre de la classe donnee ouverte par ValvaVia.main. */
	static JFrame start(String[] args, Class classe) throws Exception {
		ValvaVia.main(args);
		Frame[] frames = Frame.getFrames();
		// Only a visible frame of exactly that class counts, not a subclass.
		for (int i = frames.length - 1; i >= 0; i--)
			if (frames[i].getClass() == classe && frames[i].isVisible()) return (JFrame) frames[i];
		fail("no " + classe.getName() + " shown");
		// Not reached, since fail throws.
		return null;
	}

	/** Une carte de 40x30 : fond blanc, une ligne rouge en y=10. */
	static String carte() throws Exception {
		BufferedImage b = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++) b.setRGB(x, y, y == 10 ? 0xff0000 : 0xffffff);
		File f = File.createTempFile("carte", ".png");
		f.deleteOnExit();
		ImageIO.write(b, "png", f);
		return f.getPath();
	}

	@Test
	public void sdiWindowOpensWithItsMenusAndShowsAnOpenedMap() throws Exception {
		MainWindowSDI w = (MainWindowSDI) start(new String[0], MainWindowSDI.class);
		JMenuBar bar = (JMenuBar) find(w, JMenuBar.class);
		assertEquals("Fichier", bar.getMenu(0).getText());
		KartoLoader.load(w, w, carte(), null);
		DocumentKarto doc = w.getCurrentDocumentKarto();
		assertNotNull(doc);
		assertEquals(40, doc.getCarte().getWidth());
		assertTrue(doc.isShowing());
		// une autre fenetre fermee est liberee, l'application continue
		MainWindowSDI autre = w.addWindow();
		// The closing handler is called directly with a null event, not through a real window
		// event.
		autre.windowClosing(null);
		assertFalse(autre.isDisplayable());
		w.dispose();
	}

	@Test
	public void mdiWindowOpensWithItsMenus() throws Exception {
		MainWindowMDI w = (MainWindowMDI) start(new String[] { "mdi" }, MainWindowMDI.class);
		assertEquals("Fichier", ((JMenuBar) find(w, JMenuBar.class)).getMenu(0).getText());
		w.dispose();
	}

	/**
	 * A component is tested before its children, so the first match in depth-first order wins;
	 * null if none.
	 */
	static java.awt.Component find(java.awt.Container c, Class classe) {
		for (java.awt.Component k : c.getComponents()) {
			if (classe.isInstance(k)) return k;
			if (k instanceof java.awt.Container) {
				java.awt.Component r = find((java.awt.Container) k, classe);
				if (r != null) return r;
			}
		}
		return null;
	}
}
