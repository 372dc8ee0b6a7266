package valvaVia;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Trace une droite entre deux points de la carte
 */
class ToolAltitudeMulti implements Tool, MouseListener, MouseMotionListener {

	/** zone de dessin */
	protected FloatDataViewer lignesDeNiveauxPanel;
	/** document karto */
	protected DocumentKarto document;
	/** Curseur */
	protected Image cursor;
	/** La droite */
	Line line = new Line();
	/** Fenetre qui entre la valeur des altitudes des deux extremites */
	AltitudeDialog altitudeDialog = null;
	/** position x du debut de la ligne */
	int lastx;
	/** position y du debut de la ligne */
	int lasty;
	
	/**
	 * \brief Constructeur
	 */
	ToolAltitudeMulti() {
	
		// The line is only a visual object. This tool writes no altitude itself.
		line.setColor(new Color(1, 0, 0.3f));
		line.setExtremiteFleche(1, 12);
	}
	
	/**
	 * \brief Affecte une boite de dialogue pour entrer les altitudes.
	 */
	public void setAltitudeDialog(AltitudeDialog ad) {
		altitudeDialog=ad;
	}

	/*------------------------------------------------------------------*\
	|*							Methodes Tool							*|
	\*------------------------------------------------------------------*/

	/**
	 * \brief Met l'outil sur un nouveau document
	 * \param document : le nouveau document
	 */
	public void attach(DocumentKarto document) {
		detach();
		if (document!=null) {
			this.document = document;
			lignesDeNiveauxPanel = document.getFloatDataViewer();
			lignesDeNiveauxPanel.addMouseListener(this);
			lignesDeNiveauxPanel.addMouseMotionListener(this);
			// No custom cursor is set; the previous tool's cursor is removed.
			Util.removeCursor(this.document.layeredPane);
		}
	}
	
	protected void detach() {
		// The two guards are separate so the line can be removed even if no panel was set.
		if (lignesDeNiveauxPanel!=null) {
			lignesDeNiveauxPanel.removeMouseListener(this);
			lignesDeNiveauxPanel.removeMouseMotionListener(this);
		}
		if (document!=null) {
			// Removing the line here means getLine returns null after switching documents.
			document.removeObject(line);
		}
	}
	
	/**
	 * \brief Ligne tracee, si elle est presente sur le document
	 * \return La ligne, ou null
	 */
	public Line getLine() {
		// Returns null until a first press has added the line, and again after detach.
		if (document!=null && document.containsObject(line)) return line;
		return null;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// Remove before add, so repeated presses never put the same line in the document twice.
		document.removeObject(line);
		document.addObject(1000, line);
		// The start point is recorded, and the press draws a zero-length line.
		line.drawPanelCoords(lastx = e.getX(), lasty = e.getY(), e.getX(), e.getY());
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * \brief on prolonge la droite jusqu'au curseur
	 */
	public void mouseDragged(MouseEvent e) {
		// Only the end point follows the mouse. The start stays at the press position.
		line.drawPanelCoords(lastx, lasty, e.getX(), e.getY());
	}
}
