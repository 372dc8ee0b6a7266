package valvaVia;

/**
 * resized passes no size, so listeners must query the new size themselves.
 */
interface RegionListener 
{

public void resized();
public void regionChanged(int x0,int y0,int x1,int y1);
}
// Ces listeners sont enregistres par les outils
// pour etre informes du selection
// la region est repassee en coordonnees ecrans
