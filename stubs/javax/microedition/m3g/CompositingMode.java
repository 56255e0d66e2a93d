/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

/**
 * Blending and alpha settings, taken and not kept.
 */
public class CompositingMode extends Object3D {

    public static final int ALPHA = 64;
    public static final int ALPHA_ADD = 65;
    public static final int REPLACE = 68;

    /**
     * M3G rejects unknown modes; this stub does not.
     */
    public void setBlending(int mode) {
    }

    public void setAlphaThreshold(float threshold) {
    }

    public void setAlphaWriteEnable(boolean enable) {
    }
}
