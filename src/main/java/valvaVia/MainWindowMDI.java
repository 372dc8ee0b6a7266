/*
 * Builds the application's main window, which hosts each opened document as an internal frame on a
 * scrollable desktop and keeps listeners informed of the selected document. Each document sits in
 * a JScrollPane that is the first child of its frame's content pane. Maximizing does not use
 * Swing's own maximized layout: the frame's scroll pane is moved out of the frame into mainPanel
 * in place of the desktop, and minimize/restore/close buttons appear beside the menu bar.
 * maximizedFrame and maximizedComponent hold that state, and restaurer, iconify and closeFrame
 * undo it. MyDesktopManager sends every frame change back to the window and refreshes the
 * desktop's scroll extent.
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultDesktopManager;
import javax.swing.DesktopManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

class MainWindowMDI extends JFrame implements WindowListener, ActionListener, DocumentKartoContainer, DocumentMNTContainer {

    JDesktopPane jDesktopPane;
    /**
     * Scrolling wrapper around jDesktopPane. It fills the centre of mainPanel whenever no frame is
     * maximized.
     */
    JScrollDesktopPane scrollpane;
    JPanel mainPanel;
    JPanel menuPanel;
    /**
     * Holds the reduce, restore and close buttons. It is added to menuPanel only while a frame is
     * maximized.
     */
    JPanel menuBouttonPanel;

    /**
     * SelectDocumentListener entries, told in registration order when the current MNT document
     * changes.
     */
    Vector documentMNTListener;
    DocumentMNT currentDocumentMNT;


    ActionToolContextual actionSelectColor;

    JMenuItem menuitemquit;
    JMenuItem tile;
    JMenuItem cascade;
    JMenuBar menubar;
    JMenu[] menu;
    /**
     * The 18 zoom factors offered in the zoom menu, filled by createmenu.
     */
    double[] zoom;

    /**
     * SelectDocumentListener entries, told when the current Karto document changes, including a
     * null document.
     */
    protected Vector documentListener;
    JToolBar contextualToolBar;
    ToolkitKarto toolkit;
    DocumentKarto currentDocumentKarto;
    /**
     * Frame whose scroll pane is shown in mainPanel. maximizeFrame sets it together with
     * maximizedComponent, and restaurer and iconify clear both.
     */
    JInternalFrame maximizedFrame;
    DesktopManager desktopManager;
    /**
     * The JScrollPane taken out of maximizedFrame's content pane. While it is set, that content
     * pane is empty.
     */
    Component maximizedComponent;
    JButton reduire;
    JButton restaurer;
    JButton fermer;

    private Label label;
    String title = "ValvaVia";

    public MainWindowMDI() {
        super("ValvaVia");
        // The listener vectors must exist before createInterface, because building the menu
        // already registers the altitude palette dialog as an MNT listener.
        documentListener = new Vector();
        documentMNTListener = new Vector();
        actionList = new Hashtable();
        createInterface();
        // Sends a null Karto document to every listener registered while the interface was built,
        // so the window starts with no document selected.
        notifyNoDocument();
    }

    /**
     * Measures the title bar as the vertical gap between the frame's top and its content pane. It
     * is read from the laid-out frame, so an iconified frame, which is not on screen, serves too.
     */
    private int getTitleBarHeight(JInternalFrame jif) {
        // The offset includes any top border of the frame as well as its title pane.
        return SwingUtilities.convertPoint(jif.getContentPane(), 0, 0, jif).y;
    }

    //************************** MDI ****************************
    public void addDocument(Component doc, String name) {
        // The frame's content pane gets exactly one child, a JScrollPane around doc. closeFrame,
        // getCurrentDocument, setDocumentName and the desktop manager all read the document back
        // through getComponent(0).
        final JInternalFrame jif = new JInternalFrame(name);
        jif.setResizable(true);
        jif.setMaximizable(true);
        jif.setIconifiable(true);
        jif.setClosable(true);
        jif.setFrameIcon(new ImageIcon("icones/kartoicon.gif"));
        JScrollPane scrollpane = new JScrollPane();
        scrollpane.setViewportView(doc);
        jif.getContentPane().add(scrollpane);
        // Adding the frame to the desktop must come before positioneFrameCascade, which works out
        // the frame's cascade step from its desktop index.
        jDesktopPane.add(jif);
        if (maximizedFrame != null) {
            // A new frame would be hidden behind the maximized view, so the desktop is put back
            // first.
            restaurer();
        }
        // show() brings the frame to the front and tries to select it. The frame then has desktop
        // index 0 and takes the last cascade step.
        jif.show();
        positionneFrameCascade(jif);
    }

    public void addDocument(Component doc) {
        addDocument(doc, "");
    }

    public void addDocument(Document doc) {
        // Document must be a Component for this cast. selected() is then called on the new
        // document directly.
        addDocument((Component) doc);
        doc.selected();
    }

    public void addDocument(Document doc, String name) {
        addDocument((Component) doc, name);
        doc.selected();
    }

    public Rectangle getViewportRect() {
        // The part of the desktop currently visible in the scroll pane. The layout methods size
        // frames from it.
        return scrollpane.getViewport().getViewRect();
    }


    public void closeFrame(JInternalFrame jif) {
        try {
            // An iconified frame is replaced on the desktop by its icon. Deiconifying first makes
            // the frame itself a desktop child, so remove(jif) takes it away.
            jif.setIcon(false);
        } catch (java.beans.PropertyVetoException e) {
        };
        boolean maximised = false;
        if (jif == maximizedFrame) {
            // Returns the scroll pane to the closing frame and brings the desktop back before
            // removal. The next frame is maximized again at the end.
            restaurer();
            maximised = true;
        }
        // Remembered because after remove the desktop may still report the removed frame as
        // selected. That case is treated like having no selection.
        JInternalFrame currentFrame = jDesktopPane.getSelectedFrame();
        jDesktopPane.remove(jif);
        JInternalFrame jifToSelect = jDesktopPane.getSelectedFrame();
        if ((jifToSelect == null || jifToSelect == currentFrame)) {
            JInternalFrame[] allFrames = jDesktopPane.getAllFrames();
            int layer = 0;
            // The last frame has gone, so listeners get a null document and nothing is selected.
            if (allFrames.length <= 0) {
                notifyNoDocument();
                return;
            };
            for (int i = 0; i < allFrames.length; i++) {
                // Index 0 is the frontmost component, so place is largest for the front frame.
                // With frames at indices 0, 1 and 2, places are 2, 1 and 0, and the frame at index
                // 0 is picked.
                int place = allFrames.length-1-jDesktopPane.getIndexOf(allFrames[i]);
                if (place >= layer) {
                    layer = place;
                    jifToSelect = allFrames[i];
                }
            };
            jDesktopPane.setSelectedFrame(jifToSelect);
        };
        // Relies on the frame layout set up by addDocument, with the document as view of the
        // JScrollPane in slot 0.
        Document document = (Document) ((JScrollPane) jifToSelect.getContentPane().getComponent(0)).getViewport().getView();
        document.selected();
        if (maximised) {
            // Keeps the window in maximized mode when a maximized frame is closed, by maximizing
            // its successor.
            maximizeFrame(jifToSelect);
        };
    }

    public void maximizeFrame(JInternalFrame jif) {
        if (maximizedFrame != null) {
            // Switching directly from one maximized frame to another. The previous frame's scroll
            // pane goes back into its content pane and its maximum flag is cleared.
            mainPanel.remove(maximizedComponent);
            maximizedFrame.getContentPane().add(maximizedComponent);
            try {
                maximizedFrame.setMaximum(false);
            } catch (java.beans.PropertyVetoException e) {
            }
            ;
        } else {
            // First maximization, so the desktop scroll pane leaves mainPanel to make room.
            mainPanel.remove(scrollpane);
        };
        maximizedFrame = jif;
        maximizedComponent = jif.getContentPane().getComponent(0);
        // The component is taken out of the frame, so the frame's content pane stays empty until
        // restaurer or iconify puts it back.
        maximizedFrame.getContentPane().remove(maximizedComponent);
        mainPanel.add(maximizedComponent, "Center");
        menuPanel.add(menuBouttonPanel);
        // A frame added without a name keeps the plain window title.
        if (maximizedFrame.getTitle() != null && !maximizedFrame.getTitle().equals("")) {
            setTitle(title + " (" + maximizedFrame.getTitle() + ")");
        };
        // The component tree has changed, so validate lays out again before the repaint.
        validate();
        repaint();
    }

    public void restaurer() {
        // Can also run when nothing is maximized. It then only puts the desktop scroll pane back
        // in place, removes the buttons and resets the title, which addDocument, cascade and tile
        // rely on.
        if (maximizedComponent != null) {
            mainPanel.remove(maximizedComponent);
            maximizedFrame.getContentPane().add(maximizedComponent);
            maximizedComponent = null;
            try {
                // Done after the component is back in the frame, so the frame is restored with its
                // content.
                maximizedFrame.setMaximum(false);
            } catch (java.beans.PropertyVetoException e) {
            }
            ;
            maximizedFrame = null;
        };
        mainPanel.add(scrollpane, "Center");
        menuPanel.remove(menuBouttonPanel);
        setTitle(title);
        validate();
        repaint();
    };

    public void iconify(JInternalFrame jif) {
        // Undoes the maximized view like restaurer, but without clearing the frame's maximum flag,
        // since the frame is about to become an icon.
        if (jif == maximizedFrame) {
            mainPanel.remove(maximizedComponent);
            maximizedFrame.getContentPane().add(maximizedComponent);
            mainPanel.add(scrollpane, "Center");
            menuPanel.remove(menuBouttonPanel);
            maximizedFrame = null;
            maximizedComponent = null;
        };
        try {
            jif.setIcon(true);
        } catch (java.beans.PropertyVetoException e) {
        };
        setTitle(title);
        validate();
        repaint();
    }

    //Positionnement en cascade selon l'ordre Z de la fenêtre
    private void positionneFrameCascade(JInternalFrame jif) {
        // Worked case: a view of 800 by 600 gives a frame of 600 by 450. With a title bar of 25
        // this gives maxj = (600 - 450) / 25 + 1 = 7 steps. Place 9 wraps to step 2 at (50, 50),
        // so a frame never starts below the view's spare height.
        Rectangle rect = scrollpane.getViewport().getViewRect();
        int width = (int) (0.75 * rect.getWidth());
        int height = (int) (0.75 * rect.getHeight());
        int titleBarHeight = getTitleBarHeight(jif);
        int ecart = titleBarHeight;
        int maxj = ((int) rect.getHeight() - height) / ecart + 1;
        // place is 0 for the backmost frame and rises toward the front, so the newest frame, shown
        // in front, cascades furthest.
        int place = jDesktopPane.getAllFrames().length-1-jDesktopPane.getIndexOf(jif);
        // Keeps a frame at least one title bar high and wide when the view is tiny.
        width = Math.max(width, titleBarHeight);
        height = Math.max(height, titleBarHeight);
        jif.setLocation((place % maxj) * ecart, (place % maxj) * ecart);
        jif.setSize(width, height);
    }

    public void cascade() {
        // Puts any maximized frame back so that every frame is laid out on the desktop.
        restaurer();
        Rectangle rect = scrollpane.getViewport().getViewRect();
        JInternalFrame[] allFrames = jDesktopPane.getAllFrames();
        if (allFrames.length <= 0) {
            return;
        };
        int width = (int) (0.75 * rect.getWidth());
        int height = (int) (0.75 * rect.getHeight());
        // The first frame's title bar height sets the step for every frame.
        int ecart = getTitleBarHeight(allFrames[0]);
        int maxj = ((int) rect.getHeight() - height) / ecart + 1;
        int number = allFrames.length;
        for (int i = 0; i < allFrames.length; i++) {
            // Frames are stepped by Z order, not array order, so the front frame ends furthest
            // down and right and no frame covers another's title bar within one wrap.
            int znumber = number-1-jDesktopPane.getIndexOf(allFrames[i]); //Z-ordre
            width = Math.max(width, ecart);
            height = Math.max(height, ecart);
            allFrames[i].setLocation((znumber % maxj) * ecart, (znumber % maxj) * ecart);
            allFrames[i].setSize(width, height);
        };
        // Frame bounds changed, so the scrollable desktop area is recomputed.
        scrollpane.updateScroll();
    };

    public void tile() {
        restaurer();
        Rectangle rect = scrollpane.getViewport().getViewRect();
        JInternalFrame[] allFrames = jDesktopPane.getAllFrames();
        if (allFrames.length <= 0) {
            return;
        };
        // Rows = floor(sqrt(n - 1)) + 1 and columns = (n - 1) / rows + 1. For 5 frames that is 3
        // rows of 2 cells with one left empty. For 4 frames it is 2 by 2, and for 1 frame it is 1
        // by 1.
        int maxj = (int) Math.floor(Math.sqrt(allFrames.length-1)) + 1;
        int maxi = ((allFrames.length-1) / maxj) + 1;
        getTitleBarHeight(allFrames[0]);
        int i;
        int j;
        int n = 0;

        for (j = 0; j < maxj; j++) {
            for (i = 0; i < maxi; i++) {
                if (n < allFrames.length) {
                    // Cells are filled row by row in getAllFrames order. Positions use i * width /
                    // maxi in integer arithmetic, so the last column ends at the view's edge less
                    // any rounding.
                    allFrames[n].setLocation(i * (int) rect.getWidth() / maxi, j * (int) rect.getHeight() / maxj);
                    allFrames[n].setSize((int) rect.getWidth() / maxi, (int) rect.getHeight() / maxj);
                    n++;
                }
            }
        };
        scrollpane.updateScroll();
    }

    public ToolkitKarto getToolkitKarto() {
        return toolkit;
    }

    public Document getCurrentDocument() {
        // While a frame is maximized its scroll pane lives in mainPanel and the frame's content
        // pane is empty, so the document is read from maximizedComponent.
        if (maximizedComponent != null) {
            return (Document) ((JScrollPane) maximizedComponent).getViewport().getView();
        };
        if (jDesktopPane.getSelectedFrame() == null) {
            // No frame is selected, so the result is null.
            return null;
        };
        return (Document) ((JScrollPane) jDesktopPane.getSelectedFrame().getContentPane().getComponent(0)).getViewport().getView();
    }

    public DocumentKarto getCurrentDocumentKarto() {
        // The document last passed to notifySelectDocumentKartoListener. It is null before any
        // selection and after notifyNoDocument.
        return currentDocumentKarto;
    }

    public DocumentKartoContainer nextDocumentKartoContainer() {
        return this;
    }

    public DocumentMNTContainer nextDocumentMNTContainer() {
        return this;
    };

    public void addSelectDocumentMNTListener(SelectDocumentListener sltool) {
        documentMNTListener.add(sltool);
    }

    public void removeSelectDocumentMNTListener(SelectDocumentListener sltool) {
        documentMNTListener.remove(sltool);
    }

    public void notifySelectDocumentMNTListener(DocumentMNT doc) {
        // Stored before notifying, so a listener calling getCurrentDocumentMNT already sees doc.
        currentDocumentMNT = doc;
        for (int i = 0; i < documentMNTListener.size(); i++) {
            ((SelectDocumentListener) documentMNTListener.elementAt(i)).documentSelected(doc);
        }
    };

    public DocumentMNT getCurrentDocumentMNT() {
        return currentDocumentMNT;
    };


    public void actionPerformed(ActionEvent ev) {
        // Sources are compared by identity, one check per control. The reduire, restaurer and
        // fermer buttons are only on screen while a frame is maximized, so they act on
        // maximizedFrame.
        if (ev.getSource() == menuitemquit) {
            this.dispose();
            System.exit(0);
        };
        if (ev.getSource() == cascade) {
            cascade();
        };
        if (ev.getSource() == tile) {
            tile();
        };
        if (ev.getSource() == restaurer) {
            restaurer();
        };
        if (ev.getSource() == reduire) {
            iconify(maximizedFrame);
        };
        if (ev.getSource() == fermer) {
            closeFrame(maximizedFrame);
        }
    }
    //************************** Events selection de kartodocument ****************************

    public void addSelectDocumentKartoListener(SelectDocumentListener stool) {
        documentListener.add(stool);
    }

    public void removeSelectDocumentKartoListener(SelectDocumentListener stool) {
        documentListener.remove(stool);
    }

    public void notifyNoDocument() {
        // Only Karto listeners are told. currentDocumentMNT keeps its last value.
        notifySelectDocumentKartoListener(null);
    }

    public void notifySelectDocumentKartoListener(DocumentKarto doc) {
        currentDocumentKarto = doc;
        for (int i = 0; i < documentListener.size(); i++) {
            ((SelectDocumentListener) documentListener.elementAt(i)).documentSelected(doc);
        }
    }


    //************************** Barre d'outils contextuelles ****************************
    public void setContextualToolbar(JComponent comp) {
        // The bar shows at most one component, and the previous one is always removed. Passing
        // null hides the bar.
        contextualToolBar.removeAll();
        if (comp != null) {
            contextualToolBar.add(comp);
            contextualToolBar.setVisible(true);
        } else {
            contextualToolBar.setVisible(false);
        };
        validate();
        repaint();
    }


    //************************** Compostants spécifiques ****************************
    public void setDocumentName(Document doc, String name) {
        JInternalFrame[] jif = jDesktopPane.getAllFrames();
        for (int i = 0; i < jif.length; i++) {
            // An empty content pane marks the maximized frame, whose document is reached through
            // maximizedComponent. Renaming it also updates the window title suffix, unless the new
            // name is empty.
            if (jif[i].getContentPane().getComponentCount() == 0 && ((JScrollPane) maximizedComponent).getViewport().getView() == doc) {
                jif[i].setTitle(name);
                if (!name.equals("")) {
                    setTitle(title + " (" + name + ")");
                }
            } else if (jif[i].getContentPane().getComponentCount() > 0 && ((JScrollPane) jif[i].getContentPane().getComponent(0)).getViewport().getView() == doc) {
                jif[i].setTitle(name);
            }
        }
    }

    public void windowClosing(WindowEvent ev) {
        // Closing the main window ends the whole program.
        this.dispose();
        System.exit(0);
    }

    public void windowOpened(WindowEvent ev) {
    }

    public void windowClosed(WindowEvent ev) {
    }

    public void windowActivated(WindowEvent ev) {
    }

    public void windowDeactivated(WindowEvent ev) {
    }

    public void windowIconified(WindowEvent ev) {
    }

    public void windowDeiconified(WindowEvent ev) {
    }


    //************************** Action manager ****************************

    Hashtable actionList;


    private JMenuBar createmenu(final ActionToolContextual actionSelectColor, ActionSelectAltitudeMulti actionSelectMulti, final JToggleButton buttonSelectColor) {
        JMenu[] menu;
        JMenuBar menubar;
        // Five menus in this order: file, zoom, options, tools and window.
        menu = new JMenu[5];
        menubar = new JMenuBar();
        // One import action is shared by the open item, the import item and the loading it
        // triggers.
        ActionImportImage actionImportImage = new ActionImportImage(this, this);
        int number = 0;
        menu[number] = new JMenu(ResourceManager.get("file"));
        menu[number].add(new JMenuItem(new ActionOpen(this, this, this, actionImportImage)));
        // Save As is built with the Save action.
        ActionSave actionSave = new ActionSave(this, this);
        menu[number].add(new JMenuItem(new ActionSaveAs(this, this, actionSave)));
        menu[number].add(new JMenuItem(actionSave));
        menu[number].addSeparator();
        menu[number].add(new JMenuItem(actionImportImage));
        menu[number].add(new JMenuItem(new ActionChargerLignes(this, this)));
        menu[number].add(new JMenuItem(new ActionSauvegarde(this, this)));
        menu[number].add(new JMenuItem(new ActionAdaptSize(this)));

        menu[number].addSeparator();
        menuitemquit = new JMenuItem(ResourceManager.get("quit"));
        menuitemquit.addActionListener(this);
        menu[number].add(menuitemquit);
        ////// VIEW
        number++;
        menu[number] = new JMenu(ResourceManager.get("zoom"));
        // Six factors repeated over three decades: 0.1 to 0.75, 1 to 7.5 and 10 to 75, giving 18
        // values.
        zoom = new double[18];
        int n = 0;
        double facteur = 0.1;
        for (int i = 0; i < 3; i++) {
            zoom[n++] = 1 * facteur;
            zoom[n++] = 1.5 * facteur;
            zoom[n++] = 2 * facteur;
            zoom[n++] = 2.5 * facteur;
            zoom[n++] = 5 * facteur;
            zoom[n++] = 7.5 * facteur;
            facteur = facteur * 10;
        }
        // The button group keeps one zoom item checked at a time.
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < zoom.length; i++) {
            ActionZoom actionZoom = new ActionZoom(this, this, zoom[i]);
            JCheckBoxMenuItem2 zoomItem = new JCheckBoxMenuItem2(actionZoom);
            menu[number].add(zoomItem);
            group.add(zoomItem);
        };
        number++;
        menu[number] = new JMenu(ResourceManager.get("options"));

        ActionSetInterpolationType actionSetInterpolationType = new ActionSetInterpolationType(this, this);
        menu[number].add(new JCheckBoxMenuItem2(actionSetInterpolationType));
        menu[number].add(new JMenuItem(new ActionBackgroundColor(this)));
        menu[number].add(new JMenuItem(new ActionLinesColor(this)));

        ////// TOOLS
        number++;
        menu[number] = new JMenu(ResourceManager.get("tools"));
        ActionShowDialog1 actionContour = new ActionShowDialog1(this, this, "Lignes de niveaux...", new ContourDialog(this, this, actionSelectColor, buttonSelectColor));
        menu[number].add(new JMenuItem(actionContour));
        menu[number].add(new JMenuItem(new ActionShowDialog2(this, this, "Calques...", new CalquesDialog(this), "Calques")));
        PaletteAltitudeDialog paletteAltitudeDialog = null;
        JMenuItem ajoutPalette;
        menu[number].add(ajoutPalette = new JMenuItem("Palette d'altitude..."));
        ajoutPalette.addActionListener(new ActionShowDialog2(this, this, "PaletteAltitude...", paletteAltitudeDialog = new PaletteAltitudeDialog(this, true), "Palette d'altitude"));
        // The palette dialog follows the current MNT document through
        // notifySelectDocumentMNTListener.
        addSelectDocumentMNTListener(paletteAltitudeDialog);
        menu[number].add(new JMenuItem(new ActionThinning(this)));
        menu[number].add(new JMenuItem(new ActionCleaning(this)));
        ActionSobel actionSobel = new ActionSobel(this);
        JMenuItem ajoutSobel = new JMenuItem(actionSobel);
        menu[number].add(ajoutSobel);
        ///////// WINDOW
        number++;
        menu[number] = new JMenu("Window");
        cascade = new JMenuItem("Cascade");
        // Cascade and Tile have no action of their own and are dispatched by actionPerformed.
        cascade.addActionListener(this);
        tile = new JMenuItem("Tile");
        tile.addActionListener(this);
        menu[number].add(cascade);
        menu[number].add(tile);
        ///////// TOTAL
        for (int i = 0; i < menu.length; i++) {
            menubar.add(menu[i]);
        }
        return menubar;
    };

    private JPanel createMenuBouttonPanel() {
        menuBouttonPanel = new JPanel();
        GridBagLayout gbl;
        menuBouttonPanel.setLayout(gbl = new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;

        reduire = new MyButton(new ImageIcon("icones/reduire.gif"));
        restaurer = new MyButton(new ImageIcon("icones/restaurer.gif"));
        fermer = new MyButton(new ImageIcon("icones/fermer.gif"));
        JPanel emptyPanel = new JPanel();
        emptyPanel.setPreferredSize(new Dimension(0, 0));
        // The empty panel takes all spare width (weightx 1), pushing the three buttons to the
        // right end of the menu row.
        gbc.weightx = 1;
        gbl.setConstraints(emptyPanel, gbc);
        menuBouttonPanel.add(emptyPanel);
        gbc.weightx = 0;
        gbl.setConstraints(reduire, gbc);
        menuBouttonPanel.add(reduire);
        gbl.setConstraints(restaurer, gbc);
        menuBouttonPanel.add(restaurer);
        // Only the close button gets 2-pixel side gaps.
        gbc.insets = new Insets(0, 2, 0, 2);
        gbl.setConstraints(fermer, gbc);
        menuBouttonPanel.add(fermer);
        reduire.addActionListener(this);
        restaurer.addActionListener(this);
        fermer.addActionListener(this);
        return menuBouttonPanel;
    }

    JToolBar createToolbar(BarreEtat barreEtat, DocumentAction actionSelectColor, ActionSelectAltitudeMulti actionSelectMulti, JToggleButton buttonSelectColor) {
        // The group makes the toolbar tools mutually exclusive, so picking one tool releases the
        // others.
        ButtonGroup2 selectGroup = new ButtonGroup2();
        JToggleButton2 button;
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);

        ActionToolContextual actionSelectCursor = new ActionToolContextual(this, "Select", new ImageIcon("icones/select.gif"), new ToolMoveCalibrationPoint(), new CalibrationDialog(this));
        toolBar.add(button = new JToggleButton2(actionSelectCursor));
        // Text is cleared so the buttons show only their icons.
        button.setText(null);
        selectGroup.add(button);

        ActionToolContextual actionAddPoint = new ActionToolContextual(this, "creer un point de calibration", new ImageIcon("icones/pointcalibration.gif"), new ToolAddCalibrationPoint(), new CalibrationDialog(this));
        toolBar.add(button = new JToggleButton2(actionAddPoint));
        button.setText(null);
        selectGroup.add(button);

        toolBar.addSeparator();

        // The colour selection button joins the group but is not placed on this toolbar. Selecting
        // it still releases the other tools.
        selectGroup.add(buttonSelectColor);

        toolBar.add(button = new JToggleButton2(new ActionBrush(this, toolkit)));
        button.setText(null);
        selectGroup.add(button);
        toolBar.add(button = new JToggleButton2(new ActionLine(this, toolkit)));
        button.setText(null);
        selectGroup.add(button);
        toolBar.add(button = new JToggleButton2(new ActionMultiLine(this, toolkit)));
        button.setText(null);
        selectGroup.add(button);
        toolBar.add(button = new JToggleButton2(new ActionEraser(this, toolkit)));
        button.setText(null);
        selectGroup.add(button);
        toolBar.addSeparator();

        toolBar.add(button = new JToggleButton2(new ActionSelectAltitude(this, toolkit)));
        button.setText(null);
        selectGroup.add(button);
        toolBar.add(button = new JToggleButton2(actionSelectMulti));
        button.setText(null);
        selectGroup.add(button);

        toolBar.setFloatable(true);
        return toolBar;
    };

    private void createInterface() {
        // Set before any component is created, so every widget uses the system look and feel.
        systemLookAndFeel();
        // Zero margin for toggle buttons keeps the icon-only tool buttons compact.
        UIManager.getDefaults().put("ToggleButton.margin", new Insets(0, 0, 0, 0));
        toolkit = new ToolkitKarto();
        maximizedFrame = null;
        addWindowListener(this);
        setIconImage(Toolkit.getDefaultToolkit().getImage("icones/kartoicon.gif"));
        BorderLayout mainLayout = new BorderLayout(0, 0);
        getContentPane().setLayout(mainLayout);
        final JPanel toolBarPanel = new JPanel();
        final JPanel globalPanel = new JPanel();
        globalPanel.setLayout(new BorderLayout(0, 0));
        toolBarPanel.setLayout(new BorderLayout(0, 0));
        // Nesting: the content pane holds toolBarPanel, with the status bar below it. toolBarPanel
        // holds the menu bar row, globalPanel and the contextual bar. globalPanel holds the tool
        // bar above mainPanel, which holds the desktop or the maximized document.
        getContentPane().add(toolBarPanel, "Center");
        toolBarPanel.add(globalPanel, "Center");

        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        globalPanel.add(mainPanel, "Center");

        jDesktopPane = new JDesktopPane();
        scrollpane = new JScrollDesktopPane(jDesktopPane);
        final BarreEtat barreEtat = new BarreEtat(this);

        mainPanel.add(scrollpane, "Center");
        getContentPane().add(barreEtat, "South");
        // Installing the custom manager makes frame moves, resizes, selection and maximization go
        // through MyDesktopManager.
        jDesktopPane.setDesktopManager(desktopManager = new MyDesktopManager(this, scrollpane));

        final ActionSelectAltitudeMulti actionSelectMulti = new ActionSelectAltitudeMulti(this);

        // Created before the menu because the contour dialog in the tools menu uses this action
        // and its button.
        actionSelectColor = new ActionToolContextual(this, "Selection couleur", new ImageIcon("icones/selectcolor.gif"), new ToolSelectColor(), null);
        final JToggleButton2 buttonSelectColor = new JToggleButton2(actionSelectColor);
        JMenuBar menubar = createmenu(actionSelectColor, actionSelectMulti, buttonSelectColor);
        
        menuPanel = new JPanel();

        BorderLayout menuLayout = new BorderLayout(0, 0);
        menuPanel.setLayout(menuLayout);
        menuPanel.add(menubar, "West");
        menubar.setBorder(new EmptyBorder(0, 0, 0, 0));
        menuPanel.add(createMenuBouttonPanel(), "Center");
        JToolBar menuToolBar = new JToolBar(JToolBar.HORIZONTAL);
        menuToolBar.add(menuPanel);
        toolBarPanel.add(menuToolBar, "North");
        toolBarPanel.add(contextualToolBar = new JToolBar(), "South");
        contextualToolBar.setVisible(false);
        final JToolBar toolBar = createToolbar(barreEtat, actionSelectColor, actionSelectMulti, buttonSelectColor);
        globalPanel.add(toolBar, "North");
        // pack runs while the button panel is still in menuPanel, so the packed size allows for
        // it. The panel is removed once nothing is maximized.
        this.pack();
        DropFileManager dragAndDrop = new DropFileManager(jDesktopPane) {

            void fileDropped(File file) {
                // A file dropped on any registered component is loaded as a document with a new
                // import action.
                KartoLoader.load(MainWindowMDI.this, MainWindowMDI.this, file.getAbsolutePath(), new ActionImportImage(MainWindowMDI.this, MainWindowMDI.this));
            }
        };
        dragAndDrop.addComponent(this);
        dragAndDrop.addComponent(menuPanel);
        dragAndDrop.addComponent(menubar);
        dragAndDrop.addComponent(globalPanel);
        dragAndDrop.addComponent(toolBar);
        // Nothing is maximized at start-up, so the maximize buttons are hidden.
        menuPanel.remove(menuBouttonPanel);
        jDesktopPane.setBackground(new Color(70, 75, 80));
    }

    private void systemLookAndFeel() {
        try {
            String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
            UIManager.setLookAndFeel(lookAndFeel);
            SwingUtilities.updateComponentTreeUI(this);
            // Only under the Windows look and feel are the tool bar and scroll pane borders
            // replaced and the tree refreshed again.
            if (lookAndFeel.indexOf("WindowsLookAndFeel") != -1) {
                UIDefaults defaults = UIManager.getDefaults();
                ReliefBorder border = new ReliefBorder(1);
                border.setInsets(new Insets(3, 3, 3, 3));
                defaults.put("ToolBar.border", border);
                defaults.put("ScrollPane.border", new ReliefBorder(2, 2));
                SwingUtilities.updateComponentTreeUI(this);
            }
        } catch (Exception ex) {
            // On any failure the current look and feel is kept and only a message is printed.
            System.out.println("impossible d'activer le look&feel Windows");
        }
    }

    /*********************** desktop manager ****************************/
    static class MyDesktopManager extends DefaultDesktopManager {
        protected MainWindowMDI mainWindow;
        JScrollDesktopPane scrollpane;

        /**
         * Selecting a frame makes its document, or the maximized one, current by calling
         * selected().
         */
        public void activateFrame(JInternalFrame f) {
            super.activateFrame(f);
            Document doc = mainWindow.getCurrentDocument();
            if (doc != null) {
                doc.selected();
            }
            // Every override that can move, resize, show or hide a frame ends with updateScroll,
            // so the desktop's scrollable size follows the frames.
            scrollpane.updateScroll();
        }

        public void beginDraggingFrame(JComponent f) {
            super.beginDraggingFrame(f);
        }

        public void beginResizingFrame(JComponent f, int direction) {
            super.beginResizingFrame(f, direction);
        }

        public void closeFrame(JInternalFrame f) {
            super.closeFrame(f);
            // Called when an internal frame closes. If its document was the current one, or no
            // document is current any more, listeners receive a null document.
            if (mainWindow.getCurrentDocument() == ((JScrollPane) f.getContentPane().getComponent(0)).getViewport().getView() || mainWindow.getCurrentDocument() == null) {
                mainWindow.notifyNoDocument();
            }
            scrollpane.updateScroll();
        }

        public void deactivateFrame(JInternalFrame f) {
            super.deactivateFrame(f);
            scrollpane.updateScroll();
            scrollpane.updateScroll();
        }

        public void deiconifyFrame(JInternalFrame f) {
            super.deiconifyFrame(f);
            scrollpane.updateScroll();
        }

        public void dragFrame(JComponent f, int x, int y) {
            super.dragFrame(f, x, y);
        }

        public void endDraggingFrame(JComponent f) {
            super.endDraggingFrame(f);
            scrollpane.updateScroll();
        }

        public void endResizingFrame(JComponent f) {
            super.endResizingFrame(f);
            scrollpane.updateScroll();
        }

        public void iconifyFrame(JInternalFrame f) {
            super.iconifyFrame(f);
            scrollpane.updateScroll();
        }

        public void maximizeFrame(JInternalFrame f) {
            super.maximizeFrame(f);
            // Swing's own maximize runs first, then the window moves the frame's scroll pane into
            // mainPanel.
            mainWindow.maximizeFrame(f);
            scrollpane.updateScroll();
        }

        public void minimizeFrame(JInternalFrame f) {
            super.minimizeFrame(f);
            scrollpane.updateScroll();
        }

        public void openFrame(JInternalFrame f) {
            super.openFrame(f);
            scrollpane.updateScroll();
        }

        public void resizeFrame(JComponent f, int newX, int newY, int newWidth, int newHeight) {
            super.resizeFrame(f, newX, newY, newWidth, newHeight);
            scrollpane.updateScroll();
        }

        public void setBoundsForFrame(JComponent f, int newX, int newY, int newWidth, int newHeight) {
            super.setBoundsForFrame(f, newX, newY, newWidth, newHeight);
            scrollpane.updateScroll();
        }

        /**
         * The manager keeps the window and its scroll pane to report document selection and
         * refresh the scroll extent.
         */
        MyDesktopManager(MainWindowMDI mainWindow, JScrollDesktopPane scrollpane) {
            this.mainWindow = mainWindow;
            this.scrollpane = scrollpane;
        }
    }

}
