package valvaVia.duck.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

/**
  * An expandable container of elements in equidistant rows/columns.<br>
  */
public class GridPanel extends Panel {
	/**
	 * The internal display Panel
	 */
	Panel	   		p = new Panel();
	/**
	 * The internal layout manager
	 */
	BorderLayout  		b = new BorderLayout();
	/**
	 * The internal layout manager
	 */
	GridBagLayout 		l = new GridBagLayout();
	/**
	 * The internal layout constraints
	 */
	GridBagConstraints 	c = new GridBagConstraints();
	/**
	 * Number of grid columns
	 */
	int	   	   		cols;
	/**
	 * Current column
	 */
	int 	   		icol;

	/**
	 * Construct a Panel with the specified number of columns in which
	 * elements are added.  If cols==0 the number of columns increases
	 * dynamically.
	 * @param cols The number of columns.
	 */
	public GridPanel(int cols) {
		super();
		setLayout(b);
		p.setLayout(l);
		super.add(p, "Center");
		c.fill = GridBagConstraints.BOTH;
		this.cols = cols;
		icol = 0;
	}

	/**
	 * Construct a Panel with a dynamic number of columns.
	 */
	public GridPanel() {
		this(0);
	}

	/**
	 * Add a Panel to the current GridPanel.
	 * Call after constructing the Panel.
	 * @param panel The Panel to add to this GridPanel.
	 * @return The updated Panel.
	 */
	public GridPanel add(Panel panel) {
		if (panel == null) return add();
		// With cols > 0, icol cycles 1..cols. With cols == 0 it is always 1, so no row is ever
		// closed.
		if (icol < cols) icol++;
		else	 	 icol = 1;
		// The panel that fills the last column gets REMAINDER and ends the row. With cols 3,
		// panels 1 and 2 get width 1, panel 3 ends the row, and panel 4 starts the next row.
		c.gridwidth = (cols==0 || icol<cols) ? 1 : GridBagConstraints.REMAINDER;
		l.setConstraints(panel, c);
		p.add(panel);
		return this;
	}

	/**
	 * Add a Panel to the current GridPanel for a String.
	 * Call after constructing the Panel.
	 * @param text The text to add to this GridPanel.
	 * @return The updated Panel.
	 */
	public GridPanel add(String text) {
		return add(new LabelPanel(text));
	}

	/**
	 * Add an empty, expanding Panel to the current GridPanel.
	 * @return The updated Panel.
	 */
	public GridPanel add() {
		// The constraints object is shared by all adds, so the weights are reset right after use.
		// Otherwise every later panel would also expand.
		c.weightx = 1.0;
		c.weighty = 1.0;
		add(new LabelPanel(""));
		c.weightx = 0.0;
		c.weighty = 0.0;
		return this;
	}

	/**
	 * Add an arbitrary Panel to the current GridPanel.
	 * @param panel The Panel to add to this GridPanel.
	 * @param location The location of the added Panel.
	 * @return The updated Panel.
	 */
	public GridPanel add(Panel panel, String location) {
		// Only the border edges are accepted, because the center already holds the internal grid
		// panel.
		if (location.equals("North") ||
		    location.equals("South") ||
		    location.equals("West") ||
		    location.equals("East")) {
			super.add(panel, location);
		} else {
			throw new Error("Illegal location in GridPanel.add()");
		}
		return this;
	}

	/**
	 * Replace the specified Panel by another.  If replacee==null
	 * the new Panel is added.
	 * @param replacee The Panel to be replaced
	 * @param replacer The replacement Panel
	 */
	public void replace(Panel replacee, Panel replacer) {
		if (replacee == null)
		{
			add(replacer);
			DuckAwt.validate();
			return;		/* we are done */
		}
		/* find Panel to replace */
		for (int i=0; i<p.getComponentCount(); i++) {
			// This c is the component being checked, not the shared constraints field.
			Component c = p.getComponent(i);
			if (c.equals(replacee)) {
				GridBagConstraints gc = l.getConstraints(c);
				p.remove(i);
				// The replacement goes in at the same index and with the same constraints, so it
				// keeps the removed panel's position in the grid.
				if (replacer != null) p.add(replacer, gc, i);
				DuckAwt.validate();
				break;		/* replacee no longer exists */
			}
		}
	}
}
