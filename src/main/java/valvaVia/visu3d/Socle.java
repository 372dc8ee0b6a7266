/*
 * Builds a wireframe base under a LandScape: the rectangle of the grid's footprint at height zero,
 * plus one vertical edge at each of its four corners rising to that corner's scaled terrain
 * height.
 */
package valvaVia.visu3d;

import javax.media.j3d.LineArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

class Socle extends Shape3D{
	  /**
	   * A LineArray draws each consecutive vertex pair as one segment, so 16 vertices make 8
	   * segments: four base edges and four corner verticals.
	   */
	  private LineArray socleGeometry = new LineArray(16, LineArray.COORDINATES | LineArray.COLOR_3);
	  
	  public Socle(LandScape terrain){
		// A grid of n samples spans n-1 intervals, so 5 points spaced 2 apart give a width of 8;
		// the terrain's Y size is laid along the 3D Z axis.
		float laLargeur = (terrain.getXSize()-1) * terrain.getGridScaleX();
		float laProfondeur = (terrain.getYSize()-1) * terrain.getGridScaleY();
		//on affiche les autours du modèle 3D par un rectangle de couleur blanc
		Point3f [] coordsSocle = new Point3f[16];
		 
		Color3f [] couleursSocle = new Color3f[16];

		//le rectangle en lui même
		coordsSocle[0] = new Point3f(               0,0,0);
		coordsSocle[1] = new Point3f(          laLargeur,0,0);
		coordsSocle[2] = new Point3f(               0,0,0);
		coordsSocle[3] = new Point3f(               0,0,laProfondeur);
		coordsSocle[4] = new Point3f(               0,0,0);
		// Terrain height goes on the 3D Y axis, scaled by the Z scale; this vertical stands at
		// sample (0,0).
		coordsSocle[5] = new Point3f(               0,terrain.getHeight(0,0)*terrain.getZScale(),0);
		coordsSocle[6] = new Point3f(          laLargeur,0,0);
		coordsSocle[7] = new Point3f(          laLargeur,0,laProfondeur);
		coordsSocle[8] = new Point3f(          laLargeur,0,0);
		// The other corners use the last index on each axis, size minus one, to match the base
		// edges computed above.
		coordsSocle[9] = new Point3f(          laLargeur,terrain.getHeight(terrain.getXSize()-1,0)*terrain.getZScale(),0);
		coordsSocle[10] = new Point3f( 0,0,laProfondeur);
		coordsSocle[11] = new Point3f( laLargeur,0,laProfondeur);
		coordsSocle[12] = new Point3f( 0,0,laProfondeur);
		coordsSocle[13] = new Point3f( 0,terrain.getHeight(0,terrain.getYSize()-1)*terrain.getZScale(),laProfondeur);
		coordsSocle[14] = new Point3f( laLargeur,0,laProfondeur);
		coordsSocle[15] = new Point3f( laLargeur,terrain.getHeight(terrain.getXSize()-1,terrain.getYSize()-1)*terrain.getZScale(),laProfondeur);
		//ses couleurs
		couleursSocle[0] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[1] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[2] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[3] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[4] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[5] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[6] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[7] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[8] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[9] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[10] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[11] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[12] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[13] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[14] = new Color3f(1.0f,1.0f,1.0f);
		couleursSocle[15] = new Color3f(1.0f,1.0f,1.0f);
		//les sommets et leurs couleurs
		socleGeometry.setCoordinates(0,coordsSocle);
		socleGeometry.setColors(0,couleursSocle);
		//la géométrie du socle
		this.setGeometry(socleGeometry);
	  }
}
