package valvaVia;

/** must implement this listener to be notify of any change in a InterpolatedPalette */
interface InterpolatedPaletteListener
{
    /** occure when a color is added at the sequence */
    public void colorAdded(InterpolatedPalette pal,int index);
    /** occure when a sequence is remove from the sequence */
    public void colorRemoved(InterpolatedPalette pal,int index);
    /** occure when the color of a colorelement change */
    public void colorChanged(InterpolatedPalette pal,int index);
    /** occure when the position of the color of a colorelement change */
    public void colorMoved(InterpolatedPalette pal,int index);
}
