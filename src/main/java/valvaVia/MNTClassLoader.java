package valvaVia;

import java.io.InputStream;
import java.net.URL;

/**
 * Charge une classe MntFormat* depuis un fichier .class hors du jar (dossier valvaVia du
 * repertoire de travail).
 */
class MNTClassLoader extends ClassLoader {

	private final byte[] octets;

	private MNTClassLoader(byte[] octets) {
		super(MNTClassLoader.class.getClassLoader());
		this.octets = octets;
	}

	/** appele seulement quand le chargeur parent ne connait pas la classe */
	protected Class findClass(String name) {
		return defineClass(name, octets, 0, octets.length);
	}

	/**
	 * Une nouvelle instance de la classe du fichier, ou null si elle ne peut etre chargee.
	 */
	static Object loadUrl(String classFileUrl, String packageName) {
		try {
			InputStream in = new URL(classFileUrl).openStream();
			byte[] octets = in.readAllBytes();
			in.close();
			String fichier = classFileUrl.substring(classFileUrl.lastIndexOf('/') + 1);
			String name = packageName + "." + fichier.substring(0, fichier.indexOf('.'));
			return new MNTClassLoader(octets).loadClass(name).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			System.err.println(classFileUrl + " : " + e);
			return null;
		}
	}
}
