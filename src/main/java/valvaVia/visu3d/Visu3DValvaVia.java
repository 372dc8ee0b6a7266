/*
 * Shows the terrain held in an MNT as an interactive Java 3D scene inside a Swing applet, with
 * navigation controls and image capture. init waits for a parameter dialog, then builds an
 * on-screen canvas and an off-screen capture canvas that share one view. It then assembles the
 * scene graph (terrain and texture, background, lights, cockpit with axis arrows, base, navigation
 * behavior), compiles it and lays out the control panel. Every button, slider and checkbox event
 * comes back to the applet's own listener methods, which forward to the Navigation, the LandScape
 * or the capture writers. A Reactualisateur thread refreshes the position and angle fields once a
 * second while the user is not editing them.
 */
package valvaVia.visu3d;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.j3d.utils.applet.JMainFrame;
import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.image.ImageException;
import com.sun.j3d.utils.image.TextureLoader;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.ExponentialFog;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.GraphicsContext3D;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Material;
import javax.media.j3d.Raster;
import javax.media.j3d.Screen3D;
import javax.media.j3d.Texture;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import valvaVia.DocumentKarto;
import valvaVia.ExampleFileFilter;
import valvaVia.GestionnaireMntFormat;
import valvaVia.KartoLoader;
import valvaVia.MNT;
import valvaVia.MathUtil;
import valvaVia.MntFormat;
import valvaVia.Rectangle2;
import valvaVia.ResourceManager;
import com.madgag.gif.fmsware.AnimatedGifEncoder;

/**
 * Applet permettant la visualisation 3D du MNT
 */

public class Visu3DValvaVia extends JApplet implements ChangeListener,ActionListener,ItemListener {

	/**
	 * Background image location. addLandscape fills it from Variables (or "file:/nofile" when no
	 * background is wanted) before the texture is chosen. addBackGround skips the background only
	 * when it is still null.
	 */
	private URL backGroundUrl = null;

	/**
	 * Built in init over the on-screen canvas. destroy calls removeAllLocales on it, so init must
	 * have reached that point before destroy runs.
	 */
	private SimpleUniverse universe = null;

	/**
	 * Ten times the larger scaled terrain extent. It sizes the fog, light, background and
	 * navigation bounds, and the back clip distance in automatic mode. Example: a 200 x 100 grid
	 * with both grid scales at 25 gives max(5000, 2500) * 10 = 50000.
	 */
	private double worldSize;

	/**
	 * Stays null until addLandscape builds it. init stops building the scene when it is still null
	 * afterwards.
	 */
	private LandScape landScape = null;

	/**
	 * Single capture button. actionPerformed asks which canvas to read and how to name the file.
	 */
	private JButton bCaptEcran;

	/**
	 * Navigation buttons are forwarded to navigation in actionPerformed. bSeq and bFilm also hold
	 * state through their text: it equals ResourceManager "start" while idle, and each one toggles
	 * only while the other shows "start", so the two cannot record at the same time. bRot and
	 * bMode hold their state in their action command.
	 */
	private JButton bSeq, bFilm, bStop, bHaut, bHor, bRG, bAvant, bRD, bGauche,
			bArriere, bDroite, bBas, bRec, bMode, bRot;

	/**
	 * Pressing it shows the "author" resource text in an information dialog.
	 */
	private JButton titre; //Bouton pour le fabricant

	/**
	 * Position fields, filled with two-decimal values. Their editable flag doubles as a lock:
	 * Reactualisateur overwrites them only while all three are read-only.
	 */
	private JTextField jTFcoordX, jTFcoordY, jTFcoordZ;

	/**
	 * First press unlocks the three position fields. The second press locks them again and applies
	 * the typed position.
	 */
	private JButton bChPos;

	/**
	 * Angle fields, locked and refreshed in the same way as the position fields.
	 */
	private JTextField jTFangA, jTFangP, jTFangR;

	/**
	 * Toggles the angle fields between edit mode and applying the typed angles, as bChPos does for
	 * position.
	 */
	private JButton bChDir;

	/**
	 * Cockpit and base checkboxes. Each change event adds or removes the matching branch in the
	 * live scene.
	 */
	private JCheckBox jcbCC, jcbS;

	/**
	 * Levels 1 to 10, each mapped to Variables.quality1..quality10 when the knob is released.
	 */
	private JSlider quality;

	/**
	 * Written to the static Navigation.MAX_MOVE_SPEED, so the value applies to every Navigation,
	 * not just this applet's.
	 */
	private JSlider sliderMove;

	private JSlider sliderStrafe;

	/**
	 * Roll slider units are 1/200 of Navigation.MAX_ROLL_SPEED: position 10 means 0.05.
	 */
	private JSlider sliderRoll;

	/**
	 * Same 1/200 scaling as the roll slider, applied to Navigation.MAX_ROTATION_SPEED.
	 */
	private JSlider sliderRotation;

	private JPanel panelCanvas;

	/**
	 * On-screen canvas. The first capture choice reads its color buffer directly, at the canvas's
	 * current pixel size.
	 */
	private Canvas3D canvas;

	/**
	 * Attached to the same View as canvas, so it renders the same viewpoint. Its Screen3D is sized
	 * to Variables.qualCaptW x qualCaptH in init.
	 */
	private OffScreenCanvas3D offCanvas;

	/**
	 * Set by each createCanvas call. init reuses it for the off-screen canvas, so createCanvas
	 * must run first.
	 */
	private GraphicsConfiguration gc1;

	private Navigation navigation;

	/**
	 * One encoder shared by manual saves, automatic GIF captures and the Sequenceur. Each user
	 * calls start, addFrame and finish in turn.
	 */
	private AnimatedGifEncoder gifEnc = new AnimatedGifEncoder();

	/**
	 * Recreated for every JPEG written. It only holds the most recent encoder.
	 */
	private JPEGImageEncoder jpe = null;

	/**
	 * Static counter for automatic capture names. init raises it to the highest number found in
	 * ./capture, and each capture increments it before use. Names keep three digits, so 1234 gives
	 * "capt234".
	 */
	private static int capture = 0;

	/**
	 * Recorder started by bSeq or bFilm. The second press of the same button calls stop on it.
	 */
	private Sequenceur seq;

	/**
	 * Save dialog for captures and textures, rooted at ./capture. init adds a jpg and a gif filter
	 * and removes the accept-all filter, which keeps the ExampleFileFilter cast in enregistreImage
	 * valid.
	 */
	private JFileChooser fcCapt = new JFileChooser("./capture");

	/**
	 * Scene root. Its child read, write and extend capabilities are set before compile so the
	 * cockpit and base can be removed and re-added while it is live.
	 */
	private BranchGroup contentBranchGroup;

	/**
	 * MNT from the constructor, replaced by the file-loaded MNT in addLandscape.
	 * initTextureCalibree reads its bounds.
	 */
	private MNT landMNT = null;

	/**
	 * Document used by texture option 1. It may be null, in which case initTextureCalibree loads
	 * the empty texture.
	 */
	private DocumentKarto docKarto;

	/**
	 * Detachable branch holding the base, toggled by jcbS.
	 */
	private BranchGroup socle;

	/**
	 * Detachable cockpit branch, toggled by jcbCC. addRepere takes a parameter with the same name
	 * that is a different object.
	 */
	private BranchGroup cock;

	/**
	 * Terrain texture. It may be null when chargeTexture fails, and it is left unchanged when
	 * initTextureCalibree returns early.
	 */
	private Texture earth = null;

	/**
	 * Refresh thread. It is started at the end of init and stopped by destroy.
	 */
	private Reactualisateur reactualisateur = null;

	/**
	 * Classe permettant la réactualisation de la position et des angles
	 */
	static class Reactualisateur extends Thread {

		/**
		 * Applet whose reactualisePos and reactualiseRotations are called on each tick.
		 */
		Visu3DValvaVia applet;

		JTextField jTFX, jTFY, jTFZ;

		private JTextField jTFA, jTFP, jTFR;

		/**
		 * volatile, so arrete called on another thread is seen by the loop in run.
		 */
		private volatile boolean continu;

		/**
		 * Only stores the references. The caller starts the thread after the fields exist.
		 */
		public Reactualisateur(Visu3DValvaVia a,
				JTextField x, JTextField y, JTextField z, JTextField A,
				JTextField P, JTextField R) {
			continu = true;
			applet = a;
			jTFX = x;
			jTFY = y;
			jTFZ = z;
			jTFA = A;
			jTFP = P;
			jTFR = R;
		}

		/**
		 * Polls once a second. A group of three fields is refreshed only when none of its fields
		 * is editable, so typed values are never overwritten mid-edit. An interrupt only ends the
		 * current sleep; the loop re-checks continu.
		 */
		public void run() {
			while (continu) {
				if (!jTFX.isEditable() && !jTFY.isEditable()
						&& !jTFZ.isEditable())
					applet.reactualisePos();
				if (!jTFA.isEditable() && !jTFP.isEditable()
						&& !jTFR.isEditable())
					applet.reactualiseRotations();
				try {
					sleep(1000);
				} catch (InterruptedException ex) {
				}
			}
		}

		/**
		 * Only clears the flag. The thread ends after its current sleep, up to a second later.
		 */
		public void arrete() {
			continu = false;
		}

	}

	/**
	 * Constructeur
	 */
	public Visu3DValvaVia(final MNT landMNT, final DocumentKarto docKarto) {
		// Either argument may be null (main passes both as null). A null MNT is then rejected by
		// addLandscape when Variables.mntCourant is set.
		this.landMNT = landMNT;
		backGroundUrl = null;
		this.docKarto = docKarto;
	}

	/**
	 * Charge dans une texture une image calibrée, découpée de façon à pouvoir
	 * être calée sur le MNT
	 */
	private void initTextureCalibree(final DocumentKarto docKar) {

		// Three cases. With no document or no map file, the empty texture is loaded. An
		// uncalibrated map is used whole. A calibrated map is cropped or extended to the MNT's
		// bounds. Any exception shows errorTexMNT and closes the window.
		try {
			//Pas de texture...
			if (docKar == null || docKar.getCarteFileName() == null) {
				earth = chargeTexture(new URL("file:/nofile"));
				return;
			}
			if (!docKar.isCalibrated()) {
				// Builds a file URL and adds the slash only when the path lacks one. For example,
				// "C:/maps/a.jpg" becomes "file:/C:/maps/a.jpg", while "/maps/a.jpg" becomes
				// "file:/maps/a.jpg".
				earth = new TextureLoader(new URL("file:"
						+ (docKar.getCarteFileName().charAt(0) == '/' ? ""
								: "/") + docKar.getCarteFileName()), this)
						.getTexture();
				return;
			}
			// Bounding rectangle that getEnglobingRect returns for the document's projection over
			// the map's pixel extent, 0..xMax-1 by 0..yMax-1. The code below uses it as the map's
			// extent in MNT coordinates.
			Rectangle2 mapRect = MathUtil.getEnglobingRect(docKar
					.getProjection(), 0, 0, docKar.getLignesDeNiveaux()
					.getXMax() - 1, docKar.getLignesDeNiveaux().getYMax() - 1);
			// Waits until the image is fully loaded, so getWidth and getHeight give real sizes
			// instead of -1.
			MediaTracker m = new MediaTracker(this);
			Image source = Toolkit.getDefaultToolkit().getImage(
					docKar.getCarteFileName());
			m.addImage(source, 0);
			try {
				m.waitForID(0);
			} catch (InterruptedException ex) {
				System.out.println("Exception : " + ex.toString());
			}

			// On s'occupe d'abord d'extraire le morceau de l'image qui coincide
			double minx, miny, maxx, maxy;
			// The common zone is the intersection of the MNT rectangle and the map rectangle,
			// converted below into a pixel rectangle of the source image by proportion. Pixel
			// (0,0) is at (mapRect.x1, mapRect.y2), the north-west corner. Example: a map spanning
			// x 0..1000 in a 2000 px wide image, with minx = 250 and maxx = 750, gives ix = 500 and
			// iw = 1000.
			minx = Math.max(landMNT.getX1(), mapRect.x1);
			// When the MNT and the map do not overlap, max exceeds min on some axis, iw or ih
			// comes out zero or negative, and a blank 16 x 16 image is used instead.
			miny = Math.max(landMNT.getY1(), mapRect.y1);
			maxx = Math.min(landMNT.getX2(), mapRect.x2);
			maxy = Math.min(landMNT.getY2(), mapRect.y2);
			// (maxx-minx), (maxy-miny) est donc la largeur et la hauteur de la
			// zone commune au MNT et à l'image

			// Le pixel (0,0) sur l'image, est à 
			//x = mapRect.x1, y=mapRect.y2 réels (les lignes vont du nord au sud).

			//coordonnées du pixel dans l'image
			int ix = (int) ((minx - mapRect.x1) * source.getWidth(this) / (mapRect.x2 - mapRect.x1));
			int iy = (int) ((mapRect.y2 - maxy) * source.getHeight(this) / (mapRect.y2 - mapRect.y1));
			int iw = (int) ((maxx - minx) * source.getWidth(this) / (mapRect.x2 - mapRect.x1));
			int ih = (int) ((maxy - miny) * source.getHeight(this) / (mapRect.y2 - mapRect.y1));
			Image image;

			// A block is extracted only when the overlap has positive size in both directions.
			if (iw > 0 && ih > 0) {
				// On extrait le pixmap:
				int pixels[] = new int[iw * ih];
				// Copies the overlap block as packed ARGB ints with a row stride of iw, so pixel
				// (j, k) lands at j + iw * k.
				PixelGrabber pg = new PixelGrabber(source, ix, iy, iw, ih, pixels, 0, iw);
				try {
					pg.grabPixels();
				} catch (InterruptedException e) {
					System.err.println("interrupted waiting for pixels!");
					return;
				}
				// On an aborted or failed grab the method returns early and earth keeps its
				// previous value.
				if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
					System.err.println("image fetch aborted or errored");
					return;
				}

				// Takes the crop-only path only when the common zone stays strictly inside the map
				// on all four sides. If the MNT reaches or passes any map edge, including an exact
				// match, the larger buffer below is filled and the map block is pasted into it.
				if (!(minx > mapRect.x1 && miny > mapRect.y1
						&& maxx < mapRect.x2 && maxy < mapRect.y2)) {
					//Il faut réaliser un bouchage de trou
					//On doit generer une image "blanche"
					//de taille LMNT/pasx x HMNT/pasy
					int nw = (int) ((landMNT.getX2() - landMNT.getX1())* iw / (maxx - minx));
					int nh = (int) ((landMNT.getY2() - landMNT.getY1())* ih / (maxy - miny));

					int pixelsN[] = new int[nw * nh];

					//Création image par défaut...
					BoucheTrouDialog btd = new BoucheTrouDialog();

					while (!btd.isGood()) {
					}

					//Est-ce une couleur ou une image qui a été choisie ?
					if (!btd.choiceIsColor()) {
						Image image2 = Toolkit.getDefaultToolkit()
								.getImage(btd.getNomFichier());
						m.addImage(image2, 1);
						try {
							m.waitForID(1);
						} catch (InterruptedException ex) {
							System.out.println("Exception : "
									+ ex.toString());
						}
						int[] tmpPixels = new int[image2.getWidth(this)
								* image2.getHeight(this)];
						PixelGrabber pg2 = new PixelGrabber(image2, 0, 0,
								image2.getWidth(this), image2
										.getHeight(this), tmpPixels, 0,
								image2.getWidth(this));
						try {
							pg2.grabPixels();
						} catch (InterruptedException e) {
							System.err
									.println("interrupted waiting for pixels!");
							return;
						}
						if ((pg2.getStatus() & ImageObserver.ABORT) != 0) {
							System.err
									.println("image fetch aborted or errored");
							return;
						}
						// Tiling by remainder: buffer pixel (id, jd) takes tile pixel (id mod w2,
						// jd mod h2). With a 100 x 50 tile, (250, 120) reads tile pixel (50, 20).
						for (int id = 0; id < nw; id++)
							for (int jd = 0; jd < nh; jd++)
								pixelsN[id + nw * jd] = tmpPixels[id
										% image2.getWidth(this)
										+ image2.getWidth(this)
										* (jd % image2.getHeight(this))];

					} else
						//Couleur
						Arrays.fill(pixelsN, btd.getCouleurBC().getRGB());
					// The dialog is released only after its choice and file name have been read.
					btd.dispose();
					// Il faut maintenant recopier image à l'endroit correct :
					int xPos = (int) ((Math.max(mapRect.x1, landMNT.getX1()) - landMNT
							.getX1())
							* iw / (maxx - minx));
					// Row offset measured down from the MNT's north edge Y2, because image rows
					// run north to south.
					int yPos = (int) ((landMNT.getY2() - Math.min(mapRect.y2, landMNT
							.getY2()))
							* ih / (maxy - miny));

					// xPos and yPos are the map's offset from the MNT's west and north edges (row 0
					// is north), in pixels. They are 0 when the map starts at or before the MNT.
					// Example: MNT x1 = 0, map x1 = 500 and 0.5 px per unit give xPos = 250. The
					// extracted block is copied there row by row, with a row stride of nw.
					for (int j = 0; j < iw; j++)
						for (int k = 0; k < ih; k++)
							pixelsN[xPos + j + (yPos + k) * nw] = pixels[j
									+ iw * k];
					// Wraps the nw x nh buffer, row stride nw, as an AWT image for drawing.
					Image filled = Toolkit.getDefaultToolkit().createImage(
							new MemoryImageSource(nw, nh, pixelsN, 0, nw));
					// The filled image is scaled bicubically into a fixed 512 x 512 RGB image. The
					// preview, the saved file and the texture all use this size whatever nw and nh
					// are, and any alpha is dropped.
					int w = 512;
					int h = 512;
					BufferedImage bi = new BufferedImage(w, h,  
							 BufferedImage.TYPE_INT_RGB);
					Graphics2D g = bi.createGraphics();
					g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
					g.drawImage(filled, 0, 0, w, h, null);
					g.dispose();
					// Option 0 (OK) returns YES_OPTION and option 1 (save) returns NO_OPTION.
					// Closing the dialog returns neither, so it applies the texture without
					// saving.
					Object[] options = { ResourceManager.get("OkKey"),
							ResourceManager.get("save") };
					int n = JOptionPane.showOptionDialog(this, "",
							"Texture appliquée sur le MNT",
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
							new ImageIcon(bi), options, options[0]);

					if (n == JOptionPane.NO_OPTION)
						enregistreImage(bi);

					// Returns here so the crop-only preview and texture code below does not run a
					// second time.
					earth = new TextureLoader(bi).getTexture();
					return;
				}
				//Le MNT est inclus dans l'image : pas besoin d'étendre
				image = Toolkit.getDefaultToolkit().createImage(
						new MemoryImageSource(iw, ih, pixels, 0, iw));
			} else
				image = createImage(16, 16);

			// Same preview and save choice as the filled case, shown with the unscaled crop or the
			// blank image.
			Object[] options = { ResourceManager.get("OkKey"),
					ResourceManager.get("save") };
			int n = JOptionPane.showOptionDialog(this, "",
					"Texture appliquée sur le MNT",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					new ImageIcon(image), options, options[0]);

			if (n == JOptionPane.NO_OPTION) {
				// L'image issue de MemoryImageSource n'est pas une BufferedImage
				BufferedImage bi;
				if (image instanceof BufferedImage)
					bi = (BufferedImage) image;
				else {
					// Redraws the image into an RGB buffer, the type enregistreImage passes to the
					// GIF and JPEG encoders.
					bi = new BufferedImage(image.getWidth(this),
							image.getHeight(this), BufferedImage.TYPE_INT_RGB);
					Graphics2D g = bi.createGraphics();
					g.drawImage(image, 0, 0, this);
					g.dispose();
				}
				enregistreImage(bi);
			}

			// The texture is built from the unscaled crop, unlike the filled path, which always
			// gives 512 x 512.
			earth = new TextureLoader(image, this).getTexture();

		} catch (Exception ex) {
			// Any failure above, including a missing file or a failed dialog, ends the whole view:
			// a warning is shown, the enclosing window is disposed and stop is called.
			ex.printStackTrace();

			// Le fichier n'existe pas/n'est pas accessible
			JOptionPane.showMessageDialog(null, ResourceManager.get("errorTexMNT"),
					ResourceManager.get("error"), JOptionPane.WARNING_MESSAGE);
			SwingUtilities.windowForComponent(this).dispose();
			stop();
		}
	}

	private void enregistreImage(BufferedImage image) {

		// The format comes from the selected filter, not from the typed name, and the extension is
		// appended when missing: "vue" with the gif filter is written as "vue.gif". Cancelling
		// writes nothing.
		int returnVal = fcCapt.showSaveDialog(this);
		File file;
		OutputStream out = null;
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = fcCapt.getSelectedFile();
			// An existing file that cannot be read is refused with errorFileRead. Nothing is
			// written in that case.
			if (file.exists() && !file.canRead()) {
				JOptionPane.showMessageDialog(this, ResourceManager
						.get("errorFileRead"), ResourceManager.get("error"),
						JOptionPane.WARNING_MESSAGE);
			} else {
				// Each filter built in init holds a single extension, so the first one names the
				// format.
				String extension = (String) ((ExampleFileFilter) fcCapt
						.getFileFilter()).getExtensions().nextElement();
				String path = file.getPath();
				if (extension.equals("gif")) {
					if (!path.endsWith(".gif"))
						gifEnc.start(path + ".gif");
					else
						gifEnc.start(path);
					// The encoder keeps its size from file to file: each file takes its image's.
					gifEnc.setSize(image.getWidth(), image.getHeight());
					// start opens the file, addFrame encodes the single frame and finish completes
					// the file. Running them in another order produces no valid GIF.
					gifEnc.addFrame(image);
					gifEnc.finish();
				} else if (extension.equals("jpg")) {
					try {
						if (!path.endsWith(".jpg")) {
							jpe = JPEGCodec.createJPEGEncoder(new FileOutputStream(path
									+ ".jpg"));
						} else {
							jpe = JPEGCodec.createJPEGEncoder(new FileOutputStream(path));
						}

						// Encodes at the highest quality setting, 1.0, without forcing baseline
						// quantization tables.
						JPEGEncodeParam params = jpe.getDefaultJPEGEncodeParam(image);
						params.setQuality(1.0f, false);
						jpe.setJPEGEncodeParam(params);
						jpe.encode(image);
						// The file is flushed and closed through the encoder's own stream. A
						// failure is only reported on standard error.
						out = jpe.getOutputStream();
						out.flush();
						out.close();
					} catch (Exception ex) {
						System.err.println("Capture JPEG échouée");
					}
				}
			}
		}
	}

	/**
	 * Crée un canvas3d par défaut
	 */
	private Canvas3D createCanvas() {
		// On-screen canvas, the kind init places in the panel.
		return createCanvas(false);
	}

	/**
	 * Crée un canvas3D de nature offscreen s'il le faut
	 */
	private Canvas3D createCanvas(boolean offscreen) {
		//Détection du mode d'affichage de la 3D
		GraphicsConfigTemplate3D gc3D = new GraphicsConfigTemplate3D();
		// Best configuration for a default GraphicsConfigTemplate3D on the default screen. It is
		// kept in gc1 so the off-screen canvas in init matches the on-screen one.
		gc1 = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getBestConfiguration(gc3D);
		return new Canvas3D(gc1, offscreen);
	}

	/**
	 * Quand l'applet est détruite, on supprime toutes les localisations 3D
	 */
	public void destroy() {
		// Detaches the scene from the universe, then asks the refresh thread to stop.
		universe.removeAllLocales();
		if (reactualisateur != null)
			reactualisateur.arrete();
	}

	/**
	 * Lance l'applet en mode application
	 */
	public static void main(String args[]) {
		// Resources are loaded first because the parameter dialog and every label look strings up
		// in ResourceManager.
		ResourceManager.init();
		// Built with no MNT or document, so the terrain can only come from the file path, and a
		// calibrated texture only from texture option 2.
		Visu3DValvaVia emb = new Visu3DValvaVia(null, null);
		// JMainFrame places the applet in an 800 x 600 frame and runs its init and start.
		JMainFrame frame = new JMainFrame(emb, 800, 600);
		frame.setTitle("ValvaVia V2");
	}

	// Crée le terrain

	private void addLandscape(BranchGroup contentBranchGroup) {

		// The terrain comes either from the MNT given to the constructor (Variables.mntCourant) or
		// from a file imported by the format registry. Any failure shows errorMNT, closes the
		// window and returns before the texture step.
		try {
			// Lit le fichier de hauteurs
			if (Variables.mntCourant) {
				if (landMNT == null) {
					JOptionPane.showMessageDialog(null,
							ResourceManager.get("noCurrMNT"),
							ResourceManager.get("error"),
							JOptionPane.ERROR_MESSAGE);
					SwingUtilities.windowForComponent(this).dispose();
					stop();
					return;
				}
				landScape = new LandScape(landMNT);
			} else {
				// The first six characters of Variables.mntURL are dropped before the path is used
				// for both the format lookup and the import.
				MntFormat format = GestionnaireMntFormat.donneFormat(
						Variables.mntURL.substring(6));
				// A support value of 1 is turned into an IOException, so it takes the same error
				// path as a failed import.
				if (format.support() == 1)
					throw new IOException();
				MNT landscapeMNT = format.importMNT(Variables.mntURL
						.substring(6));
				landScape = new LandScape(landscapeMNT);
				// Later code (texture calibration, position conversion) reads landMNT, so it must
				// point to the imported MNT.
				landMNT = landscapeMNT;
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, ResourceManager.get("errorMNT"),
					ResourceManager.get("error"), JOptionPane.WARNING_MESSAGE);
			SwingUtilities.windowForComponent(this).dispose();
			stop();
			// Without a landscape there is no scene to build.
			return;
		}
		// Background and texture are chosen here. Texture 1 uses the constructor's document, 2 a
		// document loaded from Variables.textureCalibreeURL, 3 a plain image URL, and any other
		// value the empty texture.
		try {
			//Le fond :
			if (Variables.background)
				backGroundUrl = new URL(Variables.backgroundURL);
			else
				backGroundUrl = new URL("file:/nofile");
			//La texture :
			switch (Variables.texture) {
				case 1 :
					initTextureCalibree(docKarto);
					break;
				case 2 :
					initTextureCalibree(KartoLoader.loadDocumentKarto(Variables.textureCalibreeURL));
					break;
				case 3 :
					// On recupere une image (gif ou jpeg)
					earth = new TextureLoader(new URL(Variables.textureURL),
							this).getTexture();
					break;
				default :
					// On charge une texture vide :
					earth = chargeTexture(new URL("file:/nofile"));
			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, ResourceManager.get("errorTexMNT"),
					ResourceManager.get("error"), JOptionPane.WARNING_MESSAGE);
			SwingUtilities.windowForComponent(this).dispose();
			stop();
		}
		// Runs even after a failed load above. landScape is used as it stands.
		landScape.selectMaterial();
		landScape.setTexture(earth);
		// In automatic mode the grid scales come from the MNT's steps and the height scale is
		// forced to 1. The value is written back to Variables.zScale so the start height in init
		// and the position entry in actionPerformed use it.
		if (Variables.paramAuto) {
			landScape.setGridScaleX(landMNT.getPasX());
			landScape.setGridScaleY(landMNT.getPasY());

			Variables.zScale = 1;
			landScape.setHeightScale(1);

		} else {
			landScape.setGridScaleX(Variables.gridScaleX);
			landScape.setGridScaleY(Variables.gridScaleY);
			landScape.setHeightScale(Variables.zScale);
		}

		// The terrain model sits in its own branch under the scene root.
		BranchGroup terrainBG = new BranchGroup();
		terrainBG.addChild(landScape.LODModel());
		contentBranchGroup.addChild(terrainBG);
	}

	//Crée le brouillard
	private void addFog(BranchGroup contentBranchGroup) {
		// Fog applies inside a sphere of radius 2 * worldSize centred on (worldSize/2,
		// worldSize/2, 0).
		BoundingSphere bsphere = new BoundingSphere(new Point3d(worldSize / 2,
				worldSize / 2, 0.0), worldSize * 2);

		ExponentialFog fogNode = new ExponentialFog();
		fogNode.setColor(new Color3f(0.7f, 0.1f, 0.1f));
		// Exponential fog keeps e^(-density * distance) of an object's color. At density 0.002 and
		// distance 500, about 37% remains, the rest being the fog color.
		fogNode.setDensity(0.002f);
		// Color and density can be written after the scene is live.
		fogNode
				.setCapability(ExponentialFog.ALLOW_COLOR_WRITE);
		fogNode
				.setCapability(ExponentialFog.ALLOW_DENSITY_WRITE);
		fogNode.setInfluencingBounds(bsphere);
		contentBranchGroup.addChild(fogNode);
	}

	/**
	 * Construit la navigation
	 */
	private void addNavigation(BranchGroup contentBranchGroup,
			TransformGroup bras, TransformGroup repere, Vector3d position,
			double orientation, Vector2d rangeTransX, Vector2d rangeTransY) {

		// Navigation moves this view platform transform, so the user's viewpoint follows it.
		TransformGroup vpTrans = universe.getViewingPlatform()
				.getViewPlatformTransform();

		navigation = new Navigation(vpTrans, universe.getCanvas(), bras,
				repere, position, orientation, rangeTransX, rangeTransY);
		navigation.setLandscape(landScape);
		// Recentring happens before the bounds are set and before the behavior enters the scene.
		navigation.recentre(); // automatiquement positionne l'utilisateur sur le
		// mnt
		// Fixe la zone d'influence (bornes) pour la classe Navigation
		BoundingSphere bvBSphere = new BoundingSphere(new Point3d(
				worldSize / 2, worldSize / 2, 0.0), worldSize * 20);
		// The behavior is scheduled only while the view's activation region meets this sphere of
		// radius 20 * worldSize.
		navigation.setSchedulingBounds(bvBSphere);
		contentBranchGroup.addChild(navigation);
	}

	//Crée le cockpit
	/**
	 * Construit le Cockpit
	 * 
	 * @return TransformGroup le Transform Group dans lequel on ecril la position
	 *         et l'angle de vue
	 */
	private TransformGroup addCockpit(BranchGroup contentBranchGroup) {
		// Writable at run time so the navigation can place the cockpit at the viewer's position
		// and direction.
		TransformGroup cockpitTransform = new TransformGroup();
		cockpitTransform.setCapability(
				TransformGroup.ALLOW_TRANSFORM_WRITE);
		cockpitTransform.addChild(new Crosshair(-2.0f, 0.05f));

		cock = new BranchGroup();
		cock.addChild(cockpitTransform);
		// ALLOW_DETACH lets itemStateChanged remove and re-add the cockpit branch after compile.
		cock.setCapability(
				BranchGroup.ALLOW_DETACH);
		contentBranchGroup.addChild(cock);

		return cockpitTransform;
	}

	//Crée le repère
	/**
	 * Construit un modele de reperage dans l'espace
	 */
	private TransformGroup addRepere(TransformGroup cock) {
		// Read and write are both enabled because Navigation receives this transform as its
		// reference frame.
		TransformGroup repereTransform = new TransformGroup();
		repereTransform.setCapability(
				TransformGroup.ALLOW_TRANSFORM_READ);
		repereTransform.setCapability(
				TransformGroup.ALLOW_TRANSFORM_WRITE);

		Color3f red = new Color3f(1.0f, 0.0f, 0.0f);
		Color3f green = new Color3f(0.0f, 1.0f, 0.0f);
		Color3f blue = new Color3f(0.0f, 0.0f, 1.0f);
		Color3f black = new Color3f(0.0f, 0.0f, 0.0f);
		Color3f white = new Color3f(1.0f, 1.0f, 1.0f);

		BranchGroup arrow1 = null;
		BranchGroup arrow2 = null;
		BranchGroup arrow3 = null;

		// Each axis material has the axis color as ambient and diffuse, a black emissive, a white
		// specular and shininess 100.
		Material red_1Mat = new Material(red, black, red, white, 100.0f);
		Material grn_1Mat = new Material(green, black, green, white, 100.0f);
		Material blu_1Mat = new Material(blue, black, blue, white, 100.0f);

		Appearance a1 = new Appearance();
		a1.setMaterial(grn_1Mat);
		Transform3D t3d_1 = new Transform3D();
		// Crée la fleche verte aligné sur l'axe X
		t3d_1.rotZ(-Math.PI / 2);
		TransformGroup translateTG1 = new TransformGroup(t3d_1);
		arrow1 = createArrow(a1);
		translateTG1.addChild(arrow1);
		repereTransform.addChild(translateTG1);

		Appearance a2 = new Appearance();
		a2.setMaterial(blu_1Mat);
		// The identity transform leaves this arrow along +Y.
		Transform3D t3d_2 = new Transform3D();
		// Crée la fleche bleu aligné sur l'axe Y
		TransformGroup translateTG2 = new TransformGroup(t3d_2);
		arrow2 = createArrow(a2);
		translateTG2.addChild(arrow2);
		repereTransform.addChild(translateTG2);

		Appearance a3 = new Appearance();
		a3.setMaterial(red_1Mat);
		Transform3D t3d_3 = new Transform3D();
		// Crée la fleche Rouge aligné sur l'axe Z
		t3d_3.rotX(Math.PI / 2);
		TransformGroup translateTG3 = new TransformGroup(t3d_3);
		arrow3 = createArrow(a3);
		translateTG3.addChild(arrow3);
		repereTransform.addChild(translateTG3);

		// Attaches to the parameter, which is the cockpit transform returned by addCockpit, not to
		// the cock field.
		cock.addChild(repereTransform);

		return repereTransform;
	}

	/**
	 * Construit une fleche du repere
	 */
	private BranchGroup createArrow(Appearance a) {
		// Children can be read and written after the arrow is live.
		BranchGroup arrow = new BranchGroup();
		arrow.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		arrow.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		// Create an arrow
		Cone cone = new Cone(0.02f, 0.05f, Cone.GENERATE_NORMALS, a);
		// Cone and Cylinder are centred on the origin along Y. The shaft, moved up 0.025, spans 0
		// to 0.05. The head, moved up a further 0.05, spans 0.05 to 0.1, so the tip is at 0.1 and
		// the head is twice as wide as the shaft.
		Cylinder cylinder = new Cylinder(0.01f, 0.05f, Cylinder.GENERATE_NORMALS, a);
		Transform3D arrowTransCone = new Transform3D();
		arrowTransCone.set(new Vector3f(0.0f, 0.05f, 0.0f));
		TransformGroup objTransGroupCone = new TransformGroup(arrowTransCone);
		objTransGroupCone.addChild(cone);

		TransformGroup objTransGroupCylinder = new TransformGroup();
		objTransGroupCylinder.addChild(cylinder);
		Transform3D arrowTransCylinder = new Transform3D();
		arrowTransCylinder.set(new Vector3f(0.0f, 0.025f, 0.0f));
		TransformGroup objTransGroup = new TransformGroup(arrowTransCylinder);
		objTransGroup.addChild(objTransGroupCylinder);
		objTransGroup.addChild(objTransGroupCone);
		arrow.addChild(objTransGroup);
		return arrow;
	}

	/**
	 * Construit un socle sous le terrain.
	 */
	private void addSocle(BranchGroup contentBranchGroup) {

		// Socle is built from landScape, so this must run after addLandscape.
		socle = new BranchGroup();
		socle.addChild(new Socle(landScape));
		socle
				.setCapability(BranchGroup.ALLOW_DETACH);
		contentBranchGroup.addChild(socle);
	}

	//Ajout de la lumière
	private void addLights(BranchGroup contentBranchGroup) {
		// Set up the global lights
		Color3f alColor = new Color3f(0.2f, 0.2f, 0.2f);
		// Both lights reach any object within 20 * worldSize of the terrain's centre.
		BoundingSphere bvBSphere = new BoundingSphere(new Point3d(worldSize / 2,
				worldSize / 2, 0.0), worldSize * 20);

		// A dim ambient light at 0.2 keeps faces turned away from the directional light from going
		// black.
		AmbientLight aLgt = new AmbientLight(alColor);
		aLgt.setInfluencingBounds(bvBSphere);
		contentBranchGroup.addChild(aLgt);

		Color3f lColor = new Color3f(0.8f, 0.8f, 0.8f);
		// Light travels towards (-1, -1, -1), so it comes from the +X, +Y, +Z side.
		Vector3f lDir = new Vector3f(-1.0f, -1.0f, -1.0f);
		DirectionalLight dLgt = new DirectionalLight(lColor, lDir);
		dLgt.setInfluencingBounds(bvBSphere);
		contentBranchGroup.addChild(dLgt);
	}

	//Ajout du fond
	/**
	 * Permet d'ajouter un fond à la visualisation 3D.
	 * 
	 * @param contentBranchGroup
	 *            Le conteneur
	 * @param backgroundUrl
	 *            l'image au format gif. Si null absence de fond
	 */
	private void addBackGround(BranchGroup contentBranchGroup,
			URL backgroundUrl) {
		// The textured sphere is background geometry, drawn around the viewer at infinity. It
		// shows wherever the view lies inside the application bounds.
		if (backgroundUrl != null) {
			BoundingSphere sphere = new BoundingSphere(new Point3d(worldSize / 2,
					worldSize / 2, 0.0), 
					worldSize * 20);
			Background background = new Background();
			background.setApplicationBounds(sphere);
			BranchGroup group = new BranchGroup();
			Sphere spherePrim = new Sphere(1, 7, 20); // rayon 1
			Appearance apr = spherePrim.getAppearance();
			// When chargeTexture returns null, the sphere is left untextured.
			apr.setTexture(chargeTexture(backgroundUrl));
			group.addChild(spherePrim);
			background.setGeometry(group);
			contentBranchGroup.addChild(background);
		}
	}

	/**
	 * Texture de l'image, ou null si elle ne peut etre lue : le TextureLoader de Java3D 1.5 leve
	 * alors une ImageException ("file:/nofile" sert de texture vide).
	 */
	private Texture chargeTexture(URL url) {
		// Only ImageException is caught here; any other exception reaches the caller.
		try {
			return new TextureLoader(url, this).getTexture();
		} catch (ImageException e) {
			System.err.println(e.getMessage());
			return null;
		}
	}

	public void reactualisePos() {
		// Rounds to two decimals with floor(v * 100 + 0.5) / 100: 12.346 becomes 12.35. The values
		// are the navigation's own coordinates, without the conversion that bChPos applies on
		// input.
		Vector3d position = navigation.getPosition();

		jTFcoordX.setText(Double
				.toString(Math.floor(position.x * 100 + 0.5) / 100));
		jTFcoordY.setText(Double
				.toString(Math.floor(position.y * 100 + 0.5) / 100));
		jTFcoordZ.setText(Double
				.toString(Math.floor(position.z * 100 + 0.5) / 100));
	}

	public void reactualiseRotations() {
		// Same rounding, then a remainder by 360 that keeps the sign: 370.25 shows as 10.25 and
		// -30 stays -30.0.
		Vector3d rotations = navigation.getRotations();
		jTFangA.setText(Double.toString(Math.floor(rotations.x * 100 + 0.5)
				/ 100 % 360));
		jTFangP.setText(Double.toString(Math.floor(rotations.y * 100 + 0.5)
				/ 100 % 360));
		jTFangR.setText(Double.toString(Math.floor(rotations.z * 100 + 0.5)
				/ 100 % 360));
	}

	// Gere les controles
	public void stateChanged(ChangeEvent e) {
		// Every registered slider is a JSlider. Each branch acts only when the knob is released,
		// not while it is dragged.
		JSlider s = (JSlider) e.getSource();
		if (s == quality) {
			if (!s.getValueIsAdjusting()) {
				int val = s.getValue();
				// Values outside 1..10 match no case and change nothing. The slider range in init
				// is 1..10.
				switch (val) {
					case 1 :
						landScape.changeQuality(Variables.quality1);
						break;
					case 2 :
						landScape.changeQuality(Variables.quality2);
						break;
					case 3 :
						landScape.changeQuality(Variables.quality3);
						break;
					case 4 :
						landScape.changeQuality(Variables.quality4);
						break;
					case 5 :
						landScape.changeQuality(Variables.quality5);
						break;
					case 6 :
						landScape.changeQuality(Variables.quality6);
						break;
					case 7 :
						landScape.changeQuality(Variables.quality7);
						break;
					case 8 :
						landScape.changeQuality(Variables.quality8);
						break;
					case 9 :
						landScape.changeQuality(Variables.quality9);
						break;
					case 10 :
						landScape.changeQuality(Variables.quality10);
						break;
				}
			}
		} else if (s == sliderMove) {
			if (!s.getValueIsAdjusting()) {
				int val = s.getValue();
				// Setting the value the slider already holds changes nothing; the speed is stored
				// as a whole number.
				s.setValue((int)val);
				//Mouvement
				Navigation.MAX_MOVE_SPEED = (int) val;
			}
		} else if (s == sliderStrafe) {
			if (!s.getValueIsAdjusting()) {
				int val = s.getValue();
				s.setValue((int) val);
				//Mouvement de translation
				Navigation.MAX_STRAFE_SPEED = (int) val;
			}
		} else if (s == sliderRoll) {
			if (!s.getValueIsAdjusting()) {
				int val = s.getValue();
				s.setValue((int) val);
				//Mouvement Roll
				Navigation.MAX_ROLL_SPEED = (double) val / 200;
			}
		} else if (s == sliderRotation) {
			if (!s.getValueIsAdjusting()) {
				int val = s.getValue();
				s.setValue((int) val);
				//Mouvement Rotation
				Navigation.MAX_ROTATION_SPEED = (double) val / 200;
			}
		}
	}

	//Réagit aux boutons
	public void actionPerformed(ActionEvent ae) {
		Object options[];
		// Only JButtons are registered with this listener, so the cast holds. Each branch matches
		// one button by identity.
		JButton b = (JButton) ae.getSource();
		if (b == bCaptEcran) {
			int n;
			try {
				options = new Object[]{ResourceManager.get("bCapt1"),
						ResourceManager.get("bCapt2")};
				// YES reads the on-screen canvas. Any other answer, including closing the dialog,
				// takes the off-screen canvas image.
				n = JOptionPane.showOptionDialog(null, ResourceManager
						.get("whichCapt"),
						ResourceManager.get("question"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[0]);

				BufferedImage img = null;
				if (n == JOptionPane.YES_OPTION) {
					//On lit le Z-Buffer
					int w = canvas.getSize().width;
					int h = canvas.getSize().height;
					GraphicsContext3D ctx = canvas.getGraphicsContext3D();

					// Create a raster that will hold the result of the read
					Raster ras = new Raster();
					ras.setType(Raster.RASTER_COLOR); // Tell the
					// raster what type
					// of data it has
					ras.setSize(w, h); // Tell the raster its dimensions
					ras.setSrcOffset(0, 0); //
					// Create an empty BufferedImage to read
					// the image into
					img = new BufferedImage(w, h,
							BufferedImage.TYPE_INT_RGB);

					// readRaster fills the BufferedImage behind this ImageComponent2D, and it is
					// read back through getImage.
					ras.setImage(new ImageComponent2D(
							ImageComponent2D.FORMAT_RGB, img)); // Read this BufferedImage
					// into the raster
					// Do the image read
					ctx.readRaster(ras);
					img = (BufferedImage) ras.getImage().getImage();
				} else
					img = (BufferedImage) offCanvas.retourneImage();
				options = new Object[]{
						ResourceManager.get("auto") + " GIF",
						ResourceManager.get("auto") + " JPEG",
						ResourceManager.get("manual")};
				// YES writes an automatic GIF and CANCEL opens the manual save dialog. NO and a
				// closed dialog both fall into the automatic JPEG branch.
				n = JOptionPane.showOptionDialog(null, ResourceManager
						.get("autoName"),
						ResourceManager.get("question"),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[0]);

				OutputStream out = null;
				if (n == JOptionPane.CANCEL_OPTION)
					enregistreImage(img);
				else if (n == JOptionPane.YES_OPTION) {
					// Automatic names are "capture/capt" plus three digits taken from the counter:
					// 7 gives capt007.gif. Any failure, such as a missing capture directory, shows
					// CaptNotAllow.
					capture++;
					gifEnc.start("capture/capt" + (capture / 100) % 10 + ""
							+ (capture / 10) % 10 + "" + (capture % 10) + ".gif");
					gifEnc.setSize(img.getWidth(), img.getHeight());
					gifEnc.addFrame(img);
					gifEnc.finish();
				} else {
					capture++;
					//Le nom de mon fic est capt
					jpe = JPEGCodec.createJPEGEncoder(new FileOutputStream(
							"capture/capt" + (capture / 100) % 10 + ""
									+ (capture / 10) % 10 + "" + (capture % 10)
									+ ".jpg"));

					JPEGEncodeParam params = jpe.getDefaultJPEGEncodeParam(img);
					params.setQuality(1.0f, false);
					jpe.setJPEGEncodeParam(params);
					jpe.encode(img);
					out = jpe.getOutputStream();
					out.flush();
					out.close();
				}
			} catch (Exception ex) {
				JOptionPane
						.showMessageDialog(null, ResourceManager.get("CaptNotAllow"),
								ResourceManager.get("error"),
								JOptionPane.ERROR_MESSAGE);
			}
		} else if (b == bSeq) {
			try {
				// A sequence starts or stops only while the film button is idle. Sequenceur gets
				// false here and true for a film.
				if (bFilm.getText().equals(ResourceManager.get("start"))){
					if (bSeq.getText().equals(ResourceManager.get("start"))) {
						bSeq.setText(ResourceManager.get("stop"));
						seq = new Sequenceur(false, gifEnc, canvas);
					} else {
						bSeq.setText(ResourceManager.get("start"));
						seq.stop();
					}
				}
			} catch (Exception ex) {
				JOptionPane
						.showMessageDialog(null, ResourceManager.get("CaptNotAllow"),
								ResourceManager.get("error"),
								JOptionPane.ERROR_MESSAGE);
			}

		} else if (b == bFilm) {
			try {
				// A film starts or stops only while the sequence button is idle.
				if (bSeq.getText().equals(ResourceManager.get("start"))){
					if (bFilm.getText().equals(ResourceManager.get("start"))) {
						seq = new Sequenceur(true, gifEnc, canvas);
						bFilm.setText(ResourceManager.get("stop"));
					} else {
						bFilm.setText(ResourceManager.get("start"));
						seq.stop();
					}
				}
			} catch (Exception ex) {
				JOptionPane
						.showMessageDialog(null, ResourceManager.get("CaptNotAllow"),
								ResourceManager.get("error"),
								JOptionPane.ERROR_MESSAGE);
			}
		} else if (b == bChPos) {
			//Modification de la position par les champs de textes
			if (!jTFcoordX.isEditable()) {
				// While any position field is editable, the refresh thread leaves the position
				// group alone.
				jTFcoordX.setEditable(true);
				jTFcoordY.setEditable(true);
				jTFcoordZ.setEditable(true);
			} else {

				//Nouvelles coordonnees
				jTFcoordX.setEditable(false);
				// Fields are locked before parsing, so on bad input the error is shown and the
				// fields go back to automatic refresh.
				jTFcoordY.setEditable(false);
				jTFcoordZ.setEditable(false);
				double x, y, z;
				try {
					x = Double.parseDouble(jTFcoordX.getText());
					y = Double.parseDouble(jTFcoordY.getText());
					z = Double.parseDouble(jTFcoordZ.getText());
				} catch (NumberFormatException enfe) {
					JOptionPane.showMessageDialog(null,
							ResourceManager.get("posInc"), ResourceManager
									.get("error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Converts MNT coordinates to scene coordinates. Example: X1 = 1000, 101 columns,
				// gridScaleX = 10 and x = 1050 give (1050 - 100 - 1000) * -10 = 500. Y1 = 2000,
				// gridScaleY = 10 and y = 2030 give -300.
				x = (x - (landScape.getXSize() - 1) - landScape.getMNT().getX1()) * (-Variables.gridScaleX);
				y = (y - landScape.getMNT().getY1()) * (-Variables.gridScaleY);
				// Height is scaled by the same factor used to build the terrain. Navigation takes
				// it as its second component, and the MNT y goes third.
				z *= Variables.zScale;

				// Nouvelle position
				navigation.translate(new Vector3d(x, z, y));
			}

		} else if (b == bChDir) {
			//Modification des angles par le champs de texte
			if (!jTFangA.isEditable()) {
				jTFangA.setEditable(true);
				jTFangP.setEditable(true);
				jTFangR.setEditable(true);
			} else {
				// Nouveaux angles
				jTFangA.setEditable(false);
				// As with position, the fields are locked before parsing, so a parse error returns
				// them to automatic refresh.
				jTFangP.setEditable(false);
				jTFangR.setEditable(false);
				double a, p, r;
				try {
					a = Double.parseDouble(jTFangA.getText());
					p = Double.parseDouble(jTFangP.getText());
					r = Double.parseDouble(jTFangR.getText());
				} catch (NumberFormatException enfe) {
					JOptionPane.showMessageDialog(null,
							ResourceManager.get("angInc"), ResourceManager
									.get("error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				//Faire en sorte que nav bouge
				navigation.setRotations(a, p, r);

			}
		} else if (b == bStop)
			navigation.stoppe();
		else if (b == bHaut)
			navigation.addCurrentYStrafe(Navigation.MAX_STRAFE_SPEED);
		else if (b == bRG)
			navigation.addCurrentRoll(-Navigation.MAX_ROLL_SPEED);
		else if (b == bAvant)
			navigation.setAccelerateForward(true);
		else if (b == bRD)
			navigation.addCurrentRoll(Navigation.MAX_ROLL_SPEED);
		else if (b == bGauche)
			navigation.addCurrentXStrafe(-Navigation.MAX_STRAFE_SPEED);
		else if (b == bArriere)
			navigation.setAccelerateBackward(true);
		else if (b == bDroite)
			navigation.addCurrentXStrafe(Navigation.MAX_STRAFE_SPEED);
		else if (b == bBas)
			navigation.addCurrentYStrafe(-Navigation.MAX_STRAFE_SPEED);
		else if (b == bRec) {
			// Puts the viewer back over the terrain, as addNavigation does at start-up.
			navigation.recentre();
		} else if (b == bRot) {
			// The command holds the current state: "Activé" means orbiting around the MNT is off.
			// Pressing it switches orbiting on, and the tooltip and icon then offer the opposite
			// action.
			if (b.getActionCommand().equals("Activé")) {
				b.setActionCommand("Désactivé");
				navigation.setRotationAutourDuMNT(true);
				bRot.setToolTipText(ResourceManager.get("desRot"));
				// Changer l'image
				b.setIcon(new ImageIcon("icones/translation.gif"));
			} else {
				b.setActionCommand("Activé");
				navigation.setRotationAutourDuMNT(false);
				bRot.setToolTipText(ResourceManager.get("actRot"));
				// Changer l'image
				b.setIcon(new ImageIcon("icones/rotation.gif"));
			}

		} else if (b == bHor)
			navigation.horizon();
		else if (b == bMode) {
			// switchMode flips the terrain's render mode on every press. The command, tooltip and
			// icon flip with it, so the button and the terrain stay in step only if nothing else
			// calls switchMode.
			if (b.getActionCommand().equals("Texture")) {
				b.setActionCommand("Fil de Fer");
				bMode.setToolTipText(ResourceManager.get("texMod"));
				// Changer l'image
				b.setIcon(new ImageIcon("icones/texture.gif"));
			} else {
				b.setActionCommand("Texture");
				bMode.setToolTipText(ResourceManager.get("FdFmod"));
				// Changer l'image
				b.setIcon(new ImageIcon("icones/fildefer.gif"));
			}
			landScape.switchMode();
		} else if (b == titre) {
			// Shows the author text in an information dialog titled "ValvaVia V2".
			JOptionPane.showMessageDialog(null,
					ResourceManager.get("author"),
					"ValvaVia V2",
					JOptionPane.INFORMATION_MESSAGE);
		}

	}

	// Controle le choix d'enlever ou non les objets
	public void itemStateChanged(ItemEvent e) {
		// Only JCheckBoxes are registered here. The box's selected state is never read; each event
		// flips whether the branch is attached, by checking whether indexOfChild returns -1.
		JCheckBox jcb = (JCheckBox) e.getSource();
		if (jcb == jcbCC) {
			if (contentBranchGroup.indexOfChild(cock) == -1) {
				contentBranchGroup.addChild(cock);
			} else {
				contentBranchGroup.removeChild(cock);
			}
		} else if (jcb == jcbS) {
			if (contentBranchGroup.indexOfChild(socle) == -1)
				contentBranchGroup.addChild(socle);
			else
				contentBranchGroup.removeChild(socle);
		}
	}

	public void init() {

		// Lance la boite de dialogue parammètre
		DialogVisu3DValvaVia visuParam = new DialogVisu3DValvaVia(Visu3DValvaVia.this, landMNT,docKarto);


		// Checks the dialog's flags once a second until the user either continues or quits.
		while (!visuParam.continu && !visuParam.termine) {
			try {
				Thread.sleep(1000); //dodo
			} catch (InterruptedException ex) {
			}
		}
		// Quitting closes the enclosing window and stops the applet without building anything.
		if (visuParam.termine) {
			visuParam.dispose();
			SwingUtilities.windowForComponent(this).dispose();
			stop();
		} else {
			visuParam.dispose();
			// defini une fabrique pour les extensions acceptées
			fcCapt.setAcceptAllFileFilterUsed(false);
			ExampleFileFilter filter = new ExampleFileFilter();
			filter.addExtension("jpg");
			filter.setDescription(ResourceManager.get("jpgImage"));
			fcCapt.addChoosableFileFilter(filter);
			ExampleFileFilter filter1 = new ExampleFileFilter();
			filter1.addExtension("gif");
			filter1.setDescription(ResourceManager.get("gifImage"));
			fcCapt.addChoosableFileFilter(filter1);

			Container c = getContentPane(); // Cree le panel contenant
			c.setLayout(new BorderLayout()); // la scene 3D java et les
			// boutons de controle

			// Panel contenant le canvas3D
			// et permettant l'affichage de titre
			panelCanvas = new JPanel();
			panelCanvas.setLayout(new BorderLayout());
			TitledBorder panelTitle = BorderFactory
					.createTitledBorder(ResourceManager.get("visuTitle"));

			panelCanvas.setBorder(panelTitle);

			// Creation du canvas3D
			canvas = createCanvas();
			panelCanvas.add("Center", canvas);

			c.add("Center", panelCanvas); // panel contenant le canvas3D

			// Crée "l'univers 3D " et l'associe canvas3D
			universe = new SimpleUniverse(canvas);

			//Création d'un offScreenCanvas3D
			offCanvas = new OffScreenCanvas3D(gc1, true);
			//Limite la taille du canvas3D
			Screen3D sOn = canvas.getScreen3D();
			Screen3D sOff = offCanvas.getScreen3D();
			sOff.setSize(new Dimension(Variables.qualCaptW, Variables.qualCaptH));
			sOff.setPhysicalScreenWidth(sOn.getPhysicalScreenWidth());
			sOff.setPhysicalScreenHeight(sOn.getPhysicalScreenHeight());
			universe.getViewer().getView().addCanvas3D(offCanvas);
			// Crée la scène de base et y ajoute les objets 3D
			contentBranchGroup = new BranchGroup();
			// Fixe les possibilites du "BranchGroup" a utiliser dans "Navigation"
			// pour ajouter/enlever les objets 3D si exiges
			contentBranchGroup.setCapability(
					BranchGroup.ALLOW_CHILDREN_READ);
			contentBranchGroup.setCapability(
					BranchGroup.ALLOW_CHILDREN_WRITE);
			contentBranchGroup.setCapability(
					BranchGroup.ALLOW_CHILDREN_EXTEND);

			// Crée la maillage de terrain (le terrain lui meme)
			addLandscape(contentBranchGroup);
			// The window is already closed when no landscape could be made.
			if (landScape == null)
				return;
			// Taille du monde
			worldSize = Math.max(landScape.getXSize() * Variables.gridScaleX, landScape.getYSize()
					* Variables.gridScaleY)
					* 10.0f;

			// In automatic mode the far clip plane is worldSize; otherwise it is Variables.zClip.
			if (Variables.paramAuto)
				universe.getViewer().getView().setBackClipDistance(worldSize);
			else
				universe.getViewer().getView().setBackClipDistance(Variables.zClip);

			addBackGround(contentBranchGroup, backGroundUrl);

			addLights(contentBranchGroup);
			// Crées le cockpit
			TransformGroup transformPosition = addCockpit(contentBranchGroup);
			// Crées le repère
			TransformGroup transformRepere = addRepere(transformPosition);
			// Crées le socle
			addSocle(contentBranchGroup);

			// Starts over the grid column xSize - 1, row 0, 400 units above the scaled height
			// there, facing 3.14159. Example: 101 columns at scale 10 give x = 1000, and a height
			// of 50 with zScale 1 gives 450. Travel is limited to plus or minus worldSize.
			addNavigation(contentBranchGroup, transformPosition,
					transformRepere, new Vector3d((landScape.getXSize() - 1) * Variables.gridScaleX,
							landScape.getHeight(landScape.getXSize() - 1, 0)
									* Variables.zScale + 400, 0), 3.14159,
					new Vector2d(-worldSize, worldSize), new Vector2d(
							-worldSize, worldSize));

			// Compile la scène et l'ajoute a l'Univers
			contentBranchGroup.compile();
			universe.addBranchGraph(contentBranchGroup);
			//Panel de controle
			// Cree le panel de controle
			JPanel cp = new JPanel();
			cp.setSize(200, 800);
			cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));

			//Panel de prise de capture
			JPanel photoPanel = new JPanel(new FlowLayout());
			TitledBorder captTitle = BorderFactory.createTitledBorder(ResourceManager
					.get("captTitle"));
			photoPanel.setBorder(captTitle);

			bCaptEcran = new JButton(new ImageIcon("icones/photo.gif"));
			bCaptEcran.addActionListener(this);
			bCaptEcran.setToolTipText(ResourceManager.get("captHelp"));
			bCaptEcran.setSize(40, 40);

			bSeq = new JButton(ResourceManager.get("start"), new ImageIcon(
					"icones/sequence.gif"));
			bSeq.addActionListener(this);
			bSeq.setHorizontalTextPosition(SwingConstants.CENTER);
			bSeq.setVerticalTextPosition(SwingConstants.BOTTOM);
			bSeq.setToolTipText(ResourceManager.get("captSeqHelp"));
			bSeq.setSize(40, 40);

			bFilm = new JButton(ResourceManager.get("start"), new ImageIcon(
					"icones/film.gif"));
			bFilm.addActionListener(this);
			bFilm.setHorizontalTextPosition(SwingConstants.CENTER);
			bFilm.setVerticalTextPosition(SwingConstants.BOTTOM);
			bFilm.setToolTipText(ResourceManager.get("captFilm"));
			bFilm.setSize(40, 40);

			photoPanel.add(bCaptEcran);
			photoPanel.add(bSeq);
			photoPanel.add(bFilm);

			{
				/* JPanels pour l'onglet */
				JPanel pOngletNav = new JPanel();
				pOngletNav.setLayout(new BoxLayout(pOngletNav,
						BoxLayout.Y_AXIS));

				JPanel pPos = new JPanel();
				pPos.setLayout(new BoxLayout(pPos, BoxLayout.Y_AXIS));
				TitledBorder posiTitle = BorderFactory
						.createTitledBorder(ResourceManager.get("posHelp"));

				pPos.setBorder(posiTitle);

				JPanel pCoord = new JPanel(new FlowLayout());
				JLabel jLX = new JLabel("X");
				// Fields start read-only, so the refresh thread fills them from its first tick.
				jTFcoordX = new JTextField(5);
				jTFcoordX.setEditable(false);

				JLabel jLY = new JLabel("Y");
				jTFcoordY = new JTextField(5);
				jTFcoordY.setEditable(false);

				JLabel jLZ = new JLabel("Z");
				jTFcoordZ = new JTextField(5);
				jTFcoordZ.setEditable(false);
				JPanel pBtCoord = new JPanel(new FlowLayout());
				bChPos = new JButton(ResourceManager.get("posChange"));
				bChPos.addActionListener(this);

				pCoord.add(jLX);
				pCoord.add(jTFcoordX);
				pCoord.add(jLY);
				pCoord.add(jTFcoordY);
				pCoord.add(jLZ);
				pCoord.add(jTFcoordZ);

				pBtCoord.add(bChPos);

				pPos.add(pCoord);
				pPos.add(pBtCoord);

				JPanel dPos = new JPanel();
				dPos.setLayout(new BoxLayout(dPos, BoxLayout.Y_AXIS));
				TitledBorder dirTitle = BorderFactory
						.createTitledBorder(ResourceManager.get("dirRot"));
				dPos.setBorder(dirTitle);

				JPanel pAng = new JPanel(new FlowLayout());
				JLabel jLA = new JLabel("A");
				jTFangA = new JTextField(5);
				jTFangA.setEditable(false);

				JLabel jLP = new JLabel("P");
				jTFangP = new JTextField(5);
				jTFangP.setEditable(false);

				JLabel jLR = new JLabel("R");
				jTFangR = new JTextField(5);
				jTFangR.setEditable(false);
				JPanel pBtDir = new JPanel(new FlowLayout());
				bChDir = new JButton(ResourceManager.get("rotChange"));
				bChDir.addActionListener(this);

				pAng.add(jLA);
				pAng.add(jTFangA);
				pAng.add(jLP);
				pAng.add(jTFangP);
				pAng.add(jLR);
				pAng.add(jTFangR);

				pBtDir.add(bChDir);

				dPos.add(pAng);
				dPos.add(pBtDir);

				JPanel pAction = new JPanel();
				// Twelve buttons fill the 4 x 3 grid row by row in add order: stop, up, horizon;
				// left roll, forward, right roll; left, back, right; recentre, down, rotation.
				pAction.setLayout(new GridLayout(4, 3));
				TitledBorder navTitle = BorderFactory.createTitledBorder(ResourceManager
						.get("nav"));
				pAction.setBorder(navTitle);

				bStop = new JButton(new ImageIcon("icones/stop.gif"));
				bStop.addActionListener(this);
				bStop.setToolTipText(ResourceManager.get("stopHelp"));
				bStop.setSize(40, 40);

				bHaut = new JButton(new ImageIcon("icones/haut.gif"));
				bHaut.addActionListener(this);
				bHaut.setToolTipText(ResourceManager.get("upHelp"));
				bHaut.setSize(40, 40);

				bHor = new JButton(new ImageIcon("icones/horizon.gif"));
				bHor.addActionListener(this);
				bHor.setToolTipText(ResourceManager.get("horHelp"));
				bHor.setSize(40, 40);

				bRG = new JButton(new ImageIcon("icones/quarttourgauche.gif"));
				bRG.addActionListener(this);
				bRG.setToolTipText(ResourceManager.get("leftRollHelp"));
				bRG.setSize(40, 40);

				bAvant = new JButton(new ImageIcon("icones/avant.gif"));
				bAvant.addActionListener(this);
				bAvant.setToolTipText(ResourceManager.get("forwHelp"));
				bAvant.setSize(40, 40);

				bRD = new JButton(new ImageIcon("icones/quarttourdroite.gif"));
				bRD.addActionListener(this);
				bRD.setToolTipText(ResourceManager.get("RightRollHelp"));
				bRD.setSize(40, 40);

				bGauche = new JButton(new ImageIcon("icones/gauche.gif"));
				bGauche.addActionListener(this);
				bGauche.setToolTipText(ResourceManager.get("leftPas"));
				bGauche.setSize(40, 40);

				bArriere = new JButton(new ImageIcon("icones/arriere.gif"));
				bArriere.addActionListener(this);
				bArriere.setToolTipText(ResourceManager.get("backHelp"));
				bArriere.setSize(40, 40);

				bDroite = new JButton(new ImageIcon("icones/droite.gif"));
				bDroite.addActionListener(this);
				bDroite.setToolTipText(ResourceManager.get("rightPas"));
				bDroite.setSize(40, 40);

				bRec = new JButton(new ImageIcon("icones/recentre.gif"));
				bRec.setToolTipText(ResourceManager.get("centerHelp"));
				bRec.addActionListener(this);
				bRec.setSize(40, 40);

				bBas = new JButton(new ImageIcon("icones/bas.gif"));
				bBas.addActionListener(this);
				bBas.setToolTipText(ResourceManager.get("downHelp"));
				bBas.setSize(40, 40);

				bRot = new JButton(new ImageIcon("icones/rotation.gif"));
				bRot.addActionListener(this);
				bRot.setToolTipText(ResourceManager.get("rotHelp"));
				// Initial command read by actionPerformed: orbiting starts switched off.
				bRot.setActionCommand("Activé");
				bRot.setSize(40, 40);

				pAction.add(bStop);
				pAction.add(bHaut);
				pAction.add(bHor);
				pAction.add(bRG);
				pAction.add(bAvant);
				pAction.add(bRD);
				pAction.add(bGauche);
				pAction.add(bArriere);
				pAction.add(bDroite);
				pAction.add(bRec);
				pAction.add(bBas);
				pAction.add(bRot);

				pAction.setSize(160, 120);
				pOngletNav.add(pPos);
				pOngletNav.add(dPos);
				pOngletNav.add(pAction);
				/* JPanels pour l'onglet */
				JPanel pOngletMNT = new JPanel();
				pOngletMNT.setLayout(new BoxLayout(pOngletMNT, BoxLayout.Y_AXIS));

				JPanel pQuality = new JPanel();
				TitledBorder qualiTitle = BorderFactory
						.createTitledBorder(ResourceManager.get("quality"));
				pQuality.setBorder(qualiTitle);
				// Starts at level 5 and snaps to whole steps, matching the ten cases in
				// stateChanged.
				quality = new JSlider(JSlider.HORIZONTAL, 1, 10, 5);
				quality.addChangeListener(this);
				quality.setMajorTickSpacing(1);
				quality.setMinorTickSpacing(1);
				quality.setPaintTicks(true);
				quality.setPaintLabels(true);
				quality.setSnapToTicks(true);
				quality.setToolTipText(ResourceManager.get("qualHelp"));
				pQuality.add(quality);

				JPanel pRendu = new JPanel();
				TitledBorder renduTitle = BorderFactory
						.createTitledBorder(ResourceManager.get("modeR"));
				pRendu.setBorder(renduTitle);
				JLabel labelMode = new JLabel(ResourceManager.get("TexorFdF"));
				pRendu.add(labelMode);

				bMode = new JButton(new ImageIcon("icones/fildefer.gif"));
				bMode.addActionListener(this);
				bMode.setToolTipText(ResourceManager.get("FdFmod"));
				// Initial command read by actionPerformed to flip between texture and wireframe.
				bMode.setActionCommand("Texture");
				bMode.setSize(40, 40);
				pRendu.add(bMode);

				JPanel pCtrlBC = new JPanel();
				TitledBorder ctrlBCTitle = BorderFactory
						.createTitledBorder(ResourceManager.get("help"));
				pCtrlBC.setBorder(ctrlBCTitle);

				jcbCC = new JCheckBox(ResourceManager.get("cockpit"));
				jcbCC.setMnemonic(KeyEvent.VK_X);
				// Both boxes start checked, matching the cockpit and base being in the scene at
				// start.
				jcbCC.setSelected(true);
				jcbCC.addItemListener(this);
				pCtrlBC.add(jcbCC);

				jcbS = new JCheckBox(ResourceManager.get("base"));
				jcbS.setMnemonic(KeyEvent.VK_S);
				jcbS.setSelected(true);
				jcbS.addItemListener(this);
				pCtrlBC.add(jcbS);
				JPanel fini = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
				titre = new JButton(new ImageIcon("icones/ValvaVia.gif"));
				titre.addActionListener(this);
				fini.add( titre );

				pOngletMNT.add(pQuality);
				pOngletMNT.add(pRendu);
				pOngletMNT.add(pCtrlBC);

				/* JPanels pour l'onglet */
				JPanel pOngletVit = new JPanel();
				pOngletVit.setLayout(new BoxLayout(pOngletVit, BoxLayout.Y_AXIS));
				TitledBorder vitTitle = BorderFactory
						.createTitledBorder(ResourceManager.get("vitTitle"));
				pOngletVit.setBorder(vitTitle);
				//Mouvement
				sliderMove = new JSlider(JSlider.HORIZONTAL, 0, 20, (int)Navigation.MAX_MOVE_SPEED);
				sliderMove.addChangeListener(this);
				sliderMove.setMajorTickSpacing(5);
				sliderMove.setMinorTickSpacing(1);
				sliderMove.setPaintTicks(true);
				sliderMove.setPaintLabels(true);

				TitledBorder movTitle = BorderFactory
				.createTitledBorder(ResourceManager.get("movAATitle"));
				sliderMove.setBorder(movTitle);
				sliderMove.setToolTipText(ResourceManager.get("movAAHelp"));

				pOngletVit.add(sliderMove);
				//Déplacement
				sliderStrafe = new JSlider(JSlider.HORIZONTAL, 0, 20, (int)Navigation.MAX_STRAFE_SPEED);
				sliderStrafe.addChangeListener(this);
				sliderStrafe.setMajorTickSpacing(5);
				sliderStrafe.setMinorTickSpacing(1);
				sliderStrafe.setPaintTicks(true);
				sliderStrafe.setPaintLabels(true);
				
				TitledBorder movStTitle = BorderFactory
				.createTitledBorder(ResourceManager.get("movStTitle"));
				sliderStrafe.setBorder(movStTitle);
				sliderStrafe.setToolTipText(ResourceManager.get("movStHelp"));
				
				pOngletVit.add(sliderStrafe);
				//Roulement
				sliderRoll = new JSlider(JSlider.HORIZONTAL, 0, 20, (int)(Navigation.MAX_ROLL_SPEED*200));
				sliderRoll.addChangeListener(this);
				sliderRoll.setMajorTickSpacing(5);
				sliderRoll.setMinorTickSpacing(1);
				sliderRoll.setPaintTicks(true);
				sliderRoll.setPaintLabels(true);
				
				TitledBorder movRoTitle = BorderFactory
				.createTitledBorder(ResourceManager.get("movRoTitle"));
				sliderRoll.setBorder(movRoTitle);
				sliderRoll.setToolTipText(ResourceManager.get("movRoHelp"));
				
				pOngletVit.add(sliderRoll);
				//Rotation
				sliderRotation = new JSlider(JSlider.HORIZONTAL, 0, 20, (int)(Navigation.MAX_ROTATION_SPEED*200));
				sliderRotation.addChangeListener(this);
				sliderRotation.setMajorTickSpacing(5);
				sliderRotation.setMinorTickSpacing(1);
				sliderRotation.setPaintTicks(true);
				sliderRotation.setPaintLabels(true);
				
				TitledBorder movRotTitle = BorderFactory
				.createTitledBorder(ResourceManager.get("movRotTitle"));
				sliderRotation.setBorder(movRotTitle);
				sliderRotation.setToolTipText(ResourceManager.get("movRotHelp"));
				
				pOngletVit.add(sliderRotation);
				
				// Ajout des onglets au panel de controle
				JTabbedPane panelOngle = new JTabbedPane();
				// Tabs are added in this order: navigation, MNT settings, then speeds.
				panelOngle.addTab(ResourceManager.get("nav"), null, pOngletNav, ResourceManager.get("navHelp"));
				panelOngle.setSelectedIndex(0);
				panelOngle.addTab(ResourceManager.get("mnt"), null, pOngletMNT, ResourceManager.get("mntG"));
				panelOngle.addTab(ResourceManager.get("tabVitTitle"), null, pOngletVit, ResourceManager.get("tabVitHelp"));

				cp.add( fini );
				cp.add(photoPanel);
				cp.add(panelOngle);

				// Ajout du panel de controle sur la droite de l 'applet
				c.add("East", cp);
			}
			// Sets the applet size to 800 x 600.
			setSize(800, 600);
			// Lance le "Thread" permettant d'actualiser la position et les angles
			reactualisateur = new Reactualisateur(this, jTFcoordX, jTFcoordY,
					jTFcoordZ, jTFangA, jTFangP, jTFangR);
			reactualisateur.start();
			// Recherche le numéro de la prochaine sauvegarde
			File f = new File("./capture/");
			if (f == null)
				System.err.println("Le répertoire ./capture/ n'a pas été trouvé");
			else {
				// list returns null when ./capture is not a readable directory. The resulting
				// NullPointerException is caught and the counter keeps its value.
				try {
					String s[] = f.list();
					for (int i = 0; i < s.length; i++) {
						// Only gif or jpg names without '$' and with at least four characters
						// before the first dot are considered.
						if (	s[i].indexOf( '$' ) == -1 &&
								(s[i].endsWith(".gif") || s[i].endsWith(".jpg")) && s[i].indexOf('.') >= 4) {
							// Keeps the text between the fourth character and the first dot, so
							// "capt042.jpg" gives 42. Names that do not parse, or shorter than the
							// prefix, are ignored.
							String s_ = s[i].substring(0, s[i].indexOf('.'))
									.substring(4);
							try {
								int capt_ = Integer.parseInt(s_);
								// Keeps the largest number found. With capt005 and capt012
								// present, the next automatic capture is capt013.
								if (capt_ > capture)
									capture = capt_;
							} catch (NumberFormatException nfe) {
							}
						}
					}

				} catch (NullPointerException npe) {
				}
			}
		}
	}
}
