/*
 * Panel that edits the colour palette and altitude range of the selected document's float-data
 * viewer. A PaletteEditor sits at the top. When the panel is built with interval true, min and max
 * text fields and an automatic-range button are laid out beneath it. Typing in the fields or
 * pressing the button changes the editor's interval, while palette edits and marker releases are
 * pushed through setPal into the viewer of documentKarto. documentSelected must run before
 * anything reaches a viewer, because every path that uses documentKarto returns early while it is
 * null.
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PaletteAltitudeDialog extends DocumentPanel implements SelectDocumentListener, InterpolatedPaletteListener, MultiSliderListener, ActionListener, DocumentListener {
	protected GridBagLayout gridBagLayout;
	protected GridBagConstraints gridBagConstraints;
	protected JPanel jpanel;
	
	InterpolatedPalette pal;
	MultiSlider multiSlider;
	JTextField altMin, altMax;
	JButton button;


	
	PaletteEditor paletteEditor;
	
	

	/**
	 * Palette this panel is registered on as a listener; kept so documentSelected can unregister
	 * it before switching to the next document's palette.
	 */
	InterpolatedPalette oldpalette;
	Document documentKarto;

	/**
	 * Formats with at most three decimals and a '.' separator whatever the locale, so 12.34567
	 * shows as "12.346" and Double.parseDouble in set can read it back.
	 */
	DecimalFormat format;
	
	public PaletteAltitudeDialog(JFrame frame, boolean interval) {
		super();
		this.frame = frame;
		documentKarto = null;
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		format = new DecimalFormat("#.###", symbols);
		jpanel = new JPanel();
		setLayout(new BorderLayout());
		add(jpanel, BorderLayout.WEST);
		gridBagLayout = new GridBagLayout();
		jpanel.setLayout(gridBagLayout);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		// Starts on 0 to 1000 with a single cyan colour at 0, so the min and max fields first show
		// "0.0" and "1000.0".
		paletteEditor = new PaletteEditor(0, 1000.);
		paletteEditor.addColor(0., new Color(0f, 1f, 1f));
		this.add(paletteEditor, BorderLayout.NORTH);

		if (interval) {
			
			// A width of 1 keeps each label beside its field; the button later gets REMAINDER so
			// it closes the row.
			gridBagConstraints.gridwidth=1;
			addc(new JLabel(ResourceManager.get("altMin")), gridBagConstraints);
			altMin = new JTextField(Double.toString(paletteEditor.getXmin()));
			altMin.setPreferredSize(new Dimension(60, (int) altMin.getPreferredSize().getHeight()));
			addc(altMin, gridBagConstraints);

			gridBagConstraints.gridwidth=1;
			addc(new JLabel(ResourceManager.get("altMax")), gridBagConstraints);
			altMax = new JTextField(Double.toString(paletteEditor.getXmax()));
			altMax.setPreferredSize(new Dimension(60, (int) altMax.getPreferredSize().getHeight()));
			addc(altMax, gridBagConstraints);

			// Listeners are attached only after both fields exist; set also returns early while
			// either is null.
			altMin.getDocument().addDocumentListener(this);
			altMax.getDocument().addDocumentListener(this);
			gridBagConstraints.weighty=gridBagConstraints.weightx=0;
			gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
			addc(button = new JButton(ResourceManager.get("intervalAutoChoice")), gridBagConstraints);
			button.addActionListener(this);

		}
		paletteEditor.getMultiSlider().addMultiSliderListener(this);
		paletteEditor.getPalette().addPaletteListener(this);
		oldpalette = paletteEditor.getPalette();
		
		
	}
	protected void addc(JComponent c, GridBagConstraints gbc) {
		gridBagLayout.setConstraints(c, gbc);
		jpanel.add(c);
	}

	public void changedUpdate(DocumentEvent e) {
		set();
	}

	public void insertUpdate(DocumentEvent e) {
		set();
	}

	public void removeUpdate(DocumentEvent e) {
		set();
	}


	/**
	 * Runs on every edit of either field, so partial input such as "-" or an empty field throws
	 * NumberFormatException and leaves the interval as it was.
	 */
	private void set() {
		if (altMin== null || altMax==null)
			return;
		try {
			
			double xmin = Double.parseDouble(altMin.getText());
			double xmax = Double.parseDouble(altMax.getText());
			paletteEditor.setInterval(xmin, xmax, true);
		}
		catch (NumberFormatException nfe) {
			return;
		}
		
	}


	/**
	 * Fits the interval to the min and max of the selected document's data; a flat range where max
	 * is not above min changes nothing. Each setText fires that field's document listeners, so set
	 * runs again with the new text.
	 */
	public void actionPerformed(ActionEvent event) {
		if (documentKarto==null)
			return;
		FloatData fd = documentKarto.getFloatData();
		if (fd == null)
			return;
		float max = fd.getMax();
		float min = fd.getMin();
		if (max > min) {
			paletteEditor.setInterval(min, max, true);
			if (altMin!=null)
				altMin.setText(""+min);
			if (altMax!=null)
				altMax.setText(""+max);
		}


	}
	/**
	 * Copies the editor's palette and its min and max positions, narrowed to float, into the
	 * selected document's viewer.
	 */
	protected void setPal() {
		if (documentKarto==null)
			return;
		InterpolatedPalette pal = paletteEditor.getPalette();
		FloatDataViewer viewer = documentKarto.getFloatDataViewer();
		viewer.setAltitudeMinMax((float) pal.getMinPos(), (float) pal.getMaxPos());
		viewer.setPalette(pal);
	}
	/**
	 * A null document clears the selection but keeps listening to the previous palette. Otherwise
	 * the editor switches to the viewer's own palette object, so later edits change that object
	 * directly, and the fields are refilled from the new interval.
	 */
	public void documentSelected(Document documentKarto) {
		this.documentKarto=documentKarto;
		if (this.documentKarto==null) 
			return;
		oldpalette.removePaletteListener(this);
		oldpalette = this.documentKarto.getFloatDataViewer().getPalette();
		paletteEditor.setPalette(oldpalette);
		oldpalette.addPaletteListener(this);
		if (altMin!=null)
			altMin.setText(format.format(paletteEditor.getXmin()));
		if (altMax!=null)
			altMax.setText(format.format(paletteEditor.getXmax()));
	}
	public void markerAdded(MultiSlider multiSlider, int mark) {
	}


	public void markerRemoved(MultiSlider multiSlider, int mark) {
	}


	/**
	 * Nothing is pushed while a marker is dragged; the viewer is refreshed once, in markerEndMove.
	 */
	public void markerMoved(MultiSlider multiSlider, int mark) {
	}


	public void markerBeginMove(MultiSlider multiSlider, int mark) {
	}


	public void markerEndMove(MultiSlider multiSlider, int mark) {
		setPal();
	}


	public void colorAdded(InterpolatedPalette palette, int num) {
		setPal();
	}


	public void colorRemoved(InterpolatedPalette palette, int num) {
		setPal();	
	}


	public void colorChanged(InterpolatedPalette palette, int num) {
		setPal();
	}


	/**
	 * Left empty, so colour moves during a drag reach the viewer only when the marker is released.
	 */
	public void colorMoved(InterpolatedPalette palette, int num) {
	}

	
}
