/*
 * Sets up an EGL display, config, context and window surface tied to a stored Graphics, makes them
 * current, and publishes the resulting GL interfaces into GLBGl's static fields. All EGL handles
 * are static, so every instance shares one set: the constructor resets them and records the
 * Graphics, and initEgl must run afterwards because surface creation draws on that Graphics. Each
 * EGL step is checked with eglGetError, and the first failure returns -1, leaving objects created
 * by earlier steps in the static fields.
 */
import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.lcdui.Graphics;

public class GLBEgl {

	/**
	 * Shared by all instances; a new GLBEgl resets these to EGL's "no display/context/surface"
	 * values until initEgl fills them.
	 */
	public static EGLDisplay display;
	public static EGLContext context;
	public static EGLConfig config;
	public static EGLSurface surface;
	public static EGL egl;
	public static EGL10 egl10;

	/**
	 * Passed as the native window to eglCreateWindowSurface, so it must be set by the constructor
	 * before initEgl runs.
	 */
	public static Graphics g;

	/**
	 * Key/value pairs ended by EGL_NONE; the only hard requirement is window-surface support,
	 * while colour, depth and stencil sizes are left to the implementation.
	 */
	public static final int CONFIG_ATTRIBS[] = 
	{
		EGL10.EGL_RED_SIZE, EGL10.EGL_DONT_CARE,
		EGL10.EGL_GREEN_SIZE, EGL10.EGL_DONT_CARE,
		EGL10.EGL_BLUE_SIZE, EGL10.EGL_DONT_CARE,
		EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DONT_CARE,
		EGL10.EGL_DEPTH_SIZE, EGL10.EGL_DONT_CARE,
		EGL10.EGL_STENCIL_SIZE, EGL10.EGL_DONT_CARE,
		EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
		EGL10.EGL_NONE

	};
	public GLBEgl(Graphics g)
	{
		display = EGL10.EGL_NO_DISPLAY;
		context = EGL10.EGL_NO_CONTEXT;
		config = null;
		surface = EGL10.EGL_NO_SURFACE;
		GLBEgl.g = g;
	}

	/**
	 * eglInitialize writes the major version into element 0 and the minor version into element 1.
	 */
	public int eglVersion[] = new int[2];
	/**
	 *  initEgl
	 * @param window
	 * @return 0 - initializing went ok, -1 - initializing error, 3 - neither GL10 nor GL11 available
	 */
	public final int initEgl(Object window)
	{
		egl = EGLContext.getEGL();
		egl10 = (EGL10)egl;

		// Holds the total config count from eglGetConfigs, then eglChooseConfig overwrites it with
		// the number of matches (at most 1 here).
		int configurationCount[] = new int[1];

		display = egl10.eglGetDisplay(window);
		if(egl10.eglGetError() != EGL10.EGL_SUCCESS)
		{
			return -1;
		}
		else
		{
			egl10.eglInitialize(display, eglVersion);
		}
		if(egl10.eglGetError() != EGL10.EGL_SUCCESS)
		{
			return -1;
		}
		/* Just first get how many configs in whole */
		egl10.eglGetConfigs(display , null , 0, configurationCount);
		if(egl10.eglGetError() != EGL10.EGL_SUCCESS)
		{
			return -1;
		}
		/* Choose closest to requested config which is specified in CONFIG_ATTRIBS */
		EGLConfig configList[] = new EGLConfig[1];
		egl10.eglChooseConfig(display, CONFIG_ATTRIBS, configList, 1, configurationCount);
		if(egl10.eglGetError() != EGL10.EGL_SUCCESS)
		{
			return -1;
		}
		/* Select first config, since it should be closest to CONFIG_ATTRIBS. */
		config = configList[0];
		/* Create Context with above config. */
		context = egl10.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
		if(egl10.eglGetError() != EGL10.EGL_SUCCESS)
		{
			return -1;
		}
		/* Create Surface with config and the stored Graphics. */
		surface = egl10.eglCreateWindowSurface(display, config, g, null);
		if(egl10.eglGetError() != EGL10.EGL_SUCCESS)
		{
			return -1;
		}

		/* Make current to previously created window surface.  */
		egl10.eglMakeCurrent(display, surface, surface, context);
		if(egl10.eglGetError() != EGL10.EGL_SUCCESS)
		{
			return -1;
		}

		// The GL object is read only after eglMakeCurrent succeeds; gl10 is set for either GL10 or
		// GL11, and return 3 leaves gl11, gl10ext and gl11ext as they were.
		GLBGl.gl = context.getGL();
		if (GLBGl.gl instanceof GL10)
			GLBGl.gl10 = (GL10)GLBGl.gl;
		else if (GLBGl.gl instanceof GL11)
			GLBGl.gl10 = (GL11)GLBGl.gl;
		else
			return 3;

		// Optional interfaces are stored as null when absent, so callers must test for null before
		// using them.
		if (GLBGl.gl instanceof GL11)
			GLBGl.gl11 = (GL11)GLBGl.gl;
		else
			GLBGl.gl11 = null;

		if (GLBGl.gl instanceof GL10Ext)
			GLBGl.gl10ext = (GL10Ext)GLBGl.gl;
		else
			GLBGl.gl10ext = null;

		if (GLBGl.gl instanceof GL11Ext)
			GLBGl.gl11ext = (GL11Ext)GLBGl.gl;
		else
			GLBGl.gl11ext = null;

		return 0;

	}

}
