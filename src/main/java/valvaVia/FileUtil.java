package valvaVia;

import java.io.File;
import java.io.IOException;

/*
 * Utility functions on Files
 */
public class FileUtil {

	/*
	 * Return the deepth of pathName in the filesystem
	 */
	 protected static  int getProfondeur(File pathName){
	 	// Counts parent steps up to a root: "/a/b" gives 2, and a bare relative name such as "a"
	 	// gives 0.
	 	int Profondeur = 0;
		File courant = pathName;
		while((courant = courant.getParentFile()) != null)
		   Profondeur += 1;
		return Profondeur;
	}

	/*	
	 * return the pathname of (deepth -prof) parent of the filename argument
	 */
	protected static  File getPrefix(File file, int prof){
		int deepth = getProfondeur(file);
		if(deepth < prof)
			return null;
		File prefix = file;
		// Climbs deepth - prof parents so the result has depth prof; a file of depth 3 with prof 1
		// climbs twice.
		for(int i = 0; i < deepth - prof; i++){
			prefix = prefix.getParentFile();
		}
		return prefix;
	} 

	/*
	 * return the last element of al pathname
	 */
	protected static  String getSufix(String pathName){
		int LastSeparatorPos;
		LastSeparatorPos = pathName.lastIndexOf(File.separator);
		
		if(LastSeparatorPos==-1)
		  return "" + pathName;
		else 
		  if(LastSeparatorPos+1 >= pathName.length())
		    return "";
		  else
		    return pathName.substring(LastSeparatorPos+1);
  	}
	

	protected static  String getSufix(String pathName, int prof){
		int end = pathName.length();
		// Each pass finds the separator before the previous one, so prof 2 on "/a/b/c" yields
		// "b/c"; with too few separators end reaches -1 and the whole path is returned.
		for(int i = 0; i < prof; i++)
		  end = pathName.lastIndexOf(File.separator,end - 1);
		if(end == -1)
		  return pathName;
		else if(end == pathName.length())
		       return ""; 
		     else	
		       return pathName.substring(end + 1);
	}
	
	
	
	/*
	 * returned the deepth of the common path of src and dst,
	 * -1 if they have no common root
	 */
	protected static  int getCommonPathLen(File src,File dst){
		// Both paths are first cut to the shallower depth so they can be compared level by level.
		int Profondeur_max = Math.min(getProfondeur(src),getProfondeur(dst));
		int profondeur;
		File srcPrefix = getPrefix(src,Profondeur_max);
		File dstPrefix = getPrefix(dst,Profondeur_max);
		
		profondeur = Profondeur_max;
		// Climbs both together; still unequal at depth 0 means distinct roots, such as two Windows
		// drives.
		while(!srcPrefix.equals(dstPrefix) && profondeur != 0){
 		  srcPrefix = srcPrefix.getParentFile();
		  dstPrefix = dstPrefix.getParentFile();
		  profondeur--;
		};
		if(!srcPrefix.equals(dstPrefix))
		  return -1;
		else 
		  return profondeur;
	}

	/*
	 * Return the relative path of target from base. If target and base have
	 * no common root, target is returned unchanged.
	 */ 
	public static  File getRelativePath(File base, File target) throws IOException {
		  String relPath = "";
		  int profondeur_base;
		  int profondeur_target;
		  int profondeur_commune;
		  File basePath, destPath;

		  // A file base is replaced by its directory; canonical forms resolve "." and ".." so the
		  // depth counts agree.
		  if(base.isDirectory())
  		    basePath = base.getCanonicalFile();
		  else 
		    basePath = base.getAbsoluteFile().getParentFile().getCanonicalFile();
  		  destPath = target.getCanonicalFile();
		  
		  profondeur_base = getProfondeur(basePath);
		  profondeur_target = getProfondeur(destPath);

		  profondeur_commune = getCommonPathLen(basePath,destPath);
		  
		  if(profondeur_commune == -1)
			  return target; // No common root, no relative path exists. Target is returned
		   
		  // When base is itself the common directory no ".." is emitted, so the path starts with
		  // "./".
		  if(profondeur_base - profondeur_commune <= 0){
           		  relPath += "." + File.separator;	
          	  }
		  
		  // One ".." per level base sits below the common directory. Example: base /a/b and target
		  // /a/c/d give depths 2 and 3 with common 1, so "../" followed by "c/d".
		  for(int i = 0; i < profondeur_base - profondeur_commune; i++){
           		  relPath += ".." + File.separator;	
          	  }

		  
		  if(profondeur_target - profondeur_commune > 0){
            	    relPath += getSufix(destPath.getCanonicalPath(),profondeur_target - profondeur_commune);
       		  }

		  return new File(relPath);
   	}
	
	/*
	 * Return true if c is a separator for both linux and windows system
	 */
	static public boolean isFileSeparator(char c){
		return ( c == File.separatorChar || c== '\\' || c == '/');
	}
	
	// =========================================================
	/**
	 * Resolves a relative file path to a <code>File</code>,
	 * using <code>startLoc</code> as the base for
	 * relative paths. If the <code>relPath</code> isn't
	 * relative, we'll just return it. File separators of any native format
	 * will be parsed properly; "." and ".." will be noticed
	 * and handled accordingly.
	 *
	 * @param startLoc The base location (a directory, or a file whose parent is used).
	 * @param relPath The relative path to resolve.
	 * @return the resolved file, or null if ".." goes above the root.
	 */
	public static  File resolveRelativePath(File startLoc, File relPath)throws java.io.IOException {
			// if relPath isn't relative, just return it
			if (relPath.isAbsolute())
			{
			    return relPath;
			}

			File bp;
			if (startLoc.isDirectory())
				bp = startLoc.getCanonicalFile();
			else
			    bp = startLoc.getAbsoluteFile().getParentFile().getCanonicalFile();

			// trim leading and trailing crud
			String rps = relPath.getPath();
			int start, end;
			// Trailing spaces are dropped; after the branches below, end is exclusive and start
			// has skipped leading spaces.
			for (end = rps.length() - 1; (end != -1) && (rps.charAt(end) == ' '); end--);
			if (end == -1) {
			    start = end = 0;
			} else if ((end == 0) && (rps.charAt(end) == ' ')) {
			    start = end = 0;
			} else if (end == 0)  {
			    start = 0;
			    end = 1;
			} else {
			    for (start = 0; (start < end) && (rps.charAt(start) == ' '); start++);
			    end++;
			}

			// handle the case that there's nothing there
			if (start == end) return bp;

			// scan through processing leading .'s and /'s
			int startRet = start;
			boolean leadingDelimiter = true;
			// Each pass consumes one leading "." or ".." segment; startRet marks where the kept
			// path begins.
			while (leadingDelimiter) {
			    leadingDelimiter = false;

			    int periods = 0;
			    while ((start < end - 1) && (rps.charAt(start) == '.')) {
				start++;
				periods++;
			    }

			    if ((start == end - 1) && (rps.charAt(start) == '.')) {
				start++;
				periods++;
			    }

			    // Only exactly two periods followed by a separator or the end move up a level;
			    // "..." or "..x" stays a name.
			    if (periods == 2) {
				if (start == end)
				{
					 startRet = start;
					 leadingDelimiter = true;
				}
				else
					if (isFileSeparator(rps.charAt(start)))
					{
						startRet = start + 1;
						leadingDelimiter = true;
					}

				if (leadingDelimiter) {
				    bp = bp.getParentFile();
				    // A ".." above the filesystem root yields null.
				    if (bp == null) return null;
				}
			    } else if (periods == 1) {
				if (start == end) {
					leadingDelimiter = true;
					startRet = start;
				}
				else if (isFileSeparator(rps.charAt(start))) {
					startRet = start + 1;
					leadingDelimiter = true;
				}
			    }

			    // Collapses repeated separators such as ".//x".
			    while ((start < end) && isFileSeparator(rps.charAt(start)))
				start++;
			}

			if (startRet == end)
			    return bp;

			// okay now we just have the actual path string left
			return new File(bp.getPath() + File.separator + rps.substring(startRet, end));
    
   
}
}
