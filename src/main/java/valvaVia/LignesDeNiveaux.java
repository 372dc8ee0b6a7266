/*
 * Holds a raster of contour lines as floats in the inherited data array, indexed x + y*xmax. Four
 * negative sentinels mark empty cells, unnumbered line cells and temporary marks, and any other
 * value is the altitude of the line through that cell. Editing methods stamp the brush along
 * segments, flood-fill connected line cells with an altitude, number the lines a segment crosses
 * and erase small unnumbered fragments, while several thinning passes reduce strokes to
 * one-cell-wide lines. interpolation turns the numbered lines into an MNT: interpolationPas1
 * relaxes the free cells from coarse to fine with the line cells held fixed, then the result is
 * averaged or bilinearly resampled onto the output grid through the given Proj. The drawing and
 * thinning methods finish with notifyRegionChanged, and the long interpolation loops poll a
 * volatile stop flag and return null once stopInterpolation has set it.
 */
package valvaVia;

import java.awt.geom.Point2D;

import valvaVia.karto.math.Proj;

/**
 * Cells live in the inherited data array of size xmax*ymax, and cell (x,y) sits at x + y*xmax.
 */
public class LignesDeNiveaux  extends FloatData {
    /**
     * The sentinels lie far below any realistic altitude and are compared with exact float
     * equality. isAltitude rejects all four and treats every other value as a real altitude.
     */
    public static final float EMPTY=-1e12f;
    public static final float LINE_WITH_NO_ALTITUDE = -1e11f;
    public static final float TEMP = -1e10f;
    public static final float EXTREMITE = -1e13f;

    protected Brush brush = new Brush();

    private ProgressionDialog progressionDialog;
    /**
     * The interpolation loops poll this flag between rows and return null once it is set; volatile
     * makes a write from another thread visible to them.
     */
    private volatile boolean interpolationStopped;

    /**
     * Every cell starts EMPTY, and the brush starts at altitude 0 with thickness 1.
     */
    public LignesDeNiveaux(int lsx, int lsy){
	super(lsx, lsy);
	brush.altitude=0;
	setEpaisseur(1);

	for(int i=0;i<data.length;i++) data[i]=EMPTY;
    }
    public LignesDeNiveaux(){
	super(0, 0);
	brush.altitude=0;
	setEpaisseur(1);

	for(int i=0;i<data.length;i++) data[i] = EMPTY;
    }

    /**
     * A cell is a numbered line cell only if it holds none of the four sentinel values.
     */
    boolean isAltitude(float alti) {
	return alti != EMPTY && alti != LINE_WITH_NO_ALTITUDE &&
               alti != TEMP && alti != EXTREMITE;
    }

    /**
     * The first scan finds the first real altitude and uses it as the seed, and the second scan
     * continues from that index. If the grid holds no real altitude, the method returns 0. For
     * example, {EMPTY, 5, 3} gives 3.
     */
    float getMin() {
	float min = 0;
	int i;

	for(i=0;i<data.length;i++) {
	    if(isAltitude(data[i]))
		break;

	}

	if(i<data.length)
	    min = data[i];


	for(;i<data.length;i++)
	    if(isAltitude(data[i]))
		min = Math.min(min, data[i]);

	return min;
    }

    /**
     * Works like getMin, except that a grid with no real altitude returns -1.
     */
    float getMax() {
	float max = -1;
	int i;

	for(i=0;i<data.length;i++) {
	    if (isAltitude(data[i]))
		break;
	}

	if(i<data.length)
	    max = data[i];

	for(;i<data.length;i++)
	    if(isAltitude(data[i]))
		max = Math.max(max, data[i]);

	return max;
    }

    /**
     * Returns at once if the size is unchanged. Otherwise it copies the overlapping top-left
     * block, reading with the old stride xmax and writing with the new stride lsx; every other
     * cell becomes EMPTY. For example, going from 4x3 to 2x5 keeps the 2x3 block and leaves rows 3
     * and 4 empty.
     */
    public void resize(int lsx, int lsy) {
	if(lsx==xmax && lsy==ymax) return;

	float[] data1 = new float[lsx*lsy];

	for(int i=0;i<lsx*lsy;i++)
	    data1[i]=EMPTY;

	for(int i=0;i<Math.min(lsx, xmax);i++) {
	    for(int j=0;j<Math.min(lsy, ymax);j++) {
		data1[i+j*lsx] = data[i+j*xmax];
	    }
	}

	xmax=lsx;
	ymax=lsy;
	data = data1;
	notifyResized();
    }

    private int sqr(int a){return a*a;}

    public void setCurrentAltitude(float z) {
	brush.altitude=z;
    }

    public float getCurrentAltitude(){
	return brush.altitude;
    }

    public void setEpaisseur(int p) {
	brush.setEpaisseur(p);
    }

    public int getEpaisseur() {
	return brush.getEpaisseur();
    }

    /**
     * Stamps the brush's contour offsets around (xx,yy) at the current altitude. Each offset that
     * falls outside the grid is skipped on its own, so a stroke near the edge is clipped rather
     * than dropped.
     */
    protected void point2(int xx, int yy){
	for(int i=0;i<brush.pinceauContourX.length; i++){
	    if(xx+brush.pinceauContourX[i]<0 || xx+brush.pinceauContourX[i]>=xmax ||
	       yy+brush.pinceauContourY[i]<0 || yy+brush.pinceauContourY[i]>=ymax) continue;

	    data[xx+brush.pinceauContourX[i]+(yy+brush.pinceauContourY[i])*xmax]=brush.altitude;
	}
    }

    /**
     * Same as point2, but uses the brush's full offset set, pinceauX and pinceauY.
     */
    protected void point(int xx, int yy){
	for(int i=0;i<brush.pinceauX.length;i++) {
	    if(xx+brush.pinceauX[i]<0 || xx+brush.pinceauX[i]>=xmax ||
	       yy+brush.pinceauY[i]<0 || yy+brush.pinceauY[i]>=ymax) continue;

	    data[xx+brush.pinceauX[i]+(yy+brush.pinceauY[i])*xmax]=brush.altitude;
	}
    }

    /**
     * Draws a segment by stamping point2 along it, then stamps both endpoints with the full brush.
     * Horizontal and vertical segments get plain loops, and other slopes use an integer error term
     * along the longer axis.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
	int Dx = x2 - x1;
	int Dy = y2 - y1;

	if (Dy == 0)  // cas horizontal
	    if (Dx >= 0) {
		for (int xe = x1; xe <= x2; xe++)
		    point2(xe, y1);
	    }
	    else
		for (int xe = x2; xe <= x1; xe++)
		    point2(xe, y1);

	else if (Dx == 0) // cas vertical
	    if (Dy > 0) {
		for (int ye = y1; ye <= y2; ye++)
		    point2(x1, ye);
	    }
	    else
		for (int ye = y2; ye <= y1; ye++)
		    point2(x1, ye);
	else {
	    // dx and dy are twice the absolute deltas, so the error term stays an integer while
	    // starting from half a step.
	    int dx = Math.abs(Dx) << 1;
	    int dy = Math.abs(Dy) << 1;
	    // on balaye l'axe de plus grande dimension
	    if (dy <= dx) { // cas axe des x
		int x, y, xend;
		// Swaps the endpoints when needed so that y only ever increases. After the swap Dx may be
		// negative, so pas = |Dx|/Dx becomes the x step, either +1 or -1.
		if (Dy < 0) {
		    x = x2;
		    y = y2;
		    xend = x1;
		    Dx = -Dx;
		    Dy = -Dy;
		}
		else {
		    x = x1;
		    y = y1;
		    xend = x2;
		}
		int pas = ((dx >> 1) / Dx); // a voir si on peut avec Dx
		// xend is moved one step past the end so the loop test x != xend still plots the final
		// cell.
		xend = xend + pas;
		int d = (dx >> 1);
		// si d=0 une courte extension vers l'axe positif (gauche)
		// si d=dx-1 une courte exension vers l'axe negatif (droite)
		while (x != xend) {
		    point2(x, y);	//vers la droite et haut
		    x += pas;
		    d += dy;
		    // Example for (0,0) to (4,2): dx=8, dy=4, d starts at 4. The plotted cells are (0,0),
		    // (1,1), (2,1), (3,2) and (4,2), with y rising each time d reaches 8.
		    if (d >= dx) {
			y++;
			d -= dx;
		    }
		}
	    }
	    else { // axe des y
		int x, y, yend;
		// Mirror of the x-axis case: the endpoints are swapped so that x only increases, and pas
		// is the signed y step.
		if (Dx < 0) {
		    x = x2;
		    y = y2;
		    yend = y1;
		    Dx = -Dx;
		    Dy = -Dy;
		}
		else {
		    x = x1;
		    y = y1;
		    yend = y2;
		}
		int pas = ((dy >> 1) / Dy); // voir Dy ?
		yend = yend + pas;
		int d = (dy >> 1);
		while (y != yend) {	    //axe des y vers le bas
		    point2(x, y);
		    y += pas;
		    d += dx;
		    if (d >= dy) {
			x++;
			d -= dy;
		    }
		}
	    }
	}
	point(x1, y1);
	point(x2, y2);
	// The repainted box is the segment's bounding box widened by the brush extents plus one cell
	// on each side.
	notifyRegionChanged(Math.min(x1, x2)+brush.getXmin()-1, Math.min(y1, y2)+brush.getYmin()-1, Math.max(x1, x2)+brush.getXmax()+1, Math.max(y1, y2)+brush.getYmax()+1);
    }

    /**
     * Recolours the whole 8-connected region of cells that share the old value at (i,j). Nothing
     * happens when the cell is EMPTY or already holds that altitude. That guard also keeps the
     * recursion finite, because a filled cell can no longer match old.
     */
    public void setAltitude(int i, int j, float altitude, boolean update) {
	float old = getValue(i, j);

	if(old!=altitude && old!=EMPTY) {

	    setAltitudeDesVoisins(i, j, altitude, old);

	    if(update) notifyRegionChanged(0, 0, xmax, ymax);
	}
    }

    /**
     * Recursive 8-neighbour flood fill. It writes first and then recurses, so each cell changes
     * once and the fill stops at the grid edge or at any cell whose value differs from old.
     */
    private void setAltitudeDesVoisins(int i, int j, float altitude, float old) {
	if(i<0 || i>=xmax || j<0 || j>=ymax || getValue(i,j)!=old) return;

	setValue(i, j, altitude);

	for(int k=-1;k<=1;k++)
	    for(int l=-1;l<=1;l++)
		setAltitudeDesVoisins(i+k, j+l, altitude, old);
    }

    /**
     * Unlike setAltitude, this fills every non-empty cell connected to (i,j) whatever its current
     * value. A request to fill with EMPTY does nothing.
     */
    public void setAltitude2(int i, int j, float altitude, boolean update) {
	if(altitude==EMPTY) return;

	setAltitudeDesVoisins2(i, j, altitude);

	if(update) notifyRegionChanged(0, 0, xmax, ymax);
    }

    /**
     * The fill stops at EMPTY cells and at cells that already hold altitude; that second test is
     * what ends the recursion.
     */
    protected void setAltitudeDesVoisins2(int i, int j, float altitude) {
	if(i<0 || i>=xmax || j<0 || j>=ymax || getValue(i,j)==EMPTY || getValue(i,j)==altitude) return;

	setValue(i, j, altitude);

	for(int k=-1;k<=1;k++) {
	    for(int l=-1;l<=1;l++) {
		setAltitudeDesVoisins2(i+k, j+l, altitude);
	    }
	}
    }

    /**
     * No bounds check: x must be in [0,xmax) and y in [0,ymax), or the index lands on a
     * neighbouring row or outside the array.
     */
    public float getValue(float[] data, int x, int y) {
	return data[x+xmax*y];
    }

    public void setValue(float[] data, int x, int y, float alti) {
	data[x+xmax*y]=alti;
    }

    /**
     * Reads outside the grid return EMPTY, so the thinning tests see the frame as empty and keep a
     * line that runs along an edge.
     */
    public float getValuebord(float[] data, int x, int y) {
	if(x<0 || x>=xmax || y<0 || y>=ymax)
	    return EMPTY;
	return data[x+xmax*y];
    }

    /**
     * Works in place over the grid, one column at a time, so cells visited later see the EMPTY or
     * kept values already written for earlier columns.
     */
    public void thinning0() {
	int[] voisins = new int[9];

	for(int i=0;i<xmax;i++) {
	    for(int j=0;j<ymax;j++) {
		if(getValue(i, j)==EMPTY) {
		    setValue(i, j, EMPTY);
		    continue;
		}
		else {
		    // The neighbour flags go round the ring starting at (i+1,j), then (i+1,j-1), (i,j-1)
		    // and onward. Cells beyond the grid count as 0, and voisins[8] repeats voisins[0] to
		    // close the ring.
		    float valeur = EMPTY;
		    if(i+1==xmax || getValue(i+1, j)==EMPTY)
			voisins[0]=0;
		    else
			voisins[0]=1;
		    voisins[8]=voisins[0];
		    if(i+1==xmax || j==0 || getValue(i+1, j-1)==EMPTY)
			voisins[1]=0;
		    else
			voisins[1]=1;
		    if(j==0 || getValue(i, j-1)==EMPTY)
			voisins[2]=0;
		    else
			voisins[2]=1;
		    if(i==0 || j==0 || getValue(i-1, j-1)==EMPTY)
			voisins[3]=0;
		    else
			voisins[3]=1;
		    if(i==0 || getValue(i-1, j)==EMPTY)
			voisins[4]=0;
		    else
			voisins[4]=1;
		    if(i==0 || j+1==ymax || getValue(i-1, j+1)==EMPTY)
			voisins[5]=0;
		    else
			voisins[5]=1;
		    if(j+1==ymax || getValue(i, j+1)==EMPTY)
			voisins[6]=0;
		    else
			voisins[6]=1;
		    if(i+1==xmax || j+1==ymax || getValue(i+1, j+1)==EMPTY)
			voisins[7]=0;
		    else
			voisins[7]=1;
		    // A cell survives only if some diagonal neighbour is set while both orthogonal
		    // neighbours beside it are empty, because the sum then equals 1. Otherwise valeur
		    // stays EMPTY and the cell is erased.
		    if(voisins[1]+2*(voisins[0]+voisins[2])==1)
			valeur = getValue(i, j);
		    if(voisins[3]+2*(voisins[2]+voisins[4])==1)
			valeur = getValue(i, j);
		    if(voisins[5]+2*(voisins[6]+voisins[4])==1)
			valeur = getValue(i, j);
		    if(voisins[7]+2*(voisins[6]+voisins[8])==1)
			valeur = getValue(i, j);
		    int som = 0;
		    for(int k=1;k<9;k++) {
			som+=Math.abs(voisins[k]-voisins[k-1]);
		    }
		    // The cell becomes LINE_WITH_NO_ALTITUDE when it lacks a vertical or a horizontal
		    // neighbour and the ring has more than two set/unset changes.
		    if((voisins[2]+voisins[6])*(voisins[4]+voisins[8])==0 && som>2)
			valeur = LINE_WITH_NO_ALTITUDE;
		    setValue(i, j, valeur);
		}
	    }
	}
	notifyRegionChanged(0, 0, xmax, ymax);
    }

    /**
     * Counts empty-to-filled transitions around the 8-ring, starting from (i,j-1). A result of 1
     * means the filled neighbours form a single arc. No bounds check is made, so callers keep i
     * and j at least one cell inside the grid.
     */
    private int Z0(float[] data, int i, int j) {
	int nb = 0;
	if(getValue(data, i, j-1)==EMPTY && getValue(data, i-1, j-1)!=EMPTY)
	    nb++;
	if(getValue(data, i-1, j-1)==EMPTY && getValue(data, i-1, j)!=EMPTY)
	    nb++;
	if(getValue(data, i-1, j)==EMPTY && getValue(data, i-1, j+1)!=EMPTY)
	    nb++;
	if(getValue(data, i-1, j+1)==EMPTY && getValue(data, i, j+1)!=EMPTY)
	    nb++;
	if(getValue(data, i, j+1)==EMPTY && getValue(data, i+1, j+1)!=EMPTY)
	    nb++;
	if(getValue(data, i+1, j+1)==EMPTY && getValue(data, i+1, j)!=EMPTY)
           nb++;
	if(getValue(data, i+1, j)==EMPTY && getValue(data, i+1, j-1)!=EMPTY)
	    nb++;
	if(getValue(data, i+1, j-1)==EMPTY && getValue(data, i, j-1)!=EMPTY)
	    nb++;
	return nb;
    }

    /**
     * Counts the non-empty cells among the 8 neighbours, without bounds checks.
     */
    private int NZ(float[] data, int i, int j) {
	int nb = 0;

	if(getValue(data, i, j+1)!=EMPTY)
	    nb++;
	if(getValue(data, i-1, j+1)!=EMPTY)
	    nb++;
	if(getValue(data, i-1, j)!=EMPTY)
	    nb++;
	if(getValue(data, i-1, j-1)!=EMPTY)
	    nb++;
	if(getValue(data, i, j-1)!=EMPTY)
	    nb++;
	if(getValue(data, i+1, j-1)!=EMPTY)
	    nb++;
	if(getValue(data, i+1, j)!=EMPTY)
	    nb++;
	if(getValue(data, i+1, j+1)!=EMPTY)
	    nb++;
	return nb;
    }

    /**
     * Bordered variants: cells outside the grid count as empty.
     */
    private int Z0bord(float[] data, int i, int j) {
	int nb = 0;
	if(getValuebord(data, i, j-1)==EMPTY && getValuebord(data, i-1, j-1)!=EMPTY)
	    nb++;
	if(getValuebord(data, i-1, j-1)==EMPTY && getValuebord(data, i-1, j)!=EMPTY)
	    nb++;
	if(getValuebord(data, i-1, j)==EMPTY && getValuebord(data, i-1, j+1)!=EMPTY)
	    nb++;
	if(getValuebord(data, i-1, j+1)==EMPTY && getValuebord(data, i, j+1)!=EMPTY)
	    nb++;
	if(getValuebord(data, i, j+1)==EMPTY && getValuebord(data, i+1, j+1)!=EMPTY)
	    nb++;
	if(getValuebord(data, i+1, j+1)==EMPTY && getValuebord(data, i+1, j)!=EMPTY)
           nb++;
	if(getValuebord(data, i+1, j)==EMPTY && getValuebord(data, i+1, j-1)!=EMPTY)
	    nb++;
	if(getValuebord(data, i+1, j-1)==EMPTY && getValuebord(data, i, j-1)!=EMPTY)
	    nb++;
	return nb;
    }

    private int NZbord(float[] data, int i, int j) {
	int nb = 0;

	if(getValuebord(data, i, j+1)!=EMPTY)
	    nb++;
	if(getValuebord(data, i-1, j+1)!=EMPTY)
	    nb++;
	if(getValuebord(data, i-1, j)!=EMPTY)
	    nb++;
	if(getValuebord(data, i-1, j-1)!=EMPTY)
	    nb++;
	if(getValuebord(data, i, j-1)!=EMPTY)
	    nb++;
	if(getValuebord(data, i+1, j-1)!=EMPTY)
	    nb++;
	if(getValuebord(data, i+1, j)!=EMPTY)
	    nb++;
	if(getValuebord(data, i+1, j+1)!=EMPTY)
	    nb++;
	return nb;
    }

    /**
     * One thinning pass. It reads only the snapshot data0 and writes erasures into data, so every
     * test in a pass sees the same state. It returns whether any non-empty cell was erased.
     */
    private boolean thin(float[] data, float[] data0) {
	boolean continuer = false;

	for(int i=0;i<2;i++)
	    for(int j=0;j<ymax;j++) {
	    int  n = NZbord(data0, i, j);	    //condition 1

	    // A cell is erased when it has 2 to 6 filled neighbours (so it is neither an end point nor
	    // buried), exactly one filled arc, and neither of the two neighbour-based exceptions
	    // holds. Those exceptions look at the arc counts of (i,j-1) and (i-1,j), to keep lines two
	    // cells wide from vanishing.
	    if(2<=n && n<=6)
		if(Z0bord(data0, i, j)==1)    //condition 2
		    if(!(getValuebord(data0, i, j-1)!=EMPTY && getValuebord(data0, i-1, j)!=EMPTY && getValuebord(data0, i+1, j)!=EMPTY && Z0bord(data0, i, j-1)==1))  //condition 3
			if(!(getValuebord(data0, i, j+1)!=EMPTY && getValuebord(data0, i-1, j)!=EMPTY && getValuebord(data0, i, j-1)!=EMPTY && Z0bord(data0, i-1, j)==1)) { //condition 4
			    setValue(data, i, j, EMPTY);
			    // Border cells are tested even when empty, so this check keeps an already empty
			    // cell from counting as progress.
			    if(getValue(data0, i, j)!=EMPTY)
			    continuer = true;
			}
	    }

	for(int i=xmax-1;i<xmax;i++)
	    for(int j=0;j<ymax;j++) {
		int  n = NZbord(data0, i, j);	    //condition 1

		if(2<=n && n<=6)
		    if(Z0bord(data0, i, j)==1)    //condition 2
			if(!(getValuebord(data0, i, j-1)!=EMPTY && getValuebord(data0, i-1, j)!=EMPTY && getValuebord(data0, i+1, j)!=EMPTY && Z0bord(data0, i, j-1)==1))  //condition 3
			    if(!(getValuebord(data0, i, j+1)!=EMPTY && getValuebord(data0, i-1, j)!=EMPTY && getValuebord(data0, i, j-1)!=EMPTY && Z0bord(data0, i-1, j)==1)) { //condition 4
				setValue(data, i, j, EMPTY);
				if(getValue(data0, i, j)!=EMPTY)
				    continuer = true;
			    }
	    }

	for(int i=0;i<xmax;i++)
	    for(int j=0;j<2;j++) {
		int  n = NZbord(data0, i, j);	    //condition 1

		if(2<=n && n<=6)
		    if(Z0bord(data0, i, j)==1)    //condition 2
			if(!(getValuebord(data0, i, j-1)!=EMPTY && getValuebord(data0, i-1, j)!=EMPTY && getValuebord(data0, i+1, j)!=EMPTY && Z0bord(data0, i, j-1)==1))  //condition 3
			    if(!(getValuebord(data0, i, j+1)!=EMPTY && getValuebord(data0, i-1, j)!=EMPTY && getValuebord(data0, i, j-1)!=EMPTY && Z0bord(data0, i-1, j)==1)) { //condition 4
				setValue(data, i, j, EMPTY);
				    if(getValue(data0, i, j)!=EMPTY)
					continuer = true;
			    }
	    }

	for(int i=0;i<xmax;i++)
	    for(int j=ymax-1;j<ymax;j++) {
		int  n = NZbord(data0, i, j);	    //condition 1

		if(2<=n && n<=6)
		    if(Z0bord(data0, i, j)==1)    //condition 2
			if(!(getValuebord(data0, i, j-1)!=EMPTY && getValuebord(data0, i-1, j)!=EMPTY && getValuebord(data0, i+1, j)!=EMPTY && Z0bord(data0, i, j-1)==1))  //condition 3
			    if(!(getValuebord(data0, i, j+1)!=EMPTY && getValuebord(data0, i-1, j)!=EMPTY && getValuebord(data0, i, j-1)!=EMPTY && Z0bord(data0, i-1, j)==1)) {//condition 4
				setValue(data, i, j, EMPTY);
				if(getValue(data0, i, j)!=EMPTY)
				    continuer = true;
			    }
	    }

	// le reste
	for(int i=2;i<xmax-1;i++)
	    for(int j=2;j<ymax-1;j++) {
		if(getValue(data0, i, j)==EMPTY)
		    continue;
		int  n = NZ(data0, i, j);	    //condition 1

		if(2<=n && n<=6)
		    if(Z0(data0, i, j)==1)    //condition 2
			if(!(getValue(data0, i, j-1)!=EMPTY && getValue(data0, i-1, j)!=EMPTY && getValue(data0, i+1, j)!=EMPTY && Z0(data0, i, j-1)==1))  //condition 3
			    if(!(getValue(data0, i, j+1)!=EMPTY && getValue(data0, i-1, j)!=EMPTY && getValue(data0, i, j-1)!=EMPTY && Z0(data0, i-1, j)==1)) {//condition 4
				continuer = true;
				setValue(data, i, j, EMPTY);
			    }
	    }

	return continuer;
    }

    /**
     * The mask is row-major, 3x3, centred on (x,y). A 0 requires a false cell, a 1 requires a true
     * cell, and any other value (-1) is ignored. No bounds check is made, so x and y must be
     * interior.
     */
    boolean maskHit(boolean[] data0, int x, int y, int[] mask) {
	boolean r=true;

	for(int j=0;j<3;j++) {
	    for(int i=0;i<3;i++) {
		if(mask[i+3*j]==0) {
		    r=r && !data0[(x+i-1)+(y+j-1)*xmax];
		}
		if(mask[i+3*j]==1) {
		    r=r && data0[(x+i-1)+(y+j-1)*xmax];
		}
	    }
	}
	return r;
    }

    /**
     * Copies data0 into data over the interior and clears the cells whose neighbourhood matches
     * the mask. Border rows and columns of data are never written. It returns true if a set cell
     * was cleared.
     */
    private boolean thin2(boolean[] data, boolean[] data0, int[] mask) {
	boolean continuer = false;

	for(int i=1;i<xmax-1;i++)
	    for(int j=1;j<ymax-1;j++) {
		if(maskHit(data0, i, j, mask)) {
		    data[i+j*xmax] = false;
		    if(data0[i+j*xmax]) {
			    continuer = true;
		    }
		}
		else data[i+j*xmax] = data0[i+j*xmax];


	    }
	return continuer;
    }

    public void thinning2() {
	// Masks, in row-major order: mask0 clears a cell with row y-1 empty and row y+1 full; mask1
	// does so for column x+1 empty and column x-1 full; mask2 for row y-1 full and row y+1 empty;
	// mask3 for column x-1 empty and column x+1 full.
	int[] mask0 = new int[] {0, 0, 0, -1, 1, -1, 1, 1, 1};
	int[] mask1 = new int[] {1, -1, 0, 1, 1, 0, 1, -1, 0};
	int[] mask2 = new int[] {1, 1, 1, -1, 1, -1, 0, 0, 0};
	int[] mask3 = new int[] {0, -1, 1, 0, 1, 1, 0, -1, 1};

	boolean continuer=true;
	boolean[] data0 = new boolean[xmax*ymax];
	boolean[] data = new boolean[xmax*ymax];
	for(int i=0;i<xmax*ymax;i++) {
	    data[i] = this.data[i]!=EMPTY;
	}

	while(continuer) {
	    // les quatre passes sont toujours executees
	    boolean c0 = thin2(data0, data, mask0);
	    boolean c1 = thin2(data, data0, mask1);
	    boolean c2 = thin2(data0, data, mask2);
	    boolean c3 = thin2(data, data0, mask3);
	    continuer = c0 || c1 || c2 || c3;
	}

	for(int i=0;i<xmax*ymax;i++) {
		// Only erased cells are overwritten. Kept cells keep their original float value, including
		// any altitude.
		if(!data[i]) this.data[i] = EMPTY;
	    }

	notifyRegionChanged(0, 0, xmax, ymax);
    }

  public void thinning() {
      float[] data0 = new float[xmax*ymax];
      for(int i=0;i<xmax*ymax;i++)
	  data0[i] = data[i];

      // thin writes into data using the data0 snapshot. On progress the loop copies data into
      // data0, so the next pass reads the new state. The swap that follows exchanges two arrays
      // with equal contents, which leaves the field data pointing at a different array than before
      // thinning.
      while(thin(data, data0)) {
	  for(int i=0;i<xmax*ymax;i++)
	      data0[i] = data[i];
	  float[] tmp = data;
	  data=data0;
	  data0=tmp;
      }

      thinningAffinage();
      notifyRegionChanged(0, 0, xmax, ymax);
  }

  /**
   * Clears a cell whose (i+1,j) and (i,j+1) neighbours are both filled, which breaks 2x2 clumps
   * into a staircase. For example, with (0,0), (1,0) and (0,1) filled, (0,0) is cleared. thinB,
   * thinC and thinD test the other three corner pairs.
   */
  boolean thinA(float[] data, float[] data0) {
      boolean continuer=false;

      for(int j=0;j<ymax;j++)
	  for(int i=0;i<xmax;i++) {
	      if(getValue(data0, i, j)!=EMPTY && getValuebord(data0, i+1, j)!=EMPTY && getValuebord(data0, i, j+1)!=EMPTY) {
		  setValue(data, i, j, EMPTY);
		  continuer = true;
	      }
	  }

      return continuer;
  }

  boolean thinB(float[] data, float[] data0) {
      boolean continuer=false;

      for(int j=0;j<ymax;j++)
	  for(int i=0;i<xmax;i++) {
	      if(getValue(data0, i, j)!=EMPTY && getValuebord(data0, i-1, j)!=EMPTY && getValuebord(data0, i, j+1)!=EMPTY) {
		  setValue(data, i, j, EMPTY);
		  continuer = true;
	      }
	  }

      return continuer;
  }

  boolean thinC(float[] data, float[] data0) {
      boolean continuer=false;

      for(int j=0;j<ymax;j++)
	  for(int i=0;i<xmax;i++) {
	      if(getValue(data0, i, j)!=EMPTY && getValuebord(data0, i+1, j)!=EMPTY && getValuebord(data0, i, j-1)!=EMPTY) {
		  setValue(data, i, j, EMPTY);
		  continuer = true;
	      }
	  }

      return continuer;
  }

  boolean thinD(float[] data, float[] data0) {
      boolean continuer=false;

      for(int j=0;j<ymax;j++)
	  for(int i=0;i<xmax;i++) {
	      if(getValue(data0, i, j)!=EMPTY && getValuebord(data0, i-1, j)!=EMPTY && getValuebord(data0, i, j-1)!=EMPTY) {
		  setValue(data, i, j, EMPTY);
		  continuer = true;
	      }
	  }

      return continuer;
  }

  public void thinningAffinage() {
      float[] data0 = new float[xmax*ymax];
      for(int i=0;i<xmax*ymax;i++)
	  data0[i] = data[i];

      boolean continuer = true;

      // Each pass works on a fresh copy of the grid. Because || short-circuits, thinB, thinC and
      // thinD run in a round only when every earlier pass in that round cleared nothing. The loop
      // ends after a round in which all four passes clear nothing.
      while(continuer) {
	  continuer = thinA(data, data0);
	  for(int i=0;i<xmax*ymax;i++)
	      data0[i] = data[i];
	  continuer = continuer||thinB(data, data0);
	  for(int i=0;i<xmax*ymax;i++)
	      data0[i] = data[i];
	  continuer = continuer||thinC(data, data0);
	  for(int i=0;i<xmax*ymax;i++)
	      data0[i] = data[i];
	  continuer = continuer||thinD(data, data0);
	  for(int i=0;i<xmax*ymax;i++)
	      data0[i] = data[i];
      }

      notifyRegionChanged(0, 0, xmax, ymax);
  }

  /**
   * Numbers the contours crossed by the segment. The first line gets alti, the next alti+dif, and
   * so on; alti=100 and dif=10 give 100, 110, 120. The walk stops at the first cell holding a
   * different altitude. A segment of no length crosses nothing.
   */
  public void setAltitudeOnLine(int x1, int y1, int x2, int y2, float alti, float dif) {
      int D = x2-x1,      E = y2-y1;
      int y, ye, xe;
      if (D==0 && E==0)
          return;

      // In the x-major case, D/(2*D) is 0 for any nonzero D, so ye starts at y1. The rounded row
      // of column xx is ((xx-x1)*2E + D)/(2D) + y1. For (0,0) to (4,2) this gives rows 0, 1, 1, 2,
      // 2.
      if(Math.abs(D)>Math.abs(E)) {
        ye = (D/(2*D))+y1;
        int sy = (D>0)?1:-1;

        for(int xx = x1;xx!=x2+sy;xx+=sy) {
	     int y2l = (((xx-x1)*2*E+D)/(2*D))+y1;
	     // When the row changes, the cell at the old row is also marked. This makes the path
	     // 4-connected, so it cannot slip diagonally between the cells of a thin line.
	     if(y2l != ye) {
	         // The first walk resets every line the path touches to unnumbered, flooding the whole
	         // connected line. EMPTY cells are left alone by setAltitude.
	         setAltitude(xx, ye, LINE_WITH_NO_ALTITUDE, false);
	     }
	     ye=y2l;
	     setAltitude(xx, ye, LINE_WITH_NO_ALTITUDE, false);
        }

        y = (D/(2*D))+y1;
        // Starting one step below alti means the first unnumbered line met gets alti itself.
        float alti0 = alti-dif;
        for(int xx = x1;xx!=x2+sy;xx+=sy) {
	     int y2l = (((xx-x1)*2*E+D)/(2*D))+y1;
	     if(y2l != y) {
	        // Meeting an unnumbered line moves the count up and floods that line. A cell already
	        // equal to alti0 belongs to the line just numbered, for example a line two cells
	        // thick, and the walk goes on. An early return skips the final notifyRegionChanged.
	        if(getValue(xx, y)==LINE_WITH_NO_ALTITUDE)
	            alti0+=dif;
	        else if(getValue(xx, y)!=EMPTY && getValue(xx, y)!=alti0)
		    return;
	        setAltitude(xx, y, alti0, false);
	     }
	     y=y2l;

	     if(getValue(xx, y)==LINE_WITH_NO_ALTITUDE)
	         alti0+=dif;
	     else if(getValue(xx, y)!=EMPTY && getValue(xx, y)!=alti0)
                 return;
	     setAltitude(xx, y, alti0, false);
        }
     }

     // In the y-major case, the second walk reuses the names: y holds the column and xx the row.
     if(Math.abs(D)<=Math.abs(E)) {
        xe = (E/(2*E))+x1;
        int sx = (E>0)?1:-1;

        for(int yy = y1;yy!=y2+sx;yy+=sx) {
	     int x2l = (((yy-y1)*2*D+E)/(2*E))+x1;
	     if(x2l != xe) {
	         setAltitude(xe, yy, LINE_WITH_NO_ALTITUDE, false);
	     }
	     xe=x2l;
	     setAltitude(xe, yy, LINE_WITH_NO_ALTITUDE, false);
        }

        y = (E/(2*E))+x1;
        float alti0 = alti-dif;
        for(int xx = y1;xx!=y2+sx;xx+=sx) {
	     int y2l = (((xx-y1)*2*D+E)/(2*E))+x1;
	     if(y2l != y) {
	            if(getValue(y, xx)==LINE_WITH_NO_ALTITUDE)
		        alti0+=dif;
		    else if(getValue(y, xx)!=EMPTY && getValue(y, xx)!=alti0)
			return;
	            setAltitude(y, xx, alti0, false);
	     }
	     y=y2l;

	     if(getValue(y, xx)==LINE_WITH_NO_ALTITUDE)
		 alti0+=dif;
	     else if(getValue(y, xx)!=EMPTY && getValue(y, xx)!=alti0)
	         return;
	     setAltitude(y, xx, alti0, false);
        }
     }

     notifyRegionChanged(0, 0, xmax, ymax);
  }

  /**
   * Erases each unnumbered cell that has no unnumbered 8-neighbour. Only interior cells are
   * examined, so cells on the outer frame are kept.
   */
  public void clearPointsIsoles() {
      boolean suppr;
      for(int i=1;i<xmax-1;i++) {
	  for(int j=1;j<ymax-1;j++) {
	      if(getValue(i, j)==LINE_WITH_NO_ALTITUDE) {
		  suppr=true;
		  for(int k=-1;k<=1;k++) {
		      for(int l=-1;l<=1;l++) {
			  if(k!=0 || l!=0)
			      if(getValue(i+k, j+l)==LINE_WITH_NO_ALTITUDE)
				  suppr=false;
		      }
		  }
		  if(suppr) {
		      setValue(i, j, EMPTY);
		  }
	      }
	  }
      }

      notifyRegionChanged(0, 0, xmax, ymax);
  }

  boolean inside(int x, int y) {
      return (x<xmax && x >=0 && y<ymax && y>=0);
  }

    /**
     * v is the altitude found. distv is its Euclidean distance in cells from the start, or -1 when
     * the ray left the grid without finding one.
     */
    private class AltitudeTrouvee {
	public float v, distv;
    }

    /**
     * Casts a ray from (x,y) in direction (D,E) and returns the first real altitude, using the
     * same rounding and 4-connected corner check as setAltitudeOnLine. A start cell that already
     * holds an altitude returns it at distance 0.
     */
    public AltitudeTrouvee interpoleDirection(int x, int y, int D, int E) {
	AltitudeTrouvee trouvee = new AltitudeTrouvee();
	trouvee.distv = -1;

	float valeur = getValue(x, y);

	if(isAltitude(valeur)) {
	    trouvee.distv = 0;
	    trouvee.v = valeur;
	    return trouvee;
	}

	if(Math.abs(D)>Math.abs(E)) {
	    int xx, yy, ye = yy = y;
	    int sy = (D>0)?1:-1;

	    for(xx = x;inside(xx, yy);xx+=sy, yy = (((xx-x)*2*E+D)/(2*D))+y) {
		// peut etre deborde
		if(yy!=ye) {
		    float alti0 =getValue(xx, ye);

		    if(isAltitude(alti0)) {
			trouvee.v=alti0;
			trouvee.distv = (float) Math.sqrt((xx-x)*(xx-x)+(ye-y)*(ye-y));
			return trouvee;
		    }
		}

		ye=yy;
		float alti0 =getValue(xx, yy);

		if(isAltitude(alti0)) {
		    trouvee.v=alti0;
		    trouvee.distv = (float) Math.sqrt((xx-x)*(xx-x)+(yy-y)*(yy-y));
		    return trouvee;
		}
	    }
	}

	if(Math.abs(D)<=Math.abs(E)) {
	    int xx, yy, xe = xx = x;
	    int sx = (E>0)?1:-1;

	    for(yy = y;inside(xx,yy);yy+=sx, xx = (((yy-y)*2*D+E)/(2*E))+x) {
		// peut etre deborde
		if(xx!=xe) {
		    float alti0 =getValue(xe, yy);
		    if(isAltitude(alti0)) {
			trouvee.v=alti0;
			trouvee.distv = (float) Math.sqrt((xe-x)*(xe-x)+(yy-y)*(yy-y));
			return trouvee;
		    }
		}
		xe=xx;

		float alti0 =getValue(xx, yy);

		if(isAltitude(alti0)) {
		    trouvee.v=alti0;
			    trouvee.distv = (float) Math.sqrt((xx-x)*(xx-x)+(yy-y)*(yy-y));
		    return trouvee;
		}
	    }
	}

	return trouvee;
    }

    /**
     * Casts rays along both directions of each of s axes. For s=2, (int)(cos(PI/2)*100000) is 0,
     * so the axes are exactly horizontal and vertical. Large integer components keep the rounding
     * in interpoleDirection close to the true slope.
     */
    public float interpolePoint(int x, int y) {
	float valeur = getValue(x, y);

	if(isAltitude(valeur)) {
	    return valeur;
	}

	float altitude = EMPTY;
	float d = 1e31f;
	float distmin = 1e31f;
	int nb = -1;
	int nbmax=0;
	int s = 2;

	for(int i=0;i<s;i++) {
	    int a = (int) (Math.cos(Math.PI*i/s)*100000);
	    int b = (int) (Math.sin(Math.PI*i/s)*100000);
	    AltitudeTrouvee trouvee1, trouvee2;
	    float alti;

	    trouvee1 = interpoleDirection(x, y, a, b);
	    trouvee2 = interpoleDirection(x, y, -a, -b);

	    if(trouvee1.distv>=0 && trouvee2.distv>=0) {
		// Inverse-distance blend: the nearer side weighs more. For example, 100 at distance 1 and
		// 200 at distance 3 give k=0.25, alti=125 and d=4.
		float k = (trouvee1.distv/(trouvee2.distv+trouvee1.distv));
		d = trouvee2.distv + trouvee1.distv;
		nb = 2;
		alti = (1-k)*trouvee1.v + k*trouvee2.v;
	    }
	    else if(trouvee1.distv>=0) {
		alti = trouvee1.v;
		nb = 1;
		d = trouvee1.distv;
	    }
	    else if(trouvee2.distv>=0) {
		alti = trouvee2.v;
		nb = 1;
		d = trouvee2.distv;
	    }
	    else {
		alti = -1;
		nb = 0;
	    }

	    // An axis with altitudes on both sides wins over a one-sided one; among equals, the smallest
	    // distance d is kept. If no axis finds an altitude, the result is EMPTY.
	    if((nb>nbmax) || (nb==nbmax && d<distmin)) {
		distmin = d;
		nbmax = nb;
		altitude = alti;
	    }
	}

	return altitude;
    }

    // interuption de la derniere interpolation
    public void stopInterpolation() {interpolationStopped=true;}

    public void setProgressionDialog(ProgressionDialog progressionDialog) {
	    System.out.println("GFE progression LignesDeNiveau");
		this.progressionDialog = progressionDialog;
	}

    /**
     * Falls back to standard output when no dialog is attached.
     */
    public void progressionPrintln(String s) {
		if (progressionDialog==null) System.out.println(s);
		else progressionDialog.setText(s);
	}

    /*
     * algorithme qui s'apparente à un multigrilles. Le calcul se fait sur un nuage
     * de point rasterisée a différente résolution. La dernière est 1x1.
     */

    public MNT interpolation(int nbiter, float residu,  Proj Lambert, double x0, double y0, double dxe, int xemax, double dye, int yemax) {
      // The flag is reset so that a stop requested during an earlier run does not cancel this one.
      interpolationStopped=false;

      MNT mnt;
      double[] proj  = Lambert.getProj();
      double[] proj0 = new double[4];

      // Builds a 2x2 matrix from entries 0, 1, 3 and 4 of getProj(), with its columns scaled by
      // the output cell sizes. proj1 is that matrix times its transpose.
      proj0[0] = proj[0]*dxe;
      proj0[1] = proj[1]*dye;
      proj0[2] = proj[3]*dxe;
      proj0[3] = proj[4]*dye;
      double[] proj1 = new double[4];

      proj1[0] = proj0[0]*proj0[0] + proj0[1]*proj0[1];
      proj1[1] = proj0[0]*proj0[2] + proj0[1]*proj0[3];
      proj1[2] = proj0[2]*proj0[0] + proj0[3]*proj0[1];
      proj1[3] = proj0[2]*proj0[2] + proj0[3]*proj0[3];

      double a,b,c,delta,alpha;

      a = 1.;
      b = -proj1[0]-proj1[3];
      c = proj1[0]*proj1[3] - proj1[1]*proj1[2];

      delta = b*b-4*a*c;

      // alpha is the smaller root of λ² - trace·λ + det = 0, so sqrt(alpha) is the smallest
      // singular value of the scaled matrix. When delta is negative, the real part trace/2 is used
      // instead.
      if(delta>=0)  alpha = .5*(-b - Math.sqrt(delta))/a;
      else alpha = -.5*b/a;

      // This branch is chosen when sqrt(alpha) is at least about 1.416. For example, diag(3,3)
      // gives alpha=9 and floor(3/1.414*0.999)=2, so source pixels are averaged into output cells.
      // diag(1,1) gives 0 and takes the bilinear branch.
      if (alpha >= 0 && (int) Math.floor(Math.sqrt(alpha)/Math.sqrt(2.)*.999)>=1) {
          MNT mnt1;
          MNT mnti = new MNT(xemax, yemax, (float) x0, (float) y0, (float) dxe, (float) dye);
          mnti.clearData();
          int[] n = new int[xemax*yemax];	// nb de points dans le pixel

          mnt1 = interpolationPas1(nbiter, residu, this);

          double xx0, yy0;
          // Shifting the origin by half a cell makes output cell ie cover [x0+(ie-0.5)dxe,
          // x0+(ie+0.5)dxe), so x0 and y0 are cell centres.
          xx0 = x0-dxe/2.;
          yy0 = y0-dye/2.;

          for(int j=0;j<getYMax();j++) {
              if (interpolationStopped) return null;
              for(int i=0;i<getXMax();i++) {
                  Point2D.Double p = Lambert.pixels2Lambert(i,j);
                  // Each source pixel goes to the output cell that contains its pixels2Lambert
                  // position. Its altitude is summed there and counted in n.
                  int ie = (int)((p.x-xx0)/dxe);
                  int je = (int)((p.y-yy0)/dye);
                  if(ie >=0 && ie<xemax && je>=0 && je<yemax) {
                      float alti = mnt1.getValue(i,j);
                      mnti.setValue(ie, je, mnti.getValue(ie, je)+ alti);
                      n[ie+je*xemax]++;
                  }
              }
          }

          for(int j=0;j<mnti.getYMax();j++) {
              if (interpolationStopped) return null;
              for(int i=0;i<mnti.getXMax();i++) {
                  // Cells that received at least one source pixel become the mean. The others keep
                  // the value set by clearData.
                  if(n[i+j*xemax]!=0)
                      mnti.setValue(i, j, mnti.getValue(i, j)/n[i+j*xemax]);
              }
          }
          mnt=mnti;
      }
      else {
          /* cas d'un pas fin sur peu de points */
          MNT mnt1 = interpolationPas1(nbiter, residu, this);
          if (mnt1 == null) return null;
          float[] data = mnt1.getData();
          float valmin = data[0];

          // valmin, the lowest interpolated altitude, fills the output cells whose centres project
          // outside the source grid.
          for(int i=0;i< mnt1.getYMax()*mnt1.getXMax();i++)
              if(data[i]< valmin) valmin = data[i];

          mnt = new MNT(xemax, yemax, (float) x0, (float) y0, (float) dxe, (float) dye);

          for(int j=0;j<mnt.getYMax();j++) {
              if (interpolationStopped) return null;
              for(int i=0;i<mnt.getXMax();i++) {
                  // les points ne tombent pas forcement au centre des pixels d'ou un ajustement
                  double x = Lambert.projX(x0+i*dxe, y0+j*dye);
                  double y = Lambert.projY(x0+i*dxe, y0+j*dye);
                  int is = (int) x;
                  int js = (int) y;

                  x -= is;
                  y -= js;
                  // Bilinear weights come from the fractional part. For example, x=3.25 and y=7.5
                  // give 0.5*(0.75*v(3,7)+0.25*v(4,7)) + 0.5*(0.75*v(3,8)+0.25*v(4,8)).
                  if(is>=0 && js>=0 && is< mnt1.getXMax()-1 && js< mnt1.getYMax()-1) {
                        mnt.setValue(i, j, (float) ((1-y)*((1-x)*mnt1.getValue(is, js)+x*mnt1.getValue(is+1, js)) +
                                                    y*((1-x)*mnt1.getValue(is, js+1)+x*mnt1.getValue(is+1, js+1))));
                  }

                  else if(is>=0 && js>=0 && is< mnt1.getXMax() && js< mnt1.getYMax()) {
                        // In the last source row or column, the +1 neighbour is clamped onto the
                        // cell itself, so the formula still reads inside mnt1.
                        int minx=Math.max(Math.min(is,mnt1.getXMax()-1),0),
                                maxx=Math.max(Math.min(is+1,mnt1.getXMax()-1),0),
                                miny=Math.max(Math.min(js,mnt1.getYMax()-1),0),
                                maxy=Math.max(Math.min(js+1,mnt1.getYMax()-1),0);
                        mnt.setValue(i, j, (float) ((1-y)*((1-x)*mnt1.getValue(minx, miny)+x*mnt1.getValue(maxx, miny)) +
                                                    y*((1-x)*mnt1.getValue(minx, maxy)+x*mnt1.getValue(maxx, maxy))));
                  }

                  else {
                          mnt.setValue(i, j, valmin);

                  }
              }
          }
      }

      mnt.lissage();
      mnt.inversionY();
      return mnt;
  }

  /**
   * Solves for a smooth surface through the known cells, working from a coarse lattice of spacing
   * lg down to lg=1. Free cells start at 0. Each level's result is spread to the finer lattice and
   * serves as its starting guess.
   */
  private MNT interpolationPas1(int nbiter, float epsilon, LignesDeNiveaux lignesDeNiveaux) {
      int xemax = lignesDeNiveaux.xmax;
      int yemax = lignesDeNiveaux.ymax;
      float[] alti = lignesDeNiveaux.data;

      MNT mnt1 =  new MNT(xemax, yemax);
      float[] mnti = mnt1.getData();
      float[] mnti0 = new float[xemax*yemax];
      float s, max;

      for(int i=0;i<xemax*yemax;i++) {
	  if(alti[i]!=EMPTY && alti[i]!=LINE_WITH_NO_ALTITUDE)
	      mnti[i] = alti[i];
	  else {
	      mnti[i] = 0;
	  }
      }

      int lg;
      float c,c1;
      c = .2125f;
      c1 = (1-4*c);

      // Example of the starting spacing: with min(xemax,yemax)=500, ceil(log2 500)=9 and 9/2=4.5,
      // giving lg=4, then 2, then 1. With 1000 the levels are 5, 2, 1. A 1-cell grid still runs
      // once with lg=1.
      for(lg = Math.max((int) (Math.ceil(Math.log(Math.min(xemax,yemax))/Math.log(2))/2.), 1);lg>=1;lg /= 2) {
	  int i0=0,n;

	  // Here i is the row and j the column. Each lattice cell takes the mean of the known
	  // altitudes in the lg x lg block it starts.
	  for (int i=0; i < yemax; i+=lg) {
	      if(interpolationStopped) return null;
	      for (int j=0; j<xemax; j+=lg) {
		  n=0;
		  s=0;
		  for (int k=0; k<lg; k++)
		      for (int l=0; l<lg; l++) {
			  if(j+l<xemax&&i+k<yemax && alti[j+l+(i+k)*xemax]!=EMPTY && alti[j+l+(i+k)*xemax]!=LINE_WITH_NO_ALTITUDE) {
			      s+=alti[j+l+(i+k)*xemax];
			      n++;
			  }
		      }
		  // mnti0 marks fixed cells with their block mean and free cells with EMPTY, at the
		  // block's lattice cell, where the relaxation reads it.
		  i0 = j+i*xemax;
		  if(n==0) {
		      mnti0[i0]=EMPTY;
		  }

		  else
		      mnti[i0] = mnti0[i0]=s/n;
	      }
	  }

	  max=1e8f;
	  // Runs at most nbiter sweeps and stops once the residual is at most epsilon. max starts
	  // large so the check at iter 0 always runs.
	  for (int iter=0; iter<nbiter && max>epsilon; iter++) {
	      // In-place relaxation on the interior lattice: a free cell becomes 0.15 of itself plus
	      // 0.2125 of each of its four neighbours at distance lg. The weights sum to 1. Fixed
	      // cells are never changed.
	      for (int i=lg; i< yemax-lg; i+=lg) {
		  if(interpolationStopped) return null;
		  i0 = lg+i*xemax;

		  for (int j=lg; j< xemax-lg; j+=lg) {
		      if(mnti0[i0]==EMPTY)
			  mnti[i0] = c1*mnti[i0] +
			      c*(mnti[i0+lg] +
				 mnti[i0-lg] +
				 mnti[i0+lg*xemax] +
				 mnti[i0-lg*xemax]);

		      i0+=lg;
		  }
	      }

	      // The left lattice column copies its right neighbour, so the border has zero slope
	      // across it. The three loops after this do the same for the right column, the top row
	      // and the bottom row.
	      for (int j=lg,i=lg*xemax;j< yemax-lg;j+=lg,i+=lg*xemax) {
		  if(mnti0[i]==EMPTY) {
		       mnti[i] = mnti[i+lg];
		  }
	      }

	      // This is the index of the last lattice column. For xemax=10 and lg=4 it is 9-(9%4)=8.
	      i0=lg*xemax+xemax-1-(xemax-1)%lg;
	       for (int i=lg;i< yemax-lg;i+=lg) {
		   if(mnti0[i0]==EMPTY)
		       mnti[i0] = mnti[i0-lg];
		   i0+=lg*xemax;
	       }

	       i0=lg;
	       for (int j=lg;j< xemax-lg;j+=lg) {
		   if(mnti0[i0]==EMPTY)
		       mnti[i0] = mnti[i0+lg*xemax];
		   i0+=lg;
	       }

	       i0=(yemax-1-(yemax-1)%lg)*xemax+lg;
	       for (int j=lg;j< xemax-lg;j+=lg) {
		   if(mnti0[i0]==EMPTY)
		       mnti[i0] = mnti[i0-lg*xemax];
		   i0+=lg;
	       }

	       /* coins, when free */
	       if(mnti0[0]==EMPTY)
		   mnti[0]=(mnti[lg]+mnti[xemax*lg])/2;
	       if(mnti0[xemax-1-(xemax-1)%lg]==EMPTY)
		   mnti[xemax-1-(xemax-1)%lg] = (mnti[xemax-1-(xemax-1)%lg-lg]+
				     mnti[xemax-1-(xemax-1)%lg+lg*xemax])/2;
	       if(mnti0[(yemax-1-(yemax-1)%lg)*xemax]==EMPTY)
		   mnti[(yemax-1-(yemax-1)%lg)*xemax] = (mnti[(yemax-1-(yemax-1)%lg)*xemax+lg]+
					     mnti[(yemax-1-(yemax-1)%lg)*xemax-lg*xemax])/2;
	       if(mnti0[(yemax-1-(yemax-1)%lg)*xemax+xemax-1-(xemax-1)%lg]==EMPTY)
		   mnti[(yemax-1-(yemax-1)%lg)*xemax+xemax-1-(xemax-1)%lg] =
		   (mnti[(yemax-1-(yemax-1)%lg)*xemax+xemax-1-(xemax-1)%lg-lg]+
		    mnti[(yemax-1-(yemax-1)%lg)*xemax+xemax-1-(xemax-1)%lg-lg*xemax])/2;

	       // The residual, the largest |sum of four neighbours - 4*centre| over free interior
	       // cells, is recomputed only every 15 sweeps. Between those sweeps the loop test keeps
	       // using the last value.
	       if(iter%15==0 ) {
		   max=0;
		   for (int i=lg;i< yemax-lg;i+=lg) {
		       if(interpolationStopped) return null;
		       i0 = lg+i*xemax;
		       for (int j=lg;j< xemax-lg;j+=lg) {
			   if(mnti0[i0]==EMPTY) {

			       s = Math.abs(mnti[i0+lg]+mnti[i0-lg]+mnti[i0+lg*xemax]+mnti[i0-lg*xemax]-4f*mnti[i0]);
			       max = Math.max(s, max);
			   }
			   i0+=lg;
		       }
		   }
                   progressionPrintln(ResourceManager.get("resolution")+"="+lg+"   "+ResourceManager.get("iter")+"="+iter+" "+ResourceManager.get("residu")+"="+max);
	       }

	  }

	  // Before moving to a finer level, the cells at offset lg/2 get the mean of the lattice
	  // neighbours on each side, and the centre of each square gets the mean of its four corners.
	  // Past the far edge the value is copied.
	  if (lg != 1) {
	      int demi = lg / 2;
	      for(int i=0;i<yemax;i+=lg) {
		  if(interpolationStopped) return null;
		  for(int j=0;j<xemax;j+=lg) {
		      if(j+lg<xemax) {
			  mnti[j+demi+i*xemax] = (mnti[j+i*xemax]+mnti[j+lg+i*xemax])/2;
		      }
		      else if(j+demi<xemax) {
			  mnti[j+demi+i*xemax] = mnti[j+i*xemax];
		      }

		      if(i+lg<yemax) {
			  mnti[j+(i+demi)*xemax] = (mnti[j+i*xemax]+mnti[j+(i+lg)*xemax])/2;
		      }
		      else if(i+demi<yemax) {
			  mnti[j+(i+demi)*xemax] = mnti[j+i*xemax];
		      }

		      if(j+lg<xemax && i+lg<yemax) {
		      mnti[j+demi+(i+demi)*xemax] = (mnti[j+i*xemax]+
						 mnti[j+(i+lg)*xemax]+
						 mnti[j+lg+i*xemax]+
						 mnti[j+lg+(i+lg)*xemax])/4;
		      }
		      else if(j+demi<xemax && i+demi<yemax) {
			      mnti[j+demi+(i+demi)*xemax] = mnti[j+i*xemax];
		      }
		  }
	      }

	  }
      }

      return mnt1;
    }

    /**
     * Averages the known altitudes of each reduit x reduit block into one cell, leaving blocks
     * with none EMPTY. The size rounds up; for example, xmax=10 and reduit=4 give 3 columns, the
     * last covering columns 8 and 9.
     */
    private LignesDeNiveaux reduit(int reduit) {
	int xreduit = (xmax+reduit-1)/reduit;
	int yreduit = (ymax+reduit-1)/reduit;

	LignesDeNiveaux reduite = new LignesDeNiveaux(xreduit, yreduit);

	for(int i=0;i<xreduit;i++)
	    for(int j=0;j<yreduit;j++)
	    {
		int nb=0;
		float s=0;

		for(int k=0;k<reduit && reduit*i+k<xmax;k++)
		    for(int l=0;l<reduit && reduit*j+l<ymax;l++) {
			float alti = getValue(reduit*i+k, reduit*j+l);

			if(alti!=EMPTY && alti!=LINE_WITH_NO_ALTITUDE) {
			    s+=alti;
			    nb++;
			}
		    }

		if(nb!=0)
		    reduite.setValue(i, j, s/nb);
		else
		    reduite.setValue(i, j, EMPTY);
	    }
	return reduite;
    }

    /**
     * Marks the whole connected region sharing this cell's value as TEMP through setAltitude.
     * EMPTY cells are left unchanged.
     */
    protected void combleTrou(int x, int y, float rds) {
	if(getValue(x, y) == EMPTY) return;

	setAltitude(x, y, TEMP, false);
    }

    /**
     * Only diagonal neighbours are counted, since i*j!=0. An empty cell, or one without exactly
     * one diagonal neighbour of its altitude, returns an empty array.
     */
    protected float[] directionALExtremite(int x, int y) {
	int n=0, nx=0, ny=0, nxm=0, nym=0;
	float alti = getValue(x, y);
	float[] r = new float[2];

	if(alti == EMPTY) return new float[0];

	for(int i=-1;i<=1;i++)
	    for(int j=-1;j<=1;j++) {
		if(i*j!=0 && getValue(x+i, y+j)==alti) {
		    n++;
		    nx=i;
		    ny=j;
		}
	    }

	if(n!=1) return new float[0];

	// position cumulee le long de la ligne et nombre de pas
	int px=nx;
	int py=ny;
	int nb=1;

	for(int k=0;k<5;k++) {
	    n=0;
	    for(int i=-1;i<=1;i++)
		for(int j=-1;j<=1;j++) {
		    // For diagonal offsets, the conditions i!=-nx and j!=-ny leave only (nx,ny), so the
		    // walk goes straight on for at most five more cells and stops at the first gap.
		    if(i*j!=0 && i!=-nx && j!=-ny && getValue(x+i+px, y+j+py)==alti) {
			n++;
			nxm=i;
			nym=j;
		    }
		}
	    if(n!=1) break;
	    nx=nxm;
	    ny=nym;
	    px+=nx;
	    py+=ny;
	    nb++;
	}

	// The result is the mean step. For example, a first step of (1,1) followed by two more gives
	// px=py=3, nb=3 and r=(1,1).
	r[0] = (float) px/nb;
	r[1] = (float) py/nb;

	return r;
    }

    public void clearPointsIsoles(int imax) {
	for(int i=0;i<xmax;i++) {
	    for(int j=0;j<ymax;j++) {
		if(getValue(i, j)==LINE_WITH_NO_ALTITUDE) {
		    // Marks the cell's 8-connected unnumbered component as TEMP and counts it. Marked
		    // cells are no longer LINE_WITH_NO_ALTITUDE, so a component is counted only once. A
		    // component with fewer than imax cells is erased by flooding its TEMP cells to EMPTY;
		    // with imax=5, three cells go and seven stay.
		    int n=marqueEtCompte(i, j, TEMP, LINE_WITH_NO_ALTITUDE);
		    if(n<imax) {
			setAltitude(i, j, EMPTY, false);
		    }
		}
	    }
	}

	// The components that survived are still TEMP and are turned back into unnumbered line cells.
	for(int i=0;i<xmax;i++) {
	    for(int j=0;j<ymax;j++) {
		if(getValue(i, j) == TEMP)
		    setAltitude(i, j, LINE_WITH_NO_ALTITUDE, false);
	    }
	}

	notifyRegionChanged();
    }

    /**
     * Changes val to marque over the 8-connected region and returns how many cells changed. Each
     * cell is marked before recursing, so it is counted once; this requires marque != val.
     */
    protected int marqueEtCompte(int x, int y, float marque, float val) {
	int n=0;

        if(x<0 || x>=xmax || y<0 || y>= ymax || getValue(x, y)!= val)
	    return 0;

	setValue(x, y, marque);
	n++;

	for(int i=-1;i<=1;i++) {
	    for(int j=-1;j<=1;j++) {
		n+=marqueEtCompte(x+i, y+j, marque, val);
	    }
	}

	return n;
    }

    /**
     * Returns the live brush, so changing it affects later drawing.
     */
    public Brush getBrush() {
        return brush;
    }

    public void setBrush(Brush brush) {
        this.brush = brush;
    }

    public int[] extremiteLaPlusProcheDeLaLigne(int x, int y) {
	float c;
	int n=0;

	// An index that falls outside the flat array makes getValue throw, and the catch turns that
	// into null.
	try {
	    c = getValue(x, y);
	    int i,j;

	    n=0;
	    for(i=-1;i<=1;i++)
		for(j=-1;j<=1;j++) {
		    if(i!=0 || j!=0) {
			if(getValuebord(data, x+i, y+j)==c) {
			    n++;
			}
		    }
		}
	} catch(ArrayIndexOutOfBoundsException e) {
	    return null;
	}

	// A cell with at most one neighbour of its own value is already an end of its line and is
	// returned as is.
	if(n<=1) return new int[] {x, y};

	// Searches square rings of radius 1 to 19. The first ring that holds an end point of value c
	// wins, whether or not that end is connected to the starting cell.
	for(int rds = 1;rds < 20;rds++) {
	    int[] r;

	    if((r =  chercheExtremite(x, y, c, rds))!=null)
		return r;
	}

	return null;
    }

    /**
     * Scans the ring at Chebyshev distance rds in this order: top row left to right, right column
     * downward, bottom row right to left, left column upward. Each of the 8*rds cells is visited
     * once, and the first cell of value c with exactly one like neighbour is returned.
     */
    private int[] chercheExtremite(int x, int y, float c, int rds) {
	int i,j,n;

	j=-rds;
	for(i=-rds;i<=rds;i++) {
	    if(getValuebord(data, x+i, y+j)==c) {
		n=0;
		for(int k=-1;k<=1;k++)
		    for(int l=-1;l<=1;l++) {
			if(k!=0 || l!=0) {
			    if(getValuebord(data, x+i+k, y+j+l)==c) {
				n++;
			    }
			}
		    }

		if(n==1)
		    return new int[]{x+i, y+j};
	    }
	}

	i=rds;
	for(j=-rds+1;j<=rds;j++)
	    if(getValuebord(data, x+i, y+j)==c) {
		n=0;
		for(int k=-1;k<=1;k++)
		    for(int l=-1;l<=1;l++) {
			if(k!=0 || l!=0) {
			    if(getValuebord(data, x+i+k, y+j+l)==c) {
				n++;
			    }
			}
		    }

		if(n==1)
		    return new int[]{x+i, y+j};
	    }

	j=rds;
	for(i=rds-1;i>=-rds;i--)
	    if(getValuebord(data, x+i, y+j)==c) {
		n=0;
		for(int k=-1;k<=1;k++)
		    for(int l=-1;l<=1;l++) {
			if(k!=0 || l!=0) {
			    if(getValuebord(data, x+i+k, y+j+l)==c) {
				n++;
			    }
			}
		    }

		if(n==1)
		    return new int[]{x+i, y+j};
	    }

	i=-rds;
	for(j=rds-1;j>-rds;j--)
	    if(getValuebord(data, x+i, y+j)==c) {
		n=0;
		for(int k=-1;k<=1;k++)
		    for(int l=-1;l<=1;l++) {
			if(k!=0 || l!=0) {
			    if(getValuebord(data, x+i+k, y+j+l)==c) {
				n++;
			    }
			}
		    }

		if(n==1)
		    return new int[]{x+i, y+j};
	    }

	return null;
    }
}
