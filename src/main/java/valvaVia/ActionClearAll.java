package valvaVia;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import valvaVia.karto.outils.MsgInfo;

// delete all lines of levels in the current document
class ActionClearAll extends DocumentAction
{
   protected Frame parent;

  ActionClearAll(Frame _p,DocumentKartoContainer dkc)
  {
    super(dkc,ResourceManager.get("clearAll"));
    parent=_p;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Clears only when the confirmation dialog returns OUI. Any other answer keeps the lines.
    if(getCurrentDocument()!=null
       && new MsgInfo(parent,
		MsgInfo.WARN,
		MsgInfo.OUI | MsgInfo.NON,
		ResourceManager.get("clearAllWarn")).reponse()
	 ==MsgInfo.OUI)
      {
        LignesDeNiveaux l=getCurrentDocument().getLignesDeNiveaux();
        // A document without lines has nothing to clear.
        if (l==null)
          return;
        int dx=l.getXMax();
        int dy=l.getYMax();
        // The empty replacement keeps the old extents, so it covers the same area.
        getCurrentDocument().setLignesDeNiveaux(new LignesDeNiveaux(dx,dy));
      }
  }
}
