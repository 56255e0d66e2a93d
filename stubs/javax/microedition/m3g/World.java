/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

/**
 * The root of a scene, with its active camera.
 */
public class World extends Group {

    private Camera activeCamera;

    public void setActiveCamera(Camera camera) {
        activeCamera = camera;
    }

    public Camera getActiveCamera() {
        return activeCamera;
    }

    void copyFrom(Object3D original) {
        super.copyFrom(original);
        activeCamera = ((World) original).activeCamera;
    }
}
