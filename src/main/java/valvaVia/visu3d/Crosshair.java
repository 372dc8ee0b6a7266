package valvaVia.visu3d;

import javax.media.j3d.LineArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

/**
 * This class creates a 3D crosshair consisting of a pair of green lines
 * crossing in perpendicular directions.
 * 
 */

class Crosshair extends Shape3D {
    private LineArray crosshairGeometry;

    /**
     * This constructor creates a green crosshair at depth zDepth whose lines
     * extend by size on each side of the center.
     */
    public Crosshair(float zDepth, float size) {
        // Four vertices make two separate segments, since a LineArray joins its vertices in pairs.
        this.crosshairGeometry = new LineArray(4, LineArray.COORDINATES | LineArray.COLOR_3);

        Point3f[] pts = new Point3f[4];
        Color3f[] colors = new Color3f[4];

        // Vertical segment; with size 1 it runs from y=1 to y=-1, so 2 long.
        pts[0] = new Point3f(0.0f, size, zDepth);
        pts[1] = new Point3f(0.0f, -size, zDepth);
        pts[2] = new Point3f(size, 0.0f, zDepth);
        pts[3] = new Point3f(-size, 0.0f, zDepth);

        // Each vertex carries its own colour; all four are pure green.
        colors[0] = new Color3f(0.0f, 1.0f, 0.0f);
        colors[1] = new Color3f(0.0f, 1.0f, 0.0f);
        colors[2] = new Color3f(0.0f, 1.0f, 0.0f);
        colors[3] = new Color3f(0.0f, 1.0f, 0.0f);

        this.crosshairGeometry.setCoordinates(0, pts);
        this.crosshairGeometry.setColors(0, colors);

        this.setGeometry(crosshairGeometry);
    }

}
