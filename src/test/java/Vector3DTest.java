/*
 * Checks Vector3D's static helpers and instance methods against hand-worked values: arccos at its
 * domain ends and just past 1, unsigned and signed angles between vectors, cross products, and
 * normalise on a nonzero and a zero vector. assertVector compares the public X, Y and Z fields one
 * by one.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The vector rules the games steer by.
 */
public class Vector3DTest {

    /**
     * Absolute tolerance for every comparison, including angles near PI, in radians.
     */
    private static final double E = 1e-6;

    private static void assertVector(double x, double y, double z, Vector3D v) {
        assertEquals(x, v.X, E);
        assertEquals(y, v.Y, E);
        assertEquals(z, v.Z, E);
    }

    @Test
    public void arccosInvertsCosine() {
        assertEquals(0, Vector3D.arccos(1), E);
        // cos(PI/3) = 0.5, so the expected angle is about 1.047198.
        assertEquals(Math.PI / 3, Vector3D.arccos(0.5), E);
        assertEquals(Math.PI / 2, Vector3D.arccos(0), E);
        assertEquals(Math.PI, Vector3D.arccos(-1), E);
        // rounding may push a cosine just past 1
        assertEquals(0, Vector3D.arccos(1.0000001), E);
    }

    @Test
    public void anglesBetweenVectors() {
        Vector3D x = new Vector3D(2, 0, 0);
        // Parallel vectors of lengths 2 and 5 give 0, so the angle must not depend on length.
        assertEquals(0, Vector3D.angleBetween(x, new Vector3D(5, 0, 0)), E);
        assertEquals(Math.PI / 2, Vector3D.angleBetween(x, new Vector3D(0, -3, 0)), E);
        assertEquals(Math.PI, Vector3D.angleBetween(x, new Vector3D(-1, 0, 0)), E);
        // The dot product is 2 and the lengths are 2 and sqrt 2, so the cosine is 1/sqrt 2 and the
        // angle PI/4.
        assertEquals(Math.PI / 4, Vector3D.angleBetween(x, new Vector3D(1, 1, 0)), E);
    }

    /** Positive from +X toward +Z, as the car's arc rebuilds a heading a as (cos a, sin a). */
    @Test
    public void signedAngleTurnsFromXTowardZ() {
        Vector3D x = new Vector3D(1, 0, 0);
        assertEquals(Math.PI / 2, Vector3D.signedAngleBetween(x, new Vector3D(0, 0, 1)), E);
        assertEquals(-Math.PI / 2, Vector3D.signedAngleBetween(x, new Vector3D(0, 0, -1)), E);
        // The expected -3PI/4 holds only if the Y part 7 is dropped: (x, z) = (-1, -1) lies 135
        // degrees from +X on the -Z side.
        double a = Vector3D.signedAngleBetween(x, new Vector3D(-1, 7, -1));
        assertEquals(-3 * Math.PI / 4, a, E);
        // Rebuilding (cos a, sin a) gives (-0.707, -0.707), the normalised (x, z) of the vector.
        assertEquals(-1 / Math.sqrt(2), Math.cos(a), E);
        // From -Z a quarter turn toward +X is positive, so the sign is measured from the first
        // vector, not from +X.
        assertEquals(Math.PI / 2,
                Vector3D.signedAngleBetween(new Vector3D(0, 0, -1), new Vector3D(1, 0, 0)), E);
    }

    @Test
    public void crossAndTriangleNormal() {
        assertVector(0, 0, 1, Vector3D.cross(new Vector3D(1, 0, 0), new Vector3D(0, 1, 0)));
        // (2*6 - 3*5, 3*4 - 1*6, 1*5 - 2*4) = (-3, 6, -3).
        assertVector(-3, 6, -3, Vector3D.cross(new Vector3D(1, 2, 3), new Vector3D(4, 5, 6)));
        // (b - a) x (c - a) = (2, 0, 0) x (0, 0, 3): a flat triangle's normal points down -Y
        assertVector(0, -6, 0, Vector3D.triangleNormal(new Vector3D(1, 5, 1),
                new Vector3D(3, 5, 1), new Vector3D(1, 5, 4)));
    }

    @Test
    public void normaliseKeepsDirection() {
        Vector3D v = new Vector3D(3, 0, -4);
        assertEquals(5, v.length(), E);
        // Each part divided by the length 5 gives (0.6, 0, -0.8).
        v.normalise();
        assertVector(0.6, 0, -0.8, v);
        Vector3D zero = new Vector3D();
        // A zero vector stays (0, 0, 0) instead of becoming NaN from a division by zero length.
        zero.normalise();
        assertVector(0, 0, 0, zero);
    }
}
