/*
 * Shows a dialog that chooses how holes in the terrain model are filled, either with one colour or
 * with an image file, starting from the values in Variables. The constructor builds the panels,
 * wires every button and both radio buttons to this object, and shows the dialog last. OK checks
 * the typed path in file mode, then hides the dialog with isOk true, and closing the window also
 * sets isOk. The caller then reads choiceIsColor, getCouleurBC and getNomFichier. Save writes the
 * current choices back through Variables.setVariable without closing.
 */
package valvaVia.visu3d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import valvaVia.ExampleFileFilter;
import valvaVia.ResourceManager;

/**
 * Classe qui définit une boite de gestion des trous du MNT. On choisit de les
 * marquer selon une couleur uniforme, ou selon une texture.
 * 
 */
public class BoucheTrouDialog extends JDialog implements ItemListener, ActionListener {
    /**
     * Starts from the stored colour and changes only through the colour chooser.
     */
    private Color couleurBC = Variables.boucheTrouCouleur;

    /**
     * Starts from the stored texture path and changes only when the chooser accepts a readable
     * file or when OK validates the typed path.
     */
    private String nomFichier = Variables.boucheTrouTexture;

    private JRadioButton rbCouleur, rbFichier;

    private JTextField nomFichier1;

    private JButton choixFichier1, ok, sauver, bCouleur;

    /**
     * Set to true by a successful OK or by closing the window, and never reset; volatile so reads
     * from another thread see the change.
     */
    volatile boolean isOk = false;

    private JFileChooser fcImage;

    public BoucheTrouDialog() {
        // No modality is given, so the dialog is modeless and the constructor returns right after
        // showing it.
        super((JFrame) null, ResourceManager.get("titleVisu"));
        // Opens in the current working directory and allows files only.
        fcImage = new JFileChooser(".");
        fcImage.setFileSelectionMode(JFileChooser.FILES_ONLY);
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("jpg");
        filter.addExtension("gif");

        filter.setDescription(ResourceManager.get("images"));
        // The image filter is added beside the chooser's default accept-all filter.
        fcImage.addChoosableFileFilter(filter);
        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        JPanel avert = new JPanel();
        avert.setLayout(new BorderLayout());
        avert.setBorder(BorderFactory.createTitledBorder(ResourceManager.get("warning")));
        JTextArea zoneTexte = new JTextArea(ResourceManager.get("boucheTrou"), 4, 55);
        zoneTexte.setFont(Font.decode("Arial-BOLD-14"));
        zoneTexte.setEditable(false);
        avert.add(zoneTexte, BorderLayout.NORTH);
        // choix numero 1
        JPanel choixBoucheTrou = new JPanel();
        choixBoucheTrou.setLayout(new GridLayout(3, 1));
        choixBoucheTrou.setBorder(BorderFactory.createTitledBorder(ResourceManager.get("titleboucheTrou")));
        JPanel choix1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Both radios start from bTCS, one negated, so exactly one of them is selected initially.
        rbCouleur = new JRadioButton(ResourceManager.get("color"), Variables.bTCS);
        rbCouleur.addItemListener(this);
        choix1.add(rbCouleur);
        bCouleur = new JButton();
        bCouleur.setBackground(couleurBC);
        bCouleur.setPreferredSize(new Dimension(40, 40));

        bCouleur.addActionListener(this);
        choix1.add(bCouleur);
        JPanel choix2 = new JPanel();
        choix2.setLayout(new GridLayout(2, 1));
        rbFichier = new JRadioButton(ResourceManager.get("file"), !Variables.bTCS);
        rbFichier.addItemListener(this);
        choix2.add(rbFichier);
        JPanel choix3 = new JPanel();
        choix3.setLayout(new FlowLayout(FlowLayout.LEFT));
        JPanel blanc = new JPanel();
        blanc.setPreferredSize(new Dimension(20, 10));
        nomFichier1 = new JTextField(20);
        nomFichier1.setText(nomFichier);
        // Editability marks file mode; the "..." button checks it before opening the chooser.
        nomFichier1.setEditable(!Variables.bTCS);
        choixFichier1 = new JButton("...");
        choixFichier1.addActionListener(this);
        choix3.add(blanc);
        choix3.add(nomFichier1);
        choix3.add(choixFichier1);
        choix2.add(choix3);
        // The group makes the two radio buttons mutually exclusive.
        ButtonGroup grp2 = new ButtonGroup();
        grp2.add(rbCouleur);
        grp2.add(rbFichier);
        JPanel controles = new JPanel(new FlowLayout());
        ok = new JButton(ResourceManager.get("OkKey"));
        ok.addActionListener(this);
        controles.add(ok);
        sauver = new JButton(ResourceManager.get("save"));
        sauver.addActionListener(this);
        controles.add(sauver);
        choixBoucheTrou.add(choix1);
        choixBoucheTrou.add(choix2);
        content.add(avert, BorderLayout.NORTH);
        content.add(choixBoucheTrou, BorderLayout.CENTER);
        content.add(controles, BorderLayout.SOUTH);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window counts as done, like OK, but skips the path check, so
                // nomFichier keeps its last accepted value.
                isOk = true;
            }
        });
        setSize(350, 400);
        setResizable(false);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        // Centres on screen; a 1280x1024 screen and this 350x400 dialog give (465, 312), and
        // Math.max keeps the corner at 0 or more on a smaller screen.
        this.setLocation((int) Math.max((screenSize.getWidth() - frameSize.getWidth()) / 2, 0), (int) Math.max(
                (screenSize.getHeight() - frameSize.getHeight()) / 2, 0));
        this.setVisible(true);
    }

    public boolean isGood() {
        return this.isOk;
    }

    public void itemStateChanged(ItemEvent e) {
        // dans tous les cas,il y a un changement

        if (e.getSource() == rbCouleur) {
            // Colour mode locks the path field, which also disables the "..." button.
            nomFichier1.setEditable(false);
        }

        else if (e.getSource() == rbFichier) {
            nomFichier1.setEditable(true);
        }

    }

    /**
     * Reads the radio directly, so it reflects the choice even when the window was closed.
     */
    public boolean choiceIsColor() {
        return this.rbCouleur.isSelected();
    }

    public Color getCouleurBC() {
        return this.couleurBC;
    }

    /**
     * Returns the path last accepted by the chooser or typed and accepted by OK, or the stored
     * default.
     */
    public String getNomFichier() {
        return this.nomFichier;
    }

    public void actionPerformed(ActionEvent e) {

        // Every source registered with this listener is a JButton, so the cast holds.
        JButton bouton = (JButton) e.getSource();
        if (bouton == ok) {

            if (rbFichier.isSelected()) { // on vérifie que l'on peut lire la
                // texture
                File tex = null;
                try {
                    // Any failure while building the File falls back to an empty path, which still
                    // goes through the checks below.
                    tex = new File(this.nomFichier1.getText());
                } catch (Exception exc) {
                    tex = new File("");
                }
                // A missing file shows a warning and returns, so the dialog stays open and isOk is
                // unchanged.
                if (!tex.exists() == true) {
                    JOptionPane.showMessageDialog(null, ResourceManager
                            .get("errorTexNotExist"), ResourceManager.get("error"), JOptionPane.WARNING_MESSAGE);
                    return;
                } else if (!tex.canRead() == true) {
                    JOptionPane.showMessageDialog(null, ResourceManager.get("errorTexRead"),
                            ResourceManager.get("error"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // The typed path, now checked, is the one given to the caller.
                nomFichier = nomFichier1.getText();
            }

            // Colour mode reaches here with no checks at all.
            isOk = true;
            this.setVisible(false);
        }

        else if (bouton == sauver) {// choix de sauver les options de l'éditeur
            // The colour is stored as its packed ARGB int; opaque red gives -65536. The path is
            // saved as typed, without the checks OK applies.
            Variables.setVariable("boucheTrouCouleur", Integer.toString(couleurBC.getRGB()));
            Variables.setVariable("boucheTrouTexture", nomFichier1.getText());

            Variables.setVariable("bTCS", Boolean.toString(rbCouleur.isSelected()));
        }

        else if (bouton == bCouleur) {// choix de la couleur du BC si
            // Couleur
            Color couleur = JColorChooser.showDialog(this, ResourceManager.get("chooseColor"), couleurBC);
            // A cancelled colour chooser returns null, which keeps the previous colour.
            if (couleur != null)
                couleurBC = couleur;
            bCouleur.setBackground(couleurBC);

        }

        else if (bouton == choixFichier1) {// choix du nom du fichier
            // pour la texture
            if (nomFichier1.isEditable()) {// le choix n'est possible qu'en mode
                // fichier
                int returnVal = fcImage.showOpenDialog(null);
                // Cancelling the chooser leaves nomFichier as it was.
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fcImage.getSelectedFile();
                    // teste l'existence du fichier
                    if (file.exists()) {// Si il n'existe pas, on ignore ce
                        // cas, et le nomFichier n'est pas
                        // mis a jour
                        if (file.canRead())
                            nomFichier = file.getPath();
                        else {
                            // An unreadable file warns and returns before the text field is
                            // touched.
                            JOptionPane.showMessageDialog(null, ResourceManager.get("errorFileRead"),
                                    ResourceManager.get("error"), JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    }
                }

                // This runs even after a cancel, so any typed text is replaced by the last
                // accepted path.
                if (nomFichier != null) { // s'il n'y a pas d'erreurs
                    // Backslashes become slashes, so C:\tex\a.jpg becomes C:/tex/a.jpg.
                    nomFichier = nomFichier.replace('\\', '/');
                    nomFichier1.setText(nomFichier);
                }
            }

        }
    }
}
