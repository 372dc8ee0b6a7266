package valvaVia;

import java.awt.geom.Point2D;

import valvaVia.karto.math.Proj;

/**
 * Outils geometriques communs a la selection de region et a la texture 3D.
 */
public class MathUtil {

	/**
	 * Rectangle (x1 <= x2, y1 <= y2) qui contient les quatre coins du rectangle de pixels
	 * (x0, y0)-(x1, y1) projetes en Lambert.
	 */
	public static Rectangle2 getEnglobingRect(Proj p, double x0, double y0, double x1, double y1) {
		Point2D.Double[] coins = { p.pixels2Lambert(x0, y0), p.pixels2Lambert(x1, y0),
				p.pixels2Lambert(x0, y1), p.pixels2Lambert(x1, y1) };
		Rectangle2 r = new Rectangle2();
		r.x1 = r.x2 = coins[0].x;
		r.y1 = r.y2 = coins[0].y;
		for (int i = 1; i < coins.length; i++) {
			r.x1 = Math.min(r.x1, coins[i].x);
			r.y1 = Math.min(r.y1, coins[i].y);
			r.x2 = Math.max(r.x2, coins[i].x);
			r.y2 = Math.max(r.y2, coins[i].y);
		}
		return r;
	}

	/**
	 * Plus grande des longueurs des pas (a.dx, c.dx) et (b.dy, d.dy).
	 */
	public static double depmax(double a, double b, double c, double d, double dx, double dy) {
		return Math.max(Math.hypot(a * dx, c * dx), Math.hypot(b * dy, d * dy));
	}

	/**
	 * Plus petite des longueurs des pas (a.dx, c.dx) et (b.dy, d.dy).
	 */
	public static double depmin(double a, double b, double c, double d, double dx, double dy) {
		return Math.min(Math.hypot(a * dx, c * dx), Math.hypot(b * dy, d * dy));
	}
}
