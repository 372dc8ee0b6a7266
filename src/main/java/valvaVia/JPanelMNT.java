/*
 * Draws a list of float rectangles as outlines on a white panel, shifted so the smallest x and y
 * sit at a 10-pixel margin and scaled by a zoom factor that only doubles or halves. addRectangle
 * and removeRectangle keep the bounds w, h (largest right and bottom edges) and xm, ym (smallest
 * left and top). paint uses these bounds to place every shape, and the preferred size is computed
 * from them. The rectangle at index selection is drawn on top in orange, and an optional selected
 * region in green, both in the rectangles' own coordinates.
 */
package valvaVia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

class JPanelMNT extends JPanel {


	private Vector rectangles;
	float w,h,xm,ym;
	JDialog parent;
	double zoom;
	/**
	 * Index into rectangles of the highlighted one, or -1 for none; paint reads
	 * elementAt(selection), so any other value must be a valid index.
	 */
	int selection;
	private Rectangle2D.Float selectedRegion;
	
	public JPanelMNT(JDialog parent) {
		this.parent = parent;
		rectangles = new Vector();
		setBackground(Color.white);
		w = 0;
		h = 0;
		// Starting at Integer.MAX_VALUE lets the first rectangle's x and y replace these minimums.
		xm = Integer.MAX_VALUE;
		ym = Integer.MAX_VALUE;
		zoom = 1;
		selection = -1;
	}
	
	
	public void addRectangle(Rectangle2D.Float rect) {
		rectangles.addElement(rect);
		if ((rect.width + rect.x) > w) w = rect.width + rect.x;
		if ((rect.height + rect.y) > h) h = rect.height + rect.y;
		if (rect.x < xm) xm = rect.x;
		if (rect.y < ym) ym = rect.y;
						
		// Example: rectangles spanning x 5 to 105 at zoom 2 give (105-5)*2+20 = 220 pixels, a
		// 10-pixel margin on each side; revalidate lets an enclosing scroll pane see the new size.
		setPreferredSize(new Dimension (
				 (int)((w-xm)*zoom) + 20,
				 (int)((h-ym)*zoom) + 20));
				 revalidate();
		repaint();
	}
	
	
	
	public void removeRectangle(int i) {
		rectangles.remove(i);
		// The removed rectangle may have set an extreme, so all four bounds are rebuilt from
		// scratch; starting at minus MAX_VALUE lets any edge replace w and h.
		w = - Integer.MAX_VALUE;
		h = - Integer.MAX_VALUE;
		xm = Integer.MAX_VALUE;
		ym = Integer.MAX_VALUE;
		for (int k = 0; k < rectangles.size(); k++) {
			Rectangle2D.Float rect = (Rectangle2D.Float)rectangles.elementAt(k);
			if ((rect.width + rect.x) > w) w = rect.width + rect.x;
			if ((rect.height + rect.y) > h) h = rect.height + rect.y;
			if (rect.x < xm) xm = rect.x;
			if (rect.y < ym) ym = rect.y;
		}
		repaint();
	}
	
	
	public void zoomin(){
			// After n calls zoom is 2 to the n; zoomout divides the same way, so the two undo each
			// other exactly.
			zoom = zoom * 2;
			setPreferredSize(new Dimension (
				 (int)((w-xm)*zoom) + 20,
				 (int)((h-ym)*zoom) + 20));
        	revalidate();	
        	repaint();
        }
        
	public void zoomout(){
			zoom = zoom / 2;
			setPreferredSize(new Dimension (
				 (int)((w-xm)*zoom) + 20,
				 (int)((h-ym)*zoom) + 20));
        	revalidate();	
        	repaint();
        }
    
    public void setSelected(int selec){
    	selection = selec;
    }
    	
     
    /**
     * Corners are turned into x, y, width and height; no repaint is requested here, so the region
     * shows at the next paint.
     */
    public void setSelectedRegion(float minx, float miny, float maxx, float maxy) {
    	selectedRegion = new Rectangle2D.Float(minx, miny, maxx-minx, maxy-miny);
    }
    
	public void paint(Graphics g) {
		int originx = 0;
		int originy = 0;
		g.clearRect(0,0,getWidth(),getHeight());
		
		g.setColor(Color.black);
		for (int k = 0; k < rectangles.size(); k++) {
			Rectangle2D.Float rect = (Rectangle2D.Float)rectangles.elementAt(k);
			// The selected rectangle is skipped here and drawn afterwards so its color lies over
			// the others. Example mapping: x 30, xm 10, zoom 2 gives (30-10)*2+10 = 50 pixels.
			if (k != selection )
				g.drawRect((int)((rect.x - xm)*zoom) + 10,(int)((rect.y - ym)*zoom) + 10, (int)(rect.width*zoom), (int)(rect.height*zoom));
		}
		if (selection != - 1) {
			Rectangle2D.Float rect = (Rectangle2D.Float)rectangles.elementAt(selection);
			g.setColor(new Color(210,80,15));
			g.drawRect((int)((rect.x - xm)*zoom) + 10,(int)((rect.y - ym)*zoom) + 10, (int)(rect.width*zoom), (int)(rect.height*zoom));
		}
		// The region uses the same shift by xm, ym, the same zoom and the same 10-pixel margin as
		// the rectangles.
		if (selectedRegion != null) {
			g.setColor(new Color(50,170,120));
			g.drawRect((int)((selectedRegion.x - xm)*zoom) + 10,(int)((selectedRegion.y - ym)*zoom) + 10, (int)(selectedRegion.width*zoom), (int)(selectedRegion.height*zoom));
		}
	}
}
