/*
 * Draws a horizontal ruler for the interval [min,max] along the bottom edge of the panel. The tick
 * step is a power of ten, and every fifth and tenth tick is drawn longer. The pixel width and
 * height are cached, and they are updated by the panel's own resize events, which the ruler
 * listens to.
 */
package valvaVia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

/**
 * This class is a graduation drawn along the bottom of the panel
 * for the interval [min,max].
 */

public class Graduation extends JPanel implements ComponentListener
{
    double min,max;
    // dimensions en pixels
    int width,height;

    public Graduation()
    {
    min=0.;
    max=1.;
    addComponentListener(this);
	Dimension d=getSize();
	width=d.width;
	height=d.height;
	setPreferredSize(new Dimension(100,8));
    }
    
    /** convertit en pixels */
    public double val2ScreenCoords(double x) {return ((x-min)*(width-1.)/(max-min));}
	
    public double screen2ValCoords(double x) {return (min+(max-min)*(x)/(width-1));}
     
	public void setInterval(double min2,double max2) 
    {
	this.min=min2;
    this.max=max2;
	}

     
    public void paint(Graphics g) 
    {   double unite;
	double minArrondi;
	double maxArrondi;
	 // The step is the smallest power of ten that puts ticks at least two pixels apart; for
	 // example, [0,1] over 101 pixels gives 0.02, which rounds up to a step of 0.1, or 10 pixels.
	 unite=Math.pow(10,Math.ceil(Math.log(2*(max-min)/(width-1))/Math.log(10.)));
	// arrondi les min et max
	minArrondi=Math.floor(min/unite)*unite;
	maxArrondi=Math.ceil(max/unite)*unite;
	// peindre au dessus du min
     g.setColor(Color.black);
    for (double i=minArrondi;i<=maxArrondi+unite;i=i+unite)
      { int xTrait=(int)Math.round(val2ScreenCoords(i));
	
	int numero= (int)Math.round(i/(unite));
		// Adding 10 before the second modulo keeps negative tick numbers right, so for -15 it
		// gives 5 and draws a medium tick.
		if (((numero%10)+10) %10==0)
			g.drawLine(xTrait,height-1,xTrait,height-8);
			else  if (((numero%10)+10) % 10 ==5)
			g.drawLine(xTrait,height-1,xTrait,height-5);
			else
			g.drawLine(xTrait,height-1,xTrait,height-3);
      }
    g.drawLine(0,height-1,width,height-1);
    }

	 public void componentHidden(ComponentEvent e) {}
    public void componentMoved(ComponentEvent e) {}
    /**
     * This keeps the sizes used by paint and by both coordinate conversions equal to the current
     * panel size.
     */
    public void componentResized(ComponentEvent e) {
    Dimension d=getSize();
    width=d.width;
    height=d.height;
    }
    public void componentShown(ComponentEvent e) {}
    
}
