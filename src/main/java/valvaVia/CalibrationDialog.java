/*
 * Edits the map coordinates of the calibration point selected in the current document, and starts
 * the map calibration. documentSelected follows the current document's PointCalibrationSet as a
 * select listener. pointCalibrationSelected copies the chosen point's x and y into the two text
 * fields and enables Ok. Ok parses both fields and writes them back to the point, while the
 * calibrate button asks the document to calibrate or shows a message when there is no document.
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

import valvaVia.karto.outils.MsgInfo;

/**
 * Dialogue pour calibrer la carte.
 */
class CalibrationDialog extends DocumentPanel
    implements SelectDocumentListener, ActionListener,
               PointCalibrationSelectListener {
  protected GridBagLayout gridbag;
  protected GridBagConstraints gridBagConstraints;

  // Valeurs courantes en coordonnées carte
  protected JTextField xcarte;
  protected JTextField ycarte;

  protected JButton apply;

  protected JButton buttonCalibrer;

  protected JPanel jpanel;

  protected DocumentKarto documentKarto;
  protected DocumentKartoContainer mainWindow;

  protected PointCalibrationSet pointCalibrationSet;
  protected PointCalibrationModel calibrationPoint;

  CalibrationDialog(final DocumentKartoContainer mainWindow) {
    this.mainWindow = mainWindow;
    jpanel = new JPanel();
    setLayout(new BorderLayout());
    add(jpanel, BorderLayout.WEST);

    gridbag = new GridBagLayout();
    gridBagConstraints = new GridBagConstraints();
    jpanel.setLayout(gridbag);
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 0, 0, 2);
    gridBagConstraints.gridwidth = 1;

    JLabel x1label, y1label;
    gridBagConstraints.weightx = gridBagConstraints.weighty = 0;
    x1label = new JLabel(ResourceManager.get("calibPoints") + " x=");
    gridBagConstraints.gridwidth = 1;
    addc(x1label);
    xcarte = new JTextField("0");
    Dimension dim = xcarte.getPreferredSize();
    xcarte.setPreferredSize(new Dimension(50, dim.height));
    addc(xcarte);
    y1label = new JLabel("y=");
    gridBagConstraints.gridwidth = 1;
    addc(y1label);
    ycarte = new JTextField("0");
    dim = ycarte.getPreferredSize();
    ycarte.setPreferredSize(new Dimension(50, dim.height));
    addc(ycarte);

    gridBagConstraints.weightx = gridBagConstraints.weighty = 0;
    apply = new JButton("Ok");
    addc(apply);

    gridBagConstraints.insets = new Insets(0, 20, 0, 0);
    buttonCalibrer = new JButton(ResourceManager.get("calibCarte"));
    addc(buttonCalibrer);

    // Ok starts disabled; documentSelected enables it when a point is already selected.
    apply.setEnabled(false);
    // Both buttons must exist before this call because documentSelected enables or disables them;
    // the action listeners are attached only afterwards.
    documentSelected(mainWindow.getCurrentDocumentKarto());

    apply.addActionListener(this);
    buttonCalibrer.addActionListener(this);
  }

  void addc(final JComponent composant) {
    gridbag.setConstraints(composant, gridBagConstraints);
    jpanel.add(composant);
  }

  public void documentSelected(final Document document) {
    this.documentKarto = (DocumentKarto)document;
    // Unregistering from the previous document's set keeps its selections from reaching this
    // dialog, and dropping calibrationPoint stops Ok from writing to a point of the old document.
    if (pointCalibrationSet != null) {
      pointCalibrationSet.removeSelectListener(this);
      calibrationPoint = null;
    }
    if (documentKarto != null) {
      pointCalibrationSet = documentKarto.getPointCalibrationSet();
      // Pushing the set's current selection fills the fields immediately; a null selection leaves
      // the old text in place and disables Ok.
      pointCalibrationSelected(pointCalibrationSet.getSelected());
      pointCalibrationSet.addSelectListener(this);
    }
    buttonCalibrer.setEnabled(documentKarto != null);
  }

  public void pointCalibrationSelected(final PointCalibrationModel model) {
    calibrationPoint = model;
    apply.setEnabled(model != null);
    if (model != null) {
      // Concatenating with "" turns each double coordinate into text in its default string form.
      xcarte.setText("" + model.getX());
      ycarte.setText("" + model.getY());
    }
 }

  public void actionPerformed(final ActionEvent event) {
    // Get edit values and put them to the selected point
    if (event.getSource() == apply && calibrationPoint != null) {
      // Both fields are parsed before setCoords, so if either is not a number, such as "12,5" or
      // an empty field, neither coordinate changes and an error message is shown.
      try {
        final double newX = Double.parseDouble(xcarte.getText());
        final double newY = Double.parseDouble(ycarte.getText());
        calibrationPoint.setCoords(newX, newY);
      }
      catch (final NumberFormatException e) {
        new MsgInfo(frame, MsgInfo.ERROR, MsgInfo.OK, ResourceManager.get("fillError"));
      }
    }

    if (event.getSource() == buttonCalibrer) {
      if (documentKarto != null) {
        documentKarto.calibrer();
      } else {
        new MsgInfo(frame, MsgInfo.INFO, MsgInfo.OK, ResourceManager.get("EnregCarteAvCalib"));
      }
    }
  }
}
