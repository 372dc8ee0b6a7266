/*
 * Holds a layer's name, number, opacity and visibility; alpha starts at 1.0, and every constructor
 * makes the layer visible.
 */
package valvaVia;

public class ProprietesCalque {
	public String nom; // nom du calque
	public double alpha = 1.0;
	public int numero;
	boolean visible;

	ProprietesCalque() {
		numero = 0;
		nom = "";
		visible = true;
	}

	ProprietesCalque(int numero) {
		this.numero = numero;
		nom = "";
		visible = true;
	}

        ProprietesCalque(int numero,String nom) {
		this.numero = numero;
		this.nom=nom;
		visible = true;
	}


}
