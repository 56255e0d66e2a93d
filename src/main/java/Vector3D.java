/**
 * A 3-D vector of floats, with the angle rules the games steer by. CLDC 1.1 has no Math.acos or
 * Math.atan2, so the angles come from arccos below.
 */
public class Vector3D {

    public float X, Y, Z;

    public Vector3D() {
    }

    public Vector3D(double x, double y, double z) {
        X = (float) x;
        Y = (float) y;
        Z = (float) z;
    }

    public void Set(Vector3D v) {
        X = v.X;
        Y = v.Y;
        Z = v.Z;
    }

    public void Set(float x, float y, float z) {
        X = x;
        Y = y;
        Z = z;
    }

    public float length() {
        return (float) Math.sqrt(X * X + Y * Y + Z * Z);
    }

    /**
     * Scales this vector to length 1; a zero vector stays zero.
     */
    public void normalise() {
        float length = length();
        if (length > 0) {
            X /= length;
            Y /= length;
            Z /= length;
        }
    }

    /**
     * @return the angle between a and b in radians, 0 to PI; 0 where either is a zero vector
     */
    public static double angleBetween(Vector3D a, Vector3D b) {
        // In double, so the product of two float lengths loses nothing.
        double lengths = (double) a.length() * b.length();
        if (lengths == 0) {
            return 0;
        }
        // Rounding can push the ratio slightly past 1 or -1; arccos handles that by giving 0 or
        // PI.
        return arccos(((double) a.X * b.X + (double) a.Y * b.Y + (double) a.Z * b.Z) / lengths);
    }

    /**
     * @return the angle from a to b in the X/Z plane in radians, -PI to PI, positive from +X
     *         toward +Z
     */
    public static double signedAngleBetween(Vector3D a, Vector3D b) {
        // Y is dropped, so only the heading in the X/Z plane counts.
        double angle = angleBetween(new Vector3D(a.X, 0, a.Z), new Vector3D(b.X, 0, b.Z));
        // a=(1,0,0), b=(0,0,1) gives 1 > 0, so +PI/2, turning from +X toward +Z.
        return (double) a.X * b.Z - (double) a.Z * b.X < 0 ? -angle : angle;
    }

    /**
     * @return a x b
     */
    public static Vector3D cross(Vector3D a, Vector3D b) {
        return new Vector3D(a.Y * b.Z - a.Z * b.Y, a.Z * b.X - a.X * b.Z, a.X * b.Y - a.Y * b.X);
    }

    /**
     * @return the normal (b - a) x (c - a) of the triangle a, b, c, not scaled to length 1
     */
    public static Vector3D triangleNormal(Vector3D a, Vector3D b, Vector3D c) {
        return cross(new Vector3D(b.X - a.X, b.Y - a.Y, b.Z - a.Z),
                new Vector3D(c.X - a.X, c.Y - a.Y, c.Z - a.Z));
    }

    /**
     * The arc cosine by bisection of Math.cos, which falls over 0..PI.
     * @param x cosine; values past -1 or 1 count as -1 or 1
     * @return the angle in radians, 0 to PI
     */
    public static double arccos(double x) {
        double low = 0;
        double high = Math.PI;
        // 60 halvings shrink the interval to PI/2^60, below double precision near PI.
        for (int i = 0; i < 60; i++) {
            double middle = (low + high) / 2;
            // cos falls over 0..PI, so cos(middle) > x means the angle lies above middle. x=0
            // converges to PI/2; x>1 shrinks to 0 and x<-1 grows to PI.
            if (Math.cos(middle) > x) {
                low = middle;
            } else {
                high = middle;
            }
        }
        return (low + high) / 2;
    }
}
