/*
 * Reports as preferred size the smallest box from the origin that reaches every child's right and
 * bottom edge, using current bounds rather than children's preferred sizes; an empty pane gives 0
 * by 0.
 */
package valvaVia;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLayeredPane;

/**
 * JLayeredPane ayant une taille preferee correcte
 */
class JLayeredPane2 extends JLayeredPane
{
	public Dimension getPreferredSize()
	{
		int width;
		int height;
		if(getComponentCount() == 0)
		{
			width = 0;
			height = 0;
		}
		else
		{
			Component comp = this.getComponent(0);
			width = comp.getX() + comp.getWidth();
			height = comp.getY() + comp.getHeight();
		}
		// Child 0 seeded the maxima, so the loop starts at 1.
		for(int i = 1; i < this.getComponentCount(); i++)
		{
			Component comp = this.getComponent(i);
			width = Math.max(comp.getX() + comp.getWidth(), width);
			height = Math.max(comp.getY() + comp.getHeight(), height);
		}

		return new Dimension(width, height);
	}
}
