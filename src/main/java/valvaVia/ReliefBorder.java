/*
 * A Swing border that draws a raised or lowered 3D frame, one or two pixels thick. It uses a
 * lighter shade (the base colour times 1.2, capped at 255) and a darker shade (times 0.66). When
 * no colour is given (def is true), the shades are worked out again from the component's
 * background on every paint. Otherwise they are fixed when the border is built. Insets match the
 * thickness unless setInsets replaces them.
 */
package valvaVia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

class ReliefBorder extends AbstractBorder {
	public static final int RAISED = 1;
	public static final int LOWERED = 2;
	/**
	 * For example, red 200 becomes 240, and 230 would become 276, which is capped to 255. With
	 * mul2, red 200 becomes 132.
	 */
	public static final double mul=1.2;
	public static final double mul2=.66;
	private Dimension dim;
	protected Color c1;
	protected Color c2;
	protected Color color;
	protected boolean def;
	protected int type;
	protected int epaisseur;
	Insets insets;

	public ReliefBorder(int type) {
		super();
		this.type = type;
		def = true;
		epaisseur=1;
                insets=new Insets(epaisseur,epaisseur,epaisseur,epaisseur);
	}
        public ReliefBorder(int type,int epaisseur) {
		super();
		this.type = type;
		def = true;
		this.epaisseur=epaisseur;
                // Thickness is clamped to 0..2. With 0, the insets are zero and paintBorder draws
                // nothing, since it handles only 1 and 2.
                if (this.epaisseur<0) this.epaisseur=0;
                if (this.epaisseur>2) this.epaisseur=2;
                insets=new Insets(this.epaisseur,this.epaisseur,this.epaisseur,this.epaisseur);
	}

	public ReliefBorder(int type,int epaisseur, Color color) {
		super();
		this.epaisseur=epaisseur;
                if (this.epaisseur<0) this.epaisseur=0;
                if (this.epaisseur>2) this.epaisseur=2;

		this.type = type;
		c1 = new Color(Math.min((int)(color.getRed()*mul),255),Math.min((int)(color.getGreen()*mul),255),Math.min((int)(color.getBlue()*mul),255));
		// No cap is needed here because mul2 is below 1.
		c2 = new Color((int)(color.getRed()*mul2),(int)(color.getGreen()*mul2),(int)(color.getBlue()*mul2));
		this.color = color;
		def = false;
                insets=new Insets(this.epaisseur,this.epaisseur,this.epaisseur,this.epaisseur);
	}

        /**
         * Changes only the insets reported to layout; painting still follows epaisseur.
         */
        public void setInsets(Insets insets)
        {this.insets=insets;
        }
	public Insets getBorderInsets(Component component) {
		return insets;
	}

	public boolean isBorderOpaque() {
		return true;
	}

	private void calculColors(Component component) {
		Color bg = component.getBackground();
		c1 = new Color(Math.min((int)(bg.getRed()*mul),255),Math.min((int)(bg.getGreen()*mul),255),Math.min((int)(bg.getBlue()*mul),255));
		c2 = new Color((int)(bg.getRed()*mul2),(int)(bg.getGreen()*mul2),(int)(bg.getBlue()*mul2));
		color = bg;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		if (def)
			calculColors(c);
                        // One pixel: the bottom and right edges use one shade and the top and left
                        // edges the other. Raised puts the dark shade at the bottom and right, and
                        // lowered swaps the shades.
                        if (epaisseur==1)
                        {        if (type == RAISED)
                                 g.setColor(c2);
			          else
				 g.setColor(c1);
		         g.drawLine(x+width-1, y+height-1, x+width-1, y);
		         g.drawLine(x+width-1, y + height-1, x, y+height-1);

		if (type == RAISED)
			g.setColor(c1);
		else
			g.setColor(c2);
		g.drawLine(x, y, x+width-1, y);
		g.drawLine(x, y, x, y+height-1);
		}
                // Two pixels: an outer ring is drawn, then an inner ring one pixel in. Raised uses
                // black at the outer bottom and right, the base colour at the outer top and left,
                // dark inside at the bottom and right, and light inside at the top and left.
                // Lowered uses light, dark, base and black in the same four places.
                if (epaisseur==2)
                {// on superpose 2 bordures
                        // la premiere avec un trait de 2 pixels en couleur background, interieur en noir
                        if (type == RAISED)
                                g.setColor(Color.black);
			else
				g.setColor(c1);
                        g.drawLine(x+width-1, y+height-1, x+width-1, y);
		        g.drawLine(x+width-1, y + height-1, x, y+height-1);

		        if (type == RAISED)
			 g.setColor(color);
		        else
			 g.setColor(c2);
		        g.drawLine(x, y, x+width-1, y);
		        g.drawLine(x, y, x, y+height-1);
                        if (type == RAISED)
                                g.setColor(c2);
			else
			        g.setColor(color);
		        g.drawLine(x+width-2, y+height-2, x+width-2, y +1);
		        g.drawLine(x+width-2, y + height-2, x+1, y+height-2);
                        if (type == RAISED)
                                g.setColor(c1);
			else
                                g.setColor(Color.black);

			g.drawLine(x+1, y+1, x+width-2, y+1);
		        g.drawLine(x+1, y+1, x+1, y+height-2);
		}
	}

}
