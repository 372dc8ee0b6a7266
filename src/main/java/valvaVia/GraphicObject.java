package valvaVia;

import java.awt.Point;

import javax.swing.JPanel;

/**
 *
 * Abstract class for an object placed in a referential (position and scale).
 * When the referential changes, the object has to be updated ( with the method updateReferential() ).
 * 
 */

abstract class GraphicObject	extends	JPanel	{
	
    /**
     * Position in referential units. The screen location is pos*scale + referential.pos - center
     * offset.
     */
    protected double posx,posy;
	protected ObjectReferential referential=	new ObjectReferential();
	
    /** décalage du centre de l'objet par rapport à sa position à l'écran */
    protected int center_dx, center_dy;
	
	/** opacité de l'objet */
	protected double alpha;
	
	/**
	 * alpha keeps its default of 0 here.
	 */
	GraphicObject() 
	{	
        posx=posy=0;
	center_dx=center_dy=0;
	}
	
    /**
	 * changes the position of the object in the canvas.
	 * The coordinates x and y are those of the coordinates system.
	 */
          
    public void setObjectPosition(double x,double y) 
    {  
    posx=x;
    posy=y;
	updateReferential();
    }
    
    public double getPosY() {
    return posy;	
    }
    
    public double getPosX() {
	return posx;	
	}
		
	
    /**
	 * changes the position of the object in the canvas
	 * The coordinates x and y are those of the screen.
	 */
    public void setObjectPositionScreenCoords(int x,int y) 
    {  
    // Inverse of the mapping in updateReferential. With referential.posx=10 and scalex=2, x=30
    // gives posx=10. The location is set so that getScreenPosX returns x.
    posx=(x-referential.posx)/referential.scalex;
    posy=(y-referential.posy)/referential.scaley;
	setLocation(x-center_dx,y-center_dy);
	revalidate();
	repaint();
	}
	
	/** renvoi la position x de l'objet en screen coords */
	public int getScreenPosX() {
		// Adds back the center offset removed in setLocation.
		return getLocation().x+center_dx;
	}
	
    /** renvoi la position y de l'objet en screen coords */
	public int getScreenPosY() {
		return getLocation().y+center_dy;
	}
	
    /** renvoi la position de l'objet à l'écran */
	public Point getScreenPos() {
		// Top-left corner of the component, without the center offset.
		return	getLocation();
	}
	
	/** change la position de l'objet dans le référentiel donné en paramètre */
	public void setReferential(ObjectReferential ref) {
		// The referential is stored, not copied. Later changes to it show only after
		// updateReferential runs.
		this.referential	=	ref;
		updateReferential();
	}
	
 	/** renvoi le référentiel courant */
		public ObjectReferential getReferential() {
		return referential;
	}

/**
 * decribes how to transform a distance dx in the screen coordinates (real distance, with origin 0,0) in the object coordinates (the origin is after coordinate system translation
 * obj coords distance in object coords of the distance in screen coords
 */
public double canvas2ObjX(double x) {return ((x-center_dx)/referential.scalex);}

/**
 * Ignores referential.pos. With center_dy=5 and scaley=2, y=25 gives 10. obj2CanvasY is the
 * inverse.
 */
public double canvas2ObjY(double y) {return ((y-center_dy)/referential.scaley);} 

/**
 * Position of the object, obj  x coordinate system position
 * returns the distance dx in the screen coordinates (real distance, with origin 0,0).
 */
public double obj2CanvasX(double x) {return ((x*referential.scalex+center_dx));}

public double obj2CanvasY(double y) {return ((y*referential.scaley+center_dy));}

/** renvoi le facteur d'échelle en x */
public double getScaleX() {
	return referential.scalex;
}

/** renvoi le facteur d'échelle en y */
public double getScaleY() {
	return referential.scaley;
}

	
	/** met à jour le positionnement de l'objet dans l'écran */
	public void updateReferential() {
		// Casting to int truncates toward zero.
		setLocation((int)(posx*referential.scalex+referential.posx-center_dx),(int)(posy*referential.scaley+referential.posy-center_dy));
		revalidate();
		repaint();
	}
	
	/** change l'opacité de l'objet (sans effet ici) */
	void setAlpha(double alpha) {
	
	}
	
	/** renvoi l'opacité de l'objet */
	double getAlpha() {
		return alpha;
		
	}

  }
