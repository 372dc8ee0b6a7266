/*
 * Shows an integer input made of an optional label, a text field and, when the minimum is below
 * the maximum, a horizontal scroll bar, all kept showing the same value. build lays the parts out
 * with one GridBagLayout, either on one row or with the scroll bar on a second row. It then pushes
 * the start value through set before attaching the shared Listener. Pressing Enter in the field or
 * moving the bar updates value, syncs the other part and calls the run hook.
 */
package valvaVia.duck.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

public class JIntInputPanel extends JPanel
{
	private JTextField textfield = null;
	private JScrollBar scrollbar = null;

	/**
	 * These stay 0 unless a scroll bar is built, so actionPerformed skips its range check when no
	 * range was given.
	 */
	private int min = 0;
	private int max = 0;
	private int value = 0;

	Listener listener = new Listener();

	private GridBagConstraints constraint;
	private GridBagLayout gridbag;

	public static final int DISPOSITION_HORIZONTAL = 1;
	public static final int DISPOSITION_NORMAL = 2;

	public JIntInputPanel(String label, int nbCols, int valeur, int valMin,
			int valMax)
	{
		build(label, nbCols, valeur, valMin, valMax, DISPOSITION_NORMAL);
	}

	public JIntInputPanel(String label, int nbCols, int valeur, int valMin,
			int valMax, int disposition)
	{
		build(label, nbCols, valeur, valMin, valMax, disposition);
	}

	private void build(String label, int nbCols, int valeur, int valMin,
			int valMax, int disposition)
	{
		//si le mode est horizontal alors la disposition est GridBagLayout
		if (disposition == DISPOSITION_HORIZONTAL)
		{
			// Both layouts reuse one constraints object, and each addc call registers its current
			// settings, so later changes to constraint only affect components added afterwards.
			this.setLayout(this.gridbag = new GridBagLayout());
			constraint = new GridBagConstraints();
			constraint.weightx = 0;
			constraint.insets = new java.awt.Insets(0, 3, 0, 3);

			if (label != null)
			{
				addc(new JLabel(label), constraint);
			}

			// A column count of 0 lets the field take its default width.
			this.textfield = (nbCols == 0 ? new JTextField() : new JTextField(
					nbCols));
			// Pinning the minimum to the preferred size keeps GridBagLayout from shrinking the
			// field when space is short.
			this.textfield.setMinimumSize(textfield.getPreferredSize());
			addc(textfield, constraint);

			if (valMin < valMax) // valid scrollbar
			{
				min = valMin;
				max = valMax;
				scrollbar = new JScrollBar(JScrollBar.HORIZONTAL);
				scrollbar.setMinimum(valMin);
				// The bar's top reachable value is maximum minus visible amount, so valMax 100
				// gives a visible amount of 25, a maximum of 125 and a top value of exactly 100.
				scrollbar.setVisibleAmount(valMax / 4);
				scrollbar.setMaximum(valMax + valMax / 4);
				constraint.weightx = 1.0;
				constraint.fill = java.awt.GridBagConstraints.HORIZONTAL;
				// A gridwidth of 0 (REMAINDER) ends the row after the bar.
				constraint.gridwidth = 0;
				addc(scrollbar, constraint);
			}

			set(valeur);
			// Listeners are attached only after set, so the start value does not trigger run.
			textfield.addActionListener(listener);
			if (scrollbar != null)
			{
				scrollbar.addAdjustmentListener(listener);
			}
		}
		if (disposition == DISPOSITION_NORMAL)
		{
			this.setLayout(this.gridbag = new GridBagLayout());
			constraint = new GridBagConstraints();
			constraint.weightx = 0;
			constraint.insets = new java.awt.Insets(0, 3, 0, 3);

			if (label != null)
			{
				addc(new JLabel(label), constraint);
			}

			this.textfield = (nbCols == 0 ? new JTextField() : new JTextField(
					nbCols));
			this.textfield.setMinimumSize(textfield.getPreferredSize());
			// Here the text field ends the first row, so the scroll bar goes alone on the next
			// row, with its own insets.
			constraint.gridwidth = 0;
			constraint.anchor = GridBagConstraints.WEST;

			addc(textfield, constraint);

			if (valMin < valMax) // valid scrollbar
			{
				min = valMin;
				max = valMax;
				scrollbar = new JScrollBar(JScrollBar.HORIZONTAL);
				scrollbar.setMinimum(valMin);
				scrollbar.setVisibleAmount(valMax / 4);
				scrollbar.setMaximum(valMax + valMax / 4);
				constraint.weightx = 1.0;
				constraint.insets = new java.awt.Insets(3, 3, 3, 3);
				constraint.fill = java.awt.GridBagConstraints.HORIZONTAL;
				addc(scrollbar, constraint);
			}

			set(valeur);
			textfield.addActionListener(listener);
			if (scrollbar != null)
			{
				scrollbar.addAdjustmentListener(listener);
			}
		}
	}

	/**
	 * These constructors pass 0 and 0 as the range, which builds no scroll bar and leaves input
	 * unbounded.
	 */
	public JIntInputPanel(String label, int nbcolumns, int value)
	{
		this(label, nbcolumns, value, 0, 0);
	}

	public JIntInputPanel(String label, int value)
	{
		this(label, 0, value, 0, 0);
	}

	public JIntInputPanel(String label)
	{
		this(label, 0, 0, 0, 0);
	}

	public JIntInputPanel(String label, int value, int minScroll, int maxScroll)
	{
		this(label, 0, value, minScroll, maxScroll);
	}

	/**
	 * This hook is called after each change made through the field or the bar; it does nothing
	 * here, and a subclass can override it.
	 */
	public void run()
	{
	}

	/** Return the value displayed on the textfield */
	public int get()
	{
		return value;
	}

	/** Display the value on the textfield */
	public void set(int value)
	{
		// Once the listener is attached, scrollbar.setValue notifies it when the bar's value
		// changes, which also calls run.
		this.value = value;
		if (scrollbar != null)
		{
			scrollbar.setValue(value);
		}
		textfield.setText(String.valueOf(value));
	}

	private class Listener implements ActionListener, AdjustmentListener
	{
		public final void adjustmentValueChanged(AdjustmentEvent adjustmentevent)
		{
			value = scrollbar.getValue();
			textfield.setText(String.valueOf(value));
			run();
		}

		public final void actionPerformed(ActionEvent actionevent)
		{
			try
			{
				int i = Integer.valueOf(textfield.getText()).intValue();
				// With a range of 0 to 100, typing 150 throws here and the catch puts back the
				// previous value; without a range only non-numbers are refused.
				if ((min < max) && ((i < min) || (i > max)))
				{
					throw new NumberFormatException();
				}
				value = i;
				if (scrollbar != null)
				{
					scrollbar.setValue(i);
				}
				run();
			}
			catch (NumberFormatException exception)
			{
				textfield.setText(String.valueOf(value));
			}
		}
	}

	/**
	 * Registers the constraints before adding, so the layout places c by them.
	 */
	private void addc(JComponent c, GridBagConstraints contraintes)
	{
		gridbag.setConstraints(c, contraintes);
		this.add(c);
	}
}
