/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

/**
 * Culling, shading and perspective correction settings, taken and not kept.
 */
public class PolygonMode extends Object3D {

    public static final int CULL_NONE = 162;
    public static final int SHADE_SMOOTH = 165;

    /**
     * M3G rejects unknown modes; this stub does not.
     */
    public void setCulling(int mode) {
    }

    public void setShading(int mode) {
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
    }
}
