/*
 * Replaces the current document's level lines with the result of a color filter over its map
 * image, matched to a target color within per-channel tolerances. The target comes from the
 * color-picking tool through colorSelected, or is typed as R,G,B or as Y,U,V. Document listeners
 * keep the two triples and the swatch in step, and the updateRGB/updateYUV flags stop each
 * conversion from echoing back. The dialog learns the selected document through documentSelected,
 * which also enables OK and Apply. Showing the dialog switches on the picking tool.
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import valvaVia.karto.outils.MsgInfo;

public class ContourDialog extends DocumentDialog implements ColorListener,ActionListener,ComponentListener,SelectDocumentListener
{
  // guards against the RGB and YUV fields updating each other in a loop
  boolean updateYUV,updateRGB;

  /**
   * delta1, delta2 and delta3 are the tolerances for the first, second and third channel, which is
   * Y/U/V or R/G/B depending on the selected check box.
   */
  protected JTextField
      tR,tG,tB,
      delta1,delta2,delta3,tY, tU, tV, alpha,seuil;
  /**
   * Set only by documentSelected; while null, OK and Apply are disabled and detect does nothing.
   */
  protected DocumentKarto documentKarto;

  protected GridBagLayout gridbag;
  protected JPanel jpanel,color;

  protected ActionToolContextual actionSelectColor;
  JButton ok,apply, cancel;
  JToggleButton button;
  DocumentKartoContainer mainWindow;
  JCheckBox cRGB,cYUV;

  public ContourDialog(JFrame f,DocumentKartoContainer mainWindow,ActionToolContextual actionSelectColor,JToggleButton button)
  {
    super(f);
    setTitle(ResourceManager.get("detect"));
    this.mainWindow=mainWindow;
    this.button=button;
    JPanel p2=new JPanel();
    jpanel=new JPanel();
    jpanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(ResourceManager.get("borderColor")),BorderFactory.createEmptyBorder(2,2,2,2)));
    this.actionSelectColor=actionSelectColor;
    addComponentListener(this);
    ((ToolSelectColor)this.actionSelectColor.getTool()).addColorListener(this);
    p2.setLayout(new BorderLayout());
    getContentPane().add(p2);
    p2.add(jpanel,BorderLayout.CENTER);
    documentKarto=null;
    gridbag=new GridBagLayout();
    GridBagConstraints constraint =new GridBagConstraints();
    jpanel.setLayout(gridbag);
    constraint.fill = GridBagConstraints.NONE;
    constraint.anchor = GridBagConstraints.WEST;
    constraint.insets  = new Insets(4, 4, 4, 4);
    constraint.gridwidth=1;
    constraint.weighty=0;
    constraint.weightx=0;

    addc(this.button,constraint);
    // The toggle button is placed in the dialog's own grid, with its text cleared.
    this.button.setText(null);

    color=new JPanel();
    // The swatch takes the button's preferred size so the two sit as a matched pair on the first
    // row.
    color.setPreferredSize(this.button.getPreferredSize());
    color.setBackground(new Color(0,0,0));
    // REMAINDER makes this component the last one in its row, so the next addc starts a new row.
    constraint.gridwidth=GridBagConstraints.REMAINDER;
    addc(color,constraint);

    constraint.gridwidth=1;
    constraint.weighty=0;
    constraint.weightx=0;
    JLabel l1=new JLabel("R");
    l1.setForeground(new Color(255,0,0));
    addc(l1, constraint);
    tR=new JTextField("0");
    tR.setPreferredSize(new Dimension(30,(int)tR.getPreferredSize().getHeight()));
    addc(tR, constraint);

    JLabel l2=new JLabel("G");
    l2.setForeground(new Color(0,255,0));
    addc(l2, constraint);
    tG=new JTextField("0");
    tG.setPreferredSize(new Dimension(30,(int)tG.getPreferredSize().getHeight()));
    addc(tG, constraint);

    JLabel l3=new JLabel("B");
    l3.setForeground(new Color(0,0,255));
    addc(l3, constraint);
    tB=new JTextField("0");
    tB.setPreferredSize(new Dimension(30,(int)tB.getPreferredSize().getHeight()));
    constraint.gridwidth=GridBagConstraints.REMAINDER;
    addc(tB, constraint);
    constraint.gridwidth=1;
    constraint.weighty=0;
    constraint.weightx=0;
    addc(new JLabel("Y"), constraint);
    tY=new JTextField("0");
    tY.setPreferredSize(new Dimension(30,(int)tY.getPreferredSize().getHeight()));
    addc(tY, constraint);

    addc(new JLabel("U"), constraint);
    tU=new JTextField("0");
    tU.setPreferredSize(new Dimension(30,(int)tU.getPreferredSize().getHeight()));
    addc(tU, constraint);

    addc(new JLabel("V"), constraint);
    tV=new JTextField("0");
    tV.setPreferredSize(new Dimension(30,(int)tV.getPreferredSize().getHeight()));
    constraint.gridwidth=GridBagConstraints.REMAINDER;
    addc(tV, constraint);

    constraint.gridwidth=GridBagConstraints.REMAINDER;
    addc(new JLabel(ResourceManager.get("errInt")), constraint);

    constraint.weighty=0;
    constraint.weightx=0;
    constraint.gridwidth=1;
    addc(new JLabel("+/-"), constraint);
    // Default tolerances are 60 on the first channel and 30 on the other two.
    delta1=new JTextField("60");
    delta1.setPreferredSize(new Dimension(30,(int)delta1.getPreferredSize().getHeight()));
    addc(delta1, constraint);
    addc(new JLabel("+/-"), constraint);
    delta2=new JTextField("30");
    delta2.setPreferredSize(new Dimension(30,(int)delta2.getPreferredSize().getHeight()));
    addc(delta2, constraint);
    addc(new JLabel("+/-"), constraint);
    delta3=new JTextField("30");
    delta3.setPreferredSize(new Dimension(30,(int)delta3.getPreferredSize().getHeight()));
    constraint.gridwidth=GridBagConstraints.REMAINDER;
    addc(delta3, constraint);

    addc(cYUV=new JCheckBox(ResourceManager.get("detecYUV")), constraint);
    addc(cRGB=new JCheckBox(ResourceManager.get("detecRGB")), constraint);
    // The group makes the two detection modes mutually exclusive, with YUV selected at start.
    ButtonGroup bg=new ButtonGroup();
    bg.add(cYUV);bg.add(cRGB);
    cYUV.setSelected(true);

    constraint.weighty=0;
    constraint.weightx=0;
    constraint.gridwidth=GridBagConstraints.REMAINDER;

    JPanel p3=new JPanel();p3.setLayout(new FlowLayout());
    p3.add(ok=new JButton(ResourceManager.get("OkKey")));
    p3.add(apply=new JButton(ResourceManager.get("apply")));
    p3.add(cancel=new JButton(ResourceManager.get("CancelKey")));
    p2.add(p3,BorderLayout.SOUTH);

    ok.addActionListener(this);
    apply.addActionListener(this);
    cancel.addActionListener(this);
    // documentKarto was just set to null, so both buttons start disabled until a document is
    // selected.
    ok.setEnabled(documentKarto!=null);
    apply.setEnabled(documentKarto!=null);
    pack();
    Util.centrer(this);
    // Removing the layout manager after pack leaves every component at the bounds the grid
    // computed, and later resizing no longer moves them.
    jpanel.setLayout(null);


    updateYUV=false;
    updateRGB=false;

    // A single listener serves all three fields, so editing any of R, G or B recomputes Y, U, V
    // and the swatch.
    MyDocumentListener  dlRGB=new MyDocumentListener(){public void run(){updateFromRGB();}};
    tR.getDocument().addDocumentListener(dlRGB);
    tG.getDocument().addDocumentListener(dlRGB);
    tB.getDocument().addDocumentListener(dlRGB);
    MyDocumentListener  dlYUV=new MyDocumentListener(){public void run(){updateFromYUV();}};
    tY.getDocument().addDocumentListener(dlYUV);
    tU.getDocument().addDocumentListener(dlYUV);
    tV.getDocument().addDocumentListener(dlYUV);


  }
  /**
   * GridBagLayout.setConstraints stores a copy, so callers can keep changing the same constraint
   * object between calls.
   */
  void addc(JComponent selection, GridBagConstraints constraint)
  {
    gridbag.setConstraints(selection,constraint);
    jpanel.add(selection);
  }

  /**
   * A null document is accepted and simply disables OK and Apply again.
   */
  public void documentSelected(Document document)
  {
    documentKarto=(DocumentKarto) document;
    ok.setEnabled(documentKarto!=null);
    apply.setEnabled(documentKarto!=null);
  }

  /**
   * Each setText fires the RGB listener, which fills Y, U, V; the swatch is set last so it shows
   * c itself.
   */
  public void colorSelected(Color c)
  {
    // After tR changes, G and B still hold the previous color, so Y, U, V briefly reflect a mix
    // until tB is written and the last conversion sees the full new color.
    tR.setText(Integer.toString(c.getRed()));
    tG.setText(Integer.toString(c.getGreen()));
    tB.setText(Integer.toString(c.getBlue()));
    color.setBackground(c);
  }

  /**
   * In YUV mode the target is converted from the R, G, B fields rather than read from Y, U, V;
   * typed YUV values count only because updateFromYUV copies them back into RGB. The whole image
   * is converted to YUV before filtering, while RGB mode filters it as it is. Tolerances pair with
   * channels in order. A parse error shows the fillError message and leaves the level lines
   * untouched.
   */
  void detect()
  {
    if (documentKarto==null) return;
    try{
      BufferedImage bi=documentKarto.getCarte();
      if (bi==null) return;
      LignesDeNiveaux lds=documentKarto.getLignesDeNiveaux();
      LignesDeNiveaux niveaux;
      if(cYUV.isSelected())
      {
        int[] YUV=ImageOperator.RGB2YUV(Integer.parseInt(tR.getText()),Integer.parseInt(tG.getText()),Integer.parseInt(tB.getText()));
        niveaux=ImageOperator.colorFilter(lds,
                                                         ImageOperator.RGB2YUV(bi),
                                                         YUV[0],
                                                         Integer.parseInt(delta1.getText()),
                                                         YUV[1],
                                                         Integer.parseInt(delta2.getText()),
                                                         YUV[2],
                                                         Integer.parseInt(delta3.getText()));
      }
        else
        {
        niveaux=ImageOperator.colorFilter(lds,bi,
                                                                  Integer.parseInt(tR.getText()),
                                                                  Integer.parseInt(delta1.getText()),
                                                                  Integer.parseInt(tG.getText()),
                                                                  Integer.parseInt(delta2.getText()),
                                                                  Integer.parseInt(tB.getText()),
                                                                  Integer.parseInt(delta3.getText()));
        }
      documentKarto.setLignesDeNiveaux(niveaux);
    }
    catch (NumberFormatException e){
      new MsgInfo(frame,MsgInfo.ERROR,MsgInfo.OK,ResourceManager.get("fillError"));
    }
  }

  /**
   * OK disposes after detect even if detect showed an input error, while Apply keeps the dialog
   * open for another try.
   */
  public void actionPerformed(ActionEvent e){
    if (e.getSource()==cancel) this.dispose();
    if (e.getSource()==ok)
    {
      detect();
      this.dispose();
    }
    if (e.getSource()==apply)
    {
      detect();
    }
  }

  /**
   * Returns at once while updateFromYUV is writing the RGB fields, which breaks the loop. Any
   * value outside 0..255, such as "256", or text that does not parse leaves Y, U, V unchanged.
   * updateRGB stays set while Y, U, V are written so that their listener returns, and it is
   * cleared on both exits.
   */
  void updateFromRGB()
  {
    if(updateYUV) return;
    try{
        int r=Integer.parseInt(tR.getText());
        int g=Integer.parseInt(tG.getText());
        int b=Integer.parseInt(tB.getText());
        if(r>255 || r<0 || g>255 || g<0 ||  b>255 || b<0) return;
        updateRGB=true;
        Color c=new Color(Integer.parseInt(tR.getText()),Integer.parseInt(tG.getText()),Integer.parseInt(tB.getText()));
        int[] YUV=ImageOperator.RGB2YUV(c.getRed(),c.getGreen(),c.getBlue());
        tY.setText(Integer.toString(YUV[0]));
        tU.setText(Integer.toString(YUV[1]));
        tV.setText(Integer.toString(YUV[2]));
        color.setBackground(c);
    }
        catch (NumberFormatException nfe){updateRGB=false;return;}
        updateRGB=false;
  }

  /**
   * Mirror of updateFromRGB. It requires all three of Y, U, V to lie within 0..255, and it sets
   * updateYUV so the RGB writes do not trigger a conversion back.
   */
  void updateFromYUV()
  {
    if(updateRGB) return;
    try{
        int Y=Integer.parseInt(tY.getText());
        int U=Integer.parseInt(tU.getText());
        int V=Integer.parseInt(tV.getText());
        if(Y>255 || Y<0 || U>255 || U<0 ||  V>255 || V<0) return;
        updateYUV=true;
        int[] RGB=ImageOperator.YUV2RGB(Y,U,V);
        Color c=new Color(RGB[0],RGB[1],RGB[2]);
        tR.setText(Integer.toString(RGB[0]));
        tG.setText(Integer.toString(RGB[1]));
        tB.setText(Integer.toString(RGB[2]));
        color.setBackground(c);
    }
        catch (NumberFormatException nfe){updateYUV=false;return;}
        updateYUV=false;
  }

  public void componentHidden(ComponentEvent e) {}
  public void componentMoved(ComponentEvent e) {}
  public void componentResized(ComponentEvent e) {}
  /**
   * Each time the dialog appears, the toggle is selected and the action is fired with that button
   * as source, so the user can pick a color at once.
   */
  public void componentShown(ComponentEvent e)
  {
    button.setSelected(true);
    actionSelectColor.actionPerformed(new ActionEvent(button,0,"selected"));
  }

  /**
   * Routes all three document events to run, which the anonymous subclasses override; the base run
   * does nothing.
   */
  protected class MyDocumentListener implements DocumentListener
  {
    public void changedUpdate(DocumentEvent e) {run();}
    public void insertUpdate(DocumentEvent e) {run();}
    public void removeUpdate(DocumentEvent e) {run();}
    public void run(){}
  }

}
