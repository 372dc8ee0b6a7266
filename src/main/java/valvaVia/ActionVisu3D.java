/*
 * Opens an 800×600 3D view frame built from the current terrain model and the current map
 * document. Either may be null. The map document's name is used in the title when one exists.
 */
package valvaVia;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import valvaVia.visu3d.JMainFrame2;
import valvaVia.visu3d.Visu3DValvaVia;

class ActionVisu3D extends AbstractAction2 {
  protected DocumentKartoContainer KmainWindow;
  protected DocumentMNTContainer MmainWindow;
  protected JFrame parent;
  
  public ActionVisu3D(JFrame parent, DocumentKartoContainer KmainWindow, DocumentMNTContainer MmainWindow) {
    super(ResourceManager.get("visu3D"));
    setEnabled(true);
    this.KmainWindow=KmainWindow;
    this.MmainWindow=MmainWindow;
    this.parent=parent;
  }

  public void documentSelected(Document d) {
  }

  public void actionPerformed(ActionEvent e) {
    System.out.println("\nVision 3d");
    Visu3DValvaVia visu3D;
    JFrame   fen;

  int sizeX=800;
  int sizeY=600;

    MNT mnt = null;
    // Without a current terrain-model document, mnt stays null and is passed on as null.
    if (MmainWindow.getCurrentDocumentMNT()!=null)
      mnt=MmainWindow.getCurrentDocumentMNT().getMNT();

  // A new frame is created on every run; earlier frames are kept.
  fen = new JMainFrame2(visu3D = new Visu3DValvaVia(mnt,KmainWindow.getCurrentDocumentKarto()), sizeX, sizeY);

  if (KmainWindow.getCurrentDocumentKarto()!=null)
    fen.setTitle("ValvaVia V2 ["+KmainWindow.getCurrentDocumentKarto().getName()+"]");
  else
    fen.setTitle("ValvaVia V2 ");
}}
