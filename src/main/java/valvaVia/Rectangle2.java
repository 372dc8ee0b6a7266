/*
 * Public corner coordinates stored as doubles, with a labelled text form.
 */
package valvaVia;

public class Rectangle2 {
	public double x1;
	public double y1;
	public double x2;
	public double y2;

	public String toString() {
		return "X1 : " + x1 + " Y1 : " + y1 + " X2 : " + x2 + " Y2 : " + y2;
	}
}
