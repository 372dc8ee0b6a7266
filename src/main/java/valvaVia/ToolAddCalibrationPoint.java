/*
 * Adds a calibration point at each mouse press on the map canvas. attach registers the listener on
 * that canvas and shows the cross cursor with hotspot 16,16, and detach removes both. A press
 * converts canvas coordinates to image coordinates, adds a new point to the document's calibration
 * set, then selects it.
 */
package valvaVia;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class ToolAddCalibrationPoint implements Tool, MouseListener {

	protected Image cursor = Toolkit.getDefaultToolkit().getImage("icones/croix.gif");
	protected DocumentKarto document; 
	
	/*------------------------------------------------------------------*\
	|*							Methodes Tool							*|
	\*------------------------------------------------------------------*/
	public void attach(DocumentKarto document) {
		// Runs before the field is replaced, so the previous canvas stops getting this listener.
		detach();
		if (document!=null) {
			this.document = document;
			this.document.getCarteCanvas().addMouseListener(this);
			Util.setCursor(this.document.layeredPane, cursor, 16, 16);
		}
	}
	
	protected void detach() {
		if (document!=null) {
			document.getCarteCanvas().removeMouseListener(this);
			Util.removeCursor(document.layeredPane);
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		ImageCanvas canvas = document.getCarteCanvas();
		PointCalibrationModel p = new PointCalibrationModel();
		p.setImageCoords(canvas.canvas2ObjX(e.getX()), canvas.canvas2ObjY(e.getY()));
		document.getPointCalibrationSet().add(p);
		document.getPointCalibrationSet().select(p);
	}

	public void mouseReleased(MouseEvent e) {
	}
}
