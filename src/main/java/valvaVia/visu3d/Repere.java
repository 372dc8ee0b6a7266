package valvaVia.visu3d;

import javax.media.j3d.LineArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

class Repere extends Shape3D{
	  private LineArray repereGeometry = new LineArray(6, LineArray.COORDINATES | LineArray.COLOR_3);
	  
	  /**
	   * Note the order: the z value goes in the second coordinate, the scene's vertical axis, and
	   * y goes in the third. yu is the length of each axis.
	   */
	  public Repere(float xProgStart,float zProgStart,float yProgStart,float yu){
		//repèrage dans l'espace
		//les trois axes xyz
		Point3f [] coordonnees = new Point3f[6];
		Color3f [] couleurs = new Color3f[6];
		
	    //les coordonnees de début et de fin de chaque axe 
		coordonnees[0] = new Point3f(xProgStart,zProgStart,yProgStart);
		// Each pair of points makes one segment, so six vertices give three axes from the same
		// origin.
		coordonnees[1] = new Point3f(xProgStart+yu,zProgStart,yProgStart);
		coordonnees[2] = new Point3f(xProgStart,zProgStart,yProgStart);
		coordonnees[3] = new Point3f(xProgStart,zProgStart+yu,yProgStart);
		coordonnees[4] = new Point3f(xProgStart,zProgStart,yProgStart);
		coordonnees[5] = new Point3f(xProgStart,zProgStart,yProgStart+yu);

		//les couleurs pour chaque point
		couleurs[0] = new Color3f(1.0f,1.0f,1.0f);          //blanc
		// Color is blended along each axis, from white at the origin to the axis color at its tip.
		couleurs[1] = new Color3f(1.0f,0.0f,0.0f);          //rouge
		couleurs[2] = new Color3f(1.0f,1.0f,1.0f);          //blanc
		// The blue axis is the vertical one.
		couleurs[3] = new Color3f(0.0f,0.0f,1.0f);          //bleu
		couleurs[4] = new Color3f(1.0f,1.0f,1.0f);          //blanc
		couleurs[5] = new Color3f(0.0f,1.0f,0.0f);          //vert
		 
		repereGeometry.setCoordinates(0,coordonnees);
		repereGeometry.setColors(0,couleurs);
		
		this.setGeometry(repereGeometry);
	  }
}
