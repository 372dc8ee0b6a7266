/*
 * Shows a settings dialog for a 3D terrain view and copies the user's choices into the static
 * fields of Variables. The constructor fills every control from Variables, lays the panels out in
 * a column, centres the dialog and shows it. Radio buttons only toggle whether the matching text
 * fields are editable. On OK, actionPerformed reads that editable state back as the record of
 * which option was picked, checks the chosen files and parses the numbers. The outcome is reported
 * through the public flags continu and termine. Save writes the raw field texts through
 * Variables.setVariable instead.
 */
package valvaVia.visu3d;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import valvaVia.DocumentKarto;
import valvaVia.ExampleFileFilter;
import valvaVia.GestionnaireMntFormat;
import valvaVia.MNT;
import valvaVia.ResourceManager;

/**
 * Registers itself as the item listener for every radio button and as the action listener for
 * every button, so both handlers tell controls apart by identity against the fields below.
 */
public class DialogVisu3DValvaVia extends JDialog implements ItemListener, ActionListener {

    /**
     * Texture source codes. They are compared with Variables.texture to preselect a button,
     * assigned back to it on OK, and saved as their decimal string on Save.
     */
    public static final int NO_TEX = 0,
                            TEX_COURANTE = 1,
                            TEX_CALIBREE = 2,
                            TEX_FICHIER = 3;

    private Visu3DValvaVia visu3D;
    /**
     * Four ButtonGroups make each block of buttons mutually exclusive. rbCourant is created only
     * when a terrain is passed in, and rbTexCourante only when a document is passed in; otherwise
     * each stays null.
     */
    private JRadioButton rbCourant,
                         rbFichierMNT,
                         rbNoTex,
                         rbTexCourante = null,
                         rbCalibree,
                         rbFichierTexture,
                         rbNoTexBackground,
                         rbFichierBackground,
                         rbParam1,
                         rbParam2;

    /**
     * A text field's editable flag is the dialog's working record of the current radio choice. The
     * OK and Save handlers read isEditable() rather than the buttons for the terrain source,
     * background and parameter mode, so the two must be kept in step.
     */
    private JTextField nomFichierMNT,
                       nomFichierTexture,
                       nomFichierTextureCalibree,
                       nomFichierBackground,
                       valGSX,
                       valGSY,
                       valZS,
                       valZC,
                       valLD,
                       valLL;

    private JPanel panelMNT,
                   panelTextureMNT,
                   panelTextureBackground,
                   panelParametre;

    private JButton choixFichierMNT,
                    choixFichierTexture,
                    choixFichierTextureCalibree,
                    choixFichierBackground,
                    bOK,
                    bAN,
                    bSA;

    /**
     * Each chooser starts in the working directory. fcImage is shared by the texture and
     * background pickers, so both open wherever the last image was picked.
     */
    private JFileChooser fcMNT = new JFileChooser("."),
                         fcImage = new JFileChooser("."),
                         fcKarto = new JFileChooser(".");

    /**
     * Result flags. continu becomes true only after an OK press whose numeric fields all parsed,
     * and nothing here resets it to false. termine becomes true on Cancel or when the window is
     * closed. Nothing in this class hides or disposes the dialog.
     */
    public boolean continu = false;
    public boolean termine = false;

    private MNT land = null;
    private DocumentKarto docKarto = null;

    /**
     * The constructor ends by making the dialog visible. Because the superclass constructor used
     * here creates a modeless dialog, it returns while the dialog is still open.
     */
    public DialogVisu3DValvaVia(Visu3DValvaVia visu3D, MNT land, DocumentKarto docKarto) {
        super(((JFrame)null), ResourceManager.get("titleVisu"));

        this.visu3D = visu3D;
        this.land = land;
        this.docKarto = docKarto;
        fcMNT.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fcImage.setFileSelectionMode(JFileChooser.FILES_ONLY);
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("jpg");
        filter.addExtension("gif");
        filter.setDescription(ResourceManager.get("images"));
        fcImage.addChoosableFileFilter(filter);

        GestionnaireMntFormat.initFilter(fcMNT, 2);

        filter = new ExampleFileFilter();
        filter.addExtension("karto");
        filter.setDescription(ResourceManager.get("kartoDoc"));
        fcKarto.addChoosableFileFilter(filter);
        Container c = getContentPane();
        c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));

        panelMNT = new JPanel();
        panelMNT.setLayout(new GridLayout(3,1));
        TitledBorder bl = BorderFactory.createTitledBorder(ResourceManager.get("mnt"));
        panelMNT.setBorder(bl);

        // With no terrain passed in there is no "current" option. The file button is then forced
        // on and the path field is always editable, whatever Variables.mntCourant holds.
        if (land != null) {
            rbCourant = new JRadioButton(ResourceManager.get("curr"), Variables.mntCourant);
            rbCourant.addItemListener(this);
            panelMNT.add(rbCourant);
            rbFichierMNT = new JRadioButton(ResourceManager.get("file"), !(Variables.mntCourant));
        } else
            rbFichierMNT = new JRadioButton(ResourceManager.get("file"), true);

        rbFichierMNT.addItemListener(this);
        panelMNT.add(rbFichierMNT);

        ButtonGroup g1 = new ButtonGroup();
        if (land != null)
            g1.add(rbCourant);
        g1.add(rbFichierMNT);


        JPanel pMNT = new JPanel();
        pMNT.setLayout(new FlowLayout());
        JPanel tabPan = new JPanel();
        tabPan.setPreferredSize(new Dimension(20, 10));
        nomFichierMNT = new JTextField(20);
        // The stored URL keeps the "file:/" prefix written by the chooser below; the OK check
        // strips exactly those six characters.
        nomFichierMNT.setText(Variables.mntURL);
        if (land != null)
            nomFichierMNT.setEditable(!(Variables.mntCourant));
        else
            nomFichierMNT.setEditable(true);

        choixFichierMNT = new JButton("...");
        choixFichierMNT.addActionListener(this);
        pMNT.add(tabPan);
        pMNT.add(nomFichierMNT);
        pMNT.add(choixFichierMNT);
        panelMNT.add(pMNT);

        panelTextureMNT = new JPanel();
        panelTextureMNT.setLayout(new GridLayout(6,1));
        TitledBorder tb = BorderFactory.createTitledBorder(ResourceManager.get("texMNT"));
        panelTextureMNT.setBorder(tb);

        // Each texture button is preselected by comparing Variables.texture with its code. A value
        // that matches no created button leaves the whole group unselected. For example,
        // TEX_COURANTE with no document leaves both texture fields read-only.
        rbNoTex = new JRadioButton(ResourceManager.get("notTex"), (Variables.texture == NO_TEX));
        rbNoTex.addItemListener(this);
        panelTextureMNT.add(rbNoTex);

        // The "current texture" option exists only when a document is supplied, so the grid can
        // have five rows in use instead of six.
        if (docKarto != null) {
            rbTexCourante = new JRadioButton(ResourceManager.get("curre"), (Variables.texture == TEX_COURANTE));
            rbTexCourante.addItemListener(this);
            panelTextureMNT.add(rbTexCourante);
        }

        rbCalibree = new JRadioButton(ResourceManager.get("calib2"), (Variables.texture == TEX_CALIBREE));
        rbCalibree.addItemListener(this);
        panelTextureMNT.add(rbCalibree);

        JPanel pTC = new JPanel();
        pTC.setLayout(new FlowLayout());
        nomFichierTextureCalibree = new JTextField(20);
        nomFichierTextureCalibree.setText(Variables.textureCalibreeURL);
        // Only the field belonging to the selected texture option starts editable; the same rule
        // is reapplied in itemStateChanged.
        nomFichierTextureCalibree.setEditable((Variables.texture == TEX_CALIBREE));

        choixFichierTextureCalibree = new JButton("...");
        choixFichierTextureCalibree.addActionListener(this);
        pTC.add(tabPan);
        pTC.add(nomFichierTextureCalibree);
        pTC.add(choixFichierTextureCalibree);
        panelTextureMNT.add(pTC);

        rbFichierTexture = new JRadioButton(ResourceManager.get("file"), (Variables.texture == TEX_FICHIER));
        rbFichierTexture.addItemListener(this);
        panelTextureMNT.add(rbFichierTexture);

        ButtonGroup g2 = new ButtonGroup();
        g2.add(rbNoTex);
        if (docKarto != null)
            g2.add(rbTexCourante);
        g2.add(rbCalibree);
        g2.add(rbFichierTexture);

        JPanel p = new JPanel();
        p.setLayout(new FlowLayout());
        nomFichierTexture = new JTextField(20);
        nomFichierTexture.setText(Variables.textureURL);
        nomFichierTexture.setEditable((Variables.texture == TEX_FICHIER));

        choixFichierTexture = new JButton("...");
        choixFichierTexture.addActionListener(this);
        p.add(tabPan);
        p.add(nomFichierTexture);
        p.add(choixFichierTexture);
        panelTextureMNT.add(p);

        panelTextureBackground = new JPanel();
        panelTextureBackground.setLayout(new GridLayout(3,1));
        tb = BorderFactory.createTitledBorder(ResourceManager.get("backTex"));
        panelTextureBackground.setBorder(tb);

        // The background choice is a boolean, and its two buttons start as exact opposites of
        // Variables.background.
        rbNoTexBackground = new JRadioButton(ResourceManager.get("notTex"), !Variables.background);
        rbNoTexBackground.addItemListener(this);
        panelTextureBackground.add(rbNoTexBackground);

        rbFichierBackground = new JRadioButton(ResourceManager.get("file"), Variables.background);
        rbFichierBackground.addItemListener(this);
        panelTextureBackground.add(rbFichierBackground);

        ButtonGroup g3 = new ButtonGroup();
        g3.add(rbNoTexBackground);
        g3.add(rbFichierBackground);

        JPanel p2 = new JPanel();
        p2.setLayout(new FlowLayout());
        nomFichierBackground = new JTextField(20);
        nomFichierBackground.setText(Variables.backgroundURL);
        nomFichierBackground.setEditable(Variables.background);

        choixFichierBackground = new JButton("...");
        choixFichierBackground.addActionListener(this);
        p2.add(tabPan);
        p2.add(nomFichierBackground);
        p2.add(choixFichierBackground);
        panelTextureBackground.add(p2);


        panelParametre = new JPanel();
        panelParametre.setLayout(new BoxLayout(panelParametre, BoxLayout.Y_AXIS));
        tb = BorderFactory.createTitledBorder(ResourceManager.get("param"));
        panelParametre.setBorder(tb);

        JPanel panelP = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // Automatic mode locks all six numeric fields, and manual mode unlocks them. Each field's
        // initial editable state below repeats !Variables.paramAuto.
        rbParam1 = new JRadioButton(ResourceManager.get("autoCons"), Variables.paramAuto);
        rbParam1.addItemListener(this);
        panelP.add(rbParam1);
        panelParametre.add(panelP);


        JPanel panelP2 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        rbParam2 = new JRadioButton(ResourceManager.get("manualNotCons"), !Variables.paramAuto);
        rbParam2.addItemListener(this);
        panelP2.add(rbParam2);
        panelParametre.add(panelP2);

        ButtonGroup g4 = new ButtonGroup();
        g4.add(rbParam1);
        g4.add(rbParam2);

        JPanel panelGrid = new JPanel();
        panelGrid.setLayout(new GridLayout(3,2));

        JPanel panelP3 = new JPanel();
        panelP3.setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel lGSX = new JLabel("gridScaleX");
        lGSX.setToolTipText(ResourceManager.get("gridScaleXHelp"));
        valGSX = new JTextField(5);
        // Fields show the current numbers as Java number strings, for example "1.0", and OK parses
        // them back with Float.parseFloat or Integer.parseInt.
        valGSX.setText(Float.toString(Variables.gridScaleX));
        valGSX.setEditable(!Variables.paramAuto);
        panelP3.add(lGSX);
        panelP3.add(valGSX);


        JPanel panelP4 = new JPanel();
        panelP4.setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel lGSY = new JLabel("gridScaleY");
        lGSY.setToolTipText(ResourceManager.get("gridScaleYHelp"));
        valGSY = new JTextField(5);
        valGSY.setText(Float.toString(Variables.gridScaleY));
        valGSY.setEditable(!Variables.paramAuto);
        panelP4.add(lGSY);
        panelP4.add(valGSY);


        JPanel panelP5 = new JPanel();
        panelP5.setLayout(new FlowLayout(FlowLayout.LEFT));
        // Trailing spaces in the label texts pad the shorter names so the text fields roughly line
        // up across rows.
        JLabel lZS = new JLabel("zScale        ");
        lZS.setToolTipText(ResourceManager.get("zScaleHelp"));
        valZS = new JTextField(5);
        valZS.setText(Double.toString(Variables.zScale));
        valZS.setEditable(!Variables.paramAuto);
        panelP5.add(lZS);
        panelP5.add(valZS);


        JPanel panelP6 = new JPanel();
        panelP6.setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel lLD = new JLabel("LODDepth ");
        lLD.setToolTipText(ResourceManager.get("LODDepthHelp"));
        valLD = new JTextField(5);
        valLD.setText(Integer.toString(Variables.LODDepth));
        valLD.setEditable(!Variables.paramAuto);
        panelP6.add(lLD);
        panelP6.add(valLD);



        JPanel panelP7 = new JPanel();
        panelP7.setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel lLL = new JLabel("LODLevel ");
        lLL.setToolTipText(ResourceManager.get("LODLevelHelp"));
        valLL = new JTextField(5);
        valLL.setText(Integer.toString(Variables.LODLevel));
        valLL.setEditable(!Variables.paramAuto);
        panelP7.add(lLL);
        panelP7.add(valLL);

        JPanel panelP8 = new JPanel();
        panelP8.setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel lZC = new JLabel("zClip          ");
        lZC.setToolTipText(ResourceManager.get("zClipHelp"));
        valZC = new JTextField(5);
        valZC.setText(Float.toString(Variables.zClip));
        valZC.setEditable(!Variables.paramAuto);
        panelP8.add(lZC);
        panelP8.add(valZC);


        // GridLayout fills row by row, so the left column holds gridScaleX, gridScaleY and zScale,
        // and the right column holds LODDepth, LODLevel and zClip.
        panelGrid.add(panelP3);
        panelGrid.add(panelP6);

        panelGrid.add(panelP4);
        panelGrid.add(panelP7);

        panelGrid.add(panelP5);
        panelGrid.add(panelP8);

        panelParametre.add(panelGrid);

        JPanel buttons = new JPanel();

        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));

        bOK = new JButton(ResourceManager.get("OkKey"));
        bOK.addActionListener(this);
        bAN = new JButton(ResourceManager.get("CancelKey"));
        bAN.addActionListener(this);
        bSA = new JButton(ResourceManager.get("save"));
        bSA.addActionListener(this);
        buttons.add(bOK);
        buttons.add(bAN);
        buttons.add(bSA);

        c.add(panelMNT);
        c.add(panelTextureMNT);
        c.add(panelTextureBackground);
        c.add(panelParametre);
        c.add(buttons);

        // Closing the window counts as cancelling: it sets termine just as the Cancel button does.
        addWindowListener(
                                new WindowAdapter()
                                {
                                    public void windowClosing(WindowEvent e) {termine = true;}
                                }
                            );
        // pack() must run before getSize(), because the size used for centring is the packed size.
        pack();
        setResizable(false);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension sizeFen = getSize();
        // Centres the dialog and clamps it at zero. A 1920-pixel-wide screen and a 500-pixel
        // dialog give x = 710; a dialog wider than the screen gives x = 0 instead of a negative
        // position.
        double x = Math.max((screenSize.getWidth() - sizeFen.getWidth()) / 2, 0);
        double y = Math.max((screenSize.getHeight() - sizeFen.getHeight()) / 2, 0);
        setLocation((int)x, (int)y);
        setVisible(true);
    }

    /**
     * No branch checks getStateChange, so a deselection runs the same code as a selection. The
     * final state is still correct because a ButtonGroup fires the old button's deselection before
     * the new button's selection, so the newly selected button's branch runs last. Comparing
     * against a null rbTexCourante or rbCourant never matches.
     */
    public void itemStateChanged(ItemEvent e) {

        if (e.getSource() == rbCourant) {
            nomFichierMNT.setEditable(false);
        } else if (e.getSource() == rbFichierMNT) {
             nomFichierMNT.setEditable(true);
        } else if (e.getSource() == rbNoTex) {
            nomFichierTexture.setEditable(false);
            nomFichierTextureCalibree.setEditable(false);
        } else if (e.getSource() == rbTexCourante) {
            nomFichierTexture.setEditable(false);
            nomFichierTextureCalibree.setEditable(false);
        } else if (e.getSource() == rbCalibree) {
            nomFichierTexture.setEditable(false);
            nomFichierTextureCalibree.setEditable(true);
        } else if (e.getSource() == rbFichierTexture) {
            nomFichierTexture.setEditable(true);
            nomFichierTextureCalibree.setEditable(false);
        } else if (e.getSource() == rbNoTexBackground) {
            nomFichierBackground.setEditable(false);
        } else if (e.getSource() == rbFichierBackground) {
            nomFichierBackground.setEditable(true);
        } else if (e.getSource() == rbParam1) {
            valGSX.setEditable(false);
            valGSY.setEditable(false);
            valZS.setEditable(false);
            valZC.setEditable(false);
            valLD.setEditable(false);
            valLL.setEditable(false);
        } else if (e.getSource() == rbParam2){
            valGSX.setEditable(true);
            valGSY.setEditable(true);
            valZS.setEditable(true);
            valZC.setEditable(true);
            valLD.setEditable(true);
            valLL.setEditable(true);
        }
    }

    /**
     * Every registered action source is a JButton, which makes the cast safe. The four "..."
     * branches fill in a path only while their field is editable. The OK branch validates and
     * copies to Variables, Cancel sets termine, and Save persists the raw texts.
     */
    public void actionPerformed(ActionEvent e) {
        JButton bPush = (JButton)e.getSource();

        if (bPush == choixFichierMNT) {
        	// Pressing "..." while the matching option is not selected does nothing.
        	if (nomFichierMNT.isEditable()) {
                int rep = fcMNT.showOpenDialog(null);
                String name = null;
                if (rep == JFileChooser.APPROVE_OPTION) {
                    File f = fcMNT.getSelectedFile();

                    // A chosen file that does not exist leaves name null, so the field is not
                    // changed. An unreadable file shows a warning and also leaves the field
                    // unchanged.
                    if (f.exists()) {
                            if (!f.canRead()) {
                                    JOptionPane.showMessageDialog(null,
                                            ResourceManager.get("errorFileRead"),
                                            ResourceManager.get("error"),
                                            JOptionPane.WARNING_MESSAGE);
                                    return;
                            }
                            name = f.getPath();
                    }
                }
                if (name != null) {
                	String namePrime = name.replace('\\','/');
                	nomFichierMNT.setText("file:/"+namePrime);
                }
            }
        } else if (bPush == choixFichierTexture) {
            if (nomFichierTexture.isEditable()) {
                int rep = fcImage.showOpenDialog(null);
                String name = null;
                if (rep == JFileChooser.APPROVE_OPTION) {
                    File f = fcImage.getSelectedFile();

                    if (f.exists()) {
                            if (!f.canRead()) {
                                    JOptionPane.showMessageDialog(null,
                                            ResourceManager.get("errorFileRead"),
                                            ResourceManager.get("error"),
                                            JOptionPane.WARNING_MESSAGE);
                                    return;
                            }
                            name = f.getPath();
                    }
                }

                if (name != null) {
                	String namePrime = name.replace('\\','/');
                	// Prepends "file:" and adds a slash only when the path does not already start
                	// with one, so /home/u/t.jpg becomes file:/home/u/t.jpg. The OK check strips
                	// five characters to get /home/u/t.jpg back.
                	nomFichierTexture.setText("file:"+( (namePrime.charAt(0) == '/') ? "" : "/")+namePrime);
                }
            }
        } else if (bPush == choixFichierTextureCalibree) {
            if (nomFichierTextureCalibree.isEditable()) {
                // The calibrated texture is picked through the document chooser and stored as a
                // plain path with no prefix; the OK check uses the text unchanged.
                int rep = fcKarto.showOpenDialog(null);
                String name = null;
                if (rep == JFileChooser.APPROVE_OPTION) {
                    File f = fcKarto.getSelectedFile();

                    if (f.exists()) {
                            if (!f.canRead()) {
                                    JOptionPane.showMessageDialog(null,
                                            ResourceManager.get("errorFileRead"),
                                            ResourceManager.get("error"),
                                            JOptionPane.WARNING_MESSAGE);
                                    return;
                            }
                            name = f.getPath();
                    }
                }

                if (name != null) {
                    String namePrime = name.replace('\\','/');
                    nomFichierTextureCalibree.setText(namePrime);
                  }
            }
        } else if (bPush == choixFichierBackground) {
            if (nomFichierBackground.isEditable()) {
                // Uses the same image chooser and the same "file:" prefix rule as the terrain
                // texture, so the OK check again strips five characters.
                int rep = fcImage.showOpenDialog(null);
                String name = null;
                if (rep == JFileChooser.APPROVE_OPTION) {
                    File f = fcImage.getSelectedFile();

                    if (f.exists()) {
                        if (!f.canRead()) {
                            JOptionPane.showMessageDialog(null,
                                    ResourceManager.get("errorFileRead"),
                                    ResourceManager.get("error"),
                                    JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        name = f.getPath();
                    }
                }

                if (name != null) {
                    String namePrime = name.replace('\\','/');
                    nomFichierBackground.setText("file:"+( (namePrime.charAt(0) == '/') ? "" : "/")+namePrime);
                      }
            }
        } else if (bPush == bOK) {
            // reussite tracks only numeric parse failures. A file problem returns at once, before
            // any Variables field is written.
            boolean reussite = true;

            // An editable field means its file option is selected, so only the paths that will
            // actually be used are checked.
            if (nomFichierMNT.isEditable()) {
                File f = null;
                try {
                     // substring(6) removes the "file:/" prefix written by the chooser. Text
                     // shorter than six characters makes substring throw, and the catch then
                     // substitutes an empty path instead of letting the exception escape the
                     // handler.
                     f = new File(nomFichierMNT.getText().substring(6));
                } catch(Exception jee) {
                     f = new File("");
                }


                if(!f.exists())
                {
                    JOptionPane.showMessageDialog(null,
                        ResourceManager.get("errorMNTNotExist"),
                        ResourceManager.get("error"),
                        JOptionPane.WARNING_MESSAGE);
                    return;
                }
                else if(!f.canRead())
                {
                    JOptionPane.showMessageDialog(null,
                        ResourceManager.get("errorMNTRead"),
                        ResourceManager.get("error"),
                        JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }

            if (nomFichierTexture.isEditable()) {
                File f = null;
                try {
                     // Strips the five-character "file:" prefix written by the texture chooser. A
                     // hand-typed path without that prefix loses its first five characters here.
                     f = new File(nomFichierTexture.getText().substring(5));
                } catch(Exception jee) {
                     f = new File("");
                }

                if(!f.exists())
                {
                    JOptionPane.showMessageDialog(null,
                        ResourceManager.get("errorMNTTexNotExist"),
                        ResourceManager.get("error"),
                        JOptionPane.WARNING_MESSAGE);
                    return;
                }
                else if(!f.canRead())
                {
                    JOptionPane.showMessageDialog(null,
                        ResourceManager.get("errorMNTTexRead"),
                        ResourceManager.get("error"),
                        JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }

            if (nomFichierTextureCalibree.isEditable()) {
                File f = null;
                try {
                     // The calibrated path carries no prefix, so the whole text is checked as a
                     // file.
                     f = new File(nomFichierTextureCalibree.getText());
                } catch(Exception jee) {
                     f = new File("");
                }

                if(!f.exists())
                {
                    JOptionPane.showMessageDialog(null,
                        ResourceManager.get("errorMNTTexCalNotExist"),
                        ResourceManager.get("error"),
                        JOptionPane.WARNING_MESSAGE);
                    return;
                }
                else if(!f.canRead())
                {
                    JOptionPane.showMessageDialog(null,
                        ResourceManager.get("errorMNTTexCalRead"),
                        ResourceManager.get("error"),
                        JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }

            if (nomFichierBackground.isEditable()) {
                File f = null;
                try {
                     f = new File(nomFichierBackground.getText().substring(5));
                } catch(Exception jee) {
                     f = new File("");
                }

                if(!f.exists())
                {
                    JOptionPane.showMessageDialog(null,
                        ResourceManager.get("errorMNTTexFondNotExist"),
                        ResourceManager.get("error"),
                        JOptionPane.WARNING_MESSAGE);
                    return;
                }
                else if(!f.canRead())
                {
                    JOptionPane.showMessageDialog(null,
                        ResourceManager.get("errorMNTTexFondRead"),
                        ResourceManager.get("error"),
                        JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }

            // A bad number shows an error and clears reussite but does not return. The remaining
            // fields are still parsed, and every value that did parse is stored, so a partly
            // failed OK still changes Variables.
            try {
                Variables.gridScaleX = Float.parseFloat(valGSX.getText());
            } catch(NumberFormatException nfe)
            {
                JOptionPane.showMessageDialog(null,
                    ResourceManager.get("gridScaleXinc"),
                    ResourceManager.get("error"),
                    JOptionPane.ERROR_MESSAGE);
                reussite = false;
            }

            try {
                Variables.gridScaleY = Float.parseFloat(valGSY.getText());
            } catch(NumberFormatException nfe)
            {
                JOptionPane.showMessageDialog(null,
                    ResourceManager.get("gridScaleYinc"),
                    ResourceManager.get("error"),
                    JOptionPane.ERROR_MESSAGE);
                reussite = false;
            }

            try {
                Variables.zScale = Float.parseFloat(valZS.getText());
            } catch(NumberFormatException nfe)
            {
                JOptionPane.showMessageDialog(null,
                    ResourceManager.get("zScaleinc"),
                    ResourceManager.get("error"),
                    JOptionPane.ERROR_MESSAGE);
                reussite = false;
            }

            try {
                Variables.zClip = Float.parseFloat(valZC.getText());
            } catch(NumberFormatException nfe)
            {
                JOptionPane.showMessageDialog(null,
                    ResourceManager.get("zClipinc"),
                    ResourceManager.get("error"),
                    JOptionPane.ERROR_MESSAGE);
                reussite = false;
            }

            // All four path texts are copied whether or not their option is selected, and whether
            // or not the numbers parsed.
            Variables.mntURL = nomFichierMNT.getText();
            Variables.textureURL = nomFichierTexture.getText();
            Variables.textureCalibreeURL = nomFichierTextureCalibree.getText();
            Variables.backgroundURL = nomFichierBackground.getText();

            try {
                Variables.LODDepth = Integer.parseInt(valLD.getText());
            } catch(NumberFormatException nfe)
            {
                JOptionPane.showMessageDialog(null,
                    ResourceManager.get("LODDepthinc"),
                    ResourceManager.get("error"),
                    JOptionPane.ERROR_MESSAGE);
                reussite = false;
            }

            try {
                Variables.LODLevel = Integer.parseInt(valLL.getText());
            } catch(NumberFormatException nfe)
            {
                JOptionPane.showMessageDialog(null,
                    ResourceManager.get("LODLevelinc"),
                    ResourceManager.get("error"),
                    JOptionPane.ERROR_MESSAGE);
                reussite = false;
            }

            // The terrain source is read from the field's editable state: a locked path field
            // means the current terrain was chosen.
            Variables.mntCourant = !nomFichierMNT.isEditable();

            // If no texture button is selected, for example when the stored choice was
            // TEX_COURANTE but no document was supplied, none of these branches runs and
            // Variables.texture keeps its previous value.
            if(rbNoTex.isSelected())
                Variables.texture = NO_TEX;
            else if ((rbTexCourante != null) && (rbTexCourante.isSelected()))
                Variables.texture = TEX_COURANTE;
            else if(rbCalibree.isSelected())
                Variables.texture = TEX_CALIBREE;
            else if (rbFichierTexture.isSelected())
                Variables.texture = TEX_FICHIER;

            Variables.background = nomFichierBackground.isEditable();
            // valGSX stands for all six numeric fields; it is locked exactly when automatic mode
            // is chosen.
            Variables.paramAuto = !valGSX.isEditable();
            // Only a fully successful OK sets continu. After a failure the dialog stays open for
            // corrections, with any values that did parse already stored.
            if(reussite == true) continu = true;
        } else if (bPush == bAN)
        {
                // Cancel only raises the flag; values already copied by an earlier OK press stay
                // in Variables.
                termine = true;
        }
        else if (bPush == bSA) {
        	// Saves the raw field texts under their setting names without parsing them or checking
        	// the files, so text that OK would reject can still be saved. Save sets neither result
        	// flag.
        	Variables.setVariable("gridScaleX", valGSX.getText());
            Variables.setVariable("gridScaleY", valGSY.getText());
            Variables.setVariable("zScale", valZS.getText());
            Variables.setVariable("zClip", valZC.getText());
            Variables.setVariable("mntURL", nomFichierMNT.getText());
            Variables.setVariable("textureURL", nomFichierTexture.getText());
            Variables.setVariable("textureCalibreeURL", nomFichierTextureCalibree.getText());
            Variables.setVariable("backgroundURL", nomFichierBackground.getText());

            Variables.setVariable("LODDepth", valLD.getText());
            Variables.setVariable("LODLevel", valLL.getText());
            Variables.setVariable("mntCourant", Boolean.toString(!nomFichierMNT.isEditable()));

            // Uses the same cascade as OK, so when no texture button is selected no "texture"
            // entry is written.
            if(rbNoTex.isSelected())
               Variables.setVariable("texture", Integer.toString(NO_TEX));
            else if ((rbTexCourante != null) && (rbTexCourante.isSelected()))
            {
                Variables.setVariable("texture", Integer.toString(TEX_COURANTE));

            }
            else if(rbCalibree.isSelected())
                Variables.setVariable("texture", Integer.toString(TEX_CALIBREE));

            else if (rbFichierTexture.isSelected())
               Variables.setVariable("texture", Integer.toString(TEX_FICHIER));

            Variables.setVariable("background", Boolean.toString(nomFichierBackground.isEditable()));
            // Stores the mode as the string "true" or "false", derived from valGSX's editable
            // state as on OK.
            Variables.setVariable("paramAuto", Boolean.toString(!valGSX.isEditable()));

        }
    }
}
