/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

import java.util.Hashtable;

/**
 * The renderer: one instance, whose bind, render and release draw nothing.
 */
public class Graphics3D {

    /** texture units of this stand-in, as "numTextureUnits" says */
    static final int TEXTURE_UNITS = 2;

    private static Graphics3D instance;

    private Graphics3D() {
    }

    public static synchronized Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    /**
     * @return the renderer's properties; here only "numTextureUnits", an Integer
     */
    public static Hashtable getProperties() {
        Hashtable properties = new Hashtable();
        properties.put("numTextureUnits", new Integer(TEXTURE_UNITS));
        return properties;
    }

    public void bindTarget(Object target) {
    }

    /**
     * No bound target is required here; M3G throws IllegalStateException when none is bound.
     */
    public void render(World world) {
    }

    public void releaseTarget() {
    }
}
