package valvaVia;

import java.awt.Color;
import java.util.Collections;
import java.util.ListIterator;
import java.util.Vector;

/** <b>an object wich represent a sequence colors wich can be interpolate
 * this object contain a sequence of colors and can render a palette of colors.
 * this palette of colors can be represent an interpolation of this sequence of colors
 */
class InterpolatedPalette
{

    /**
     * While sorted is true, entries stay in ascending x, and equal x keep insertion order because
     * Collections.sort is stable. Direct field access or the getListIterator iterator bypasses
     * sorting and notifications.
     */
    protected Vector colors = new Vector();
protected Vector listeners = new Vector();
    /** this represent an element of the sequence
     * represent a color in a number wich can be position in the sequence
     */
    public class ColorElement implements Comparable
    {
        /** position of this color in the sequence */
        public double x;
        /** the color */
        public Color color;
        /** constructor
         * @param x the position of this color in the sequence
         * @param color the color
         */
        public ColorElement(double x,Color color)
        {
            this.x=x;
            this.color=color;
        }

        //must implement the interface Comparable
        //for sorted sequence
        /** method USED FOR THE SORTED SEQUENCE
         * return -1 if this element is before in position
         * in this sequence that other element
         * 0 if there the same position or 1 if
         * this element is after
         */
        public int compareTo(Object other)
        {
            if (this.x<((ColorElement)other).x) return -1;
            else if (this.x>((ColorElement)other).x) return 1;
            else return 0;
        }
    }
    
    protected boolean sorted = true;

    //methodes wich implement the listeners system
    //when a change occure, then notifies at the listeners that
    //this modification occure
    void addPaletteListener(InterpolatedPaletteListener l)
    {
        this.listeners.add(l);
    }
    //////////
    void removePaletteListener(InterpolatedPaletteListener l)
    {
        this.listeners.remove(l);
    }
    //////////
    protected void notifyColorAdded(int i)
    {
        // Vector iterators are fail-fast, so a listener that adds or removes listeners during a
        // notification causes ConcurrentModificationException.
        for (ListIterator iter = this.listeners.listIterator();iter.hasNext();)
        {
            ((InterpolatedPaletteListener)iter.next()).colorAdded(this,i);
        }
    }
    ///////////
    protected void notifyColorRemoved(int i)
    {
        for (ListIterator iter = this.listeners.listIterator();iter.hasNext();)
        {
            ((InterpolatedPaletteListener)iter.next()).colorRemoved(this,i);
        }
    }
    ///////////
    protected void notifyColorMoved(int i)
    {
        for (ListIterator iter = this.listeners.listIterator();iter.hasNext();)
        {
            ((InterpolatedPaletteListener)iter.next()).colorMoved(this,i);
        }
    }
    ///////////
    protected void notifyColorChanged(int i)
    {
        for (ListIterator iter = this.listeners.listIterator();iter.hasNext();)
        {
            ((InterpolatedPaletteListener)iter.next()).colorChanged(this,i);
        }
    }

    //constructor
    public InterpolatedPalette()
    {
    }

    /** indicates if the palette is sorted
     * @param value if the palette must be sorted
     */
    public void setSorted(boolean value)
    {
        this.sorted=value;
        // Turning sorting off keeps the current order; later additions go to the end.
        if (this.sorted) Collections.sort(this.colors);
    }
    /** returns if the palette is sorted
     * @return false if not
     */
    public boolean isSorted()
    {
        return this.sorted;
    }

    /** add a color at the sequence
     * @param x the position of this color in the sequence
     * @param color the color to add
     */
    public void addColor(double x, Color color)
    {
        ColorElement e;
        this.colors.add(e=new ColorElement(x,color));
        if (sorted) Collections.sort(this.colors);
        // indexOf matches by identity, since equals is not overridden, so this reports e's index
        // after sorting even beside an equal x and color.
        this.notifyColorAdded(this.colors.indexOf(e));
    }

    /** returns the number of color which are in the sequence <br>
     * @return the number of color
     */
    public int getNbColor()
    {
        return this.colors.size();
    }

    public ListIterator getListIterator()
    {
        return this.colors.listIterator();
    }

    /** remove a color from the sequence
     * @param i the index of the color to remove
     */
    public void removeColor(int i)
    {
        this.colors.remove(i);
        // The index is announced after removal, when it already names the next element; an
        // out-of-range index throws before any notice.
        this.notifyColorRemoved(i);
    }

    /** redurns a color from the sequence
     * @param i the index of the color
     */
    public Color getColor(int i)
    {
        return ((ColorElement)this.colors.elementAt(i)).color;
    }
    /** returns the x position of a color
     * @param i the index of the color
     */
    public double getPosition(int i)
    {
        return ((ColorElement)this.colors.elementAt(i)).x;
    }

    public void setColor(int i,Color color)
    {
        ((ColorElement)this.colors.elementAt(i)).color=color;
        this.notifyColorChanged(i);
    }

    double getMinPos()
    {
        // This is the smallest position only while sorted; an empty palette gives 0.
        if (this.colors.size()==0) return 0;
        else return ((ColorElement)this.colors.elementAt(0)).x;
    }
double getMaxPos()
    {
        if (this.colors.size()==0) return 0;
        else return ((ColorElement)this.colors.elementAt(this.colors.size()-1)).x;
    }
    
    public void setPosition(int i,double position)
    {
        ((ColorElement)this.colors.elementAt(i)).x=position;
        // Listeners get the index from before re-sorting; the element may then sit elsewhere.
        this.notifyColorMoved(i);
        if (sorted) Collections.sort(this.colors);
    }

    /** return a render of this palette which have a specified numbers of
     * colors and where the sequence is compressed between border positions
     * @param min the position of the firt color of the returned palette
     * @param max the position of the lat color of the returned palette
     * @param nb the number of colors requested
     */
    public Color[] renderPalette(double min,double max,int nb)
    {
        // Negative nb yields an empty array; an empty palette renders all black.
        Color[] ret=new Color[Math.max(nb,0)];
        ListIterator iter=this.colors.listIterator();
        if (!iter.hasNext())
        {
            for (int i=0;i<nb;i++) ret[i]=Color.black;
            return ret;
        }
        int i=0;
        // Positions run from min in steps of pas: min 0, max 10, nb 5 give 0, 2.5, 5, 7.5, 10.
        // With nb 1 the step divides by zero, but only ret[0] at min is filled.
        double x=min,pas=(max-min)/(nb-1);
        InterpolatedPalette.ColorElement e1,e2;
        e1=(InterpolatedPalette.ColorElement)iter.next();
        //the firsts colors are the first color in this palette
        //equals to its value
        for (;i<nb&&x<e1.x;i++,x+=pas) ret[i]=e1.color;
        // Assumes ascending x. Elements sharing a position skip the inner loop, so coeff never
        // divides by zero. Red at 0 and blue at 10 give (191,0,63) at x 2.5, truncated and opaque.
        // Positions past the last element take its color.
        while (iter.hasNext()&&i<nb)
        {
            e2=e1;
            e1=(InterpolatedPalette.ColorElement)iter.next();
            //is between the 2 colors in the sequence
            for (;i<nb&&x<e1.x;i++,x+=pas)
            {
                //coefficient of this position from1 and color2
                double coeff=(x-e2.x)/(e1.x-e2.x);
                //interpolate between the 2 colors
                ret[i]=new Color((int)(coeff*e1.color.getRed()+(1-coeff)*e2.color.getRed()),(int)(coeff*e1.color.getGreen()+(1-coeff)*e2.color.getGreen()),(int)(coeff*e1.color.getBlue()+(1-coeff)*e2.color.getBlue()));
            }
        }
        //then fill the rest of the array with the last color of this sequence
        for (;i<nb;i++,x+=pas) ret[i]=e1.color;
        return ret;
    }

}
