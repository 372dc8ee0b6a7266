/*
 * Lists the layers of the selected map document and lets the user toggle each layer's visibility
 * and set its opacity. The list holds only placeholder entries, one per named layer. The renderer,
 * the mouse handler, the selection listener and the opacity panel all turn a row index into layer
 * properties through getProprietesCalque, then pass that layer's numero to the visibility and
 * alpha calls. documentKarto is the shared state: while it is null, clicks and opacity changes do
 * nothing and rows read "???".
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import valvaVia.duck.swing.JIntInputPanel;

@SuppressWarnings("serial")
public class CalquesDialog extends DocumentPanel implements ListCellRenderer, SelectDocumentListener, ListSelectionListener {
	protected JList calques;
	private GridBagConstraints constraint;
	private GridBagLayout gridbag;
	private JPanel jpanel;
        ImageIcon icone1;
        private ImageIcon icone2;
        /**
         * One label is reused to render every row, so each call must reset its colours, icon and
         * text.
         */
        private JLabel itemLabel = new JLabel();
	protected DocumentKarto documentKarto;
        JIntInputPanel alpha;
	public CalquesDialog(DocumentKartoContainer ds) {
            super();

            jpanel = this;
            constraint = new GridBagConstraints();

            jpanel.setLayout(new BorderLayout());

            constraint.anchor = GridBagConstraints.CENTER;
            constraint.insets = new Insets(2, 2, 2, 2);
            calques = new JList();
            calques.setCellRenderer(this);
            icone1 = new ImageIcon("icones/notvisible.gif");
            icone2 = new ImageIcon("icones/visible.gif");
            // Double-clic ou clic sur l'icone : bascule la visibilite du calque
            calques.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(MouseEvent mouseEvent) {
                    ProprietesCalque pc;
                    // locationToIndex gives -1 on an empty list, and getCellBounds then returns
                    // null, so the handler stops before any lookup.
                    int index = calques.locationToIndex(mouseEvent.getPoint());
        	    Rectangle bounds = calques.getCellBounds(index, index);
                    if (bounds == null)
                        return;
                    // Toggles on a double-click anywhere in the row, or on a single click whose x
                    // offset from the cell's left edge is less than the icon width. For example,
                    // with a 16-pixel icon, a click 10 pixels in toggles.
                    if (mouseEvent.getClickCount() == 2 || (mouseEvent.getX()-bounds.x) < icone1.getIconWidth()) {
                        if (documentKarto != null) {
                            pc = documentKarto.getProprietesCalque(index);
                            documentKarto.setCalqueVisible(pc.numero, !documentKarto.isCalqueVisible(pc.numero));
                            calques.repaint();
                        }
                    }
                }
            });
            calques.addListSelectionListener(this);
            calques.setBorder(new EmptyBorder(0, 0, 0, 0));
            JScrollPane sp = new JScrollPane(calques);
            sp.setPreferredSize(new Dimension(110, 100));
            constraint.gridwidth = GridBagConstraints.REMAINDER;
            constraint.fill = GridBagConstraints.BOTH;
            jpanel.add(sp, BorderLayout.CENTER);

            documentKarto = null;
            // run() sends the panel's integer value, divided by 255, as the selected layer's
            // alpha; with no document or no selected row it does nothing.
            alpha = new JIntInputPanel("Opacite=", 4, 255, 0, 255, 1) {
                public void run() {
                    if (documentKarto != null) {
                        int index = calques.getSelectedIndex();
                        if (index >= 0) {
                            ProprietesCalque pc = documentKarto.getProprietesCalque(index);
                            documentKarto.setAlpha(pc.numero, get()/255.);
                        }
                    }
                }
            };
            jpanel.add(alpha, BorderLayout.SOUTH);
	}

        public void valueChanged(ListSelectionEvent listSelectionEvent) {
            // Calque selectionne
            ProprietesCalque pc;
            // Shows the chosen layer's alpha on the 0–255 scale, truncated: 0.5 becomes 127, and
            // sending 127 back gives about 0.498. With no document or no selection the opacity
            // panel is disabled.
            int index = calques.getSelectedIndex();
            if (documentKarto != null && index != -1) {
                pc = documentKarto.getProprietesCalque(index);
                alpha.setEnabled(true);
                alpha.set((int)(documentKarto.getAlpha(pc.numero)*255.));
            }
            else
                alpha.setEnabled(false);
        }

        public Component getListCellRendererComponent(
            JList list,
            Object value,            // value to display
            int index,               // cell index
            boolean isSelected,      // is the cell selected
            boolean cellHasFocus)    // the list and the cell have the focus
        {
            ProprietesCalque pc;
            if (isSelected) {
                itemLabel.setBackground(list.getSelectionBackground());
                itemLabel.setForeground(list.getSelectionForeground());
            }
            else {
                itemLabel.setBackground(list.getBackground());
                itemLabel.setForeground(list.getForeground());
            }
            itemLabel.setEnabled(list.isEnabled());
            itemLabel.setFont(list.getFont());
            itemLabel.setOpaque(true);
            // Start each row with the first icon so a row does not keep the second icon left by a
            // previously rendered visible layer. Only a layer whose properties say visible
            // switches to the second icon.
            itemLabel.setIcon(icone1);
            if (documentKarto == null) {
                itemLabel.setText("???");
                return itemLabel;
            }
            pc = documentKarto.getProprietesCalque(index);
            if (pc == null) {
                itemLabel.setText("???");
                return itemLabel;
            }
            itemLabel.setText(pc.nom);
            if (pc.visible) {
                itemLabel.setIcon(icone2);
            }
            return itemLabel;
        }

        private void updatefromDoc() {

        }

        public void documentSelected(Document doc) {
            documentKarto = (DocumentKarto)doc;
            if (doc != null) {
                // The array's elements are all null; only its length matters, since the renderer
                // ignores the value and reads each row by index.
                calques.setListData(new String[documentKarto.getNbNamedCalques()]);
            }
            else {
                calques.setListData(new String[0]);
            }
        }

}
