package valvaVia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ListIterator;

import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/** this class allows for the edition of the palette
* it displays the palette as a colored bar and, below it, a slider (created by the class MultiSlider) that allows for a graphic edition of the position of the colors of the palette
* It displays the palette in interpolated mode - that is to say that the display shows the gradation of colors between the specified colors.
* the display of the palette is inset on each side by spaceLeft and spaceRight pixels so that it lines up with the slider.
* a popup menu on a marker of the slider allows for the choice of its color or its removal;
* a double click on a marker also opens the color chooser.
*/



public class PaletteEditor extends JPanel  implements MultiSliderListener, MouseListener,  ActionListener {
	protected InterpolatedPalette pal;
	protected MultiSlider multiSlider;
	protected  PaletteDisplay paletteDisplay;

	JMenuItem chooseColor, remove;
	JPopupMenu popupMenu;
	int markSelected;
	
	boolean nolisten;
	
	/**
	 * On resize, copies the slider's spaceLeft and spaceRight into the display margins so the bar
	 * lines up with the marker track.
	 */
	protected static class MultiSlider2  extends MultiSlider {
		private final PaletteEditor editor;

		MultiSlider2(PaletteEditor editor) {
			super();
			this.editor = editor;
		}
		public void componentResized(ComponentEvent event) {
			super.componentResized(event);
			editor.paletteDisplay.setMargin(new Insets(0, spaceLeft, 0, spaceRight));
		}
	}
	public PaletteEditor (double xmin, double xmax) {
		super();
		 // Static Swing setting: every popup opened afterwards uses heavyweight windows, not just
		 // this one.
		 JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		// Stays true until the first addColor or removeColor resets it. Until then, marker events
		// from the slider do not reach the palette.
		nolisten = true;
		markSelected=-1;
		setLayout(new BorderLayout());
		pal = new InterpolatedPalette();		
		paletteDisplay = new PaletteDisplay(xmin, xmax);	
		paletteDisplay.setPalette(pal);
		add(paletteDisplay, BorderLayout.CENTER);
	    
		paletteDisplay.setPreferredSize(new Dimension(400, 20));
		paletteDisplay.setMinimumSize(new Dimension(1, 20));
		
		multiSlider = new MultiSlider2(this);
		multiSlider.setInterval(xmin, xmax, false);
		multiSlider.addMultiSliderListener(this);
		multiSlider.addMouseListener(this);
		multiSlider.removeWhenDragOut(false);
		add(multiSlider, BorderLayout.SOUTH);
		
		
		popupMenu = new JPopupMenu();
		chooseColor = popupMenu.add(ResourceManager.get("defColor"));
		remove = popupMenu.add(ResourceManager.get("enlev"));
		chooseColor.addActionListener(this);
		remove.addActionListener(this);
	}
	
	/**
	 * The listener is detached while markers are rebuilt, so addMarker does not add each color to
	 * the palette a second time.
	 */
	void setPalette(InterpolatedPalette pal) {
		multiSlider.removeMultiSliderListener(this);
		multiSlider.removeAllMarker();
		this.pal = pal;
		ListIterator it = this.pal.getListIterator();
		while(it.hasNext()) {
			InterpolatedPalette.ColorElement ce = (InterpolatedPalette.ColorElement ) it.next();
			multiSlider.addMarker(ce.x);
		}
		paletteDisplay.setPalette(this.pal);
		// The interval is fitted to the first and last color positions. An empty palette keeps the
		// current interval.
		if(this.pal.getNbColor()>0)
			setInterval(this.pal.getPosition(0), this.pal.getPosition(this.pal.getNbColor()-1), false);
		multiSlider.addMultiSliderListener(this);
	}

	/**
	 * markerMoved addresses colors by marker index, so sorting is suspended while the slider
	 * repositions markers. The previous sorted flag is then restored.
	 */
	public void setInterval(double xmin, double xmax, boolean normalise) {
		boolean b = getPalette().isSorted();
		getPalette().setSorted(false);
		multiSlider.setInterval(xmin, xmax, normalise);
		paletteDisplay.setInterval(xmin, xmax);
		getPalette().setSorted(b);
	}
	public double getXmin() {
		return paletteDisplay.getXmin();
	}
	public double getXmax() {
		return paletteDisplay.getXmax();
	}
	public InterpolatedPalette getPalette() {
		return pal;
	}
	public MultiSlider getMultiSlider() {
		return multiSlider;
	}


	/**
	 * The palette is changed first. nolisten keeps the resulting marker event from adding the same
	 * color again.
	 */
	public void addColor(double x, Color c) {
		pal.addColor(x,c);
		nolisten = true;
		multiSlider.addMarker( x);
		nolisten = false;
	}
	public int getNbColor() {
		return pal.getNbColor();
	}

	/**
	 * Same guard as addColor: the marker event must not remove a second color.
	 */
	public void removeColor(int i) {
		pal.removeColor(i);
		nolisten = true;
		multiSlider.removeMarker(i);
		nolisten = false;
	}

	
	public void markerBeginMove(MultiSlider multiSlider, int mark) {
	}
	public void markerEndMove(MultiSlider multiSlider, int mark) {
	}
	/**
	 * A marker the user adds on the slider gets a black color at the marker's position.
	 */
	public void markerAdded(MultiSlider multiSlider, int mark) {
		if(nolisten)
			return;
		pal.addColor(multiSlider.getMarkerPosition(mark), new Color(0,0,0));
	}
	public void markerRemoved(MultiSlider multiSlider, int mark) {
		if(nolisten)
			return;
		pal.removeColor(mark);

	}

	public void markerMoved(MultiSlider multiSlider, int mark) {
		if(nolisten)
			return;
		pal.setPosition(mark, multiSlider.getMarkerPosition(mark) );
	}

	public void mouseClicked(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	/**
	 * Called on both press and release because the popup trigger differs by platform. A click off
	 * every marker gives -1, and no menu is shown.
	 */
	private void maybeShowPopup(MouseEvent evt) {
		if (evt.isPopupTrigger()) { 
			markSelected = multiSlider.getMarkerNum(evt.getX(), evt.getY());
			if (markSelected != -1)
				popupMenu.show(evt.getComponent(), evt.getX(),evt.getY());
		}
	}
	private void selectColor() {
		if(markSelected== -1)
				return;
		Color c = pal.getColor(markSelected);
		// Returns null on cancel, and the color is kept.
		Color newc = JColorChooser.showDialog(popupMenu, ResourceManager.get("selectColor"), c);
		if (newc != null) 
			pal.setColor(markSelected, newc);
		
	}
	public void mousePressed(MouseEvent evt) {
		maybeShowPopup(evt);
		// A left double click opens the chooser. Off a marker, markSelected is -1 and nothing
		// happens.
		if (evt.getClickCount() == 2) { 
			if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
				markSelected = multiSlider.getMarkerNum(evt.getX(), evt.getY());
				selectColor();
			}
		}
	}

	public void mouseReleased(MouseEvent evt) {
		maybeShowPopup(evt);

	}
	public void actionPerformed(ActionEvent event) {
		if(event.getSource()==chooseColor)
			selectColor();
		if(event.getSource()==remove) {
			if(markSelected== -1)
				return;
			// Removal goes through the slider, and markerRemoved then removes the matching color
			// from the palette.
			multiSlider.removeMarker(markSelected);
		}

	}
}
