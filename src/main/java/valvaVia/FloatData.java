package valvaVia;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Cette classe permet de manipuler sous forme 
 * tabulaire des valeurs float.
 *
 **/
public class FloatData{
    /**
     * Row-major grid: cell (x, y) lives at x + xmax * y, and the array length is xmax * ymax.
     */
    protected float[] data;
    protected int xmax;
    protected int ymax;
    /**
     * tableau contenant les ecouteurs de modification
     * des donnees
     **/
    Vector listeners;
    protected boolean inversedY;

    /**
     * Constructeur
     * @param xmax largeur des donnees
     * @param ymax hauteur des donnees
     **/
    public FloatData(int xmax, int ymax){
	inversedY = false;
	this.xmax = xmax;
	this.ymax = ymax;
	data = new float[this.xmax * this.ymax];
	listeners = new Vector();
    }

    /**
     * Reduit la surface des données d'un facteur
     * donné en x et en y
     **/
    public void reduire(float fx, float fy){
	// Crops rather than resamples: the top-left newXmax by newYmax block is kept, read from the
	// old array with its old width, so factors above 1 would index past it. Sizes truncate: 101 by
	// 0.5 gives 50. Listeners are not told.
	float[] saveData = getData();
	int oldXmax = xmax;
	int newXmax = (int) (xmax * fx);
	int newYmax = (int) (ymax * fy);
	data = new float[newXmax * newYmax];
	// The width must change before setValue, which indexes with the current xmax.
	xmax = newXmax;
  	ymax = newYmax;
	for(int x = 0; x < newXmax; x++){
	    for(int y = 0; y < newYmax; y++){
		setValue(x, y, saveData[x + (oldXmax * y)]);
	    }
	}
    }

    /**
     * Ajoute un ecouteur de modification des
     * donnees
     * @param  listener l'ecouteur a ajouter
     **/
    void addRegionListener(RegionListener listener){
	listeners.add(listener);
    }

    /**
     * Permet de supprimer un ecouteur
     * @param listener l'ecouteur a supprimer
     **/
    void removeRegionListener(RegionListener listener){
	listeners.remove(listener);
    }

    /**
     * Supprime tous les ecouteurs
     **/
    void clearListener(RegionListener listener){
	listeners.clear();
    }
    /**
     * Permet de specifier les donnees
     * @param data les donnees
     **/
    void setFloatData(float[] data){
	// No length check; the array must hold xmax * ymax values in the same row-major layout.
	this.data = data;
	notifyRegionChanged(0,0,xmax,ymax);
    }

    /**
     * Permet de prevenir les ecouteurs qu'il
     * y a eu un changemennt dans les donnees
     *
     * @param xmin_r abscisse de debut de la zone modifiee
     * @param ymin_r ordonnee de debut de la zone modifiee
     * @param xmax_r abscisse de fin de la zone modifiee
     * @param ymax_r ordonnee de fin de la zone modifiee
     **/
    public void notifyRegionChanged(int xmin_r, int ymin_r, int xmax_r, int ymax_r){
	// The Vector iterator is fail-fast, so a listener that adds or removes listeners during its
	// callback causes a ConcurrentModificationException.
	ListIterator it = listeners.listIterator();
	while(it.hasNext())
	    ((RegionListener) it.next()).regionChanged(xmin_r, ymin_r, xmax_r, ymax_r);
    }

    /**
     * Permet de prevenir que TOUT les donnees
     * ont ete modifiees
     **/
    public void notifyRegionChanged(){
	notifyRegionChanged(0,0,xmax,ymax);
    }


    protected void notifyResized(){
	ListIterator it = listeners.listIterator();
	while(it.hasNext())
	    ((RegionListener)it.next()).resized();
					
    }

    /**
     * Obteneur en coordonees cartesiennes
     * @param x coordonnee x absolue
     * @param y coordonnee y absolue
     **/
    public float getValue(int x, int y){
	return data[x + (xmax * y)];
    }
    
    /**
     * Modifeur en coordonees cartesiennes
     **/
    public void setValue(int x, int y, float value){
	data[x + (xmax * y)] = value;
    }


    public void resize(int newXmax, int newYmax){
	if(newXmax == xmax && newYmax == ymax)
	    return;
	// Overlapping top-left cells are kept and new cells start at 0; an unchanged size returns
	// early without the resized notification.
	float[] copy = new float[newXmax * newYmax];
	for(int x = 0; x < Math.min(newXmax,xmax); x++){
	    for(int y = 0; y < Math.min(newYmax,ymax); y++){
		copy[x + y * newXmax] = data[x + y * xmax];
	    }
	}
	xmax = newXmax;
	ymax = newYmax;
	data = copy;
	notifyResized();
    }
        
    /**
     * Accesseur a la largeur des donnees
     * @return la largeur des donnees
     **/
    public int getXMax(){
	return xmax;				  
    }

    /**
     * Accesseur a la hauteur des donnees
     * @return la hauteur des donnees
     **/
    public int getYMax(){
	
	return ymax;				   
    }
    
    /**
     * Accesseur aux donnees elle memes
     * @return les donnees
     **/
    public float[] getData(){
	
	return data;
    }

    public void read(DataInputStream dis) throws IOException{
	xmax = dis.readInt();
	ymax = dis.readInt();
	data = new float[xmax * ymax];
	// Values are read column by column, x outer, matching write, whereas the text form is row by
	// row. Listeners are not notified.
	for(int x = 0; x < xmax; x++){
	    for(int y = 0; y < ymax; y++){
		setValue(x,y, dis.readFloat());
	    }
	}
    }
     
    /**
     * Permet de lire les donnees sous forme texte
     **/
    public void read(BufferedReader br) throws IOException{
	//read xmax, ymax
	//create data
	//for line
	//for token
	//set value
	//next token
	//next line
 	String line;
	StringTokenizer st;
	String token;

	// Text form: a first line "xmax ymax", then one line per row holding xmax tokens; a short line
	// makes nextToken throw NoSuchElementException.
	line = br.readLine();
	st = new StringTokenizer(line);
	token = st.nextToken();
	xmax = Integer.parseInt(token);
	token = st.nextToken();
	ymax = Integer.parseInt(token);
	data = new float[xmax * ymax];

	for(int y = 0; y < ymax; y++){
	    line = br.readLine();
	    st = new StringTokenizer(line);
	    for(int x = 0;x < xmax; x++){
		token = st.nextToken();
		setValue(x,y, Float.parseFloat(token));
	    }
	}
    }
    /**
     * Permet d'avoir une represenation
     * ecrite dans un flux 
     **/	
    public void write(DataOutputStream ds) throws IOException{
	ds.writeInt(xmax);
	ds.writeInt(ymax);
	for(int x = 0; x < xmax; x++){
	    for(int y = 0; y < ymax; y++){
		ds.writeFloat(getValue(x,y));
	    }
	}
    }

      /**
     * Renvoie la valeur minimale de la donnee
     **/
    float getMin(){
	// Empty data gives 0 here but -1 from getMax.
	float min = 0;
	if(data.length > 0){
	    min = data[0];
	    for(int i = 0; i < data.length; i++){
		if(min > data[i]){
		    min = data[i];
		}
	    }
	    return min;
	}
	else{
	    return min;
	}
    }
    
	/**
     * Renvoie la valeur maximale de la donnee
     **/


    float getMax(){
	float max = -1;
	if(data.length > 0){
	    max = data[0];	
	    for(int i = 0; i < data.length; i++){
		if(max < data[i]){
		    max = data[i];
		}
	    }
		 
	    return max;
	}
	else{
	    return max;
	}
    }

    public void clearData(){
	for(int i=data.length-1;i>=0;i--)
	    data[i] = 0;
    }

    /**
     * Permet de savoir si les donnees sont inversees 
     * en Y ou pas.
     **/
    public boolean isInversed(){
	return inversedY;
    }

    /**
     * Permet d'inverser les donnees en Y
     **/
    public void inversionY(){
	float[] newData = new float[xmax * ymax];
	
	for(int y = 0; y < ymax; y++){
	    for(int x = 0; x < xmax; x++){
		// Row y moves to ymax - y - 1: with ymax 4, row 0 goes to 3 and row 3 to 0. Applying it
		// twice restores the order; listeners are not notified.
		newData[x+xmax*(ymax-y-1)] = getValue(x,y);
	    }
	}
	inversedY = !inversedY;
	data = newData; 
    }
    
    /**
     * Clone des donnees
     * @return un clone des donnees
     **/
    public Object clone(){
	FloatData c= new FloatData(xmax,ymax);
	for(int i =0;i<data.length; i++)
		c.data[i]= this.data[i];
	// The values are copied, but the same listener objects are registered on the clone, so they
	// hear from both instances.
	for(int i =0; i< listeners.size(); i++){
		c.listeners.add(listeners.elementAt(i));
	}
	c.inversedY= inversedY;
	return c;
    }
}
