package valvaVia;

import java.awt.event.MouseEvent;

/**
 * Outil "ligne semi-automatique" : trace comme ToolLine, mais chaque extremite du segment va
 * sur l'extremite libre la plus proche d'une ligne de niveau, pour raccorder les lignes
 * coupees.
 */
class ToolSemiAuto extends ToolLine {

	public void mousePressed(MouseEvent e) {
		super.mousePressed(accrocher(e));
	}

	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(accrocher(e));
	}

	/**
	 * L'evenement deplace sur l'extremite de ligne trouvee, ou l'evenement lui-meme s'il n'y en
	 * a pas.
	 */
	protected MouseEvent accrocher(MouseEvent e) {
		int[] p = lignesDeNiveaux.extremiteLaPlusProcheDeLaLigne((int)lignesDeNiveauxPanel.canvas2ObjX(e.getX()),
				(int)lignesDeNiveauxPanel.canvas2ObjY(e.getY()));
		if (p==null) return e;
		// le milieu du pixel, pour retomber sur le meme pixel
		return new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(),
				(int)lignesDeNiveauxPanel.obj2CanvasX(p[0]+.5), (int)lignesDeNiveauxPanel.obj2CanvasY(p[1]+.5),
				e.getClickCount(), e.isPopupTrigger());
	}
}
