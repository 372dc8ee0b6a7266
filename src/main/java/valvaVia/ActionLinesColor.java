package valvaVia;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;

class ActionLinesColor extends DocumentAction
{
  ActionLinesColor(DocumentKartoContainer w)
  {
    super(w,ResourceManager.get("linesColor"));
  }

  public void actionPerformed(ActionEvent e)
  {
    if(getCurrentDocument()!=null)
      {
         // Palette slot 1 gives the initial colour and is the slot rewritten below, tied to value
         // LINE_WITH_NO_ALTITUDE.
         Color initialColor = getCurrentDocument().getFloatDataViewer().getPaletteColor(1);
         Color c = JColorChooser.showDialog(getCurrentDocument(),
			 ResourceManager.get("linesColor"),
			 initialColor);
         // A null result means the dialog was cancelled, and the colour is kept.
         if(c!=null)
	   getCurrentDocument().getFloatDataViewer().
	     setSpecialColor(1,LignesDeNiveaux.LINE_WITH_NO_ALTITUDE,c);
      }
  }

}
