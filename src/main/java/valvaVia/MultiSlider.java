/*
 * Swing panel showing a horizontal scale from min to max with ticks and number captions, on which
 * the user places, drags and deletes pentagon markers, each holding a double value.
 * componentResized computes the left and right margins and places the caption JLabels.
 * val2ScreenCoords and screen2ValCoords convert between values and pixels using those margins, and
 * paint uses them to draw ticks and markers. Mouse handlers find markers by hit-testing the
 * pentagon shape, then change the list through addMarker, moveMarker and removeMarker, and every
 * such change is reported to the registered MultiSliderListener objects.
 */
package valvaVia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

public class MultiSlider extends JPanel implements MouseListener, MouseMotionListener, ComponentListener {
    
    //--- Color definitions
    public static final double mul = 1.2;
    public static final double mul3 = 1.12;
    public static final double mul2 = 0.66;
    
    /**
     * Marker values as Double objects, kept ascending while marksSorted is true. Marker numbers
     * given to listeners are indices into this vector.
     */
    protected Vector markers;
    protected boolean marksSorted;
    /**
     * MultiSliderListener instances, called in the order they were added.
     */
    protected Vector listeners;
    protected ChangeEvent changeEvent;
    
    /**
     * Pentagon outline of a marker relative to its tip at (0,0): the tip points up at the scale,
     * and the body is 8 pixels wide and reaches 11 pixels down.
     */
    protected int[] xp, yp;
    /**
     * selected is the index of the marker being dragged, highlight the one under the mouse; -1
     * means none.
     */
    protected int selected;
    protected int highlight;
    /**
     * c is the background captured in the constructor. c1, c2 and c3 are its channels scaled by
     * mul, mul2 and mul3 and capped at 255, so a grey of 200 gives 240, 132 and 224. c1 draws the
     * lit upper-left marker edges, c2 the shaded lower-right edges, and c3 fills the highlighted
     * marker.
     */
    protected Color c, c1, c2, c3;
    /**
     * setInterval only accepts max greater than min, so the divisions by max-min in the coordinate
     * mappings never divide by zero.
     */
    double min, max;
    int width;
    int height;
    int labelsHeight;
    /**
     * deltay1 is the top of the tick area and deltay2 the y of the marker tips just below the
     * ticks. Both are set in paint when a labelled tick is drawn and read by insideMarker, so
     * hit-testing follows the last painted layout.
     */
    int deltay1, deltay2;
    int gradHeight1, gradHeight2, gradHeight3;
    /**
     * Pixel margins that let the first and last captions fit, recomputed in componentResized.
     */
    int spaceLeft, spaceRight;
    Font font;
    DecimalFormat format;
    /**
     * When true, dragging a marker out of the panel deletes it (see mouseExited).
     */
    boolean RemoveWhenDragOut;
    
    /**
     * The preferred height is the marker depth plus 2, the major tick height and the caption row:
     * 11+2+6+labelsHeight with the defaults set here.
     */
    public MultiSlider () {
        Object o = UIManager.getDefaults().get("Label.font");
        if (o instanceof Font) {
            font = (Font) o;
        } else {
            // Falls back to the first installed font when the look and feel supplies no label
            // font.
            font = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()[0];
        }
        // At most one fraction digit and no trailing zero, so 2.0 shows as "2" and 0.5 as "0.5".
        format = new DecimalFormat("#.#");
        labelsHeight = (new JLabel("0,123.456.789")).getPreferredSize().height;
        
        markers   = new Vector ();
        listeners = new Vector ();
        changeEvent = new ChangeEvent (this);
        
        setSorted(true);
        // Minor, medium and major tick heights; these must be set before the preferred size below
        // reads gradHeight3.
        setGradutationHeight(3, 3, 6);
        spaceLeft = 0;
        spaceRight = 0;
        
        xp=new int[5];
        yp=new int[5];
        xp[0] =  0;  yp[0] = 0;
        xp[1] = -4;  yp[1] = 4;
        xp[2] = -4;  yp[2] = 11;
        xp[3] =  4;  yp[3] = 11;
        xp[4] =  4;  yp[4] = 4;
        setPreferredSize(new Dimension(100, yp[2]+2+gradHeight3+labelsHeight));
        setMinimumSize(new Dimension(1, yp[2]+2+gradHeight3+labelsHeight));
        selected=-1;
        highlight=-1;
        addMouseListener(this);
        addMouseMotionListener(this);
        addComponentListener(this);
        // No layout manager, so the caption labels keep the bounds componentResized gives them.
        setLayout(null);
        
        c = getBackground();
        c1 = new Color(Math.min((int)(c.getRed()*mul), 255),
                Math.min((int)(c.getGreen()*mul), 255),
                Math.min((int)(c.getBlue()*mul), 255));
        
        int red2 = (int)(c.getRed()*mul2);
        if (red2>255) red2 = 255;
        int green2 = (int)(c.getGreen()*mul2);
        if (green2>255) green2 = 255;
        int blue2 = (int)(c.getBlue()*mul2);
        if (blue2>255) blue2 = 255;
        c2 = new Color(red2, green2, blue2);
        
        int red3 = (int)(c.getRed()*mul3);
        if (red3>255) red3 = 255;
        int green3 = (int)(c.getGreen()*mul3);
        if (green3>255) green3 = 255;
        int blue3 = (int)(c.getBlue()*mul3);
        if (blue3>255) blue3 = 255;
        c3 = new Color(red3, green3, blue3);
        
        min = 0;
        max = 1;
        deltay1 = 0;
        deltay2 = 0;
        RemoveWhenDragOut = true;
    }
    
    void addMultiSliderListener(MultiSliderListener pl) {
        listeners.add(pl);
    }
    
    void removeMultiSliderListener(MultiSliderListener pl) {
        listeners.remove(pl);
    }
    
    void clearListener(MultiSliderListener pl) {
        listeners.clear();
    }
    
    /**
     * Each notify method calls the matching callback on every listener in registration order,
     * passing this slider and the marker index.
     */
    protected void notifyMarkerAdded(int pos) {
        for (ListIterator i=listeners.listIterator(); i.hasNext();) {
            MultiSliderListener pl = (MultiSliderListener) i.next();
            pl.markerAdded(this, pos);
        }
    }
    
    protected void notifyMarkerRemoved(int pos) {
        for (ListIterator i=listeners.listIterator(); i.hasNext();) {
            MultiSliderListener pl = (MultiSliderListener) i.next();
            pl.markerRemoved(this, pos);
        }
    }
    
    protected void notifyMarkerMoved(int pos) {
        for (ListIterator i=listeners.listIterator(); i.hasNext();) {
            MultiSliderListener pl = (MultiSliderListener) i.next();
            pl.markerMoved(this, pos);
        }
    }
    
    protected void notifyBeginMarkerMove(int pos) {
        for (ListIterator i=listeners.listIterator(); i.hasNext();) {
            MultiSliderListener pl = (MultiSliderListener) i.next();
            pl.markerBeginMove(this, pos);
        }
    }
    
    protected void notifyEndMarkerMove(int pos) {
        for (ListIterator i=listeners.listIterator(); i.hasNext();) {
            MultiSliderListener pl = (MultiSliderListener) i.next();
            pl.markerEndMove(this, pos);
        }
    }
    
    /**
     *  Is the dragged marker removed when the mouse leaves the slider ?
     *  Default is true.
     */
    public void removeWhenDragOut(boolean remove) {
        RemoveWhenDragOut = remove;
    }
    
    /**
     *  Should markers stay sorted ?
     *  Default is true.
     */
    public void setSorted(boolean sorted) {
        marksSorted = sorted;
        // Turning sorting on reorders existing markers at once, and listeners are not told about
        // the new indices.
        if(marksSorted) Collections.sort(markers);
    }
    
    /**
     *  Returns the location of a marker
     */
    public double getMarkerPosition(int i) {
        return ((Double)markers.elementAt(i)).doubleValue();
    }
    
    /**
     *  Adds a marker.
     */
    public void addMarker(double x) {
        Double d;
        markers.add(d = new Double(x));
        if(marksSorted) Collections.sort(markers);
        // indexOf finds the new value's place after sorting; if an equal value already exists, the
        // first equal position is reported.
        notifyMarkerAdded(markers.indexOf(d));
        repaint();
    }
    
    /**
     *  Removes a marker.
     *  The complexity is O(n).
     */
    public void removeMarker(int i) {
        // Every later marker's index drops by one after this removal.
        markers.remove(i);
        notifyMarkerRemoved(i);
        repaint();
    }
    
    public void removeAllMarker() {
        // Removing from the front each time means every notification carries index 0, which is
        // valid for the list as it stands after each removal.
        while( markers.size()>0 ) {
            markers.remove(0);
            notifyMarkerRemoved(0);
        }
        repaint();
    }
    
    /**
     *  Moves a marker
     */
    public void moveMarker(int pos, double x) {
        // With sorting on, the new value is clamped between its neighbours so order holds: moving
        // the middle of 0.2, 0.5, 0.8 to 0.9 stores 0.8.
        if(marksSorted) {
            if(pos>0)
                x = Math.max(x, ((Double)markers.elementAt(pos-1)).doubleValue());
            if(pos<markers.size()-1)
                x = Math.min(x, ((Double)markers.elementAt(pos+1)).doubleValue());
        }
        markers.setElementAt(new Double(x), pos);
        notifyMarkerMoved(pos);
        repaint();
    }
    
    public void setInterval( double intervalMin, double intervalMax, boolean markersRelative) {
        // An empty or inverted range is ignored and nothing changes.
        if(intervalMax<=intervalMin) return;
        double newPos=0;
        for (ListIterator i=markers.listIterator(); i.hasNext();) {
            // Relative mode rescales each marker to keep its fraction of the range, so 0.25 in
            // 0..1 becomes 50 in 0..200. Otherwise the value is kept. Either way it is then
            // clamped to the new range.
            if(markersRelative)
                newPos = (((Double)i.next()).doubleValue()-min)/(max-min)*(intervalMax-intervalMin)+intervalMin;
            else
                newPos = ((Double)i.next()).doubleValue();
            if(newPos<intervalMin) newPos = intervalMin;
            if(newPos>intervalMax) newPos = intervalMax;
            i.set(new Double(newPos));
        }
        // Only relative mode announces the changes, as a full begin, moved and end sequence per
        // marker.
        if(markersRelative) {
            for(int i=0; i<markers.size(); i++) {
                notifyBeginMarkerMove(i);
                notifyMarkerMoved(i);
                notifyEndMarkerMove(i);
            }
        }
        // min and max change only after the loop, because relative rescaling reads the old range.
        min = intervalMin;
        max = intervalMax;
        // Recomputes margins and caption labels for the new range.
        componentResized(null);
        repaint();
    }
    
    /**
     * Pixel heights of minor ticks, of ticks at every fifth step and of labelled ticks at every
     * tenth step.
     */
    public void setGradutationHeight(int h1, int h2, int h3) {
        gradHeight1 = h1;
        gradHeight2 = h2;
        gradHeight3 = h3;
    }
    
    /**
     * Captions are child JLabels painted by super.paint. The fill starts below their row so it
     * does not cover them.
     */
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(c);
        g2d.fillRect(0,labelsHeight,width,height-labelsHeight);
        
        // The tick step is the smallest power of ten that keeps ticks at least two pixels apart.
        // For a range of 1 over 101 pixels, log10(2/100) is about -1.7, rounded up to -1, giving a
        // step of 0.1, or 10 pixels per tick.
        double logSpacing = Math.pow(10, Math.ceil(Math.log(2.0 * (max - min) / (width - spaceLeft - spaceRight-1)) / Math.log(10)));
        // Rounding outward makes the ticks cover the whole range, including partial steps at both
        // ends.
        double firstTick = Math.floor(min / logSpacing) * logSpacing;
        double lastTick  =  Math.ceil(max / logSpacing) * logSpacing;
        g2d.setColor(Color.black);
        // pos10 is the tick's step count modulo 10, shifted into 0..9 for negative counts. For
        // example, firstTick -0.3 with step 0.1 gives -3, then 7. A value of 0 marks a labelled
        // tick and 5 a medium one.
        int pos10 = ( (int) Math.round(firstTick / logSpacing) ) % 10;
        pos10=(pos10+10)%10;
        // The extra tenth of a step keeps the last tick despite rounding error from repeatedly
        // adding logSpacing.
        for(double co=firstTick; co<=lastTick+logSpacing/10; co+=logSpacing) {
            int coordScreen = (int) Math.round(val2ScreenCoords(co));
            if(pos10==0) {
                String txt = format.format(co);
                FontRenderContext frc = g2d.getFontRenderContext();
                Rectangle2D bounds = font.getStringBounds(txt,frc);
                deltay1=labelsHeight+1;
                deltay2=labelsHeight+1+gradHeight3;
                // Ticks grow upward from a common baseline at deltay1+gradHeight3-1, so longer
                // ticks reach higher.
                g2d.drawLine(coordScreen, deltay1+gradHeight3-1, coordScreen, deltay1+0);
            } else if(pos10==5) {
                g2d.drawLine(coordScreen, deltay1+gradHeight3-1, coordScreen, deltay1+gradHeight3-1-(gradHeight2-1));
            } else
                g2d.drawLine(coordScreen, deltay1+gradHeight3-1, coordScreen, deltay1+gradHeight3-1-(gradHeight1-1));
            pos10++;
            pos10%=10;
        }
        
        int xp2[] = new int[xp.length];
        int yp2[] = new int[yp.length];
        int markerNum = 0;
        
        // Markers are drawn in list order, so later ones cover earlier ones where they overlap.
        for (ListIterator i=markers.listIterator(); i.hasNext();) {
            double dpos = ((Double)i.next()).doubleValue();
            dpos = val2ScreenCoords(dpos);
            for(int p = 0; p<xp.length; p++) {
                xp2[p] = xp[p] + (int) dpos;
                yp2[p] = yp[p] + deltay2;
            }
            if(markerNum==highlight) {
                g.setColor(c3);
                g.fillPolygon(xp2, yp2, 5);
            } else {
                g.setColor(c);
                g.fillPolygon(xp2, yp2, 5);
            }
            // Dark lower and right edges with light upper-left edges give each marker a raised
            // look.
            g.setColor(c2);
            g.drawLine(xp2[2], yp2[2], xp2[3], yp2[3]);
            g.drawLine(xp2[3], yp2[3], xp2[4], yp2[4]);
            g.drawLine(xp2[4], yp2[4], xp2[0], yp2[0]);
            g.setColor(c1);
            g.drawLine(xp2[0], yp2[0], xp2[1], yp2[1]);
            g.drawLine(xp2[1], yp2[1], xp2[2], yp2[2]);
            markerNum++;
        }
    }
    
    /**
     * Maps min to x=spaceLeft and max to x=width-spaceRight-1; with width 101 and no margins, 0.5
     * in 0..1 maps to 50. screen2ValCoords is the inverse.
     */
    public double val2ScreenCoords(double val) {
        return((val-min)*(width-spaceLeft-spaceRight-1.0)/(max-min)+spaceLeft);
    }
    
    public double screen2ValCoords(double screePos) {
        return( min + (screePos-spaceLeft) * (max-min) / (width-1-spaceLeft-spaceRight) );
    }
    
    /**
     * Tests whether (x,y) lies strictly inside the pentagon whose tip is at (cx, deltay2). For
     * every edge, the cross product of the edge with the point must be negative, which given the
     * vertex order in xp/yp holds only on the inner side. A point on an edge gives 0 and counts as
     * outside.
     */
    protected boolean insideMarker(int x, int y, int cx) {
        int x0=x-cx, y0=y-deltay2;
        boolean inside = true;
        int nb=xp.length;
        for(int i=0; i<nb; i++)
            inside = inside &&
                    ( ((xp[(i+1)%nb]-xp[i])*(y0-yp[i]) - (yp[(i+1)%nb]-yp[i])*(x0-xp[i]) ) < 0 );
        return inside;
    }
    
    /**
     *  Returns the number of the marker that is below the mouse coordinates x,y in parameters.
     *  Returns -1 if no marker was found.
     */
    public int getMarkerNum(int x, int y) {
        int i=0;
        // Searches from the last marker backward, so the one painted on top wins where markers
        // overlap.
        ListIterator it = markers.listIterator(markers.size());
        i=markers.size()-1;
        while(it.hasPrevious()) {
            if(insideMarker(x, y, (int)val2ScreenCoords(((Double)it.previous()).doubleValue())))
                return(i);
            i--;
        }
        return(-1);
    }
    
    public void mouseClicked(MouseEvent e) {
    }
    public void mouseEntered(MouseEvent e) {
    }
    
    /**
     * Leaving the panel clears the highlight. While a drag is active and RemoveWhenDragOut is set,
     * it also deletes the dragged marker, so listeners get markerRemoved with no markerEndMove for
     * that drag.
     */
    public void mouseExited(MouseEvent e) {
        if(highlight!=-1) {
            highlight=-1;
        }
        if( (selected!=-1) && RemoveWhenDragOut) {
            removeMarker(selected);
            selected=-1;
        }
        
        repaint();
    }
    
    public void mousePressed(MouseEvent e) {
        // Only the left button acts. A press on a marker starts a drag; a press elsewhere adds a
        // marker at that value without selecting it, so the same press does not drag the new
        // marker.
        if( (e.getModifiers() & MouseEvent.BUTTON1_MASK) !=0 ) {
            selected=getMarkerNum(e.getX(),e.getY());
            if(selected!=-1) notifyBeginMarkerMove(selected);
            if(selected==-1)
                addMarker(screen2ValCoords(e.getX()));
        }
    }
    
    public void mouseReleased(MouseEvent e) {
        // After mouseExited removed the dragged marker, selected is already -1 and no end notice
        // is sent.
        if(selected!=-1) notifyEndMarkerMove(selected);
        selected=-1;
    }
    
    public void mouseMoved(MouseEvent e) {
        // Repaints only when the marker under the mouse changes.
        int h=getMarkerNum(e.getX(),e.getY());
        if(h!=highlight) {
            highlight=h;
            repaint();
        }
        highlight=h;
    }
    
    public void mouseDragged(MouseEvent e) {
        if (selected>=0) {
            Dimension dim = getSize();
            // Clamping the pixel to the drawable span keeps the value within min..max; moveMarker
            // then applies the neighbour limits.
            double x = screen2ValCoords(Math.min( Math.max(e.getX(), spaceLeft), dim.width-1.0-spaceRight) );
            moveMarker( selected, x);
        }
    }
    
    public void componentHidden(ComponentEvent e) {
    }
    public void componentMoved(ComponentEvent e) {
    }
    
    /**
     * Called by Swing on resize and directly by setInterval with null. Rebuilds all caption labels
     * in two passes. The first pass finds the outermost labelled values in range to size the
     * margins. The second recomputes the step with those margins and places the labels.
     */
    public void componentResized(ComponentEvent e) {
        Dimension dim = getSize();
        width = dim.width;
        height = dim.height;
        removeAll();
        
        double logSpacing = Math.pow(10, Math.ceil(Math.log(2.0 * (max - min) / (width - spaceLeft - spaceRight-1)) / Math.log(10)));
        // Unlike in paint, ticks are rounded inward so only values within min..max get captions.
        double firstTick = Math.ceil(min / logSpacing) * logSpacing;
        double lastTick = Math.floor(max / logSpacing) * logSpacing;
        
        // First pass, look for the leftmost and rightmost labels, if any:
        boolean firstLabel = true;
        double firstTickWithLabel = 0;
        double lastTickWithLabel = 0;
        int pos10 = ( (int) Math.round(firstTick / logSpacing) ) % 10;
        pos10 = (pos10+10) % 10;
        for(double co = firstTick; co <= lastTick + logSpacing/10; co += logSpacing) {
            int coordScreen = (int) Math.round(val2ScreenCoords(co));
            if(pos10==0) {
                if(firstLabel) {
                    firstTickWithLabel=co;
                    firstLabel=false;
                }
                lastTickWithLabel=co;
            }
            pos10++;
            pos10%=10;
        }
        
        String txt;
        JLabel lab;

        // Each margin is half the width of its end caption plus one pixel, so captions centred on
        // the end ticks stay inside the panel. With no labelled tick in range, both values stay 0
        // and the caption "0" is measured.
        txt = format.format(firstTickWithLabel);
        lab = new JLabel(txt);
        spaceLeft = lab.getPreferredSize().width/2+1;
        txt = format.format(lastTickWithLabel);
        lab = new JLabel(txt);
        spaceRight = lab.getPreferredSize().width/2+1;
        
        // Second pass, place the labels.
        double logSpacing2 = Math.pow(10, Math.ceil(Math.log(2.0 * (max - min) / (width - spaceLeft - spaceRight-1)) / Math.log(10)));
        firstTick = Math.ceil(min / logSpacing2) * logSpacing2;
        lastTick = Math.floor(max / logSpacing2) * logSpacing2;
        pos10 = ( (int) Math.round(firstTick / logSpacing2) ) % 10;
        pos10=(pos10+10)%10;
        int rightbound=-1000000;
        for(double co=firstTick; co<=lastTick+logSpacing2/10; co+=logSpacing2) {
            int coordScreen = (int) Math.round(val2ScreenCoords(co));
            int ylab=0;
            if(pos10==0) {
                int h = font.getSize();
                txt = format.format(co);
                lab = new JLabel(txt);
                Dimension d2 = lab.getPreferredSize();
                // Each caption is centred on its tick at the top of the panel.
                int xlab = coordScreen-d2.width/2;
                lab.setLocation(xlab,ylab);
                lab.setSize(lab.getPreferredSize());
                // A caption is skipped when it would start before the previous one's right edge
                // plus a 3-pixel gap, so captions never overlap.
                if(xlab>rightbound) {
                    add(lab);
                    rightbound=xlab+d2.width+3;
                }
            }
            pos10++;
            pos10%=10;
        }
    }
    
    public void componentShown(ComponentEvent e){
    }
}
