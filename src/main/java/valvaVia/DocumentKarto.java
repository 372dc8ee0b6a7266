package valvaVia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.ListIterator;

import javax.swing.JPanel;

import valvaVia.karto.math.Proj;
import valvaVia.karto.outils.MsgInfo;

/**
 * Composant affichant l'image d'une carte associée à un MNT, le carroyage et les points de calibration.
 */
public class DocumentKarto extends JPanel implements ComponentListener,
                                                     PointCalibrationSetListener,
                                                     Document {
  ImageCanvas carte;
  FloatDataViewer lignesDeNiveauxPanel;
  Carroyage carroyage;

  Proj calibration;

  /**
     The JLayeredPane which holds all the maps, points, grid, etc.
   */
  public JLayeredPane2 layeredPane;
  private JPanel glass;
  protected Tool tool;
  /** The ObjectReferential that wraps every objects and images in layeredPane. */
  protected ObjectReferential referential;
  ToolkitKarto toolkit;
  String carteFileName;
  String fileName;
  String name;
  protected DocumentKartoContainer documentKartoContainer;

  protected PointCalibrationSet pointsDeCalibration;
  Hashtable pointDeCalibration_model;

  Hashtable names;
  Frame frameParent;
  
  /** Indique si les points de calibration sont mobiles */
  private boolean calibrationPointsMoveable;

  /**
   * Children created by createInterface are the map and the level-line viewer. This loop gives them the
   * shared referential. The cast assumes every child of layeredPane is a GraphicObject.
   */
  public DocumentKarto(DocumentKartoContainer dk, Frame _frameParent) {
    frameParent=_frameParent;
    names=new Hashtable();
    referential=new ObjectReferential();
    documentKartoContainer=dk;

    createInterface();
    for (int i = 0; i < layeredPane.getComponentCount(); i++) {
      ((GraphicObject)layeredPane.getComponent(i)).
          setReferential(referential);
    }

    pointsDeCalibration=new PointCalibrationSet();
    pointsDeCalibration.addSetListener(this);
    pointDeCalibration_model=new Hashtable();
    calibration=null;
    carroyage=null;
    this.calibrationPointsMoveable=false;
    
    name = ResourceManager.get("kartoDoc")+" ("
                               +ResourceManager.get("noTitle")+")";

  }

  public void selected(){
    if (documentKartoContainer!=null)
      documentKartoContainer.notifySelectDocumentKartoListener(this);
  }

  /**
   * Each model gets its own view on layer 2, the calibration-point layer. It inherits the current
   * moveable flag, so new points behave like the existing ones.
   */
  public void pointCalibrationAdded(PointCalibrationModel model){
    PointCalibration p=new PointCalibration();
    p.setMoveable(calibrationPointsMoveable);
    p.setReferential(referential);
    layeredPane.add(p,new Integer(2));
    p.setModel(model);
    // This map is how pointCalibrationRemoved and setCalibrationPointsMoveable find the view that
    // belongs to a model.
    pointDeCalibration_model.put(model,p);
  }

  public void pointCalibrationRemoved(PointCalibrationModel model){
    PointCalibration p;

    // A model with no view is ignored.
    p=(PointCalibration)pointDeCalibration_model.get(model);
    if (p!=null) {
      layeredPane.remove(p);
      layeredPane.repaint();
    }
  }

  PointCalibrationSet getPointCalibrationSet(){
    return pointsDeCalibration;
  }

  /**
   * The binary format is a "ValvaVia" tag, then sections each opened by a UTF tag, then "End".
   * read must accept every tag written here.
   */
  public void write(DataOutputStream out) throws IOException {
    out.writeUTF("ValvaVia");
    // Chemin de l'image
    if (getCarteFileName()!=null && getCarte()!=null){
      out.writeUTF("ImageName");
      if (getFileName()!=null){
        // Ecriture du chemin relatif au chemin du document
        File relatif=FileUtil.getRelativePath(new File(getFileName()),new File(getCarteFileName()));
        out.writeUTF(""+relatif);
      }
      else
        out.writeUTF(getCarteFileName());
    }
    // Lignes de niveaux
    if (getLignesDeNiveaux() != null){
      out.writeUTF("LignesDeNiveaux");
      getLignesDeNiveaux().write(out);
    }
    // Points de calibration
    if (pointsDeCalibration!=null){
      out.writeUTF("PointCalibrationSet");
      pointsDeCalibration.write(out);
    }
    out.writeUTF("End");
  }

  /**
   * Tags are compared case-insensitively. Any unknown tag aborts with FORMAT_FICHIER_INVALIDE. The
   * document file name must be set beforehand, or relative image paths are used as stored.
   */
  public void read(DataInputStream in) throws IOException, DocumentKartoException {
    String expression;

    expression = in.readUTF();
    if (expression.equalsIgnoreCase("VALVAVIA") == false)
      throw new DocumentKartoException(DocumentKartoException.FORMAT_FICHIER_INVALIDE);
    expression=in.readUTF();
    while(!expression.equalsIgnoreCase("End")) {
      // Nom de l'image
      if (expression.equalsIgnoreCase("ImageName")) {
        String fileName=in.readUTF();
        if (getFileName() != null){
          File reference=new File(getFileName());
          File fichier=new File(fileName);
          File absolu=FileUtil.resolveRelativePath(reference,fichier);
          // If the path cannot be resolved, it is loaded as written in the file.
          if (absolu!=null)
            fileName=absolu.getCanonicalPath();
        }
        // setCarte runs before the name is set. It also creates level lines sized to the image
        // when none exist yet.
        setCarte(BufferedImageIO.load(fileName));
        setCarteFileName(fileName);
      }
      // Lignes de niveaux
      else if (expression.equalsIgnoreCase("LignesDeNiveaux")){
        LignesDeNiveaux ldn=new LignesDeNiveaux();
        ldn.read(in);
        // Replaces any level lines created by an earlier ImageName section.
        setLignesDeNiveaux(ldn);
      }
      // Points de calibrations
      else if (expression.equalsIgnoreCase("PointCalibrationSet")){
        pointsDeCalibration.read(in);
        // Calibration needs at least three points. With fewer, the document loads uncalibrated.
        if (pointsDeCalibration.size()>=3) {
          try {
            calibrer();
          } catch (Exception e) {
            throw new DocumentKartoException(DocumentKartoException.CALIBRATION_IMPOSSIBLE);
          }
        }
      }
      else {
        throw new DocumentKartoException(DocumentKartoException.FORMAT_FICHIER_INVALIDE);
      }
      expression=in.readUTF();
    }
  }

  /**
   * Text form: "#ValvaVia", then bracketed section headers, with the image name in double quotes.
   * The level-line section writes only its header, never the data. No end marker is written.
   */
  public void write2(BufferedWriter out) throws IOException {
    out.write("#ValvaVia");out.newLine();

    // Chemin de l'image
    if (getCarteFileName()!=null && getCarte()!=null){
      out.write("[Image]");out.newLine();
      if (getFileName()!=null){
        // Ecriture du chemin relatif au chemin du document
        File relatif=FileUtil.getRelativePath(new File(getFileName()),new File(getCarteFileName()));
        out.write("Name=\""+relatif+"\"");out.newLine();
      }
      else {
        out.write("Name=\""+getCarteFileName()+"\"");out.newLine();
      }
    }
    // Points de calibration
    if (pointsDeCalibration!=null){
      out.write("[Points de Calibration]");out.newLine();
      pointsDeCalibration.write2(out);
    }
    // Lignes de niveaux (en-tête seulement)
    if (getLignesDeNiveaux() != null){
      out.write("[LignesDeNiveaux]");out.newLine();
    }
  }

  /**
   * Calcule les paramètres de la projection définie par les points de calibration
   * et l'applique à la grille.
   */
  public void calibrer(){
    PointCalibrationModel p;
    Point2D.Double ptImage[], worldPoint[];

    ptImage=new Point2D.Double[pointsDeCalibration.size()];
    worldPoint=new Point2D.Double[pointsDeCalibration.size()];
    int i=0;
    for (ListIterator it=pointsDeCalibration.listIterator();it.hasNext();){
       p=(PointCalibrationModel)it.next();

      ptImage[i]=new Point2D.Double();
      ptImage[i].x=p.getImageX();
      ptImage[i].y=p.getImageY();

      worldPoint[i]=new Point2D.Double();
      worldPoint[i].x=p.getX();
      worldPoint[i].y=p.getY();
      i++;
    }
      try {
        // The grid is created once, on layer 3, and reused by later calibrations.
        if (carroyage==null) {
          carroyage=new Carroyage();
          addObject(3,carroyage);
        }
        calibration=new Proj(worldPoint,ptImage);
        // With no level lines this throws inside the try. It is then reported like any projection
        // error.
        carroyage.setProj(calibration,getLignesDeNiveaux().getXMax(),getLignesDeNiveaux().getYMax());
      } catch (Exception e) {
        new MsgInfo(frameParent,MsgInfo.ERROR,MsgInfo.OK,
                    ResourceManager.get("calibError")+"\n("+e.getMessage()+")");
        // A failed calibration leaves isCalibrated false, but any grid added earlier stays on
        // screen.
        calibration=null;
      }
  }

  public boolean isCalibrated() {return (calibration != null);}

  public Proj getProjection() { return calibration; }

  public Carroyage getCarroyage() { return carroyage; }

  /**
   * Définit si les points de calibration sont mobiles (fixe si non spécifié).
   * @param enable Boolean si vrai les points de calibration sont mobiles
   */
  void setCalibrationPointsMoveable(boolean enable) {
    PointCalibrationModel p;

    // The flag is kept for points added later. The loop assumes every model in the set has a view
    // in pointDeCalibration_model.
    this.calibrationPointsMoveable=enable;

    for (ListIterator it=pointsDeCalibration.listIterator();it.hasNext();){
       p=(PointCalibrationModel)it.next();
       PointCalibration pc=(PointCalibration)pointDeCalibration_model.get(p);
       pc.setMoveable(enable);
    }
  }

  public void setTool(Tool tool) {
    // The old tool is detached before the new one is attached, so at most one tool is attached.
    // Passing null only detaches.
    if (this.tool!=null)
      this.tool.attach(null);
    this.tool=tool;
    if (this.tool!=null)
      this.tool.attach(this);
  }

  public void setCarte(BufferedImage image){
    carte.set(image);
    // A non-null image keeps existing level lines even if their size differs;
    // adaptSizeLignesDeNiveaux handles that. A null image also clears the lines.
    if (image!=null){
      if (getLignesDeNiveaux()==null)
        setLignesDeNiveaux(new LignesDeNiveaux(image.getWidth(),image.getHeight()));
    }
    else
      setLignesDeNiveaux(null);
  }

  public void setCarteFileName(String s) {
    carteFileName=s;
  }

  public String getCarteFileName() { return carteFileName; }

  /**
   * Change le nom du fichier.
   * @param fileName nouveau nom du fichier.
   */
  public void setFileName(String fileName) {
    this.fileName=fileName;
    if (documentKartoContainer != null)
      documentKartoContainer.setDocumentName(this,fileName);
  }

 /**
  * Retourne le chemin absolu du document (null si non sauvegardé).
  * @return le nom du fichier.
  * @see #getName()
  */
  public String getFileName() { return fileName; }

/**
   * Si le document n'a pas été sauvegardé par un SaveDialog, on utilise un nom temporaire.
   * @return Nom du document s'il n'a pas été sauvegardé ou le chemin de celui-ci si il l'a été.
   * @see #getFileName()
   */
  public String getName() {
    if (fileName==null)
      return name;
    else
      return fileName;
  }

  /**
   * Change le nom du document si il n'est pas sauvegardé
   * @param name
   * @see #getName()
   */
  public void setName(String name){
    this.name=name;
  }

  /**
   * Ajuste la taille des lignes de niveaux à la taille de l'image de la carte
   */
  public void adaptSizeLignesDeNiveaux() {
    // Requires a loaded map image; getCarte() is dereferenced on both branches.
    if (getLignesDeNiveaux()!=null)
      getLignesDeNiveaux().resize(getCarte().getWidth(),getCarte().getHeight());
    else
      setLignesDeNiveaux(new LignesDeNiveaux(getCarte().getWidth(),getCarte().getHeight()));
  }

  public void setLignesDeNiveaux(LignesDeNiveaux ldn) {
    // Level lines have no field of their own; they live as the data of the level-line viewer.
    lignesDeNiveauxPanel.setLignesDeNiveaux(ldn);
  }

  public LignesDeNiveaux getLignesDeNiveaux() {
    // The cast assumes the viewer only ever holds LignesDeNiveaux.
    return (LignesDeNiveaux) lignesDeNiveauxPanel.getData();
  }

  public FloatDataViewer getFloatDataViewer() {
    return lignesDeNiveauxPanel;
  }

  public FloatData getFloatData() {
    return lignesDeNiveauxPanel.getData();
  }

  public BufferedImage getCarte(){return carte.get();}

  public ImageCanvas getCarteCanvas(){return carte;}

  public JLayeredPane2 getLayeredPane(){return layeredPane;}

  /**
   * Ajoute un GraphicObject (le grid, les points de calibration, etc.) sur le canevas.
   * @param layer entier définissant le calque dans lequel l'objet sera ajouté.
   * @see JLayeredPane
   */
  public void addObject(int layer, GraphicObject object) {
    object.setReferential(referential);
    layeredPane.add(object, new Integer(layer));
  }

  public void removeObject(GraphicObject object) {
    // The map and the level-line viewer are permanent layers and are never removed.
    if (object!=carte && object!=lignesDeNiveauxPanel) {
    layeredPane.remove(object);
    layeredPane.repaint();
    }
  }

  public boolean containsObject(GraphicObject object) {
    return layeredPane.isAncestorOf(object);
  }

  public ProprietesCalque getProprietesCalque(int position){
    // Layer properties are keyed by layer number. createInterface registers layers 0 to 3.
    return (ProprietesCalque)names.get(new Integer(position));
  }

  public int getNbNamedCalques(){
    return names.size();
  }

  public void setCalqueVisible(int calque,boolean visible){
    ProprietesCalque cpt=getProprietesCalque(calque);
    Component component;
    // A layer without properties is left unchanged, even if it holds components.
    if (cpt!=null){
      cpt.visible=visible;
      Component[] components=layeredPane.getComponentsInLayer(calque);
      for (int i=0;i<components.length;i++){
        component=components[i];
        component.setVisible(visible);
      }
    }
  }

  public void setAlpha(int calque,double alpha){
    ProprietesCalque cpt=getProprietesCalque(calque);
    GraphicObject component;
    if (cpt!=null){
      cpt.alpha=alpha;
      Component[] components=layeredPane.getComponentsInLayer(calque);
      for (int i=0;i<components.length;i++){
        // Every component on a named layer must be a GraphicObject.
        component=(GraphicObject)components[i];
        component.setAlpha(alpha);
      }
    }
  }

/**
   * Change la couleur du fond.
   * @param color de type Color.
   */
  public void setCalqueBackground(Color color){
    layeredPane.setBackground(color);
  }

  public Color getCalqueBackground(){
    return layeredPane.getBackground();
  }

/**
   * Indique si le calque <B>calque</B> est visible ou non.
   * @param calque le calque de référence dans JLayeredPane.
   * @return vrai si le calque est visible, faux sinon.
   */
  public boolean isCalqueVisible(int calque){
    ProprietesCalque cpt=getProprietesCalque(calque);
    if (cpt!=null)
      return cpt.visible;
    else
      return false;
  }

/**
   * Retourne la transparence du calque <B>calque</B>.
   * @param calque le calque de référence dans JLayeredPane.
   * @return valeur comprise entre 0 et 1.
   */
  public double getAlpha(int calque){
    ProprietesCalque cpt=getProprietesCalque(calque);
    if (cpt!=null)
      return cpt.alpha;
    else
      return 1.;
  }

  public void setInterpolationType(int type){
    carte.setInterpolationType(type);
    lignesDeNiveauxPanel.setInterpolationType(type);
}

  public int getInterpolationType(){
    // The map's setting wins, because setInterpolationType keeps the map and the level-line viewer in
    // step.
    if (carte!=null)
      return carte.getInterpolationType();
    else if (lignesDeNiveauxPanel!=null)
      return lignesDeNiveauxPanel.getInterpolationType();
    else
      return 0;
  }

  /**
    * Retourne le nombre de calques du document.
    * @return le nombre de calques.
    */
  public int getNbCalques(){
    // Counts layers 0 through the highest one, empty layers included. With layers 0 to 3, this
    // gives 4.
    return layeredPane.highestLayer()+1;
  }

/**
   * Retourne l'échelle en x.
   */
  public double getScaleX(){
    return referential.scalex;
  }

/**
   * Retourne l'échelle en y.
   */
  public double getScaleY(){
    return referential.scaley;
  }

/**
   * Modifie l'échelle.
   * @param scaleX
   * @param scaleY
   */
  public void setScale(double scaleX,double scaleY){
    referential.scalex=scaleX;
    referential.scaley=scaleY;
    // All children share one referential, so each must recompute its layout after the scale
    // changes.
    for (int i=0;i<layeredPane.getComponentCount();i++)
       ((GraphicObject)layeredPane.getComponent(i)).updateReferential();
  }

  /**
   * Layer numbers are 0 for the map, 1 for level lines, 2 for calibration points and 3 for the
   * grid. pointCalibrationAdded and calibrer rely on layers 2 and 3.
   */
  private void createInterface(){
    layeredPane=new JLayeredPane2();
    layeredPane.setOpaque(true);

    names.put(new Integer(0),new ProprietesCalque(0,ResourceManager.get("map")));
    carte=new ImageCanvas();
    layeredPane.add(carte, new Integer(0));
    carte.setOpaque(false);

    lignesDeNiveauxPanel=new FloatDataViewer();
    layeredPane.add(this.lignesDeNiveauxPanel, new Integer(1));
    lignesDeNiveauxPanel.setOpaque(false);
    names.put(new Integer(1),new ProprietesCalque(1,ResourceManager.get("lines")));
    names.put(new Integer(2),new ProprietesCalque(2,ResourceManager.get("calibPoints")));
    names.put(new Integer(3),new ProprietesCalque(3,ResourceManager.get("carroyage")));


    setLayout(new BorderLayout());
    add(layeredPane, BorderLayout.CENTER);
    setBackground(java.awt.Color.black);
    // Must run after both viewers are added, because setScale walks the children of layeredPane.
    setScale(1.,1.);
  }

  public void componentHidden(ComponentEvent componentEvent) {
  }

  public void componentMoved(ComponentEvent componentEvent) {
  }

  public void componentResized(ComponentEvent componentEvent) {
  }

  public void componentShown(ComponentEvent componentEvent) {
  }

}
