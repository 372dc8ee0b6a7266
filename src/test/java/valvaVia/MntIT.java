/*
 * Exercises MNT altitude grids end to end: building one from contour lines by interpolation in
 * passes, the viewer's altitude range, the 3D terrain and hole-filling dialog, writing and reading
 * through the formats GestionnaireMntFormat picks by file name, VRML export, merging several
 * grids, status bar coordinates, maximum and smoothing. The mnt() fixture and the fichier() temp
 * files feed most tests, and tests that open Swing windows dispose of them at the end.
 */
package valvaVia;

import static org.junit.Assert.*;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JFileChooser;

import org.junit.BeforeClass;
import org.junit.Test;

import valvaVia.karto.math.Proj;

/**
 * Lance contre le jar construit : GestionnaireMntFormat n'y trouve les formats que la.
 */
public class MntIT {

	@BeforeClass
	public static void init() {
		ResourceManager.init();
	}

	static File fichier(String suffixe) throws Exception {
		// The suffix matters, since tests hand the path to GestionnaireMntFormat.donneFormat to
		// choose a format; the file already exists, empty, when returned.
		File f = File.createTempFile("mnt", suffixe);
		f.deleteOnExit();
		return f;
	}

	/** Un MNT de 4x3 d'origine (100, 200), pas (10, 20), altitude 10x+y. */
	static MNT mnt() {
		MNT m = new MNT(4, 3, 100, 200, 10, 20);
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 4; x++) m.setValue(x, y, 10 * x + y);
		return m;
	}

	@Test
	public void interpolationFromContourLinesFillsBetweenThem() throws Exception {
		// lignes de niveaux 100 en y=5 et 200 en y=15, projection identite
		LignesDeNiveaux l = new LignesDeNiveaux(20, 20);
		for (int x = 0; x < 20; x++) {
			l.setValue(x, 5, 100);
			l.setValue(x, 15, 200);
		}
		Point2D[] p = { new Point2D.Double(0, 0), new Point2D.Double(19, 0), new Point2D.Double(0, 19), new Point2D.Double(19, 19) };
		// The same four corners on both sides give the identity projection; the test expects a
		// 20-column result whose last x coordinate is 19.
		MNT m = l.interpolation(500, 0.01f, new Proj(p, p), 0, 0, 1, 20, 1, 20);
		assertEquals(20, m.getXMax());
		assertEquals(19, m.getX2(), 0);
		// ligne 0 au nord : y=10 est en ligne 9
		assertEquals(150, m.getValue(10, 9), 15);
		assertTrue(m.getValue(10, 14) < m.getValue(10, 9));
		assertTrue(m.getValue(10, 4) > m.getValue(10, 9));
	}

	@Test
	public void coarseLevelsOfTheInterpolationRelaxTheGaps() throws Exception {
		// une ligne d'altitude 100 toutes les 4 rangees : 5 passes par niveau suffisent avec les niveaux grossiers
		LignesDeNiveaux l = new LignesDeNiveaux(16, 16);
		for (int y = 0; y < 16; y += 4)
			for (int x = 0; x < 16; x++) l.setValue(x, y, 100);
		Point2D[] p = { new Point2D.Double(0, 0), new Point2D.Double(15, 0), new Point2D.Double(0, 15), new Point2D.Double(15, 15) };
		MNT m = l.interpolation(5, 0.01f, new Proj(p, p), 0, 0, 1, 16, 1, 16);
		// Every sample, not only those on a line, must end within 5 of 100 after just 5 passes.
		for (float a : m.getData()) assertEquals(100, a, 5);
	}

	@Test
	public void mntWindowRangeAndScaleWithItsLines() {
		MNT m = mnt();
		m.setValue(0, 0, -1E12F);
		DocumentMNT d = new DocumentMNT(null);
		d.setMNT(m);
		// la marque de la premiere case n'est pas le minimum
		assertEquals(1, d.getFloatDataViewer().altitudeMin, 0);
		assertEquals(32, d.getFloatDataViewer().altitudeMax, 0);
		// A contour grid of the same 4x3 size as the MNT, after which a vertical scale of 1 is
		// expected.
		d.setLdn(new LignesDeNiveaux(4, 3));
		assertEquals(1, d.getScaleY(), 0);
		assertNotNull(new FloatDataViewer(m));
	}

	@Test
	public void explosionAtACornerOfANonSquareTerrainAndTypedHoleFillingTexture() throws Exception {
		// Passes if exploding at corner (0,0) of the 4x3 grid throws nothing; its effect is not
		// checked.
		new valvaVia.visu3d.LandScape(mnt()).explode(0, 0, 1);
		File texture = fichier(".jpg");
		// The dialog's private radio button, path field and OK button are reached through champ;
		// after OK it must report the typed path.
		valvaVia.visu3d.BoucheTrouDialog d = new valvaVia.visu3d.BoucheTrouDialog();
		((javax.swing.JRadioButton) champ(d, "rbFichier")).doClick();
		((javax.swing.JTextField) champ(d, "nomFichier1")).setText(texture.getPath());
		((javax.swing.JButton) champ(d, "ok")).doClick();
		assertEquals(texture.getPath(), d.getNomFichier());
		d.dispose();
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field declared in a superclass
	 * throws NoSuchFieldException.
	 */
	static Object champ(Object o, String nom) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(nom);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void mntExportedAndOpenedAgainThroughItsFormat() throws Exception {
		File f = fichier(".mnt");
		MntFormat format = GestionnaireMntFormat.donneFormat(f.getPath());
		assertEquals(3, format.support());
		format.exportMNT(mnt(), f.getPath());
		// An uppercase name must find a format that reads the file back, with size, y origin, y
		// step and last sample surviving the round trip.
		MNT m = GestionnaireMntFormat.donneFormat("X.MNT").importMNT(f.getPath());
		assertEquals(4, m.getXMax());
		assertEquals(3, m.getYMax());
		assertEquals(200, m.getY1(), 0);
		assertEquals(20, m.getPasY(), 0);
		assertEquals(32, m.getValue(3, 2), 0);
	}

	@Test
	public void statusBarReadsTheNorthEdgeOnTheTopRow() throws Exception {
		File f = fichier(".mnt");
		new MntFormatMNT().exportMNT(mnt(), f.getPath());
		MainWindowSDI w = new MainWindowSDI();
		w.setVisible(true);
		MNTLoader.load(w, w, f.getPath(), new MntFormatMNT());
		FloatDataViewer v = w.getCurrentDocumentMNT().getFloatDataViewer();
		BarreEtatMNT barre = (BarreEtatMNT) StartTest.find(w, BarreEtatMNT.class);
		barre.mouseMoved(new java.awt.event.MouseEvent(v, java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0,
				(int) (2.5 * v.getScaleX()), (int) (0.5 * v.getScaleY()), 0, false));
		assertEquals(" X=120  Y=240", barre.labelcoordTerrain.getText());
		w.dispose();
	}

	@Test(expected = FileNotFoundException.class)
	public void missingMntFileIsReportedAsNotFound() throws Exception {
		// A relative path, resolved against the working directory.
		new MntFormatMNT().importMNT("absent.mnt");
	}

	@Test
	public void exportChooserOffersOnlyExportFormatsWithTheMntOneLast() {
		JFileChooser fc = new JFileChooser();
		// Removing the all-files filter makes the counts below cover only what initFilter adds.
		fc.setAcceptAllFileFilterUsed(false);
		GestionnaireMntFormat.initFilter(fc, 1);
		javax.swing.filechooser.FileFilter[] ff = fc.getChoosableFileFilters();
		assertEquals(2, ff.length);
		assertEquals("wrl", ((ExampleFileFilter) ff[0]).getExtensions().nextElement());
		assertEquals("mnt", ((ExampleFileFilter) ff[1]).getExtensions().nextElement());
		// A fresh chooser, since filters from the first call would otherwise remain.
		fc = new JFileChooser();
		fc.setAcceptAllFileFilterUsed(false);
		GestionnaireMntFormat.initFilter(fc, 2);
		assertEquals(1, fc.getChoosableFileFilters().length);
	}

	@Test
	public void mntExportedAsVrml() throws Exception {
		File f = fichier(".wrl");
		GestionnaireMntFormat.donneFormat("wrl").exportMNT(mnt(), f.getPath());
		String s = new String(Files.readAllBytes(f.toPath()));
		assertTrue(s.startsWith("#VRML V2.0"));
		assertTrue(s.contains("xSpacing 10.0"));
		// The row of samples 10x + y at y = 0, for x = 0 to 3, written as floats.
		assertTrue(s.contains("0.0 10.0 20.0 30.0"));
	}

	@Test
	public void fusionTakesEachSampleFromTheFirstMntThatCoversIt() {
		MNT a = mnt();
		// b spans x 130 to 160 and y 200 to 240, all 1000; a spans x 100 to 130 and y 200 to 240.
		MNT b = new MNT(2, 2, 130, 200, 30, 40);
		for (int i = 0; i < 4; i++) b.getData()[i] = 1000;
		Vector v = new Vector();
		v.add(a);
		v.add(b);
		// Column c lies at x = 105 + 20c; row 0 is y = 240 and row 2 is y = 200.
		MNT m = new MNTGenerateur(4, 3, 105, 200, 20, 20, v).genererMNT();
		assertEquals(105, m.getX1(), 0);
		// (105, 240) : entre (100, 240)=0 et (110, 240)=10 de a, ligne 0 au nord
		assertEquals(5, m.getValue(0, 0), 1e-4);
		// (145, 200) : a ne va que jusqu'a 130, b le couvre
		assertEquals(1000, m.getValue(2, 2), 0);
		// (165, 200) : aucun
		assertEquals(-1E12F, m.getValue(3, 2), 0);
		// The merge must leave the source grid a unchanged.
		assertEquals(32, a.getValue(3, 2), 0);
	}

	@Test
	public void altitudeMaxSkipsMarkersAndEmptyGrid() {
		MNT m = mnt();
		m.setValue(0, 0, -1E11F);
		assertEquals(32, m.getAltitudeMax(), 0);
		// An empty 0x0 grid must not throw; its result is not checked.
		new MNT(0, 0).getAltitudeMax();
	}

	@Test
	public void smoothingKeepsTheBorder() {
		MNT m = new MNT(3, 3);
		m.setValue(1, 1, 8);
		m.lissage();
		assertEquals(4, m.getValue(1, 1), 0);
		// The centre 8 must come out as 4, while the border cell beside it stays 0.
		assertEquals(0, m.getValue(0, 1), 0);
	}
}
