/*
 * Callback through which a color picker reports the color the user chose.
 */
package valvaVia;

import java.awt.Color;

interface ColorListener{
  void colorSelected(Color c);
}
