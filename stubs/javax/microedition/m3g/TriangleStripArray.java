/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

/**
 * Triangle strips over consecutive vertices. The stand-in keeps no indices.
 */
public class TriangleStripArray extends IndexBuffer {

    /** for duplicate */
    TriangleStripArray() {
    }

    /**
     * M3G validates these arguments; this stub ignores them.
     */
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
    }
}
