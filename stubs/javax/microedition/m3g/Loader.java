/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads scene files. The stand-in builds no scene: every load ends in an IOException that says
 * why, and it never returns null.
 */
public class Loader {

    /** the 12 bytes every M3G file starts with */
    private static final int[] IDENTIFIER =
        {0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};

    private Loader() {
    }

    /**
     * @param name resource name of the scene file
     * @throws IOException when the resource is missing, is not an M3G file, or is one (the
     *         stand-in reads no scene)
     */
    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Resource not found: " + name);
        }
        try {
            for (int i = 0; i < IDENTIFIER.length; i++) {
                if (in.read() != IDENTIFIER[i]) {
                    throw new IOException("Not an M3G file: " + name);
                }
            }
        } finally {
            in.close();
        }
        // M3G returns the file's root objects; this stub always throws.
        throw new IOException("The M3G stand-in reads no scene: " + name);
    }
}
