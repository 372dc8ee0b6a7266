/*
 * Drawing action whose tool is a ToolMultiLine using the toolkit's brush with altitude diffusion
 * on. Selection is handled by ActionGenericDraw.
 */
package valvaVia;

import javax.swing.ImageIcon;

class ActionMultiLine extends ActionGenericDraw
{

  /**
  * Constructeur.
  * 
  * @param w Contener principal.
  */

  ActionMultiLine(DocumentKartoContainer w,ToolkitKarto tk)
  {
    super(w,ResourceManager.get("toolBrLine"),new ImageIcon("icones/multiline.gif"),tk);
    t=new ToolMultiLine();
    ((ToolMultiLine)t).setBrush(toolkit.getBrush());
    ((ToolMultiLine)t).setDiffuseAltitude(true);
  }

}
