/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

/**
 * The primitives of a submesh.
 */
public abstract class IndexBuffer extends Object3D {
}
