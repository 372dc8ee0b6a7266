/*
 * Builds and holds one instance of each map-editing tool action, so the menus and toolbars can
 * share them. Each action is wired to the main window and, where needed, to the shared toolkit or
 * the status bar.
 */
package valvaVia;

import javax.swing.ImageIcon;

class ActionSet {

  public ActionToolContextual actionMovePoint; // This tool is giving access to the action to take when we want to get back to the "select" tool
  public ActionToolContextual actionAddPoint;
  public ActionBrush        actionBrush;
  public ActionLine         actionLine;
  public ActionMultiLine actionMultiLine;
  public ActionEraser       actionEraser;
  public ActionSelectAltitude actionSelectAltitude;
  public ActionSelectAltitudeMulti actionSelectAltitudeMulti;
  public ActionSommet       actionSommet;
  public ActionToolContextual actionGetAltitude;
  public ActionSemiAuto     actionSemiAuto;

  ActionSet(DocumentKartoContainer mainWindow, BarreEtat barreEtat, ToolkitKarto toolkit) {
    // Each calibration action gets its own CalibrationDialog. Both are built with the main window,
    // which each registers as a selection listener.
    actionMovePoint = new ActionToolContextual(mainWindow, ResourceManager.get("movePoint"), new ImageIcon("icones/select.gif"), new ToolMoveCalibrationPoint(), new CalibrationDialog(mainWindow));
    actionAddPoint = new ActionToolContextual(mainWindow, ResourceManager.get("createPoint"), new ImageIcon("icones/pointcalibration.gif"), new ToolAddCalibrationPoint(), new CalibrationDialog(mainWindow));
    // The brush-based actions get the same toolkit, so they draw with the brush it supplies.
    actionBrush = new ActionBrush(mainWindow, toolkit);
    actionLine = new ActionLine(mainWindow, toolkit);
    actionMultiLine = new ActionMultiLine(mainWindow, toolkit);
    actionEraser = new ActionEraser(mainWindow, toolkit);
    actionSelectAltitude = new ActionSelectAltitude(mainWindow, toolkit);
    actionSelectAltitudeMulti = new ActionSelectAltitudeMulti(mainWindow);
    actionSommet = new ActionSommet(mainWindow);
    // The contextual toolbar is null, so selecting this tool clears the contextual area. The tool
    // gets the status bar to write into.
    actionGetAltitude = new ActionToolContextual(mainWindow, ResourceManager.get("estimAlt"), new ImageIcon("icones/estimaltitude.gif"), new ToolGetAltitude(barreEtat),null);
    actionSemiAuto = new ActionSemiAuto(mainWindow, toolkit);
  }
}
