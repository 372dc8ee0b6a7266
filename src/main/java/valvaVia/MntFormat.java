package valvaVia;

import java.io.IOException;

/**
 * Format de fichier de MNT ; GestionnaireMntFormat trouve les classes MntFormat*.
 */
public interface MntFormat {

	public String getExtension();

	public String getDescription();

	/**
	 * 1 : export seulement, 2 : import seulement, 3 : les deux.
	 */
	public int support();

	public void exportMNT(MNT mnt, String fileName) throws IOException;

	public MNT importMNT(String fileName) throws IOException;
}
