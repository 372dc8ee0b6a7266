/*
 * Builds and runs the main single-document window of ValvaVia: each window shows at most one
 * document in a scroll pane, and a further document opens in a new window placed over the current
 * one. The constructor assembles the menus, tool bars, side panel and drop targets, then registers
 * the window in a static list shared by all windows. That list and a static counter drive the
 * Windows menu of every window and end the program when the last window closes. Selecting a Karto
 * or MNT document goes through two notify methods that switch the tool bars, side panel, status
 * bar and altitude palette, then forward the document to registered listeners. Menu commands are
 * handled in actionPerformed by comparing the event source with stored menu items.
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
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
import javax.swing.border.TitledBorder;

/**
 * La fenêtre principale de l'application ValvaVia. Cette classe se charge
 * de placer tous les éléments présents à l'écran dans la fenêtre principale,
 * à savoir le menu, les barres d'outils, et les calques en cours de visualisation.
 * Cette classe gère aussi les événements provoqués par la sélection des éléments 
 * du menu.
 */
class MainWindowSDI extends JFrame implements WindowListener, ComponentListener, ActionListener, DocumentKartoContainer, DocumentMNTContainer {

  /**
   * Count of open windows, shared by all instances; each constructor increments it, closing
   * decrements it, and when windowClosing brings it to zero the program exits.
   */
  static int nbWindows = 0;
  /**
   * Every open window in creation order; updateAllWindowsMenu walks it so each window's Windows
   * menu lists the documents of all windows, and an entry's number is its position here plus one.
   */
  static Vector mainWindowSDIlist = new Vector();

  /**
   * Parallel to windowsListMenuItem: entry i is the window that menu item i brings to the front;
   * updateWindowsMenu rebuilds both together, so they always have the same length.
   */
  Vector windowsList = null;
  Vector windowsListMenuItem = null;

  /**
   * Created in the constructor before createInterface, which registers the layer and calibration
   * panels here.
   */
  Vector documentKartoListener = null;
  Vector documentMNTListener = null;

  protected JMenuItem menuitemquit = null;
  
  protected JMenuItem close = null;

  protected ToolkitKarto toolkit = null;

  protected JPanel mainPanel = null;
  protected JPanel menuPanel = null;
  protected JToolBar contextualToolBar = null;
  protected JToolBar toolBar = null;
  /**
   * Either the current document or emptypanel when the window holds none.
   */
  protected JComponent centerPanel = null;
  protected JComponent emptypanel = null;
  protected JScrollPane jScrollPane = null;
  protected DocumentKarto currentDocumentKarto = null;
  protected DocumentMNT currentDocumentMNT = null;
  /**
   * A non-null value marks this window as occupied, so addDocument and the nextDocument container
   * methods hand further documents to a new window.
   */
  protected Document currentDocument = null;

  protected String title = null;

  protected JMenu windowsListMenu = null;

  protected DropFileManager dropFileManager = null;

  protected JPanel leftPanel = null;

  protected PaletteAltitudeDialog paletteAltitudeDialog = null;

  protected ActionSet actionSet = null;

  /**
   * Status bar currently attached to the content pane's south edge: barreEtatDoc after a Karto
   * selection or a fresh BarreEtatMNT after an MNT one; kept so the next selection can detach and
   * unregister it.
   */
  protected SelectDocumentListener barreEtat = null;
  protected BarreEtat barreEtatDoc = null;

  JMenu localeMenu;

  MainWindowSDI() {
    addWindowListener(this);
    addComponentListener(this);
    nbWindows++;
    documentMNTListener = new Vector();
    documentKartoListener = new Vector();
    // The listener vectors must already exist because createInterface registers panels in
    // documentKartoListener.
    createInterface();
    title = "ValvaVia";
    setTitle(title);

    // windowsList must exist before updateAllWindowsMenu, which clears it; the window joins the
    // shared list first so that its own Windows menu, built in createInterface, is filled as well.
    windowsList = new Vector();
    windowsListMenuItem = new Vector();
    mainWindowSDIlist.add(this);
    updateAllWindowsMenu();

    // enlève la barre d'état
    notifySelectNoDocument();
  }

  public void windowActivated(WindowEvent event) {
  }

  public void windowClosed(WindowEvent event) {
  }

  /**
   * The last window to close ends the application. Other windows are removed from the count, the
   * shared list and the menus, and released.
   */
  public void windowClosing(WindowEvent event) {
    // Listeners receive a null selection before the window leaves the shared list and the menus
    // are rebuilt without it.
    notifySelectNoDocument();
    nbWindows--;
    mainWindowSDIlist.remove(this);
    updateAllWindowsMenu();
    if (nbWindows == 0) {
      dispose();
      System.exit(0);
    }
    else
      dispose();
  }

  public void windowDeactivated(WindowEvent event) {
  }

  public void windowDeiconified(WindowEvent event) {
  }

  public void windowIconified(WindowEvent event) {
  }

  public void windowOpened(WindowEvent event) {
  }

  public void componentHidden(ComponentEvent event) {
  }

  public void componentMoved(ComponentEvent event) {
  }

  public void componentResized(ComponentEvent event) {
  }

  public void componentShown(ComponentEvent event) {
  }

  public void addSelectDocumentKartoListener(SelectDocumentListener doc) {
    documentKartoListener.add(doc);
  }

  public void removeSelectDocumentKartoListener(SelectDocumentListener doc) {
    documentKartoListener.remove(doc);
  }

  /**
   * Records the Karto document (null to deselect) and shows the tool bar and side panel only when
   * there is one. It then swaps the status bar: the previous bar is detached from the pane and
   * from both listener lists, barreEtatDoc is attached and registered, and finally every Karto
   * listener, the status bar included, receives the document.
   */
  public void notifySelectDocumentKartoListener(DocumentKarto currentDocument) {
    // notifs

    this.currentDocumentKarto = currentDocument;

    // montrer les panels appropriés
    toolBar.setVisible(currentDocument != null);

    showLeftPanel(currentDocument != null);

    // barre d'état
    if (barreEtat != null) {
      // The old bar is removed from both lists because it may be an MNT bar registered on the MNT
      // side.
      getContentPane().remove((JPanel)barreEtat);
      removeSelectDocumentMNTListener(barreEtat);
      removeSelectDocumentKartoListener(barreEtat);
    }

    if (currentDocument == null) {
      setContextualToolbar(null);
    }

    // barreEtatDoc is reattached even for a null document; a following MNT notification with null
    // is what removes it again.
    getContentPane().add((JPanel)(barreEtat = barreEtatDoc), BorderLayout.SOUTH);
    addSelectDocumentKartoListener(barreEtat);

    // The status bar registered just above is now in the vector, so it receives the document too.
    for (int i = 0; i < documentKartoListener.size(); i++) {
      ((SelectDocumentListener)documentKartoListener.elementAt(i)).documentSelected(currentDocument);
    }
  }

  public void addSelectDocumentMNTListener(SelectDocumentListener doc) {
    documentMNTListener.add(doc);
  }

  public void removeSelectDocumentMNTListener(SelectDocumentListener doc) {
    documentMNTListener.remove(doc);
  }

  /**
   * Always hides the Karto tool bar and side panel. With a document it attaches a new BarreEtatMNT
   * and the altitude palette below the view; with null it drops the palette, leaves no status bar
   * and empties the contextual tool bar. Listeners are notified last.
   */
  public void notifySelectDocumentMNTListener(DocumentMNT currentDocument) {
    // notifs
    this.currentDocumentMNT = currentDocument;

    // montrer les panels appropriés
    toolBar.setVisible(false);
    showLeftPanel(false);

    // barre d'état
    if (barreEtat != null) {
      getContentPane().remove((JPanel)barreEtat);
      removeSelectDocumentMNTListener(barreEtat);
      removeSelectDocumentKartoListener(barreEtat);
    }

    if (currentDocument != null) {
      // A new MNT status bar is built on every selection; the previous one was unregistered above.
      getContentPane().add((JPanel)(barreEtat = new BarreEtatMNT(this)), BorderLayout.SOUTH);
      addSelectDocumentMNTListener(barreEtat);

      // palette altitudes
      if (paletteAltitudeDialog == null) {
        // Created once and reused across MNT selections until a null selection discards it.
        paletteAltitudeDialog = new PaletteAltitudeDialog(this, false);
      }
      // Placed on mainPanel's south edge, under the scroll pane.
      mainPanel.add(paletteAltitudeDialog, BorderLayout.SOUTH);
      paletteAltitudeDialog.documentSelected(currentDocumentMNT);
    }
    else {
      if (paletteAltitudeDialog != null) {
        mainPanel.remove(paletteAltitudeDialog);
        paletteAltitudeDialog.documentSelected(null);
        paletteAltitudeDialog = null;
      }
      setContextualToolbar(null);
    }

    for (int i = 0; i < documentMNTListener.size(); i++) {
      ((SelectDocumentListener)documentMNTListener.elementAt(i)).documentSelected(currentDocument);
    }

 }

  /**
   * Karto first, then MNT: the MNT step with null detaches the status bar that the Karto step
   * attached, so the window ends with no status bar, hidden tool bars and an empty contextual tool
   * bar.
   */
  public void notifySelectNoDocument() {
    notifySelectDocumentKartoListener(null);
    notifySelectDocumentMNTListener(null);
 }

  public Document getCurrentDocument() {
    return currentDocument;
  }

  public DocumentKarto getCurrentDocumentKarto() {
    return currentDocumentKarto;
  }

  public DocumentMNT getCurrentDocumentMNT() {
    return currentDocumentMNT;
  }

  public void addDocument(Document document) {
    addDocument(document, "");
  }

  public void showLeftPanel(boolean show) {
    leftPanel.setVisible(show);
  }

  /**
   * The document component becomes the scroll pane's viewport content.
   */
  private void setCenterComponent(JComponent panel) {
    centerPanel = panel;
    jScrollPane.setViewportView(panel);
  }

  private void removeCenterComponent() {
    // The dark grey placeholder returns to the viewport when the window no longer shows a
    // document.
    centerPanel = emptypanel;
    jScrollPane.setViewportView(centerPanel);
  }

  /**
   * Opens a new window at this window's screen position and with its size; getLocationOnScreen
   * requires this window to be showing on screen.
   */
  protected MainWindowSDI addWindow() {
    MainWindowSDI w = new MainWindowSDI();
    // même position et taille que la fenêtre courante
    Point topLeft = getLocationOnScreen();
    w.setLocation(topLeft.x, topLeft.y);
    w.setSize(getSize());
    w.show();
    return w;
  }

  public DocumentKartoContainer nextDocumentKartoContainer() {
    // An empty window takes the document itself; an occupied one hands back a new window, so a
    // loaded document never replaces an open one.
    if (getCurrentDocument() == null) return this;
    return addWindow();
  }

  public DocumentMNTContainer nextDocumentMNTContainer() {
    // Same rule as for Karto documents.
    if (getCurrentDocument() == null) return this;
    return addWindow();
  }

  /**
   * An occupied window delegates to a new window, which is empty and so takes the document itself.
   */
  public void addDocument(Document document, String name) {
    if (document == null) return;
    // si il y deja un doc dans cette fenêtre ouvrir une autre fenêtre
    if (currentDocument != null) {
      // nouvelle fenêtre
      addWindow().addDocument(document, name);
    }
    else {
      // on est bon on est dans une fenêtre vide
      close.setEnabled(true);
      // The document is told it is selected before it becomes the viewport content.
      document.selected();
      setCenterComponent((JComponent)document);
      currentDocument = document;
      // Only a non-null, non-empty document name is appended, for example "ValvaVia [carte]";
      // otherwise the title stays plain.
      if (currentDocument.getName() != null && !currentDocument.getName().equals("")) {
        setTitle(title + " [" + (document.getName()) + "]");
      }

      // Every window rebuilds its menu because each lists the documents of all windows.
      updateAllWindowsMenu();

      // drop file
      dropFileManager.addComponent((JComponent)currentDocument);

      // Lays out and redraws the window with the new viewport content.
      validate();
      repaint();
    }
  }

  /**
   * Only the window holding this document changes its title, ending with the name argument in
   * brackets; the menus of all windows are rebuilt in either case.
   */
  public void setDocumentName(Document document, String name) {
    if (document == null) return;
    if (currentDocument == document) {
      if (document.getName() != null && !document.getName().equals("")) {
        setTitle(title + " [" + (document.getName()) + "]");
      }
      setTitle(title + " [" + name + "]");
    }
    updateAllWindowsMenu();
  }

  /**
   * The contextual tool bar holds at most one component: it is emptied first, and a null argument
   * hides it.
   */
  public void setContextualToolbar(JComponent comp) {
    contextualToolBar.removeAll();

    if (comp != null) {
      contextualToolBar.add(comp);
      contextualToolBar.setVisible(true);
    }
    else {
      contextualToolBar.setVisible(false);
    }
    validate();
    repaint();
  }

  /**
   * An iconified frame is restored at this window's position and size before being raised; a frame
   * already open keeps its place.
   */
  private void toFront(JFrame frame) {
    if (frame.getState() == JFrame.ICONIFIED) {
      frame.setState(JFrame.NORMAL);
      Point topLeft = getLocationOnScreen();
      frame.setLocation(topLeft.x, topLeft.y);
      frame.setSize(getSize());
    }
    frame.toFront();
  }

  /**
   * Quit exits at once, whatever other windows are open; Close and the Windows menu entries are
   * handled below.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == menuitemquit) {
      dispose();
      System.exit(0);
    }
    if (e.getSource() == close) {
      // With other windows open, this one leaves the count and the shared list and is disposed,
      // after raising the last window in its Windows menu; that menu only lists windows showing a
      // document.
      if (nbWindows > 1) {
        nbWindows--;
        notifySelectNoDocument();
        mainWindowSDIlist.remove(this);
        updateAllWindowsMenu();
        toFront((MainWindowSDI)windowsList.get(windowsList.size() - 1));
        dispose();
      }
      else if (nbWindows == 1) {
        // ne dispose pas, jvire juste le doc
        notifySelectNoDocument();
        // The last window stays open: its document is dropped, the viewport returns to the empty
        // panel, the title is reset and Close stays disabled until addDocument enables it again.
        removeCenterComponent();
        currentDocument = null;
        notifySelectNoDocument();
        setTitle(title);
        updateAllWindowsMenu();
        close.setEnabled(false);
        validate();
        repaint();
      }
    }
    // Item i matches window i in windowsList, as built by updateWindowsMenu.
    for (int i = 0; i < windowsListMenuItem.size(); i++) {
      if (e.getSource() == windowsListMenuItem.get(i)) {
        // activer la fenêtre sélectionnée;
        toFront((MainWindowSDI)windowsList.get(i));
      }
    }
  }

  /**
   * Static because the Windows menu of every open window depends on all windows.
   */
  public static void updateAllWindowsMenu() {
    for (int i = 0; i < mainWindowSDIlist.size(); i++) {
      ((MainWindowSDI)mainWindowSDIlist.get(i)).updateWindowsMenu();
    }
  }

  /**
   * Rebuilds this window's Windows menu from the shared list, listing only windows that hold a
   * document. The number is the window's position in the shared list plus one, so empty windows
   * leave gaps; unnamed documents get the "doc" resource text and a running count. For windows
   * [named "a", empty, unnamed] the entries are "1. a" and "3. " followed by that text and " 1".
   * With no document anywhere the menu is hidden.
   */
  public void updateWindowsMenu() {

    windowsListMenu.removeAll();
    windowsList.clear();
    windowsListMenuItem.clear();

    JMenuItem item = null;

    boolean hasDocument = false;
    int ithbut = 0;
    for (int i = 0; i < mainWindowSDIlist.size(); i++) {
      MainWindowSDI fenetre = (MainWindowSDI)mainWindowSDIlist.get(i);
      if (fenetre.getCurrentDocument() != null) {
        String docName = fenetre.getCurrentDocument().getName();
        if (docName == null) {
          ithbut++;
          docName = ResourceManager.get("doc") + " " + ithbut;
        }
        item = new JMenuItem((i + 1) + ". " + docName);
        item.addActionListener(this);
        windowsListMenu.add(item);
        windowsListMenuItem.add(item);
        windowsList.add(fenetre);
        hasDocument = true;
      }
    }
    windowsListMenu.setVisible(hasDocument);
  }

  /**
   * Builds eight menus in a fixed order, File, Tools, Lines, MNT, Zoom, Options, Windows, Help,
   * into menu[0] to menu[7]; every slot is filled because the final loop adds all eight to the
   * bar. Quit and Close are kept in fields so actionPerformed can recognise them.
   */
  private JMenuBar createmenu(ActionSet actionSet, ActionToolContextual actionSelectColor, JToggleButton buttonSelectColor, ActionToolContextual actionSelectRegion, JToggleButton buttonSelectRegion) {
    // menus
    JMenu[] menu = new JMenu[8];
    JMenuBar menubar = new JMenuBar();
    JMenuItem menuitem = null;

    int ithmenu = 0;

    // One import action is shared by the Open entry and the import entry below.
    ActionImportImage actionImportImg = new ActionImportImage(this, this);

    // FICHIER
    menu[ithmenu] = new JMenu(ResourceManager.get("file"));
    // ouvrir
    menuitem = new JMenuItem(new ActionOpen(this, this, this, actionImportImg));
    menu[ithmenu].add(menuitem);
    // sauver sous
    ActionSave actionSave = new ActionSave(this, this);
    // Save As receives the Save action it works with.
    menuitem = new JMenuItem(new ActionSaveAs(this, this, actionSave));
    menu[ithmenu].add(menuitem);
    // sauver
    menuitem = new JMenuItem(actionSave);
    menu[ithmenu].add(menuitem);
    // exporter
    menuitem = new JMenuItem(new ActionExportMNT(this, this));
    menu[ithmenu].add(menuitem);
    // fermer
    close = new JMenuItem(ResourceManager.get("close"));
    menu[ithmenu].add(close);
    // Close starts disabled; addDocument enables it once a document is shown.
    close.setEnabled(false);
    close.addActionListener(this);
    menu[ithmenu].addSeparator();
    // importer des images
    menuitem = new JMenuItem(actionImportImg);
    menu[ithmenu].add(menuitem);
    // importer lignes
    menuitem = new JMenuItem(new ActionChargerLignes(this, this));
    menu[ithmenu].add(menuitem);
    // sauver / charger projet
    menuitem = new JMenuItem(new ActionSauvegarde(this, this));
    menu[ithmenu].add(menuitem);
    // taille mémoire
    menuitem = new JMenuItem(new ActionAdaptSize(this));
    menu[ithmenu].add(menuitem);
    // quitter
    menu[ithmenu].addSeparator();
    menuitemquit = new JMenuItem(ResourceManager.get("quit"));
    menuitemquit.addActionListener(this);
    menu[ithmenu].add(menuitemquit);

    ithmenu++;


    // OUTILS
    menu[ithmenu] = new JMenu(ResourceManager.get("tools"));
    // ajout de points
    menu[ithmenu].add(new JCheckBoxMenuItem2(actionSet.actionMovePoint));
    // editer les points
    menu[ithmenu].add(new JCheckBoxMenuItem2(actionSet.actionAddPoint));
    // crayon
    menu[ithmenu].add(new JCheckBoxMenuItem2(actionSet.actionBrush));
    // ligne
    menu[ithmenu].add(new JCheckBoxMenuItem2(actionSet.actionLine));
    // ligne brisée
    menu[ithmenu].add(new JCheckBoxMenuItem2(actionSet.actionMultiLine));
    // rectangle / ligne
    menu[ithmenu].add(new JCheckBoxMenuItem2(actionSet.actionSemiAuto));
    // gommer
    menu[ithmenu].add(new JCheckBoxMenuItem2(actionSet.actionEraser));
    // fixer altitude de tres precises ligne
    menu[ithmenu].add(new JCheckBoxMenuItem2(actionSet.actionSelectAltitude));
    // fixer altitude de très petites lignes par tracer direct
    menu[ithmenu].add(new JCheckBoxMenuItem2(actionSet.actionSelectAltitudeMulti));
    // fixer altitude de zones par sélection de points
    menu[ithmenu].add(new JCheckBoxMenuItem2(actionSet.actionSommet));
    // estimer altitudes par calcul
    menu[ithmenu].add(new JCheckBoxMenuItem2(actionSet.actionGetAltitude));

    ithmenu++;


    // LIGNES
    menu[ithmenu] = new JMenu(ResourceManager.get("lines"));

    // detection des contours
    ActionShowDialog1 actionContour = new ActionShowDialog1(this, this, ResourceManager.get("detect"), new ContourDialog(this, this, actionSelectColor, buttonSelectColor));
    menuitem = new JMenuItem(actionContour);
    menu[ithmenu].add(menuitem);
    // amincir
    menuitem = new JMenuItem(new ActionThinning(this));
    menu[ithmenu].add(menuitem);
    // nettoyer
    menuitem = new JMenuItem(new ActionCleaning(this));
    menu[ithmenu].add(menuitem);
    // tout effacer
    menuitem = new JMenuItem(new ActionClearAll(this, this));
    menu[ithmenu].add(menuitem);
    // detection des contours
    ActionSobel actionSobel = new ActionSobel(this);
    menuitem = new JMenuItem(actionSobel);
    menu[ithmenu].add(menuitem);

    ithmenu++;


    // MNT
    menu[ithmenu] = new JMenu(ResourceManager.get("mnt"));

    // lancer interpolation
    ActionShowDialog1 actionGenMNT = new ActionShowDialog1(this, this, ResourceManager.get("genMNT"), new InterpolationDialog(this, this, this, actionSelectRegion, buttonSelectRegion));
    menuitem = new JMenuItem(actionGenMNT);
    menu[ithmenu].add(menuitem);
    // superposer
    JCheckBoxMenuItem2 menucheckbox = new JCheckBoxMenuItem2(new ActionSuperpose(this, this));
    menu[ithmenu].add(menucheckbox);
    // fusion
    menuitem = new JMenuItem(new ActionFusion(this, this, this));
    menu[ithmenu].add(menuitem);
    // 3d
    menuitem = new JMenuItem(new ActionVisu3D(this, this, this));
    menu[ithmenu].add(menuitem);

    ithmenu++;


    menu[ithmenu] = new JMenu(ResourceManager.get("zoom"));

    // Eighteen zoom factors: the six multipliers 1, 1.5, 2, 2.5, 5 and 7.5 scaled by 0.1, then 1,
    // then 10, giving 0.1 to 0.75, 1 to 7.5 and 10 to 75.
    double[] zoomTab = new double[3 * 6];
    int ithzoom = 0;
    double puissanceDeZoom = 0.1;
    for (int i = 0; i < 3; i++) {
      zoomTab[ithzoom++] = 1 * puissanceDeZoom;
      zoomTab[ithzoom++] = 1.5 * puissanceDeZoom;
      zoomTab[ithzoom++] = 2 * puissanceDeZoom;
      zoomTab[ithzoom++] = 2.5 * puissanceDeZoom;
      zoomTab[ithzoom++] = 5 * puissanceDeZoom;
      zoomTab[ithzoom++] = 7.5 * puissanceDeZoom;
      puissanceDeZoom = puissanceDeZoom * 10;
    }

    // The ButtonGroup keeps a single zoom factor checked at a time.
    ButtonGroup group = new ButtonGroup();
    for (int i = 0; i < zoomTab.length; i++) {
      ActionZoom actioni = new ActionZoom(this, this, zoomTab[i]);
      JCheckBoxMenuItem2 cbitem = new JCheckBoxMenuItem2(actioni);
      menu[ithmenu].add(cbitem);
      group.add(cbitem);
    }
    ithmenu++;


    // OPTIONS
    menu[ithmenu] = new JMenu(ResourceManager.get("options"));

    ActionSetInterpolationType actionInterpolation = new ActionSetInterpolationType(this, this);
    menuitem = new JCheckBoxMenuItem2(actionInterpolation);
    menu[ithmenu].add(menuitem);
    menu[ithmenu].addSeparator();
    // couleur fond
    menuitem = new JMenuItem(new ActionBackgroundColor(this));
    menu[ithmenu].add(menuitem);
    // couleurs tracés
    menuitem = new JMenuItem(new ActionLinesColor(this));
    menu[ithmenu].add(menuitem);
    // palette altitudes
    menuitem = new JMenuItem(new ActionShowDialog2(this, this, ResourceManager.get("altPalette"), new PaletteAltitudeDialog(this, true), ResourceManager.get("altPalette")));
    menu[ithmenu].add(menuitem);
    // options carroyage
    menuitem = new JMenuItem(new ActionShowDialog(this, this, ResourceManager.get("optCarroyage"), new CarroyageDialog(this, this, false)));
    menu[ithmenu].add(menuitem);

    ithmenu++;


    // FENETRES
    windowsListMenu = new JMenu(ResourceManager.get("windows"));
    menu[ithmenu] = windowsListMenu;

    ithmenu++;

    // AIDE


    menu[ithmenu] = new JMenu(ResourceManager.get("help"));
    menuitem = new JMenuItem(new ActionHelp());
    menu[ithmenu].add(menuitem);

    // on ajout les menus à la barre des menus
    for (int j = 0; j < menu.length; j++) {
      menubar.add(menu[j]);
    }

    return menubar;
  }

  /**
   * Builds the drawing tool bar from the ActionSet also used by the Tools menu. Each button has
   * its text cleared and its label moved to its tool tip, and all of them join one ButtonGroup2.
   * The colour and region selection buttons join that group without being placed on this bar;
   * createmenu passes them to the contour and interpolation dialogs.
   */
  JToolBar createToolbar(ActionSet actionSet, JToggleButton buttonSelectColor, JToggleButton buttonSelectRegion) {


    // ajout des boutons aux boutons par actions

    // le JToggleButton
    JToggleButton2 jtg = null;

    // bouton pour la gestion des groupes
    ButtonGroup2 group = new ButtonGroup2();

    JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);

    // ajout d'un point
    toolBar.add(jtg = new JToggleButton2(actionSet.actionMovePoint));
    jtg.setToolTipText(ResourceManager.get("movePoint"));
    jtg.setText(null);
    group.add(jtg);

    // édition des point
    toolBar.add(jtg = new JToggleButton2(actionSet.actionAddPoint));
    jtg.setToolTipText(ResourceManager.get("createPoint"));
    jtg.setText(null);
    group.add(jtg);

    toolBar.addSeparator();

    // dessin a main levé
    toolBar.add(jtg = new JToggleButton2(actionSet.actionBrush));
    jtg.setToolTipText(ResourceManager.get("toolBrush"));
    jtg.setText(null);
    group.add(jtg);

    // tracer une ligne
    toolBar.add(jtg = new JToggleButton2(actionSet.actionLine));
    jtg.setToolTipText(ResourceManager.get("toolLine"));
    jtg.setText(null);
    group.add(jtg);

    // tracer ligne brisée
    toolBar.add(jtg = new JToggleButton2(actionSet.actionMultiLine));
    jtg.setToolTipText(ResourceManager.get("toolBrLine"));
    jtg.setText(null);
    group.add(jtg);

    // tracer rectangle / lignes horizontales
    toolBar.add(jtg = new JToggleButton2(actionSet.actionSemiAuto));
    jtg.setToolTipText(ResourceManager.get("toolRabLine"));
    jtg.setText(null);
    group.add(jtg);

    // sélection d'une couleur a partir de l'image
    group.add(buttonSelectColor);

    // sélection d'une region a partir de l'image
    group.add(buttonSelectRegion);

    // gomme
    toolBar.add(jtg = new JToggleButton2(actionSet.actionEraser));
    jtg.setToolTipText(ResourceManager.get("toolGom"));
    jtg.setText(null);
    group.add(jtg);

    toolBar.addSeparator();

    // definir l'altitude d'un tracé
    toolBar.add(jtg = new JToggleButton2(actionSet.actionSelectAltitude));
    jtg.setToolTipText(ResourceManager.get("defAltLine"));
    jtg.setText(null);
    group.add(jtg);

    // definir l'altitude de lignes tracées successivement
    toolBar.add(jtg = new JToggleButton2(actionSet.actionSelectAltitudeMulti));
    jtg.setToolTipText(ResourceManager.get("defAltLines"));
    jtg.setText(null);
    group.add(jtg);

    // definir l'altitude d'une zone
    toolBar.add(jtg = new JToggleButton2(actionSet.actionSommet));
    jtg.setToolTipText(ResourceManager.get("defAltP"));
    jtg.setText(null);
    group.add(jtg);

    toolBar.addSeparator();

    // estimer l'altitude de zones non définies
    toolBar.add(jtg = new JToggleButton2(actionSet.actionGetAltitude));
    jtg.setToolTipText(ResourceManager.get("estimAlt"));
    jtg.setText(null);
    group.add(jtg);

    // sélection d'une couleur a partir de l'image
    group.add(buttonSelectColor);

    // sélection d'une region a partir de l'image
    group.add(buttonSelectRegion);

    // The user may drag the tool bar out of the window.
    toolBar.setFloatable(true);

    return toolBar;
  }

  /**
   * Lays out nested BorderLayout panels: the menu bar, wrapped in a tool bar, at the top of pan1;
   * the drawing tool bar at the top of pan2; the contextual tool bar at the bottom of basePanel;
   * and mainPanel with the scroll pane in the centre and the layer and calibration panels on its
   * east side. The notify methods attach the status bar and altitude palette later.
   */
  private void createInterface() {

    ////////////////
    // panels

    systemLookAndFeel();

    // Zero toggle margins are stored before any toggle button is built, so all of them pick the
    // value up.
    UIManager.getDefaults().put("ToggleButton.margin", new Insets(0, 0, 0, 0));

    toolkit = new ToolkitKarto();

    setIconImage(Toolkit.getDefaultToolkit().getImage("icones/kartoicon.gif"));
    getContentPane().setLayout(new BorderLayout(0, 0));
    JPanel pan1 = new JPanel();
    pan1.setLayout(new BorderLayout(0, 0));
    getContentPane().add(pan1, BorderLayout.CENTER);
    JPanel pan2 = new JPanel();
    pan2.setLayout(new BorderLayout(0, 0));
    pan1.add(pan2, BorderLayout.CENTER);
    JPanel basePanel = new JPanel();
    basePanel.setLayout(new BorderLayout(0, 0));
    pan2.add(basePanel, BorderLayout.CENTER);
    // panel principal et son scrollpane
    mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout(0, 0));
    basePanel.add(mainPanel, BorderLayout.CENTER);
    emptypanel = new JPanel();
    emptypanel.setBackground(new Color(70, 75, 80));
    centerPanel = emptypanel;
    jScrollPane = new JScrollPane();
    jScrollPane.getViewport().setOpaque(true);
    mainPanel.add(jScrollPane, BorderLayout.CENTER);
    jScrollPane.setViewportView(centerPanel);

    // The layer list and calibration table are registered as Karto listeners so they follow the
    // selected document.
    CalquesDialog dialogCalques = new CalquesDialog(this);
    dialogCalques.setBorder(new TitledBorder(ResourceManager.get("listCalc")));
    addSelectDocumentKartoListener(dialogCalques);
    leftPanel = new JPanel();
    leftPanel.setLayout(new BorderLayout());
    leftPanel.add(dialogCalques, BorderLayout.NORTH);

    CalibrationDialog2 tabcalibration = new CalibrationDialog2(false, 2);
    addSelectDocumentKartoListener(tabcalibration);

    tabcalibration.setBorder(new TitledBorder(ResourceManager.get("calibPoints")));
    leftPanel.add(tabcalibration, BorderLayout.CENTER);
    mainPanel.add(leftPanel, BorderLayout.EAST);

    // menu et outils

    barreEtatDoc = new BarreEtat(this);

    new ActionSelectAltitudeMulti(this);
    // The same ActionSet feeds the Tools menu and the drawing tool bar.
    ActionSet actionSet = new ActionSet(this, barreEtatDoc, toolkit);

    ActionToolContextual actionSelectColor = new ActionToolContextual(this, ResourceManager.get("selecColor"), new ImageIcon("icones/selectcolor.gif"), new ToolSelectColor(), null);
    JToggleButton2 buttonSelectColor = new JToggleButton2(actionSelectColor);

    SelectionRegion selectionRegion = new SelectionRegion();
    ActionToolContextual actionSelectRegion = new ActionToolContextual(this, ResourceManager.get("selecRegion"), new ImageIcon("icones/selectregion.gif"), new ToolSelectRegionMNT(selectionRegion), null);
    JToggleButton buttonSelectRegion = new JToggleButton2(actionSelectRegion);
    buttonSelectRegion.setText(null);

    JMenuBar menuBar = createmenu(actionSet, actionSelectColor, buttonSelectColor, actionSelectRegion, buttonSelectRegion);
    menuPanel = new JPanel();
    menuPanel.setLayout(new BorderLayout(0, 0));

    menuPanel.add(menuBar, BorderLayout.WEST);
    menuBar.setBorder(new EmptyBorder(0, 0, 0, 0));
    JToolBar menuToolBar = new JToolBar(JToolBar.HORIZONTAL);
    menuToolBar.add(menuPanel);
    pan1.add(menuToolBar, BorderLayout.NORTH);

    // Stays hidden until setContextualToolbar supplies content.
    basePanel.add(contextualToolBar = new JToolBar(), BorderLayout.SOUTH);
    contextualToolBar.setVisible(false);

    pan2.add(toolBar = createToolbar(actionSet, buttonSelectColor, buttonSelectRegion), BorderLayout.NORTH);
    // The drawing tool bar and side panel stay hidden until a Karto document is selected.
    toolBar.setVisible(false);

    showLeftPanel(false);

    pack();
    ////////////////
    // drop file
    dropFileManager = new DropFileManager() {
      // A dropped file is loaded through KartoLoader with this window as both containers and a new
      // image import action.
      void fileDropped(File f) {
        KartoLoader.load(MainWindowSDI.this, MainWindowSDI.this, f.getAbsolutePath(), new ActionImportImage(MainWindowSDI.this, MainWindowSDI.this));
      }
    };
    // centerPanel is still emptypanel here; addDocument registers each document component on its
    // own.
    dropFileManager.addComponent(centerPanel);
    dropFileManager.addComponent(menuPanel);
    dropFileManager.addComponent(menuBar);
    dropFileManager.addComponent(pan2);
    dropFileManager.addComponent(toolBar);

    ////////////////

    systemLookAndFeel();
  }

  /**
   * Installs the platform look and feel and refreshes this frame's component tree. createInterface
   * calls it before and after building its components, so the second call also refreshes the
   * components created in between. Any exception only prints a message and keeps the current look.
   */
  private void systemLookAndFeel() {
    try {
      String systemLookAndFeel = UIManager.getSystemLookAndFeelClassName();
      UIManager.setLookAndFeel(systemLookAndFeel);

      SwingUtilities.updateComponentTreeUI(this);

      UIDefaults defaults = UIManager.getDefaults();

      // Only a Windows look and feel under a java.version starting with 1.0, 1.1, 1.2 or 1.3 gets
      // ReliefBorder borders for tool bars and scroll panes.
      if (systemLookAndFeel.indexOf("WindowsLookAndFeel") != -1 && (System.getProperty("java.version").indexOf("1.0") == 0 || System.getProperty("java.version").indexOf("1.1") == 0 || System.getProperty("java.version").indexOf("1.2") == 0 || System.getProperty("java.version").indexOf("1.3") == 0)) {
        ReliefBorder border = new ReliefBorder(1);
        border.setInsets(new Insets(3, 3, 3, 3));
        defaults.put("ToolBar.border", border);
        defaults.put("ScrollPane.border", new ReliefBorder(2, 2));
        SwingUtilities.updateComponentTreeUI(this);
      }
      
    }
    catch (Exception e) {
      System.out.println("LookAndFeel error: " + ResourceManager.get("lookAndFeelError"));
    }
  }
}
