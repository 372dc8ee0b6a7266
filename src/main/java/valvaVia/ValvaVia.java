package valvaVia;

import javax.swing.JFrame;

/**
 * Lancement du programme : une fenetre MainWindowSDI, ou MainWindowMDI avec l'argument "mdi".
 */
public class ValvaVia {

	public static void main(String[] args) {
		ResourceManager.init();
		JFrame fenetre;
		if (args.length > 0 && args[0].equals("mdi"))
			fenetre = new MainWindowMDI();
		else
			fenetre = new MainWindowSDI();
		// les fenetres se tassent a leur plus petite taille (pack)
		fenetre.setSize(1024, 768);
		fenetre.setVisible(true);
	}
}
