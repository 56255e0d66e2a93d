import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * The GL object of the current EGL context, as GLBEgl.initEgl sets it: once as a GL and once per
 * interface it implements (null where it lacks one).
 */
public class GLBGl {

    public static GL gl;
    /**
     * GLBInfo.collect reads only through gl10, so it must be set before collect runs.
     */
    public static GL10 gl10;
    public static GL11 gl11;
    public static GL10Ext gl10ext;
    public static GL11Ext gl11ext;
}
