/*
 * Stand-in for com.sun.j3d.utils.applet.JMainFrame, which Debian's j3dutils leaves out.
 * A frame of the given size that shows an applet, then calls its init() and start() on a thread
 * of its own, and ends the program when it is closed.
 */
package com.sun.j3d.utils.applet;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.JFrame;

public class JMainFrame extends JFrame {

    private final Vector applets = new Vector();

    public JMainFrame(final Applet applet, int width, int height) {
        applets.add(applet);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        getContentPane().add(applet, BorderLayout.CENTER);
        setSize(width, height);
        // The frame shows first, so that init() can close it. init() may wait for the applet's
        // own dialogs: it runs on a thread of its own, not on the caller's, which is often the
        // event thread.
        setVisible(true);
        new Thread() {
            public void run() {
                applet.init();
                applet.start();
                // what init() added to the frame already shown is laid out
                validate();
            }
        }.start();
    }

    public Enumeration getApplets() {
        return applets.elements();
    }
}
