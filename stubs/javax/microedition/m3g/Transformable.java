/*
 * Stand-in for JSR 184 (M3G), which no registry serves: only the members the suite calls. It
 * holds what it is given and renders nothing.
 */
package javax.microedition.m3g;

/**
 * An object with a translation, an orientation (held as a unit quaternion x, y, z, w) and a
 * scale.
 */
public abstract class Transformable extends Object3D {

    private float[] translation = {0, 0, 0};
    private float[] orientation = {0, 0, 0, 1};
    private float[] scale = {1, 1, 1};

    public void setTranslation(float x, float y, float z) {
        translation[0] = x;
        translation[1] = y;
        translation[2] = z;
    }

    public void translate(float x, float y, float z) {
        translation[0] += x;
        translation[1] += y;
        translation[2] += z;
    }

    public void setScale(float x, float y, float z) {
        scale[0] = x;
        scale[1] = y;
        scale[2] = z;
    }

    /**
     * @param angle degrees about the axis (ax, ay, az)
     */
    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation = rotation(angle, ax, ay, az);
    }

    /**
     * Multiplies the orientation by the rotation of angle degrees about (ax, ay, az), on the
     * right.
     */
    public void postRotate(float angle, float ax, float ay, float az) {
        float[] a = orientation;
        float[] b = rotation(angle, ax, ay, az);
        orientation = new float[] {
            a[3] * b[0] + a[0] * b[3] + a[1] * b[2] - a[2] * b[1],
            a[3] * b[1] - a[0] * b[2] + a[1] * b[3] + a[2] * b[0],
            a[3] * b[2] + a[0] * b[1] - a[1] * b[0] + a[2] * b[3],
            a[3] * b[3] - a[0] * b[0] - a[1] * b[1] - a[2] * b[2]};
    }

    /** @return the unit quaternion of angle degrees about the axis; no turn for a zero axis */
    private static float[] rotation(float angle, float ax, float ay, float az) {
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis with a nonzero angle gives no turn here; M3G throws
        // IllegalArgumentException.
        if (angle == 0 || length == 0) {
            return new float[] {0, 0, 0, 1};
        }
        double half = Math.toRadians(angle) / 2;
        float s = (float) Math.sin(half) / length;
        return new float[] {ax * s, ay * s, az * s, (float) Math.cos(half)};
    }

    void copyFrom(Object3D original) {
        super.copyFrom(original);
        Transformable from = (Transformable) original;
        System.arraycopy(from.translation, 0, translation, 0, 3);
        System.arraycopy(from.orientation, 0, orientation, 0, 4);
        System.arraycopy(from.scale, 0, scale, 0, 3);
    }
}
