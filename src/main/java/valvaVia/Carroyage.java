package valvaVia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;

import valvaVia.karto.math.Proj;

/**
 * Transparent green grid of constant Lambert X and Y lines drawn over the map.
 */
class Carroyage extends GraphicObject {
	private Proj projection;//Projecteur sur le Lambert
	private double xdim, ydim;// Dimension de la composante graphique 
	//en pixels à l'échelle de la carte 
	//(au zoom=1)

	// Intervalle de répétition du carroyage 
	//en coordonnées du référentiel graphique 
	private double deltax=1, deltay=1;

	Carroyage() {
		super();
            setOpaque(false);
	}
	//_______________________________________________________________________
	// Change le Projecteur
	public void setProj(Proj p) {
		// The interval is chosen automatically only for the first projection. Later projections
		// keep the current interval.
		if (projection == null) {
			projection = p;
			chooseInterval(30);
		}
		else
			projection = p;
		repaint();
	}
	//_______________________________________________________________________
	// Change le projecteur et la dimension de la fenêtre graphique
	public void setProj(Proj p, double maxXRaw, double maxYRaw) {
		if (projection == null) {
			projection = p;
			chooseInterval(30);
		}
		else
			projection = p;
		setDimension(maxXRaw, maxYRaw);
	}
	//_______________________________________________________________________
	// Change les intervalles de répétition du Carroyage en coordonnées du 
	//référentiel graphique
	public void setInterval(double dx, double dy) {
		deltax=dx;
		deltay=dy;
		repaint();
	}
	//_______________________________________________________________________
	// Choisit automatiquement l'intervalle répétition du carroyage en 
	//coordonnées du référentiel graphique
	public void chooseInterval(double maxIntervalPx) {
		if (projection==null)
			return;
		// Longueur en pixel d'un intervalle unitaire en X 
		// sur la composante graphique
		double x1,y1;
		// Pixel length of one Lambert unit, not truncated: often well under one pixel.
		x1 = ((projection.projX(1, 0) - projection
				.projX(0, 0)) * referential.scalex);
		y1 =((projection.projY(1, 0) - projection.projY(0, 0)) * referential.scaley);
		double dpx1=Math.sqrt(x1*x1+y1*y1);
		
		// Longueur en pixel d'un intervalle unitaire en Y
		// sur la composante graphique
		double x2 = ((projection.projX(0, 1) - projection
				.projX(0, 0)) * referential.scalex);
		double y2 =((projection.projY(0, 1) - projection.projY(0, 0)) * referential.scaley);
		double dpx2=Math.sqrt(x2*x2+y2*y2);
		// Choix des intervalles de carroyage des intervalles de 
		//répétition en coordonnées du référentiel graphique
		deltax=Math.pow(10, Math.ceil(Math.log(maxIntervalPx/dpx1)/Math.log(10)));
		deltay=Math.pow(10, Math.ceil(Math.log(maxIntervalPx/dpx2)/Math.log(10)));
		repaint();
	}

	//_______________________________________________________________________
	//Actualise les coordonnées	
	public void updateReferential() {
            // Size on screen is the map size in image pixels times the current scale. It is set
            // before the parent update and revalidate so the container lays out with the new size.
            Dimension dim = new Dimension((int)(xdim * referential.scalex), (int)(ydim * referential.scaley));
            setPreferredSize(dim);
	    setSize(dim);
            super.updateReferential();
	    revalidate();
	    repaint();
	}

	//____________________________________________________________________
	//Change la dimension de la carte en pixel à l'échelle de l'image 
	//et actualise le référentiel graphique
	public void setDimension(double maxXRaw, double maxYRaw) {
		xdim = maxXRaw;
		ydim = maxYRaw;
		updateReferential();
	}
	//____________________________________________________________________
	//
	public void paint(Graphics g) {
		if (projection == null)
			return;
		Point2D.Double hautGauche,basGauche,hautDroit,basDroit;
		hautGauche = projection.pixels2Lambert(new Point2D.Double(0, 0));
		hautDroit = projection.pixels2Lambert(new Point2D.Double(xdim, 0));
		basGauche = projection.pixels2Lambert(new Point2D.Double(0, ydim));
		basDroit = projection.pixels2Lambert(new Point2D.Double(xdim, ydim));
		// Limites des coordonnées X et Y de la carte en Lambert
		double minX = Math.min(Math.min(hautGauche.x,basGauche.x),Math.min(hautDroit.x, basDroit.x));
		double minY = Math.min(Math.min(hautGauche.y,basGauche.y),Math.min(hautDroit.y, basDroit.y));
		double maxX = Math.max(Math.max(hautGauche.x,basGauche.x),Math.max(hautDroit.x, basDroit.x));
		double maxY = Math.max(Math.max(hautGauche.y,basGauche.y),Math.max(hautDroit.y, basDroit.y));
		// Coordonnées en Lambert (1) ((xmin et ymin) (2) (xmax et ymax)
		//du Carroyage
		double xmin1=Math.floor(minX/deltax)*deltax;
		double xmax1=Math.ceil(maxX/deltax)*deltax;
		double ymin1=Math.floor(minY/deltay)*deltay;
		double ymax1=Math.ceil(maxY/deltay)*deltay;
		// Nombre de carrés en X et Y à afficher
		if ((xmax1-xmin1)/deltax>40) {
		    System.out.println("Erreur sur l'échelle du carroyage ("+(int)((xmax1-xmin1)/deltax)+" carrés en X). Correction automatique de la taille du carroyage");
		    deltax*=10;
		    while((xmax1-xmin1)/deltax>40)
		        deltax*=10;
		}
		else if ((xmax1-xmin1)/deltax<1) {
		    System.out.println("Erreur sur l'échelle du carroyage ("+((xmax1-xmin1)/deltax)+" carrés en X). Correction automatique de la taille du carroyage");
		    deltax/=10;
                    while((xmax1-xmin1)/deltax<1)
                        deltax/=10;
		}
		// Bounds rounded again to the corrected interval.
		xmin1=Math.floor(minX/deltax)*deltax;
		xmax1=Math.ceil(maxX/deltax)*deltax;
		if ((ymax1-ymin1)/deltay>40) {
		    System.out.println("Erreur sur l'échelle du carroyage ("+(int)((ymax1-ymin1)/deltay)+" carrés en Y). Correction automatique de la taille du carroyage");
                    deltay*=10;
                    while((ymax1-ymin1)/deltay>40)
                        deltay*=10;
		}
		else if ((ymax1-ymin1)/deltay<1) {
		    System.out.println("Erreur sur l'échelle du carroyage ("+((ymax1-ymin1)/deltay)+" carrés en Y). Correction automatique de la taille du carroyage");
                    deltay/=10;
                    while((ymax1-ymin1)/deltay<1)
                        deltay/=10;
		}
		ymin1=Math.floor(minY/deltay)*deltay;
		ymax1=Math.ceil(maxY/deltay)*deltay;
		g.setColor(new Color(0, 255, 0));
		
		// The 1% margin keeps floating-point drift from dropping the last line.
		for (double x = xmin1; x <= xmax1+0.01*deltax ; x += deltax) {
			// Each line is projected end to end into pixels, so it may appear slanted on the map.
			g.drawLine(
					(int) (projection.projX(x, ymin1 ) * referential.scalex),
					(int) (projection.projY(x, ymin1) * referential.scaley),
					(int) (projection.projX(x, ymax1) * referential.scalex),
					(int) (projection.projY(x, ymax1) * referential.scaley));
		}
		for (double y = ymin1; y <= ymax1+0.01*deltay ; y += deltay) {
			g.drawLine(
					(int) (projection.projX(xmin1, y ) * referential.scalex),
					(int) (projection.projY(xmin1, y) * referential.scaley),
					(int) (projection.projX(xmax1, y ) * referential.scalex),
					(int) (projection.projY(xmax1, y) * referential.scaley));
		}
		
	}
}
