package valvaVia.karto.outils;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import valvaVia.ResourceManager;
import valvaVia.duck.awt.GridPanel;
import valvaVia.duck.awt.LabelPanel;

/**
 * classe affichant les message d'informations, d'avertissement
 * 
 */
public class MsgInfo implements ActionListener {
    /**
     * Message kinds. They only choose the dialog title; any other value gives a generic "Message
     * type" title.
     */
    public static final int INFO = 1, WARN = 2, ERROR = 3;

    /**
     * Reply flags are distinct bits, so one dialog can show several buttons, e.g. OUI | NON |
     * CANCEL = 14.
     */
    public static final int OK = 1, OUI = 2, NON = 4, CANCEL = 8;

    /**
     * Stays 0 until one of the four buttons (or the Enter key handler) closes the dialog.
     */
    protected int m_reponse; // contient la reponse

    private Dialog m_fen; // fenetre de la tache

    Point m_parentPos = new Point();

    Button i_btOK = new Button(ResourceManager.get("OkKey"));

    Button i_btOui = new Button(ResourceManager.get("yesKey"));

    Button i_btNon = new Button(ResourceManager.get("noKey"));

    Button i_btCancel = new Button(ResourceManager.get("giveUpKey"));

    protected int m_typRep; // contient le type de reponse

    /**
     * @feature object à créer : type de reponse : OK = 1
     * @feature object à créer : type de reponse : OUI = 2
     * @feature object à créer : type de reponse : NON = 4
     * @feature object à créer : type de reponse : CANCEL = 8
     */
    /**
     * @feature object à créer : INFO = 1, WARN = 2, ERROR = 3
     */
    public MsgInfo(Frame parent, int type, int typRep, String message, String message2, Point pos) {
        // Builds and shows a modal dialog. Because it is modal, the constructor returns only once
        // the dialog is hidden, so reponse() can be read right after it.
        m_fen = new Dialog(parent, true);
        ecouteLaCroix();
        GridPanel gp = new GridPanel(1);

        Panel ok = new Panel();
        switch (type) {
        case INFO:
            m_fen.setTitle(ResourceManager.get("info"));
            break;

        case WARN:
            m_fen.setTitle(ResourceManager.get("warning"));
            break;
        case ERROR:
            m_fen.setTitle(ResourceManager.get("error"));
            break;

        default:
            m_fen.setTitle("Message type " + type);
            break;

        }

        m_typRep = typRep;

        i_btOK.addActionListener(this);
        i_btOui.addActionListener(this);
        i_btNon.addActionListener(this);
        i_btCancel.addActionListener(this);

        ok.setLayout(new FlowLayout());

        gp.add(new LabelPanel(""));
        gp.add(new LabelPanel(message));
        // message2 must not be null; an empty string adds no second line.
        if (!message2.equals(""))
            gp.add(new LabelPanel(message2));

        gp.add(new LabelPanel(""));

        // ajout des boutons

        if ((m_typRep & OK) != 0 || m_typRep == 0) {
            // OK is also shown when no reply flag is given, so such a dialog still has a button.
            ok.add(i_btOK);
        }

        if ((m_typRep & OUI) != 0) {
            ok.add(i_btOui);
        }

        if ((m_typRep & NON) != 0) {
            ok.add(i_btNon);
        }

        if ((m_typRep & CANCEL) != 0) {
            // Enter pressed while Cancel has focus answers Cancel; see EcouteEntree.
            i_btCancel.addKeyListener(new EcouteEntree());
            ok.add(i_btCancel);
        }
        // Only a dialog whose reply type is exactly OK, not OK combined with others, maps Enter to
        // OK.
        if (m_typRep == OK) {
            i_btOK.addKeyListener(new EcouteEntree());
        }
        gp.add(ok);
        m_fen.add(gp);
        m_fen.pack();
        Dimension dim;
        if (parent != null) {
            // The parent must already be showing, since getLocationOnScreen needs a component on
            // screen.
            m_parentPos = parent.getLocationOnScreen();
            dim = parent.getSize();

        } else {
            dim = m_fen.getToolkit().getScreenSize();

            m_parentPos = new Point(0, 0);
        }
        // center if necessary
        if (pos.x == 0 && pos.y == 0) {
            // pos is relative to the parent's corner, and (0,0) means its centre. The caller's
            // Point object itself is overwritten.
            pos.x = dim.width / 2;
            pos.y = dim.height / 2;
        }
        m_fen.setModal(true);
        // calcul de la distance par rapport au centre

        Dimension dim2 = m_fen.getSize();

        // calcul de la position
        m_fen.setLocation(pos.x + m_parentPos.x - dim2.width / 2, pos.y + m_parentPos.y - dim2.height / 2);
        // pos marks the dialog centre. A parent at (100,50) sized 800x600 and a 200x100 dialog
        // give pos (400,300) and location (400+100-100, 300+50-50) = (400,300).
        m_fen.setVisible(true);
        m_fen.requestFocus();
    }

    public MsgInfo(Frame parent, int type, int typRep, String message, Point pos) {
        this(parent, type, typRep, message, "", pos);
    }

    public MsgInfo(Frame parent, int type, int typRep, String message) {
        this(parent, type, typRep, message, "", new Point(0, 0));
    }

    public MsgInfo(Frame parent, int type, String message) {
        this(parent, type, OK, message, "", new Point(0, 0));

    }

    public MsgInfo(Frame parent, int type, String msg1, String msg2) {
        this(parent, type, OK, msg1, msg2, new Point(0, 0));

    }

    /**
     * Variant with one label per array entry. It is always centred and shows OK only; Enter is not
     * bound here.
     */
    public MsgInfo(Frame parent, String Title, String message[]) {

        m_fen = new Dialog(parent, true);
        ecouteLaCroix();
        GridPanel gp = new GridPanel(1);

        Panel ok = new Panel();
        m_fen.setTitle(Title);

        i_btOK.addActionListener(this);

        ok.setLayout(new FlowLayout());

        gp.add(new LabelPanel(""));
        for (int i = 0; i < message.length; i++) {
            gp.add(new LabelPanel(message[i]));
        }

        gp.add(new LabelPanel(""));

        // ajout du bouton OK

        ok.add(i_btOK);

        gp.add(ok);
        m_fen.add(gp);
        m_fen.pack();
        Dimension dim;
        Point pos = new Point();
        if (parent != null) {
            m_parentPos = parent.getLocationOnScreen();
            dim = parent.getSize();

        } else {
            dim = m_fen.getToolkit().getScreenSize();

            m_parentPos = new Point(0, 0);
        }
        pos.x = dim.width / 2;
        pos.y = dim.height / 2;
        m_fen.setModal(true);
        // calcul de la distance par rapport au centre

        Dimension dim2 = m_fen.getSize();

        // calcul de la position
        m_fen.setLocation(pos.x + m_parentPos.x - dim2.width / 2, pos.y + m_parentPos.y - dim2.height / 2);
        m_fen.setVisible(true);
        m_fen.requestFocus();
    }

    /**
     * espionne animé : les bouton ok ont les memes fonction
     * 
     */
    class EcouteEntree implements KeyListener {

        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {
            // Enter is handled like a click: it answers OK when the dialog has only OK,
            // otherwise Cancel.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                if (m_typRep == OK)
                    actionPerformed(new ActionEvent(i_btOK, ActionEvent.ACTION_PERFORMED, ResourceManager.get("OkKey")));
                else
                    actionPerformed(new ActionEvent(i_btCancel, ActionEvent.ACTION_PERFORMED, ResourceManager.get("giveUpKey")));
            }
        }

        public void keyReleased(KeyEvent e) {
        }

    }

    /**
     * prise en compte du choix
     */
    public void actionPerformed(ActionEvent e) {
        // rep stays 0 for an unmatched command, which leaves the dialog open and m_reponse
        // unchanged.
        int rep = 0;
        if ((e.getActionCommand()) == ResourceManager.get("OkKey")) {
            m_fen.setVisible(false);
            rep = OK;
        } else if ((e.getActionCommand()) == ResourceManager.get("yesKey")) {
            m_fen.setVisible(false);
            rep = OUI;
        } else if ((e.getActionCommand()) == ResourceManager.get("noKey")) {
            m_fen.setVisible(false);
            rep = NON;
        } else if ((e.getActionCommand()) == ResourceManager.get("giveUpKey")) {
            m_fen.setVisible(false);
            rep = CANCEL;
        }
        if (rep > 0) {
            m_fen.dispose();
            m_reponse = rep;
        }
    }

    /**
     * The close box closes the dialog and leaves the answer at 0, as the doc of reponse() says.
     */
    private void ecouteLaCroix() {
        m_fen.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                m_fen.dispose();
            }
        });
    }

    /**
     * retourne la reponse de l'utilisateur 0 si clique sur la croix
     */
    public int reponse() {
        return m_reponse;
    }
}
