package valvaVia;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.jar.JarEntry;

import javax.swing.JFileChooser;

/**
 * Registry of the MntFormat* classes found while this class is initialised: first in the
 * "valvaVia" directory under the working directory, then inside the jar that holds
 * MntFormat.class. The list may hold the same format twice.
 */
public class GestionnaireMntFormat {

   /** liste des différents formats de mnt crées dans le package */
   static ArrayList listeFormats = new ArrayList();

	/**
		* détecte automatiquement les classes de type MntFormat* dans le package  
		*
		*/
	static {
// charge les formats à partir du dossier valvaVia
      File f=new File("valvaVia");
              if (f ==null)
              System.err.println(ResourceManager.get("noKart"));
              else
                 { File repertoire[]=f.listFiles();
                   // listFiles returns null when "valvaVia" is missing or is not a directory. In
                   // that case only a message is printed.
                   if (repertoire!=null) 
                      { for(int i=0;i<repertoire.length;i++)  
                           {if (repertoire[i].getName().indexOf('$')==-1 && repertoire[i].getName().endsWith(".class")  )
                               {
                                // sous-classe de valvaVia;
                                 String	name=(repertoire[i].getName().substring(0,repertoire[i].getName().indexOf('.')));
                                 // This skips the base class itself and keeps only names like
                                 // "MntFormatXYZ".
                                 if( !name.equals("MntFormat") && name.startsWith("MntFormat")) {
								try	{
									// A file whose URL cannot be built is skipped without any
									// message.
									Object format=MNTClassLoader.loadUrl(repertoire[i].toURL().toString(),"valvaVia");
									if (format!=null)
										listeFormats.add(format);
								} catch (MalformedURLException e)
									{
									}
								  }
   	                              }
                              }
                      }
                   else	{System.err.println(ResourceManager.get("noFormExtLu"));
                  	    }   
		
		/* Si le programme est lancé à partir d'un JAR, il faut ajouter les formats de lecture contenus dans
		 le jar lui-même, ils ne seront donc pas chargés depuis les fichiers externes.
		 */
		
		{ // charge les classes à partir du jar
			// The name is resolved against this class's package, so the lookup is for
			// valvaVia/MntFormat.class.
			java.net.URL um = GestionnaireMntFormat.class.getResource("MntFormat.class"); //Recherche du fichier de définition de classe pour le package

			if (um != null) {		//Si on l'a trouvé :
				String requestedPath = um.getFile();
				// Only a jar URL contains "!". For example
				// "file:/a/app.jar!/valvaVia/MntFormat.class" gives "valvaVia", the text between
				// "!/" and the last '/'.
				int posBeginPackage = requestedPath.indexOf("!");
				if (posBeginPackage!=-1) {
					requestedPath = requestedPath.substring(posBeginPackage+2,requestedPath.lastIndexOf('/'));
					
					/*
						Ne s'exécute que si l'application est exécutée dans un JAR
					 */
					try	{
						java.util.jar.JarFile jarselected	= ((JarURLConnection) um.openConnection( )).getJarFile();
						
						for	(Enumeration e	=	jarselected.entries(); e.hasMoreElements();)	{
							String	entryName=	((JarEntry)	e.nextElement()).getName();
							if (!entryName.startsWith(requestedPath)) continue;
							// This removes the package and its '/', so "valvaVia/MntFormatX.class"
							// becomes "MntFormatX.class".
							String relativeName = entryName.substring(requestedPath.length()+1);
							
							// Classes in sub-packages are ignored.
							if (relativeName.indexOf("/")!=-1) continue;
							if (relativeName.indexOf('$')!=-1 || !relativeName.endsWith(".class")  ) continue;
							String name=(relativeName.substring(0,relativeName.indexOf('.')));
							// A length above 9 excludes "MntFormat" itself, which is 9 characters
							// long.
							if (name.length()>9&& name.startsWith("MntFormat")	) {
								// trouvé une classe
								String className =	entryName.substring	(0,entryName.lastIndexOf(".class")).replace	('/','.');
								// A failed creation returns null, which is left out of the list.
								MntFormat format =creeUneInstance(className);
								if (format!=null)
									listeFormats.add(format);
							}
						}
						
						
					}	catch	(IOException	e)	{
						// An IOException stops the scan, and formats already found stay in the
						// list.
						e.printStackTrace();
					}
				}
			}else{
				System.err.println(ResourceManager.get("noFormatClass"));
			}
		}
       }
		
		//  		 affiche la liste
      System.out.println(ResourceManager.get("FormLu"));
     { for (Iterator e=listeFormats.iterator();e.hasNext();)
            System.out.println(e.next());
     }						
		}
		
	
	/**
		* crée une instance de la classe passée en paramètre
		*
		* @param name : nom de la classe
		*
		* @return instance de la classe si possible, null sinon
		*/
	private static MntFormat creeUneInstance(String name)	{
		// creation d'une instance de la classe en paramètre
		try	{
			// The class must be loadable by name and must have a public no-argument constructor.
			// Every failure is reported and gives null.
			Class laClasse		=	Class.forName	(name);
			MntFormat unFormat=null;
			try	{
				unFormat=(MntFormat)laClasse.newInstance();
			}	catch	(ClassCastException e)	{
				// Classe pas compatible
				System.err.println(	ResourceManager.get	("Form")+name+ResourceManager.get("Formbad1") );
				return	null;
			}	catch	(InstantiationException	e)	{
				System.err.println(ResourceManager.get	("Form")+name+ResourceManager.get("Formbad2") );
				return	null;
			}	catch	(IllegalAccessException	e)	{
				System.err.println(ResourceManager.get	("Form")+name+ResourceManager.get("Formbad3") );
				return	null;
			}	catch	(NoClassDefFoundError	e)	{
				System.err.println(	ResourceManager.get("Form")+name+ResourceManager.get("Formbad4")	);
				return	null;
			}
			return	unFormat;
		}	catch	(ClassNotFoundException	e2)	{
			System.err.println(ResourceManager.get	("Form")+name+ ResourceManager.get("Formbad5"));
			return	null;
		}
		
	}
	
	
	/** renvoie le format de la classe en fonction de l'extension du fichier */
	public static MntFormat donneFormat(String choixFile) {
	
		// Quelle extension ?
		String extension1 ;
		// A name without a dot is compared whole. So "carte.Mnt" gives "Mnt", and "mnt" gives
		// "mnt".
		if (choixFile.lastIndexOf('.')==-1) extension1=choixFile;
		else { extension1=choixFile.substring(choixFile.lastIndexOf('.')+1);
			}
		// parcours de la liste des formats pour trouver le bon
		Iterator e=listeFormats.iterator();
		while (e.hasNext())	{
			MntFormat m=null;
			try	{
				m=(MntFormat)e.next(); }
			catch	(ClassCastException cc)	{ continue; }
	
			// Case is ignored, and the first matching format in list order wins.
			if (m.getExtension().equalsIgnoreCase(extension1)) return m;
		}
			

		// null when no loaded format has this extension.
		return null;
		
	}

	/**
		* initialisation du filtre de selection de la fenetre passée en parametre.
		*/

  public static void initFilter(JFileChooser fc,int support) 
  { /* Seuls les formats dont le support correspond, ou dont le support vaut 3, sont ajoutés */
     ExampleFileFilter defaultFF0=null;  // filtre du format MNT, ajouté en dernier
     ExampleFileFilter ff;
     // An instance is created only to read the description that identifies the MNT format.
     String mntm0 = new MntFormatMNT().getDescription();
	
		{     // parcours de la liste des formats
		Iterator e=listeFormats.iterator();
		while (e.hasNext())	{
			MntFormat m=null;
			try	{
				m=(MntFormat)e.next(); }
			catch	(ClassCastException cc)	{ continue; }
	
		  
		  // A support value of 3 makes a format eligible whatever support is requested.
		  if (support!= m.support() && m.support() != 3 )
	        continue;
	      ff=new ExampleFileFilter();
	        ff.addExtension(m.getExtension());
	        ff.setDescription(m.getDescription());
          // The MNT filter is held back and added after all the others. If several formats share
          // that description, only the last one is kept.
          if (m.getDescription().equals(mntm0)) { 
		     defaultFF0=ff; // ajouté après les autres
		    }
             else  fc.addChoosableFileFilter(ff);
	  
		  }
		  if (defaultFF0!=null)
	        fc.addChoosableFileFilter(defaultFF0);
		}
		
  
  } // fin routine initFilter
 
}
