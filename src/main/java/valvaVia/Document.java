/*
 * Contract for an open document, giving its names, display scale, interpolation type and float
 * data with its viewer.
 */
package valvaVia;

interface Document
{
  public void selected();

  public String getFileName();

  public String getName();


  public double getScaleX();
  public double getScaleY();
  public void setScale(double x, double y);
  public void setInterpolationType(int interpType);
  public int getInterpolationType();

  public FloatDataViewer getFloatDataViewer();
  public FloatData getFloatData();

}
