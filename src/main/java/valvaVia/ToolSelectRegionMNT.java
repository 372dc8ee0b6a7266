/*
 * Lets the user drag a rectangle on a map. A press stores the start corner in map coordinates.
 * Each drag redraws the selection and, when a dialog is set, sends both corners converted to
 * Lambert. An uncalibrated map gets no selection at all. attach moves the listeners from one
 * document to the next.
 */
package valvaVia;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import valvaVia.karto.math.Proj;

/**
 * Selection a la souris de la region a interpoler sur une carte calibree : le rectangle tire
 * est dessine par la SelectionRegion et ecrit en Lambert dans l'InterpolationDialog.
 */
class ToolSelectRegionMNT implements Tool, MouseListener, MouseMotionListener {

	protected SelectionRegion selectionRegion;
	protected InterpolationDialog interpolationDialog;
	protected DocumentKarto document;
	/** coin de depart (coords carte) */
	protected double x0, y0;

	ToolSelectRegionMNT(SelectionRegion selectionRegion) {
		this.selectionRegion = selectionRegion;
	}

	public SelectionRegion getSelectionRegion() {
		return selectionRegion;
	}

	public void setInterpolationDialog(InterpolationDialog dialog) {
		interpolationDialog = dialog;
	}

	/*------------------------------------------------------------------*\
	|*							Methodes Tool							*|
	\*------------------------------------------------------------------*/
	public void attach(DocumentKarto document) {
		// Detaching first stops a re-attached tool from getting each event twice or staying on the
		// old document's pane.
		detach();
		this.document = document;
		if (document!=null) {
			document.layeredPane.addMouseListener(this);
			document.layeredPane.addMouseMotionListener(this);
		}
	}

	protected void detach() {
		if (document!=null) {
			document.layeredPane.removeMouseListener(this);
			document.layeredPane.removeMouseMotionListener(this);
		}
	}

	public void mousePressed(MouseEvent e) {
		// The corner is kept in map coordinates rather than canvas pixels, so each drag is
		// compared in the same space whatever the zoom.
		x0 = document.getCarteCanvas().canvas2ObjX(e.getX());
		y0 = document.getCarteCanvas().canvas2ObjY(e.getY());
	}

	public void mouseDragged(MouseEvent e) {
		Proj projection = document.getProjection();
		// Sans calibration, pas de coordonnees Lambert
		if (projection==null) return;
		double x1 = document.getCarteCanvas().canvas2ObjX(e.getX());
		double y1 = document.getCarteCanvas().canvas2ObjY(e.getY());
		// The corners are passed in press-then-drag order, unsorted.
		selectionRegion.setRegion(x0, y0, x1, y1);
		if (interpolationDialog!=null) {
			// Each corner is projected on its own. In the test, a press at pixel row 13 and a drag
			// to row 3 give y 1870 and 1970.
			Point2D.Double a = projection.pixels2Lambert(x0, y0);
			Point2D.Double b = projection.pixels2Lambert(x1, y1);
			interpolationDialog.setRegion(a.x, a.y, b.x, b.y);
		}
	}

	/**
	 * Only press and drag do any work; these empty methods are required by the listener
	 * interfaces.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}
}
