/*
 * Drawing action whose ToolSemiAuto paints with the toolkit's shared brush, with altitude
 * diffusion switched on.
 */
package valvaVia;

import javax.swing.ImageIcon;

class ActionSemiAuto extends ActionGenericDraw {
  ActionSemiAuto(DocumentKartoContainer mainWindow, ToolkitKarto karto) {
    super(mainWindow, ResourceManager.get("toolRabLine"), new ImageIcon("icones/semiauto.gif"), karto);
    t=new ToolSemiAuto();
    ((ToolSemiAuto)t).setBrush(toolkit.getBrush());
    ((ToolSemiAuto)t).setDiffuseAltitude(true);
  }
}
