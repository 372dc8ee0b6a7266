package valvaVia;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * Petit objet pour permettre de convertir des images en format BufferdedImage.
 */
class BufferedImageIO {
    /**
     * Converts the image loaded from the file name nom into a BufferedImage.
     */
    static BufferedImage load(String nom) {
        return Image2BufferedImage.convert(Toolkit.getDefaultToolkit().getImage(nom));
    }
}
