/*
 * Draggable marker for one calibration point, drawn as an X of four diagonal strokes that turns
 * red while its PointCalibrationModel is selected. The model holds the position: setObjectPosition
 * and drags write image coordinates into it, and its change notification calls
 * pointCalibrationChanged, which moves this view. Mouse handling is attached only after
 * setMoveable(true); a press selects the model and takes focus so the Delete key can remove the
 * model from its set.
 */
package valvaVia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/** Cette classe represente la vue d'un point de calibration.
 * l'attribut model est la cle du point qui contient les coordonnees du point dans l'image, dans les coordonnees specifiees par l'utilisateur lors de la calibration, et s'il est selectionne ou non
 * 
 */


class PointCalibration extends GraphicObject implements PointCalibrationListener,   MouseListener, MouseMotionListener, KeyListener {

	protected int size;
	protected Color color, colorSelected; 
	PointCalibrationModel model;

	int lastx, lasty;

	boolean moveable;
	boolean selectable;


	/**
	 * The default model is not listened to; setModel must be called to link the view to a model
	 * that moves it.
	 */
	PointCalibration() {
		super();
		setOpaque(false);
		size = 25;
		setPreferredSize(new Dimension(size, size));
		setSize(new Dimension(size, size));
		color = new Color(0, 0, 0);
		colorSelected = new Color(255, 0, 0);
		center_dx = size / 2;
		center_dy = size / 2;
		model = new PointCalibrationModel();

		addKeyListener(this);
		moveable = false;
		selectable= true;
	}

	public void setSize(int s) {
		size = s;
		setPreferredSize(new Dimension(size, size));
		setSize(new Dimension(size, size));
		center_dx = size / 2;
		center_dy = size / 2;
		updateReferential();
	}

	public void pointCalibrationSelected(boolean b) {
		repaint();			
	}

	/**
	 * Listeners are added or removed only on a real state change, since registering twice would
	 * run each drag handler twice.
	 */
	public void setMoveable(boolean b) {
		if (!b && moveable) {
			removeMouseListener(this);
			removeMouseMotionListener(this);
		}
		if (b && !moveable) {
			addMouseListener(this);
			addMouseMotionListener(this);
		}
		moveable = b;
	}

	public void paint(Graphics g) {
		if (model.getSelected())
			g.setColor(colorSelected);
		else
			g.setColor(color);
		// With size 25 the centre is 12, so strokes run from 11 or 13 out to the corners at 0 and
		// 24, leaving a small gap at the centre; the vertical ends reuse center_dx, which assumes
		// a square.
		g.drawLine(center_dx - 1, center_dy - 1, 0, 0);
		g.drawLine(center_dx + 1, center_dy - 1, center_dx * 2, 0);
		g.drawLine(center_dx + 1, center_dy + 1, center_dx * 2, center_dx * 2);
		g.drawLine(center_dx - 1, center_dy + 1, 0, center_dx * 2);
	}

	void setAlpha(double alpha) {
		this.alpha = alpha;
		// Only the unselected colour takes the alpha: 0.5 gives 127, and the selected red stays
		// opaque.
		color = new Color(0, 0, 0, (int) (alpha * 255));
	}
	public void setObjectPosition(double x, double y) {
		model.setImageCoords(x, y);
		super.setObjectPosition( x, y);
	}
	public void setModel(PointCalibrationModel model) {
		if (this.model != null)
			this.model.removeListener(this);
		this.model = model;
		// Calls the superclass directly so the view is placed without writing back into the model
		// and firing its listeners.
		super.setObjectPosition( this.model.getImageX(), this.model.getImageY());
		this.model.addListener(this);
	}

	public void pointCalibrationChanged(PointCalibrationModel model) {
		super.setObjectPosition( this.model.getImageX(), this.model.getImageY());
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {			
		lastx = e.getX();
		lasty = e.getY();
		if(selectable)
			model.select();
		requestFocus();
	}
	public void mouseReleased(MouseEvent e) {}
	public void mouseMoved(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {
		// Pixel deltas are divided by the scale to get image units: pressing at (10,10) and
		// dragging to (14,10) with scaleX 2 adds 2 to x. The last two lines leave lastx and lasty
		// at their press values, so each delta is measured from the pressed offset inside the
		// component.
		int dx = e.getX() - lastx;
		int dy = e.getY() - lasty;
		double x = getPosX() + dx / getScaleX();
		double y = getPosY() + dy / getScaleY();
		model.setImageCoords(x, y);		
		lastx = e.getX() - dx;
		lasty = e.getY() - dy;			
	}

	public void keyPressed(KeyEvent e) {
		
		if (e.getKeyCode() == KeyEvent.VK_DELETE){
			if(model.getPointCalibrationSet() != null)
			model.getPointCalibrationSet().remove(model);
		}
	}
	public void keyReleased(KeyEvent e){}
	public void keyTyped(KeyEvent e){}




}
