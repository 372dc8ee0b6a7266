/*
 * Swatch that draws an InterpolatedPalette as one coloured vertical line per pixel column between
 * xmin and xmax, framed by a black border and inset by margins set from outside. It listens to
 * whichever palette it holds and re-renders the colour array on each colour change, interval
 * change or width change.
 */
package valvaVia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

class PaletteDisplay extends JPanel implements InterpolatedPaletteListener {
	public InterpolatedPalette palette = new InterpolatedPalette();
	public double xmin, xmax;
	Color [] pal;
	Insets insets;

	PaletteDisplay(double xmin, double xmax) {
		super();
		palette.addPaletteListener(this);
		
		this.xmin = xmin;
		this.xmax = xmax;
		// The width is not known yet, so a single-column render is made; paint re-renders once
		// pal.length differs from the drawable width.
		pal = palette.renderPalette(this.xmin, this.xmax, 1);
		insets = new Insets(0,0,0,0);
	}



	/**
	 * Moves the listener registration to the new palette, so later changes to the old one no
	 * longer repaint this display.
	 */
	public void setPalette(InterpolatedPalette palette) {		
		this.palette.removePaletteListener(this);
		this.palette = palette;
		this.palette.addPaletteListener(this);
		Dimension size = getSize();
		pal = this.palette.renderPalette(this.xmin, this.xmax, size.width - 2);
		repaint();
	}
	public void setMargin(Insets insets) {
		if(this.insets!=null)
			this.insets = insets;
		repaint();
	}
	
	public void setInterval(double xmin, double xmax) {
		// An empty or reversed range such as 5 to 5 is ignored and the previous interval is kept.
		if (xmax <= xmin)
			return;
		this.xmin = xmin;
		this.xmax = xmax;
		Dimension size = getSize();
		pal = this.palette.renderPalette(this.xmin, this.xmax, size.width - 2);
		repaint();
	}
	
	double getXmax() {
		return xmax;
	}
	double getXmin() {
		return xmin;
	}


	public void update(InterpolatedPalette palette) {
		Dimension size = getSize();
		pal = palette.renderPalette(this.xmin, this.xmax, size.width - 2);
		repaint();

	}

	public void colorAdded(InterpolatedPalette palette, int i) {
		update(palette);

	}



	public void colorRemoved(InterpolatedPalette palette, int i) {
		update(palette);

	}


	public void colorMoved(InterpolatedPalette palette, int i) {
		update(palette);
	}

	public void colorChanged(InterpolatedPalette palette, int i) {
		update(palette);	
	}
	
	
	public void paint(Graphics g) {
		Dimension size = getSize();
		g.clearRect(0, 0, size.width, size.height);
		// With a width of 400 and left and right margins of 8, 382 columns are drawn at x 9 to
		// 390, inside a border from x 8 to 391.
		int width = size.width-2 - insets.right-insets.left ;
		if( pal.length!=width)
			pal = palette.renderPalette(this.xmin, this.xmax, width);
		int maxy = size.height - 2-insets.bottom;
		int miny = 1+insets.top;
		// Skips the colour lines when the margins leave no height to fill.
		if(maxy>miny)
			for (int i=0; i<pal.length; i++) {
				g.setColor(pal[i]);
				g.drawLine(i+1+insets.left, miny, i
						+1+insets.left, maxy);
			}
		g.setColor(Color.black);
		int xl = insets.left ;
		int xr = size.width - 1-insets.right ;
		int yt = 0+insets.top ;
		int yb = size.height - 1-insets.bottom ; 
		if(xr>xl&& yb>yt) {
			g.drawLine(xl, yt, xr, yt);
			g.drawLine(xr, yt, xr, yb);
			g.drawLine(xr, yb, xl, yb);
			g.drawLine(xl, yb, xl, yt);
		}
	}
	
}
