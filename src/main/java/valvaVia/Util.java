package valvaVia;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Curseurs des outils et centrage des boites de dialogue.
 */
class Util {

	/**
	 * Met sur le composant un curseur fait de l'image, de point chaud (hotX, hotY).
	 */
	static void setCursor(Component c, Image image, int hotX, int hotY) {
		c.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(hotX, hotY), "karto"));
	}

	/**
	 * Remet le curseur par defaut.
	 */
	static void removeCursor(Component c) {
		c.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Centre la fenetre sur l'ecran (la fenetre principale n'est pas toujours encore affichee).
	 */
	static void centrer(Window w) {
		Dimension ecran = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d = w.getSize();
		w.setLocation(Math.max(0, (ecran.width - d.width) / 2), Math.max(0, (ecran.height - d.height) / 2));
	}
}
