package valvaVia;

/**
 * Pinceaux partages par les outils de dessin d'une fenetre principale.
 */
public class ToolkitKarto {

	private Brush brush = new Brush();
	private Brush eraser = new Brush();

	Brush getBrush() {
		return brush;
	}

	Brush getEraser() {
		return eraser;
	}
}
