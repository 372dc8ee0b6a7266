package valvaVia;

/**
 * Modele numerique de terrain : une grille d'altitudes, son origine (bords ouest et sud) et ses
 * pas au sol. La ligne 0 est le bord nord.
 */
public class MNT extends FloatData {

	protected float x0, y0;
	public float pasX, pasY;

	/**
	 * Grille en pixels : origine 0, pas 1.
	 */
	public MNT(int xmax, int ymax) {
		this(xmax, ymax, 0, 0, 1, 1);
	}

	public MNT(int xmax, int ymax, float x0, float y0, float pasX, float pasY) {
		super(xmax, ymax);
		this.x0 = x0;
		this.y0 = y0;
		this.pasX = pasX;
		this.pasY = pasY;
	}

	public float getPasX() {
		return pasX;
	}

	public float getPasY() {
		return pasY;
	}

	public float getX1() {
		return x0;
	}

	public float getY1() {
		return y0;
	}

	/** dernier echantillon en x */
	public float getX2() {
		return x0 + (xmax - 1) * pasX;
	}

	/** dernier echantillon en y */
	public float getY2() {
		return y0 + (ymax - 1) * pasY;
	}

	/**
	 * Plus haute altitude ; EMPTY et LINE_WITH_NO_ALTITUDE ne sont pas des altitudes.
	 */
	public float getAltitudeMax() {
		float max = -Float.MAX_VALUE;
		for (int i = 0; i < data.length; i++)
			if (data[i] != LignesDeNiveaux.EMPTY && data[i] != LignesDeNiveaux.LINE_WITH_NO_ALTITUDE && data[i] > max)
				max = data[i];
		return max;
	}

	/**
	 * Une passe de lissage (noyau ImageOperator.FILTRE1), calculee sur une copie ; les bords
	 * restent.
	 */
	public void lissage() {
		float[] copie = data.clone();
		float[] k = ImageOperator.FILTRE1;
		for (int y = 1; y < ymax - 1; y++)
			for (int x = 1; x < xmax - 1; x++) {
				float s = 0;
				for (int j = -1; j <= 1; j++)
					for (int i = -1; i <= 1; i++)
						s += k[(i + 1) + 3 * (j + 1)] * copie[x + i + xmax * (y + j)];
				data[x + xmax * y] = s;
			}
	}
}
