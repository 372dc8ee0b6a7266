package valvaVia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * this class represents a state bar for Karto.
 * <p>
 * this class is a panel that contains several components :
 * <ul>
 * <li>the position of the cursor in pixels in the image (in pixels)
 * <li>the position of the cursor in Lambert coordinates
 * <li>the RGB values of the pixel under the cursor
 * <li>a zone that indicates the color selected for crayon
 * <li>a zone that displays messages when needed
 * </ul>
 * <p>
 * to be considered a observer of the cursor position in the Imagecanvas,
 * this class implements the MouseMotionListener class that allows it to be
 * notified of significant events of the mouse and of its movements.
 *
 */
public class BarreEtat extends JPanel implements SelectDocumentListener, MouseMotionListener {

    
    // Components of the bar :
    /**
     * the label that represent the position of the current cursor
     * in the image
     */
    JLabel labelc;
    /**
     * the label that represent the position of the mouse in Lambert coordinates
     */
    JLabel labelcoordTerrain;
    /**
     * the label that display x
     */
    JLabel labelx;
    /**
     * the label that display y
     */
    JLabel labely;
    /**
     * the label where we put the R value of the current pixel
     */
    JLabel labelr;
    /**
     * the label where we put the g value of the current pixel
     */
    JLabel labelg;
    /**
     * the label where we put the b value of the current pixel
     */
    JLabel labelb;
    /**
     * the label where we put the r-g-b value of the current pixel
     */
    JLabel labelrgb;
    /**
     * the label where we put the altitude value of the current pixel if we have DEM
     */
    JLabel labelCurrentAltitude;
    /** right panel of the bar */
    JPanel rightpanel;
    /** left panel of the bar */
    JPanel leftpanel;
    /**
     * the label where we put messages
     */
    JLabel labelespfin;
    /**
     * the color of the pixel under the cursor
     */
    JPanel color;
    /**
     * the label to the left that displays the color selected like crayon
     */
    JPanel currentColor = new JPanel();
    /**
     * a border used for some components
     */
    Border border;
    /**
     * to format double in the statut bar
     */
    DecimalFormat format = new DecimalFormat("#.#");
    /**
     * the current KartoDocument open now in karto : used for the document
     * where measurements will be made
     */
    DocumentKarto docKarto;
    /**
     * database containing all opened documents of the application
     */
    protected DocumentKartoContainer documentKartoContainer;
    /**
     * the imagecanvas of the current KartoDocument
     */
    protected ImageCanvas currentcanvas;
    
    /**
     * constructor
     * initialize components
     * @param documentKartoContainer database of opened karto documents
     */
    BarreEtat(DocumentKartoContainer documentKartoContainer) {
        this.documentKartoContainer = documentKartoContainer;
        currentcanvas = null;
        // Registers this bar as mouse-motion listener on the current document's layered pane, if a
        // document is open; only docKarto and currentcanvas are touched, not the labels built
        // below.
        documentSelected(getCurrentDocument());

        // give a gap to the barre and simulate an edge
        setBorder(new EmptyBorder(2, 0, 0, 0));

        // manager used for sizing of the different elements
        GridBagLayout g;
        setLayout(g = new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // a temporary label correctly calibrated to
        // to obtain the size for the future labels of the panel
        labelx = new JLabel("xxxxxx");
        // This sample label only serves as a measure: its height sizes every label of the bar and
        // its width sizes the spacer.
        Dimension d = labelx.getPreferredSize();

        // we create the labels that will be displayed on the
        // state bar and we calibrate their sizes
        labely = new JLabel();
        labelr = new JLabel();
        labelg = new JLabel();
        labelb = new JLabel();
        border = new ReliefBorder(2);
        labelr.setBorder(border);
        labelg.setBorder(border);
        labelb.setBorder(border);
        labelespfin = new JLabel();
        labelespfin.setBorder(border);
        // Fixed preferred widths keep the layout from shifting as the text length of the values
        // changes.
        labelr.setPreferredSize(new Dimension(70, d.height));
        labelr.setText(" R=0");
        labelg.setPreferredSize(new Dimension(70, d.height));
        labelg.setText(" G=0");
        labelb.setPreferredSize(new Dimension(70, d.height));
        labelb.setText(" B=0");

        // layout
        c.weightx = 0.0;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = new Insets(0, 0, 0, 0);

        // the label that displays the pixel coordinates of the current mouse position
        labelc = new JLabel();
        g.setConstraints(labelc, c);
        labelc.setBorder(border);
        labelc.setPreferredSize(new Dimension(100, d.height));
        labelc.setText("");
        add(labelc);

        // the label that displays the Lambert coordinates of the current position of the mouse
        c.insets = new Insets(0, 2, 0, 0);
        labelcoordTerrain = new JLabel();
        g.setConstraints(labelcoordTerrain, c);
        labelcoordTerrain.setBorder(border);
        labelcoordTerrain.setPreferredSize(new Dimension(100, d.height));
        labelcoordTerrain.setText("");
        add(labelcoordTerrain);

        // the espacement label
        JLabel separ = createEspace((int) (d.width / 1.5), d.height);
        g.setConstraints(separ, c);
        add(separ);

        // the color of the pixel under the cursor
        JPanel jpSouche = createColorBox(d.height);
        // createColorBox returns the bordered outer panel; its first child is the inner panel, whose
        // background shows the color.
        color = (JPanel) jpSouche.getComponent(0);
        color.setBackground(Color.black);
        g.setConstraints(jpSouche, c);
        add(jpSouche);

        // the labels that display the R, G and B values of the current position
        g.setConstraints(labelr, c);
        add(labelr);
        g.setConstraints(labelg, c);
        add(labelg);
        g.setConstraints(labelb, c);
        add(labelb);

        // label that contains the altitude of the current position of the mouse
        labelCurrentAltitude = new JLabel();
        labelCurrentAltitude.setBorder(border);
        labelCurrentAltitude.setPreferredSize(new Dimension(80, d.height));
        labelCurrentAltitude.setText("");
        g.setConstraints(labelCurrentAltitude, c);
        add(labelCurrentAltitude);
        
        // and the last labeled messages
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        g.setConstraints(labelespfin, c);
        add(labelespfin);

    }

    /**
     * use to display a specific message
     * @param message the message to display
     */
	public void setMessage(String message){
		labelespfin.setText(message);
	}
	/**
	 * use to put the space between the groups of components on the bar
	 * puts a separator in the form of a grey-out
	 * @return a JPanel that can be stratified
	 */
    JPanel separator() {
    	JPanel b = new JPanel();
    	b.setBorder(new EmptyBorder(0,0,0,0));
    	b.setPreferredSize(new Dimension(2,1));
    	return b;
    }

	/**
	 * creates a panel with a relief border that encloses an inner panel,
	 * used to show a color on the state bar
	 * @param size the width and height of the outer panel
	 * @return the outer panel, whose first component is the inner panel
	 */
	private JPanel createColorBox(int size) {
		JPanel box1 = new JPanel();
		// Zero gaps let the inner panel sit directly against the border.
		box1.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		JPanel box = new JPanel();
		box1.setBorder(border);
		box1.setPreferredSize(new Dimension(size, size));
		// The inner panel is shrunk by the border insets so it fits inside, e.g. size 16 with
		// 2-pixel insets on each side gives 12 x 12.
		Insets i = border.getBorderInsets(box1);
		box.setPreferredSize(new Dimension(size - i.left - i.right,
										size - i.top - i.bottom));
		box1.add(box);
		return box1;
	}

	/**
	 * create a label with a relief border of the size specified by the parameters
	 * @param width the preferred width
	 * @param height the preferred height
	 * @return the created label
	 */
	private JLabel createEspace(int width, int height) {
		// a reliefBorder of width, height width and height
		JLabel b1 = new JLabel();
		b1.setBorder(border);
		b1.setPreferredSize(new Dimension(width,height));
		return b1;
	}


	/**
	 * changes the imagecanvas displayed in the statusbar
	 * @param document the document whose imagecanvas will be displayed
	 */
	public void documentSelected(Document document) 
	{
		// we will remove ourselves from the listeners of the current canvas
		if (docKarto!=null) {
			// Detach from the previous document's pane first, so the bar never listens to two
			// documents; docKarto records which pane holds the listener.
			docKarto.layeredPane.removeMouseMotionListener(this);
			docKarto = null;
			}
		
		// if the parameter is null => currentcanvas is empty
		if (document == null) 
			currentcanvas = null;
		else {
			// otherwise we put the canvas of the document in the
			// variable currentcanvas and we say again that we want
			// to observe the movements of the mouse on this canvas
			docKarto = (DocumentKarto) document;
			currentcanvas = docKarto.getCarteCanvas();
			docKarto.layeredPane.addMouseMotionListener(this);
		}
		
	}

	/**
	 * method called when the mouse moves to a new position in the document
	 * window. We actualize the information displayed.
	 */
	public void mouseMoved(MouseEvent e) 
	{
		double scx, scy;
		// Information comes from the container's current document, not from the event source.
		DocumentKarto karto = getCurrentDocument();
		
		// if there is no current document, we cannot obtain information about the position
		// of the mouse (there is none)
		if (karto == null) return;

		// coordinates of the mouse on image
		scx = karto.getCarteCanvas().getScaleX();
		scy = karto.getCarteCanvas().getScaleY();
		
		// Dividing by the zoom scale turns view coordinates into image pixels, truncated toward
		// zero, e.g. mouse x 150 at scale 2.0 gives pixel 75.
		int x = (int)(e.getX()/scx);
		int y = (int)(e.getY()/scy); //stratifié par le zoom
		
		labelc.setText( " x=" + x + "  y=" + y);

		if (karto.isCalibrated ()) {
		
			//Recovery of the Lambert coordinates
			Point2D.Double l = karto.getProjection ().pixels2Lambert (x, y);

			//Display of the coordinates
			labelcoordTerrain.setText( " X=" +format.format(l.x) + "  Y=" + format.format(l.y));
			}
		else
			labelcoordTerrain.setText(ResourceManager.get ("noCalib"));

		
		// displaying the r-g-b values of the current pixel
		int pixelValue = getCurrentDocument().getCarteCanvas().getRGB (e.getX(), e.getY());
		// Masks pick one byte per channel, e.g. 0x12AB34 gives R=18, G=171, B=52; the alpha byte
		// is ignored.
		labelr.setText(" R="+((pixelValue & 0xff0000)>>16));
		labelg.setText(" G="+((pixelValue & 0xff00)>>8));
		labelb.setText(" B="+((pixelValue & 0xff)));
		
		// paint the color borders with the color of the pixel
		// where the mouse passes
		color.setBackground(new Color(pixelValue));

		// displaying altitude at current position
		LignesDeNiveaux lignesDeNiveaux = getCurrentDocument().getLignesDeNiveaux();
		FloatDataViewer floatDataViewer = getCurrentDocument().getFloatDataViewer();
		// Without contour data or a float viewer, the altitude label keeps its previous text.
		if(lignesDeNiveaux==null || floatDataViewer==null)
			return;
		// Altitude uses the viewer's own canvas-to-object mapping rather than scx and scy.
		x = (int)floatDataViewer.canvas2ObjX(e.getX());
		y = (int)floatDataViewer.canvas2ObjY(e.getY());
		// Outside the grid, getValue is not called and the altitude label keeps its last text.
		if(x>=0 && x<lignesDeNiveaux.getXMax() && y>=0 && y<lignesDeNiveaux.getYMax())
		{
			float currentAltitude = lignesDeNiveaux.getValue(x, y);
			// LINE_WITH_NO_ALTITUDE marks an undefined value, EMPTY a masked one
			if ((currentAltitude == LignesDeNiveaux.LINE_WITH_NO_ALTITUDE) ||
					(currentAltitude == LignesDeNiveaux.EMPTY))
				labelCurrentAltitude.setText (ResourceManager.get ("noAlt"));
			else labelCurrentAltitude.setText("" + currentAltitude + "m");
		}		
	}

	/**
	 * MouseMotionListener method
	 */
	public void mouseDragged(MouseEvent e) 
	{
		// A drag updates the bar exactly like a plain move.
		mouseMoved(e);
	}

	/**
	 * to change the pencil color in the state bar
	 */
	public void colorSelected(Color c)
	{
		currentColor.setBackground(c);
	}
	
	/**
	 * permet de connaitre le document KartoDocument courant
	 * 
	 * @return le document KartoDocument courant ou null si aucun
	 */
	public DocumentKarto getCurrentDocument()
	{
		// Returns null when no document is open; callers must check.
		return documentKartoContainer.getCurrentDocumentKarto();
	}
}
