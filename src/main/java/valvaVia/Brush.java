package valvaVia;

/**
 * class that represents the contours of the pencil
 * class used by Karto application to draw (rectangles, circles ...)
 * In this application, we can have lines of different widths:
 * each line (all thick lines) is depicted with a circle whose
 * diameter is equal to the width of the line. This circle is
 * called "brush".
 * For project K4Topo we modify a little the brush since we
 * planted it takes account the altitude with which we work.
 */
class Brush {
	/** width of the pencil*/
	protected int epaisseur;
	
	/**
	 * The altitude of the brush.
	 */
	public float altitude;

    /**
	 * abscissa of the pixels of the edges of the brush
	 *to obtain the edges of the brush when it is placed
	 * on the center of place abscissa x,
     * look at the pixel n°i :  x+pinceauContourX[i]
	 * The edges are arranged in the table row by row
	 */
	public int[] pinceauContourX;
	/**
	 * ordinate of the pixels of edges of the brush
	 * to obtain the edges of the brush when it is placed
	 * If the brush is placed at the x center position, y,
	 * look at the pixel n°i : y+pinceauContourY[i]
	 * The edges are arranged in the table row by row
	 */
	public int[] pinceauContourY;

    /**
	 * abscissa of the pixels of the brush
	 * to obtain the pixels of the brush when it is placed
	 * at the center of place abscissa x,
     * look at the pixel n°i :  x+pinceauX[i]
	 * pixels are arranged in the table row by row.
	 */
	public int[] pinceauX;
	/**
	 * ordinate of the pixels of the brush
	 * to obtain the pixels of the brush when it is placed
	 * at the center x position, y,
	 * look at pixel n°i : y+pinceauY[i]
	 * pixels are arranged in the table row by row.
	 */
	public int[] pinceauY;
	
     /**
      * Bounds of the contour offsets relative to the center; setEpaisseur recomputes them.
      */
     private int maxx;
	private int minx;
	private int maxy;
	private int miny;

	/**
	 * constructor
	 * initialize with the default width, that is 1
	 */
	Brush() {
	
		// initialize the pencil with the default width of the appliction
		setEpaisseur(1);
		
		//Sets the altitude to -1e11 which means undefined
		altitude = LignesDeNiveaux.LINE_WITH_NO_ALTITUDE;
	}

	//Getters

	public int getXmax(){
		return maxx;
	}
	public int getYmax(){
		return maxy;
	}

	public int getXmin(){
		return minx;
	}
	public int getYmin(){
		return miny;
	}


	public int getEpaisseur() {
		return epaisseur;
	}

	//Setters
	
	/**
	 * change the pencil's size regarding the size passed in parameters
     * @param epaisseur the size of the pencil to select
	 */
	public void setEpaisseur(int epaisseur) {

		this.epaisseur = epaisseur;

		// The grid half-size r exceeds the radius, so the outer ring of the grid is always empty,
		// e.g. width 4 gives r=3 and a 7 x 7 grid.
		int r = epaisseur / 2 + 1;		// half size of the grid
		int er = epaisseur * epaisseur; 	// square diameter
		int taillePinceau = 2 * r + 1;
		int[] table1 = new int[taillePinceau * taillePinceau];
		int[] table2 = new int[taillePinceau * taillePinceau];
		int nb = 0;
		int nb0 = 0;
		for (int y = 0; y < taillePinceau; y++)
			for (int x = 0; x < taillePinceau; x++) {
				// Integer form of distance <= epaisseur/2: 4*d² <= epaisseur². Width 4 keeps the
				// 13 offsets with dx²+dy² <= 4; width 0 or 1 keeps only the center.
				if (4 * ((x - r) * (x - r) + (y - r) * (y - r)) <= er) {
					table1[x + y * taillePinceau] = 1;
					nb0++;
				} else
					table1[x + y * taillePinceau] = 0;
				table2[x + y * taillePinceau] = table1[x + y * taillePinceau];
			}
		// Contour calculation
		for (int y = 1; y < taillePinceau - 1; y++)
			for (int x = 1; x < taillePinceau - 1; x++) {
				// A pixel leaves the contour only when all eight neighbours are inside the brush,
				// e.g. for width 4 only the center drops, leaving 12 contour pixels.
				if ((table1[(x + 1) + y * taillePinceau] == 1) && 
				    (table1[(x - 1) + y * taillePinceau] == 1) && 
				    (table1[x + (y - 1) * taillePinceau] == 1) &&
				    (table1[x + (y + 1) * taillePinceau] == 1)		 && 
				    (table1[(x - 1) + (y - 1) * taillePinceau] == 1) &&
				    (table1[(x + 1) + (y - 1) * taillePinceau] == 1) && 
				    (table1[(x - 1) + (y + 1) * taillePinceau] == 1) &&
				    (table1[(x + 1) + (y + 1) * taillePinceau] == 1)) {
					table2[x + y * taillePinceau] = 0;
				}
			}
		// count the contour pixels
		int i = 0;
		// Counted first so that the contour arrays get their exact length.
		for (int y = 0; y < taillePinceau; y++)
			for (int x = 0; x < taillePinceau; x++) {
				if (table2[i] == 1)
					nb++;
				i++;
			}

		// The edge array
		pinceauContourX = new int[nb]; 
		pinceauContourY = new int[nb];

		//The brush table
		pinceauX = new int[nb0]; 
		pinceauY = new int[nb0];

        i             = 0;
		int k = 0;
		int l        = 0;
		// Same row-by-row scan as the counting pass, so k and l end at nb and nb0; offsets are
		// relative to the center (x - r, y - r).
		for (int y = 0; y < taillePinceau; y++)
			for (int x = 0; x < taillePinceau; x++) {
				if (table2[i] == 1) {
					pinceauContourX[k] = x - r;
					pinceauContourY[k++] = y - r;
				}
				if (table1[i] == 1) {
					
					pinceauX[l] = x - r; 
					pinceauY[l++] = y - r; 
				}
				i++;
			}


		
		// Starting at 0 makes the bounds always include the center.
		minx = 0;
		maxx = 0;
		miny = 0;
		maxy = 0;
		for(i=0;i< pinceauContourX.length; i++){
			minx= Math.min(minx, pinceauContourX[i] );
			maxx= Math.max(maxx, pinceauContourX[i] );
			miny= Math.min(miny, pinceauContourY[i] );
			maxy= Math.max(maxy, pinceauContourY[i] );
		}
	}
}
