/*
 * Shows a JDesktopPane in a JViewport with its own vertical and horizontal scroll bars, and
 * scrolls by moving the internal frames instead of the view. When the viewport changes,
 * stateChanged takes the bar values as the new baseline and updateScroll recomputes the bounding
 * box of the desktop's children, shows or hides each bar and resets its range. Dragging a bar
 * moves every internal frame by the change in that bar's value. oldx and oldy hold the last value
 * applied to the frames and are shared by both listener paths.
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class JScrollDesktopPane extends JPanel
					  implements ChangeListener, AdjustmentListener{

	/**
	 * Must be set before init runs, because init reads its bounds to size the bars.
	 */
	protected JDesktopPane jDesktopPane;
    JViewport jviewport;
	JScrollBar vScrollBar, hScrollBar;
	/**
	 * oldx, oldy are the bar values last applied to the frames; posx, posy are read during the
	 * current drag.
	 */
	int oldx,posx;
	int oldy,posy;
	/**
	 * Bounding box of all desktop children, filled by updateDim.
	 */
	int maxx,maxy;
	int minx,miny;
	boolean needupdate;
	JPanel coin;
	int z;
	
    void  init() {

	this.setLayout(new BorderLayout(0,0));
	jviewport = new JViewport();
	
	// The bars start with the desktop's far edge as maximum and the viewport's current size as
	// visible amount; updateScroll later replaces these values.
	Rectangle r = jDesktopPane.getBounds();
	Dimension dim = jviewport.getSize(); 
	
	vScrollBar = new JScrollBar(JScrollBar.VERTICAL,0,dim.height,0,
				    r.y+r.height);
	hScrollBar = new JScrollBar(JScrollBar.HORIZONTAL,0,dim.width,0,
				    r.x+r.width);
	add(jviewport,BorderLayout.CENTER);
	jviewport.setView(jDesktopPane);
	add(vScrollBar,BorderLayout.EAST);
	JPanel p = new JPanel();
	GridBagLayout gridbag;
	p.setLayout(gridbag = new GridBagLayout());
	GridBagConstraints c = new GridBagConstraints();
	this.add(p,BorderLayout.SOUTH);		
	// The horizontal bar takes all spare width (weight 1), while the corner panel keeps its
	// preferred size (weight 0).
	c.weightx = 1.0;
	c.fill =  GridBagConstraints.BOTH;
	gridbag.setConstraints(hScrollBar,c);
	p.add(hScrollBar);
	// coin fills the corner beneath the vertical bar. Its size is the vertical bar's width by the
	// horizontal bar's height, so the horizontal bar ends where the vertical one begins.
	coin = new JPanel();
	c.weightx = 0;
	c.fill =  GridBagConstraints.BOTH;
	gridbag.setConstraints(coin,c);
	p.add(coin);

	Dimension d1 = vScrollBar.getPreferredSize();
	Dimension d2 = hScrollBar.getPreferredSize();
	coin.setPreferredSize(new Dimension(d1.width,
					  d2.height));
	// Bar moves reach adjustmentValueChanged; viewport changes reach stateChanged, which runs
	// updateScroll.
	hScrollBar.addAdjustmentListener(this);
	vScrollBar.addAdjustmentListener(this);
	jviewport.addChangeListener(this);
    }

    JScrollDesktopPane(JDesktopPane jdk){
	jDesktopPane = jdk;
	oldy = 0;
	oldx = 0;
	init();
    }

    protected void updateDim() {
	if (jDesktopPane == null) return;
	// An empty desktop collapses the box to the origin; otherwise the box is seeded from child 0,
	// so its limits come from real positions rather than from 0.
	if (jDesktopPane.getComponentCount() == 0) {  
	    maxx = 0;
	    maxy = 0;
	    minx = 0;
	    miny = 0;
	} else {
	    Component c = jDesktopPane.getComponent(0);
	    maxx = c.getX()+c.getWidth();
	    maxy = c.getY()+c.getHeight();
	    minx = c.getX();
	    miny = c.getY();
	}

	// Starts at 1 because child 0 already seeded the box.
	for (int i=1; i<jDesktopPane.getComponentCount(); i++) {
	    Component c = jDesktopPane.getComponent(i);
	    maxx = Math.max(c.getX()+c.getWidth(),maxx);
	    maxy = Math.max(c.getY()+c.getHeight(),maxy);
	    minx = Math.min(c.getX(),minx);
	    miny = Math.min(c.getY(),miny);
	}
	needupdate = false;
    }

    void deplacerFrames(int a, int b) {
	
	// Only internal frames are moved; other desktop children keep their place.
	JInternalFrame f[] =  jDesktopPane.getAllFrames();
	for (int i=0; i < f.length; i++) 
	    f[i].setLocation(f[i].getX()+a,f[i].getY()+b);
    }

    void updateScroll(){
	updateDim();
	int h = jviewport.getHeight();
	int w = jviewport.getWidth();
	// The range always covers the origin and the viewport. Example: a 400-pixel-wide viewport with
	// frames from x -50 to 300 gives mnx -50 and mxx 400; the span 450 exceeds 400, so the
	// horizontal bar is shown.
	int mny = Math.min(miny,0);
	int mxy = Math.max(maxy,h);
	int mnx = Math.min(minx,0);
	int mxx = Math.max(maxx,w);

	// Each bar is shown only when the content span exceeds the viewport in its direction. The
	// corner filler coin is shown only when both bars are.
	if (w >= (mxx-mnx) && hScrollBar.isVisible()) {
	    hScrollBar.setVisible(false);
	    coin.setVisible(false);
	}
	if (w < (mxx-mnx) && !hScrollBar.isVisible()) {
	    hScrollBar.setVisible(true);
	}
	if (h >= (mxy-mny) && vScrollBar.isVisible()) {
	    vScrollBar.setVisible(false);
	    coin.setVisible(false);
	}
	if (h < (mxy-mny) && !vScrollBar.isVisible()) {
	    vScrollBar.setVisible(true);
	}
	if (w < (mxx-mnx) && h < (mxy-mny) && !coin.isVisible()) {
	    coin.setVisible(true);
	}
	// The bar keeps its current value while its range is shifted by it; with oldy 0, miny -50 and
	// maxy 300 in a 400-pixel viewport the range is -50 to 400 with extent 400.
	vScrollBar.setValues(oldy,h,oldy+mny,oldy+mxy);
	hScrollBar.setValues(oldx,w,oldx+mnx,oldx+mxx);
	validate();
	repaint();
    }
    
    public void adjustmentValueChanged(AdjustmentEvent e){
	// Adjustment events of any other type are ignored.
	if (e.getAdjustmentType() == AdjustmentEvent.TRACK) {
	    posx = hScrollBar.getValue();
	    posy = vScrollBar.getValue();
	    if (oldx != posx || oldy != posy) {
		// Frames move by old minus new value: dragging from 0 to 30 shifts each frame by -30, so
		// content moves opposite to the bar.
		deplacerFrames(oldx - posx, oldy - posy);
		oldx = posx;
		oldy = posy;
		minx = minx+(oldx-posx);
		maxx = maxx+(oldx-posx);
		miny = miny+(oldx-posx);
		maxy = maxy+(oldx-posx);
	    }
	}
    }
    

    public void stateChanged(ChangeEvent e){
	// The current bar values become the baseline before the ranges are rebuilt around them.
	oldx = hScrollBar.getValue();
	oldy = vScrollBar.getValue();
	updateScroll();
    }
    
    JViewport getViewport() {
      return jviewport;
    }
}
