/*
 * Contextual toolbar for the multi-line altitude tool. It shows fields for a starting altitude and
 * an increment, with an Apply button. It remembers the last selected map document. Apply reads the
 * tool's current line and asks that document's contour lines to assign altitudes along it from the
 * two values.
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Laid out as one left-aligned row inside a nested panel placed at the BorderLayout west edge.
 */
class AltitudeDialog extends JPanel implements SelectDocumentListener, ActionListener {
  protected GridBagLayout gridbag;
  protected GridBagConstraints gridBagConstraints;
  protected JTextField altitude;
  protected JTextField increment;
  protected JButton apply;
  protected JButton cancel;
  protected JPanel jpanel;
  protected DocumentKarto documentKarto;
  protected DocumentKartoContainer mainWindow;
  protected ToolAltitudeMulti toolAltitudeMulti;

  AltitudeDialog(DocumentKartoContainer mainWindow, ToolAltitudeMulti toolAltitudeMulti) {
    this.mainWindow = mainWindow;
    this.toolAltitudeMulti = toolAltitudeMulti;

    jpanel = new JPanel();
    setLayout(new BorderLayout());
    add(jpanel, BorderLayout.WEST);

    gridbag = new GridBagLayout();
    gridBagConstraints = new GridBagConstraints();
    jpanel.setLayout(gridbag);

    // Components keep their preferred size and align to the left, with a 3-pixel gap on the right.
    // Zero weights stop them from stretching.
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 0, 0, 3); // top, left, bottom, right
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.weightx = 0.0;

    // title
    JLabel label = new JLabel(ResourceManager.get("altInit"));
    gridBagConstraints.gridwidth = 1;
    addc(label);


    // altitude
    altitude = new JTextField("0");
    // Width fixed at 50 pixels. The height keeps what the field would naturally take.
    altitude.setPreferredSize(new Dimension(50, (int)altitude.getPreferredSize().getHeight()));
    addc(altitude);

    // increment
    JLabel label1 = new JLabel(ResourceManager.get("incr"));
    gridBagConstraints.gridwidth = 1;
    addc(label1);
    increment = new JTextField("0");
    increment.setPreferredSize(new Dimension(50, (int)increment.getPreferredSize().getHeight()));
    addc(increment);

    // apply
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.weightx = 0.0;
    apply = new JButton(ResourceManager.get("apply"));
    addc(apply);
    apply.addActionListener(this);
  }

  /**
   * Applies the shared constraints as they stand at call time. Any change to gridBagConstraints
   * affects only the components added after it.
   */
  void addc(JComponent label1) {
    gridbag.setConstraints(label1, gridBagConstraints);
    jpanel.add(label1);
  }

  public void documentSelected(Document d) {
    // Cast to DocumentKarto, so this listener expects map documents. A null selection disables
    // Apply's effect.
    documentKarto = (DocumentKarto) d;
  }

  public void actionPerformed(ActionEvent e) {
    // apply the altitude and increment along the line drawn with the tool
    if (e.getSource() == apply) {
      // Apply does nothing without a selected document or before the tool has a line.
      if (documentKarto != null) {
	Line line = toolAltitudeMulti.getLine();
	if (line != null) {
	  // Float.parseFloat throws NumberFormatException on empty or non-numeric text, so nothing is
	  // applied then.
	  float altitudetxt = Float.parseFloat(altitude.getText());
	  float incrementtxt = Float.parseFloat(increment.getText());
	  // Line end points are truncated to int, e.g. (12.7, 3.2) becomes (12, 3). The altitude and
	  // increment are passed through unchanged.
	  documentKarto.getLignesDeNiveaux().setAltitudeOnLine((int)line.getx0(), (int)line.gety0(), (int)line.getx1(), (int)line.gety1(), altitudetxt, incrementtxt);
	}
      }
    }

  }

}
