package valvaVia;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Outil de dessin de ligne droite avec assignation d'une altitude constante
 */
class ToolLine extends ToolGenericDraw implements Tool, MouseListener, MouseMotionListener {
	
	/**
	 * Same hotspot as ToolBrush for the same icon.
	 */
	public static final int CenterCursorX = 6;
    public static final int CenterCursorY = 6;
	protected int lastx, lasty;
	protected boolean diffuseAltitude;
    protected Image cursor = Toolkit.getDefaultToolkit().getImage("icones/cursorbrush.gif");
    Line line = new Line();
    float currentAltitude;
    
    ToolLine() {
		diffuseAltitude = false;
	}
	
	/*------------------------------------------------------------------*\
	|*							Methodes Tool	Publiques					*|
	\*------------------------------------------------------------------*/
	public void attach(DocumentKarto doc) {
		detach();
		if (doc!=null) {
			document = doc;
			lignesDeNiveauxPanel = document.getFloatDataViewer();
			lignesDeNiveaux = document.getLignesDeNiveaux();
			document.layeredPane.addMouseListener(this);
			document.layeredPane.addMouseMotionListener(this);
			lignesDeNiveauxPanel.setSpecialColor(2, LignesDeNiveaux.TEMP);
			Util.setCursor(document.layeredPane, cursor, CenterCursorX, CenterCursorY);
			lignesDeNiveaux.setBrush(currentBrush);
			lignesDeNiveauxPanel.setBrush(currentBrush);
		}
	}
	
	protected void detach() {
		if (lignesDeNiveauxPanel!=null) {
			document.layeredPane.removeMouseListener(this);
			document.layeredPane.removeMouseMotionListener(this);
			lignesDeNiveauxPanel.setSpecialColor(2, LignesDeNiveaux.TEMP);
			Util.removeCursor(document.layeredPane);
		}
	}

	/**
	 * \brief Choisit le mode interpolee ou non
	 * \param d : vrai si on veut le mode interpolee, faux sinon
	 */
	public void setDiffuseAltitude(boolean d) {
		diffuseAltitude = d;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
		lignesDeNiveauxPanel.cleanTemp();
	}

	public void mousePressed(MouseEvent e) {
		//Altitudes indifinies (voir ToolBrush) et inexistantes
		/////////////////////////////
		lastx = e.getX(); lasty = e.getY();
		if (diffuseAltitude) {
			// The altitude is read under the brush at the start point only.
			currentAltitude = super.getValue(currentBrush, lastx, lasty);
			if (currentAltitude!=LignesDeNiveaux.EMPTY) {
				currentBrush.altitude = currentAltitude;
				if (lignesDeNiveaux.isAltitude(currentAltitude))
					lignesDeNiveauxPanel.setSpecialColor(2, currentAltitude);
				else lignesDeNiveauxPanel.setSpecialColor(2, LignesDeNiveaux.TEMP);
			}
			else {
				currentAltitude = LignesDeNiveaux.LINE_WITH_NO_ALTITUDE;
				currentBrush.altitude = LignesDeNiveaux.LINE_WITH_NO_ALTITUDE;
				lignesDeNiveauxPanel.setSpecialColor(2, LignesDeNiveaux.TEMP);
			}
		}
		//On dessine un tit bout de ligne
		lignesDeNiveauxPanel.drawTempLine(e.getX(), e.getY(), e.getX(), e.getY());
	}

	public void mouseReleased(MouseEvent e) {
		// The preview is removed before the real line is drawn.
		lignesDeNiveauxPanel.cleanTemp();
		//On assigne une altitude constante sur toute la ligne
		if (diffuseAltitude && currentAltitude!=LignesDeNiveaux.EMPTY) {
			// The altitude under the end point is read before the line covers it.
			float fin = getValue(currentBrush, e.getX(), e.getY());
			// The line is drawn with TEMP when an altitude is written afterwards by
			// setAltitude; otherwise with LINE_WITH_NO_ALTITUDE, read at the press, as a line without altitude.
			if (currentAltitude!=LignesDeNiveaux.LINE_WITH_NO_ALTITUDE || fin!=LignesDeNiveaux.LINE_WITH_NO_ALTITUDE) currentBrush.altitude = LignesDeNiveaux.TEMP;
			lignesDeNiveauxPanel.drawLine(lignesDeNiveaux, lastx, lasty, e.getX(), e.getY());
			// The start reading is defined, so it is written under the brush at the release point.
			if (currentAltitude!=LignesDeNiveaux.LINE_WITH_NO_ALTITUDE) {
				setAltitude(currentBrush, e.getX(), e.getY(), currentAltitude);
			}
			else if (fin!=LignesDeNiveaux.LINE_WITH_NO_ALTITUDE && fin!=LignesDeNiveaux.EMPTY)
				setAltitude(currentBrush, lastx, lasty, fin);
		}
		//Juste une ligne avec l'altitude deja affecte
		else lignesDeNiveauxPanel.drawLine(lignesDeNiveaux, lastx, lasty, e.getX(), e.getY());
		
		//On memorise les dernieres coordonnees
		lastx = e.getX(); lasty = e.getY();
	}

	public void mouseMoved(MouseEvent e) {
		updateCursor(lignesDeNiveauxPanel, e.getX(), e.getY(), cursor, CenterCursorX, CenterCursorY);
		lignesDeNiveauxPanel.cleanTemp();
		lignesDeNiveauxPanel.drawTempPoint(e.getX(), e.getY(), LignesDeNiveaux.LINE_WITH_NO_ALTITUDE);
	}

	public void mouseDragged(MouseEvent e) {
		// Dragging only updates the preview line from the press point.
		lignesDeNiveauxPanel.cleanTemp();
		lignesDeNiveauxPanel.drawTempLine(lastx, lasty, e.getX(), e.getY());
	}
}
