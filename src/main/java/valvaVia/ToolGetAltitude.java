/*
 * Shows the altitude at the point pressed under the cursor. attach detaches first, listens on the
 * document's layered pane and clears the highlight with TEMP. detach undoes these and removes the
 * cursor. A press divides panel coordinates by the viewer scale and reads both the interpolated
 * and the stored value there. The stored value decides whether the interpolated altitude is
 * highlighted, and the interpolated value alone decides whether the status bar shows it.
 */
package valvaVia;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;

/**
 * Outil permettant de recuperer l'altitude d'un point place 
 * sous le curseur en cliquant dessus.
 */
class ToolGetAltitude implements Tool, MouseListener {

	/*------------------------------------------------------------------*\
	|*						Attributs     						*|
	\*------------------------------------------------------------------*/
	BarreEtat barre;
	DocumentKarto document;
	FloatDataViewer lignesDeNiveauxPanel;
	LignesDeNiveaux lignesDeNiveaux;
	DecimalFormat format;
	
	/*------------------------------------------------------------------*\
	|*							Constructeurs							*|
	\*------------------------------------------------------------------*/

	ToolGetAltitude(BarreEtat etat) {
		barre = etat;
		// Keeps at most two decimals, so 3.14159 shows as 3.14 and 7.0 as 7.
		format = new DecimalFormat("#.##");
	}
	
	/*------------------------------------------------------------------*\
	|*							Methodes Tool							*|
	\*------------------------------------------------------------------*/

	/**
	 * \brief Met l'outil sur un nouveau document
	 * \param doc : le nouveau document
	 */
	public void attach(DocumentKarto doc) {
		detach();
		if (doc!=null) {
			document = doc;
			lignesDeNiveauxPanel = document.getFloatDataViewer();
			lignesDeNiveaux = document.getLignesDeNiveaux();
			document.layeredPane.addMouseListener(this);
			lignesDeNiveauxPanel.setSpecialColor(2, LignesDeNiveaux.TEMP);
		}
	}
	
	protected void detach() {
		if (lignesDeNiveauxPanel!=null) {
			document.layeredPane.removeMouseListener(this);
			lignesDeNiveauxPanel.setSpecialColor(2, LignesDeNiveaux.TEMP);
			Util.removeCursor(document.layeredPane);
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * \brief On affiche la valeur d'altitude du point sous la souris.
	 */
	public void mousePressed(MouseEvent e) {
		// The division is truncated to an int, so x 250 at scale 2.5 gives column 100.
		int x = (int)(e.getX()/lignesDeNiveauxPanel.getScaleX());
		int y = (int)(e.getY()/lignesDeNiveauxPanel.getScaleY());
		float f = lignesDeNiveaux.interpolePoint(x, y), z=lignesDeNiveaux.getValue(x, y); 
		if (lignesDeNiveaux.isAltitude(z)) {
			lignesDeNiveauxPanel.setSpecialColor(2, f);
		}
		else lignesDeNiveauxPanel.setSpecialColor(2, LignesDeNiveaux.TEMP);
		if (lignesDeNiveaux.isAltitude(f)) {
			barre.setMessage(ResourceManager.get("altEstim")+" = "+format.format(f));
		}
		else {
			// Empties the bar so an earlier estimate does not stay shown.
			barre.setMessage("");
		}
	}

	public void mouseReleased(MouseEvent e) {
		lignesDeNiveauxPanel.cleanTemp();
	}
}
