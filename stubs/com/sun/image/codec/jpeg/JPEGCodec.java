/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, removed from the JDK.
 * Only the member that ValvaVia calls; the encoder writes through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

    public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
        return new JPEGImageEncoder(dest);
    }
}
