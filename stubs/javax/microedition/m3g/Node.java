/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

/**
 * A scene graph node. Nothing is drawn, so rendering, picking, scope and alignment settings are
 * taken and not kept.
 */
public abstract class Node extends Transformable {

    public void setRenderingEnable(boolean enable) {
    }

    public void setPickingEnable(boolean enable) {
    }

    public void setScope(int scope) {
    }

    public void setAlignment(Node zRef, int zTarget, Node yRef, int yTarget) {
    }

    /** Turns nothing. */
    public void align(Node reference) {
    }
}
