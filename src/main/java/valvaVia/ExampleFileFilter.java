package valvaVia;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Filtre des selecteurs de fichiers : les repertoires, et les fichiers dont l'extension
 * (sans tenir compte de la casse) est l'une de celles ajoutees.
 */
public class ExampleFileFilter extends FileFilter {

	/** extensions, dans l'ordre ou elles ont ete ajoutees */
	private Vector extensions = new Vector();
	private String description;

	public void addExtension(String extension) {
		extensions.addElement(extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * La premiere extension est celle du format choisi (voir ActionExportMNT).
	 */
	public Enumeration getExtensions() {
		return extensions.elements();
	}

	public boolean accept(File f) {
		if (f.isDirectory()) return true;
		String name = f.getName();
		int i = name.lastIndexOf('.');
		return i > 0 && extensions.contains(name.substring(i + 1).toLowerCase());
	}
}
