/*
 * Runs an M3G rendering benchmark on a prebuilt animated scene. The MIDP2 initGraphics must come
 * first, storing the canvas and Graphics target. initMode then checks filter quality for the
 * chosen image type, loads the matching .m3g file, finds its World, adjusts four meshes, fixes the
 * camera aspect and, for type 2, sets linear filtering. Each iterate call animates and renders one
 * frame, and failures are tallied into errorNumber and errorString for the getters.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;
import javax.microedition.midlet.MIDlet;

public class M3GGamingFPSTester extends JBGraphicsTesterGameCanvas {

    private GameCanvas canvas;
    private Graphics graphics;
    private int width = 0;
    private int height = 0;
    private long iterations = 0;
    private Graphics3D graphics3D;

    private Object3D[] objects;
    private World world;
    private Camera camera;

    private long time = 0;
    private int warningNumber = 0;
    private int errorNumber = 0;
    private String warningString = "";
    private String errorString = "";
    /**
     * Indexed directly by imageType, so only 0, 1 and 2 are valid; types 1 and 2 also select the
     * bilinear and trilinear quality checks in initMode.
     */
    private String[] resourcePaths = {
        "/res/M3G/FPS/mapfpsanimlow.m3g",
        "/res/M3G/FPS/mapfpsanimmid.m3g",
        "/res/M3G/FPS/mapfpsanimhigh.m3g"
    };

    public M3GGamingFPSTester() {
    }

    public void paint(Graphics g) {
    }

    /**
     * The plain-canvas path is refused: the error is recorded before the throw, so it still shows
     * in getErrorString if the caller catches the exception.
     */
    public void initGraphics(TestCanvas graphicsCanvas) {
        errorNumber++;
        errorString += "\n" + errorNumber + "th error: Only MIDP2 (or higher) graphics mode supported!";
        throw new IllegalStateException("Only MIDP2 (or higher) graphics mode supported!");
    }

    public void initGraphics(Graphics g, TestGameCanvas j2meCanvas, int w, int h) {
        canvas = j2meCanvas;
        graphics = g;
        width = w;
        height = h;

        graphics3D = Graphics3D.getInstance();
    }

        public void initMode(int flags, int imageType) {
            // A quality score below 90 records an error and returns before any resource is loaded.
            if (imageType == 2) {
                if (M3GCheckFilterMini.computeTexturedFilterScore() < 90) {
                    errorNumber++;
                    errorString += "\nNot enough trilinear quality\n";
                    return;
                }
            } else if (imageType == 1) {
                if (M3GCheckFilterMini.computeFilterScore() < 90) {
                    errorNumber++;
                    errorString += "\nNot enough bilinear quality\n";
                    return;
                }
            }
            try {
                // Loader.load returns every root object in the file; the World is picked out of
                // them below.
                objects = Loader.load(resourcePaths[imageType]);
            } catch (Throwable t) {
                errorNumber++;
                errorString += "\n" + errorNumber + "th error: Cannot load resource (" +
                    resourcePaths[imageType] + "). exception: " + t.toString();
                t.printStackTrace();
                return;
            }

            // A failed cast throws before the assignment, so world keeps its previous value and
            // the loop tries the next root object.
            for (int i = 0; i < objects.length; i++) {
                boolean found = true;
                try {
                    world = (World)objects[i];
            } catch(Exception e) {
                    found = false;
                }
                if (found) break;
            }

            // One shared alpha-blending CompositingMode goes on the meshes with user IDs 100 to
            // 103, and each first texture replaces the lit colour with its texel colour; mesh 100
            // is also hidden. A missing node, appearance or texture throws and is reported as a
            // resource error.
            try {
CompositingMode cm;
cm = new CompositingMode();
cm.setBlending(CompositingMode.ALPHA);

Mesh mesh;
mesh = (Mesh)world.find(100);
mesh.setRenderingEnable(false);
mesh.getAppearance(0).getTexture(0).setBlending(Texture2D.FUNC_REPLACE);
        mesh.getAppearance(0).setCompositingMode(cm);

mesh = (Mesh)world.find(101);
mesh.getAppearance(0).getTexture(0).setBlending(Texture2D.FUNC_REPLACE);
        mesh.getAppearance(0).setCompositingMode(cm);

mesh = (Mesh)world.find(102);
mesh.getAppearance(0).getTexture(0).setBlending(Texture2D.FUNC_REPLACE);
        mesh.getAppearance(0).setCompositingMode(cm);

mesh = (Mesh)world.find(103);
mesh.getAppearance(0).getTexture(0).setBlending(Texture2D.FUNC_REPLACE);
        mesh.getAppearance(0).setCompositingMode(cm);
            } catch(Throwable t) {
                errorNumber++;
                errorString += "\n" + errorNumber + "th error: Cannot load resource (" +
                    resourcePaths[imageType] + "). exception: " + t.toString();
                t.printStackTrace();
                return;
            }

            try {
                // Keeps the file's field of view and clip planes, read back through getProjection,
                // and replaces only the aspect ratio with the canvas ratio; a 240x320 canvas gives
                // 0.75.
                camera = world.getActiveCamera();

        float[] prop = new float[4];
                camera.getProjection(prop);
                camera.setPerspective(prop[0], (float)width / (float)height, prop[2], prop[3]);
            } catch (Throwable t) {
                errorNumber++;
                errorString += "\n" + errorNumber + "th error. No camera. exception: " + t.toString();
                t.printStackTrace();
            }

        // Failures here are only printed, not counted as errors.
        try {
            if (imageType == 2) {
                setFilteringRecursive(world);
            }
        } catch (Throwable t) {
            System.out.println(t);
        }

            System.currentTimeMillis();
    }

        /**
         * Walks the scene graph depth first, matching exact runtime class names, so only Group,
         * World, Mesh and SkinnedMesh nodes are handled and any other node is skipped. Each
         * appearance with a texture on unit 0 gets linear level and image filtering.
         */
        private void setFilteringRecursive(Object3D o3d) {
        if(o3d.getClass().getName().equals("javax.microedition.m3g.Group") ||
            o3d.getClass().getName().equals("javax.microedition.m3g.World")) {
            int nChildren = ((Group)o3d).getChildCount();
            for(int i = 0; i < nChildren; ++i) {
                setFilteringRecursive(((Group)o3d).getChild(i));
            }
        } else if(o3d.getClass().getName().equals("javax.microedition.m3g.Mesh") ||
            o3d.getClass().getName().equals("javax.microedition.m3g.SkinnedMesh")) {
            int submeshCount = ((Mesh)o3d).getSubmeshCount();
            for(int i = 0; i < submeshCount; ++i) {
                Appearance a = ((Mesh)o3d).getAppearance(i);
                if (a != null) {
                    Texture2D t = a.getTexture(0);
                    if (t != null) {
                        t.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
                    }
                }
            }
        }
    }

    /**
     * The elapsed time is passed straight to animate as the world time, truncated to int.
     */
    public void iterate(long elapsed) {

        // Rendering is only valid between bindTarget and releaseTarget; flushGraphics follows the
        // release so the finished frame reaches the screen.
        graphics3D.bindTarget(graphics);

        time = elapsed;
            world.animate((int)time);

        graphics3D.render(world);

        graphics3D.releaseTarget();
        canvas.flushGraphics();

        // getIterations reports this frame count as the result.
        iterations++;
    }

    public long getIterations() {
        return iterations;
    }

    public long getRealRunLength() {
        return 0;
    }

    public int getWarningNumber() {
        return warningNumber;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public String getErrorString() {
        return errorString;
    }

    public String getWarningString() {
        return warningString;
    }

    /**
     * Drops every reference so the loaded scene can be collected; the string getters return null
     * afterwards.
     */
    public void cleanup() {
        canvas = null;
        graphics = null;
        objects = null;
        world = null;
        camera = null;
        graphics3D = null;

        warningString = null;
        errorString = null;
        resourcePaths = null;
    }

    public long getAdditionalStartupTime() {
        return 0;
    }

    public void setMidlet(MIDlet midlet) {
    }

    public String getDetails() {
        return null;
    }

    }
