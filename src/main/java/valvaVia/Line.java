/*
 * Graphic object that draws a straight segment with optional arrow heads at either end and lets
 * the user drag each end. Absolute endpoints go through calcparam, which stores them relative to
 * the minimum corner posx, posy and adds a margin of the longest arrow plus one pixel on every
 * side, so heads fit inside the component. Pressing within 4 pixels of an end grabs it, dragging
 * redraws through draw, and releasing lets go. getx0 to gety1 return the absolute endpoints.
 */
package valvaVia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

class Line extends GraphicObject {

  /**
   * Endpoints relative to (posx, posy), so none is negative.
   */
  double linex0,liney0,linex1,liney1;
  protected Color color;
  protected int selected;
  double lastx0,lasty0,lastx1,lasty1;
  /**
   * lfleche0 and lfleche1 are arrow lengths at end 0 and end 1, 0 meaning no arrow; f0x to f1y are
   * the head offset vectors.
   */
  double lfleche0,lfleche1,f0x,f0y,f1x,f1y;

  Line(double x0,double y0,double x1,double y1){
    init();
    calcparam(x0,y0,x1,y1);
    updateReferential();
  }
  Line(){
    init();
    calcparam(0,0,0,0);
    updateReferential();
  }

void init(){
	setOpaque(false);
	calcparam(0,0,0,0);
	color = new Color(0,0,0);
	selected = -1;
	lfleche0 = 0;
	lfleche1 = 0;

}

public void setColor(Color c) {
	color = c;
}

/**
 * The head vector is (0.5, 0.7) scaled to length l: with l 10, h is about 0.860, giving about
 * (5.81, 8.14). num other than 0 or 1 changes nothing, and the margin grows only at the next
 * calcparam.
 */
public void setExtremiteFleche(int num,double l) {
	
	if (num ==0) {
		lfleche0 = l;
		f0x = 0.5;
		f0y = 0.7;
		double h = Math.sqrt(f0x*f0x + f0y*f0y);
		f0x = l*f0x/h;
		f0y = l*f0y/h;
	}
	if (num == 1) {
		lfleche1 = l;
		f1x = 0.5;
		f1y = 0.7;
		double h = Math.sqrt(f1x*f1x + f1y*f1y);
		f1x = l*f1x/h;
		f1y = l*f1y/h;
	}
}

protected void calcparam(double x0,double y0,double x1,double y1) {
    lastx0 = x0;
    lasty0 = y0;
    lastx1 = x1;
    lasty1 = y1;
    // Example: ends (10,40) and (30,20) give pos (10,20) and relative ends (0,20) and (20,0).
    posx = Math.min(x0,x1);
    posy = Math.min(y0,y1);
    int d = (int)Math.max(lfleche0,lfleche1)+1;
    center_dx = d;
    center_dy = d;
    linex0 = x0 - posx;
    liney0 = y0 - posy;
    linex1 = x1 - posx;
    liney1 = y1 - posy;
 	double a = (Math.max(x0,x1)-posx)*getScaleX();
 	double b = (Math.max(y0,y1)-posy)*getScaleY();
  	// Width is the scaled span plus the margin on both sides plus one pixel so the far end is
  	// inside.
  	setSize(new Dimension((int)a+2*d+1,(int)b+1+2*d)); 
}


 public void draw(double x0,double y0,double x1,double y1) {
	calcparam(x0,y0,x1,y1);
	updateReferential();
  }
  public void drawPanelCoords(int x0,int y0,int x1,int y1) {
	calcparam(x0/getScaleX(),y0/getScaleY(),x1/getScaleX(),y1/getScaleY());
	updateReferential();
  }

  public void paint(Graphics g) {
  	g.setColor(color);
  	int x0 = (int)obj2CanvasX(linex0);
  	int x1 = (int)obj2CanvasX(linex1);
  	int y0 = (int)obj2CanvasY(liney0);
  	int y1 = (int)obj2CanvasY(liney1);
  	g.drawLine(x0,y0,x1,y1);
  	double lx = (linex0-linex1);
  	double ly = (liney0-liney1);
  	// Heads need a non-zero length, since l divides cos and sin.
  	if ((lfleche0 != 0 || lfleche1 != 0) && (lx != 0 || ly != 0)) {
  		double l = Math.sqrt(lx*lx+ly*ly);
	  	double cos = lx/l;
	  	double sin = ly/l;
	  	// Each head has two strokes: f*y runs along the line's direction (cos, sin), which points
	  	// from end 1 to end 0, and f*x runs across it; end 1 adds the offset and end 0 subtracts
	  	// it, so both heads point back along the segment.
	  	if (lfleche1 != 0) g.drawLine(x1,y1,
	  				x1+(int)(sin*f1x+cos*f1y),y1+(int)(-cos*f1x+sin*f1y));
	  	if (lfleche0 != 0) g.drawLine(x0,y0,
		  		x0-(int)(sin*f0x+cos*f0y),y0-(int)(-cos*f0x+sin*f0y));
		if (lfleche1 != 0) g.drawLine(x1,y1,x1+(int)(-sin*f1x+cos*f1y),y1+(int)(cos*f1x+sin*f1y));
		if (lfleche0 != 0) g.drawLine(x0,y0,
			x0-(int)(-sin*f0x+cos*f0y),y0-(int)(cos*f0x+sin*f0y));
  	}
  }
  void setAlpha(double a) {
  }
  
	public void updateReferential() {
	    // Same size rule as calcparam, using the stored relative ends and margin.
	    int width  = (int)(getScaleX()*Math.max(linex0,linex1)+2*center_dx+1);
	    int height = (int)(getScaleY()*Math.max(liney0,liney1)+2*center_dy+1);

	    setSize(new Dimension(width,height));
	    super.updateReferential();
	}

  /**
   * Within 4 pixels: squared distance under 16.
   */
  private boolean inside(int x,int y,int xf,int yf){
    return (Math.pow(x-xf,2)+Math.pow(y-yf,2))<16;
  }
  public void mouseClicked(MouseEvent e) {

    // End 0 is tested first, so it wins when both ends are close; selected 1 means end 0, 2 means
    // end 1.
    if (inside(e.getX(),e.getY(),(int)obj2CanvasX(linex0),(int)obj2CanvasY(liney0)))
      selected = 1;
    else if (inside(e.getX(),e.getY(),(int)obj2CanvasX(linex1),(int)obj2CanvasY(liney1)))
      selected = 2;
  }


  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  /**
   * Pressing on an end grabs it, so it can be dragged at once.
   */
  public void mousePressed(MouseEvent e) {
    mouseClicked(e);
  }
  public void mouseReleased(MouseEvent e) {
  selected = -1;
  }

  public void mouseMoved(MouseEvent e) {}


  /**
   * The grabbed end follows the mouse while the other keeps its absolute position; draw then
   * recomputes posx, posy and the relative ends.
   */
  public void mouseDragged(MouseEvent e) {
    if (selected == 1)
      draw(canvas2ObjX(e.getX())+posx,canvas2ObjY(e.getY())+posy,posx+linex1,posy+liney1);
    else if (selected == 2)
      draw(posx+linex0,posy+liney0,canvas2ObjX(e.getX())+posx,canvas2ObjY(e.getY())+posy);
  }

  double getx0(){
    return posx+linex0;
  }
  double gety0(){
    return posy+liney0;
  }
  double getx1(){
    return posx+linex1;
  }
  double gety1(){
    return posy+liney1;
  }
}
