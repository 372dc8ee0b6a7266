package valvaVia;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * Outil de selection d'une couleur de la carte : un clic lit la couleur sous la souris et la
 * donne aux ecouteurs (ContourDialog), qui restent inscrits d'un document a l'autre.
 */
class ToolSelectColor implements Tool, MouseListener {

	protected DocumentKarto document;
	protected Vector colorListeners = new Vector();

	public void addColorListener(ColorListener l) {
		colorListeners.add(l);
	}

	/*------------------------------------------------------------------*\
	|*							Methodes Tool							*|
	\*------------------------------------------------------------------*/
	public void attach(DocumentKarto document) {
		detach();
		this.document = document;
		if (document!=null) {
			document.layeredPane.addMouseListener(this);
		}
	}

	protected void detach() {
		if (document!=null) {
			document.layeredPane.removeMouseListener(this);
		}
	}

	public void mousePressed(MouseEvent e) {
		// null hors de la carte
		Color c = document.getCarteCanvas().getColor(e.getX(), e.getY());
		if (c!=null)
			for (int i=0; i<colorListeners.size(); i++)
				((ColorListener) colorListeners.get(i)).colorSelected(c);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}
}
