/*
 * GUI tests that open a main window on a test map before each test. They drive menu actions,
 * drawing tools and calibration through synthetic mouse events sent to the document's layered
 * pane. Helpers find a menu action or the dialog it shows, answer the next file chooser from a
 * background thread, and aim events at map pixel centres. Results are read back from the contour
 * grid, from dialog fields, or from private fields through reflection.
 */
package valvaVia;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MapToolsTest {

	MainWindowSDI w;
	DocumentKarto doc;
	LignesDeNiveaux l;

	@BeforeClass
	public static void init() {
		// Runs once for the class, before any window is built or any test looks up a label.
		ResourceManager.init();
	}

	@Before
	public void ouvrir() throws Exception {
		w = new MainWindowSDI();
		w.setSize(800, 600);
		w.setVisible(true);
		// Every test gets a fresh window and map; the current document and its contour grid are
		// kept for that test.
		KartoLoader.load(w, w, StartTest.carte(), null);
		doc = w.getCurrentDocumentKarto();
		l = doc.getLignesDeNiveaux();
	}

	/** Le dialogue que montre un article de menu de la fenetre. */
	Object dialogue(Class classe) {
		return action(classe, true);
	}

	/** L'action d'un article de menu de la fenetre, de la classe donnee (ou son dialogue). */
	Object action(Class classe, boolean dialogue) {
		JMenuBar bar = (JMenuBar) StartTest.find(w, JMenuBar.class);
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			for (int j = 0; j < m.getItemCount(); j++) {
				// JMenu.getItem returns null for separators, so those entries get a null action
				// and never match.
				Action a = m.getItem(j) == null ? null : m.getItem(j).getAction();
				if (!dialogue && classe.isInstance(a))
					return a;
				// In dialog mode only ActionShowDialog1 actions are checked, and the match is made
				// on the dialog they show, not on the action.
				if (dialogue && a instanceof ActionShowDialog1 && classe.isInstance(((ActionShowDialog1) a).dialog))
					return ((ActionShowDialog1) a).dialog;
			}
		}
		// No menu item matched.
		return null;
	}

	/** Repond au prochain selecteur de fichier montre, avec le fichier donne (sur le fil des evenements,
	 * ou le selecteur est montre, la reponse ne peut arriver qu'une fois le dialogue modal ouvert). */
	static void choisir(final File f) {
		// A separate thread is needed because the action shows a modal chooser that blocks the
		// event thread until it gets an answer. choisir must therefore be called before the action
		// runs.
		new Thread() {
			public void run() {
				while (true) {
					for (Window win : Window.getWindows()) {
						// Only showing windows are searched, so a chooser left in a hidden window
						// is not answered again.
						final JFileChooser fc = win.isShowing() ? (JFileChooser) StartTest.find(win, JFileChooser.class) : null;
						if (fc != null) {
							// The answer is posted to the event thread, where the modal dialog's
							// own loop runs it.
							SwingUtilities.invokeLater(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
							return;
						}
					}
					// Busy-waits until a chooser appears; the thread ends only after answering
					// one.
					Thread.yield();
				}
			}
		}.start();
	}

	@Test
	public void saveAsIntoAnotherFolderKeepsTheImagePathRelativeToTheNewFile() throws Exception {
		File d = Files.createTempDirectory("karto").toFile();
		Action saveAs = (Action) action(ActionSaveAs.class, false);
		choisir(new File(d, "one/a.karto"));
		// The folder can be created after choisir: the chooser only appears once the action runs.
		new File(d, "one").mkdir();
		SwingUtilities.invokeAndWait(() -> saveAs.actionPerformed(null));
		new File(d, "two/deeper").mkdirs();
		// No extension is given here; the assertion below expects .karto to be appended.
		choisir(new File(d, "two/deeper/b"));
		SwingUtilities.invokeAndWait(() -> saveAs.actionPerformed(null));
		assertEquals(new File(d, "two/deeper/b.karto").getPath(), doc.getFileName());
		// A second document reads the saved file, and the 40-pixel-wide test map must still load
		// from the deeper folder.
		DocumentKarto relu = new DocumentKarto(null, null);
		relu.setFileName(doc.getFileName());
		relu.read(new DataInputStream(new FileInputStream(doc.getFileName())));
		assertEquals(40, relu.getCarte().getWidth());
	}

	/** Un evenement souris au pixel (x, y) de la carte. */
	void souris(int id, int x, int y, int clics, int bouton) {
		FloatDataViewer v = doc.getFloatDataViewer();
		// Adding .5 aims at the centre of map pixel (x, y) at any zoom. The button mask is always
		// BUTTON1_DOWN_MASK, and the button itself is passed separately.
		doc.layeredPane.dispatchEvent(new MouseEvent(doc.layeredPane, id, 0, InputEvent.BUTTON1_DOWN_MASK,
				(int) v.obj2CanvasX(x + .5), (int) v.obj2CanvasY(y + .5), clics, false, bouton));
	}

	void clic(int x, int y) {
		souris(MouseEvent.MOUSE_PRESSED, x, y, 1, MouseEvent.BUTTON1);
		souris(MouseEvent.MOUSE_RELEASED, x, y, 1, MouseEvent.BUTTON1);
	}

	@Test
	public void colourPickedOnTheMapReachesTheContourDialog() {
		ContourDialog cd = (ContourDialog) dialogue(ContourDialog.class);
		doc.setTool(cd.actionSelectColor.getTool());
		// Pixel (5, 10) of the test map is red; the fields must show the picked colour in RGB and
		// YUV.
		clic(5, 10);
		assertEquals(java.awt.Color.red, cd.color.getBackground());
		assertEquals("255 0 0 81 90 239", cd.tR.getText() + " " + cd.tG.getText() + " " + cd.tB.getText() + " "
				+ cd.tY.getText() + " " + cd.tU.getText() + " " + cd.tV.getText());
		// les deux detections trouvent la ligne rouge, et elle seule
		cd.documentSelected(doc);
		for (javax.swing.JCheckBox mode : new javax.swing.JCheckBox[] { cd.cYUV, cd.cRGB }) {
			mode.setSelected(true);
			// Each mode starts from an empty grid, so the second detection cannot reuse the first
			// one's result.
			doc.setLignesDeNiveaux(new LignesDeNiveaux(40, 30));
			cd.detect();
			// With a delta of 0, any value other than EMPTY passes.
			assertNotEquals(LignesDeNiveaux.EMPTY, doc.getLignesDeNiveaux().getValue(5, 10), 0);
			assertEquals(LignesDeNiveaux.EMPTY, doc.getLignesDeNiveaux().getValue(5, 12), 0);
		}
		// A white pixel next to the line replaces the picked colour.
		clic(5, 11);
		assertEquals(java.awt.Color.white, cd.color.getBackground());
	}

	@Test
	public void straightLineFromNoAltitudeTakesTheAltitudeOfTheLineItEndsOn() {
		// sans altitude a l'arrivee non plus : voir la ligne brisee, qui passe par le meme code
		for (int y = 0; y < 30; y++) l.setValue(35, y, 100);
		// Column 35 holds altitude 100. The segment starts on empty ground at (5, 25) and ends on
		// that column, so it takes 100 both at its middle (20, 25) and at its end.
		doc.setTool(new ActionLine(w, new ToolkitKarto()).getTool());
		souris(MouseEvent.MOUSE_PRESSED, 5, 25, 1, MouseEvent.BUTTON1);
		souris(MouseEvent.MOUSE_RELEASED, 35, 25, 1, MouseEvent.BUTTON1);
		assertEquals(100, l.getValue(20, 25), 0);
		assertEquals(100, l.getValue(35, 25), 0);
	}

	@Test
	public void polylineDrawsEachSegmentAndEndsOnDoubleClick() {
		doc.setTool(new ActionMultiLine(w, new ToolkitKarto()).getTool());
		// These clicks add vertices (5,20), (30,20) and (30,25). Each press after the first closes
		// the segment from the previous vertex.
		clic(5, 20);
		clic(30, 20);
		clic(30, 25);
		// The double click ends the line without adding a vertex or a segment.
		souris(MouseEvent.MOUSE_PRESSED, 30, 25, 2, MouseEvent.BUTTON1);
		assertEquals(LignesDeNiveaux.LINE_WITH_NO_ALTITUDE, l.getValue(15, 20), 0);
		assertEquals(LignesDeNiveaux.LINE_WITH_NO_ALTITUDE, l.getValue(30, 22), 0);
		// la ligne est finie : le clic suivant en commence une autre
		clic(5, 5);
		// Point (17, 15) lies on the segment that a still-open line would draw from (30, 25) to
		// (5, 5), so it must stay EMPTY.
		assertEquals(LignesDeNiveaux.EMPTY, l.getValue(17, 15), 0);
		assertEquals(LignesDeNiveaux.EMPTY, l.getValue(17, 25), 0);
	}

	@Test
	public void polylineEndsOnRightButton() {
		doc.setTool(new ActionMultiLine(w, new ToolkitKarto()).getTool());
		clic(5, 20);
		// The right button ends the line before any segment is drawn, so (15, 20) stays empty and
		// the next click starts a new line.
		souris(MouseEvent.MOUSE_PRESSED, 30, 20, 1, MouseEvent.BUTTON3);
		clic(30, 25);
		assertEquals(LignesDeNiveaux.EMPTY, l.getValue(15, 20), 0);
	}

	/** Deux lignes coupees : (2..10, 5) d'altitude 100, (20..30, 5) sans altitude. */
	void lignesCoupees() {
		for (int x = 2; x <= 10; x++) l.setValue(x, 5, 100);
		for (int x = 20; x <= 30; x++) l.setValue(x, 5, LignesDeNiveaux.LINE_WITH_NO_ALTITUDE);
		doc.setTool(new ActionSemiAuto(w, new ToolkitKarto()).getTool());
	}

	@Test
	public void semiAutomaticLineJoinsBrokenLinesAndCarriesTheAltitude() {
		lignesCoupees();
		// The press near (8, 5) snaps to a line end and the release near (24, 5) snaps to another.
		// The joined line is expected to carry 100 along the gap and over the whole second line,
		// up to (30, 5).
		souris(MouseEvent.MOUSE_PRESSED, 8, 5, 1, MouseEvent.BUTTON1);
		souris(MouseEvent.MOUSE_RELEASED, 24, 5, 1, MouseEvent.BUTTON1);
		assertEquals(100, l.getValue(15, 5), 0);
		assertEquals(100, l.getValue(30, 5), 0);
	}

	@Test
	public void semiAutomaticLineStartsFromTheEndOfTheLine() {
		lignesCoupees();
		souris(MouseEvent.MOUSE_PRESSED, 8, 5, 1, MouseEvent.BUTTON1);
		souris(MouseEvent.MOUSE_RELEASED, 10, 25, 1, MouseEvent.BUTTON1);
		// tiree depuis (10, 5) et non depuis (8, 5)
		assertEquals(100, l.getValue(10, 15), 0);
	}

	/** Calibration a 10 m par pixel, origine (1000, 2000), y vers le nord. */
	void calibrer() {
		// The map's corners go to Lambert x 1000 to 1400 and y 2000 down to 1700: 10 m per pixel,
		// with pixel rows growing southward.
		double[][] p = { { 0, 0, 1000, 2000 }, { 40, 0, 1400, 2000 }, { 0, 30, 1000, 1700 }, { 40, 30, 1400, 1700 } };
		for (int i = 0; i < p.length; i++) {
			PointCalibrationModel m = new PointCalibrationModel();
			m.setImageCoords(p[i][0], p[i][1]);
			m.setCoords(p[i][2], p[i][3]);
			doc.getPointCalibrationSet().add(m);
		}
		doc.calibrer();
		assertTrue(doc.isCalibrated());
	}

	@Test
	public void draggedRegionReachesTheInterpolationDialog() throws Exception {
		calibrer();
		InterpolationDialog d = (InterpolationDialog) dialogue(InterpolationDialog.class);
		// sur le fil des evenements, comme windowActivated : l'un ou l'autre ajoute la region
		SwingUtilities.invokeAndWait(() -> {
			d.setVisible(true);
			d.activate(null);
		});
		// x1 = 1000 + 10 * 4 = 1040 and y1 = 2000 - 10 * 13 = 1870; the drag gives 1240 and 1970
		// the same way.
		souris(MouseEvent.MOUSE_PRESSED, 4, 13, 1, MouseEvent.BUTTON1);
		souris(MouseEvent.MOUSE_DRAGGED, 24, 3, 1, MouseEvent.BUTTON1);
		assertEquals(1040, champ(d, "jTextFieldx1"), 0.01);
		assertEquals(1870, champ(d, "jTextFieldy1"), 0.01);
		assertEquals(1240, champ(d, "jTextFieldx2"), 0.01);
		assertEquals(1970, champ(d, "jTextFieldy2"), 0.01);
		d.dispose();
	}

	static double champ(Object o, String nom) throws Exception {
		// Reads a private text field by name through reflection and parses its text as a double.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(nom);
		f.setAccessible(true);
		return Double.parseDouble(((javax.swing.JTextField) f.get(o)).getText());
	}

	@Test
	public void gridSpacingIsChosenFromThePixelLengthAfterCalibration() throws Exception {
		calibrer();
		java.lang.reflect.Field f = Carroyage.class.getDeclaredField("deltax");
		f.setAccessible(true);
		// 10 m par pixel : 30 pixels font 300 m, arrondis a 1000 m
		assertEquals(1000, f.getDouble(doc.getCarroyage()), 0);
	}

	@Test
	public void englobingRectOrdersTheProjectedCorners() {
		calibrer();
		// The corners project to (1000, 2000) and (1400, 1700); the rectangle must order them, so
		// y1 = 1700 and y2 = 2000.
		Rectangle2 r = MathUtil.getEnglobingRect(doc.getProjection(), 0, 0, 40, 30);
		assertEquals(1000, r.x1, 1e-6);
		assertEquals(1700, r.y1, 1e-6);
		assertEquals(1400, r.x2, 1e-6);
		assertEquals(2000, r.y2, 1e-6);
	}

	@Test
	public void altitudeEstimatePrefersAnAxisWithAltitudesOnBothSides() {
		// (10, 20) : 100 a gauche, 200 a droite, 500 plus pres au-dessus seulement
		l.setValue(0, 20, 100);
		l.setValue(30, 20, 200);
		l.setValue(10, 17, 500);
		BarreEtat barre = new BarreEtat(w);
		doc.setTool(new ToolGetAltitude(barre));
		doc.setScale(1, 2);
		souris(MouseEvent.MOUSE_PRESSED, 10, 20, 1, MouseEvent.BUTTON1);
		// Linear along the row between both sides: 100 + (200 - 100) * 10 / 30 = 133.33, even
		// though 500 is nearer.
		assertEquals(ResourceManager.get("altEstim") + " = " + new java.text.DecimalFormat("#.##").format(100 + 100 / 3f),
				barre.labelespfin.getText());
	}

	@Test
	public void altitudesOnLinesFromTheDialogsAndTheDraggedSegment() {
		// un segment sans longueur ne traverse rien
		l.setAltitudeOnLine(5, 5, 5, 5, 100, 10);
		// le champ d'altitude peut changer avant que le pinceau soit donne
		BrushDialog2 bd = new BrushDialog2(w);
		bd.altitude.setText("5");
		// une extremite saisie a l'appui se deplace au glisser
		Line line = new Line(0, 0, 20, 0);
		line.setReferential(new ObjectReferential());
		line.mousePressed(new MouseEvent(line, MouseEvent.MOUSE_PRESSED, 0, 0,
				(int) line.obj2CanvasX(20), (int) line.obj2CanvasY(0), 1, false));
		line.mouseDragged(new MouseEvent(line, MouseEvent.MOUSE_DRAGGED, 0, 0,
				(int) line.obj2CanvasX(20), (int) line.obj2CanvasY(10), 1, false));
		// The end grabbed at (20, 0) follows the drag to (20, 10), so gety1 reads 10.
		assertEquals(10, line.gety1(), 0);
	}

	@Test
	public void calibrationPointDraggedAtTheVerticalScale() {
		PointCalibration p = new PointCalibration();
		ObjectReferential r = new ObjectReferential();
		r.scaley = 2;
		p.setReferential(r);
		PointCalibrationModel m = new PointCalibrationModel();
		m.setImageCoords(10, 10);
		p.setModel(m);
		// With scaley 2, a 20-pixel drag from canvas y 12 to 32 moves the image point by 10, from
		// 10 to 20.
		p.mousePressed(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, 12, 12, 1, false));
		p.mouseDragged(new MouseEvent(p, MouseEvent.MOUSE_DRAGGED, 0, 0, 12, 32, 1, false));
		assertEquals(20, m.getImageY(), 0);
	}

	@Test
	public void projectionSolvedInAFullMetric() {
		// min (x-0)Q(x-0), Q = [[2,1],[1,2]], sous x0 = 1 : x = (1, -0.5), distance 1.5
		double[] res = new double[2];
		double[] x = valvaVia.duck.math.LocalSolve.get(new double[] { 0, 0 }, new double[] { 2, 1, 1, 2 },
				new valvaVia.duck.math.LocalSolve.Equation[] { new valvaVia.duck.math.LocalSolve.LinearEquation(new double[] { 1, 0 }, 1) }, res);
		assertEquals(1, x[0], 1e-9);
		assertEquals(-0.5, x[1], 1e-9);
		assertEquals(1.5, res[0], 1e-9);
	}

	@Test
	public void sobelModuleSaturatesAndRelativePathsFromABareFileName() throws Exception {
		java.awt.image.BufferedImage i = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
		i.setRGB(0, 0, 0xffffff);
		// Combining a white pixel with itself must clamp to white, not overflow a channel.
		assertEquals(0xffffff, ImageOperator.module(i, i).getRGB(0, 0) & 0xffffff);
		// une base qui n'est qu'un nom de fichier du dossier courant
		assertEquals(new File("icones/x.gif").getCanonicalFile(),
				FileUtil.resolveRelativePath(new File("a.karto"), FileUtil.getRelativePath(new File("a.karto"), new File("icones/x.gif"))));
	}

	@Test
	public void fileFilterAcceptsByExtensionIgnoringCase() throws Exception {
		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("jpg");
		filter.addExtension("gif");
		// Case is ignored: upper-case JPG matches.
		assertTrue(filter.accept(new File("carte.JPG")));
		assertFalse(filter.accept(new File("carte.png")));
		// A name with no dot has no extension, even when the name is jpg.
		assertFalse(filter.accept(new File("jpg")));
		// The current folder is a directory, and directories are always accepted.
		assertTrue(filter.accept(new File(".")));
		// Extensions keep the order they were added in, so jpg comes first.
		assertEquals("jpg", filter.getExtensions().nextElement());
	}
}
