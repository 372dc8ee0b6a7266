/*
 * Static holder for the interface locale and its text bundle. init reads "language" from karto.ini
 * in the working directory and loads the ValvaViaResources bundle for it. If the file is missing
 * or cannot be loaded, the default locale is used. get looks up text and needs init or setLocale
 * to have loaded a bundle first.
 */
package valvaVia;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public class ResourceManager {
    public  static Locale currentLocale;
    public static ResourceBundle myResources;
	public static Properties myProps;

	public static void init()
        {   myProps=new Properties();
            try
            {  FileInputStream fis=new FileInputStream("karto.ini");
               myProps.load(fis);
               fis.close();
               String lg=myProps.getProperty("language");
		  
		
               // If "language" is missing, getProperty returns null, and new Locale(null) throws
               // NullPointerException. The general handler catches it and falls back to the
               // default locale.
               setLocale(new Locale(lg));
            }
            catch (FileNotFoundException e)
            {System.err.println("Fichier karto.ini introuvable !");
                setLocale(Locale.getDefault());
            }
            catch (Exception e)
            {setLocale(Locale.getDefault());}
        }
        public static void setLocale(Locale l)
        {
	  currentLocale=l;
          try
          {
	  // If the bundle cannot be found, the message is printed and myResources keeps its previous
	  // value.
	  myResources= ResourceBundle.getBundle("ValvaViaResources",currentLocale);
          }
	  catch (MissingResourceException e)
	  {	System.out.println("missing resource exception:");
		System.out.println(e.getClassName());
	  }
        }

    public static String get(String key) {

	// getString throws MissingResourceException for a key that is not in the bundle.
	return myResources.getString(key);
    }
}
