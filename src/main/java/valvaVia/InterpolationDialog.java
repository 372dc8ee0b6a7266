/*
 * Collects a rectangle, sampling steps and solver limits, then interpolates the current document's
 * contour lines into a new MNT document. The four corner fields and a SelectionRegion drawn on the
 * current DocumentKarto are kept in step. Edits reach the region through a document listener, and
 * setRegion writes bounds back into the fields with that tracking paused. Gaining focus adds the
 * region to the document and selects the region tool, and closing undoes both. On OK an
 * InterpolationRun thread runs behind a ProgressionDialog, and any resulting MNT opens with the
 * covered contour cells copied in.
 */
package valvaVia;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import valvaVia.karto.math.Proj;
import valvaVia.karto.outils.MsgInfo;
import valvaVia.org.netbeans.lib.awtextra.AbsoluteLayout;

public class InterpolationDialog extends DocumentDialog
{

    private JLabel jLabel1;
    private JTextField jTextFieldx2;
    private JTextField jTextFieldy2;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    /**
     * Holds the deltaY sampling step; jTextField6 holds deltaX.
     */
    private JTextField jTextField3;
    private JTextField jTextFieldy1;
    private JLabel jLabel5;
    /**
     * Manual-bounds choice, selected by default and by modeManual, which keeps the four corner
     * fields editable.
     */
    private JCheckBox jCheckBox4;
    private JCheckBox jCheckBox5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JTextField jTextFieldx1;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JTextField jTextField6;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButtonView;
    private JTextField jTextFieldNbiter;
    private JTextField jTextResiduMax;
    private ButtonGroup buttonGroup;
    private JToggleButton buttonSelectRegion;
    private ActionToolContextual actionSelectRegion;// action tool of selectRegionTool.
    DocumentKartoContainer documentKartoContainer;
    DocumentMNTContainer documentMNTContainer;
    DocumentKarto document;// associated document or null if dialog has no current document.
    /**
     * Rectangle drawn on the current document and edited by the region tool; it is fetched from
     * that tool in the constructor, so the dialog and the tool share the same object.
     */
    SelectionRegion selectionRegion;
    /**
     * Formats to at most three decimals with '.' as separator, so the text written by setRegion is
     * read back by Double.parseDouble whatever the default locale.
     */
    DecimalFormat format;
    boolean suiviChamps = true;
    boolean first = true;

    public InterpolationDialog(Frame parent, DocumentKartoContainer documentKartoContainer,
	    DocumentMNTContainer documentMNTContainer, ActionToolContextual actionSelectRegion,
	    JToggleButton buttonSelectRegion)
    {

	super(parent, false);

	// Stored before initComponents because the layout adds buttonSelectRegion to the content pane.
	this.actionSelectRegion = actionSelectRegion;
	this.buttonSelectRegion = buttonSelectRegion;

	initComponents();

	this.documentKartoContainer = documentKartoContainer;
	this.documentMNTContainer = documentMNTContainer;
	// Fetched after initComponents; the field listeners that call updateSize were attached only
	// after the fields got their initial text, so no callback reaches selectionRegion while it is
	// still null.
	selectionRegion = ((ToolSelectRegionMNT) (this.actionSelectRegion.getTool())).getSelectionRegion();

	final DecimalFormatSymbols dfs = new DecimalFormatSymbols();
	dfs.setDecimalSeparator('.');
	format = new DecimalFormat("#.###", dfs);
	// Pushes the default steps of 1 and 1 into selectionRegion, then enables the corner fields.
	updateDelta();
	modeManual();
    }

    private void initComponents()
    {
    jLabel1 = new JLabel();
    jTextFieldx2 = new JTextField();
    jTextFieldy2 = new JTextField();
    jLabel2 = new JLabel();
    jLabel3 = new JLabel();
    jLabel4 = new JLabel();
    jTextField3 = new JTextField();
    jTextFieldy1 = new JTextField();
    jLabel5 = new JLabel();
    jCheckBox4 = new JCheckBox();
    jCheckBox5 = new JCheckBox();
    jLabel6 = new JLabel();
    jLabel7 = new JLabel();
    jTextFieldx1 = new JTextField();
    jLabel8 = new JLabel();
    jTextField6 = new JTextField();
    jButton2 = new JButton();
    jButton3 = new JButton();
    jButtonView = new JButton();
    jLabel9 = new JLabel();
    jLabel10 = new JLabel();
    jLabel11 = new JLabel();
    jTextFieldNbiter = new JTextField();
    jTextResiduMax = new JTextField();
    buttonGroup = new ButtonGroup();

    // AbsoluteLayout puts each component at the x, y of its AbsoluteConstraints; -1 for width or
    // height keeps the component's preferred size.
    getContentPane().setLayout(new AbsoluteLayout());

    // Closing the window goes through fermer, whose dispose then fires windowClosed, which the
    // next listener hands to close.
    addWindowListener(new WindowAdapter(){
	public void windowClosing(WindowEvent evt)
	{
	    closeDialog(evt);
	}
    }
    );

    addWindowListener(new WindowAdapter(){
	public void windowClosed(WindowEvent evt)
	{
	    close(evt);
	}

	// Runs on every focus gain; activate itself skips the work when the region is already in the
	// document.
	public void windowActivated(WindowEvent evt)
	{
	    activate(evt);
	}
    }
    );

    jLabel6.setText(ResourceManager.get("mntDim"));
    getContentPane().add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, -1, -1));

    getContentPane().add(buttonSelectRegion, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 1, -1, -1));

    jCheckBox4.setText(ResourceManager.get("manChoice"));
    jCheckBox4.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent evt)
	{
	    option1(evt);
	}
    }
    );

    // Running top coordinate of the current row; each block adds to it before placing the next
    // row.
    int y = 30;

    jLabel2.setText("x1=");
    getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, y, -1, -1));
    jTextFieldx1.setText("0");
    getContentPane().add(jTextFieldx1, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, y, 60, -1));
    jLabel5.setText("y1=");
    getContentPane().add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, y, -1, -1));
    jTextFieldy1.setText("0");
    getContentPane().add(jTextFieldy1, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, y, 60, -1));

    y += 30;

    jLabel4.setText("x2=");
    getContentPane().add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, y, -1, -1));
    jTextFieldx2.setText("0");
    getContentPane().add(jTextFieldx2, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, y, 60, -1));
    jLabel3.setText("y2=");
    getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, y, 20, -1));
    jTextFieldy2.setText("0");
    getContentPane().add(jTextFieldy2, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, y, 60, -1));

    // suiviChamps is false while setRegion rewrites the fields. Without it, each setText would push a mix
    // of old and new bounds back into selectionRegion.
    MyDocumentListener dl = new MyDocumentListener(){
	public void run()
	{
	    if (suiviChamps)
		updateSize();
	}
    };

    // Listeners are attached after the setText("0") calls above, so the initial values trigger no
    // updateSize.
    jTextFieldx1.getDocument().addDocumentListener(dl);
    jTextFieldy1.getDocument().addDocumentListener(dl);
    jTextFieldx2.getDocument().addDocumentListener(dl);
    jTextFieldy2.getDocument().addDocumentListener(dl);

    y += 40;

    jLabel1.setText(ResourceManager.get("echantillonnage"));
    getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, y, -1, -1));

    y += 20;

    jLabel8.setText("deltaX=");
    getContentPane().add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, y, -1, -1));
    jTextField6.setText("1");
    getContentPane().add(jTextField6, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, y, 50, -1));
    jLabel7.setText("deltaY=");
    getContentPane().add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, y, -1, -1));
    jTextField3.setText("1");
    getContentPane().add(jTextField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, y, 50, -1));

    y += 30;

    jButtonView.setText(ResourceManager.get("seePoints"));
    getContentPane().add(jButtonView, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, y, -1, -1));
    jButtonView.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent evt)
	{
	    viewPoints(evt);
	}
    }
    );

    y += 30;

    jLabel9.setText(ResourceManager.get("interpParam"));
    getContentPane().add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, y, -1, -1));

    y += 20;
    jLabel10.setText(ResourceManager.get("iterMax"));
    getContentPane().add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, y, -1, -1));
    jTextFieldNbiter.setText("5000");
    getContentPane().add(jTextFieldNbiter, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, y, 50, -1));
    y += 30;
    jLabel11.setText(ResourceManager.get("resMax"));
    getContentPane().add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, y, -1, -1));
    jTextResiduMax.setText(".1");
    getContentPane().add(jTextResiduMax, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, y, 50, -1));

    jButton2.setText(ResourceManager.get("OkKey"));
    jButton2.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent evt)
	{
	    actionOk(evt);
	}
    }
    );

    y += 30;

    getContentPane().add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, y, -1, -1));

    jButton3.setText(ResourceManager.get("CancelKey"));
    jButton3.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent evt)
	{
	    actionCancel(evt);
	}
    }
    );

    getContentPane().add(jButton3, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, y, -1, -1));

    // Grouping makes the two check boxes mutually exclusive.
    buttonGroup.add(jCheckBox4);
    buttonGroup.add(jCheckBox5);

    setTitle(ResourceManager.get("MNTGeneration"));
    jCheckBox4.setSelected(true);
    pack();
	Util.centrer(this);
    }

    ///////////////////////////

    private void fermer()
    {
	// The action is fired with the button already cleared, the reverse of activate, which fires it
	// with the button selected.
	buttonSelectRegion.setSelected(false);
	actionSelectRegion.actionPerformed(new ActionEvent(buttonSelectRegion, 0, "selected"));
	setVisible(false);
	// dispose fires windowClosed, so close then removes selectionRegion from the document.
	dispose();
    }

    private void actionCancel(ActionEvent evt)
    {
	fermer();
    }

    public void setRegion(double a, double b, double c, double d)
    {
	suiviChamps = false;
	// Corners may arrive in any order; min and max normalise them.
	double minx = Math.min(a, c);
	double maxx = Math.max(a, c);
	double miny = Math.min(b, d);
	double maxy = Math.max(b, d);
	// Minimums round up and maximums round down to 0.001, so the written rectangle stays within
	// the given one: minx 12.34561 gives ceil(12345.61)/1000 = 12.346, and maxx 20.0009 gives
	// floor(20000.9)/1000 = 20.0, printed as "20".
	jTextFieldx1.setText("" + format.format(Math.ceil((minx * 1000)) / 1000));
	jTextFieldy1.setText("" + format.format(Math.ceil((miny * 1000)) / 1000));
	jTextFieldx2.setText("" + format.format(Math.floor((maxx * 1000)) / 1000));
	jTextFieldy2.setText("" + format.format(Math.floor((maxy * 1000)) / 1000));
	suiviChamps = true;
    }

    public void modeManual()
    {
	option1(null);
	jCheckBox4.setSelected(true);
    }

    /**
     * True when (ax, ay) lies in the half-open range [0, getXMax()) by [0, getYMax()); a point
     * exactly on the upper edge counts as outside.
     */
    public boolean inside(FloatData mnt, double ax, double ay)
    {
	if (ax >= 0 && ay >= 0 && ax < mnt.getXMax() && ay < mnt.getYMax())
	    return true;
	return false;
    }

    private void actionOk(ActionEvent evt)
    {
	// Uses the container's current document, not the document field set by documentSelected.
	DocumentKarto dk = documentKartoContainer.getCurrentDocumentKarto();
	if (dk == null)
	{
	    new MsgInfo(frame, MsgInfo.INFO, MsgInfo.OK, ResourceManager.get("noDocOpenError"));
	    return;
	}

	try
	{
	    // Fields may be typed in any corner order; r ends with the minimums in x1, y1 and the
	    // maximums in x2, y2.
	    Rectangle2 r = new Rectangle2();
	    double xx1 = Double.parseDouble(jTextFieldx1.getText());
	    double yy1 = Double.parseDouble(jTextFieldy1.getText());
	    double xx2 = Double.parseDouble(jTextFieldx2.getText());
	    double yy2 = Double.parseDouble(jTextFieldy2.getText());
	    r.x1 = Math.min(xx1, xx2);
	    r.y1 = Math.min(yy1, yy2);
	    r.x2 = Math.max(xx1, xx2);
	    r.y2 = Math.max(yy1, yy2);
	    double dx = Double.parseDouble(jTextField6.getText());
	    double dy = Double.parseDouble(jTextField3.getText());
	    // Any unparsable field, including a non-integer iteration count, jumps to the fillError
	    // message before anything is started.
	    int nbiter = Integer.parseInt(jTextFieldNbiter.getText());
	    double residumax = Double.parseDouble(jTextResiduMax.getText());
	    Proj projection = dk.getProjection();
	    LignesDeNiveaux lignesDeNiveaux = dk.getLignesDeNiveaux();
	    boolean ok = true;
	    // Each corner is projected into grid coordinates and tested; if any falls outside the
	    // contour grid, the user is asked, and any answer but OUI stops here.
	    if (!inside(lignesDeNiveaux, projection.projX(r.x1, r.y1), projection.projY(r.x1, r.y1))
		    || !inside(lignesDeNiveaux, projection.projX(r.x1, r.y2), projection.projY(r.x1, r.y2))
		    || !inside(lignesDeNiveaux, projection.projX(r.x2, r.y1), projection.projY(r.x2, r.y1))
		    || !inside(lignesDeNiveaux, projection.projX(r.x2, r.y2), projection.projY(r.x2, r.y2)))
	    {
		MsgInfo mb = new MsgInfo(frame, MsgInfo.INFO, MsgInfo.OUI | MsgInfo.NON, ResourceManager.get("regionOut"));
		ok = mb.reponse() == MsgInfo.OUI;
	    }
	    if (ok)
	    {
		InterpolationRun runinterpolationDialog = new InterpolationRun(this);
		runinterpolationDialog.lignesDeNiveaux = dk.getLignesDeNiveaux();
		runinterpolationDialog.nbiter = nbiter;
		runinterpolationDialog.residumax = (float) residumax;
		runinterpolationDialog.projection = projection;
		runinterpolationDialog.x1 = r.x1;
		runinterpolationDialog.y1 = r.y1;
		runinterpolationDialog.dx = dx;
		runinterpolationDialog.dy = dy;
		// Samples per axis, truncated: x1 = 0, x2 = 10, dx = 3 gives (int)(10/3 + 1) = 4 columns
		// at 0, 3, 6 and 9; the far edge is included only when the span is a whole multiple of dx.
		runinterpolationDialog.sx = (int) ((r.x2 - r.x1) / dx + 1);
		runinterpolationDialog.sy = (int) ((r.y2 - r.y1) / dy + 1);
		ProgressionDialog pd = new ProgressionDialog(frame, dk.getLignesDeNiveaux(), runinterpolationDialog);
		// The progression dialog is attached to the contour grid only for this run and detached
		// again once setVisible returns.
		dk.getLignesDeNiveaux().setProgressionDialog(pd);
		System.out.println("GFE progression InterpolationDialog");
		runinterpolationDialog.pd = pd;
		// The thread starts before pd is shown, and mnt is read as soon as setVisible returns; a
		// null mnt adds no document and leaves this dialog open.
		runinterpolationDialog.start();
		pd.setVisible(true);
		dk.getLignesDeNiveaux().setProgressionDialog(null);
		MNT mnt = runinterpolationDialog.mnt;
		if (mnt != null)
		{
		    DocumentMNTContainer dmntc = documentMNTContainer.nextDocumentMNTContainer();
		    DocumentMNT dmnt = new DocumentMNT(dmntc);
		    dmnt.setMNT(mnt);

		    // affichage des lignes de niveaux incluses dans le MNT

		    LignesDeNiveaux lignes = dk.getLignesDeNiveaux();

		    // The corners go through dk.calibration rather than projection to find the matching
		    // pixel rectangle on the contour grid.
		    double xd1 = dk.calibration.projX(r.x1, r.y1);
		    double yd1 = dk.calibration.projY(r.x1, r.y1);
		    double xd2 = dk.calibration.projX(r.x2, r.y2);
		    double yd2 = dk.calibration.projY(r.x2, r.y2);
		    // abs makes the sizes independent of corner order; the copied region is built one cell
		    // smaller on each axis.
		    int width = Math.abs((int) (xd2 - xd1));
		    int height = Math.abs((int) (yd2 - yd1));
		    LignesDeNiveaux region = new LignesDeNiveaux(width - 1, height - 1);
		    for (int y = 0; y < region.getYMax(); y++)
		    {
			for (int x = 0; x < region.getXMax(); x++)
			{
			    // Steps from xd1 toward xd2, and from yd1 toward yd2, whichever way each axis
			    // runs, so reversed corners still read the covered cells.
			    int xx = xd1 < xd2 ? (int) (xd1 + x) : (int) (xd1 - x);
			    int yy = yd1 < yd2 ? (int) (yd1 + y) : (int) (yd1 - y);
			    // Rows are written in reverse order: y = 0 goes to row height - 2.
			    int yinv = height - y - 2;// symetrie
			    region.setValue(x, yinv, lignes.getValue(xx, yy));
			}
		    }
		    dmnt.setLdn(region);

		    // fin affichage lignes de niveau

		    dmnt.setScale(1, 1);
		    dmnt.setFileName(ResourceManager.get("noTitle"));
		    dmntc.addDocument(dmnt);
		    fermer();
		}
	    }
	}
	catch (NumberFormatException ex)
	{
	    new MsgInfo(frame, MsgInfo.ERROR, MsgInfo.OK, ResourceManager.get("fillError"));// une des cases n'est pas remplie correctement !!
	}
    }

    /**
     * Locks the corner fields and fills them with the rectangle enclosing the selected document's
     * whole contour grid, moving both the drawn region and the fields; with no document it only
     * disables the fields.
     */
    private void option2(ActionEvent evt)
    {
	jTextFieldx2.setEnabled(false);
	jTextFieldy2.setEnabled(false);
	jTextFieldy1.setEnabled(false);
	jTextFieldx1.setEnabled(false);
	if (document != null)
	{
	    Rectangle2 p = MathUtil.getEnglobingRect(document.getProjection(), 0, 0, document.getLignesDeNiveaux()
		    .getXMax() - 1, document.getLignesDeNiveaux().getYMax() - 1);
	    selectionRegion.setVisible(true);
	    selectionRegion.setRegionLambert(p.x1, p.y1, p.x2, p.y2);
	    setRegion(p.x1, p.y1, p.x2, p.y2);
	}
    }

    /**
     * Only re-enables the corner fields; their text and the drawn region are left as they are.
     */
    private void option1(ActionEvent evt)
    {
	jTextFieldx2.setEnabled(true);
	jTextFieldy2.setEnabled(true);
	jTextFieldy1.setEnabled(true);
	jTextFieldx1.setEnabled(true);
    }

    /**
     * Reapplies deltaX and deltaY first, since the step fields have no listener of their own.
     */
    private void viewPoints(ActionEvent evt)
    {
	updateDelta();
	selectionRegion.afficherLesPoints(true);
    }

    /**
     * Closes the dialog
     */
    final void closeDialog(WindowEvent evt)
    {
	fermer();
    }

    /**
     * Detaches the region from the previous document before switching; a null argument just clears
     * the current document.
     */
    public void documentSelected(Document document)
    {
	if (this.document != null)
	{
	    this.document.removeObject(selectionRegion);
	}
	this.document = (DocumentKarto) document;
	// Re-attaches at once only while the dialog is showing; otherwise the next windowActivated
	// does it.
	if (this.document != null && isVisible())
	{
	    activate(null);
	}
    }

    public void close(WindowEvent evt)
    {
	if (document != null)
	{
	    document.removeObject(selectionRegion);
	    first = true;
	}
    }

    public void activate(WindowEvent evt)
    {// permet de selectionner automatiquement l'outil de selection, et d'afficher la selection rectangulaire

	// The containsObject guard keeps repeated activations from adding the region twice or firing
	// the tool action again.
	if (document != null && !document.containsObject(selectionRegion))
	{
	    selectionRegion.afficherLesPoints(false);
	    document.addObject(1000, selectionRegion);

	    ToolSelectRegionMNT tool = (ToolSelectRegionMNT) actionSelectRegion.getTool();
	    buttonSelectRegion.setSelected(true);
	    actionSelectRegion.actionPerformed(new ActionEvent(buttonSelectRegion, 0, "selected"));// selection outil selectRegion
	    tool.setInterpolationDialog(this);
	    selectionRegion.setEnabled(true);
// fin selection outil
	    selectionRegion.setProj(document.getProjection());
	    selectionRegion.setDimension(document.getCarte().getWidth(), document.getCarte().getHeight());
	}
    }

    /**
     * Unparsable step text is ignored and leaves the previous steps in selectionRegion.
     */
    private void updateDelta()
    {
	try
	{
	    double dx = Double.parseDouble(jTextField6.getText());
	    double dy = Double.parseDouble(jTextField3.getText());
	    selectionRegion.setEchantillonDelta(dx, dy);
	}
	catch (NumberFormatException ex)
	{
	}
    }

    /**
     * Hides any shown sample points, then moves the region to the four field values; if any field
     * does not parse, for example an empty field or a lone "-", the region keeps its previous
     * bounds.
     */
    private void updateSize()
    {
	selectionRegion.afficherLesPoints(false);
	try
	{
	    double xx1 = Double.parseDouble(jTextFieldx1.getText());
	    double yy1 = Double.parseDouble(jTextFieldy1.getText());
	    double xx2 = Double.parseDouble(jTextFieldx2.getText());
	    double yy2 = Double.parseDouble(jTextFieldy2.getText());
	    selectionRegion.setRegionLambert(xx1, yy1, xx2, yy2);
	}
	catch (NumberFormatException ex)
	{
	}
    }

    /**
     * Routes every kind of document change to run, which does nothing here; the dialog overrides
     * run to react to edits.
     */
    protected class MyDocumentListener implements DocumentListener
    {
	public void changedUpdate(DocumentEvent e)
	{
	    run();
	}

	public void insertUpdate(DocumentEvent e)
	{
	    run();
	}

	public void removeUpdate(DocumentEvent e)
	{
	    run();
	}

	public void run()
	{
	}
    }
}
