/*
 * Drives a Java 3D transform as a free-flying cockpit from keyboard and mouse input. initialize
 * arms wakeups for key and mouse events and a 20 ms timer. processStimulus turns those events into
 * rate, speed and flag fields, and each timer tick in processElapsedTime applies them to
 * transformGroup through the doRotate and doMove helpers, which compose in the local frame and
 * wrap the position at the world X and Z bounds. After each tick the pose is copied to the cockpit
 * group, and repositionneRepere orients the marker group to match. The public getters and setters
 * read or replace the same transform, and almost every method works through the shared scratch
 * objects transform3D, toMove and vector3d, so one call overwrites what another left in them.
 */
package valvaVia.visu3d;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOnElapsedTime;
import javax.media.j3d.WakeupOr;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

public class Navigation extends Behavior {
	/**
	 * Static and non-final, so shared by every instance. Speeds are in scene units per tick and
	 * turn rates in radians per tick. ACCELERATE is the speed step per tick. With the 20 ms tick,
	 * 0.04 rad per tick is about 2 rad per second.
	 */
	public static double MAX_MOVE_SPEED = 8;
	public static double MAX_STRAFE_SPEED = 6;
	public static double MAX_ROLL_SPEED = 0.04;
	public static double MAX_ROTATION_SPEED = 0.04;
	public static double ACCELERATE = 1;
	/**
	 * The group that is actually moved; every motion helper and query reads or writes it.
	 */
	private TransformGroup transformGroup;
	/**
	 * Receives a copy of transformGroup's transform after construction and after each tick, and is
	 * never read here.
	 */
	private TransformGroup cockpitTransformGroup;
	/**
	 * Gets only the orientation computed by repositionneRepere plus a fixed offset.
	 */
	private TransformGroup repereTransformGroup;
	/**
	 * Scratch transform used by almost every method; each loads it from a group before use, except
	 * repositionneRepere, which relies on whatever the caller left in it.
	 */
	private Transform3D transform3D;
	/**
	 * Scratch for the single rotation or translation step that is composed onto transform3D.
	 */
	private Transform3D toMove;
	/**
	 * Scratch vector for translations; getPosition returns this same object, so its result changes
	 * on the next move or query.
	 */
	private Vector3d vector3d;
	/**
	 * Null until setLandscape; the T and C keys, getPosition, recentre and the rotationMNT mode
	 * all dereference it.
	 */
	private LandScape land;
	/**
	 * L'objet <i>WakeUpCriterion</i> attaché au moteur de navigation du cockpit.
	 */
	private WakeupCondition wakeupCriterion;
	
	private Canvas3D canvas;
	/**
	 * Le centre du canvas, équivalent au centre de la fenêtre
	 */
	private int aCanvas3DHalfWidth;
	private int aCanvas3DHalfHeight;
	/**
	 * Les coordonnées de la souris.
	 */
	private int aMouseXObject;
	private int aMouseYObject;
	/**
	 * Les limites de la scène 3D
	 */
	private Vector2d aWorldXBounds;
	private Vector2d aWorldZBounds;
	
	
	/**
	 * Le temps auquel le moteur doit traverser vers proccessStimulus.
	 */
	private long aAccelerateTime = 20;
	
	/**
	 * La vitesse actuelle du cockpit.
	 */
	private double aCurrentSpeed = 0.0;
	
	/**
	 * La rotation actuelle du cockpit.
	 */
	private double aCurrentXRotation = 0.0;
	/**
	 * aCurrentXRotation is applied about the local Y axis and aCurrentYRotation about the local X
	 * axis, both in radians per tick; a drag sets them, while mouse release, Space and stoppe zero
	 * them.
	 */
	private double aCurrentYRotation = 0.0;
	
	
	/**
	 * Strafe rates in scene units per tick along local X and Y; a key press sets one to plus or
	 * minus MAX_STRAFE_SPEED, and any key release zeroes both.
	 */
	private double aCurrentXStrafe = 0.0;
	private double aCurrentYStrafe = 0.0;
	
	/**
	 * Roll rate in radians per tick about local Z, reset on any key release.
	 */
	private double aCurrentRoll = 0.0;
	
	/**
	 * Held-key flags read on each tick to change aCurrentSpeed; the speed itself persists after
	 * release until Space or stoppe.
	 */
	private boolean aAccelerateForward = false;
	private boolean aAccelerateBackward = false;
	
	/**
	 * Key codes compared with KeyEvent.getKeyCode; the roll and strafe ones can be rebound through
	 * the setters below, the others are fixed.
	 */
	private int aRollLeft = KeyEvent.VK_DELETE;
	private int aRollRight = KeyEvent.VK_END;
	private int aStrafeLeft = KeyEvent.VK_LEFT;
	private int aStrafeRight = KeyEvent.VK_RIGHT;
	private int aStrafeUp = KeyEvent.VK_PAGE_UP;
	private int aStrafeDown = KeyEvent.VK_PAGE_DOWN;
	private int aAccF = KeyEvent.VK_UP;
	private int aAccB = KeyEvent.VK_DOWN;
	private int aStop = KeyEvent.VK_SPACE;
	/**
	 * When true, each tick ends with recentre, which keeps the view aimed at the terrain centre
	 * while it moves.
	 */
	private boolean rotationMNT=false;
	
	/**
	 * Constructeur
	 * @param aTransformGroup
	 * @param aCanvas3D
	 * @param cockpitTransformGroup
	 * @param repereTransformGroup
	 * @param vector
	 * @param rotationZ
	 * @param aWorldXBounds
	 * @param aWorldZBounds
	 */
	public Navigation(TransformGroup aTransformGroup, Canvas3D aCanvas3D, TransformGroup cockpitTransformGroup, TransformGroup repereTransformGroup, Vector3d vector, double rotationZ, Vector2d aWorldXBounds, Vector2d aWorldZBounds) {
  	canvas = aCanvas3D;
    aCanvas3DHalfWidth = aCanvas3D.getWidth() / 2;
    aCanvas3DHalfHeight = aCanvas3D.getHeight() / 2;
    // The bounds must be set before doMove below, which reads them.
    this.aWorldXBounds = aWorldXBounds;
    this.aWorldZBounds = aWorldZBounds;
    
    this.transformGroup = aTransformGroup; 
    // These scratch objects must exist before doMove and doRotateY run.
    transform3D = new Transform3D();
    toMove = new Transform3D();
    vector3d=new Vector3d();
    // The starting placement is composed onto the group's existing transform. vector is a
    // local-frame step subject to the bound wrap, and rotationZ is applied as a turn about Y.
    doMove(vector);
    doRotateY(rotationZ);
    
    this.cockpitTransformGroup = cockpitTransformGroup;
    this.repereTransformGroup = repereTransformGroup;
    // Mirrors the starting pose to the cockpit group; transform3D still holds it afterwards, which
    // repositionneRepere needs for its angle extraction.
    this.transformGroup.getTransform(transform3D);
    this.cockpitTransformGroup.setTransform(transform3D);
    repositionneRepere();
  }

  /* (non-Javadoc)
   * @see javax.media.j3d.Behavior#initialize()
   */
  public void initialize() {
    // Any one of these six criteria wakes the behaviour; the elapsed-time one is the motion tick,
    // and WakeupOnElapsedTime counts milliseconds.
    WakeupCriterion[] theCriterions = new WakeupCriterion[6];
    theCriterions[0] = new WakeupOnAWTEvent(KeyEvent.KEY_PRESSED);
    theCriterions[1] = new WakeupOnAWTEvent(KeyEvent.KEY_RELEASED);
    theCriterions[2] = new WakeupOnAWTEvent(MouseEvent.MOUSE_PRESSED);
    theCriterions[3] = new WakeupOnAWTEvent(MouseEvent.MOUSE_RELEASED);
    theCriterions[4] = new WakeupOnAWTEvent(MouseEvent.MOUSE_DRAGGED);
    theCriterions[5] = new WakeupOnElapsedTime(aAccelerateTime);
    wakeupCriterion = new WakeupOr(theCriterions);
    wakeupOn(wakeupCriterion);
   
  }

  public void processStimulus(Enumeration aCriteria) {
    // Several criteria can fire together and each is handled; an AWT criterion may also carry
    // several events.
    while(aCriteria.hasMoreElements()) {
      WakeupCriterion theCriterion = (WakeupCriterion)aCriteria.nextElement();
      if(theCriterion instanceof WakeupOnElapsedTime) {
        processElapsedTime();
      } else if(theCriterion instanceof WakeupOnAWTEvent) {
        AWTEvent[] theEvent = ((WakeupOnAWTEvent)theCriterion).getAWTEvent();
        for(int index = 0; index < theEvent.length; index++) {
          switch(theEvent[index].getID()) {
            case MouseEvent.MOUSE_DRAGGED:
              processMouseDragged((MouseEvent)theEvent[index]);	                
              break;

            case MouseEvent.MOUSE_PRESSED:
              processMousePressed((MouseEvent)theEvent[index]);
              break;

            case MouseEvent.MOUSE_RELEASED:
            	// Releasing the mouse stops turning but keeps the current orientation and speed.
            	aCurrentYRotation = 0;
            	aCurrentXRotation = 0;
              break;
              
            case KeyEvent.KEY_PRESSED:
              processKeyEvent((KeyEvent)theEvent[index]);
              break;
              
            case KeyEvent.KEY_RELEASED:
              // Any key release clears every held movement, even if another key is still down;
              // speed is kept.
              aAccelerateBackward = false;
              aAccelerateForward = false;
              aCurrentYStrafe = 0.0;
              aCurrentXStrafe = 0.0;
              aCurrentRoll = 0.0;
              break;

            default:
              break;
          }
        }
      }
    }
    // Re-arms the same condition; without this the behaviour would never wake again.
    wakeupOn(wakeupCriterion);
  }

  /**
   * Processes key presses for the cockpit.
   * @param aEvent
   */
  
  protected void processKeyEvent(KeyEvent aEvent) {
  	// Each press sets a rate to its full value rather than ramping it. The first matching binding
  	// wins, so if two bindings share a code, the later one is never reached.
  	int theKeyCode = aEvent.getKeyCode();
    if(theKeyCode == aStrafeLeft) {
      aCurrentXStrafe = -MAX_STRAFE_SPEED;
    } else if(theKeyCode == aStrafeRight) {
      aCurrentXStrafe = MAX_STRAFE_SPEED;
    } else if(theKeyCode == aStrafeUp) {
      aCurrentYStrafe = MAX_STRAFE_SPEED;
    } else if(theKeyCode == aStrafeDown) {
      aCurrentYStrafe = -MAX_STRAFE_SPEED;
    } else if(theKeyCode == aRollLeft) {
      aCurrentRoll = -MAX_ROLL_SPEED;
    } else if(theKeyCode == aRollRight) {
      aCurrentRoll = MAX_ROLL_SPEED;
    } else if(theKeyCode == aAccF) {
      aAccelerateForward = true;
    } else if(theKeyCode == aAccB) {
      aAccelerateBackward = true;
    } else if(theKeyCode == aStop) {
    	// Space stops forward motion and turning, but leaves strafe and roll until the next key
    	// release.
    	aCurrentSpeed = 0.0;
    	aCurrentXRotation = 0.0;
    	aCurrentYRotation = 0.0;
    } else if(theKeyCode == KeyEvent.VK_T) {
    	// Requires setLandscape to have been called.
    	land.switchMode();
    }
    // On recentre la vue
    else if(theKeyCode == KeyEvent.VK_C) {
    	recentre();
    }
  }
  
  public void addCurrentXStrafe(double d){
  	// A step that would leave [-MAX_STRAFE_SPEED, MAX_STRAFE_SPEED] is dropped whole rather than
  	// clamped. At 5 with a limit of 6, adding 2 leaves 5, while adding 1 gives 6.
  	if (aCurrentXStrafe+d<=MAX_STRAFE_SPEED && aCurrentXStrafe+d >=-MAX_STRAFE_SPEED) {
  		aCurrentXStrafe+=d;
  	}
  }
  
  public void addCurrentYStrafe(double d){
  	// Same all-or-nothing bound as addCurrentXStrafe, for vertical strafe.
  	if (aCurrentYStrafe+d<=MAX_STRAFE_SPEED && aCurrentYStrafe+d >=-MAX_STRAFE_SPEED) {
  		aCurrentYStrafe+=d;
  	}
  }
  
  public void addCurrentRoll(double d){
  	// Same all-or-nothing bound against MAX_ROLL_SPEED: with the default 0.04, adding 0.02 to 0.03
  	// is refused.
  	if (aCurrentRoll+d<=MAX_ROLL_SPEED && aCurrentRoll+d >=-MAX_ROLL_SPEED) {
  		aCurrentRoll+=d;
  	}
  }
  
  public void setAccelerateForward(boolean b){
  	// Forward and backward are kept exclusive; passing false clears both.
  	aAccelerateForward=b;
  	aAccelerateBackward=false;
  }
  
  public void setAccelerateBackward(boolean b){
  	aAccelerateBackward=b;
  	aAccelerateForward=false;
  }
  
  public void stoppe() {
    // A full halt: unlike Space, it also clears strafe, roll and both acceleration flags.
    aCurrentSpeed = 0.0;
    aCurrentXRotation = 0.0;
    aCurrentYRotation = 0.0;
    aAccelerateBackward = false;
    aAccelerateForward = false;
    aCurrentYStrafe = 0.0;
    aCurrentXStrafe = 0.0;
    aCurrentRoll = 0.0;
  }
 
  protected void processMousePressed(MouseEvent aEvent) 
  	{
  }
 
  protected void processMouseDragged(MouseEvent aEvent) {
    // Half sizes are recomputed on each drag so that a resized canvas is followed.
    aCanvas3DHalfWidth = canvas.getWidth() / 2;
    aCanvas3DHalfHeight = canvas.getHeight() / 2;
    
    // Coordonnées relatives au centre du canvas
    aEvent.translatePoint(-aCanvas3DHalfWidth, -aCanvas3DHalfHeight);
    aMouseXObject = aEvent.getX();
    aMouseYObject = aEvent.getY();
    
    // Limite la position de la souris au canvas
    if(aMouseXObject < -aCanvas3DHalfWidth) {
      aMouseXObject = -aCanvas3DHalfWidth;
    } else if(aMouseXObject > aCanvas3DHalfWidth) {
      aMouseXObject = aCanvas3DHalfWidth;
    }

    if(aMouseYObject < -aCanvas3DHalfHeight) {
      aMouseYObject = -aCanvas3DHalfHeight;
    } else if(aMouseYObject > aCanvas3DHalfHeight) {
      aMouseYObject = aCanvas3DHalfHeight;
    }
    // On an 800-pixel-wide canvas, a drag at x = 600 becomes 200 after centring and gives 0.04 *
    // 200 / -400 = -0.02. A drag past the edge, such as x = 900, is clamped to 400 and gives
    // -0.04. Because AWT Y grows downward, dragging below centre gives a negative X-axis rate.
    aCurrentXRotation = MAX_ROTATION_SPEED * (double)aMouseXObject/(double)-aCanvas3DHalfWidth;
    aCurrentYRotation = MAX_ROTATION_SPEED * (double)aMouseYObject/(double)-aCanvas3DHalfHeight;
  }
  
  protected void processElapsedTime() {
    // Speed changes by ACCELERATE only while it is inside the limit, so it can pass the limit by
    // less than one step. With the defaults it reaches 8 after eight ticks and holds; with
    // ACCELERATE 3 it would go 3, 6, 9.
    if(aAccelerateForward) {
      if(aCurrentSpeed < MAX_MOVE_SPEED) 
        aCurrentSpeed += ACCELERATE;
    } else if(aAccelerateBackward) {
      if(aCurrentSpeed > -MAX_MOVE_SPEED) 
        aCurrentSpeed -= ACCELERATE;
    }
    // The steps are composed onto the local frame in this order, so strafe and move use the axes
    // as just rotated; move is given -1, so a positive speed travels along local -Z.
    rotate(1);
  	roll(1);
  	strafe(1);
  	move(-1);
      
    // Save this state
    this.transformGroup.getTransform(transform3D);
    this.cockpitTransformGroup.setTransform(transform3D);
    repositionneRepere();
    // Recentring after the motion replaces the orientation on each tick, so mouse and roll turns
    // are overridden while this mode is on.
    if (rotationMNT==true) recentre();
  }

  private void move(double aPropUpdate) {
    doMove(new Vector3d(0.0, 0.0, aCurrentSpeed * aPropUpdate));
  }

  private void rotate(double aPropUpdate) {
   	// Yaw about local Y is applied before pitch about local X.
   	doRotateY(aCurrentXRotation * aPropUpdate);
   	doRotateX(aCurrentYRotation * aPropUpdate);
  }

  protected void roll(double aPropUpdate) {
    doRotateZ(aCurrentRoll * aPropUpdate);
  }

  /**
   * Deplace horizontalement et verticalement selon aCurrentXStrafe et aCurrentYStrafe.
   * @param aPropUpdate
   */
  private void strafe(double aPropUpdate) {
    // Two separate moves, so the bound wrap is checked after each one.
    doMove(new Vector3d(aCurrentXStrafe * aPropUpdate, 0.0, 0.0));
    doMove(new Vector3d(0.0, aCurrentYStrafe * aPropUpdate, 0.0));
  }

  public Vector3d getPosition() {
  	// Converts the scene translation to terrain coordinates. Scene Y and Z are swapped and the new
  	// Y negated; X and Y are divided by the grid scales and offset from the MNT origin, and the
  	// height is divided by zScale.
  	transformGroup.getTransform(transform3D);
    transform3D.get(vector3d);
    double z=vector3d.y;
    vector3d.y=vector3d.z;
    vector3d.z=z;
    vector3d.y=-vector3d.y;
    // With scene translation (-20, 5, -30), both grid scales 10, zScale 1, getX1() and getY1() 0
    // and getXSize() 101, the result is (102, 3, 5).
    vector3d.x=vector3d.x/-Variables.gridScaleX;
    vector3d.x=vector3d.x+land.getMNT().getX1();
    vector3d.x=vector3d.x+(land.getXSize()-1);
    vector3d.y=vector3d.y/Variables.gridScaleY;
    vector3d.y=vector3d.y+land.getMNT().getY1();
    vector3d.z=vector3d.z/Variables.zScale;
    // The shared field is returned, not a copy.
    return vector3d;
  }
  
  private int aigu(double d){
 			// Returns 1 for d in [0, 180) and 0 for anything else, including 180 and negatives.
 			if (d >= 0 && d < 180) return 1;
 			else return 0;
  }

  /**
   * Retourne les rotations en (degrés, degrés, degrés), choisies parmi les 2 solutions possibles.
   */
  public Vector3d getRotations() {
  	transformGroup.getTransform(transform3D);
  	Point3d result=new Point3d();
  	Point3d result2=new Point3d();
  	Point3d resultat=null;
  	// Gets both XYZ solutions of the current orientation, each folded into [0, 2π) radians.
  	this.getRotationAngles(transform3D,result,result2);
  	result.x=Math.toDegrees(result.x);
  	result.y=Math.toDegrees(result.y);
  	result.z=Math.toDegrees(result.z);
  	result2.x=Math.toDegrees(result2.x);
  	result2.y=Math.toDegrees(result2.y);
  	result2.z=Math.toDegrees(result2.z);
  	
  	// Choisi la mesure la plus parlante
  	if (result.x>=90 && result.x<=270) resultat=result;
  	else resultat=result2;
  	
  	// Echange x et y
  	double v= resultat.x;
  	// After the swap the order is (Y, X, Z), the same order that setRotations(a, b, c) takes.
  	resultat.x=resultat.y;
  	resultat.y=v;
  	
		return new Vector3d(resultat.x,resultat.y,resultat.z);
  }
  
  /**
   * Oriente la vue vers le centre du MNT
   */
	public void recentre() {
		transformGroup.getTransform(transform3D);
		transform3D.get(vector3d);
		Point3d eye=new Point3d(vector3d);
		// The target is the terrain's middle grid cell in scene units, at that cell's height
		// scaled by zScale.
		Point3d cible=new Point3d(land.getXSize()*Variables.gridScaleX/2,land.getHeight(land.getXSize()/2, land.getYSize()/2)*Variables.zScale,land.getYSize()*Variables.gridScaleY/2);
		Vector3d haut=new Vector3d(0,1,0);
		// lookAt builds a world-to-eye view matrix, so it is inverted to get the view's own
		// placement. This replaces the whole orientation, keeps the position, and keeps +Y up.
		transform3D.lookAt(eye, cible, haut);
		transform3D.invert();
		transformGroup.setTransform(transform3D);
	}

	
  /**
   * Rotation afin que le cockpit n'est pas de rotation selon X et Z (y reste le meme)
   */
  public void horizon() {
  	transformGroup.getTransform(transform3D);
  	Vector3d origine=new Vector3d();
  	transform3D.get(origine);
  	
    // Egalisation selon X
    toMove.setIdentity();
    toMove.setTranslation(new Vector3d(1.0, 0.0, 0.0));
    transform3D.mul(toMove);
    Vector3d x=new Vector3d();
    transform3D.get(x);
    x.sub(origine);
    
    Vector3d y1=new Vector3d();
    // The angle between the axis and its horizontal projection is the bank. Turning about Z by
    // that angle, signed by whether the axis points up, brings local X level.
    y1.set(x.x,0.0,x.z);
    if (x.y>=0) doRotateZ(-y1.angle(x));
    else doRotateZ(y1.angle(x));
    
    // Egalisation selon Z
    transformGroup.getTransform(transform3D);
    toMove.setIdentity();
    toMove.setTranslation(new Vector3d(0.0, 0.0, 1.0));
    transform3D.mul(toMove);
    x=new Vector3d();
    transform3D.get(x);
    x.sub(origine);
    
    y1=new Vector3d();
    y1.set(x.x,0.0,x.z);
    // The signs are reversed from the X case because rotX turns local Z toward -Y, whereas rotZ
    // turns local X toward +Y.
    if (x.y>=0) doRotateX(y1.angle(x));
    else doRotateX(-y1.angle(x));
  }

  /**
   * Oriente le repere selon les axes locaux du cockpit et le place devant la vue
   */
  public void repositionneRepere() {
  	Point3d result=new Point3d();
  	Point3d result2=new Point3d();
  	// The angles come from whatever transform3D holds on entry, so the caller must have just
  	// loaded transformGroup's transform into it, as the constructor and processElapsedTime do.
  	this.getRotationAngles(transform3D,result, result2);
  	
  	transformGroup.getTransform(transform3D);
  	// origine0 is the cockpit position. The next three blocks give origine1, origine2 and origine3
  	// as its local Z, X and Y axes in world coordinates, each found by composing a unit step and
  	// subtracting origine0.
  	Vector3d origine0=new Vector3d();
  	transform3D.get(origine0);
  	// Axe Z local
    toMove.setIdentity();
    toMove.setTranslation(new Vector3d(0.0, 0.0, 1.0));
    transform3D.mul(toMove);
    Vector3d origine1=new Vector3d();
    transform3D.get(origine1);
    origine1.sub(origine0);
    
    transformGroup.getTransform(transform3D);
    toMove.setIdentity();
    toMove.setTranslation(new Vector3d(1.0, 0.0, 0.0));
    transform3D.mul(toMove);
    Vector3d origine2=new Vector3d();
    transform3D.get(origine2);
    origine2.sub(origine0);
    
    transformGroup.getTransform(transform3D);
    toMove.setIdentity();
    toMove.setTranslation(new Vector3d(0.0, 1.0, 0.0));
    transform3D.mul(toMove);
    Vector3d origine3=new Vector3d();
    transform3D.get(origine3);
    origine3.sub(origine0);
    
    repereTransformGroup.getTransform(transform3D);
    // Undoes the extracted angles in Z, Y, X order, each about the matching local axis, to build a
    // rotation-only transform; the marker's previous transform is discarded.
    Transform3D transformMatrix2 = new Transform3D();
    transformMatrix2.setIdentity();
    toMove.setIdentity();
    toMove.set(new AxisAngle4d(origine1,  -result.z));
    transformMatrix2.mul(toMove);
    toMove.setIdentity();
    toMove.set(new AxisAngle4d(origine3,  -result.y));
    transformMatrix2.mul(toMove);
    toMove.setIdentity();
    toMove.set(new AxisAngle4d(origine2,  -result.x));
    transformMatrix2.mul(toMove);
    transform3D.set(transformMatrix2);   
    
    // Keeps only the rotation and places the marker at the fixed offset (-0.7, -0.75, -2.0) with
    // unit scale; transform3D is left holding the marker's transform, not the cockpit's.
    Matrix3d matriceRotateAutreRep = new Matrix3d();
    transform3D.get(matriceRotateAutreRep);
    transform3D.set(matriceRotateAutreRep, new Vector3d(-0.7f,-0.75f,-2.0),1);
    
    repereTransformGroup.setTransform(transform3D);
  }

  /**
   * Methode permettant d'obtenir la rotation d'une matrice selon XYZ (en radians)
   * @param	transform 	notre transformMatrix
   * @param angles	la rotation calculee 
   * @param altAngles 	autre possibilite de calcul
   */
	public void getRotationAngles(Transform3D transform, Point3d angles, Point3d altAngles) {
		Matrix3d matrice = new Matrix3d();
		transform.get(matrice);
		// Decomposes R = Rx(x)·Ry(y)·Rz(z), the product setRotations builds. m02 = sin y, so y =
		// asin(m02) lies in [-π/2, π/2], and x and z follow from the other entries divided by cos
		// y.
		angles.y = Math.asin(matrice.getElement(0,2));
		double cosY = Math.cos(angles.y);
		if(Math.abs(cosY) > 1.0E-005) {
			double C = matrice.getElement(2,2) / cosY;
			angles.x = Math.atan2(-matrice.getElement(1,2) / cosY, C);
			double A = matrice.getElement(0,0) / cosY;
			angles.z = Math.atan2(-matrice.getElement(0,1) / cosY, A);
		} else {
			// When cos y is near zero, the X and Z turns act about the same axis, so X is fixed at
			// 0 and the whole turn goes into Z.
			angles.x = 0.0;
			double C = matrice.getElement(1,1) / cosY;
			angles.z = Math.atan2(matrice.getElement(1,0) / cosY, C);
		}
		// Folds each angle into [0, 2π]; atan2 and asin stay within [-π, π], so one 2π shift is
		// enough.
		if(angles.x < 0.0) {
			angles.x += Math.PI * 2.0;
		}
		else if(angles.x > Math.PI * 2.0) {
			angles.x -= Math.PI * 2.0;
		}
		if(angles.y < 0.0) {
			angles.y += Math.PI * 2.0;
		}
		else if(angles.y > Math.PI * 2.0) {
			angles.y -= Math.PI * 2.0;
		}
		if(angles.z < 0.0) {
			angles.z += Math.PI * 2.0;
		}
		else if(angles.z > Math.PI * 2.0) {
			angles.z -= Math.PI * 2.0;
		}
		// Snaps values within 0.001 of zero to zero; after the fold, only small positive values
		// are affected.
		if(angles.x < 0.001 && angles.x > -0.001) {
			angles.x = 0.0;
		}
		if(angles.y < 0.001 && angles.y > -0.001) {
			angles.y = 0.0;
		}
		if(angles.z < 0.001 && angles.z > -0.001) {
			angles.z = 0.0;
		}
		// abs turns a negative zero into a positive zero.
		if(angles.x == 0.0) {
			angles.x = Math.abs(angles.x);
		}
		if(angles.y == 0.0) {
			angles.y = Math.abs(angles.y);
		}
		if(angles.z == 0.0) {
			angles.z = Math.abs(angles.z);
		}
		// An angle of exactly 2π is reported as 0.
		if(angles.x == Math.PI * 2.0) {
			angles.x = 0.0;
		}
		if(angles.y == Math.PI * 2.0) {
			angles.y = 0.0;
		}
		if(angles.z == Math.PI * 2.0) {
			angles.z = 0.0;
		}

		// The other solution has Y = π - y, with the same sine. Its cosine is negated, so X and Z
		// come out shifted by π. For example, y = -0.3 folds to 5.983, which gives -2.842, folded
		// to 3.442 = π + 0.3.
		altAngles.y = Math.PI - angles.y;
		double cosY2 = Math.cos(altAngles.y);
		if(Math.abs(cosY2) > 1.0E-005) {
			double C = matrice.getElement(2,2) / cosY2;
			altAngles.x = Math.atan2(-matrice.getElement(1,2) / cosY2, C);
			double A = matrice.getElement(0,0) / cosY2;
			altAngles.z = Math.atan2(-matrice.getElement(0,1) / cosY2, A);
		} else {
			altAngles.x = 0.0;
			double C = matrice.getElement(1,1) / cosY2;
			altAngles.z = Math.atan2(matrice.getElement(1,0) / cosY2, C);
		}
		// Same folding and snapping as for the first solution.
		if(altAngles.x < 0.0) {
			altAngles.x += Math.PI * 2.0;
		}
		else if(altAngles.x > Math.PI * 2.0) {
			altAngles.x -= Math.PI * 2.0;
		}
		if(altAngles.y < 0.0) {
			altAngles.y += Math.PI * 2.0;
		}
		else if(altAngles.y > Math.PI * 2.0) {
			altAngles.y -= Math.PI * 2.0;
		}
		if(altAngles.z < 0.0) {
			altAngles.z += Math.PI * 2.0;
		}
		else if(altAngles.z > Math.PI * 2.0) {
			altAngles.z -= Math.PI * 2.0;
		}
		if(altAngles.x < 0.001 && altAngles.x > -0.001) {
			altAngles.x = 0.0;
		}
		if(altAngles.y < 0.001 && altAngles.y > -0.001) {
			altAngles.y = 0.0;
		}
		if(altAngles.z < 0.001 && altAngles.z > -0.001) {
			altAngles.z = 0.0;
		}
		if(altAngles.x == 0.0) {
			altAngles.x = Math.abs(altAngles.x);
		}
		if(altAngles.y == 0.0) {
			altAngles.y = Math.abs(altAngles.y);
		}
		if(altAngles.z == 0.0) {
			altAngles.z = Math.abs(altAngles.z);
		}
		if(altAngles.x == Math.PI * 2.0) {
			altAngles.x = 0.0;
		}
		if(altAngles.y == Math.PI * 2.0) {
			altAngles.y = 0.0;
		}
		if(altAngles.z == Math.PI * 2.0) {
			altAngles.z = 0.0;
		}
	}
  
	/**
	 * Translate le cockpit à une nouvelle position
	 * @param aVector3D
	 */
	 
 	public void translate(Vector3d aVector3D) {
 		// Sets the absolute position and keeps the orientation; unlike doMove, it applies no bound
 		// wrap.
 		transformGroup.getTransform(transform3D);
    transform3D.setTranslation(aVector3D);
    transformGroup.setTransform(transform3D);
 	}	

 	/**
 	 * Rotationne le cockpit en axe X Y et Z, en gardant sa position
 	 * @param a rotation autour de Y, en degrés
 	 * @param b rotation autour de X, en degrés
 	 * @param c rotation autour de Z, en degrés
 	 */
	public void setRotations(double a, double b, double c) {
		// a is about Y, b about X and c about Z, in degrees. The result replaces the whole
		// orientation rather than adding to it.
		double radY=Math.toRadians(a);
		double radZ=Math.toRadians(c);
		double radX=Math.toRadians(b);
		Vector3d angles=new Vector3d(radX,radY,radZ);
    transformGroup.getTransform(transform3D);
    // Saves the current position so that it can be restored once the rotation is rebuilt.
    transform3D.get(vector3d);
    Transform3D transformMatrix2 = new Transform3D();
    transformMatrix2.setIdentity();
    // Builds Rx·Ry·Rz in that order, matching getRotationAngles, so angles read there can be fed
    // back here.
    toMove.setIdentity();
    toMove.rotX(angles.x);
    transformMatrix2.mul(toMove);
    toMove.setIdentity();
    toMove.rotY(angles.y);
    transformMatrix2.mul(toMove);
    toMove.setIdentity();
    toMove.rotZ(angles.z);
    transformMatrix2.mul(toMove);
    transform3D.set(transformMatrix2);   
    
    Matrix3d matriceRotateAutreRep = new Matrix3d();
    transform3D.get(matriceRotateAutreRep);
    transform3D.set(matriceRotateAutreRep, vector3d,1);
    transformGroup.setTransform(transform3D);
	}
  
  /**
   * Do a rotation about the Y axis of the transform group
   * @param aAngle
   */
  protected void doRotateY(double aAngle) 
  {
    // Post-multiplying turns about the group's local axis and keeps its position; a zero angle
    // skips the read and write.
    if(aAngle != 0) 
    {
      transformGroup.getTransform(transform3D);
      toMove.setIdentity();
      toMove.rotY(aAngle);
      transform3D.mul(toMove);
      transformGroup.setTransform(transform3D);
    }
  }

  /**
   * Do a rotation about the X axis of the transform group
   * @param aAngle
   */
  protected void doRotateX(double aAngle) 
  {
    if(aAngle != 0) 
    {
      transformGroup.getTransform(transform3D);
      toMove.setIdentity();
      toMove.rotX(aAngle);
      transform3D.mul(toMove);
      transformGroup.setTransform(transform3D);
    }
  }

  /**
   * Do a rotation about the Z axis of the transform group
   * @param aAngle
   */
  protected void doRotateZ(double aAngle) 
  {
    if(aAngle != 0) 
    {
      transformGroup.getTransform(transform3D);
      toMove.setIdentity();
      toMove.rotZ(aAngle);
      transform3D.mul(toMove);
      transformGroup.setTransform(transform3D);
    }
  }
  
  /**
   * Do a rotation about the Y axis of the given transform group
   * @param aAngle
   */
  protected void doRotateY(TransformGroup tG0,double aAngle) 
  {
    // These variants act on any given group, still through the shared transform3D and toMove
    // scratch objects.
    if(aAngle != 0) 
    {
      tG0.getTransform(transform3D);
      toMove.setIdentity();
      toMove.rotY(aAngle);
      transform3D.mul(toMove);
      tG0.setTransform(transform3D);
    }
  }

  /**
   * Do a rotation about the X axis of the given transform group
   * @param aAngle
   */
  protected void doRotateX(TransformGroup tG0, double aAngle) 
  {
    if(aAngle != 0) 
    {
      tG0.getTransform(transform3D);
      toMove.setIdentity();
      toMove.rotX(aAngle);
      transform3D.mul(toMove);
      tG0.setTransform(transform3D);
    }
  }

  /**
   * Do a rotation about the Z axis of the given transform group
   * @param aAngle
   */
  protected void doRotateZ(TransformGroup tG0, double aAngle) 
  {
    if(aAngle != 0) 
    {
      tG0.getTransform(transform3D);
      toMove.setIdentity();
      toMove.rotZ(aAngle);
      transform3D.mul(toMove);
      tG0.setTransform(transform3D);
    }
  }

  /**
   * Move the TransformGroup by aBy; leaving the world bounds wraps the position to the opposite bound.
   * @param aBy
   */
  protected void doMove(Vector3d aBy) 
  {
    // A zero step returns at once, so no wrap is applied.
    if(aBy.x != 0 || aBy.y != 0 || aBy.z != 0) 
    {
      transformGroup.getTransform(transform3D);
      toMove.setIdentity();
      toMove.setTranslation(aBy);
      // Post-multiplying makes aBy a step in the local frame: with a turned view, (0, 0, -1) moves
      // in the direction it faces.
      transform3D.mul(toMove);
      transform3D.get(vector3d);
      // X and Z wrap independently to the opposite bound, and Y is not bounded. With X bounds (0,
      // 1000), reaching 1003 puts X at 0, not 3.
      if (vector3d.x < aWorldXBounds.x) vector3d.x = aWorldXBounds.y;
      else {
        if (vector3d.x > aWorldXBounds.y) vector3d.x = aWorldXBounds.x;
      }
      if (vector3d.z < aWorldZBounds.x) vector3d.z = aWorldZBounds.y;
      else {
        if (vector3d.z > aWorldZBounds.y) vector3d.z = aWorldZBounds.x;
      }
    transform3D.setTranslation(vector3d);  
           transformGroup.setTransform(transform3D);
      }
      
 
    }
    
	  
	/**
	 * Set the strafeLeft.
	 * @param strafeLeft The strafeLeft to set
	 */
	public void setStrafeLeft(int strafeLeft) {
		// Takes a KeyEvent virtual key code, which processKeyEvent compares on each press.
		this.aStrafeLeft = strafeLeft;
	}

	/**
	 * Set the strafeRight.
	 * @param strafeRight The strafeRight to set
	 */
	public void setStrafeRight(int strafeRight) {
		this.aStrafeRight = strafeRight;
	}

	/**
	 * Set the strafeUp.
	 * @param strafeUp The strafeUp to set
	 */
	public void setStrafeUp(int strafeUp) {
		this.aStrafeUp = strafeUp;
	}

	/**
	 * Set the strafeDown.
	 * @param strafeDown The strafeDown to set
	 */
	public void setStrafeDown(int strafeDown) {
		this.aStrafeDown = strafeDown;
	}

	/**
	 * Set the rollLeft.
	 * @param rollLeft The rollLeft to set
	 */
	public void setRollLeft(int rollLeft) {
		this.aRollLeft = rollLeft;
	}

	/**
	 * Set the rollRight.
	 * @param rollRight The rollRight to set
	 */
	public void setRollRight(int rollRight) {
		this.aRollRight = rollRight;
	}

	public void setLandscape(LandScape land) {
		// Must be called before any use of the terrain.
		this.land=land;
	}
	
	public void setRotationAutourDuMNT(boolean b) {
		// Takes effect from the next tick.
		rotationMNT=b;
	}

	
	  
}
