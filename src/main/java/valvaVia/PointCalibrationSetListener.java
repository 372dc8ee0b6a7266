/*
 * Callbacks a PointCalibrationSet sends after a point is added or removed.
 */
package valvaVia;

interface PointCalibrationSetListener 
{
	
public void pointCalibrationAdded(PointCalibrationModel p);
public void pointCalibrationRemoved(PointCalibrationModel p);
}
