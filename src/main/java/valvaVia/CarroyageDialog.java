/*
 * Lets the user set the horizontal and vertical spacing of the current document's carroyage,
 * through two text fields that both start at "1". The constructor builds the panel with absolute
 * positions and wires the buttons. Cancel, the window's close box and a successful OK all hide and
 * dispose the dialog. OK looks up the current document through the shared container only when it
 * is clicked, so it changes whichever document is current at that moment.
 */
package valvaVia;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import valvaVia.karto.outils.MsgInfo;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import valvaVia.org.netbeans.lib.awtextra.AbsoluteLayout;

public class CarroyageDialog extends JDialog
{

  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JTextField jTextField1;
  private JTextField jTextField2;
  private JButton jButton1;
  private JButton jButton2;
  DocumentKartoContainer documentKartoContainer;
  Frame frameParent;

  public CarroyageDialog(Frame frameParent,DocumentKartoContainer documentKartoContainer,boolean modal)
  {
    super(frameParent, modal);
    this.frameParent=frameParent;
    this.documentKartoContainer=documentKartoContainer;
    initComponents();
  }

  private void initComponents()
  {
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    jLabel3 = new JLabel();
    jTextField1 = new JTextField();
    jTextField2 = new JTextField();
    jButton1 = new JButton();
    jButton2 = new JButton();

    JPanel panel=new JPanel();
    getContentPane().add(panel);

    panel.setLayout(new AbsoluteLayout());
    panel.setBorder(new EmptyBorder(20,20,20,20));

    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        closeDialog(e);
      }
    });

    // The field placed at y=30 is labelled by the carroEspH key and the one at y=60 by carroEspV;
    // actionOk reads the first (jTextField2) as x and the second (jTextField1) as y.
    jLabel1.setText(ResourceManager.get("carroDist"));
    panel.add(jLabel1, new AbsoluteConstraints(10, 10, -1, -1));
    jLabel2.setText(ResourceManager.get("carroEspV"));
    panel.add(jLabel2, new AbsoluteConstraints(30, 60, -1, -1));
    jLabel3.setText(ResourceManager.get("carroEspH"));
    panel.add(jLabel3, new AbsoluteConstraints(30, 30, -1, -1));
    jTextField1.setText("1");
    panel.add(jTextField1, new AbsoluteConstraints(170, 60, 40, -1));
    jTextField2.setText("1");
    panel.add(jTextField2, new AbsoluteConstraints(170, 30, 40, -1));
    jButton1.setText(ResourceManager.get("CancelKey"));
    panel.add(jButton1, new AbsoluteConstraints(130, 100, -1, -1));
    jButton1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        actionCancel(evt);
      }
    });
    jButton2.setText("Ok");
    panel.add(jButton2, new AbsoluteConstraints(60, 100, -1, -1));
    jButton2.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        actionOk(evt);
      }
    });

    // pack computes the natural size, which is then widened by 20 and heightened by 5;
    // Util.centrer is called only after the size is final.
    pack();
    Dimension size=getSize();
    setSize(size.width+20,size.height+5);
    this.setTitle(ResourceManager.get("optCarroyage"));
    Util.centrer(this);
  }

  final void closeDialog(WindowEvent e)
  {
    setVisible(false);
    dispose();
  }


  private void actionCancel(ActionEvent e)
  {
    setVisible(false);
    dispose();
  }

  private void actionOk(ActionEvent e)
  {
    try
    {
      // If there is no current document or it has no carroyage, the method returns before dispose,
      // so the dialog stays open and nothing changes.
      DocumentKarto d = (DocumentKarto) documentKartoContainer.
          getCurrentDocument();
      if (d == null)
        return;
      Carroyage carroyage = d.getCarroyage();
      if (carroyage == null)
        return;
      // Double.parseDouble accepts forms such as "2.5" or "1e1"; text such as "abc" or an empty
      // field throws and skips straight to the error message, leaving the dialog open.
      double x = Double.parseDouble(jTextField2.getText());
      double y = Double.parseDouble(jTextField1.getText());
      // Both spacings must be strictly positive or the carroyage is left unchanged, yet the dialog
      // still closes: "0" and "2" close without effect, and "NaN" parses but fails the test the
      // same way.
      if (x > 0 && y > 0)
        carroyage.setInterval(x, y);
      setVisible(false);
      dispose();
    }
    catch (NumberFormatException ex)
    {
      new MsgInfo(frameParent,MsgInfo.ERROR,MsgInfo.OK,ResourceManager.get("fillError"));
    }
  }

}
