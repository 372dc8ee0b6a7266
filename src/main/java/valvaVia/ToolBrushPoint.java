/*
 * Brush variant whose drag only moves the marker and the stored position, drawing nothing.
 */
package valvaVia;

import java.awt.event.MouseEvent;

class ToolBrushPoint extends ToolBrush {
	
	public void mouseDragged(MouseEvent e) {
		lastx = e.getX(); lasty = e.getY();
		lignesDeNiveauxPanel.cleanTemp();
		lignesDeNiveauxPanel.drawTempPoint(lastx, lasty, LignesDeNiveaux.LINE_WITH_NO_ALTITUDE);
    }
}
