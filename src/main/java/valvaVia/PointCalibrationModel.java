package valvaVia;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ListIterator;
import java.util.Vector;

/** cette classe est le modele d'un point de calibration, il contient les coordonnees du point dans l'image et dans le referentiel utilisateur, et si le point est selectionne
 * 
 * */


class PointCalibrationModel {
	private double x;
	private double y;
	private double ximage;
	private double yimage;
	private Vector listeners;
	PointCalibrationSet pointCalibrationSet;

	boolean selected;
	/**
	 * Binary layout: image x, image y, then user x, user y. read must use the same order.
	 */
	public void write(DataOutputStream out) throws IOException {
		out.writeDouble(ximage);
		out.writeDouble(yimage);
		out.writeDouble(x);
		out.writeDouble(y);

	}
	/**
	 * The same four values as text, separated by spaces, with no line terminator.
	 */
	public void write2(BufferedWriter out) throws IOException {
		out.write("" + ximage);
		out.write(" " + yimage);
		out.write(" " + x);
		out.write(" " + y);

	}
	public void read(DataInputStream in) throws IOException {
		ximage = in.readDouble();
		yimage = in.readDouble();
		x = in.readDouble();
		y = in.readDouble();
	}

	PointCalibrationModel() {
		listeners = new Vector();
		selected = false;
	}

	void addListener(PointCalibrationListener listener) {
		listeners.add(listener);
	}
	void removeListener(PointCalibrationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The argument is ignored: every listener is removed.
	 */
	void clearListener(PointCalibrationListener listener) {
		listeners.clear();
	}

	protected void notifyListeners() {
		ListIterator li = listeners.listIterator();
		while (li.hasNext()) 
			((PointCalibrationListener) li.next()).pointCalibrationChanged(this);

	}
	protected void notifyListenersSelect(boolean b) {
		ListIterator li = listeners.listIterator();
		while (li.hasNext()) 
			((PointCalibrationListener) li.next()).pointCalibrationSelected(b);

	}
	void setPointCalibrationSet(PointCalibrationSet pointCalibrationSet) {
		this.pointCalibrationSet =  pointCalibrationSet;
	}
	PointCalibrationSet getPointCalibrationSet() {
		return pointCalibrationSet;
	}

	/**
	 * Without a set, only the flag changes and no listener is notified.
	 */
	void select() {
		selected = true;
		if(pointCalibrationSet!= null)
			pointCalibrationSet.select(this);
	}

	/** Cette methode modifie les coordonnees du point selon le systeme de reference etabli par l'utilisateur
	 * 
	 * @param x
	 * @param y
	 */
	void setCoords(double x, double y) {
		// Listeners are notified on every call, even when the values are unchanged.
		this.x = x;
		this.y = y;
		notifyListeners();
	}
	Point2D.Double getCoords() {
		return new Point2D.Double(x, y);
	}
	double getX() {
		return x;
	}
	double getY() {
		return y;
	}


	/** Cette methode modifie les coordonnees du point selon le systeme de reference de l'image
	 * 
	 * @param x
	 * @param y
	 */
	void setImageCoords(double x, double y) {
		ximage= x;
		yimage = y;
		notifyListeners();
	}
	Point2D.Double getImageCoords() {
		return new Point2D.Double(ximage, yimage);
	}
	double getImageX() {
		return ximage;
	}
	double getImageY() {
		return yimage;
	}

	/**
	 * Only the model passed in stays selected. Listeners are notified even if the state did not
	 * change.
	 */
	public void pointCalibrationSelected(PointCalibrationModel mod) {
		selected = mod == this;
		notifyListenersSelect(selected); 
	}
	public boolean getSelected() {
		return selected;
	}
}
