/*
 * Raster view of contour lines: a fixed dimX by dimY FloatData grid where line cells hold 1 and
 * all others EMPTY. The mask constructor also sets nearest-neighbour drawing, black for 1 and a
 * fully transparent color for EMPTY. setData resamples a LignesDeNiveaux grid of any size into
 * this fixed grid, and updateReferential sizes the component to the grid times the referential
 * scale.
 */
package valvaVia;

import java.awt.Color;
import java.awt.Dimension;

public class Lignes extends FloatDataViewer {
    
    private int dimX, dimY;
	
    /**
     * Only allocates the grid; unlike the mask constructor, no palette, interpolation or special
     * color is set.
     */
    public Lignes(int xMax, int yMax) {
		dimX = xMax; dimY = yMax;
		floatData = new FloatData(dimX,dimY);
    }
    
      /**
       * Builds a mask: cells holding either no-data value, EMPTY or LINE_WITH_NO_ALTITUDE, become EMPTY, and every
       * other cell becomes 1.
       */
      public Lignes(FloatData dr) {
      dimX = dr.getXMax(); dimY = dr.getYMax();
       
	  floatData =  new FloatData(dimX,dimY);
	  FloatData d = new FloatData(dimX,dimY);
	  for (int i = 0; i < dimY; i++)
	   	 for (int j = 0 ; j < dimX; j++)
			if ((dr.getValue(j,i) == LignesDeNiveaux.EMPTY)|
				(dr.getValue(j,i) == LignesDeNiveaux.LINE_WITH_NO_ALTITUDE)) 
				d.setValue(j,i,LignesDeNiveaux.EMPTY);
		    else 
			d.setValue(j,i,1); 
	  setFloatData(d);
	  // Nearest neighbour keeps cells at exactly 1 or EMPTY instead of blending them.
	  setInterpolationType(TYPE_NEAREST_NEIGHBOR);
      InterpolatedPalette palette = new InterpolatedPalette();

	  palette.addColor(1.0,new Color(0f,0f,0f,1f));
	  setPalette(palette);
	  setReservedColorsNumber(1);
	  // EMPTY is drawn in a reserved color with zero alpha, so only the black lines show.
	  setSpecialColor(0,LignesDeNiveaux.EMPTY,new Color(0.1f,0.1f,0.1f,0f));

    }

	/**
	 * The grid is cleared to EMPTY first because only line cells are written. Source cells are
	 * mapped by integer scaling: with dimX 100 and xmax 400, column 250 lands at 250*100/400 = 62,
	 * and several source cells can write 1 to the same target cell.
	 */
	public void setData(LignesDeNiveaux lignes) {
		FloatData d = new FloatData(dimX,dimY); 
		for (int i = 0; i < dimY; i++)
			 for (int j = 0 ; j < dimX; j++)
			 	d.setValue(j,i,LignesDeNiveaux.EMPTY); 
		int xmax = lignes.getXMax();
		int ymax = lignes.getYMax();
	  	for (int i = 0; i < ymax; i++)
	   	 	for (int j = 0 ; j < xmax; j++)
			if  ((lignes.getValue(j,i) != LignesDeNiveaux.EMPTY)&
				 (lignes.getValue(j,i) != LignesDeNiveaux.LINE_WITH_NO_ALTITUDE)) 
				 	d.setValue(j*dimX/xmax,i*dimY/ymax,1);
	    setFloatData(d);		
	}
	
    public void updateReferential() {
	    // Example: dimX 200 at scalex 1.5 gives a 300-pixel-wide component.
	    Dimension d = new Dimension((int)(dimX*referential.scalex),(int)(dimY*referential.scaley));
	    setPreferredSize(d);
	    setSize(d);
	    super.updateReferential();
    }
}
