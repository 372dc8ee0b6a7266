/*
 * Shows a colour chooser that starts at the current document's layer background colour and applies
 * the picked colour.
 */
package valvaVia;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;

/** modifie la couleur d'arrière-plan de la carte**/
class ActionBackgroundColor extends DocumentAction
{
  ActionBackgroundColor(DocumentKartoContainer w)
  {
    super(w,ResourceManager.get("bgColor"));
  }

  public void actionPerformed(ActionEvent e)
  {
    if(getCurrentDocument()!=null)
      {
         Color initialColor = getCurrentDocument().getCalqueBackground();
         Color c = JColorChooser.showDialog(getCurrentDocument(),
			 ResourceManager.get("bgColor"),
			 initialColor);
	 // A cancelled chooser returns null, which leaves the background unchanged.
	 if(c!=null)
	   getCurrentDocument().setCalqueBackground(c);
      }
  }

}
