/**
 * Holds six public float bounds, one pair per axis, written together by setCube.
 */
public class FPSCube {
    public float Xk, Xn, Yk, Yn, Zk, Zn = 0;

    public void setCube(float x1, float x2, float y1, float y2, float z1, float z2) {
        Xk = x1; Xn = x2;
        Yk = y1; Yn = y2;
        Zk = z1; Zn = z2;
    }
}
