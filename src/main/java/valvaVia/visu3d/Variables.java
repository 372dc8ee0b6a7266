/*
 * Holds the viewer's settings as public static fields read from the file Donnee.ini. The static
 * block calls charge once, when the class is first initialised. charge loads the file into a
 * shared Properties object. For each key it then either parses the stored text into its field, or
 * assigns a default and writes that default back into the Properties. sauve writes the Properties
 * back to the file, and setVariable chains a property change, a save and a fresh charge so the
 * fields match the file again.
 */
package valvaVia.visu3d;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Variables {
  /**
   * Shared by charge, sauve and setVariable, and replaced by a new instance on every call to
   * charge. Keys set here only reach disk through sauve.
   */
  private static Properties applicationProps;

  public static float gridScaleX;
  public static float gridScaleY;
  public static float zScale;
  /**
   * Defaults to 10000 when the key is absent.
   */
  public static float zClip;

  public static String mntURL;  
  public static String textureURL;
  public static String textureCalibreeURL;
  public static String backgroundURL;

  public static int LODDepth;
  public static int LODLevel;

  public static boolean mntCourant;  

  public static int texture;
  public static boolean background;
  
  public static boolean paramAuto;

  public static float quality1;
  public static float quality2;
  public static float quality3;
  public static float quality4;
  public static float quality5;
  public static float quality6;
  public static float quality7;
  public static float quality8;
  public static float quality9;
  public static float quality10;
  
  public static int qualCaptW;
  public static int qualCaptH;

  /**
   * Read with Color.decode, so the file may hold a decimal, 0x or # hexadecimal number.
   */
  public static Color boucheTrouCouleur;
  public static String boucheTrouTexture;
  public static boolean bTCS;

  /**
   * Runs once per class initialisation, so the fields are filled before any other code can read
   * them.
   */
  static
  {
    charge();
  }

  static void charge() {
    try {
    // A fresh instance on each call, so a reload sees only what the file holds.
    applicationProps = new Properties();

    // Lit le contenu du fichier Donnee.ini
    try
    {
      // The path is relative, so the file is looked up in the process's working directory.
      FileInputStream ips = new FileInputStream("Donnee.ini");
      applicationProps.load(ips);
      ips.close();
    }
    catch (FileNotFoundException ex)
    {
      // A missing file is not fatal. The Properties stay empty, so every key below takes its
      // default and is added to the Properties, ready for sauve to write.
      System.err.println("Fichier Donnee.ini introuvable !");
    }

    String temp;

    // Every block below follows this pattern: a present key is parsed into its field, and an
    // absent one gets a default that is also stored as text. Text that does not parse makes
    // Float.parseFloat throw NumberFormatException, which is unchecked, so the IOException handler
    // at the end does not catch it.
    temp = applicationProps.getProperty("gridScaleX");
    if (temp != null)
    {          
      gridScaleX = Float.parseFloat(temp);
    }
    else
    {
      gridScaleX = 1.0f;
      applicationProps.setProperty("gridScaleX", "1");
    }

    temp = applicationProps.getProperty("gridScaleY");
    if (temp != null)
    {          
      gridScaleY = Float.parseFloat(temp);
    }
    else
    {
      gridScaleY = 1.0f;
      applicationProps.setProperty("gridScaleY", "1");
    }

    temp = applicationProps.getProperty("zScale");
    if (temp != null)
    {          
      zScale = Float.parseFloat(temp);
    }
    else
    {
      zScale = 1.0f;
      applicationProps.setProperty("zScale", "1");
    }

    temp = applicationProps.getProperty("zClip");
    if (temp != null)
    {
      zClip = Float.parseFloat(temp);
    }
    else
    {
      zClip = 10000.0f;
      applicationProps.setProperty("zClip", "10000");
    }

    temp = applicationProps.getProperty("mntURL");
    if (temp != null)
    {          
      mntURL = temp;
    }
    else
    {
      // Absent paths default to the empty string, both in the field and in the Properties.
      mntURL = "";
      applicationProps.setProperty("mntURL", "");
    }

    temp = applicationProps.getProperty("textureURL");
    if (temp != null)
    {          
      textureURL = temp;
    }
    else
    {
      textureURL = "";
      applicationProps.setProperty("textureURL", "");
    }

    temp = applicationProps.getProperty("textureCalibreeURL");
    if (temp != null)
    {          
      textureCalibreeURL = temp;
    }
    else
    {
      textureCalibreeURL = "";
      applicationProps.setProperty("textureCalibreeURL", "");
    }

    temp = applicationProps.getProperty("backgroundURL");
    if (temp != null)
    {          
      backgroundURL = temp;
    }
    else
    {
      backgroundURL = "";
      applicationProps.setProperty("backgroundURL", "");
    }

    temp = applicationProps.getProperty("LODDepth");
    if (temp != null)
    {          
      // Integer.parseInt accepts only whole decimal numbers, so a stored value such as 1.0 throws
      // here.
      LODDepth = Integer.parseInt(temp);
    }
    else
    {
      LODDepth = 1;
      applicationProps.setProperty("LODDepth", "1");
    }

    temp = applicationProps.getProperty("LODLevel");
    if (temp != null)
    {          
      LODLevel = Integer.parseInt(temp);
    }
    else
    {
      LODLevel = 1;
      applicationProps.setProperty("LODLevel", "1");
    }

    temp = applicationProps.getProperty("mntCourant");
    if (temp != null)
    {          
      // Boolean.parseBoolean yields true only for the text true in any letter case. Any other
      // stored text gives false, while an absent key gives true.
      mntCourant = Boolean.parseBoolean(temp);
    }
    else
    {
      mntCourant = true;
      applicationProps.setProperty("mntCourant", "true");
    }

    temp = applicationProps.getProperty("texture");
    if (temp != null)
    {          
      texture = Integer.parseInt(temp);
    }
    else
    {
      texture = 3;
      applicationProps.setProperty("texture", "3");
      }

    temp = applicationProps.getProperty("background");
    if (temp != null)
    {          
      background = Boolean.parseBoolean(temp);
    }
    else
    {
      background = true;
      applicationProps.setProperty("background", "true");
    }

    temp = applicationProps.getProperty("paramAuto");
    if (temp != null)
    {          
      paramAuto = Boolean.parseBoolean(temp);
    }
    else
    {
      paramAuto = true;
      applicationProps.setProperty("paramAuto", "true");
    }

    temp = applicationProps.getProperty("quality1");
    if (temp != null)
    {          
      quality1 = Float.parseFloat(temp);
    }
    else
    {
      // The ten quality defaults rise from 100 through 200, 300, 400, 500, 750, 1000, 2000 and
      // 5000 to 10000.
      quality1 = 100.0f;
      applicationProps.setProperty("quality1", "100.0");
    }

    temp = applicationProps.getProperty("quality2");
    if (temp != null)
    {          
      quality2 = Float.parseFloat(temp);
    }
    else
    {
      quality2 = 200.0f;
      applicationProps.setProperty("quality2", "200.0");
    }

    temp = applicationProps.getProperty("quality3");
    if (temp != null)
    {          
      quality3 = Float.parseFloat(temp);
    }
    else
    {
      quality3 = 300.0f;
      applicationProps.setProperty("quality3", "300.0");
    }

    temp = applicationProps.getProperty("quality4");
    if (temp != null)
    {          
      quality4 = Float.parseFloat(temp);
    }
    else
    {
      quality4 = 400.0f;
      applicationProps.setProperty("quality4", "400.0");
    }

    temp = applicationProps.getProperty("quality5");
    if (temp != null)
    {          
      quality5 = Float.parseFloat(temp);
    }
    else
    {
      quality5 = 500.0f;
      applicationProps.setProperty("quality5", "500.0");
    }

    temp = applicationProps.getProperty("quality6");
    if (temp != null)
    {          
      quality6 = Float.parseFloat(temp);
    }
    else
    {
      quality6 = 750.0f;
      applicationProps.setProperty("quality6", "750.0");
    }

    temp = applicationProps.getProperty("quality7");
    if (temp != null)
    {          
      quality7 = Float.parseFloat(temp);
    }
    else
    {
      quality7 = 1000.0f;
      applicationProps.setProperty("quality7", "1000.0");
    }

    temp = applicationProps.getProperty("quality8");
    if (temp != null)
    {          
      quality8 = Float.parseFloat(temp);
    }
    else
    {
      quality8 = 2000.0f;
      applicationProps.setProperty("quality8", "2000.0");
    }

    temp = applicationProps.getProperty("quality9");
    if (temp != null)
    {          
      quality9 = Float.parseFloat(temp);
    }
    else
    {
      quality9 = 5000.0f;
      applicationProps.setProperty("quality9", "5000.0");
    }

    temp = applicationProps.getProperty("quality10");
    if (temp != null)
    {          
      quality10 = Float.parseFloat(temp);
    }
    else
    {
      quality10 = 10000.0f;
      applicationProps.setProperty("quality10", "10000.0");
    }

    temp = applicationProps.getProperty("qualCaptW");
    if (temp != null)
    {
      qualCaptW = Integer.parseInt(temp);
    }
    else
    {
      // Both capture dimensions default to 1600.
      qualCaptW = 1600;
      applicationProps.setProperty("qualCaptW", "1600");
    }

    temp = applicationProps.getProperty("qualCaptH");
    if (temp != null)
    {
      qualCaptH = Integer.parseInt(temp);
    }
    else
    {
      qualCaptH = 1600;
      applicationProps.setProperty("qualCaptH", "1600");
    }

    temp = applicationProps.getProperty("boucheTrouCouleur");
    if (temp != null)
    {
      // Color.decode goes through Integer.decode, so text such as -1, 0xFF0000 or #FF0000 is
      // accepted.
      boucheTrouCouleur = Color.decode(temp);
    }
    else
    {
      boucheTrouCouleur = Color.WHITE;
      // Color.WHITE.getRGB() includes the alpha byte, giving 0xFFFFFFFF, which is stored as -1. On
      // the next load, Color.decode("-1") builds opaque white again because the Color(int)
      // constructor ignores the top byte.
      applicationProps.setProperty("boucheTrouCouleur", Integer.toString(boucheTrouCouleur.getRGB()));
    }

    temp = applicationProps.getProperty("boucheTrouTexture");
    if (temp != null)
    {          
      boucheTrouTexture = temp;
    }
    else
    {
      boucheTrouTexture = "";
      applicationProps.setProperty("boucheTrouTexture", "");
    }

    temp = applicationProps.getProperty("bTCS");
    if (temp != null)
    {          
      bTCS = Boolean.parseBoolean(temp);
    }
    else
    {
      bTCS = true;
      applicationProps.setProperty("bTCS", "true");
    }

    }
    catch (IOException ex)
    {
      // Only load or close can throw here, and both run before any field is assigned. On the first
      // call every field then keeps its Java default; on later calls each keeps its previous
      // value.
      System.err.println("Problème lors du chargement de Donnee.ini !");
    }
  }

  /**
   * Overwrites Donnee.ini with every key in applicationProps, including the defaults that charge
   * filled in. Properties.store also writes the header comment and a timestamp line above the
   * entries.
   */
  static void sauve()
  {
    try {
      FileOutputStream ops = new FileOutputStream("Donnee.ini");
      applicationProps.store(ops, "---Donnees ---");
      ops.close();
    }
    catch (IOException ex)
    {
      System.err.println("Problème lors de la sauvegarde de Donnee.ini !");
    }
  }

  /**
   * Changes one key, writes the whole file and reloads it, so every public field is reparsed from
   * disk. For example, setVariable("zClip", "500") leaves zClip at 500.0f. Any key is stored, but
   * only the names read in charge reach a field, and a value that fails to parse throws during the
   * reload after the file has already been written.
   */
  public static void setVariable(String cle, String valeur)
  {
    applicationProps.setProperty(cle, valeur);
    Variables.sauve();
    // Relecture du fichier sauvegardé
    Variables.charge();
  }

}
