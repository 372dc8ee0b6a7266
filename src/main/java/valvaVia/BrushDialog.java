package valvaVia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import valvaVia.duck.swing.JIntInputPanel;

/**
 * Class that represents the dialog box for
 * modify the size of the pencil.
 *
 * We used the "ShowPinceau" subclass which is a panel
 * who knows how to draw himself (it is the only one to draw to dialog box)
 * and which redraw itself each time one of its sizes changes
 *
 */
public class BrushDialog extends JPanel{

    // Components
    /**
     * the panel used to enter the size of the pencil
     */
    protected JIntInputPanel sizePanel;

    protected JTextField altitude;
	protected JLabel labelAltitude;

    protected GridBagLayout gridBagLayout;
    protected GridBagConstraints gridBagConstraints;
    protected ShowPinceau show;
    protected Brush brush;

    /**
     * constructor
     * Note that the documentKartoContainer parameter is not used
     * by this class
     */
    public BrushDialog(DocumentKartoContainer documentKartoContainer){
		// This layout is replaced by the GridBagLayout set just below.
		setLayout(new BorderLayout());

        //layout

        gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill= GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        //The panel Show pencil.
        show = new ShowPinceau();
        // The initial diameter 1 matches the default width of a new Brush.
        show.setDiameter(1);
        show.setMinimumSize(new Dimension(20,20));
        // The preview is 20 x 20, so larger diameters are drawn past its edges and clipped.
        show.setPreferredSize(new Dimension(20,20));
        gridBagConstraints.weightx = 0;
        //The pencil does not change its size when it is enlarged:
        addc(show);

		//Size panel:
		sizePanel = new JIntInputPanel(ResourceManager.get("taille"),4,
                show.getDiameter(),1,64,
                1 ){
				// Called with the new size: it updates the preview and, once a brush is attached,
				// rebuilds that brush's offset tables.
				public void run() {
					show.setDiameter(get());//Represents the new size
					// The brush stays null until setBrush is called.
					if(brush!=null)
						brush.setEpaisseur(get());
				}
			};

		// widen the panel beyond its preferred size
		Dimension dp = sizePanel.getPreferredSize();
		// Adds 75 pixels to the preferred width.
		sizePanel.setPreferredSize(new Dimension(dp.width+75,dp.height));

		//Layout
		gridBagConstraints.weightx = 1;//resizable text field.
        gridBagConstraints.fill= GridBagConstraints.BOTH;
        addc(sizePanel);
	}


	/**
	 * GridBagLayout keeps a copy of the constraints, so later changes to gridBagConstraints do not
	 * affect components already added.
	 */
	void addc(JComponent component){
		gridBagLayout.setConstraints(component, gridBagConstraints);
		add(component);
	}

	/**
	 * Say if the current element is at an altitude or not. Si non, cela signifie qu'il doit
	 * be affiché à l'altitude 0
	 * This test method is intended to be used when drawing on screen elements. If the altitude
	 * n'est pas définie, c'est que l'élément est un élement simple et non un pinceau. Il convient
	 * of him affiche à l'altitude 0.
	 */
	protected boolean isAltitude(float altitude) {
		// LINE_WITH_NO_ALTITUDE marks an undefined altitude, EMPTY a masked one
		return (brush.altitude != LignesDeNiveaux.LINE_WITH_NO_ALTITUDE) &&
			   (brush.altitude != LignesDeNiveaux.EMPTY);
	}

	// getter and setter of pencil

	public void setBrush(Brush pinceau) {
		brush = pinceau;
		// pinceau must not be null; the preview and the size field are synced to its current
		// width.
		int eps = brush.epaisseur;
		show.setDiameter(eps);
		sizePanel.set(eps);
	}

    /**
     * Selecting a document does not change this dialog.
     */
    public void documentSelected(Document d){}

    /**
     * The subclass of  BrushDialog that know how to draw himself
     * it carry out the drawing him-même of the pencil.
     */
    static class ShowPinceau extends JPanel{
        protected int D; //diameter of the pencil
        protected Color pinceau; //Color of the pencil

		/**
		 * constructor.
		 */
        ShowPinceau(){
            // default width of the pencil
            D   = 1;
            // Opaque white background, which clearRect restores before every paint.
            setBackground(new Color(255,255,255,255));
            pinceau         = new Color(0,0,0,255);

            //an opaque panel
            setOpaque(true);
        }

        /**
		 * method invoked by the system when the panel is to be painted.
		 * It display a big circle that represents the brush of the pencil.
		 */
        public void paint(Graphics context){
           //size of the panel
			Dimension d     = getSize();
			Graphics2D c = (Graphics2D)context;
			c.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

			// rectangle cleaning
			c.clearRect(0,0,d.width,d.height);

			c.setColor(pinceau);
			// Centers the circle, e.g. D=8 in a 20 x 20 panel draws it at (6, 6).
			c.fillOval((d.width-D)/2,(d.height-D)/2,D,D);
        }

		/**
		 * Change the size of the pencil
		 * It calls the method paint to display the new circle modeled the brush.
		 */
        public void setDiameter(int taille){
            D   = taille;
            // repaint only schedules paint; the circle is redrawn later on the event thread.
            repaint();
        }

		/**
		 * Give the size of the pencil.
		 */
        public int getDiameter(){
            return D;
        }


    }//Fin de la classe show
}
