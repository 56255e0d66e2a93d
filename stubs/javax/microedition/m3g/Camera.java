/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

/**
 * A camera node holding its projection.
 */
public class Camera extends Node {

    /** M3G's Camera.GENERIC and Camera.PERSPECTIVE */
    private static final int GENERIC = 48;
    private static final int PERSPECTIVE = 50;

    private int projection = GENERIC;
    private float[] parameters = {0, 0, 0, 0};

    /**
     * Arguments are unchecked here; M3G throws IllegalArgumentException on out-of-range values.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        projection = PERSPECTIVE;
        parameters = new float[] {fovy, aspectRatio, near, far};
    }

    /**
     * @param params receives the field of view, aspect ratio, near and far plane
     * @return the projection type
     */
    public int getProjection(float[] params) {
        if (params != null) {
            System.arraycopy(parameters, 0, params, 0, 4);
        }
        return projection;
    }

    void copyFrom(Object3D original) {
        super.copyFrom(original);
        projection = ((Camera) original).projection;
        parameters = ((Camera) original).parameters;
    }
}
