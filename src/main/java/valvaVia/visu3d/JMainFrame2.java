package valvaVia.visu3d;

import com.sun.j3d.utils.applet.JMainFrame;

import java.applet.Applet;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * La classe JMainFrame2 surcharge JMainFrame : a la fermeture, l'applet est
 * detruite et la fenetre liberee au lieu de quitter l'application.
 * 
 */
public class JMainFrame2 extends JMainFrame {
    public JMainFrame2(Applet theApplet, int width, int height) {
        super(theApplet, width, height);
        // Every listener installed by JMainFrame is removed first, so closing no longer runs its
        // handler.
        WindowListener[] listWin = this.getWindowListeners();
        if (listWin != null)// si Nullpointerexception
            for (int i = 0; i < listWin.length; i++)
                this.removeWindowListener(listWin[i]);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {

                ((Applet) getApplets().nextElement()).destroy();
                System.gc();
                dispose();
            }
        });
    }
}
