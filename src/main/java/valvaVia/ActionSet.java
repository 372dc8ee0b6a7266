package valvaVia;

import javax.swing.ImageIcon;

/**
 * Creates every drawing tool action once for the main window.
 */
class ActionSet {

  public ActionToolContextual action1; // This tool is giving access to the action to take when we want to get back to the "select" tool
  public ActionToolContextual action2;
  public ActionBrush        action3;
  public ActionLine         action4;
  public ActionMultiLine action5;
  public ActionEraser       action6;
  public ActionSelectAltitude action7;
  public ActionSelectAltitudeMulti action8;
  public ActionSommet       action9;
  public ActionToolContextual action10;
  public ActionSemiAuto     action11;

  ActionSet(DocumentKartoContainer mainWindow, BarreEtat barreEtat, ToolkitKarto toolkit) {
    // Each calibration action gets its own CalibrationDialog instance.
    action1 = new ActionToolContextual(mainWindow, ResourceManager.get("movePoint"), new ImageIcon("icones/select.gif"), new ToolMoveCalibrationPoint(), new CalibrationDialog(mainWindow));
    action2 = new ActionToolContextual(mainWindow, ResourceManager.get("createPoint"), new ImageIcon("icones/pointcalibration.gif"), new ToolAddCalibrationPoint(), new CalibrationDialog(mainWindow));
    action3 = new ActionBrush(mainWindow, toolkit);
    action4 = new ActionLine(mainWindow, toolkit);
    action5 = new ActionMultiLine(mainWindow, toolkit);
    action6 = new ActionEraser(mainWindow, toolkit);
    action7 = new ActionSelectAltitude(mainWindow, toolkit);
    action8 = new ActionSelectAltitudeMulti(mainWindow);
    action9 = new ActionSommet(mainWindow);
    // A null toolbar means selecting this tool clears the contextual toolbar, and no listener is
    // registered for it.
    action10 = new ActionToolContextual(mainWindow, ResourceManager.get("estimAlt"), new ImageIcon("icones/estimaltitude.gif"), new ToolGetAltitude(barreEtat),null);
    action11 = new ActionSemiAuto(mainWindow, toolkit);
  }
}
