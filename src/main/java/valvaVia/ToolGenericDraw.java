package valvaVia;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * \brief Classe des outils optionnels lies au dessin
 *
 */
class ToolGenericDraw implements Tool {
	
	/** Vue de la carte en float */
	protected FloatDataViewer lignesDeNiveauxPanel;
	/** Edition de la carte en float */
	protected LignesDeNiveaux lignesDeNiveaux;
	/** Document en cours d'edition */
	protected DocumentKarto document;
	/** pinceau en cours d'utilisation */
	protected Brush currentBrush=new Brush();
	/** hors des limites? */
	private boolean out;
	
	/*------------------------------------------------------------------*\
	|*							Methodes Tool	Publiques				*|
	\*------------------------------------------------------------------*/
	/**
	 * \brief Initialise l'outil avec le document en cours d'edition
	 * \param doc : le document
	 */
	public void attach(DocumentKarto doc) {
		detach();
		if (doc!=null) {
			document = doc;
			lignesDeNiveauxPanel = document.getFloatDataViewer();
			lignesDeNiveaux = document.getLignesDeNiveaux();
			// Starting as out makes the first in-panel move in updateCursor set the cursor.
			out = true;
		}
	}
	
	/**
	 * \brief Ne sert a rien (ici)
	 */
	protected void detach() {
	}

	/**
	 * \brief Lise une altitude sous le pinceau 
	 * : l'altitude n'est definie que si l'ensembles des altitudes est constante
	 * @param b : le pinceau
	 * @param  x : position du centre du pinceau à lire (coords canvas) 
	 * @param  y : position du centre du pinceau à lire (coords canvas)
	 * @return l'altitude
	 */
	public float getValue(Brush b, int x, int y) {
		// Canvas coordinates are converted to map cells and truncated.
		int objX = (int)lignesDeNiveauxPanel.canvas2ObjX(x),
			objY = (int)lignesDeNiveauxPanel.canvas2ObjY(y);
		// Starts at LINE_WITH_NO_ALTITUDE. Values EMPTY and LINE_WITH_NO_ALTITUDE are skipped. For example, 5, 5, EMPTY gives
		// 5, and 5, 7 gives LINE_WITH_NO_ALTITUDE. It also stays LINE_WITH_NO_ALTITUDE when no pixel has a usable value.
		float alt = LignesDeNiveaux.LINE_WITH_NO_ALTITUDE, a;
		for (int i=0; i<b.pinceauX.length; i++) {
			a=lignesDeNiveaux.getValue(objX+b.pinceauX[i], objY+b.pinceauY[i]);
			if (a!=LignesDeNiveaux.EMPTY && a!=LignesDeNiveaux.LINE_WITH_NO_ALTITUDE) {
				// The first usable value becomes the reference; any different value ends the
				// search.
				if (alt==LignesDeNiveaux.LINE_WITH_NO_ALTITUDE) alt = a;
				else if (a!=alt) return LignesDeNiveaux.LINE_WITH_NO_ALTITUDE; 
			}
		}
		return alt;
	}

	
	/**
	 * \brief Assigne une altitude sous le pinceau
	 * @param  b : le pinceau
	 * @param  x : position de la souris (coords canvas)
	 * @param  y : position de la souris (coords canvas)
	 * @param a : la nouvelle altitude
	 */
	public void setAltitude(Brush b, int x, int y, float a) {
		int objX = (int)lignesDeNiveauxPanel.canvas2ObjX(x), objY = (int)lignesDeNiveauxPanel.canvas2ObjY(y);
		//On assigne cette valeur a chaque endroit ou sera dessine le pinceau
		for (int i=0; i<b.pinceauX.length; i++) {
			lignesDeNiveaux.setAltitude2(objX+b.pinceauX[i], objY+b.pinceauY[i], a, false);
		}
		// One notification for the whole brush, not one per pixel.
		lignesDeNiveaux.notifyRegionChanged();
	}

	/**
	 * \brief change le pinceau en cours d'utilisation
	 * @param  b : le pinceau
	 */
	public void setBrush(Brush b) {
		currentBrush = b;
		// The data and the panel are set together in attach, so the panel check covers both.
		if (lignesDeNiveauxPanel!=null) lignesDeNiveauxPanel.setBrush(currentBrush);
		if (lignesDeNiveauxPanel!=null) lignesDeNiveaux.setBrush(currentBrush);
	}
	
	/**
	 * \brief Retire le curseur hors du panneau, le remet a l'interieur
	 */
	void updateCursor(JPanel c, int x, int y, Image cursor, int centerX, int centerY) {
		Dimension d=c.getSize();
		boolean zout=false;
		// Only the right and bottom edges are tested; negative coordinates count as inside.
		if (x>=d.width || y>=d.height) zout=true;
		// The cursor changes only when crossing the edge, not on every move.
		if (zout && !out) {out=true; Util.removeCursor(document.layeredPane);}
		if (!zout && out) {out=false; Util.setCursor(document.layeredPane, cursor, centerX, centerY);}
	}
	
}
