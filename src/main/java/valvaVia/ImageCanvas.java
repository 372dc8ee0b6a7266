package valvaVia;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 *
 * Canvas with an image. In fact, it's just a tranformed canvas (resized, zoomed, placed).
 * You can define a referential to locate the image in the canvas system (by default,
 * top left left corner is defined as (0,0), position is 1 unit for one pixel,
 * you can index pixels by their x and y coordinates.
 *
 * Standard operations:
 * - setObjectPosition
 * - getImage(),get() : BufferedImage 
 * - set(image) (from BufferedImage) : change the image
 * - setInterpolationType(ImageCanvas.TYPE_BILINEAR) : activate bilinear transformation
 */
public class ImageCanvas extends GraphicObject	
{
	/**
	 * Draws the image through an AffineTransformOp built from the referential's scale.
	 */
	private BufferedImage image;
	private Color backGroundColor;

	private boolean autoresize;
	private AffineTransformOp aff;
	private int interpolationtype;
	/**
	 * Fully opaque until setAlpha is called.
	 */
	private Composite composite = AlphaComposite.getInstance 
        (AlphaComposite.SRC_OVER);
	
	/** BufferedImage rendering algorithm */
    public static final int TYPE_NEAREST_NEIGHBOR    = 1;
    /**
     * The values 1 and 2 match AffineTransformOp's own constants, so interpolationtype is passed
     * to it directly.
     */
    public static final int TYPE_BILINEAR            = 2;
	
	public ImageCanvas(BufferedImage image)
	{
	    // This constructor defaults to nearest neighbour, while the no-argument constructor
	    // defaults to bilinear.
	    interpolationtype=	TYPE_NEAREST_NEIGHBOR;
	    setBackGroundColor(new	Color(0,0,0));
	    set(image);
	}
	
	/** default constructor, to set later */
    public ImageCanvas()
    {
        interpolationtype=TYPE_BILINEAR;
        setBackGroundColor(new Color(0,0,0));
	    image=null;
	    setPreferredSize(new Dimension(320,200));
        aff=new AffineTransformOp(new AffineTransform(referential.scalex,0,0,referential.scaley,0,0),interpolationtype);

	}
    
    public void set(BufferedImage image) 
    { this.image=image;
	  // A null image is accepted and gives a size of 0x0.
	  updateDimension();
	  aff=new AffineTransformOp(new AffineTransform(referential.scalex,0,0,referential.scaley,0,0),interpolationtype);
	  revalidate();
	  repaint();
    }
    
    /** gets the current image */
    public BufferedImage getImage() {
		return image;
	}

	/** gets the current image (alias for getImage()) */
	public BufferedImage get() {
		return image;
	}  
    
    /** Return the raw (integer) RGB of the current pixel.
	 * @param x x coordinate of the point (system coordinates)
	 * @param y y coordinate of the point (system coordinates)
	 * @return rgb value of the corresponding pixel.
    */
	public int getRGB(int x,int y)	{
		x=(int)canvas2ObjX(x);
		y=(int)canvas2ObjY(y);
	    // Points outside the image return 0. The image must not be null.
	    if (x< image.getWidth() && y< image.getHeight() 
	        && x>=0 && y>=0)
	       return image.getRGB(x,y);
	       else //pas de sortie
	    return 0;
	
	}
	/** Returns the pixel color.
	 * @param x x coordinate of the point (system coordinates)
	 * @param y y coordinate of the point (system coordinates)
	 * @return the color of the point
	 */
    public Color getColor(int x,int y)	{
		x=(int)canvas2ObjX(x);
		y=(int)canvas2ObjY(y);
	    if (x< image.getWidth() && y< image.getHeight() 
	        && x>=0 && y>=0)
	       return new Color((image.getRGB(x,y)));
	       else //pas de sortie
	    return null;  
	   
	}
    
    
    /**
	 * update propertys of the`image following referential
	 */
	public void updateReferential() {
				
		if (image!=	null)	{
			updateDimension();
		}
		// Unlike set and setInterpolationType, this transform also translates by posx, posy.
		aff	=	new	AffineTransformOp(new	
            AffineTransform(referential.scalex,0,0,
                referential.scaley,posx,posy),interpolationtype);
		super.updateReferential();
		revalidate();
		repaint();
	}
	
	/** change l'opacité de l'image */
	public void setAlpha(double alpha0) {
		alpha=alpha0;
		// AlphaComposite rejects values outside 0..1 with IllegalArgumentException.
		composite = AlphaComposite.getInstance 
		(AlphaComposite.SRC_OVER,(float) alpha);
		repaint();
	}
	
	
   
    public void paint(Graphics g)
    {   
		super.paint(g); 
        // We transform the image in function of alpha
        Graphics2D g2d = (Graphics2D) g;
		// The composite is set after super.paint, so it affects only the image.
		if (composite!=null)		
		g2d.setComposite(composite);
		
	    if (image!=null)
			g2d.drawImage(image,aff,0,0);
		
	}  
    
   public void setBackGroundColor(Color color)
   {
     backGroundColor=color;
     repaint();
   }  
	
	/** sets rendering type, TYPE_NEAREST_NEIGHBOR or TYPE_BILINEAR.
	 */
	public void setInterpolationType(int i) {
	interpolationtype=i;
	aff=new AffineTransformOp(new AffineTransform(referential.scalex,0,0,referential.scaley,0,0),interpolationtype);
	repaint();
	}
	
	public	int	getInterpolationType()	{
		return	interpolationtype;
	}
	
	public Dimension getImageDimension()	{
		if (image!=null)
			return new Dimension((int)	(referential.scalex*image.getWidth(this)),(int)(referential.scaley*image.getHeight(this)));
		else	return	new Dimension(0,0);
	}
	
	
	protected void updateDimension() {
		Dimension dim = getImageDimension(); 
		setPreferredSize(dim);
		// The size is set directly as well, so the component resizes without waiting for a layout
		// pass.
		setSize(dim);
	}
	
    
    
	}
