package valvaVia;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.BufferedImage;

/** convertie une image Java en une BufferedImage */
class Image2BufferedImage
{
	/**
	 * Waits until the image is fully loaded. Returns null if the wait is interrupted, if the size
	 * is unknown (-1), or if drawing does not complete.
	 */
	static BufferedImage convert(Image i,int type) {
		// on utilise un MediaTracker pour charger complètement l'image
		MediaTracker mt = new MediaTracker(new Panel());
		mt.addImage(i,0);
		try {
			mt.waitForID(0);
		} catch (InterruptedException ie) {
			return null;
		}
		mt.removeImage(i);

		int w = i.getWidth(null);
		int h = i.getHeight(null);

		// dimensions inconnues : conversion impossible
		if (w ==	-1 || h	== -1)	{
			return	null;
		}

		BufferedImage img = new BufferedImage(w,h,type);

		// The Graphics object is used only for this single copy.
		Graphics2D g = img.createGraphics();
		boolean ok = g.drawImage(i,0,0,null);
		g.dispose();
		if (! ok) {
			return null;
		}
		else {
			return img;
		}

	}

	/** convertit en type rgb
	 *
	 * @param i image à convertir
	 *
	 * @return la BufferedImage
	 */
	static BufferedImage convert(Image i) {
		return convert(i,BufferedImage.TYPE_INT_RGB);
	}
}
