package valvaVia;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

public class ImageOperator
{
/**
 * Weights sum to 1 (4 × 1/8 + 1/2), so flat areas keep their value; FILTRE2 also sums to 1 (4/16 +
 * 4/8 + 1/4).
 */
static final float[] FILTRE1= {0,1f/8,0,1f/8,1f/2,1f/8,0,1f/8,0};
private static final float[] FILTRE2= {1f/16,1f/8,1f/16,1f/8,1f/4,1f/8,1f/16,1f/8,1f/16};
private static final float[] SOBELX= {1,0,-1,2,0,-2,1,0,-1};
private static final float[] SOBELY= {1,2,1,0,0,0,-1,-2,-1};
/**
 * Weights sum to 0 (1 - 4/4), so uniform areas give 0; LAPLACIEN2 likewise (1 - 8/8).
 */
private static final float[] LAPLACIEN1= {0,-1f/4,0,-1f/4,1,-1f/4,0,-1f/4,0};
private static final float[] LAPLACIEN2= {-1f/8,-1f/8,-1f/8,-1f/8,1,-1f/8,-1f/8,-1f/8,-1f/8};
/**
 * Weights sum to 1.0, so the horizontal then vertical passes smooth without shifting the overall
 * level.
 */
private static final float[] MOYENNE4= {0.15f,0.35f,0.35f,0.15f};
/**
 * Averages two adjacent pixels; two passes give weights 1/4, 1/2, 1/4 over three pixels.
 */
private static final float[] MOYENNE4a= {0f,0.5f,0.5f,0f};
    /**
     * Permet de convertir le format RGB à YUV d'un pixel
     * @param red la composante R du format RGB
     * @param green la composante G du format RGB
     * @param blue la composante B du format RGB
     * @return un tuple de 3 valeurs Y,U,V du format YUV
     */
    public static int[] RGB2YUV(int red,int green,int blue)
    {
            // For components in 0..255, y stays in 16..235 and u, v in about 16..240, so the upper
            // clamps only act on out-of-range input and nothing is clamped below 0.
            double y = (0.257 * red) + (0.504 * green) + (0.098 * blue) + 16;
            double u = (-0.148 * red) - (0.291 * green) + (0.439 * blue) + 128;
            double v = (0.439 * red) - (0.368 * green) - (0.071 * blue) + 128;
            if (u>255) u=255;
            if (v>255) v=255;
            // The casts truncate toward zero, so 219.9 becomes 219.
            return new int[]{(int)y,(int)u,(int)v};
    }
/**
 * Permet de convertir le format YUV en RGB
 * @param y la composante Y du format YUV
 * @param u la composante U du format YUV
 * @param v la composante V du format YUV
 * @return un tuple de 3 valeurs R,G,B du format RGB
 */
    public static int[] YUV2RGB(int y,int u,int v)
    {
            // Y is offset by 16 and U, V centred on 128 before the products, so y=16, u=v=128
            // gives black; results are clamped to 0..255 on both sides.
            double c = y - 16;
            double d = u - 128;
            double e = v - 128;
            double r = (1.164 * c) + 1.596 * e;
            double g = (1.164 * c) - (0.391 * d) - (0.813 * e);
            double b = (1.164 * c) + (2.018 * d);
            if (r>255) r=255;
            if (r<0) r=0;
            if (g>255) g=255;
            if (g<0) g=0;
            if (b>255) b=255;
            if (b<0) b=0;
            return new int[]{(int)r,(int)g,(int)b};
    }
    /**
     * Permet de convertir le format RGB une image en YUV
     * @param img l'image à convertir
     * @return l'image en format YUV
     */
    public static BufferedImage RGB2YUV(BufferedImage img)
    {
            int r,g,b,i,j,width,height;
            double y,u,v;
            width = img.getWidth();
            height = img.getHeight();
            // The result keeps the source type; BufferedImage throws IllegalArgumentException when
            // that type is TYPE_CUSTOM.
            BufferedImage ret = new BufferedImage(width,height,img.getType());
            for (i=0;i<width;i++) for (j=0;j<height;j++) {
            int rc = img.getRGB(i,j);
            // getRGB returns default ARGB whatever the storage type, so red is always in bits
            // 16-23 here.
            b = rc&0x0000ff;
                    g = (rc & 0x0000ff00) >> 8;
                    r = (rc & 0x00ff0000) >> 16;
            y = (0.257 * r) + (0.504 * g) + (0.098 * b) + 16;
            u = (-0.148 * r) - (0.291 * g) + (0.439 * b) + 128;
            v = (0.439 * r) - (0.368 * g) - (0.071 * b) + 128;
            if (u>255) u=255;
            if (v>255) v=255;
                    // Y goes into the red byte, U into green and V into blue; + binds tighter than
                    // &, so the mask covers the whole sum and clears alpha, leaving an ARGB target
                    // fully transparent.
                    ret.setRGB(i,j,(((int)y)*65536)+(((int)u)*256)+((int)v)&0xffffff);
            }
            return ret;
    }
    /**
     * Permet de convertir le format YUV une image en RGB
     * @param img l'image à convertir
     * @return l'image en format RGB
     */
    public static BufferedImage YUV2RGB(BufferedImage img)
    {
            int y,u,v,i,j,width,height;
            double r,b,g;
            width = img.getWidth();
            height = img.getHeight();
            BufferedImage ret = new BufferedImage(width,height,img.getType());
            for (i=0;i<width;i++) for (j=0;j<height;j++) {
            int rc = img.getRGB(i,j);
            // Reads the layout written by RGB2YUV(BufferedImage), with the offsets already
            // subtracted, so y, u and v can be negative.
            v = (rc&0x0000ff)-128;
                    u = ((rc & 0x0000ff00) >> 8)-128;
                    y = ((rc & 0x00ff0000) >> 16)-16;
            r = (1.164 * y) + 1.596 * v;
            g = (1.164 * y) - (0.391 * u) - (0.813 * v);
            b = (1.164 * y) + (2.018 * u);
            if (r>255) r=255;
            if (r<0) r=0;
            if (g>255) g=255;
            if (g<0) g=0;
            if (b>255) b=255;
            if (b<0) b=0;
                    ret.setRGB(i,j,(((int)r)*65536)+(((int)g)*256)+((int)b)&0xffffff);
            }
            return ret;
    }
    /**
     * permet d'obtenir le masque de sortie depuis l'image
     * @param img une BufferedImage
     * @param redMax la valeur centrale de la composante R
     * @param redTol la tolérance de la composante R
     * @param greenMax la valeur centrale de la composante G
     * @param greenTol la tolérance de la composante G
     * @param blueMax la valeur centrale de la composante B
     * @param blueTol la tolérance de la composante B
     * @return une image de masque avec le format ARGB
     */
    public static BufferedImage colorFilter0(BufferedImage img,int redMax,int redTol,int greenMax,int greenTol,int blueMax,int blueTol)
    {
            int width,height,b,r,g,i,j,gg;
            BufferedImage ret = new BufferedImage(img.getWidth(),img.getHeight(), BufferedImage.TYPE_INT_ARGB);
            width = img.getWidth();
            height = img.getHeight();
            for (i=0;i<width;i++) for (j=0;j<height;j++) {
            int rc = img.getRGB(i,j);
            b = rc&0x0000ff;
                    g = (rc & 0x0000ff00) >> 8;
                    r = (rc & 0x00ff0000) >> 16;
            // Each range includes both ends: with centre 100 and tolerance 10, red passes 90..110.
            // Matches become opaque (alpha 0xff), others fully transparent.
            if (r>=redMax-redTol && r<=redMax+redTol && g>=greenMax-greenTol && g<=greenMax+greenTol && b>=blueMax-blueTol && b<=blueMax+blueTol) gg=0xff0ffff0;
            else gg = 0;
            ret.setRGB(i,j,gg);
    }
    return ret;
    }
    /**
     * Permet de marquer les pixels avec l'algorithme de Sobel
     * @param ln l'instance du LignesdeNiveaux
     * @param img l'image obtenu depuis LigneDeNiveaux.getMaps
     * @param redMax la composante R de la couleur des pixels des lignes de niveaux
     * @param greenMax la composante G de la couleur des pixels des lignes de niveaux
     * @param blueMax la composante B de la couleur des pixels des lignes de niveaux
     * @return l'instance de LignesDeNiveaux remplie
     */
    public static LignesDeNiveaux sobel(LignesDeNiveaux ln,BufferedImage img,int redMax,int greenMax,int blueMax)
    {
    BufferedImage res;
    Kernel km4 = new Kernel(4,1,MOYENNE4);
    Kernel km4a = new Kernel(1,4,MOYENNE4);
    ConvolveOp c4 = new ConvolveOp(km4,ConvolveOp.EDGE_NO_OP,null);
    ConvolveOp c4a = new ConvolveOp(km4a,ConvolveOp.EDGE_NO_OP,null);
    // Each gradient axis is smoothed by the 4x1 then 1x4 pass before combining. EDGE_NO_OP copies
    // pixels a kernel cannot fully cover from its input, so the outer rows and columns derive from
    // source colours rather than a gradient.
    res = c4a.filter(c4.filter(sobelx(img),null),null);
    res = module(res,c4a.filter(c4.filter(sobely(img),null),null));
    // A supplied ln is not resized here, so its data must already hold width × height values; k
    // follows row-major order, k = j*width + i.
    if (ln==null) ln = new LignesDeNiveaux(res.getWidth(),res.getHeight());
    float[] d = ln.getData();
    int h,w,i,j,rc,k=0;
    w = res.getWidth();
    h = res.getHeight();
    // Background needs all three channels below their limits; any one at or above gives a line.
    for (j=0;j<h;j++) for (i=0;i<w;i++) {
    rc = res.getRGB(i,j);
    if (((rc&0x00ff0000)>>16)<redMax && ((rc&0x0000ff00)>>8)<greenMax && (rc&0x000000ff)<blueMax)
    d[k] = LignesDeNiveaux.EMPTY;
    else d[k] = LignesDeNiveaux.LINE_WITH_NO_ALTITUDE;
    k++;
    }
    return ln;
    }
    /**
     * Permet de marquer les pixels avec l'algorithme de Sobel
     * @param ln l'instance du LignesdeNiveaux
     * @param img l'image obtenu depuis LigneDeNiveaux.getMaps
     * @param redMax la composante R de la couleur des pixels des lignes de niveaux
     * @param greenMax la composante G de la couleur des pixels des lignes de niveaux
     * @param blueMax la composante B de la couleur des pixels des lignes de niveaux
     * @return l'instance de LignesDeNiveaux remplie
     */
    public static LignesDeNiveaux sobel2(LignesDeNiveaux ln,BufferedImage img,int redMax,int greenMax,int blueMax)
    {
    BufferedImage res;
    Kernel km4 = new Kernel(4,1,MOYENNE4);
    Kernel km4a = new Kernel(1,4,MOYENNE4);
    ConvolveOp c4 = new ConvolveOp(km4,ConvolveOp.EDGE_NO_OP,null);
    ConvolveOp c4a = new ConvolveOp(km4a,ConvolveOp.EDGE_NO_OP,null);
    res = module(c4a.filter(c4.filter(sobelx(img),null),null),c4a.filter(c4.filter(sobely(img),null),null));
    // As in sobel, a supplied ln must already be large enough.
    if (ln==null) ln = new LignesDeNiveaux(res.getWidth(),res.getHeight());
    float[] d = ln.getData();
    int h,w,i,j,rc,k=0;
    w = res.getWidth();
    h = res.getHeight() ;
    // d at (i,j) takes the gradient at (i+2,j+2), shifting the map two pixels up and left; entries
    // with i >= w-2 or j >= h-2 are never written and keep what ln held.
    for (j=0;j<h-2;j++) for (i=0,k=j*w;i<w-2;i++,k++) {
    rc = res.getRGB(i+2,j+2);
    if (((rc&0x00ff0000)>>16)<redMax && ((rc&0x0000ff00)>>8)<greenMax && (rc&0x000000ff)<blueMax)
    d[k] = LignesDeNiveaux.EMPTY;
    else d[k] = LignesDeNiveaux.LINE_WITH_NO_ALTITUDE;
    }
    return ln;
    }
    /**
     * permet de détecter les lignes de niveaux par une mixtion de Sobel et d'un filtre de couleurs
     * @param ln un LignesDeNiveaux
     * @param img la BufferedImage en format pseudo ARGB
     * @param redRef la couleur d'entrée
     * @param redTol la tolérance de la couleur d'entrée en R
     * @param greenRef la couleur d'entrée
     * @param greenTol la tolérance de la couleur d'entrée en G
     * @param blueRef la couleur d'entrée
     * @param blueTol la tolérance de la couleur d'entrée en B
     * @param sobR le diviseur de la composante R du gradient de Sobel
     * @param sobG le diviseur de la composante G du gradient de Sobel
     * @param sobB le diviseur de la composante B du gradient de Sobel
     * @param dRatio le poids du filtre de couleurs face au gradient de Sobel
     * @param dLim le seuil de décision
     * @return un LignesDeNiveaux
     */
    public static LignesDeNiveaux detect(LignesDeNiveaux ln,BufferedImage img,
                                            int redRef,int redTol,int greenRef,int greenTol,int blueRef,int blueTol,
                                            int sobR,int sobG,int sobB,double dRatio,double dLim)
    {
    BufferedImage srca;
    BufferedImage res;
    Kernel km4 = new Kernel(4,1,MOYENNE4);
    Kernel km4a = new Kernel(1,4,MOYENNE4);
    Kernel km4d = new Kernel(4,1,MOYENNE4a);
    ConvolveOp cd = new ConvolveOp(km4d,ConvolveOp.EDGE_NO_OP,null);
    ConvolveOp cda = new ConvolveOp(km4d,ConvolveOp.EDGE_NO_OP,null);
    ConvolveOp c4 = new ConvolveOp(km4,ConvolveOp.EDGE_NO_OP,null);
    ConvolveOp c4a = new ConvolveOp(km4a,ConvolveOp.EDGE_NO_OP,null);
    // srca is the colour source: two passes of the pair average give weights 1/4, 1/2, 1/4 along
    // the row.
    srca = cda.filter(cd.filter(img,null),null);
    res = module(c4a.filter(c4.filter(sobelx(img),null),null),c4a.filter(c4.filter(sobely(img),null),null));
    if (ln==null) ln = new LignesDeNiveaux(res.getWidth(),res.getHeight());
    // Makes a supplied ln match the image size before writing.
    ln.resize(res.getWidth(),res.getHeight());
    float[] d = ln.getData();
    int h,w,i,j,rc,k=0,r1,g1,b1,rc1;
    double rat,df;
    w = res.getWidth();
    h = res.getHeight();
    // Only i < w-2 and j < h-2 are written; gradient and colour are read at the same (i,j),
    // without the sobel2 shift.
    for (j=0;j<h-2;j++) for (i=0,k=j*w;i<w-2;i++,k++) {
    rc = res.getRGB(i,j);
    // b1 holds the red byte and r1 the blue byte, yet each meets its own divisor (red over sobR,
    // blue over sobB). A zero divisor gives Infinity, or NaN on a zero gradient; NaN makes the
    // final test false, so background.
    b1 = (rc&0x00ff0000)>>16;
    g1 = (rc&0x0000ff00)>>8;
    r1 = (rc&0x000000ff);
    rat = Math.max(Math.max(Math.max(0.0,((double)b1)/sobR),((double)g1)/sobG),((double)r1)/sobB);
    rc1=srca.getRGB(i,j);
    r1 = (rc1&0x00ff0000)>>16;
    g1 = (rc1&0x0000ff00)>>8;
    b1 = (rc1&0x000000ff);
    // df is minus the worst normalised distance: 0 at the reference, -1 at the tolerance edge.
    // With reference 100, tolerance 20 and value 110, that channel gives 0.5.
    df=Math.abs((r1-redRef)/(double)redTol);
    df=Math.max(df,Math.abs((g1-greenRef)/(double)greenTol));
    df=-Math.max(df,Math.abs((b1-blueRef)/(double)blueTol));
    if (dRatio*df+(1-dRatio)*rat>=dLim-2*dRatio+1) d[k] = LignesDeNiveaux.LINE_WITH_NO_ALTITUDE;
    else d[k] = LignesDeNiveaux.EMPTY;
    }

    return ln;
    }
    /**
     * Permet de selectioner une selection des lignes de niveaux en indiquant une tonalité grace à un filtre de couleurs minimaliste
     * @param ln l'instance du LignesdeNiveaux
     * @param img l'image obtenu depuis LigneDeNiveaux.getMaps
     * @param redCenter la valeur centrale de de la composante R de la couleur des pixels des lignes de niveaux
     * @param redRadius la valeur du rayon de la composante R de la couleur des pixels des lignes de niveaux
     * @param greenCenter la valeur centrale de de la composante G de la couleur des pixels des lignes de niveaux
     * @param greenRadius la valeur du rayon de la composante G de la couleur des pixels des lignes de niveaux
     * @param blueCenter la valeur centrale de de la composante B de la couleur des pixels des lignes de niveaux
     * @param blueRadius la valeur du rayon de la composante B de la couleur des pixels des lignes de niveaux
     * @return l'instance de LignesDeNiveaux remplie
     */
    public static LignesDeNiveaux colorFilter(LignesDeNiveaux ln,BufferedImage img,int redCenter,int redRadius,int greenCenter,int greenRadius,int blueCenter,int blueRadius)
    {
    int h,w,i,j,rc,k=0,r,g,b;
    boolean creee=false;
    // creee records that ln was created here. Only then are non-matching pixels set to background, so
    // reusing one ln with several colour ranges adds their line marks together.
    if (ln==null) { ln = new LignesDeNiveaux(img.getWidth(),img.getHeight()); creee=true; }
    ln.resize(img.getWidth(),img.getHeight());
    float[] d = ln.getData();
            w = img.getWidth();
            h = img.getHeight();
    for (j=0;j<h;j++) for (i=0;i<w;i++) {
    rc = img.getRGB(i,j);
    r = (rc&0x00ff0000)>>16;
    g = (rc&0x0000ff00)>>8;
    b = (rc&0x000000ff);
    // fond seulement pour une nouvelle instance
    if (r>=redCenter-redRadius && r<=redCenter+redRadius && g>=greenCenter-greenRadius && g<=greenCenter+greenRadius && b>=blueCenter-blueRadius && b<=blueCenter+blueRadius)
    d[k] = LignesDeNiveaux.LINE_WITH_NO_ALTITUDE;
    else
    if (creee) d[k] = LignesDeNiveaux.EMPTY;
    k++;
    }
    return ln;
    }
        /**
     * Permet de calculer le module de deux BufeeredImage
     * @param img1 la première image
     * @param img2 la seconde image
     * @return une insance de BufferedImage
     */
    protected static BufferedImage module(BufferedImage img1,BufferedImage img2)
    {
            // Output takes img1's size and type; img2 must be at least as large, or getRGB throws.
            // Each channel is sqrt(x²+y²) truncated, so 3 and 4 give 5, and capped at 255; the mask
            // clears alpha.
            int x,y,xr,xg,xb,yr,yg,yb,width,height;
            width = img1.getWidth();
            height = img1.getHeight();
            BufferedImage ret = new BufferedImage(width,height,img1.getType());
            for (x=0;x<width;x++) for (y=0;y<height;y++) {
            int rCx = img1.getRGB(x,y);
            xb = ((rCx&0x0000ff));
                    xg = ((rCx & 0x0000ff00) >> 8);
                    xr = ((rCx & 0x00ff0000) >> 16);
            int rCy = img2.getRGB(x,y);
            yb = ((rCy&0x0000ff));
                    yg = ((rCy & 0x0000ff00) >> 8);
                    yr = ((rCy & 0x00ff0000) >> 16);
            ret.setRGB(x,y,(Math.min(255,(int)Math.sqrt(xr*xr+yr*yr))*65536)+(Math.min(255,(int)Math.sqrt(xg*xg+yg*yg))*256)+(Math.min(255,(int)Math.sqrt(xb*xb+yb*yb)))&0xffffff);
            }
            return ret;
    }
    /**
     * permet d'appliquer un filtre de lissage
     * @param img l'image à transformer
     * @return l'image transformée
     */
    public static BufferedImage filtre1 (BufferedImage img)
{
// ConvolveOp throws IllegalArgumentException when source and destination are the same image, hence
// the separate ret; EDGE_NO_OP copies the one-pixel border unchanged.
BufferedImage ret = new BufferedImage(img.getWidth(),img.getHeight(),img.getType());
Kernel k = new Kernel(3,3,FILTRE1);
ConvolveOp op = new ConvolveOp(k,ConvolveOp.EDGE_NO_OP,null);
op.filter(img,ret);
return ret;
}
    /**
     * permet d'appliquer un filtre de lissage
     * @param img l'image à transformer
     * @return l'image transformée
     */
    public static BufferedImage filtre2 (BufferedImage img)
{
BufferedImage ret = new BufferedImage(img.getWidth(),img.getHeight(),img.getType());
Kernel k = new Kernel(3,3,FILTRE2);
ConvolveOp op = new ConvolveOp(k,ConvolveOp.EDGE_NO_OP,null);
op.filter(img,ret);
return ret;
}
/**
 * permet de détecter les variations de couleurs sur l'axe x
 * @param img l'imagée à traiter en format RGB
 * @return le résultat
 */
    protected static BufferedImage sobelx (BufferedImage img)
{
// Sobel weights sum to 0, so flat areas give 0.
BufferedImage ret = new BufferedImage(img.getWidth(),img.getHeight(),img.getType());
Kernel k = new Kernel(3,3,SOBELX);
ConvolveOp op = new ConvolveOp(k,ConvolveOp.EDGE_NO_OP,null);
op.filter(img,ret);
return ret;
}
    /**
 * permet de détecter les variations de couleurs sur l'axe y
 * @param img l'imagée à traiter en format RGB
 * @return le résultat
 */
    protected static BufferedImage sobely (BufferedImage img)
{
BufferedImage ret = new BufferedImage(img.getWidth(),img.getHeight(),img.getType());
Kernel k = new Kernel(3,3,SOBELY);
ConvolveOp op = new ConvolveOp(k,ConvolveOp.EDGE_NO_OP,null);
op.filter(img,ret);
return ret;
}
    /**
     * calcule le module du gradient de Sobel
     * @param img l'image à travailler en RBG
     * @return le résultat
     */
    public static BufferedImage sobel (BufferedImage img)
{return module(sobelx(img),sobely(img));}
/**
 * applique le laplacien à 4 voisins
 * @param img l'image à travailler en RBG
 * @return le résultat
 */
    public static BufferedImage laplacien1 (BufferedImage img)
{
BufferedImage ret = new BufferedImage(img.getWidth(),img.getHeight(),img.getType());
Kernel k = new Kernel(3,3,LAPLACIEN1);
ConvolveOp op = new ConvolveOp(k,ConvolveOp.EDGE_NO_OP,null);
op.filter(img,ret);
return ret;
}
/**
 * applique le laplacien à 8 voisins
 * @param img l'image à travailler en RBG
 * @return le résultat
 */
    public static BufferedImage laplacien2 (BufferedImage img)
{
BufferedImage ret = new BufferedImage(img.getWidth(),img.getHeight(),img.getType());
Kernel k = new Kernel(3,3,LAPLACIEN2);
ConvolveOp op = new ConvolveOp(k,ConvolveOp.EDGE_NO_OP,null);
op.filter(img,ret);
return ret;
}
}
