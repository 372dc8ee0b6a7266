package valvaVia;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Outil "pinceau" pour dessiner la carte
 */
class ToolBrush extends ToolGenericDraw implements Tool, MouseListener, MouseMotionListener {
	
	/** Centre du curseur (x) */
    public static final int CenterCursorX = 6;
    /** Centre du curseur (y) */
    public static final int CenterCursorY = 6;
    /** dernier pixel du dessin (x) */
	protected int lastx;
	/** dernier pixel du dessin (y) */
	protected int lasty;
	/** altitude du pixel originel */
	protected float currentAltitude;
	/** diffuser l'altitude la premiere fois ou non */
	protected boolean diffuseAltitude;
	/** Curseur */
    protected Image cursor = Toolkit.getDefaultToolkit().getImage("icones/cursorbrush.gif");
    
    /**
     * Without diffusion the brush only draws; no altitude is read or written.
     */
    ToolBrush() {
		diffuseAltitude = false;
	}
	
	/*------------------------------------------------------------------*\
	|*							Methodes Tool	Publiques					*|
	\*------------------------------------------------------------------*/
	public void attach(DocumentKarto document) {
		detach();
		if (document!=null) {
			this.document = document;
			lignesDeNiveauxPanel = document.getFloatDataViewer();
			lignesDeNiveaux = document.getLignesDeNiveaux();
			// Events come from the layered pane, and their coordinates are passed as canvas
			// coordinates of the viewer.
			this.document.layeredPane.addMouseListener(this);
			this.document.layeredPane.addMouseMotionListener(this);
			// Clear any highlight left by another tool.
			lignesDeNiveauxPanel.setSpecialColor(2, LignesDeNiveaux.TEMP);
			Util.setCursor(this.document.layeredPane, cursor, CenterCursorX, CenterCursorY);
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

	/*------------------------------------------------------------------*\
	|*							Methodes Mouse	Publiques					*|
	\*------------------------------------------------------------------*/
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
		lignesDeNiveauxPanel.cleanTemp();
	}

	/**
	 * On lit la valeur du point clique, on la memorise. 
	 * Pour les altitudes, il faut que tous les points du pinceau aient la meme valeur
	 * Cette valeur est indefinie sinon
	 */
	public void mousePressed(MouseEvent e) {
		
		//Altitudes indifinies et inexistantes
		/////////////////////////////
		lastx = e.getX(); lasty = e.getY();
		if (diffuseAltitude) {
			// getValue returns LINE_WITH_NO_ALTITUDE when the brush pixels hold different values or no usable
			// value.
			currentAltitude = super.getValue(currentBrush, lastx, lasty);
			if (currentAltitude!=LignesDeNiveaux.EMPTY) {
				// The brush carries the altitude read under it.
				currentBrush.altitude = currentAltitude;
				// The value is highlighted only when it is an altitude. Otherwise the highlight is
				// cleared with TEMP.
				if (lignesDeNiveaux.isAltitude(currentAltitude)) {
					lignesDeNiveauxPanel.setSpecialColor(2, currentAltitude);
				}
				else lignesDeNiveauxPanel.setSpecialColor(2, LignesDeNiveaux.TEMP);
			}
			else {
				currentAltitude = LignesDeNiveaux.EMPTY;
				currentBrush.altitude = LignesDeNiveaux.EMPTY;
				lignesDeNiveauxPanel.setSpecialColor(2, LignesDeNiveaux.TEMP);
			}
		}
		
		//On dessine un tit bout de ligne a la place du point (utile si pesonne ne bouge)
		/////////////////////////////////
		lignesDeNiveauxPanel.drawLine(lignesDeNiveaux, e.getX(), e.getY(), e.getX(), e.getY());
		
		//On assigne l'altitude
		////////////////////////
		if (diffuseAltitude) setAltitude(currentBrush, e.getX(), e.getY(), currentAltitude);
	}

	public void mouseReleased(MouseEvent e) {
		// Removes the preview point left by mouseMoved.
		lignesDeNiveauxPanel.cleanTemp();
	}

	/**
	 * On change le curseur et on marque le point
	 */
	public void mouseMoved(MouseEvent e) {
		// Hides the custom cursor when the mouse leaves the panel and restores it on return.
		updateCursor(lignesDeNiveauxPanel, e.getX(), e.getY(), cursor, CenterCursorX, CenterCursorY);
		lignesDeNiveauxPanel.cleanTemp();
		lignesDeNiveauxPanel.drawTempPoint(e.getX(), e.getY(), LignesDeNiveaux.LINE_WITH_NO_ALTITUDE);
	}

	/**
	 * Dessine une ligne
	 */
	public void mouseDragged(MouseEvent e) {

		//Altitudes indifinies et inexistantes
		/////////////////////////////
		if (diffuseAltitude && currentAltitude!=LignesDeNiveaux.EMPTY && currentAltitude!=LignesDeNiveaux.LINE_WITH_NO_ALTITUDE) {
			//On assigne une altitude tant que ce n'est pas la premiere fois que l'on passe sur ces points
			currentBrush.altitude = LignesDeNiveaux.TEMP;
			// The brush altitude is set to TEMP before drawing. The altitude read at the press
			// is then written at the new position only.
			lignesDeNiveauxPanel.drawLine(lignesDeNiveaux, lastx, lasty, e.getX(), e.getY());
			setAltitude(currentBrush, e.getX(), e.getY(), currentAltitude);
		}
		else lignesDeNiveauxPanel.drawLine(lignesDeNiveaux, lastx, lasty, e.getX(), e.getY());

		//On memorise les dernires coordonnees
		//////////////////////////////////////
		lastx = e.getX();
		// The next drag segment starts here, so the line has no gaps between events.
		lasty = e.getY();
		// The preview is redrawn at the new end point.
		lignesDeNiveauxPanel.cleanTemp();
		lignesDeNiveauxPanel.drawTempPoint(lastx, lasty, LignesDeNiveaux.LINE_WITH_NO_ALTITUDE);
	}
}
