package valvaVia;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * class that represents the display of the status bar
 * 
 * to be considered a Karto panel, a component that will be integrated in
 * The main window of karto, this class inherits from JPanel 
 * implements the SelectDocumentListener class which allows to be noticed every
 * when the user selects a window of a new document in the Desktop
 * and implements the MouseMotionListener class that allows it to be notified of the
 * Mouse actions like moving and dragging.
 */
public class BarreEtatMNT extends JPanel implements SelectDocumentListener, MouseMotionListener {
    
	// Components of the bar :
	/**
	 * the label that represent the position of the current cursor
	 * in the image
	 */
	JLabel labelc;
	/**
	 * the label that represent the position of the mouse in the coordinates of the DEM
	 */
	JLabel labelcoordTerrain;
	/**
	 * the label where we put the altitude value of the current pixel if we have DEM
	 */
	JLabel labelCurrentAltitude;
    /**
     * the label where we put messages
     */
    JLabel labelespfin;
	/**
	 * a border used for some components
	 */
	Border border;
    /**
     * to format double in the statut bar
     */
    DecimalFormat format = new DecimalFormat("#.#");

	/**
	 * database containing all opened documents of the application
	 */
	protected DocumentMNTContainer documentMNTContainer;

	/**
	 * the FloatDataViewer of the current MNT document
	 */
	protected JPanel currentpanel;
	

	/**
	 * constructor
	 * initialize components
	 * @param documentMNTContainer database of opened MNT documents
	 */
	BarreEtatMNT(DocumentMNTContainer documentMNTContainer) {
	    this.documentMNTContainer = documentMNTContainer;
		currentpanel= null;
	    // A null container is accepted: no listener is registered and mouseMoved returns at once.
	    if(this.documentMNTContainer!=null)
	    	documentSelected(this.documentMNTContainer.getCurrentDocumentMNT());
	    
		
		// we give a gap to the bar so that it looks like a border
		setBorder(new EmptyBorder(2, 0, 0, 0));
		// manager used for sizing of the different elements
		GridBagLayout g;
		setLayout(g = new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		border = new ReliefBorder(2);

		// Created here but added last, so that it can take the remaining width.
		labelespfin = new JLabel();
		labelespfin.setBorder(border);
		// layout
		c.weightx = 0.0;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = new Insets(0, 0, 0, 0);

		// the label that displays the pixel coordinates of the mouse position
		labelc = new JLabel("xxxxxx");
		// The placeholder text only sets the measured height; it is cleared just below.
		Dimension d= labelc.getPreferredSize();
		g.setConstraints(labelc, c);
		labelc.setBorder(border);
		labelc.setPreferredSize(new Dimension(100, d.height));
		labelc.setText("");
		add(labelc);
		// the label that displays the DEM coordinates of the current position of the mouse
		c.insets = new Insets(0, 2, 0, 0);

		labelcoordTerrain = new JLabel();
		g.setConstraints(labelcoordTerrain, c);
		labelcoordTerrain.setBorder(border);
		labelcoordTerrain.setPreferredSize(new Dimension(110, d.height));
		labelcoordTerrain.setText("");
		add(labelcoordTerrain);

        // label that contains the altitude of the current position of the mouse
        labelCurrentAltitude = new JLabel();
        labelCurrentAltitude.setBorder(border);
        labelCurrentAltitude.setPreferredSize(new Dimension(70, d.height));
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


	public void documentSelected(Document document) 
	{
		// we will remove ourselves from the listeners of the current panel
		if(currentpanel!=null)
			currentpanel.removeMouseMotionListener(this);
		// if the parameter is null => currentpanel is null
		if (document == null) 
			currentpanel = null;
		else {
			// The document must be a DocumentMNT; its viewer may be null, so registration below is
			// guarded.
			currentpanel =	((DocumentMNT) document).getFloatDataViewer();
		}
		if(currentpanel != null)
			currentpanel.addMouseMotionListener(this);
	}

	/**
	 * method to change the state bar display when the mouse moves to a new position
	 * in the FloatDataViewer. Takes care of updating pixel information
	 * of the DEM displayed in the Desktop
	 */
	public void mouseMoved(MouseEvent e) 
	{
		if(documentMNTContainer==null)
			return;
		
		DocumentMNT currentDocumentMNT = documentMNTContainer.getCurrentDocumentMNT();        
		if(currentDocumentMNT==null)
			return;
		
		MNT mnt = currentDocumentMNT.getMNT();
		if(mnt==null)
			return;
		
		double scx, scy;
	
		// coordinates of the mouse on the image (on the FloatDataViewer)
		scx = currentDocumentMNT.getFloatDataViewer().getScaleX();
		scy = currentDocumentMNT.getFloatDataViewer().getScaleY();
		// View coordinates are divided by the zoom, e.g. mouse y 90 at scale 3.0 gives row 30.
		int x = (int)(e.getX()/scx);
		int y = (int)(e.getY()/scy); //stratifié par le zoom
		
		// pixel coordinates
		labelc.setText( " x=" + x + "  y=" + y);
				
		// MNT coordinate code: row 0, the top row shown, is the north edge
		labelcoordTerrain.setText( " X=" + format.format(x*mnt.getPasX()+mnt.getX1()) + "  Y=" + format.format(mnt.getY2()-y*mnt.getPasY()));
		
		// display of altitude at current position
		FloatDataViewer floatDataViewer = currentDocumentMNT.getFloatDataViewer();
		FloatData floatData = currentDocumentMNT.getFloatData();
		if(floatData==null || floatDataViewer==null)
			return;
		// The altitude lookup uses the viewer's own mapping, which may differ from the scaled x
		// and y shown above.
		x = (int)floatDataViewer.canvas2ObjX(e.getX());
		y = (int)floatDataViewer.canvas2ObjY(e.getY());
		// Outside the grid the altitude label is cleared.
		if(x>=0 && x<floatData.getXMax() && y>=0 && y < floatData.getYMax())
		{
			float v = floatData.getValue(x, y);			
			String currentAltitude = format.format(v);
			labelCurrentAltitude.setText(currentAltitude +"m");
		} 
		else labelCurrentAltitude.setText ("");
	}

	public void mouseDragged(MouseEvent e) 
	{
		// Dragging refreshes the bar the same way as moving.
		mouseMoved(e);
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

}
