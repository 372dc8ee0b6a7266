package valvaVia.duck.awt;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

/**
  * Minor AWT utilities.
  */
public class DuckAwt {

	/**
	 * Frame (application)
	 */
	public static Frame frame = null;

	private static int dx, dy;

	/**
	 * Applet (applet)
	 */
	public static Applet applet = null;

	/**
	 * All open windows
	 */
	static Vector windows = new Vector();

	/**
	 * Open a window
	 */
	public static void open(Window w) {
		// The first Frame opened becomes the main frame. Cascade offsets restart only when a new
		// main frame is adopted.
		if (frame == null) {
			if (w instanceof Frame) {
				frame = (Frame) w;
				dx = dy = 0;
			}
		}
		windows.addElement(w);
		w.pack();
		w.setSize(w.getPreferredSize());
		// Windows with no main frame, and the main frame itself, are centered on screen.
		if (frame == null || w == frame) {
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			w.setLocation(d.width/2 - w.getSize().width/2,
				      d.height/2 - w.getSize().height/2);
		} else {	/* some offset from frame */
			// Each further window sits 10 pixels lower and further right than the previous one,
			// measured from the frame: the first at +10,+10, the next at +20,+20.
			dx += 10;
			dy += 10;
			w.setLocation(frame.getLocation().x + dx,
				      frame.getLocation().y + dy);
		}
		w.setVisible(true);
		w.requestFocus();
		// This resizes every registered window to its preferred size, not only w.
		validate();
	}

	/**
	 * Close a window
	 */
	public static void close(Window w) {
		// Clearing the frame lets the next Frame passed to open() become the main frame.
		if (w == frame) frame = null;
		windows.removeElement(w);
		w.dispose();
	}

	/**
	 * Re-validate all windows
	 */
	public static void validate() {
		Enumeration e = windows.elements();
		while (e.hasMoreElements()) {
			Container w = (Container) e.nextElement();
			w.setSize(w.getPreferredSize());
			w.validate();
		}
	}

	/**
	 * Register Applet for use in DuckAwt.
	 * @see java.applet.Applet
	 */
	public static void register(Applet a) {
		applet = a;
	}

	/**
	 * Resolve a URL relative to the applet's document base,
	 * falling back to a file URL; null if neither works.
	 */
	public static URL url(String s) {
		URL  b = applet == null ? null : applet.getDocumentBase();
		URL  u = null;
		try {
			// Without an applet the base is null, so a relative name such as "maps/a.txt" throws
			// and is retried as "file:/maps/a.txt".
			u = new URL(b, s);
		} catch (Exception e) {
			try {
				u = new URL(b, "file:/" + s);
			} catch (Exception e1) {
				u = null;
			}
		}
		return u;
	}

}
