/*
 * Drawing action whose tool is a ToolBrush using the toolkit's brush, with altitude diffusion
 * turned on.
 */
package valvaVia;

import javax.swing.ImageIcon;

class ActionBrush extends ActionGenericDraw
{
  ActionBrush(DocumentKartoContainer w,ToolkitKarto tk)
  {
    super(w,ResourceManager.get("toolBrush"),new ImageIcon("icones/brush.gif"),tk);
    t=new ToolBrush();
    ((ToolBrush)t).setBrush(toolkit.getBrush());
    ((ToolBrush)t).setDiffuseAltitude(true);
  }
}
