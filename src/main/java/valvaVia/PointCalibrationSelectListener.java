package valvaVia;

/**
 * Implemented by whatever must react when another point of a set becomes the selected one.
 */
interface PointCalibrationSelectListener {
	
	/**
	 * Ce listener est notifie lors du changement de la selection du
	 * PointCalibrationModel model d'un ensemble de PointCalibrationModel.
	 * 
	 * @param model
	 *            le PointCalibrationModel selectionne
	 */
	void pointCalibrationSelected(PointCalibrationModel model);
}
