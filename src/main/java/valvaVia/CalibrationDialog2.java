/*
 * Edits the calibration points of the selected map document: a list shows each point's image and
 * map coordinates, and fields below let the user change the chosen point. documentSelected
 * registers this panel as set listener on the document's PointCalibrationSet and as listener on
 * each of its points, then rebuilds the list. Add and remove requests go to the set, and the list
 * itself changes only through the pointCalibrationAdded and pointCalibrationRemoved callbacks. The
 * selected field is the one point the edit fields and the OK button act on.
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ListIterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import valvaVia.karto.outils.MsgInfo;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import valvaVia.org.netbeans.lib.awtextra.AbsoluteLayout;

@SuppressWarnings("serial")
public class CalibrationDialog2 extends DocumentPanel implements PointCalibrationSetListener, PointCalibrationListener
{
	/**
	 * Layout choice for the two halves: VERTICAL stacks the point list above the edit panel in one
	 * column, and any other value puts them side by side in one row.
	 */
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	private int orientation = HORIZONTAL;
  private JPanel jPanel1;
  private JScrollPane jScrollPane3;
  private JList jList2;
  private JPanel jPanel3;
  private JButton jButton3;
  private JButton jButton4;
  private JPanel jPanel5;
  private JPanel jPanel2;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JTextField jTextField1;
  private JTextField jTextField2;
  private JLabel jLabel4;
  private JLabel jLabel8;
  private JLabel jLabel10;
  private JLabel jLabel11;
  private JTextField jTextField6;
  private JTextField jTextField7;
  private JPanel jPanel6;
  private JButton jButton5;
  private JButton jButton6;
  private DefaultListModel listModel;
	protected DocumentKarto documentKarto;
	protected PointCalibrationSet pointCalibrationSet;
	protected PointCalibrationModel selected;
	/**
	 * When true, both halves get titled borders; when false, the list half has no border and the
	 * edit half only gets a 6-pixel top gap. The no-argument constructor sets it to true.
	 */
	boolean floating;
	/**
	 * Used by ListElem to print each coordinate with at most two decimals.
	 */
	DecimalFormat format;
  /**
   * listModel must exist before initComponents, because the JList is built around it. All four
   * buttons start disabled: documentSelected enables add and calibrate once a document exists, and
   * updateSelection enables delete and OK once a point is chosen.
   */
  private void init() {
    listModel = new DefaultListModel();
    initComponents();
    jButton5.setEnabled(false);
    jButton6.setEnabled(false);
    jButton3.setEnabled(false);
    jButton4.setEnabled(false);
    format = new DecimalFormat("#.##");
  }
  public CalibrationDialog2() {
    super();
    floating = true;
    init();
  }
	public CalibrationDialog2(boolean floating, int orientation) {
		super();
		this.orientation = orientation;
		this.floating = floating;
    init();
	}
	private
	void initComponents() {
		jPanel1 = new JPanel();
		jScrollPane3 = new JScrollPane();
		jList2 = new JList(listModel);
		jPanel3 = new JPanel();
		jButton3 = new JButton();
		jButton4 = new JButton();
		jPanel5 = new JPanel();
		jPanel2 = new JPanel();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jTextField1 = new JTextField();
		jTextField2 = new JTextField();
		jLabel4 = new JLabel();
		jLabel8 = new JLabel();
		jLabel10 = new JLabel();
		jLabel11 = new JLabel();
		jTextField6 = new JTextField();
		jTextField7 = new JTextField();
		jPanel6 = new JPanel();
		jButton5 = new JButton();
		jButton6 = new JButton();
		if (orientation == VERTICAL)
			setLayout(new GridLayout(0, 1));
		else
			setLayout(new GridLayout(1, 0));
		jPanel1.setLayout(new BorderLayout());
		if (floating)
			jPanel1.setBorder(new TitledBorder(ResourceManager.get("calibPoints")));
		jList2.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				ListPointsValueChanged(e);
			}
		});
		jScrollPane3.setPreferredSize(new Dimension(160, 100));
		jScrollPane3.setViewportView(jList2);
		jLabel3.setText(ResourceManager.get("coordsLabel"));
		jPanel1.add(jLabel3, BorderLayout.NORTH);
		jPanel1.add(jScrollPane3, BorderLayout.CENTER);
		jPanel3.setLayout(new GridBagLayout());
		jPanel3.setMinimumSize(new Dimension(0, 0));
		jButton3.setText(ResourceManager.get("add"));
		jButton3.setToolTipText(ResourceManager.get("addPtTip"));
		jButton3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionAjouter(e);
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		// Add takes the first cell; REMAINDER on delete ends that row, and since the same
		// constraints object is reused, calibrate also takes REMAINDER and sits alone on the next
		// row.
		jPanel3.add(jButton3, gridBagConstraints);
		jButton4.setText(ResourceManager.get("suppr"));
		jButton4.setToolTipText(ResourceManager.get("supprPtTip"));
		jButton4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionSupprimer(e);
			}
		});
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		jPanel3.add(jButton4, gridBagConstraints);
		jButton6.setText(ResourceManager.get("calib"));
		jButton6.setToolTipText(ResourceManager.get("calibTip"));
		jButton6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionCalibrer(e);
			}
		});
		jPanel3.add(jButton6, gridBagConstraints);
		jPanel1.add(jPanel3, BorderLayout.SOUTH);
		add(jPanel1);
		jPanel5.setLayout(new BorderLayout());
		if (floating)
			jPanel5.setBorder(new TitledBorder(ResourceManager.get("edit")));
		else
			jPanel5.setBorder(new EmptyBorder(6, 0, 0, 0));
		jPanel2.setLayout(new AbsoluteLayout());
		jLabel1.setText(ResourceManager.get("coordTerr"));
		// Absolute positions: the pair at y=20 (fields 6 and 7) holds the point's image
		// coordinates, and the pair at y=80 (fields 1 and 2) holds its x/y coordinates.
		jPanel2.add(jLabel1, new AbsoluteConstraints(10, 60, -1, -1));
		jLabel2.setText("x=");
		jPanel2.add(jLabel2, new AbsoluteConstraints(10, 80, -1, -1));
		jTextField1.setText("0");
		jPanel2.add(jTextField1, new AbsoluteConstraints(30, 80, 50, -1));
		jTextField2.setText("0");
		jPanel2.add(jTextField2, new AbsoluteConstraints(110, 80, 50, -1));
		jLabel4.setText("y=");
		jPanel2.add(jLabel4, new AbsoluteConstraints(90, 80, -1, -1));
		jLabel8.setText(ResourceManager.get("coordCart"));
		jPanel2.add(jLabel8, new AbsoluteConstraints(10, 0, -1, -1));
		jLabel10.setText("x=");
		jPanel2.add(jLabel10, new AbsoluteConstraints(10, 20, -1, -1));
		jLabel11.setText("y=");
		jPanel2.add(jLabel11, new AbsoluteConstraints(90, 20, -1, -1));
		jTextField6.setText("0");
		jPanel2.add(jTextField6, new AbsoluteConstraints(30, 20, 50, -1));
		jTextField7.setText("0");
		jPanel2.add(jTextField7, new AbsoluteConstraints(110, 20, 50, -1));
		jPanel5.add(jPanel2, BorderLayout.CENTER);
		jPanel6.setLayout(new GridBagLayout());
		jButton5.setText(ResourceManager.get("OkKey"));
		jButton5.setToolTipText(ResourceManager.get("majPtTip"));
		jButton5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionUpdate(e);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		// The OK button is placed inside the coordinate panel at (10,115); jPanel6 is added to the
		// bottom of the edit panel with no children.
		jPanel2.add(jButton5, new AbsoluteConstraints(10, 115, -1, -1));
		jPanel5.add(jPanel6, BorderLayout.SOUTH);
		add(jPanel5);
	}
  /**
   * Fills the fields with the full double text, not the two-decimal list format, and calls
   * select() on the point each time a selection is shown. With no selection the fields are emptied
   * and delete and OK are disabled.
   */
  private void updateSelection() {
    if (selected != null) {
      jTextField6.setText("" + selected.getImageX());
      jTextField7.setText("" + selected.getImageY());
      jTextField1.setText("" + selected.getX());
      jTextField2.setText("" + selected.getY());
      jButton4.setEnabled(true);
      jButton5.setEnabled(true);
      selected.select();
    }
    else {
      jTextField1.setText("");
      jTextField2.setText("");
      jTextField6.setText("");
      jTextField7.setText("");
      jButton4.setEnabled(false);
      jButton5.setEnabled(false);
    }
  }
	private void ListPointsValueChanged(ListSelectionEvent e) {
		// getSelectedValue returns only the first selected entry, so when several rows are
		// selected the edit fields show the first one.
		ListElem current = (ListElem) jList2.getSelectedValue();
		if (current == null)
			selected = null;
		else
			selected = current.point;
		updateSelection();
	}
  private void actionSupprimer(ActionEvent e) {
    // Removes the points of all selected rows from the set. The list model is not touched here;
    // entries are dropped in pointCalibrationRemoved when that callback arrives.
    Object[] objs = jList2.getSelectedValues();
    for (int i = 0; i < objs.length; i++)
      pointCalibrationSet.remove(((ListElem) objs[i]).point);
  }
  private void actionAjouter(ActionEvent e) {
    PointCalibrationModel pt = new PointCalibrationModel();
    // A new point starts at image coordinates (10,10); its list entry is added and selected in
    // pointCalibrationAdded. Nothing is added when no document is selected.
    pt.setImageCoords(10, 10);
    if (pointCalibrationSet != null) pointCalibrationSet.add(pt);
  }
  private void actionCalibrer(ActionEvent e) {
    // Without a document, an information message is shown instead of calibrating.
    if (documentKarto != null)
      documentKarto.calibrer();
    else
      new MsgInfo(frame, MsgInfo.INFO, MsgInfo.OK, ResourceManager.get("EnregCarteAvCalib"));
  }
  private void actionUpdate(ActionEvent e) {
    if (selected != null)
      try {
        // Image coordinates are parsed and stored before the x/y fields are parsed. With image
        // fields "12.5" and "8" but x field "abc", the point keeps image (12.5, 8) and only its
        // x/y stay unchanged before the error message appears.
        selected.setImageCoords(Double.parseDouble(jTextField6.getText()), Double.parseDouble(jTextField7.getText()));
        selected.setCoords(Double.parseDouble(jTextField1.getText()), Double.parseDouble(jTextField2.getText()));
      }
      catch (NumberFormatException e2) {
        new MsgInfo( frame, MsgInfo.ERROR, MsgInfo.OK, ResourceManager.get("fillError"));
      }
  }
  public void documentSelected(Document doc) {
    // Any non-null document must be a DocumentKarto, or the cast throws.
    documentKarto = (DocumentKarto)doc;
    jButton3.setEnabled(doc != null);
    jButton6.setEnabled(doc != null);
    // Unregister from the old set first so its add/remove events no longer reach this panel.
    if (pointCalibrationSet != null) {
      pointCalibrationSet.removeSetListener(this);
      pointCalibrationSet = null;
    }
    if (documentKarto != null) {
      pointCalibrationSet = documentKarto.getPointCalibrationSet();
      pointCalibrationSet.addSetListener(this);
    }
    // clear unregisters from the old points and empties the list, which fillList needs because it
    // only appends.
    clear();
    fillList();
  }
  public void fillList() {
    if (pointCalibrationSet == null) {
      clear();
      return;
    }
    // Walks the set in its own order; each point gets this panel as listener so later edits
    // trigger pointCalibrationChanged.
    ListIterator it = pointCalibrationSet.listIterator();
    while (it.hasNext()) {
      ListElem e = new ListElem();
      e.point = (PointCalibrationModel) it.next();
      e.point.addListener(this);
      listModel.addElement(e);
    }
  }
  public void clear() {
    selected = null;
    // Detach from every listed point before dropping the entries, so removed points stop calling
    // back.
    for (int i = 0; i < listModel.size(); i++) {
      ((ListElem) listModel.get(i)).point.removeListener(this);
    }
    listModel.clear();
  }
  public void pointCalibrationAdded(PointCalibrationModel point) {
    // A null point is ignored. setSelectedValue selects and scrolls to the new entry, which fires
    // ListPointsValueChanged and fills the edit fields with the new point.
    ListElem e = new ListElem();
    if (point != null) {
      e.point = point;
      listModel.addElement(e);
      e.point.addListener(this);
      jList2.setSelectedValue(e, true);
    }
  }
  public void pointCalibrationChanged(PointCalibrationModel point) {
    // Repainting makes the list call ListElem.toString again, so rows show the point's new
    // coordinates.
    jList2.repaint();
  }
  public void pointCalibrationSelected(boolean onOff) {
  }
  public void pointCalibrationRemoved(PointCalibrationModel point) {
    if (point != null) {
      // Entries are matched by reference. If the removed point is the one being edited, selected
      // is cleared and the fields emptied before its listener and list entry are removed.
      for (int i = 0; i < listModel.size(); i++) {
        ListElem e = (ListElem)listModel.get(i);
        if (e.point == point) {
          if (e.point == selected) {
            selected = null;
            updateSelection();
          }
          e.point.removeListener(this);
          listModel.removeElementAt(i);
        }
      }
    }
  }
	/**
	 * List entry for one point; its text is the image coordinates, a tab, then the x/y
	 * coordinates. For image (3.14159, 2.0) and x/y (0.5, 7) it shows "3.14,2\t  0.5,7". Inner
	 * (non-static) so it can use format.
	 */
	class ListElem {
		PointCalibrationModel point;
		public String toString() {
			return "" + format.format(point.getImageX()) + "," + format.format(point.getImageY()) + "\t  " + format.format(point.getX())
					+ "," + format.format(point.getY());
		}
	}
}
