/*
 * Shows an elevation grid as a colour-coded float raster on layer 0 of a layered pane, with
 * optional level lines on layer 1 above it. Both layers share one referential, so scaling goes
 * through setScale, which pushes the scale to every layer and then corrects the grid's scale
 * against the lines. Loading the grid derives an altitude palette from its values, and selection
 * is reported to the container given at construction.
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

class DocumentMNT extends JPanel implements Document {
  protected MNT mnt;
  protected FloatDataViewer floatDataViewer;
  protected Lignes lignes;
  protected DocumentMNTContainer documentMNTContainer;
  protected ObjectReferential referential;

  public JLayeredPane2 layeredPane;

  String fileName;

  DocumentMNT(DocumentMNTContainer dm) {
    documentMNTContainer=dm;
    setLayout(new BorderLayout());
    floatDataViewer=new FloatDataViewer();
    referential=new ObjectReferential();
    floatDataViewer.setReferential(referential);
    floatDataViewer.setLocation(0,0);
    floatDataViewer.setBackground(Color.black);
    layeredPane=new JLayeredPane2();
    layeredPane.setOpaque(true);
    layeredPane.setBackground(java.awt.Color.gray);
    lignes=null;
    fileName=null;

    // Layer 0 holds the grid, and setLdn puts lines on layer 1 so they paint above it; the viewer
    // is non-opaque so the pane's gray background can show behind it.
    layeredPane.add(floatDataViewer,new Integer(0));
    floatDataViewer.setOpaque(false);

    setLayout(new BorderLayout());
    add(this.layeredPane,BorderLayout.CENTER);

  }

  public void selected(){
    documentMNTContainer.notifySelectDocumentMNTListener(this);
  }


  public String getFileName(){
    return fileName;
  }

  public String getName(){
    return fileName;
  }

  /**
   * The lines go on layer 1, above the MNT, and start hidden. The scale is reset and adjusted at
   * once to fit their extent.
   */
  public void setLdn(LignesDeNiveaux ldn) {
    lignes=new Lignes(ldn);
    lignes.setReferential(referential);
    lignes.setLocation(0,0);
    lignes.setOpaque(false);
    lignes.setVisible(false);
    layeredPane.add(lignes,new Integer(1));
    setScale(1.,1.);
  }

  /**
   * Ajuste l'échelle du referential du MNT pour qu'elle corresponde à celle des lignes de niveaux.
   */
  public void ajusterAffichage(){
    // Scale divisors: with lines, the ratio of grid extent to line extent, e.g. grid XMax 200 and
    // lines XMax 400 give cxl 0.5, doubling scalex so the grid spans the lines' width; without
    // lines, y is corrected by the grid's step ratio pasX/pasY.
    float cxl=1.f,cyl=1.f;
    if (lignes!=null) {
      cxl=(float)mnt.getXMax()/lignes.getData().getXMax();
      cyl=(float)mnt.getYMax()/lignes.getData().getYMax();
    }
    else {
      cxl=1.0f;
      cyl=mnt.getPasX()/mnt.getPasY();
    }

    // Divides the current scale rather than setting it, so repeated calls compound; setScale
    // resets the scale first. Only the grid viewer is refreshed here, while the lines were
    // refreshed by setScale before the division.
    referential.scalex/=cxl;
    referential.scaley/=cyl;

    floatDataViewer.updateReferential();
  }

  public void setMNT(MNT mnt) {
    this.mnt=mnt;
    /* Calcul de l'altitude min et max de la zone */
    float theMNT[]=this.mnt.getData();
    // Empty data leaves the viewer's palette and altitude range untouched but still hands it the
    // data.
    if (theMNT.length>0) {
      double altMax,altMin;
      // Not from the first cell, which may hold a no-data marker.
      altMax=-Float.MAX_VALUE;
      altMin=Float.MAX_VALUE;
      for (int i=0;i<theMNT.length;i++){
        // les valeurs EMPTY et LINE_WITH_NO_ALTITUDE ne sont pas des altitudes
        if (theMNT[i]!=LignesDeNiveaux.EMPTY && theMNT[i]!=LignesDeNiveaux.LINE_WITH_NO_ALTITUDE) {
          if (theMNT[i]<altMin)
            altMin=theMNT[i];
          if (theMNT[i]>altMax)
            altMax=theMNT[i];
        }
      }
      // Five evenly spaced stops from red at the lowest altitude to blue at the highest; altMin
      // 100 and altMax 500 put yellow at 200, green at 300 and cyan at 400.
      InterpolatedPalette palette=new InterpolatedPalette();
      palette.addColor(altMin,new Color(1.f,0.f,0.f));
      palette.addColor(altMin*0.75+altMax*0.25,new Color(1.f,1.f,0.f));
      palette.addColor(altMin*0.5+altMax*0.5,new Color(0.f,1.f,0.f));
      palette.addColor(altMin*0.25+altMax*0.75,new Color(0.f,1.f,1.f));
      palette.addColor(altMax,new Color(0.f,0.f,1.f));

      floatDataViewer.setPalette(palette);
      floatDataViewer.setAltitudeMinMax((float)altMin,(float)altMax);
    }
    floatDataViewer.setFloatData(mnt);
    setScale(1.,1.);
  }

  public void setLdnVisible(boolean b) {
    lignes.setVisible(b);
  }



  public MNT getMNT() {
    return mnt;
  }

  public double getScaleX(){
    return referential.scalex;
  }

/**
   * Retourne l'échelle en y.
   */
  public double getScaleY(){
    return referential.scaley;
  }

  public Lignes getLignes(){
    return lignes;
  }

  /**
   * ajusterAffichage reads mnt, so setScale, and setLdn through it, expect setMNT to have run
   * first.
   */
  public void setScale(double scalex,double scaley){
    referential.scalex=scalex;
    referential.scaley=scaley;

    for (int i=0;i<layeredPane.getComponentCount();i++)
      ((GraphicObject)layeredPane.getComponent(i)).updateReferential();

    ajusterAffichage();
  }

  public void setInterpolationType(int type){
    floatDataViewer.setInterpolationType(type);
  }

  public int getInterpolationType(){
    return floatDataViewer.getInterpolationType();
  }

 public FloatDataViewer getFloatDataViewer(){
   return floatDataViewer;
 }

 public FloatData getFloatData(){
   return mnt;
 }

  public void setFileName(String s) {
    fileName=s;
    if (documentMNTContainer!=null)
      documentMNTContainer.setDocumentName(this,s);
  }
}
