package valvaVia;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Outil "ligne brisee" : chaque clic ajoute un sommet et trace le segment depuis le precedent,
 * comme ToolLine ; un double clic ou le bouton droit termine la ligne.
 */
class ToolMultiLine extends ToolLine {

	/** une ligne brisee est en cours */
	protected boolean enCours;

	protected void detach() {
		super.detach();
		enCours = false;
	}

	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e) || e.getClickCount()>1) {
			enCours = false;
			lignesDeNiveauxPanel.cleanTemp();
			return;
		}
		// Le segment se termine ici (comme au relachement de ToolLine), puis le suivant part
		// d'ici avec l'altitude lue sous le pinceau.
		if (enCours) super.mouseReleased(e);
		super.mousePressed(e);
		enCours = true;
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
		if (enCours) lignesDeNiveauxPanel.drawTempLine(lastx, lasty, e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e) {
		mouseMoved(e);
	}
}
