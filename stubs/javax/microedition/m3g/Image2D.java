/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

/**
 * A 2D image for textures. The stand-in keeps no pixels.
 */
public class Image2D extends Object3D {

    public static final int RGB = 99;
    public static final int RGBA = 100;

    /** for duplicate */
    Image2D() {
    }

    /**
     * @param image a javax.microedition.lcdui.Image
     */
    public Image2D(int format, Object image) {
    }

    /**
     * A null image is accepted here; M3G throws NullPointerException.
     */
    public Image2D(int format, int width, int height, byte[] image) {
    }
}
