/*
 * Holds a position and per-axis scale, starting at the origin with scale 1.
 */
package valvaVia;

class ObjectReferential {
    protected double scalex, scaley, posx, posy;
    
    ObjectReferential() {
        posx=0;
        posy=0;
        scalex=1;
        scaley=1;
    }
}
