/*
 * Runs the contour-line interpolation on its own thread: InterpolationDialog fills the public
 * fields before start(), then run stores the result in mnt and tells the progression dialog, if
 * any, that the task finished.
 */
package valvaVia;

import valvaVia.karto.math.Proj;

class InterpolationRun extends Thread
{

    LignesDeNiveaux lignesDeNiveaux;
    public int nbiter;
    public float residumax;
    public Proj projection;
    public double x1, y1, dx, dy;
    public int sx, sy;
    ProgressionDialog pd;
    public MNT mnt;
    private final InterpolationDialog dialog;

    InterpolationRun(InterpolationDialog dialog)
    {
	super();
	this.dialog = dialog;
    }

    public void run()
    {
	mnt = lignesDeNiveaux.interpolation(nbiter, residumax, projection, x1, y1, dx, sx, dy, sy);
	if (pd != null)
	    pd.taskFinished();
    }
}
