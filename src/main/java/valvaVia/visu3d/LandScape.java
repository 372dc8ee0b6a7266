/*
 * Builds a Java 3D terrain from an MNT height grid. The constructor copies the heights into
 * heightValues with the columns mirrored, works out two face normals per grid cell, picks
 * level-of-detail parameters and opens a progress monitor. LODModel splits the grid into quadrant
 * patches with LODSubdivide. Each leaf patch becomes a Switch of ever coarser meshes (createLOD,
 * newValues), chosen by a DistanceLOD. convertToArray turns each grid into a TriangleArray, takes
 * vertex normals from the shared normals table and advances the monitor once per cell. Every
 * Shape3D and DistanceLOD built is kept, so switchMode and changeQuality can restyle or retune the
 * live model later.
 */
package valvaVia.visu3d;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.DistanceLOD;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TriangleArray;
import javax.swing.ProgressMonitor;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import valvaVia.MNT;
import valvaVia.ResourceManager;

public class LandScape {


  private Texture earth;
  /**
   * Indexed [row][column]. There are ySize rows of xSize columns. explode edits it in place, and
   * geometry reads it only when it is built.
   */
  private float heightValues[][];
  /**
   * Base horizontal spacing. gridScaleX equals it except while createLOD builds a coarser level.
   * The ratio between the two gives the texture step in convertToArray.
   */
  private float debGridScaleX = 0.07f;
  private float debGridScaleY = 0.07f;
  /**
   * Spacing that convertToArray and precalculNormal read. createLOD widens it for each coarser
   * level, then restores it.
   */
  private float gridScaleX = 0.07f;
  private float gridScaleY = 0.07f;
  private float zScale = 0.0022f;
  private boolean wireFrame = true;
  private int xSize, ySize;
  /**
   * Number of resolutions stacked in each leaf patch's Switch. Below 2 a patch gets one mesh and
   * no DistanceLOD.
   */
  private int LODDepth;
  /**
   * Step between switch distances: level k starts at k times this value.
   */
  private float LODDistance = 500f;
  /**
   * Number of quadtree splits in LODModel, giving 4^LODLevel leaf patches.
   */
  private int LODLevel;


  /**
   * When non-null, material appearances use it in MODULATE mode.
   */
  private Texture tex = null;
  private float floatingCorrectionFactor = 0.4f;
  private Color3f ambientColor = new Color3f(0.4f, 0.4f, 0.4f);
  private Color3f diffuseColor = new Color3f(1.0f, 1.0f, 1.0f);
  /**
   * Every Shape3D that createLOD builds, so switchMode can replace their appearances after the
   * model is live.
   */
  private ArrayList arrayShape = new ArrayList();
  /**
   * One wireframe appearance shared by all shapes whenever switchMode turns wireframe on.
   */
  private Appearance wireFrameAppearance = createWireFrameAppearance();
  /**
   * Two face normals per full-resolution cell. Cell (row r, column c) sits at 2*(r*(xSize-1)+c)
   * and the slot after it. The final slot holds a zero vector.
   */
  private Vector3f[] normals;
  /**
   * Every DistanceLOD built, so changeQuality can rewrite their thresholds.
   */
  private ArrayList arrayDL = new ArrayList();
  private ProgressMonitor progMon;
  /**
   * Running count of cells built, fed to progMon.
   */
  private int chargement = 0;
	private MNT mnt;


  /**
   * Order matters here: the heights must be filled before precalculNormal reads them. The
   * monitor's maximum depends on the LOD values picked just before it.
   */
  public LandScape(MNT mnt) {

		this.mnt = mnt;

    // The MNT's Y extent becomes the column count and its X extent the row count.
    xSize = mnt.getYMax();
    ySize = mnt.getXMax();

		heightValues = new float[ySize][xSize];
		for (int y = 0; y < ySize; y++) {
			for (int x = 0; x < xSize; x++) {
				// Reads MNT column xSize-x-1, so the grid is mirrored left to right. getHeight
				// returns values in this mirrored order.
				heightValues[y][x] = mnt.getValue(y, xSize-x-1);
      }
    }
		precalculNormal();

    if(Variables.paramAuto) {
      // With n = floor(log2(min side)), depth is ceil(n/2) and level is floor(n/2). For example, a
      // smaller side of 513 gives n = 9, depth 5 and level 4. A side of 100 gives n = 6, depth 3
      // and level 3.
      LODDepth = (int)Math.ceil((int)Math.floor(Math.log(Math.min(xSize,ySize))/Math.log(2))/2.0);
      LODLevel = (int)Math.floor((int)Math.floor(Math.log(Math.min(xSize,ySize))/Math.log(2))/2.0);
    }
    else {
      LODDepth = Variables.LODDepth;
      LODLevel = Variables.LODLevel;
    }

    System.out.println ("LODDepth : " + LODDepth + " et LODLevel : " + LODLevel);

    // The maximum is (xSize-1)*(ySize-1) cells times 1 + 1/4 + 1/16 ... over LODDepth+1 terms,
    // because each halving of resolution quarters the cell count. A 101x101 grid with depth 3
    // gives 10000*(1-1/256)/0.75 = 13281.
    progMon = new ProgressMonitor(null,
                                  ResourceManager.get("landBuild"),
                                  ResourceManager.get("pleaseWait"),
                                  0,(int)((xSize-1)*(ySize-1)*((1-(Math.pow(0.25,LODDepth+1)))/0.75)));
    progMon.setProgress(0);
    progMon.setMillisToPopup(0);
  }



  /**
   * Reads three values in order (LOD depth, LOD level, LOD distance), skipping any line that
   * contains "//" before each one. Values read before a failure stay assigned.
   */
  public void readConfig(String fichier) {

    String recu="default";

    try {
      BufferedReader lecteurtmp = new BufferedReader(new FileReader(fichier));

      // At end of file readLine returns null and indexOf throws. The catch below then ends the
      // read.
      do {
        recu = lecteurtmp.readLine();
      } while (recu.indexOf("//")!=-1);

      LODDepth=Integer.parseInt(recu);

      do {
        recu = lecteurtmp.readLine();
      } while (recu.indexOf("//")!=-1);

      LODLevel=Integer.parseInt(recu);

      do {
        recu = lecteurtmp.readLine();
      } while (recu.indexOf("//")!=-1);

      LODDistance=Float.parseFloat(recu);

      lecteurtmp.close();
    }
    catch (Exception e) {
      System.out.println("Config read failed: "+e+"!");
    }

    System.out.print("LOD depth: " + LODDepth);
    System.out.print(" | LOD level: " + LODLevel);
    System.out.print(" | LOD distance: " + LODDistance);

  }


  /**
   * Returns (A-B) x (B-C) without normalising it, so its length grows with the triangle's size.
   * That weights larger faces more in normalAvg.
   */
  private Vector3f findNormal(Point3f PointA, Point3f PointB, Point3f PointC) {

    Vector3f normal = new Vector3f();

    Point3f A = PointA;
    Point3f B = PointB;
    Point3f C = PointC;

    // sub works in place, so the first two argument points are overwritten. Callers pass freshly
    // built points for this reason.
    A.sub(B);
    B.sub(C);

    Vector3f vectA = new Vector3f(A);
    Vector3f vectB = new Vector3f(B);

    normal.cross(vectA,vectB);
    return normal;
  }



  /**
   * Also writes the shared Variables.gridScaleX. It sets both the base scale and the working
   * scale, so it must not be called while createLOD is part way through.
   */
  public void setGridScaleX(float scaleX) {

    Variables.gridScaleX = scaleX;
    this.debGridScaleX = scaleX;
    this.gridScaleX = scaleX;

  }


  public void setGridScaleY(float scaleY) {

    Variables.gridScaleY = scaleY;
    this.debGridScaleY = scaleY;
    this.gridScaleY = scaleY;

  }


  /**
   * Returns the base scale, not the working scale that createLOD may have widened.
   */
  public float getGridScaleX() {

    return this.debGridScaleX;

  }

  public float getGridScaleY() {

    return this.debGridScaleY;

  }

  public float getZScale() {

    return this.zScale;

  }

	public MNT getMNT() {

		return this.mnt;

	}


  public void setHeightScale(float heightScale) {

    zScale=heightScale;
  }


  public void selectMaterial() {
    wireFrame=false;
  }


  public void selectWireframe() {
    wireFrame=true;
  }


  /**
   * Shapes already built keep their old heights. Only later calls to LODModel or getShape show the
   * crater.
   */
  public void explode(int x, int y, int intensite) {

    // The centre drops by twice the intensity and each of its eight neighbours by the intensity
    // once. The steps below walk round that ring one cell at a time, wrapping to the opposite side
    // at an edge: a column wraps over the row length, a row over the column length. Normals are
    // not recomputed here.
    heightValues[y][x]-=2*intensite;

    if (x==0)
      x=heightValues[0].length-1;
    else
      x--;

    heightValues[y][x]-=intensite;

    if (y==0)
      y=heightValues.length-1;
    else
      y--;

    heightValues[y][x]-=intensite;

    if (x==heightValues[0].length-1)
      x=0;
    else
      x++;

    heightValues[y][x]-=intensite;

    if (x==heightValues[0].length-1)
      x=0;
    else
      x++;

    heightValues[y][x]-=intensite;

    if (y==heightValues.length-1)
      y=0;
    else
      y++;

    heightValues[y][x]-=intensite;

    if (y==heightValues.length-1)
      y=0;
    else
      y++;

    heightValues[y][x]-=intensite;

    if (x==0)
      x=heightValues[0].length-1;
    else
      x--;

    heightValues[y][x]-=intensite;

    if (x==0)
      x=heightValues[0].length-1;
    else
      x--;

    heightValues[y][x]-=intensite;
  }


  public void setTexture(Texture newTexture) {
    tex=newTexture;
  }


  public void setAmbientColor(float rouge, float vert, float bleu) {
    ambientColor = new Color3f(rouge,vert,bleu);
  }


  public void setDiffuseColor(float rouge, float vert, float bleu) {
    diffuseColor = new Color3f(rouge,vert,bleu);
  }


  /**
   * Out-of-range values are ignored without notice: depth and level must lie in 0..29 and distance
   * must be above 0. The new values apply only to models built afterwards.
   */
  public void setLOD(int newLODDepth, float newLODDistance, int newLODLevel) {

    if ((newLODDepth>=0)&&(newLODDepth<30))
      LODDepth=newLODDepth;

    if (newLODDistance>0)
      LODDistance= newLODDistance;

    if ((newLODLevel>=0)&&(newLODLevel<30))
      LODLevel=newLODLevel;

  }


  /**
   * Sums the six face normals and normalises the result. Zero-vector entries from neighbours off
   * the grid add nothing to the direction.
   */
  private Vector3f normalAvg(Vector3f A, Vector3f B, Vector3f C, Vector3f D, Vector3f E, Vector3f F ) {

    Vector3f normal2 =new Vector3f();

    normal2.add(A);
    normal2.add(B);
    normal2.add(C);
    normal2.add(D);
    normal2.add(E);
    normal2.add(F);
    normal2.normalize();

    return normal2;

  }


  /**
   * Reads the current colours and texture each time it is called, so colour and texture setters
   * apply to appearances created afterwards. Specular is black, so the terrain shows no
   * highlights.
   */
  private Appearance createMaterialAppearance() {

    Appearance ap = new Appearance();

    PolygonAttributes polyAttrib = new PolygonAttributes();
    // Culling is off so both faces draw. The terrain stays visible from below and whatever way the
    // triangle winding runs.
    polyAttrib.setCullFace( PolygonAttributes.CULL_NONE );
    ap.setPolygonAttributes( polyAttrib );

    Material material = new Material();
    material.setDiffuseColor(diffuseColor);
    material.setAmbientColor(ambientColor);
    material.setSpecularColor(0.0f,0.0f,0.0f);

    ap.setMaterial(material);

    // MODULATE multiplies the texture by the lit material colour, so shading still shows through
    // the texture.
    if (tex!=null) {

      ap.setTexture(tex);
      TextureAttributes texAttrib = new TextureAttributes();
      texAttrib.setTextureMode(TextureAttributes.MODULATE);
      ap.setTextureAttributes(texAttrib);
    }
    return ap;
  }


  /**
   * Draws polygon outlines in flat red with no culling. The colour comes from ColoringAttributes,
   * not from lighting.
   */
  private Appearance createWireFrameAppearance() {

    Appearance ap = new Appearance();

    PolygonAttributes polyAttrib = new PolygonAttributes();
    polyAttrib.setPolygonMode(PolygonAttributes.POLYGON_LINE);
    polyAttrib.setCullFace( PolygonAttributes.CULL_NONE );
    ap.setPolygonAttributes( polyAttrib );

    ColoringAttributes colorAttrib = new ColoringAttributes();
    colorAttrib.setColor( 1.0f, 0.0f, 0.0f );
    ap.setColoringAttributes( colorAttrib );

    return ap;
  }


  /**
   * Returns null unless nombre is odd and between 3 and 30, which in practice means 3 to 29.
   */
  public BranchGroup multiModel(int nombre) {

    // An odd count puts one tile at the origin, with the same number of tiles on each side.
    if ((nombre%2!=0)&&(nombre>=3)&&(nombre<=30)) {

      BranchGroup BG = new BranchGroup();

      // With nombre = 5, integer division gives i and j from -2 to 2.
      for (int i=(1-nombre)/2; i<=(nombre-1)/2; i++) {
        for (int j=(1-nombre)/2; j<=(nombre-1)/2; j++) {

          Transform3D t3d = new Transform3D();
          // Each step moves one full terrain width, (xSize-1) cells along X or (ySize-1) along Z,
          // so neighbouring tiles meet edge to edge.
          t3d.set(new Vector3f(i*gridScaleX*(xSize-1),0,j*gridScaleY*(ySize-1)));
          TransformGroup TG = new TransformGroup(t3d);
          // Each tile rebuilds the whole quadtree. Its shapes and LODs join arrayShape and
          // arrayDL, so switchMode and changeQuality act on every tile.
          TG.addChild(LODModel());

          BG.addChild(TG);
        }
      }

      BG.compile();

      return BG;
    }

    else {
      return null;
    }

  }


  /**
   * Downsamples by 2^etape while forcing the last row and last column to the source's last row and
   * column, so the patch edges still meet.
   */
  private float[][] newValues(int etape, float[][] tableauOldValues) {

    // Each dimension must stay at least 1 after the shift. With 9 columns and etape 1 there are 4
    // columns, taken from source columns 0, 2, 4 and 8.
    int colonnes = tableauOldValues[0].length >> etape;
    int lignes = tableauOldValues.length >> etape;
    float nouveau[][]= new float[lignes][colonnes];

    int pas = (1 << etape);

    for (int i=0; i<lignes-1; i++) {
      for (int j=0; j<colonnes-1; j++) {
        nouveau[i][j]=tableauOldValues[i*pas][j*pas];
      }
    }

    // The last column is pinned to the source edge, not to (colonnes-1)*pas, which could fall
    // short of it.
    for (int i=0; i<lignes-1; i++) {
      nouveau[i][colonnes-1]=tableauOldValues[i*pas][tableauOldValues[0].length-1];
    }

    for (int j=0; j<colonnes-1; j++) {
      nouveau[lignes-1][j]=tableauOldValues[tableauOldValues.length-1][j*pas];
    }

    nouveau[lignes-1][colonnes-1]=tableauOldValues[tableauOldValues.length-1][tableauOldValues[0].length-1];

    return nouveau;

  }


  /**
   * Builds one leaf patch. offsetX and offsetY are the patch's first column and first row in
   * heightValues. They pass through to convertToArray for texture placement and normal lookup.
   */
  private TransformGroup createLOD(float[][] values, int offsetX, int offsetY) {

		// With fewer than 2 levels no switching is needed, so the patch gets one full-resolution
		// shape.
		if (LODDepth<2) {
      TransformGroup TG = new TransformGroup();
			Appearance app;
			if(wireFrame) app = createWireFrameAppearance();
		  else app = createMaterialAppearance();
      Shape3D mod;
      TG.addChild( mod = new Shape3D( convertToArray(values, offsetX, offsetY), app ) );
      mod.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      mod.setAppearanceOverrideEnable(true);
      arrayShape.add(mod);
      return TG;
    }

    // LODDepth-1 thresholds. With depth 3 and distance 500 they are [500, 1000]: child 0 shows
    // nearer than 500, child 1 up to 1000 and child 2 beyond.
    float[] distances  = new float[LODDepth-1];
    for (int a=1; a<LODDepth; a++) distances[a-1] = ((float)a) * LODDistance;
    // The LOD behaviour is scheduled only while the viewer's activation region meets this sphere
    // of radius 10000 around the local origin.
    BoundingSphere bornes = new BoundingSphere(new Point3d(0,0,0),10000D);
    TransformGroup lodTG = new TransformGroup();
    lodTG.setCapability( TransformGroup.ALLOW_TRANSFORM_WRITE );
    Switch switchLOD = new Switch();
    // Needed so DistanceLOD can change the visible child once the graph is live.
    switchLOD.setCapability(Switch.ALLOW_SWITCH_WRITE);

    float baseGridScaleX=gridScaleX;
    float baseGridScaleY=gridScaleY;

    for (int i=0; i<this.LODDepth; i++) {

			Appearance app;
			if(wireFrame) app = createWireFrameAppearance();
			else app = createMaterialAppearance();

      float[][] newVal = newValues(i,values);

      // Stretches the spacing so the coarser grid covers the same width. For 9 columns cut to 4,
      // the factor is 8/3. convertToArray reads this field, which is why it is changed rather than
      // passed in.
      this.gridScaleX = baseGridScaleX*(values[0].length-1)/(newVal[0].length-1);
      this.gridScaleY = baseGridScaleY*(values.length-1)/(newVal.length-1);

      Shape3D mod;
      switchLOD.addChild( mod = new Shape3D( convertToArray(newVal, offsetX, offsetY, i), app ) );
      mod.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      mod.setAppearanceOverrideEnable(true);
      arrayShape.add(mod);
    }

    // Restores the base spacing. LODSubdivide offsets and later patches read gridScaleX and would
    // be shifted without this.
    gridScaleX=baseGridScaleX;
    gridScaleY=baseGridScaleY;

    // The distance reference point is the patch centre in local coordinates at the height of the
    // middle sample. It uses the base scale, since gridScaleX has just been restored.
    Point3f centre = new Point3f(values[0].length/2.0f*debGridScaleX, values[values.length/2][values[0].length/2]*zScale, values.length/2.0f*debGridScaleY);
    DistanceLOD distanceLOD = new DistanceLOD(distances,centre);
    arrayDL.add(distanceLOD);
    distanceLOD.addSwitch(switchLOD);
    distanceLOD.setSchedulingBounds(bornes);
    lodTG.addChild(switchLOD);
    lodTG.addChild(distanceLOD);

    return lodTG;
  }


  private BranchGroup LODSubdivide(float[][] tableauEntree, int nombreSubdivision){
    return LODSubdivide(tableauEntree, nombreSubdivision, 0, 0);
  }


    /**
     * Splits the grid into four quadrants that share the middle row and middle column, so
     * neighbouring patches join without gaps. It recurses nombreSubdivision times, then hands each
     * piece to createLOD.
     */
    private BranchGroup LODSubdivide(float[][] tableauEntree, int nombreSubdivision, int offsetX, int offsetY){

    BranchGroup BG = new BranchGroup();

    // Zero subdivisions means this grid is a leaf.
    if (nombreSubdivision!=0) {
      int colonnes = tableauEntree[0].length;
      int demiColonnes = tableauEntree[0].length/2;
      int lignes = tableauEntree.length;
      int demiLignes = tableauEntree.length/2;

      System.out.println(colonnes + ":" + demiColonnes + " x " + lignes + ":" + demiLignes);

      // Even sizes have no single middle sample. The right and lower quadrants are then one
      // narrower, and their first row or column is copied from the shared middle separately.
      boolean ajout_colonne = ((colonnes%2)==0?true:false);
      boolean ajout_ligne = ((lignes%2)==0?true:false);

      // With 9 columns (demi 4), q1 takes columns 0..4 and q2 takes 4..8. With 10 columns (demi
      // 5), q1 takes 0..5 and q2 takes 5..9. Either way column demi is shared.
      float[][] q1 = new float[demiLignes+1][demiColonnes+1];
      float[][] q2 = new float[demiLignes+1][(ajout_colonne?demiColonnes:demiColonnes+1)];
      float[][] q3 = new float[ajout_ligne?demiLignes:demiLignes+1][demiColonnes+1];
      float[][] q4 = new float[ajout_ligne?demiLignes:demiLignes+1][ajout_colonne?demiColonnes:demiColonnes+1];

      for (int i=0; i<=demiLignes; i++) {
        for (int j=0; j<=demiColonnes; j++) {
          q1[i][j]=tableauEntree[i][j];
        }
      }

      for (int i=0;i<=demiLignes; i++) {
        for (int j=demiColonnes; j<(ajout_colonne?colonnes-1:colonnes); j++) {
          if (ajout_colonne)
            q2[i][j-demiColonnes+1]=tableauEntree[i][j+1];
          else
            q2[i][j-demiColonnes]=tableauEntree[i][j];
        }
      }

      // Column 0 of q2 is the shared middle column, which the shifted loop above leaves empty.
      if (ajout_colonne) {
        for (int i=0; i<=demiLignes; i++) {
          q2[i][0]=tableauEntree[i][demiColonnes];
        }
      }

      for (int i=demiLignes; i<(ajout_ligne?lignes-1:lignes); i++) {
        for (int j=0; j<=demiColonnes; j++) {
          if (ajout_ligne)
            q3[i-demiLignes+1][j]=tableauEntree[i+1][j];
          else
            q3[i-demiLignes][j]=tableauEntree[i][j];
        }
      }

      if (ajout_ligne) {
        for (int j=0; j<=demiColonnes; j++) {
          q3[0][j]=tableauEntree[demiLignes][j];
        }
      }

      for (int i=demiLignes; i<(ajout_ligne?lignes-1:lignes); i++) {
        for (int j=demiColonnes; j<(ajout_colonne?colonnes-1:colonnes); j++) {
          if (ajout_ligne) {
            if (ajout_colonne)
              q4[i-demiLignes+1][j-demiColonnes+1]=tableauEntree[i+1][j+1];
            else
              q4[i-demiLignes+1][j-demiColonnes]=tableauEntree[i+1][j];
          }
          else {
            if (ajout_colonne)
              q4[i-demiLignes][j-demiColonnes+1]=tableauEntree[i][j+1];
            else
              q4[i-demiLignes][j-demiColonnes]=tableauEntree[i][j];
          }
        }
      }

      if (ajout_ligne) {
        for (int j=demiColonnes; j<colonnes; j++) {
          q4[0][j-demiColonnes]=tableauEntree[demiLignes][j];
        }
      }

      if (ajout_colonne) {
        for (int i=demiLignes; i<lignes; i++) {
          q4[i-demiLignes][0]=tableauEntree[i][demiColonnes];
        }
      }

      // Quadrant offsets in world units, from the base spacing. Here gridScaleX is always the base
      // value because createLOD restores it.
      float decalageY = gridScaleY*demiLignes;
      float decalageX = gridScaleX*demiColonnes;

      TransformGroup TG1 = new TransformGroup();
      TG1.setCapability( TransformGroup.ALLOW_TRANSFORM_WRITE );
      Transform3D t3d1 = new Transform3D();
      t3d1.set(new Vector3f(decalageX,0,0));
      TransformGroup TG2 = new TransformGroup(t3d1);
      TG2.setCapability( TransformGroup.ALLOW_TRANSFORM_WRITE );
      Transform3D t3d2 = new Transform3D();
      t3d2.set(new Vector3f(0,0,decalageY));
      TransformGroup TG3 = new TransformGroup(t3d2);
      TG3.setCapability( TransformGroup.ALLOW_TRANSFORM_WRITE );
      Transform3D t3d3 = new Transform3D();
      t3d3.set(new Vector3f(decalageX,0,decalageY));
      TransformGroup TG4 = new TransformGroup(t3d3);
      TG4.setCapability( TransformGroup.ALLOW_TRANSFORM_WRITE );

      TG1.addChild(LODSubdivide(q1,nombreSubdivision-1,offsetX,offsetY));
      BG.addChild( TG1 );

      // Offsets build up as absolute sample indices into heightValues. Patch-local grids need them
      // for texture coordinates and normals.
      TG2.addChild(LODSubdivide(q2,nombreSubdivision-1,offsetX+demiColonnes,offsetY));
      BG.addChild( TG2 );

      TG3.addChild(LODSubdivide(q3,nombreSubdivision-1,offsetX,offsetY+demiLignes));
      BG.addChild( TG3 );

      TG4.addChild(LODSubdivide(q4,nombreSubdivision-1,offsetX+demiColonnes,offsetY+demiLignes));
      BG.addChild( TG4 );

    }
		else {
			// A leaf adds one createLOD patch. The BranchGroup of each level is compiled before it
			// is returned to its parent.
			BG.addChild( createLOD(tableauEntree, offsetX, offsetY) );
		}

    BG.compile();

    return BG;
  }


  /**
   * Closes the progress monitor after the build, so only the first build in multiModel shows
   * progress.
   */
  public BranchGroup LODModel() {

		BranchGroup racine = new BranchGroup();

    racine.addChild(LODSubdivide(heightValues,LODLevel));
		progMon.close();

		return racine;
	}


	/**
	 * Builds one full-resolution shape, not registered in arrayShape, so switchMode does not
	 * restyle it. It also has no ALLOW_APPEARANCE_WRITE capability.
	 */
	public Shape3D getShape() {

    Appearance app;
    if(wireFrame) app = createWireFrameAppearance();
    else app = createMaterialAppearance();

    return new Shape3D( convertToArray(heightValues), app );
	}


  public boolean getWireframe() {
    return wireFrame;
  }


  /**
   * Face normals reflect the grid and height scales in effect when this runs, which is the
   * constructor unless it is called again. Later heightValues edits are not reflected.
   */
  public void precalculNormal() {

    int i=0;

    // one extra slot: a zero vector used for neighbours outside the grid
    normals = new Vector3f[(xSize-1)*(ySize-1)*2+1];

    Point3f pa=null;
    Point3f pb=null;
    Point3f pc=null;
    float[] point = new float[3];

    // x2 walks rows and y2 walks columns. Horizontal X comes from the column, Z from the row, and
    // Y from the height.
    for(int x2=0; x2<ySize-1; x2++) {
      for(int y2=0; y2<xSize-1; y2++) {

        point[0]=(float)y2*gridScaleX;
        point[2]=(float)(x2+1)*gridScaleY;
        point[1]=(float)(heightValues[x2+1][y2])*zScale;
        pa=new Point3f(point);
        point[0]=(float)(y2+1)*gridScaleX;
        point[2]=(float)x2*gridScaleY;
        point[1]=(float)(heightValues[x2][y2+1])*zScale;
        pb=new Point3f(point);
        point[0]=(float)y2*gridScaleX;
        point[2]=(float)x2*gridScaleY;
        point[1]=(float)(heightValues[x2][y2])*zScale;
        pc=new Point3f(point);

        // First triangle: (row+1, col), (row, col+1), (row, col). The second triangle uses the
        // other three corners of the cell. This order matches the vertex order in convertToArray.
        normals[i++] = findNormal(pa,pb,pc);

        point[0]=(float)y2*gridScaleX;
        point[2]=(float)(x2+1)*gridScaleY;
        point[1]=(float)(heightValues[x2+1][y2])*zScale;
        pa=new Point3f(point);
        point[0]=(float)(y2+1)*gridScaleX;
        point[2]=(float)(x2+1)*gridScaleY;
        point[1]=(float)(heightValues[x2+1][y2+1])*zScale;
        pb=new Point3f(point);
        point[0]=(float)(y2+1)*gridScaleX;
        point[2]=(float)x2*gridScaleY;
        point[1]=(float)(heightValues[x2][y2+1])*zScale;
        pc=new Point3f(point);

        normals[i++] = findNormal(pa,pb,pc);

      }
    }

    // Sentinel slot that convertToArray uses for any neighbour index outside the table.
    normals[i]=new Vector3f();

  }


  private TriangleArray convertToArray(float[][] ModelGrid) {
    return convertToArray(ModelGrid, 0, 0, 0);
  }


  private TriangleArray convertToArray(float[][] ModelGrid, int offsetX, int offsetY) {
    return convertToArray(ModelGrid, offsetX, offsetY, 0);
  }


  /**
   * Emits two triangles, six vertices, per cell of ModelGrid in patch-local coordinates. lvl gives
   * the sample stride pas = 2^lvl back to the full-resolution grid, which is needed for texture
   * and normal lookup.
   */
  private TriangleArray convertToArray(float[][] ModelGrid, int offsetX, int offsetY, int lvl) {

    if (ModelGrid == null) return null;

    int colonnes,lignes;

    colonnes = ModelGrid[0].length-1;
    lignes = ModelGrid.length-1;

    int pas = (int)Math.pow(2,lvl);

    // Full-resolution samples per step at this level. For 9 columns cut to 4 it is 8/3, so coarse
    // column 3 maps to 3*8/3 = 8, the true edge column.
    float zemax = gridScaleX/debGridScaleX;
    float zemay = gridScaleY/debGridScaleY;

    System.out.print("Creating grid: "+colonnes+"x"+lignes+" ("+(colonnes*lignes*2)+" polygons)..");

    // Sized exactly: colonnes*lignes cells times 6 vertices. k must end at that count.
    TriangleArray trianglearray = new TriangleArray(colonnes*lignes*6,GeometryArray.COORDINATES | GeometryArray.NORMALS | GeometryArray.TEXTURE_COORDINATE_2);

    double[] point = new double[3];
    float[] texcoord = new float[2];

    int k=0;
    // Flat index of the zero-vector slot in normals.
    int precalculdone=(xSize-1)*(ySize-1)*2;

    for (int i=0; i<lignes; i++) {
      for (int j=0; j<colonnes; j++) {

				progMon.setProgress(++chargement);

        point[0]=j*gridScaleX;
        point[2]=(i+1)*gridScaleY;
        point[1]=ModelGrid[i+1][j]*zScale;
        trianglearray.setCoordinate( k,point);
        // Texture s follows the absolute row over ySize and t the absolute column over xSize.
        // Every patch and level therefore samples one texture stretched over the whole terrain.
        texcoord[0]=(offsetY+(i+1)*zemay)/ySize;
        texcoord[1]=(offsetX+j*zemax)/xSize;
        trianglearray.setTextureCoordinate(0,k++,texcoord);
        point[0]=(j+1)*gridScaleX;
        point[2]=i*gridScaleY;
        point[1]=ModelGrid[i][j+1]*zScale;
        trianglearray.setCoordinate( k,point);
        texcoord[0]=(offsetY+(i)*zemay)/ySize;
        texcoord[1]=(offsetX+(j+1)*zemax)/xSize;
        trianglearray.setTextureCoordinate(0,k++,texcoord);
        point[0]=j*gridScaleX;
        point[2]=i*gridScaleY;
        point[1]=ModelGrid[i][j]*zScale;
        trianglearray.setCoordinate( k,point);
        texcoord[0]=(offsetY+(i)*zemay)/ySize;
        texcoord[1]=(offsetX+j*zemax)/xSize;
        trianglearray.setTextureCoordinate(0,k++,texcoord);

        point[0]=j*gridScaleX;
        point[2]=(i+1)*gridScaleY;
        point[1]=ModelGrid[i+1][j]*zScale;
        trianglearray.setCoordinate( k,point);
        texcoord[0]=(offsetY+(i+1)*zemay)/ySize;
        texcoord[1]=(offsetX+j*zemax)/xSize;
        trianglearray.setTextureCoordinate(0,k++,texcoord);
        point[0]=(j+1)*gridScaleX;
        point[2]=(i+1)*gridScaleY;
        point[1]=ModelGrid[i+1][j+1]*zScale;
        trianglearray.setCoordinate( k,point);
        texcoord[0]=(offsetY+(i+1)*zemay)/ySize;
        texcoord[1]=(offsetX+(j+1)*zemax)/xSize;
        trianglearray.setTextureCoordinate(0,k++,texcoord);
        point[0]=(j+1)*gridScaleX;
        point[2]=i*gridScaleY;
        point[1]=ModelGrid[i][j+1]*zScale;
        trianglearray.setCoordinate( k,point);
        texcoord[0]=(offsetY+(i)*zemay)/ySize;
        texcoord[1]=(offsetX+(j+1)*zemax)/xSize;
        trianglearray.setTextureCoordinate(0,k++,texcoord);
      }
    }

    System.out.print(".. calculating normals..");

    k=0;

    // Second pass, with k restarted at 0, gives each vertex a normal. It uses the same vertex
    // order as the coordinate pass.
    for(int x2=0; x2<lignes; x2++) {
      for(int y2=0; y2<colonnes; y2++) {

        // Coarse row x2 maps to full row offsetY + x2*pas. With pas 2, offsetY 4 and x2 3, that is
        // row 10. The index is 2*(row*(xSize-1)+column), plus 1 for a cell's second triangle.
        int a = ((offsetY+(x2-1)*pas)*(xSize-1)+(offsetX+(y2-1)*pas))*2;
        // The check is on the flat index only. Anything below 0 or past the last face uses the
        // zero slot.
        if ((a<0)||(a>=(xSize-1)*(ySize-1)*2)) a=precalculdone;
        int b = ((offsetY+(x2-1)*pas)*(xSize-1)+(offsetX+(y2-1)*pas))*2+1;
        if ((b<0)||(b>=(xSize-1)*(ySize-1)*2)) b=precalculdone;
        int c = ((offsetY+(x2-1)*pas)*(xSize-1)+(offsetX+y2*pas))*2;
        if ((c<0)||(c>=(xSize-1)*(ySize-1)*2)) c=precalculdone;
        int d = ((offsetY+x2*pas)*(xSize-1)+(offsetX+(y2-1)*pas))*2+1;
        if ((d<0)||(d>=(xSize-1)*(ySize-1)*2)) d=precalculdone;
        int e = ((offsetY+x2*pas)*(xSize-1)+(offsetX+y2*pas))*2;
        if ((e<0)||(e>=(xSize-1)*(ySize-1)*2)) e=precalculdone;
        int f = ((offsetY+x2*pas)*(xSize-1)+(offsetX+y2*pas))*2+1;
        if ((f<0)||(f>=(xSize-1)*(ySize-1)*2)) f=precalculdone;

        // A is the normal at corner (x2, y2), averaged from six face normals of full-resolution
        // cells around it. B, C and D below do the same for the corners to its right, below, and
        // diagonally below-right.
        Vector3f A = normalAvg( normals[a], normals[b], normals[c], normals[d], normals[e], normals[f]);

        a = ((offsetY+(x2-1)*pas)*(xSize-1)+(offsetX+y2*pas))*2;
        if ((a<0)||(a>=(xSize-1)*(ySize-1)*2)) a=precalculdone;
        b = ((offsetY+(x2-1)*pas)*(xSize-1)+(offsetX+y2*pas))*2+1;
        if ((b<0)||(b>=(xSize-1)*(ySize-1)*2)) b=precalculdone;
        c = ((offsetY+(x2-1)*pas)*(xSize-1)+(offsetX+(y2+1)*pas))*2;
        if ((c<0)||(c>=(xSize-1)*(ySize-1)*2)) c=precalculdone;
        d = ((offsetY+x2*pas)*(xSize-1)+(offsetX+y2*pas))*2+1;
        if ((d<0)||(d>=(xSize-1)*(ySize-1)*2)) d=precalculdone;
        e = ((offsetY+x2*pas)*(xSize-1)+(offsetX+(y2+1)*pas))*2;
        if ((e<0)||(e>=(xSize-1)*(ySize-1)*2)) e=precalculdone;
        f = ((offsetY+x2*pas)*(xSize-1)+(offsetX+(y2+1)*pas))*2+1;
        if ((f<0)||(f>=(xSize-1)*(ySize-1)*2)) f=precalculdone;

        Vector3f B = normalAvg( normals[a], normals[b], normals[c], normals[d], normals[e], normals[f]);

        a = ((offsetY+x2*pas)*(xSize-1)+(offsetX+(y2-1)*pas))*2;
        if ((a<0)||(a>=(xSize-1)*(ySize-1)*2)) a=precalculdone;
        b = ((offsetY+x2*pas)*(xSize-1)+(offsetX+(y2-1)*pas))*2+1;
        if ((b<0)||(b>=(xSize-1)*(ySize-1)*2)) b=precalculdone;
        c = ((offsetY+x2*pas)*(xSize-1)+(offsetX+y2*pas))*2;
        if ((c<0)||(c>=(xSize-1)*(ySize-1)*2)) c=precalculdone;
        d = ((offsetY+(x2+1)*pas)*(xSize-1)+(offsetX+(y2-1)*pas))*2+1;
        if ((d<0)||(d>=(xSize-1)*(ySize-1)*2)) d=precalculdone;
        e = ((offsetY+(x2+1)*pas)*(xSize-1)+(offsetX+y2*pas))*2;
        if ((e<0)||(e>=(xSize-1)*(ySize-1)*2)) e=precalculdone;
        f = ((offsetY+(x2+1)*pas)*(xSize-1)+(offsetX+y2*pas))*2+1;
        if ((f<0)||(f>=(xSize-1)*(ySize-1)*2)) f=precalculdone;

        Vector3f C = normalAvg( normals[a], normals[b], normals[c], normals[d], normals[e], normals[f]);

        a = ((offsetY+x2*pas)*(xSize-1)+(offsetX+y2*pas))*2;
        if ((a<0)||(a>=(xSize-1)*(ySize-1)*2)) a=precalculdone;
        b = ((offsetY+x2*pas)*(xSize-1)+(offsetX+y2*pas))*2+1;
        if ((b<0)||(b>=(xSize-1)*(ySize-1)*2)) b=precalculdone;
        c = ((offsetY+x2*pas)*(xSize-1)+(offsetX+(y2+1)*pas))*2;
        if ((c<0)||(c>=(xSize-1)*(ySize-1)*2)) c=precalculdone;
        d = ((offsetY+(x2+1)*pas)*(xSize-1)+(offsetX+y2*pas))*2+1;
        if ((d<0)||(d>=(xSize-1)*(ySize-1)*2)) d=precalculdone;
        e = ((offsetY+(x2+1)*pas)*(xSize-1)+(offsetX+(y2+1)*pas))*2;
        if ((e<0)||(e>=(xSize-1)*(ySize-1)*2)) e=precalculdone;
        f = ((offsetY+(x2+1)*pas)*(xSize-1)+(offsetX+(y2+1)*pas))*2+1;
        if ((f<0)||(f>=(xSize-1)*(ySize-1)*2)) f=precalculdone;

        Vector3f D = normalAvg( normals[a], normals[b], normals[c], normals[d], normals[e], normals[f]);

        // The vertex order is C, B, A and then C, D, B, matching the two triangles emitted in the
        // coordinate pass.
        trianglearray.setNormal( k++,C);
        trianglearray.setNormal( k++,B);
        trianglearray.setNormal( k++,A);

        trianglearray.setNormal( k++,C);
        trianglearray.setNormal( k++,D);
        trianglearray.setNormal( k++,B);
      }
    }

    System.out.println(" done.");

    return trianglearray;
  }


  /**
   * Material mode builds a new appearance per shape from the current colours and texture.
   * Wireframe mode reuses the one shared instance.
   */
  public void switchMode() {

    if(wireFrame) {

      wireFrame=false;

      for(Iterator i = arrayShape.iterator(); i.hasNext(); ) {
        ((Shape3D)i.next()).setAppearance(createMaterialAppearance());
      }
    }

    else {

      wireFrame=true;

      for(Iterator i = arrayShape.iterator(); i.hasNext(); ) {
        ((Shape3D)i.next()).setAppearance(wireFrameAppearance);
      }
    }

  }


  /**
   * Rewrites every registered DistanceLOD's thresholds as j*newQuality. It uses the current
   * LODDepth to decide how many thresholds to write.
   */
  public void changeQuality(float newQuality) {

    LODDistance=newQuality;

    for(Iterator i = arrayDL.iterator(); i.hasNext(); ) {
      DistanceLOD dl = ((DistanceLOD)i.next());
      for(int j=1;j<LODDepth;j++) {
        dl.setDistance(j-1,((float)j)*LODDistance);
      }
    }

  }


	/**
	 * Column count, taken from the MNT's Y extent.
	 */
	public int getXSize() {

		return xSize;

	}


	/**
	 * Row count, taken from the MNT's X extent.
	 */
	public int getYSize() {

		return ySize;

	}

	/**
	 * x is a column in mirrored order and y a row. The value includes any explode changes but not
	 * zScale.
	 */
	public float getHeight(int x, int y) {

		return heightValues[y][x];

	}

}
