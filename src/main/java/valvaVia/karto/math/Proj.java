/*
 * Fits an affine mapping from Lambert coordinates to source pixel coordinates from paired control
 * points, stores its inverse, and layers a scale-and-shift zoom on top. The constructor solves the
 * six coefficients exactly for three points or by least squares for more, then inverts the linear
 * part; each failure in fitting leaves as an Exception with the checkPts message. project, projX
 * and projY apply proj and then the zoom, while pixels2Lambert strips the zoom and then applies
 * projInv. changeCoeffZoom, addTranslation and removeZoomMatrix change only the zoom, never proj
 * or projInv.
 */
package valvaVia.karto.math;

import java.awt.Point;
import java.awt.geom.Point2D;

import valvaVia.ResourceManager;
import valvaVia.duck.math.LocalSolve;

/**
 * Calcul et projection Lambert => pixels à partir de la référence
 */
public class Proj
{
	/**
	 * These are the coefficients of u = p0*x + p1*y + p2 and v = p3*x + p4*y + p5, mapping Lambert
	 * (x, y) to pixels (u, v) before the zoom.
	 */
	double[] proj = new double[6];
	/**
	 * Same layout, mapping pixels back to Lambert; it is filled at the end of the constructor.
	 */
	double[] projInv = new double[6];

	/**
	 * Returns the live array, so writes to it change project results while projInv keeps the old
	 * inverse.
	 */
	public double[] getProj()
	{
		return proj;
	}

	public double[] getProjInv()
	{
		return projInv;
	}

	double coeffZoom = 1;

	// matrice de zoom (pixel => pixel)
	double[] m_MatZoom = new double[6];

	/**
	 * Prints proj as the top two rows of a 3x3 homogeneous affine matrix whose last row is 0 0 1.
	 */
	public String toString()
	{
		return ResourceManager.get("projMatrix")
						+ " :\n"
						+ proj[0]
						+ " "
						+ proj[1]
						+ " " + proj[2] + "\n" + proj[3]
						+ " " + proj[4] + " " + proj[5]
						+ "\n0 0 1";
	}

	public Proj(Point2D[] pts_lambert, Point2D[] pts_source) throws Exception
	{
		// The zoom starts as identity; only slots 0 and 4 (scales) and 2 and 5 (offsets) are read,
		// and a zero scale would divide by zero in pixels2Lambert.
		m_MatZoom[0] = 1;
		m_MatZoom[4] = 1;

		System.out.println("Class Proj v1.3");

		// Three pairs is the minimum because each pair gives two equations for six unknowns.
		if (pts_lambert.length != pts_source.length || pts_lambert.length < 3)
		{
			throw new Exception(ResourceManager.get("badData"));
		}

		if (pts_lambert.length != 3)
		{
			try
			{
				// On met les valeurs dans des matrices, puis on calcule
				// proj = ((At x A)^-1 ).(At)*B

				System.out.println("Calibration sur " + pts_lambert.length + " points");

				// Each point pair adds two rows, so n points give 2n equations in 6 unknowns.
				int nbVal = 2 * pts_lambert.length;
				int nbUnk = 6;

				System.out.println(pts_lambert.length);

				// Remplissage de la matrice B
				double[] B = new double[nbVal];
				// Remplissage de la matrice A
				double[] A = new double[nbUnk * nbVal];

				int i;
				// A is row-major with 6 columns: row 2i is [x, y, 1, 0, 0, 0] and row 2i+1 is [0,
				// 0, 0, x, y, 1], matching B = [u0, v0, u1, v1, ...].
				for (i = 0; i < pts_lambert.length; i++)
				{
					B[2 * i] = pts_source[i].getX();
					B[2 * i + 1] = pts_source[i].getY();

					A[0 + 2 * i * nbUnk] = pts_lambert[i].getX();
					A[1 + 2 * i * nbUnk] = pts_lambert[i].getY();
					A[2 + 2 * i * nbUnk] = 1;

					A[3 + (2 * i + 1) * nbUnk] = pts_lambert[i].getX();
					A[4 + (2 * i + 1) * nbUnk] = pts_lambert[i].getY();
					A[5 + (2 * i + 1) * nbUnk] = 1;
				}

				proj = LocalSolve.leastsquare(A, B, nbVal, nbUnk);

				System.out.println(ResourceManager.get("projMatrix") + "\n" + (proj[0]) + " "
						+ (proj[1]) + " " + (proj[2]) + " ");
				System.out.println((proj[3]) + " " + (proj[4]) + " " + (proj[5]) + " ");
			}
			catch (Exception e)
			{
				System.out.println(e);
				// Any failure, including one raised by the solver, is replaced by the checkPts
				// message.
				throw new Exception(ResourceManager.get("checkPts"));
			}
		}
		else
		{
			try
			{
				// Calibration rapide sur 3 points

				System.out.println("Calibration sur 3 points");

				// This is the determinant of the rows [xi, yi, 1] for the three Lambert points,
				// twice the signed triangle area; for (0,0), (1,0), (0,1) it is 1, and nearly
				// collinear points fall under 1e-4.
				double det = -pts_lambert[2].getY() * pts_lambert[0].getX() + pts_lambert[2].getY()
						* pts_lambert[1].getX() - pts_lambert[0].getY() * pts_lambert[1].getX()
						+ pts_lambert[1].getY() * pts_lambert[0].getX() + pts_lambert[0].getY()
						* pts_lambert[2].getX() - pts_lambert[1].getY() * pts_lambert[2].getX();

				if (Math.abs(det) < 1e-4)
				{
					// This is thrown inside the try, so the catch below turns it into checkPts as
					// well.
					throw new Exception(ResourceManager.get("div0"));
				}

				// Each coefficient is the closed-form solution, by Cramer's rule, of one of the
				// two 3x3 systems, one for u and one for v, and is stored at float precision.
				proj[0] = (float) ((-pts_lambert[1].getY() * pts_source[2].getX()
						- pts_lambert[0].getY() * pts_source[1].getX() + pts_lambert[2].getY()
						* pts_source[1].getX() + pts_lambert[1].getY() * pts_source[0].getX()
						+ pts_lambert[0].getY() * pts_source[2].getX() - pts_lambert[2].getY()
						* pts_source[0].getX())
						/ det);

				proj[1] = (float) (-(-pts_lambert[1].getX() * pts_source[2].getX()
						+ pts_lambert[2].getX() * pts_source[1].getX() + pts_lambert[1].getX()
						* pts_source[0].getX() - pts_lambert[0].getX() * pts_source[1].getX()
						+ pts_lambert[0].getX() * pts_source[2].getX() - pts_lambert[2].getX()
						* pts_source[0].getX())
						/ det);

				proj[2] = (float) ((pts_lambert[2].getX() * pts_lambert[0].getY()
						* pts_source[1].getX() - pts_lambert[1].getX() * pts_lambert[0].getY()
						* pts_source[2].getX() + pts_lambert[1].getY() * pts_lambert[0].getX()
						* pts_source[2].getX() + pts_lambert[2].getY() * pts_lambert[1].getX()
						* pts_source[0].getX() - pts_lambert[2].getY() * pts_lambert[0].getX()
						* pts_source[1].getX() - pts_lambert[1].getY() * pts_lambert[2].getX()
						* pts_source[0].getX())
						/ det);

				proj[3] = (float) (-1 / det
						* ((pts_lambert[1].getY() * pts_source[2].getY() - pts_lambert[0].getY()
								* pts_source[2].getY() - pts_lambert[2].getY() * pts_source[1]
								.getY()) - pts_lambert[1].getY() * pts_source[0].getY()
								+ pts_lambert[0].getY() * pts_source[1].getY()
								+ pts_lambert[2].getY() * pts_source[0].getY()));

				proj[4] = (float) ((pts_lambert[1].getX() * pts_source[2].getY()
						- pts_lambert[1].getX() * pts_source[0].getY() + pts_lambert[0].getX()
						* pts_source[1].getY() - pts_lambert[0].getX() * pts_source[2].getY()
						+ pts_lambert[2].getX() * pts_source[0].getY() - pts_lambert[2].getX()
						* pts_source[1].getY())
						/ det);

				proj[5] = (float) (-(pts_lambert[2].getY() * pts_lambert[0].getX()
						* pts_source[1].getY() - pts_lambert[2].getY() * pts_lambert[1].getX()
						* pts_source[0].getY() + pts_lambert[1].getY() * pts_lambert[2].getX()
						* pts_source[0].getY() - pts_lambert[1].getY() * pts_lambert[0].getX()
						* pts_source[2].getY() + pts_lambert[1].getX() * pts_lambert[0].getY()
						* pts_source[2].getY() - pts_lambert[2].getX() * pts_lambert[0].getY()
						* pts_source[1].getY())
						/ det);
			}
			catch (Exception e)
			{
				throw new Exception(ResourceManager.get("checkPts"));
			}
		}

		try
		{
			// div is minus the determinant of the linear part [[p0, p1], [p3, p4]]; scales of
			// 0.005 on both axes give 2.5e-5 and are rejected.
			double div = -proj[0] * proj[4] + proj[3] * proj[1];
			if (Math.abs(div) < 1e-4)
			{
				throw new Exception(ResourceManager.get("div0"));
			}
			// These are the closed-form inverse of the affine map; with p0 = p4 = 2, p2 = 10 and
			// the rest 0, div is -4, projInv[0] is 0.5 and projInv[2] is -5, so x = (u - 10) / 2.
			projInv[0] = -proj[4] / div;
			projInv[1] = proj[1] / div;
			projInv[2] = -(proj[1] * proj[5] - proj[2] * proj[4]) / div;
			projInv[3] = proj[3] / div;
			projInv[4] = -proj[0] / div;
			projInv[5] = (proj[0] * proj[5] - proj[2] * proj[3]) / div;
		}
		catch (Exception e)
		{
			throw new Exception(ResourceManager.get("checkPts"));
		}
	}

	public Point project(Point point)
	{
		double projx = proj[0] * point.x + proj[1] * point.y + proj[2];
		double projy = proj[3] * point.x + proj[4] * point.y + proj[5];

		// The zoom is applied after proj, and the int casts truncate toward zero, so 12.7 becomes
		// 12 and -0.5 becomes 0.
		return new Point((int) (m_MatZoom[0] * projx + m_MatZoom[2]), (int) (m_MatZoom[4] * projy
				+ m_MatZoom[5]));
	}

	public Point project(double x, double y)
	{
		double projx = proj[0] * x + proj[1] * y + proj[2];
		double projy = proj[3] * x + proj[4] * y + proj[5];

		return new Point((int) (m_MatZoom[0] * projx + m_MatZoom[2]), (int) (m_MatZoom[4] * projy
				+ m_MatZoom[5]));
	}

	public Point2D.Double pixels2Lambert(Point coord)
	{
		int xpix = coord.x;
		int ypix = coord.y;

		// Undoes the zoom first, the reverse of the order in project, before applying projInv.
		double x = (xpix - m_MatZoom[2]) / m_MatZoom[0];
		double y = (ypix - m_MatZoom[5]) / m_MatZoom[4];

		return new Point2D.Double(projInv[0] * x + projInv[1] * y + projInv[2], projInv[3] * x
				+ projInv[4] * y + projInv[5]);
	}

	public Point2D.Double pixels2Lambert(Point2D coord)
	{
		double xpix = coord.getX();
		double ypix = coord.getY();

		double x = (xpix - m_MatZoom[2]) / m_MatZoom[0];
		double y = (ypix - m_MatZoom[5]) / m_MatZoom[4];

		return new Point2D.Double(projInv[0] * x + projInv[1] * y + projInv[2], projInv[3] * x
				+ projInv[4] * y + projInv[5]);
	}

	public Point2D.Double pixels2Lambert(double xpix, double ypix)
	{
		double x = (xpix - m_MatZoom[2]) / m_MatZoom[0];
		double y = (ypix - m_MatZoom[5]) / m_MatZoom[4];

		return new Point2D.Double(projInv[0] * x + projInv[1] * y + projInv[2], projInv[3] * x
				+ projInv[4] * y + projInv[5]);
	}

	/**
	 * Same as the x part of project, without truncation to int.
	 */
	public double projX(double x, double y)
	{
		double projx = proj[0] * x + proj[1] * y + proj[2];
		return m_MatZoom[0] * projx + m_MatZoom[2];
	}

	public double projY(double x, double y)
	{
		double projy = proj[3] * x + proj[4] * y + proj[5];
		return m_MatZoom[4] * projy + m_MatZoom[5];
	}

	public void removeZoomMatrix()
	{
		m_MatZoom = new double[6];
		m_MatZoom[0] = 1;
		m_MatZoom[4] = 1;
	}

	/**
	 * Scales both the scale and the offset, so zooming is about the pixel origin: a point at pixel
	 * 50 with factor 2 moves to 100.
	 */
	public void changeCoeffZoom(double coeffZoom)
	{
		m_MatZoom[0] *= coeffZoom;
		m_MatZoom[2] *= coeffZoom;
		m_MatZoom[4] *= coeffZoom;
		m_MatZoom[5] *= coeffZoom;
	}

	/**
	 * Subtracting means a positive dx moves every projected point dx pixels to the left;
	 * pixels2Lambert adds it back.
	 */
	public void addTranslation(int dx, int dy)
	{
		m_MatZoom[2] -= dx;
		m_MatZoom[5] -= dy;
	}

	/**
	 * True when the zoom differs from identity in any slot that is read.
	 */
	public boolean isZoom()
	{
		return m_MatZoom[0] != 1 || m_MatZoom[4] != 1 || m_MatZoom[2] != 0 || m_MatZoom[5] != 0;
	}
}
