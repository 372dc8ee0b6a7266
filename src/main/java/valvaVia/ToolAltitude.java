package valvaVia;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Outil d'assignation de la valeur d'un pixel
 */
class ToolAltitude extends ToolGenericDraw implements Tool, MouseListener, MouseMotionListener {

	protected Image cursor = Toolkit.getDefaultToolkit().getImage("icones/cursorbrush.gif");
	protected Brush brush;

	/*------------------------------------------------------------------*\
	|*							Methodes Tool							*|
	\*------------------------------------------------------------------*/

	/**
	 * \brief Met l'outil sur un nouveau document
	 * \param document : le nouveau document
	 */
	public void attach(DocumentKarto document) {
		// Detach uses the previous panel, so it must run before the fields are overwritten.
		detach();
		if (document!=null) {
			this.document = document;
			lignesDeNiveauxPanel = document.getFloatDataViewer();
			lignesDeNiveaux = document.getLignesDeNiveaux();
			lignesDeNiveauxPanel.addMouseListener(this);
			lignesDeNiveauxPanel.addMouseMotionListener(this);
			// Same hotspot as ToolBrush for the same icon.
			Util.setCursor(this.document.layeredPane, cursor, ToolBrush.CenterCursorX, ToolBrush.CenterCursorY);
			// The viewer and the data get the same brush object.
			lignesDeNiveauxPanel.setBrush(brush);
			lignesDeNiveaux.setBrush(brush);
		}
	}

	public void setBrush(Brush b) {brush = b;}
	
	protected void detach() {
		// The panel is set only by attach with a non-null document, so document is non-null here
		// too.
		if (lignesDeNiveauxPanel!=null) {
			// TEMP is the value these tools pass when no altitude is to be highlighted.
			lignesDeNiveauxPanel.setSpecialColor(2, LignesDeNiveaux.TEMP);
			lignesDeNiveauxPanel.removeMouseListener(this);
			lignesDeNiveauxPanel.removeMouseMotionListener(this);
			Util.removeCursor(document.layeredPane);
		}
	}

	/**
	 * \brief assigne une valeur en z
	 */
	public void mouseClicked(MouseEvent e) {
		Brush b = lignesDeNiveaux.getBrush();
		// The brush's own altitude is written under every brush pixel. That altitude is then
		// highlighted.
		this.setAltitude(b, e.getX(), e.getY(), b.altitude);
		lignesDeNiveauxPanel.setSpecialColor(2, b.altitude);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
		lignesDeNiveauxPanel.cleanTemp();
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * \brief on marque le point situe sous le curseur
	 */
	public void mouseMoved(MouseEvent e) {
		lignesDeNiveauxPanel.cleanTemp();
		lignesDeNiveauxPanel.drawTempPoint(e.getX(), e.getY(), LignesDeNiveaux.LINE_WITH_NO_ALTITUDE);
	}

	/**
	 * \brief assigne une valeur en z
	 */
	public void mouseDragged(MouseEvent e) {
		lignesDeNiveauxPanel.cleanTemp();
		lignesDeNiveauxPanel.drawTempPoint(e.getX(), e.getY(), LignesDeNiveaux.LINE_WITH_NO_ALTITUDE);
		Brush b = lignesDeNiveaux.getBrush();
		// Each drag event writes again at the new position, with no highlight update.
		this.setAltitude(b, e.getX(), e.getY(), b.altitude);
	}
}
