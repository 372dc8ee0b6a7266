/*
 * Shows a FloatData grid as an 8-bit indexed image on the ImageCanvas parent. Each cell becomes a
 * palette index: a cell equal to one of the specialValue entries gets that entry's reserved index,
 * and any other cell is scaled linearly from altitudeMin..altitudeMax into the indices above the
 * reserved ones, up to 255. The viewer listens to its data, so a region change redraws only that
 * rectangle. Brush strokes are painted straight into the image and their bounding box is collected
 * in lastx0..lasty1, so that cleanTemp can repaint that box from the data and erase them. A
 * palette change builds a new color model around the same raster.
 */
package valvaVia;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;

/**
 * Palette slots 0..n-1 hold the reserved colors, where n is specialValue.length, and slots n..255
 * hold the interpolated gradient.
 */
public class FloatDataViewer extends ImageCanvas implements RegionListener
{
	protected FloatData floatData;

	protected float altitudeMin;
	protected float altitudeMax;

	/**
	 * lastx0/lasty0 and lastx1/lasty1 are the min and max corners of the temporary drawing in
	 * object coordinates. min = grid size and max = 0 stands for an empty box.
	 */
	protected int lastx0;
	protected int lasty0;
	protected int lastx1;
	protected int lasty1;

	protected Color[] palette;
	protected float[] specialValue;

	InterpolatedPalette interpolatedPalette;


	private Brush brush;


	FloatDataViewer(FloatData floatData)
	{
		// The palette and special values come first: setFloatData builds the image with them.
		init();
		setFloatData(floatData);
		lastx0 = floatData.getXMax();
		lasty0 = floatData.getYMax();
		lastx1 = 0;
		lasty1 = 0;

	}
	FloatDataViewer()
	{

		init();

	}
	private void init()
	{




		// This range is replaced at the end of init by the palette's own min and max positions.
		setAltitudeMinMax(0, 2000);
		interpolatedPalette = new InterpolatedPalette();
		interpolatedPalette.addColor(0, new Color(0.f, 1.f, 1.f));

		palette = new Color[256];
		for (int i = 0; i < palette.length; i++)
		{
			palette[i] = Color.black;
		}
		// With no special values there are no reserved slots, so the gradient gets all 256
		// indices.
		specialValue = new float[] { };
		brush = new Brush();
		// Runs before any image or data exists. The private setPalette returns before building a
		// model, and updateRegion returns at once.
		setPalette(interpolatedPalette);
	}

	public void regionChanged(int x0, int y0, int x1, int y1)
	{
		updateRegion(x0, y0, x1, y1);
	}

	public void resized()
	{
		setFloatData(floatData);
	}

	public FloatData getData()
	{
		return floatData;
	}

	public void setLignesDeNiveaux(LignesDeNiveaux ld)
	{
		// The slots must be reserved before setSpecialColor writes indices 0..3, or specialValue
		// is too short. The gradient is not rendered again here, so it keeps the offset it was
		// rendered with.
		setReservedColorsNumber(4);

		// Alpha 0 makes EMPTY cells transparent.
		setSpecialColor(0, LignesDeNiveaux.EMPTY, new Color(0, 0, 0, 0));
		setSpecialColor(1, LignesDeNiveaux.LINE_WITH_NO_ALTITUDE, new Color(63, 100, 255, 255));
		setSpecialColor(2, LignesDeNiveaux.TEMP, new Color(255, 0, 255, 255));
		setSpecialColor(3, LignesDeNiveaux.EXTREMITE, new Color(255, 0, 0, 255));
		setFloatData(ld);
	}

	public void setLignesDeNiveauxMNT(LignesDeNiveaux ld)
	{
		setReservedColorsNumber(2);

		// Both reserved colors have alpha 0, so EMPTY and LINE_WITH_NO_ALTITUDE cells are drawn
		// invisible.
		setSpecialColor(0, LignesDeNiveaux.EMPTY, new Color(255, 0, 0, 0));

		setSpecialColor(1, LignesDeNiveaux.LINE_WITH_NO_ALTITUDE, new Color(63, 100, 255, 0));
		setFloatData(ld);
	}


	public void setFloatData(FloatData floatData)
	{
		// Unhooks from the old data so that its region events stop repainting this viewer.
		if (this.floatData != null)
		{
			this.floatData.removeRegionListener(this);
		}
		this.floatData = floatData;

		if (this.floatData != null)
		{
			// Resets the temporary-drawing box to the empty sentinel, because the old coordinates
			// may not fit the new grid.
			lastx0 = this.floatData.getXMax();
			lasty0 = this.floatData.getYMax();
			lastx1 = 0;
			lasty1 = 0;

			this.floatData.addRegionListener(this);

			set(new BufferedImage(
					this.floatData.getXMax(),
					this.floatData.getYMax(),
					BufferedImage.TYPE_BYTE_INDEXED,
					getIndexColorModel()));

			// Fills every pixel of the new image, which is sized XMax × YMax, from the data. A
			// null argument leaves the previous image shown.
			updateRegion(0, 0, this.floatData.getXMax(), this.floatData.getYMax());
		}
	}

	public void setAltitudeMinMax(float min, float max)
	{
		altitudeMin = min;
		altitudeMax = max;
	}




	public void setSpecialColor(int index, float value)
	{
		// Changes only the value. The reserved color keeps its palette slot, and the whole grid is
		// reindexed.
		specialValue[index] = value;
		updateRegion();
	}



	public void setSpecialColor(int index, float value, Color color)
	{
		palette[index] = color;
		specialValue[index] = value;
		setPalette();
		updateRegion();
	}

	public void setPaletteColor(int index, Color color)
	{
		palette[index] = color;
		setPalette();
		updateRegion();
	}

	public Color getPaletteColor(int index)
	{
		return palette[index];
	}

	public void setReservedColorsNumber(int size)
	{
		// Old values are copied up to the shorter length. When the array grows, the new slots are
		// 0.0f, so cells equal to 0 map to those slots until a real value is set. Example: growing
		// from 2 to 4 gives {v0, v1, 0, 0}.
		float[] tmp = new float[size];
		for (int i = 0; i < Math.min(tmp.length, specialValue.length); i++)
		{
			tmp[i] = specialValue[i];
		}
		specialValue = tmp;
	}

	public int getReservedColorsNumber()
	{
		return specialValue.length;
	}

	public InterpolatedPalette getPalette()
	{
		return interpolatedPalette;
	}

	public void setPalette(InterpolatedPalette interpolatedPalette)
	{
		this.interpolatedPalette = interpolatedPalette;
		// The altitude mapping follows the palette's positions, so a palette stop at position p
		// lines up with altitude p.
		setAltitudeMinMax((float) interpolatedPalette.getMinPos(), (float) interpolatedPalette.getMaxPos());
		// With 4 reserved slots, 252 gradient colors are rendered into indices 4..255.
		setPalette(getReservedColorsNumber(), this.interpolatedPalette.renderPalette(
				interpolatedPalette.getMinPos(),
				interpolatedPalette.getMaxPos(),
				256 - getReservedColorsNumber()));

		updateRegion();


	}


	public void setPalette(int offset, Color[] colors)
	{
		// Copies at most the slots left after offset. Any remaining slots up to 255 become black.
		for (int i = 0; i < Math.min(colors.length, palette.length - offset); i++)
		{
			palette[i + offset] = new Color(
					colors[i].getRed(),
					colors[i].getGreen(),
					colors[i].getBlue(),
					colors[i].getAlpha());
		}
		for (int i = Math.min(colors.length, palette.length - offset); i < palette.length - offset; i++)
		{
			palette[i + offset] = Color.black;
		}
		setPalette();
		updateRegion();
	}

	private void setPalette()
	{
		byte[] r = new byte[palette.length];
		byte[] g = new byte[palette.length];
		byte[] b = new byte[palette.length];
		byte[] a = new byte[palette.length];
		for (int i = 0; i < palette.length; i++)
		{
			r[i] = (byte) palette[i].getRed();
			g[i] = (byte) palette[i].getGreen();
			b[i] = (byte) palette[i].getBlue();
			a[i] = (byte) palette[i].getAlpha();
		}

		// Wraps the existing raster in a new color model. The stored indices stay as they are, and
		// only the colors they show change.
		BufferedImage image = get();
		if (image == null)
			return;
		set(new BufferedImage(
				new IndexColorModel(8, palette.length, r, g, b, a),
				image.getRaster(),
				image.isAlphaPremultiplied(),
				null));

		updateRegion();

	}

	protected IndexColorModel getIndexColorModel()
	{
		byte[] r = new byte[palette.length];
		byte[] g = new byte[palette.length];
		byte[] b = new byte[palette.length];
		byte[] a = new byte[palette.length];
		for (int i = 0; i < palette.length; i++)
		{
			r[i] = (byte) palette[i].getRed();
			g[i] = (byte) palette[i].getGreen();
			b[i] = (byte) palette[i].getBlue();
			a[i] = (byte) palette[i].getAlpha();
		}

		// Builds an 8-bit model with one RGBA entry per palette slot.
		return new IndexColorModel(8, palette.length, r, g, b, a);
	}

	public int altitudeToColorIndex(float alt)
	{
		// Matching uses exact float equality. The first matching slot wins.
		for (int i = 0; i < specialValue.length; i++)
		{
			if (alt == specialValue[i])
			{
				return i;
			}
		}

		// Example with 4 reserved slots and range 0..2000: an altitude of 1000 gives
		// 1000*251/2000+4 = 129.5, which truncates to 129. 2000 gives 255, and anything below 0
		// clamps to 4. A NaN altitude passes both clamps, and (int) turns it into 0.
		float index = ((alt - altitudeMin) * (255 - specialValue.length)) / (altitudeMax - altitudeMin) + specialValue.length;
		if (index <= specialValue.length)
			index = specialValue.length;
		if (index > 255)
			index = 255;
		return (int) index;
	}

	public float getValue(int px, int py)
	{
		// The canvas coordinates are converted to object coordinates and truncated to a cell.
		return floatData.getValue((int) canvas2ObjX(px), (int) canvas2ObjY(py));
	}

	// Bresenham-style line, stamping the brush outline at each step
	private void drawLineAux(Graphics2D g, int x1, int y1, int x2, int y2)
	{
		int dx = x2 - x1;
		int dy = y2 - y1;
		if (dy == 0)
		{
			if (dx >= 0)
			{
				for (int i = x1; i <= x2; i++)
				{
					drawTempPointAux(g, i, y1);
				}
			}
			else
			{
				for (int i = x2; i <= x1; i++)
				{
					drawTempPointAux(g, i, y1);
				}
			}
		}
		else
			if (dx == 0)
			{
				if (dy > 0)
				{
					for (int i = y1; i <= y2; i++)
					{
						drawTempPointAux(g, x1, i);
					}
				}
				else
				{
					for (int i = y2; i <= y1; i++)
					{
						drawTempPointAux(g, x1, i);
					}
				}
			}

			else
			{
				int aincr = Math.abs(dx) << 1;
				int bincr = Math.abs(dy) << 1;
				int x, y;
				// |dy| <= |dx|: step along x. When dy < 0 the endpoints are swapped so that y only
				// ever increases.
				if (bincr <= aincr)
				{
					int xEnd;
					if (dy < 0)
					{
						x = x2;
						y = y2;
						xEnd = x1;
						dx = -dx;
					}
					else
					{
						x = x1;
						y = y1;
						xEnd = x2;
					}
					// xincr is +1 or -1, the sign of dx. xStop lies one step past the end, so the
					// end pixel is drawn. Example: (0,0) to (4,2) gives aincr 8, bincr 4 and e
					// starting at 4, which draws (0,0),(1,1),(2,1),(3,2),(4,2).
					int xincr = (aincr >> 1) / dx;
					int xStop = xEnd + xincr;
					int e = aincr >> 1;
					while (x != xStop)
					{
						drawTempPointAux(g, x, y);
						x += xincr;
						e += bincr;
						if (e >= aincr)
						{
							y++;
							e -= aincr;
						}
					}
				}
				else
				{
					// The same walk with the axes swapped, used when |dy| > |dx|.
					int yEnd;
					if (dx < 0)
					{
						x = x2;
						y = y2;
						yEnd = y1;
						dy = -dy;
					}
					else
					{
						x = x1;
						y = y1;
						yEnd = y2;
					}
					int yincr = (bincr >> 1) / dy;
					int yStop = yEnd + yincr;
					int e = bincr >> 1;
					while (y != yStop)
					{
						drawTempPointAux(g, x, y);
						y += yincr;
						e += aincr;
						if (e >= bincr)
						{
							x++;
							e -= bincr;
						}
					}
				}
			}
		// The full brush is stamped at both endpoints, while only the brush outline is stamped
		// along the line.
		drawTempPointAux2(g, x1, y1);
		drawTempPointAux2(g, x2, y2);

	}

	public void drawTempLine(int x1t, int y1t, int x2t, int y2t)
	{

		Graphics2D g = get().createGraphics();




		int x1 = (int) canvas2ObjX(x1t);
		int y1 = (int) canvas2ObjY(y1t);
		int x2 = (int) canvas2ObjX(x2t);
		int y2 = (int) canvas2ObjY(y2t);

		int ci = altitudeToColorIndex(brush.altitude);
		IndexColorModel cm = ((IndexColorModel) get().getColorModel());
		// Takes the RGB of the brush altitude's palette entry, so the stroke shows that altitude's
		// color without its alpha.
		g.setColor(new Color(cm.getRed(ci), cm.getGreen(ci), cm.getBlue(ci)));

		drawLineAux(g, x1, y1, x2, y2);

		int minx;
		int maxx;
		if (x2 >= x1)
		{
			minx = x1;
			maxx = x2;
		}
		else
		{
			minx = x2;
			maxx = x1;
		}

		int miny;
		int maxy;
		if (y2 >= y1)
		{
			miny = y1;
			maxy = y2;
		}
		else
		{
			miny = y2;
			maxy = y1;
		}

		// Merges the stroke into the temporary box and widens it by the brush extents, so that
		// cleanTemp covers the stroke.
		lastx0 = Math.min(lastx0, minx) + brush.getXmin();
		lasty0 = Math.min(lasty0, miny) + brush.getYmin();
		lastx1 = Math.max(lastx1, maxx) + brush.getXmax();
		lasty1 = Math.max(lasty1, maxy) + brush.getYmax();

		if (x1 > x2)
		{
			int tmp = x1;
			x1 = x2;
			x2 = tmp;
		}

		if (y1 > y2)
		{
			int tmp = y1;
			y1 = y2;
			y2 = tmp;
		}

		// The repaint rectangle is the sorted endpoints widened by the brush. +1 on the far corner
		// makes it inclusive.
		x1 = x1 + brush.getXmin();
		x2 = x2 + brush.getXmax();
		y1 = y1 + brush.getYmin();
		y2 = y2 + brush.getYmax();






		repaint(
				(int) obj2CanvasX(x1),
				(int) obj2CanvasY(y1),
				(int) (obj2CanvasX(x2 + 1) - obj2CanvasX(x1)),
				(int) (obj2CanvasY(y2 + 1) - obj2CanvasY(y1)));
	}

	private void drawTempPointAux(Graphics2D g, int x1t, int y1t)
	{
		for (int i = 0; i < brush.pinceauContourX.length; i++)
		{
			g.fillRect(x1t + brush.pinceauContourX[i],
					y1t + brush.pinceauContourY[i], 1, 1);
		}
	}

	private void drawTempPointAux2(Graphics2D g, int x1t, int y1t)
	{
		for (int i = 0; i < brush.pinceauX.length; i++)
		{
			g.fillRect(x1t + brush.pinceauX[i],
					y1t + brush.pinceauY[i], 1, 1);
		}
	}



	/**
	 * Converts the canvas endpoints to object coordinates and hands the line to the contour data.
	 */
	public void drawLine(LignesDeNiveaux l, int x1, int y1, int x2, int y2)
	{
		l.drawLine((int) canvas2ObjX(x1), (int) canvas2ObjY(y1), (int) canvas2ObjX(x2), (int) canvas2ObjY(y2));
	}

	public void setBrush(Brush brush)
	{
		this.brush = brush;
	}

	public void drawTempPoint(int x1t, int y1t, float altitude)
	{
		if (floatData == null)
		{
			return;
		}

		int x1 = (int) canvas2ObjX(x1t);
		int y1 = (int) canvas2ObjY(y1t);

		// A one-cell margin beyond the brush extents goes into both the temporary box and the
		// repaint area.
		int minx = x1 + brush.getXmin() - 1;
		lastx0 = Math.min(lastx0, minx);
		int miny = y1 + brush.getYmin() - 1;
		lasty0 = Math.min(lasty0, miny);
		int maxx = x1 + brush.getXmax() + 1;
		lastx1 = Math.max(lastx1, maxx);
		int maxy = y1 + brush.getYmax() + 1;
		lasty1 = Math.max(lasty1, maxy);


		Graphics2D g = get().createGraphics();
		int ci = altitudeToColorIndex(altitude);
		IndexColorModel cm = ((IndexColorModel) get().getColorModel());
		g.setColor(new Color(cm.getRed(ci), cm.getGreen(ci), cm.getBlue(ci)));
		for (int i = 0; i < brush.pinceauContourX.length; i++)
		{
			g.fillRect(x1 + brush.pinceauContourX[i], y1 + brush.pinceauContourY[i], 1, 1);
		}
		repaint(
				(int) obj2CanvasX(minx),
				(int) obj2CanvasY(miny),
				(int) (obj2CanvasX(maxx) - obj2CanvasX(minx)) + 1,
				(int) (obj2CanvasY(maxy) - obj2CanvasY(miny)) + 1);
	}

	public void drawTempPoint(int x1t, int y1t, Color color)
	{
		if (floatData == null)
		{
			return;
		}

		int x1 = (int) canvas2ObjX(x1t);
		int y1 = (int) canvas2ObjY(y1t);

		int minx = x1 + brush.getXmin() - 1;
		lastx0 = Math.min(lastx0, minx);
		int miny = y1 + brush.getYmin() - 1;
		lasty0 = Math.min(lasty0, miny);
		int maxx = x1 + brush.getXmax() + 1;
		lastx1 = Math.max(lastx1, maxx);
		int maxy = y1 + brush.getYmax() + 1;
		lasty1 = Math.max(lasty1, maxy);


		Graphics2D g = get().createGraphics();

		// An arbitrary color on an indexed image is stored as whichever index the image's color
		// model picks for it.
		g.setColor(color);

		for (int i = 0; i < brush.pinceauContourX.length; i++)
		{
			g.fillRect(x1 + brush.pinceauContourX[i], y1 + brush.pinceauContourY[i], 1, 1);
		}


		repaint(
				(int) obj2CanvasX(minx),
				(int) obj2CanvasY(miny),
				(int) (obj2CanvasX(maxx) - obj2CanvasX(minx)) + 1,
				(int) (obj2CanvasY(maxy) - obj2CanvasY(miny)) + 1);
	}

	public void cleanTemp()
	{

		// If no temporary drawing happened since the last reset, the sentinel fails this test and
		// nothing is redrawn. Otherwise the box is rebuilt from the data with a 2-cell margin.
		if ((lastx1 > lastx0) && (lasty1 > lasty0))
		{
			updateRegion(lastx0 - 2, lasty0 - 2, lastx1 + 2, lasty1 + 2);
		}
		// floatData must be set here, because the reset reads its size.
		lastx0 = floatData.getXMax();
		lasty0 = floatData.getYMax();
		lastx1 = 0;
		lasty1 = 0;

	}

	private void updateRegion()
	{
		if (floatData == null)
		{
			return;
		}
		updateRegion(0, 0, floatData.getXMax(), floatData.getYMax());
	}

	protected void updateRegion(int x0, int y0, int x1, int y1)
	{
		if (floatData == null)
		{
			return;
		}

		// The corners may come in any order. The bounds are inclusive and are clipped to the grid
		// in the loops.
		int xMax;
		int xMin;
		if (x0 > x1)
		{
			xMax = x0;
			xMin = x1;
		}
		else
		{
			xMin = x0;
			xMax = x1;
		}

		int yMax;
		int yMin;
		if (y0 > y1)
		{
			yMax = y0;
			yMin = y1;
		}
		else
		{
			yMin = y0;
			yMax = y1;
		}

		x1++;
		y1++;

		DataBuffer db = get().getRaster().getDataBuffer();
		float[] floatData = this.floatData.getData();

		ComponentSampleModel sm = (ComponentSampleModel) get().getRaster().getSampleModel();
		int pixelInc = sm.getPixelStride();
		int rowInc = sm.getScanlineStride();
		int[] bandOffsets = sm.getBandOffsets();

		for (
				int y = Math.max(0, yMin);
				y <= Math.min(this.floatData.getYMax() - 1, yMax);
				y++)
		{
			// pixID walks the raster through its sample model's strides, while floatDataPixID
			// walks the row-major float array, y*XMax + x.
			int pixID = bandOffsets[0] + y * rowInc + Math.max(0, xMin) * pixelInc;
			int floatDataPixID = y * this.floatData.getXMax() + Math.max(0, xMin);

			for (
					int x = Math.max(0, xMin);
					x <= Math.min(this.floatData.getXMax() - 1, xMax);
					x++)
			{
				float alt = floatData[floatDataPixID];

				boolean reserved = false;
				// There is no break, so if two special values are equal the last slot is written.
				// altitudeToColorIndex returns the first instead.
				for (int s = 0; s < specialValue.length; s++)
				{
					if (alt == specialValue[s])
					{
						db.setElem(pixID, s);
						reserved = true;
					}
				}

				if (!reserved)
				{
					// The same mapping as altitudeToColorIndex, except that the cast happens
					// before adding the reserved count.
					int v = ((int) (((alt - altitudeMin) * (255 - specialValue.length)) / (altitudeMax - altitudeMin))) + specialValue.length;
					if (v <= specialValue.length)
						v = specialValue.length;
					if (v >= 255)
						v = 255;
					db.setElem(pixID, v);

				}
				floatDataPixID++;
				pixID += pixelInc;

			}
		}

		// Repaints the requested rectangle inclusively in canvas coordinates, using the unclipped
		// bounds.
		repaint((int) obj2CanvasX(xMin),
				(int) obj2CanvasY(yMin),
				(int) (obj2CanvasX(xMax + 1) - obj2CanvasX(xMin)),
				(int) (obj2CanvasY(yMax + 1) - obj2CanvasY(yMin)));

	}

}
