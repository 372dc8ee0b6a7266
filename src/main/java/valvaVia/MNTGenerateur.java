package valvaVia;

import java.util.Vector;

/**
 * Fusion de MNT : un nouveau MNT dont chaque echantillon est pris dans le premier MNT de la
 * liste qui le couvre (bilineaire entre ses quatre echantillons voisins), EMPTY si aucun.
 */
class MNTGenerateur {

	private int nbX, nbY;
	private float x0, y0, pasX, pasY;
	private Vector mnts;

	MNTGenerateur(int nbX, int nbY, float x0, float y0, float pasX, float pasY, Vector mnts) {
		this.nbX = nbX;
		this.nbY = nbY;
		this.x0 = x0;
		this.y0 = y0;
		this.pasX = pasX;
		this.pasY = pasY;
		this.mnts = mnts;
	}

	MNT genererMNT() {
		MNT mnt = new MNT(nbX, nbY, x0, y0, pasX, pasY);
		for (int j = 0; j < nbY; j++)
			for (int i = 0; i < nbX; i++) {
				// la ligne 0 est le bord nord
				float alt = LignesDeNiveaux.EMPTY, x = x0 + i * pasX, y = y0 + (nbY - 1 - j) * pasY;
				for (int k = 0; k < mnts.size() && alt == LignesDeNiveaux.EMPTY; k++)
					alt = valeur((MNT) mnts.elementAt(k), x, y);
				mnt.setValue(i, j, alt);
			}
		return mnt;
	}

	/**
	 * Altitude au point (x, y) au sol, ou EMPTY si le MNT ne le couvre pas.
	 */
	static float valeur(MNT m, float x, float y) {
		float u = (x - m.getX1()) / m.getPasX();
		float v = (m.getY2() - y) / m.getPasY();
		if (!(u >= 0 && v >= 0 && u <= m.getXMax() - 1 && v <= m.getYMax() - 1)) return LignesDeNiveaux.EMPTY;
		int i = Math.min((int) u, m.getXMax() - 2), j = Math.min((int) v, m.getYMax() - 2);
		// un MNT d'une seule colonne ou ligne
		i = Math.max(i, 0);
		j = Math.max(j, 0);
		int i1 = Math.min(i + 1, m.getXMax() - 1), j1 = Math.min(j + 1, m.getYMax() - 1);
		float a = m.getValue(i, j), b = m.getValue(i1, j), c = m.getValue(i, j1), d = m.getValue(i1, j1);
		// un voisin sans altitude : le point n'est pas couvert
		if (!altitude(a) || !altitude(b) || !altitude(c) || !altitude(d)) return LignesDeNiveaux.EMPTY;
		u -= i;
		v -= j;
		return (1 - v) * ((1 - u) * a + u * b) + v * ((1 - u) * c + u * d);
	}

	private static boolean altitude(float a) {
		return a != LignesDeNiveaux.EMPTY && a != LignesDeNiveaux.LINE_WITH_NO_ALTITUDE;
	}
}
