/*
 * Callbacks a MultiSlider sends when a marker is added, removed or moved, with the marker's index.
 */
package valvaVia;

interface MultiSliderListener {
    public void markerAdded(MultiSlider moPT, int pos);
    public void markerRemoved(MultiSlider moPT, int pos);
    public void markerMoved(MultiSlider moPT, int pos);
    public void markerBeginMove(MultiSlider moPT, int pos);
    public void markerEndMove(MultiSlider moPT, int pos);
}
