/*
 * Drawing action whose tool is a ToolLine using the toolkit's brush with altitude diffusion on.
 * Selection is handled by ActionGenericDraw.
 */
package valvaVia;

import javax.swing.ImageIcon;

class ActionLine extends ActionGenericDraw
{
  
  /**
  * Constructeur.
  * 
  * @param w Contener principal.
  */

  ActionLine(DocumentKartoContainer w,ToolkitKarto tk)
  {
    super(w,ResourceManager.get("toolLine"),new ImageIcon("icones/line.gif"),tk);
    t=new ToolLine();
    ((ToolLine)t).setBrush(toolkit.getBrush());
    ((ToolLine)t).setDiffuseAltitude(true);
  }
}
