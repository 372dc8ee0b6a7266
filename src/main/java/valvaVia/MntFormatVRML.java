/*
 * Writes an MNT elevation grid to a text file as a VRML 2.0 scene. The scene has a header comment,
 * a viewpoint at the origin, and a Transform holding a light and one ElevationGrid shape. The
 * shape's heights come from mnt.getValue over every grid cell. The optional textureName is named
 * in the header and, when non-empty, adds an ImageTexture to the shape's appearance.
 */
package valvaVia;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class MntFormatVRML implements MntFormat {
    /**
     * Written verbatim into the header and the texture url. When empty, no texture node is written
     * and the header line ends with a plain period.
     */
    String textureName = "";
    
    public String getExtension () {
        return "wrl";
    }
    
    public String getDescription () {
        return "Représentation en VRML";
    }
    
    public int support() {
        return 1;
    }

    /**
     * Builds the whole file in one StringBuffer and sends it with a single write. The grid is
     * sized from getXMax and getYMax, and the vertical offset comes from getAltitudeMax.
     */
    public void exportMNT (MNT mnt, String fileName) throws IOException {
        int x, y, w, h;
        float highestPt;
        w = mnt.getXMax();
        h = mnt.getYMax();
        highestPt = mnt.getAltitudeMax();
        String nl = System.getProperty("line.separator");
        StringBuffer s = new StringBuffer(4000);
        
        // The file is created or truncated here, before any content is built, so a failure later
        // still leaves a file on disk.
        BufferedWriter fichier = new BufferedWriter (new FileWriter(fileName));
        
        s.append("#VRML V2.0 utf8").append(nl);
        // The date line is left open here; the branch below ends it, either by naming the texture
        // or with a period.
        s.append("#created by ValvaVia on ").append(new Date(System.currentTimeMillis()).toString());
        
        if (textureName.length()>0) {
            s.append(" based on a map file named \"").append(textureName).append("\".").append(nl);
        } else {
            s.append('.').append(nl);
        }
        
        // An ElevationGrid needs at least one sample on each axis; otherwise only a comment about
        // the empty map follows the header.
        if (w>=1 && h>=1) {
            s.append(nl);
            s.append("Viewpoint {").append(nl);
            s.append("  position\t0 0 0").append(nl);
            s.append("  fieldOfView\t0.6").append(nl);
            s.append("}").append(nl);
            s.append("Transform {").append(nl);
            // Centres the grid in x and places it below and ahead of the viewer, who looks toward
            // negative z by default in VRML. For w=100, pasX=10, highestPt=200, h=50 and pasY=10
            // this gives -500.0 -220 -750. The grid then spans z from -750 to -260, and its
            // highest point sits 20 below eye level.
            s.append("  translation ").append(w*mnt.pasX/-2f).append(' ').append((int)(-highestPt*1.1f)).append(' ').append((int)(-1.5*h*mnt.pasY)).append(nl);
            s.append("  children [").append(nl);
            s.append("  NavigationInfo {headlight TRUE}").append(nl);
            s.append("  PointLight").append(nl);
            s.append("     {on TRUE").append(nl);
            s.append("      intensity 1.0").append(nl);
            s.append("      ambientIntensity 1.0").append(nl);
            s.append("      color 1.0 1.0 1.0").append(nl);
            s.append("\t\t location 0 500 0").append(nl);
            s.append("      }").append(nl);
            s.append("    Shape {").append(nl);
            s.append("      geometry ElevationGrid {").append(nl);
            // Columns follow the map's x and rows its y; pasX and pasY are the distances between
            // neighbouring samples.
            s.append("        xDimension ").append(w).append(nl);
            s.append("        zDimension ").append(h).append(nl);
            s.append("        xSpacing ").append(mnt.pasX).append(nl);
            s.append("        zSpacing ").append(mnt.pasY).append(nl);
            s.append("        height [").append(nl);
            // Heights go out row by row with x varying fastest, the order ElevationGrid expects
            // (index x + z*xDimension). Each row starts with column 0, so spaces fall only between
            // values.
            for (y=0; y<h; y++) {
                s.append("          ").append(mnt.getValue(0,y));
                for (x=1; x<w; x++) s.append(' ').append(mnt.getValue(x,y));
                s.append(nl);
            }
            s.append("        ]").append(nl);
            s.append("      }").append(nl);
            s.append("      appearance Appearance {").append(nl);
            
            if (textureName.length()>0) {
                s.append("      texture ImageTexture {url \"").append(textureName).append("\"}").append(nl);
            }
            
            // A fixed greenish diffuse material with no emissive or specular part.
            s.append("      material Material {").append(nl);
            s.append("        emissiveColor 0.0 0.0 0.0").append(nl);
            s.append("        diffuseColor .1 .8 .3").append(nl);
            s.append("        specularColor 0 0 0").append(nl);
            s.append("        shininess 1").append(nl);
            s.append("        transparency 0").append(nl);
            s.append("      }").append(nl);
            s.append("    }").append(nl);
            s.append("  }").append(nl);
            s.append(" ]").append(nl);
            s.append("}").append(nl);
            
            fichier.write(s.toString());
            fichier.close();
        } else {
            s.append("#that map had no dimensions so this file has nothing to show.").append(nl);
            fichier.write(s.toString());
            fichier.close();
        }
    }

    public MNT importMNT (String fileName) throws IOException {
        return null;
    }
    
    /**
     * Names the format by its extension, e.g. "Format wrl".
     */
    public String toString() {
        return "Format " + getExtension();
    }
    
}
