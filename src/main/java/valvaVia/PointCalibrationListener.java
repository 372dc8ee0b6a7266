/*
 * Callbacks a PointCalibrationModel sends on coordinate changes and selection.
 */
package valvaVia;

interface PointCalibrationListener {

	void pointCalibrationChanged(PointCalibrationModel model);
	
	void pointCalibrationSelected(boolean b);
}
