package valvaVia.visu3d;

import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.ImageComponent2D;

class OffScreenCanvas3D extends Canvas3D{

	boolean printing = false;  
	
    public OffScreenCanvas3D(GraphicsConfiguration graphicsConfiguration, boolean offScreen) {
    // le paramètre indique si le rendu se fait hors de l'écran
    super(graphicsConfiguration,offScreen);
  }
  
  public BufferedImage retourneImage(){
	// The capture size comes from Variables.qualCaptW and qualCaptH, not from the canvas size.
	BufferedImage bImage = new BufferedImage(Variables.qualCaptW,Variables.qualCaptH,
    BufferedImage.TYPE_INT_RGB);

    // la classe ImageComponent2D encapsule une image bitmap
    ImageComponent2D buffer = new ImageComponent2D(ImageComponent2D.FORMAT_RGB, bImage);
    // Read permission is needed so that drawOffScreenBuffer can fetch the image back.
    buffer.setCapability(ImageComponent2D.ALLOW_IMAGE_READ);

    // On spécifie le bitmap à utiliser
    setOffScreenBuffer(buffer);

    // Demande un rendu
    renderOffScreenBuffer();
    
    // Rendering runs in the background, so wait for it to finish before reading the buffer.
    waitForOffScreenRendering();

    // renvoi le résultat dans la BufferedImage
    return drawOffScreenBuffer();
  }

  public BufferedImage drawOffScreenBuffer(){
    // Renvoie l'image contenue dans le buffer hors-écran
    ImageComponent2D buffer = this.getOffScreenBuffer();
    return buffer.getImage();
  }
}
