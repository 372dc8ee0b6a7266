/*
 * Builds a one-row tool panel that edits the current brush: a live preview circle, an integer size
 * input and an altitude text field. Size changes flow from the input panel's run() into both the
 * preview and the brush thickness. Altitude text flows through MyListener.go() into brush.altitude
 * and into special colour 2 of the selected document's float data viewer. setBrush must be called
 * before edits reach a brush, and documentSelected must be called before the viewer is updated.
 * Hiding and showing the panel switch that special colour between TEMP and the typed altitude.
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import valvaVia.duck.swing.JIntInputPanel;

/**
 * Panneau composant d'un dialog pour choisir la taille du pinceau.
 */
public class BrushDialog2 extends JPanel
	implements SelectDocumentListener, ComponentListener {

	protected JIntInputPanel sizePanel;
	protected JTextField altitude;
  protected JLabel labelAltitude;
  protected GridBagLayout gridBagLayout;
  protected GridBagConstraints gridBagConstraints;
  // Le petit carré qui montre le pinceau
  protected ShowPinceau show;

  protected DocumentKarto documentKarto;
	protected Brush brush;

  /**
   * GridBagLayout.setConstraints copies the shared constraints object, so each change made to
   * gridBagConstraints below only affects components added after it.
   */
  public BrushDialog2(DocumentKartoContainer mainWindow) {
    setLayout(new BorderLayout());

    gridBagLayout = new GridBagLayout();
    setLayout(gridBagLayout);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    show = new ShowPinceau();
    show.setDiameter(1);
    show.setMinimumSize(new Dimension(20, 20));
    show.setPreferredSize(new Dimension(20, 20));

    gridBagConstraints.weightx = 0;
    addc(show);

    sizePanel = new JIntInputPanel(ResourceManager.get("taille"), 4,
																	 show.getDiameter(), 1, 64, 1) {
			// Reads the new value with get() and copies it into the preview and, once setBrush has
			// given one, into the brush thickness.
			public void run() {
				show.setDiameter(get());
				if(brush != null)
					brush.setEpaisseur(get());
			}
		};
		// The size input is widened by 75 pixels beyond its own preferred width and keeps its
		// preferred height.
		Dimension dim = sizePanel.getPreferredSize();
		sizePanel.setPreferredSize(new Dimension(dim.width + 75,
																						 dim.height));
    gridBagConstraints.weightx = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    addc(sizePanel);

    addc(labelAltitude = new JLabel(ResourceManager.get("currAlt")));
		altitude = new JTextField("0");
		altitude.setPreferredSize(new Dimension(80, (int)altitude.getPreferredSize().getHeight()));
    gridBagConstraints.weightx = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
		addc(altitude);
		// An empty filler panel ends the row with weightx 1 and takes all extra width, so the
		// earlier components stay packed at the left.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1;
    addc(new JPanel());

		// Registering as both action and document listener makes Enter, and every insertion or
		// removal of text, call go().
		listener = new MyListener();
		altitude.addActionListener(listener);
		altitude.getDocument().addDocumentListener(listener);

		addComponentListener(this);
  }

  void addc(JComponent comp) {
    gridBagLayout.setConstraints(comp, gridBagConstraints);
    add(comp);
  }

	/**
	 * True unless the brush altitude equals one of the marker values LINE_WITH_NO_ALTITUDE or EMPTY. Needs a
	 * brush to be set.
	 */
	protected boolean isAltitude(float data) {
		return(brush.altitude != LignesDeNiveaux.LINE_WITH_NO_ALTITUDE &&
					 brush.altitude != LignesDeNiveaux.EMPTY);
	}

	/**
	 * brush must not be null, because it is dereferenced at once. It is stored before setText, so
	 * the document events from setText already run go() against this brush, writing back the same
	 * float and refreshing special colour 2.
	 */
	public void setBrush(Brush brush) {
		this.brush = brush;
		int diameter = this.brush.epaisseur;
		show.setDiameter(diameter);
		sizePanel.set(diameter);
		altitude.setText(Float.toString(this.brush.altitude));
	}

	public void documentSelected(Document document) {
		documentKarto = (DocumentKarto)document;
	}

/**
 * Panel qui montre le pinceau
 */
static class ShowPinceau extends JPanel {
	protected int diameter;
  protected Color pinceau;

	ShowPinceau() {
		this.diameter = 1;
		setBackground(new Color(255,255,255,255));
		pinceau = new Color(0, 0, 0, 255);
		setOpaque(true);
	}

	/**
	 * The oval is centred by halving the free space. In the 20 by 20 preview a diameter of 6
	 * starts at (7, 7), while a diameter of 64 starts at (-22, -22) and is clipped to the panel.
	 */
	public void paint(Graphics g) {
		Dimension dim = getSize();
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		g2.clearRect(0, 0, dim.width, dim.height);
		g2.setColor(pinceau);
		g2.fillOval((dim.width-diameter)/2, (dim.height-diameter)/2,
								diameter, diameter);
	}

	public void setDiameter(int diameter) {
		this.diameter = diameter;
		repaint();
	}

	public int getDiameter() {
		return diameter;
	}
}

	class MyListener implements ActionListener, DocumentListener {
		public void actionPerformed(ActionEvent evt) {
			go();
		}

		public void changedUpdate(DocumentEvent docevent) {
			go();
		}

		public void insertUpdate(DocumentEvent docevent) {
			go();
		}

		public void removeUpdate(DocumentEvent docevent) {
			go();
		}

		/**
		 * Input that is not a float, such as "" or "-" while typing, is ignored and the previous
		 * altitude stays. Before setBrush there is no brush to take it.
		 */
		protected void go() {
			if(brush == null)
				return;
			try {
				brush.altitude = Float.parseFloat(altitude.getText());
				if(documentKarto != null)
					documentKarto.getFloatDataViewer().
						setSpecialColor(2, brush.altitude);
			}
			catch(NumberFormatException err) {}
		}
	}

	protected MyListener listener;

	/**
	 * While the panel is hidden, special colour 2 is set to TEMP. Showing it again reapplies the
	 * typed altitude through go().
	 */
	public void componentHidden(ComponentEvent event) {
		if(documentKarto != null)
			documentKarto.getFloatDataViewer().
				setSpecialColor(2, LignesDeNiveaux.TEMP);
	}

	public void componentMoved(ComponentEvent event) {
	}

	public void componentResized(ComponentEvent event) {
	}

	public void componentShown(ComponentEvent event) {
		listener.go();
	}
}
