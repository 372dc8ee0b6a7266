/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam, removed from the JDK.
 * Holds the quality (0 to 1) that JPEGImageEncoder.encode uses.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

    float quality = 0.75f;

    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = quality;
    }
}
