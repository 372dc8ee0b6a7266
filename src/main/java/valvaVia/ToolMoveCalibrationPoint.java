/*
 * While attached, the document's calibration points can be moved. attach turns moving on after
 * detach turns it off for any previous document. No listener is added here.
 */
package valvaVia;

class ToolMoveCalibrationPoint implements Tool {

	protected DocumentKarto document; 
	
	/*------------------------------------------------------------------*\
	|*							Methodes Tool							*|
	\*------------------------------------------------------------------*/
	public void attach(DocumentKarto document) {
		detach();
		if (document!=null) {
			this.document = document;
			document.setCalibrationPointsMoveable (true);
			Util.removeCursor(this.document.layeredPane);
		}
	}
	
	protected void detach() {
		if (document!=null) {
			document.setCalibrationPointsMoveable (false);
		}
	}
	
}
