/*
 * Shows a modal dialog while interpolation runs, with a status text area and a give-up button.
 * Other threads call setText and taskFinished, and both pass their Swing work to the event thread
 * through invokeLater, so the components are changed only there. The give-up button asks the
 * LignesDeNiveaux object to stop interpolating and then closes the dialog.
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ProgressionDialog extends JDialog {

	private JProgressBar progressBar;
	private JButton startButton;
	private JTextArea taskOutput;
	private String newline = "\n";
	private LignesDeNiveaux lignesDeNiveaux;
	private Thread mythread;

	/**
	 * This buffer is shared by the calling thread and the event thread, so both methods that use
	 * it are synchronized on the dialog.
	 */
	StringBuffer tempText;

	public ProgressionDialog(Frame frame, LignesDeNiveaux lignesDeNiveaux,
			Thread mythread) {
		// The dialog is modal, so setVisible(true) blocks its caller until the dialog is closed.
		super(frame, true);
		setTitle("Interpolation");
		tempText = new StringBuffer(200);
		this.lignesDeNiveaux = lignesDeNiveaux;
		this.mythread = mythread;
		startButton = new JButton(ResourceManager.get("giveUpKey"));

		startButton.setActionCommand(ResourceManager.get("giveUp"));
		startButton.addActionListener(new ButtonListener());

		taskOutput = new JTextArea(3, 55);
		taskOutput.setMargin(new Insets(2, 2, 2, 2));
		taskOutput.setEditable(false);
		JPanel panel = new JPanel();
		// A component has only one parent, so adding the button to panelGlob below moves it there;
		// it ends up at the bottom of panelGlob.
		panel.add(startButton);
		JPanel panelGlob = new JPanel();
                panelGlob.setLayout(new BorderLayout());
                panelGlob.add(startButton,"South");
		panel.setLayout(new BorderLayout());
		panel.add(new JLabel(ResourceManager.get("interpEnCours1")), "North");
		panel.add(new JLabel(ResourceManager.get("interpEnCours2")), "South");
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
                panelGlob.add(panel,"North");
                panelGlob.add(new JScrollPane(taskOutput),"Center");
		 setContentPane(panelGlob);
		pack();
		Util.centrer(this);
	}

	// utilise pour eviter les conflits de threads
	// setText est appel depuis un autre thread !
	protected synchronized void updateSetText() {
		// Runs on the event thread. Moving the caret to the end keeps the last line visible, and
		// the buffer is then emptied for the next message.
		taskOutput.setText(tempText.toString());
		taskOutput.setCaretPosition(taskOutput.getDocument().getLength());
		tempText.delete(0, tempText.length());
	}

	synchronized void setText(String s) {
		// Any text still waiting to be shown is discarded, so only the latest message reaches the
		// text area.
		if (tempText.length() > 0)
			tempText = tempText.delete(0, tempText.length());
		tempText.append(s);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateSetText();
			}
		});
	}

	private void termine() {
		setVisible(false);
		dispose();
	}

	/**
	 * Closes and disposes the dialog on the event thread, so it can be called from the worker
	 * thread.
	 */
	public void taskFinished() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				termine();
			}
		});

	}

	class ButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Stops interpolation before the dialog is closed.
			lignesDeNiveaux.stopInterpolation();
			setVisible(false);
			dispose();
		}
	}

}
