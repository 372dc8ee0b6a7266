/*
 * Exception carrying an int kind, such as the two constants below, with an optional message for
 * the caller.
 */
package valvaVia;

public class DocumentKartoException extends Exception {
  public static final int FORMAT_FICHIER_INVALIDE = 1;
  public static final int CALIBRATION_IMPOSSIBLE = 2;


  public int type;
  DocumentKartoException(int type) {
    this.type=type;
  }
  DocumentKartoException(int type,String message) {
    super(message);
    this.type=type;
  }
}
