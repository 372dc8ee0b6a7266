/*
 * An overlay component that draws a selection rectangle, held in Lambert coordinates, onto the
 * screen through a Proj and the inherited referential scale. The outline is drawn whenever the
 * region is enabled and a projection is set. When afficherLesPoints is on, the inside is drawn
 * too, in a style chosen by computeMode from the sample steps and the scale: one dot per sample, a
 * filled shape, or lines along one axis. rect bounds the component area in Lambert coordinates and
 * clamps the sample loops to it. Setters recompute the mode or rect as needed and repaint.
 */
package valvaVia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;

import valvaVia.karto.math.Proj;

class SelectionRegion extends GraphicObject 
{private Proj projection;

private double x0,y0,x1,y1; //region en coordonnees pixels
/**
 * The selection corners in Lambert units; the setters keep px0<=px1 and py0<=py1.
 */
private double px0,py0,px1,py1;
private double deltax,deltay; // intervalle en ecran pour affichage des carres
private double xdim,ydim; // dimensions en mm
private boolean enabled;
private boolean afficherLesPoints;
/**
 * Sample steps in Lambert units; while either is zero, computeMode leaves the mode at NONE and no
 * inside is drawn.
 */
private double echdx;
private double echdy;
private Rectangle2 rect;
private static final int NONE=0;
private static final int FILL=1;
private static final int LINEX=2;
private static final int LINEY=3;
private static final int POINTS=4;
private int mode;
private boolean transparent;
SelectionRegion()
{
  setOpaque(false);
  enabled=true;
  setDimension(100,100);
  echdx=0;
  echdy=0;
  afficherLesPoints=false;
}
public void setEnabled(boolean b)
{enabled=b;
}
public void afficherLesPoints(boolean b)
{if (b!=afficherLesPoints)
  { afficherLesPoints=b;
    repaint();
  }
}
public void setProj(Proj p)
{ this.projection=p;
  computeMode();
  if (projection!=null)
  rect=  MathUtil.getEnglobingRect(projection,0,0,xdim,ydim);
  repaint();
}
private void computeMode()
/* determine si la selection doit etre affichee completement
   avec le fond ou seulement sous forme de ligne
   en fonction de la transformation : angle
   et de l'echelle 
*/
{
 mode=NONE;	
 if (projection==null) return; 
 if (echdx==0 || echdy==0) return;
 
 mode=POINTS; 
 double proj[]=projection.getProj();
 double amax=MathUtil.depmax(proj[0]*referential.scalex,proj[1]*referential.scalex,proj[3]*referential.scaley,proj[4]*referential.scaley,echdx,echdy);
double amin=MathUtil.depmin(proj[0]*referential.scalex,proj[1]*referential.scalex,proj[3]*referential.scaley,proj[4]*referential.scaley,echdx,echdy);
// If amin is 2 or more, the inside uses the opaque outline colour; below 2 it uses a translucent
// colour.
if (amin>=2) transparent=false;
else transparent=true;
 // Otherwise the screen length of one step along each axis decides. For example, an x step of 0.5
 // px and a y step of 3 px give LINEX. LINEY replaces it only when the y step is under 1 px and
 // shorter than the x step, and if both steps are at least 1 px the mode stays POINTS.
 if (amax<(Math.sqrt(2)/2*.999)) // le max est dans la diagonale
    mode=FILL;
else
   {double dx=proj[0]*echdx*referential.scalex;double dy=proj[3]*echdx*referential.scaley;
    double ndx=Math.sqrt(dx*dx+dy*dy);
    if (ndx<1) mode=LINEX;
          dx=proj[1]*echdy*referential.scalex;dy=proj[4]*echdy*referential.scaley;
    double ndy=Math.sqrt(dx*dx+dy*dy);
   if (ndy<(1) && ndy<ndx) mode=LINEY;
   }
}
public void setEchantillonDelta(double dx,double dy)
{echdx=dx;
 echdy=dy;
 computeMode();
 repaint();
}
public void setRegion(double x0,double y0,double x1,double y1)
{ if (projection==null) return;
  // The pixel corners are put in order before conversion; without a projection the call is
  // ignored.
  Point2D.Double a0=projection.pixels2Lambert(Math.min(x0,x1),Math.min(y0,y1));	
  Point2D.Double a1=projection.pixels2Lambert(Math.max(x1,x0),Math.max(y1,y0));	
  this.px0=a0.x;this.py0=a0.y;this.px1=a1.x;this.py1=a1.y;
   repaint();
}
public void setRegionLambert(double x0,double y0,double x1,double y1)
{
  this.px0=Math.min(x0,x1);this.py0=Math.min(y0,y1);this.px1=Math.max(x0,x1);this.py1=Math.max(y0,y1);
  repaint();
}

/**
 * setDimension recomputes rect with the new size and then rescales the component.
 */
public void setProj(Proj p,double x,double y)
{ this.projection=p;
  if (projection!=null)
  rect=  MathUtil.getEnglobingRect(projection,0,0,xdim,ydim);

computeMode();
setDimension(x,y);
}
public void setInterval(double dx,double dy)
{this.deltax=dx;this.deltay=dy;
 repaint();
}
public void updateReferential()
{Dimension d=new Dimension(round(xdim*referential.scalex),round(ydim*referential.scaley));  
  setPreferredSize(d);  
  setSize(d);  
 super.updateReferential();
 computeMode();
 revalidate();
 repaint();
}  
protected int round(double x)
{ return (int)(x+.5);
}  
public void setDimension(double x,double y)
{ xdim=x;
  ydim=y;
  if (projection!=null)
  rect=  MathUtil.getEnglobingRect(projection,0,0,xdim,ydim);
  updateReferential();
}
public void paint(Graphics g)
{
 if (!enabled) return;
 if (projection==null) return;
// Corners 0=(px0,py0), 1=(px1,py0), 2=(px0,py1) and 3=(px1,py1) are projected, and the outline
// runs 0-2-3-1-0, so a rotated projection still draws a closed four-sided shape.
double x0=projection.projX(px0,py0)*referential.scalex;
double x1=projection.projX(px1,py0)*referential.scalex;
double x2=projection.projX(px0,py1)*referential.scalex;
double x3=projection.projX(px1,py1)*referential.scalex;
double y0=projection.projY(px0,py0)*referential.scaley;
double y1=projection.projY(px1,py0)*referential.scaley;
double y2=projection.projY(px0,py1)*referential.scaley;
double y3=projection.projY(px1,py1)*referential.scaley;
g.setColor(new Color(0,127,255));
g.drawLine(round(x0),round(y0),round(x2),round(y2));
g.drawLine(round(x2),round(y2),round(x3),round(y3));
g.drawLine(round(x3),round(y3),round(x1),round(y1));
g.drawLine(round(x1),round(y1),round(x0),round(y0));
 
 if (afficherLesPoints)
 {	if (transparent)
	g.setColor(new Color(0,127,255,100));
 // NB afficher toute la region est consommateur de temps
 if (mode==POINTS)
 {
 {double a0=Math.max(Math.min(rect.x2,px0),rect.x1);	
  double a1=Math.max(Math.min(rect.x2,px1),rect.x1);	
  double b0=Math.max(Math.min(rect.y2,py0),rect.y1);	
  double b1=Math.max(Math.min(rect.y2,py1),rect.y1);	
  for 	(double i=Math.min(a0,a1);i<=Math.max(a0,a1);i+=echdx)
        for 	(double j=Math.min(b0,b1);j<=Math.max(b0,b1);j+=echdy)
	{ g.fillRect(round(projection.projX(i,j)*referential.scalex),round(projection.projY(i,j)*referential.scaley),1,1);
	}
 }
}

	if (mode==FILL)
	{
// The vertices follow the outline order so that the polygon fills the same shape.
int xs[]=new int[4];
int ys[]=new int[4];
xs[0]=round(x0);ys[0]=round(y0);
xs[1]=round(x2);ys[1]=round(y2);
xs[2]=round(x3);ys[2]=round(y3);
xs[3]=round(x1);ys[3]=round(y1);
g.fillPolygon(xs,ys,4);
	} 
	if (mode==LINEX)
	{
		// The bounds are clamped to rect as in POINTS mode, so lines stop at the component area.
		double a0=Math.max(Math.min(rect.x2,px0),rect.x1);	
  	        double a1=Math.max(Math.min(rect.x2,px1),rect.x1);	
	        double b0=Math.max(Math.min(rect.y2,py0),rect.y1);	
		double b1=Math.max(Math.min(rect.y2,py1),rect.y1);	
		
		// One line per y step, running across the clamped x range, in either order of the bounds.
		for 	(double j=Math.min(b0,b1);j<=Math.max(b0,b1);j+=echdy)
		{	
		g.drawLine(round(projection.projX(a0,j)*referential.scalex),round(projection.projY(a0,j)*referential.scaley),round(projection.projX(a1,j)*referential.scalex),round(projection.projY(a1,j)*referential.scaley));
		}
	}
	if (mode==LINEY)
	{
		double a0=Math.max(Math.min(rect.x2,px0),rect.x1);	
  	        double a1=Math.max(Math.min(rect.x2,px1),rect.x1);	
	        double b0=Math.max(Math.min(rect.y2,py0),rect.y1);	
		double b1=Math.max(Math.min(rect.y2,py1),rect.y1);	
		
		// One line per x step, running across the clamped y range, in either order of the bounds.
		for 	(double i=Math.min(a0,a1);i<=Math.max(a0,a1);i+=echdx)
		{	
		g.drawLine(round(projection.projX(i,b0)*referential.scalex),round(projection.projY(i,b0)*referential.scaley),round(projection.projX(i,b1)*referential.scalex),round(projection.projY(i,b1)*referential.scaley));
		}
	}
 }
}

}
