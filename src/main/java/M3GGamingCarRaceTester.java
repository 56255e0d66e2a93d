/*
 * Benchmarks M3G rendering with a car-race world loaded from a resource file. It either replays
 * the world's own animation with spinning wheel meshes (mode 0) or drives two cars along a list of
 * track samples (mode 1). initMode prepares the scene in a fixed order, records any failing step
 * in errorCount and errorText, and stops there. run calls iterate until the duration passes. In
 * mode 1 each frame computes car poses in updateCar with sampleHeight and steerCar, copies them
 * through saveState and restoreState into the render arrays, and applies them in applyCarTransform
 * before a speedometer and a mini map are drawn on top.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;
import javax.microedition.midlet.MIDlet;

public class M3GGamingCarRaceTester extends JBGraphicsTesterGameCanvas {

    /**
     * Per-car factor in steerCar's slope smoothing: offset becomes (offset + y) * damping on each
     * call, so with a constant y the offset settles at 0.6y / 0.4 = 1.5y.
     */
    private double[] damping      = {0.6d, 0.6d};
    /**
     * Evaluated once when the object is built, giving 2.6 for each car; changing damping later
     * leaves these values as they are. steerCar scales its step by limit - (offset + damping).
     */
    private double[] limit        = {damping[0] + 2, damping[1] + 2};
    /**
     * Damped slope term per car; it starts at zero and carries over from one steerCar call to the
     * next.
     */
    private double[] offset       = {0.0d, 0.0d};
    /**
     * Per-car speed multiplier used by steerCar and by updateCar's backward placement. updateCar
     * keeps it between 0.75 and 1.25 once the lap phase is positive, and blend[0] also turns the
     * speedometer needle. The starting 0.5 and 1.5 stay until then.
     */
    private double[] blend        = {0.5d, 1.5d};
    
    /**
     * Drawn at the bottom-right by drawSpeedometer; loadSpeedometerImage replaces it in mode 1.
     */
    private Image speedImage = Image.createImage(1, 1);
    private boolean showSpeedometer = true;
    /**
     * Car whose root holds the camera and whose heading feeds lookBehind, playerPosition and the
     * history buffers.
     */
    private int playerIndex = 0;

    /**
     * When false, saveState takes the camera offset from the current lookBehind instead of the
     * oldest historyX/historyZ entry.
     */
    private boolean useHistory = false;
    /**
     * Cleared by cleanup; updateCar returns at once while it is false.
     */
    private boolean running = true;
    /**
     * Camera offset history. initCamera seeds all 11 slots, while updateCar shifts slots 0 to 9
     * and writes slot 9, so slot 10 keeps its seed value.
     */
    private double[] historyX = new double[11];
    private double[] historyZ = new double[11];
    /**
     * A 300 x 300 coarse height grid, indexed row * 300 + column, with column = x + 150 and row =
     * z + 150, filled from map.dat.
     */
    private short[] mapHeights = new short[90000];
    /**
     * A finer height grid with rows of 200 entries (60 rows), used by sampleHeight inside the
     * start area and filled from a1.dat.
     */
    private short[] detailHeights = new short[12000];
    /**
     * Outputs of sampleHeight, which the caller reads right after the call. Every call overwrites
     * surfaceY, but the normal fields change only when a normal is requested.
     */
    private float surfaceY;
    private float normalX;
    private float normalY;
    private float normalZ;
    /**
     * Track sample index derived from elapsed time in updateCar; drawSpeedometer reads it to place
     * the mini map.
     */
    private int progressIndex = 0;

    /**
     * Drops references to arrays, scene objects and the canvas, and clears running. iterate
     * dereferences g3d, world and the car arrays, so no frame may run after this call.
     */
    public void cleanup() {
        historyX = null;
        historyZ = null;
        mapHeights = null;
        detailHeights = null;
        carNormals = null;
        carPositions = null;
        carTargets = null;
        lookBehind = null;
        prevNormals = null;
        prevPositions = null;
        prevTargets = null;
        prevLookBehind = null;
        renderNormals = null;
        renderPositions = null;
        renderTargets = null;
        cameraOffset = null;
        running = false;
        canvas = null;
        graphics = null;
        loadedObjects = null;
        world = null;
        camera = null;
        carRoots = null;
        carPivots = null;
        bodyGroups = null;
        bodyGroups = null;
        shadows = null;
        g3d = null;
        cameraRig = null;
        wheels = null;
        velocities = null;
        frontPoints = null;
        rearPoints = null;
        nextPoints = null;
        carPivots = null;
        segmentIndex = null;
        bodyGroups = null;
        frontAxles = null;
        shadows = null;
        warningText = null;
        errorText = null;
        trackTextures = null;
        compositing = null;
        polygonMode = null;
    }

    /**
     * Only the MIDP2 game canvas mode is supported; this variant always fails.
     **/
    public void initGraphics(TestCanvas canvas) {
        // The counters are updated before throwing, so getErrorNumber and getErrorString report
        // this failure even if the caller catches the exception.
        errorCount++;
        errorText += "\n" + errorCount
                + "th error: Only MIDP2 (or higher) graphics mode supported!";
        throw new IllegalStateException(
                "Only MIDP2 (or higher) graphics mode supported!");
    }

    /**
     * Stores the 2D target and size for later frames. The 3D context is bound to graphics only
     * inside iterate, and the size fixes the camera aspect ratio set in initMode.
     */
    public void initGraphics(Graphics graphics, TestGameCanvas canvas, int width, int height) {
        Random ran = new Random();
        this.canvas = canvas;
        this.graphics = graphics;
        this.width = width;
        this.height = height;
        // Graphics3D.getInstance returns the single 3D rendering context that iterate binds and
        // releases on every frame.
        g3d = Graphics3D.getInstance();
    }

    /**
     * mode 0 replays the file's animation and mode 1 drives the cars. quality indexes
     * qualityNames, speedoRadius and the pairs in speedoCenter, so only 0, 1 and 2 are valid. Each
     * step runs in its own try block; on failure it records an error and returns, so the later
     * steps are skipped and the scene stays partly built.
     */
    public void initMode(int mode, int quality) {
        // A filter score below 90 rejects quality 2 or 1 before mode and quality are stored, so
        // those fields keep their previous values and nothing is loaded.
        if (quality == 2) {
            if (M3GCheckFilterMini.computeTexturedFilterScore() < 90) {
                errorCount++;
                errorText += "\nNot enough trilinear quality\n";
                return;
            }
        } else if (quality == 1) {
            if (M3GCheckFilterMini.computeFilterScore() < 90) {
                errorCount++;
                errorText += "\nNot enough bilinear quality\n";
                return;
            }
        }
        // quality must be set before loadWorld and loadSpeedometerImage run, because both build
        // resource names from it.
        this.mode = mode;
        this.quality = quality;
        try {
            loadWorld();
        } catch (Throwable ex) {
            errorCount++;
            errorText += "\n" + errorCount
                    + "th error: Cannot load map. exception: " + ex.toString();
            ex.printStackTrace();
            return;
        }
        // The mode 1 steps depend on this order. The car roots come from the world.
        // initCarPositions creates the pivots and camera rig that initCamera and initCarAlignment
        // align to. The camera is parented to a car root.
        if (mode == 1) {
            try {
                initCarRoots();
            } catch (Throwable ex) {
                errorCount++;
                errorText += "\n" + errorCount + "th error. Cannot load cars: "
                        + ex.toString();
                ex.printStackTrace();
                return;
            }
            try {
                initCarPositions();
            } catch (Throwable ex) {
                errorCount++;
                errorText += "\n" + errorCount
                        + "th error. Init targets error. exception: "
                        + ex.toString();
                ex.printStackTrace();
                return;
            }
            try {
                initCamera();
                // Vertical field of view 70 degrees, aspect ratio width / height (240 x 320 gives
                // 0.75), near plane 0.5 and far plane 500 in scene units.
                camera.setPerspective(70.0f, (float) width / (float) height,
                        0.5f, 500.0f);
            } catch (Throwable ex) {
                errorCount++;
                errorText += "\n" + errorCount
                        + "th error. Init camera error. exception: "
                        + ex.toString();
                ex.printStackTrace();
                return;
            }
            try {
                initCarAlignment();
            } catch (Throwable ex) {
                errorCount++;
                errorText += "\n" + errorCount
                        + "th error. Init alignment error. exception: "
                        + ex.toString();
                ex.printStackTrace();
                return;
            }
            try {
                // Height maps are read only in mode 1, the only mode in which updateCar and
                // steerCar call sampleHeight.
                loadTrackData();
            } catch (Throwable ex) {
                errorCount++;
                errorText += "\n" + errorCount
                        + "th error. Canot read .dat files. exception: "
                        + ex.toString();
                ex.printStackTrace();
                return;
            }
            try {
                // The image name depends on quality through speedoRadius, so quality must already
                // be stored.
                loadSpeedometerImage();
            } catch (Throwable ex) {
                errorCount++;
                errorText += "\n" + errorCount
                        + "th error. Canot read PNG files. exception: "
                        + ex.toString();
                ex.printStackTrace();
                return;
            }
        }
        try {
            // Runs in both modes once the world exists; in mode 1 it comes after the car setup.
            initMaterials();
        } catch (Throwable ex) {
            errorCount++;
            errorText += "\n" + errorCount
                    + "th error. Canot init materials. exception: "
                    + ex.toString();
            ex.printStackTrace();
            return;
        }
        // In mode 0 the world's own active camera is kept rather than a new one, and the eight
        // wheel meshes are fetched for the per-frame spin in iterate.
        if (mode == 0) {
            try {
                findWheelMeshes();
                this.camera = world.getActiveCamera();
            } catch (Throwable ex) {
                errorCount++;
                errorText += "\n" + errorCount
                        + "th error. Canot init paintOnly mode. exception: "
                        + ex.toString();
                ex.printStackTrace();
                return;
            }
            try {
                camera.setPerspective(70.0f, (float) width / (float) height,
                        0.5f, 500.0f);
            } catch (Throwable ex) {
                errorCount++;
                errorText += "\n" + errorCount
                        + "th error. Init camera error. exception: "
                        + ex.toString();
                ex.printStackTrace();
                return;
            }
        }
        // Trilinear filtering is set only for quality 2. A failure here is printed but not counted
        // as an error.
        try {
            if (quality == 2) {
                applyTextureFilter(world);
            }
        } catch (Throwable ex) {
            System.out.println(ex);
        }
        long startTime = System.currentTimeMillis();
    }

    /**
     * Walks the scene depth-first by exact runtime class name. Groups and the World recurse, while
     * Meshes and SkinnedMeshes are processed; a node of any other class is skipped along with its
     * children. For each submesh that has an appearance, texture unit 0 gets linear level and
     * image filtering, and other texture units are left as they are.
     */
    private void applyTextureFilter(Object3D obj) {
        if (obj.getClass().getName().equals("javax.microedition.m3g.Group")
                || obj.getClass().getName().equals(
                        "javax.microedition.m3g.World")) {
            for (int i = 0; i < ((Group) obj).getChildCount(); i++) {
                applyTextureFilter(((Group) obj).getChild(i));
            }
        } else if (obj.getClass().getName()
                .equals("javax.microedition.m3g.Mesh")
                || obj.getClass().getName().equals(
                        "javax.microedition.m3g.SkinnedMesh")) {
            Appearance app;
            Texture2D tex;
            int submeshCount;
            // SkinnedMesh extends Mesh, so this cast holds for both accepted classes.
            submeshCount = ((Mesh) obj).getSubmeshCount();
            for (int i = 0; i < submeshCount; i++) {
                if ((app = ((Mesh) obj).getAppearance(i)) != null) {
                    if ((tex = app.getTexture(0)) != null) {
                        tex.setFiltering(Texture2D.FILTER_LINEAR,
                                Texture2D.FILTER_LINEAR);
                    }
                }
            }
        }
    }

    /**
     * Each user ID must exist in the loaded world as a Mesh. World.find returns null for a missing
     * ID, which iterate would later dereference. A non-Mesh object makes the cast throw, and
     * initMode records that.
     */
    private void findWheelMeshes() {
        wheels = new Mesh[8];
        wheels[0] = (Mesh) world.find(2210);
        wheels[1] = (Mesh) world.find(2211);
        wheels[2] = (Mesh) world.find(2212);
        wheels[3] = (Mesh) world.find(2213);
        // player
        wheels[4] = (Mesh) world.find(210);
        wheels[5] = (Mesh) world.find(211);
        wheels[6] = (Mesh) world.find(212);
        wheels[7] = (Mesh) world.find(213);
    }

    /**
     * Builds one CompositingMode and one PolygonMode that are shared by every mesh they are
     * assigned to, so a later change to either object affects all of those meshes. REPLACE
     * blending with an alpha threshold of 0.5 drops fragments whose alpha is below 0.5 and writes
     * the rest opaquely. Culling is off, so both faces are drawn.
     */
    private void initMaterials() {
        compositing = new CompositingMode();
        compositing.setBlending(CompositingMode.REPLACE);
        compositing.setAlphaThreshold(0.5f);
        polygonMode = new PolygonMode();
        polygonMode.setCulling(PolygonMode.CULL_NONE);
        polygonMode.setPerspectiveCorrectionEnable(true);
        polygonMode.setShading(PolygonMode.SHADE_SMOOTH);
        Mesh terrain;
        // The terrain mesh gets only the polygon mode; its compositing mode stays as loaded.
        terrain = (Mesh) world.find(3001);
        terrain.getAppearance(0).setPolygonMode(polygonMode);
        // Image2D references of the five track textures, which applyMaterials matches by identity.
        // Each listed mesh needs appearance 0 with texture 0, or initMode records the exception.
        trackTextures = new Image2D[5];
        Mesh asfalt0 = (Mesh) world.find(3000);
        trackTextures[0] = asfalt0.getAppearance(0).getTexture(0).getImage();
        Mesh asfalt1 = (Mesh) world.find(3002);
        trackTextures[1] = asfalt1.getAppearance(0).getTexture(0).getImage();
        Mesh asfalt2 = (Mesh) world.find(3003);
        trackTextures[2] = asfalt2.getAppearance(0).getTexture(0).getImage();
        Mesh asfalt3 = (Mesh) world.find(3004);
        trackTextures[3] = asfalt3.getAppearance(0).getTexture(0).getImage();
        Mesh asfalt4 = (Mesh) world.find(3005);
        trackTextures[4] = asfalt4.getAppearance(0).getTexture(0).getImage();
        // The walk starts at the world itself, passed as a Group.
        applyMaterials(world);
    }

    /**
     * Recurses into child Groups whose class name is exactly Group and inspects child Meshes whose
     * class name is exactly Mesh, looking only at appearance 0 and texture 0. A mesh whose image
     * is the same Image2D object as one of the track textures receives the shared polygon and
     * compositing modes. Every such Mesh child must have that appearance and texture, since a
     * missing one throws and initMode records it.
     */
    private void applyMaterials(Group group) {
        int i;
        Image2D img;
        Mesh mesh;
        Appearance app;
        for (i = 0; i < group.getChildCount(); i++) {
            if (group.getChild(i).getClass().getName().equals(
                    "javax.microedition.m3g.Mesh")) {
                mesh = (Mesh) group.getChild(i);
                app = mesh.getAppearance(0);
                img = app.getTexture(0).getImage();
                for (int j = 0; j < trackTextures.length; j++) {
                    // Reference comparison: a mesh with an equal but separate image object is not
                    // matched.
                    if (img == trackTextures[j]) {
                        app.setPolygonMode(polygonMode);
                        app.setCompositingMode(compositing);
                        // One match is enough, because the same two modes are applied for any of
                        // the five textures.
                        break;
                    }
                }
            } else if (group.getChild(i).getClass().getName().equals(
                    "javax.microedition.m3g.Group")) {
                applyMaterials((Group) group.getChild(i));
            }
        }
    }

    /**
     * Needs carRoots from initCarRoots and carPivots from initCarPositions. Meshes set to scope 1
     * stay visible to a camera whose scope has bit 1 set, as the default all-bits scope does.
     */
    private void initCarAlignment() {
        ((Mesh) this.carRoots[0].find(210)).setScope(1);
        ((Mesh) this.carRoots[0].find(211)).setScope(1);
        this.bodyGroups[0] = (Group) this.carRoots[0].find(121);
        this.frontAxles[0] = (Group) this.carRoots[0].find(141);
        ((Mesh) this.carRoots[1].find(2210)).setScope(1);
        ((Mesh) this.carRoots[1].find(2211)).setScope(1);
        // Looked up through world node 2000, the same node that initCarRoots stored as
        // carRoots[1].
        this.bodyGroups[1] = (Group) this.world.find(2000).find(2121);
        this.frontAxles[1] = (Group) this.carRoots[1].find(2141);
        // In the alignment constants, 145 is Node.ORIGIN and 147 is Node.Y_AXIS. Each front axle
        // therefore turns its Z axis toward its pivot's origin and keeps its Y axis parallel to
        // the world's Y axis. align applies this now, and applyCarTransform calls align again
        // after moving the pivot on each frame.
        this.frontAxles[0].setAlignment(this.carPivots[0], 145, this.world, 147);
        this.frontAxles[0].align(this.carPivots[0]);
        this.frontAxles[1].setAlignment(this.carPivots[1], 145, this.world, 147);
        this.frontAxles[1].align(this.carPivots[1]);
        // Shadow meshes are left out of picking but stay in scope 1 like the meshes above.
        this.shadows[0] = (Mesh) this.carRoots[0].find(99);
        this.shadows[0].setScope(1);
        this.shadows[0].setPickingEnable(false);
        this.shadows[1] = (Mesh) this.carRoots[1].find(2099);
        this.shadows[1].setScope(1);
        this.shadows[1].setPickingEnable(false);
    }

    /**
     * Parents a new camera to the player's car root, so the translation that applyCarTransform
     * gives it is relative to that car. Alignment 145 (Node.ORIGIN) with 144 (Node.NONE) aims the
     * camera's Z axis at the rig's origin with no constraint on Y. A camera views along its
     * negative Z, so the 180-degree turn about Y makes it face the rig. Needs cameraRig from
     * initCarPositions.
     */
    private void initCamera() {
        this.camera = new Camera();
        this.carRoots[this.playerIndex].addChild(this.camera);
        // All 11 history slots start at the same offset, so the first frames in history mode use
        // it.
        for (int i = 0; i < 11; ++i) {
            this.historyX[i] = -4.396599292755127d;
            this.historyZ[i] = 2.3811583518981934d;
        }
        this.world.setActiveCamera(this.camera);
        this.camera.setAlignment(this.cameraRig, 145, null, 144);
        this.camera.postRotate(180.0F, 0.0F, 1.0F, 0.0F);
    }

    /**
     * Both cars start at the first waypoint at height 12, with their pivots on the second waypoint
     * at height 10. The initial velocity runs from the first to the second waypoint: (38.72 - 21,
     * 0, -96.6 + 87) = (17.72, 0, -9.6). The pivots and camera rig sit directly under the world,
     * so their translations are world coordinates. updateCar overwrites these positions and
     * waypoints from the track samples on the first frame.
     */
    private void initCarPositions() throws Throwable {
        this.carPivots[0] = new Group();
        this.carPivots[1] = new Group();
        this.cameraRig = new Group();
        this.world.addChild(this.cameraRig);
        this.world.addChild(this.carPivots[0]);
        this.world.addChild(this.carPivots[1]);
        this.carRoots[0].setTranslation(waypoints[0], 12.0f, waypoints[1]);
        this.carPositions[0][0] = waypoints[0];
        this.carPositions[0][1] = 12.0;
        this.carPositions[0][2] = waypoints[1];
        this.carRoots[1].setTranslation(waypoints[0], 12.0f, waypoints[1]);
        this.carPositions[1][0] = waypoints[0];
        this.carPositions[1][1] = 12.0;
        this.carPositions[1][2] = waypoints[1];
        this.frontPoints[0] = new Vector3D(waypoints[2], 10.0f, waypoints[3]);
        this.rearPoints[0] = new Vector3D(waypoints[0], 10.0f, waypoints[1]);
        this.nextPoints[0] = new Vector3D(waypoints[4], 10.0f, waypoints[5]);
        this.velocities[0] = new Vector3D(
                (waypoints[2] - waypoints[0]),
                0.0d,
                (waypoints[3] - waypoints[1]));
        // Number of the next waypoint, matching nextPoints taken from waypoints[4] and
        // waypoints[5].
        this.segmentIndex[0] = 2;
        this.frontPoints[1] = new Vector3D(waypoints[2], 10.0f, waypoints[3]);
        this.rearPoints[1] = new Vector3D(waypoints[0], 10.0f, waypoints[1]);
        this.nextPoints[1] = new Vector3D(waypoints[4], 10.0f, waypoints[5]);
        this.velocities[1] = new Vector3D(
                (waypoints[2] - waypoints[0]),
                0.0d,
                (waypoints[3] - waypoints[1]));
        this.segmentIndex[1] = 2;
        this.carPivots[0].setTranslation(waypoints[2], 10.0f, waypoints[3]);
        this.carPivots[1].setTranslation(waypoints[2], 10.0f, waypoints[3]);
    }

    /**
     * Flat triples read at progressIndex * 3: x, z and a waypoint number from 0 to 88. updateCar
     * places both cars on the sample for the current time, takes their direction from the previous
     * sample, and uses the waypoint number to pick the rear, front and next waypoints.
     * drawSpeedometer draws 40 samples from here as the mini map.
     */
    private double[] trackSamples = {19.21, -88.64, 2.0, 20.7, -88.611, 2.0, 21.0, -87.0, 2.0, 22.00753378868103,
            -87.54567110538483, 2.0, 23.21906316280365, -88.20168751478195, 2.0, 24.577266931533813, -88.93698137998581,
            2.0, 26.020254254341125, -89.71803396940231, 2.0, 27.520402431488037, -90.52989572286606, 2.0,
            29.077968955039978, -91.37271809577942, 2.0, 30.62488317489624, -92.20969593524933, 2.0, 32.17408204078674,
            -93.0479428768158, 2.0, 33.72606563568115, -93.88769656419754, 2.0, 35.274147152900696, -94.72540086507797,
            3.0, 36.81614792346954, -95.56231325864792, 3.0, 38.353418946266174, -96.40306609869003, 3.0,
            39.891358852386475, -97.25046306848526, 3.0, 41.42656219005585, -98.1024581193924, 3.0, 42.966485261917114,
            -98.96299141645432, 3.0, 44.50399088859558, -99.82782703638077, 3.0, 46.03381812572479, -100.69363862276077,
            3.0, 47.55565917491913, -101.55976909399033, 3.0, 49.07265555858612, -102.42739737033844, 3.0,
            50.587183475494385, -103.29708880186081, 3.0, 52.10126578807831, -104.16891235113144, 3.0,
            53.61594998836517, -105.0414006114006, 3.0, 55.12741196155548, -105.9071192741394, 3.0, 56.63490390777588,
            -106.75922667980194, 3.0, 58.13524889945984, -107.58313411474228, 4.0, 59.45802879333496,
            -108.35422265529633, 4.0, 60.73783600330353, -109.20276355743408, 4.0, 61.97089612483978,
            -110.12480747699738, 4.0, 63.15325450897217, -111.11606013774872, 5.0, 64.42951774597168,
            -112.26979720592499, 5.0, 65.69542670249939, -113.43234884738922, 5.0, 66.94988560676575,
            -114.60392355918884, 5.0, 68.19136917591095, -115.78473472595215, 5.0, 69.4176561832428,
            -116.97495758533478, 5.0, 70.62531423568726, -118.17460584640503, 5.0, 71.80860936641693,
            -119.38316631317139, 5.0, 72.95687460899353, -120.59842765331268, 6.0, 74.11036896705627,
            -121.7381021976471, 6.0, 75.30451607704163, -122.84286212921143, 6.0, 76.5342344045639, -123.91194367408752,
            6.0, 77.79392850399017, -124.94602620601654, 6.0, 79.08076858520508, -125.95061457157135, 6.0,
            80.3974734544754, -126.9393298625946, 6.0, 81.73990368843079, -127.92852503061295, 6.0, 83.09815120697021,
            -128.94208985567093, 7.0, 84.37221205234528, -129.761620759964, 7.0, 85.68758571147919, -130.5161738395691,
            7.0, 87.04646301269531, -131.2088138461113, 7.0, 88.44267201423645, -131.83812546730042, 7.0,
            89.8648065328598, -132.40160644054413, 7.0, 91.3174078464508, -132.90423607826233, 7.0, 92.79243588447571,
            -133.34699067473412, 7.0, 94.29913473129272, -133.73755353689194, 7.0, 95.83875966072083,
            -134.0832222700119, 7.0, 97.42359352111816, -134.39962229132652, 8.0, 98.89458906650543,
            -134.58053754270077, 8.0, 100.38330781459808, -134.67588745057583, 8.0, 101.88416278362274,
            -134.68810571171343, 8.0, 103.40519213676453, -134.6099205110222, 8.0, 104.92896747589111,
            -134.46963758207858, 8.0, 106.46677803993225, -134.26159162260592, 8.0, 108.02864158153534,
            -133.99613396264613, 9.0, 109.43827855587006, -133.6377744767815, 9.0, 110.83544075489044,
            -133.18473542667925, 9.0, 112.20922780036926, -132.64419866539538, 9.0, 113.56839597225189,
            -132.01730299927294, 9.0, 114.90485298633575, -131.3139641378075, 9.0, 116.22452533245087,
            -130.54125190712512, 9.0, 117.54998171329498, -129.70286537148058, 10.0, 118.68140423297882,
            -128.84091300703585, 10.0, 119.7570606470108, -127.89732463099062, 10.0, 120.7769570350647,
            -126.87722511030734, 10.0, 121.74246913194656, -125.78545589186251, 10.0, 122.65767645835876,
            -124.62569231726229, 10.0, 123.52546137571335, -123.40745157934725, 10.0, 124.36758476495743,
            -122.12323326803744, 11.0, 125.09866952896118, -120.83992845751345, 11.0, 125.76203590631485,
            -119.51500839926302, 11.0, 126.36341661214828, -118.1445538494736, 11.0, 126.90386712551117,
            -116.73632843233645, 11.0, 127.38814327120781, -115.29521972872317, 11.0, 127.82788702845573,
            -113.81628007628024, 11.0, 128.24285492300987, -112.29244799353182, 12.0, 128.49504548311234,
            -110.90073556639254, 12.0, 128.6573118418455, -109.48625356890261, 12.0, 128.73478827625513,
            -108.0456574652344, 12.0, 128.7330115112709, -106.58126265741885, 12.0, 128.6605212810682,
            -105.09643537737429, 12.0, 128.5305070701288, -103.57550699450076, 13.0, 128.31689655513037,
            -102.12260861136019, 13.0, 128.02507284015883, -100.67360384203494, 13.0, 127.66039439768065,
            -99.24324161745608, 13.0, 127.223152992432, -97.82157618738711, 13.0, 126.71971368521918,
            -96.41909069754183, 13.0, 126.15002315968741, -95.02444190718234, 13.0, 125.5204188200878,
            -93.64046246744692, 13.0, 124.83557557791937, -92.25870079733431, 14.0, 124.10346114367712,
            -90.93112046457827, 14.0, 123.31811165541876, -89.63161260820925, 14.0, 122.48326676816214,
            -88.36183423735201, 14.0, 121.59931039542425, -87.11732811667025, 14.0, 120.66827279061545,
            -85.89512855745852, 14.0, 119.69159316748846, -84.68928916193545, 14.0, 118.67590641707648,
            -83.49538070894778, 15.0, 117.6326429817127, -82.34147209860384, 15.0, 116.55828773707617, -81.219113657251,
            15.0, 115.45160436362494, -80.12604183889925, 15.0, 114.31420695513953, -79.06312913633883, 15.0,
            113.14759194583166, -78.03129214979708, 15.0, 111.95327365130652, -77.03214711882174, 16.0,
            110.723463413422, -75.97463173605502, 16.0, 109.51976370543707, -74.9206323120743, 16.0, 108.32746517390478,
            -73.85825962759554, 16.0, 107.14136194915045, -72.78389150835574, 16.0, 105.96280240744818,
            -71.70028252340853, 17.0, 104.82130861014593, -70.62906069494784, 17.0, 103.7041442367481,
            -69.54726321436465, 17.0, 102.60663163394202, -68.45232743956149, 17.0, 101.51990794867743,
            -67.3376359436661, 17.0, 100.44218182296026, -66.20436758734286, 17.0, 99.36864804953802,
            -65.05242306925356, 18.0, 98.42413997382391, -63.98983461596072, 18.0, 97.52588146657217,
            -62.875425884500146, 18.0, 96.67213082045782, -61.71227724291384, 18.0, 95.86300217837561,
            -60.50816042162478, 18.0, 95.08612066239584, -59.25564272142947, 19.0, 94.42618155211676,
            -58.07769567705691, 19.0, 93.835663733189, -56.84905321337283, 19.0, 93.32552528113592, -55.60318953730166,
            19.0, 92.88413241237868, -54.326723048463464, 19.0, 92.50408807129133, -53.013012835755944, 19.0,
            92.17990997165907, -51.663257667794824, 20.0, 91.90561249584425, -50.28922815062106, 20.0,
            91.67241117090452, -48.88199288584292, 20.0, 91.4831317338394, -47.46023399569094, 20.0, 91.33604201406706,
            -46.01451773382723, 20.0, 91.23159321874846, -44.5524579975754, 20.0, 91.16987869620789,
            -43.084954807534814, 20.0, 91.15020800486673, -41.609695265069604, 21.0, 91.15362380968872,
            -40.04025704599917, 21.0, 91.15583276271354, -38.464935133233666, 21.0, 91.1585342726903,
            -36.88923186995089, 21.0, 91.16206994547974, -35.32050306536257, 21.0, 91.16916682978626,
            -33.756882378831506, 21.0, 91.18451927264687, -32.211629340425134, 22.0, 91.18269867112394,
            -30.676693150773644, 22.0, 91.1630715377396, -29.144277999177575, 22.0, 91.12585016188677,
            -27.608251402154565, 22.0, 91.07125228864606, -26.067883560433984, 22.0, 90.99956926924642,
            -24.52380151487887, 22.0, 90.91128513438161, -22.97876782156527, 22.0, 90.80686693114694,
            -21.432875582948327, 22.0, 90.68685416353401, -19.88573224283755, 22.0, 90.55204201710876,
            -18.338110277429223, 22.0, 90.40333318186458, -16.78877336718142, 22.0, 90.2421731747454,
            -15.237058946862817, 22.0, 90.07090840709861, -13.680335948243737, 23.0, 89.86306455207523,
            -12.188038179650903, 23.0, 89.62350300920662, -10.69344706274569, 23.0, 89.35535890830215,
            -9.194764325395226, 23.0, 89.06328497303184, -7.688270041719079, 23.0, 88.75559804809745,
            -6.167208621278405, 24.0, 88.40444741619285, -4.740555236116052, 24.0, 88.00733719242271,
            -3.3183880541473627, 24.0, 87.5676229990786, -1.9027962181717157, 24.0, 87.08745379222091,
            -0.48877532221376896, 24.0, 86.57189304602798, 0.9245737101882696, 24.0, 86.02589095605072,
            2.348313858732581, 25.0, 85.44206530821975, 3.629944493994117, 25.0, 84.79586155188736, 4.897658994421363,
            25.0, 84.09138793719467, 6.1576468255370855, 25.0, 83.33503640664276, 7.418693473562598, 26.0,
            82.53544319642242, 8.688939740881324, 26.0, 81.70478404534515, 9.941128542646766, 26.0, 80.84321332944091,
            11.176629712805152, 26.0, 79.95277900469955, 12.39427345059812, 26.0, 79.03395600093063, 13.595471551641822,
            26.0, 78.08846182597335, 14.780440023168921, 26.0, 77.11715246213134, 15.951300432905555, 26.0,
            76.1213882662123, 17.111010482534766, 27.0, 75.12163276446518, 18.300440600141883, 27.0, 74.13001401198562,
            19.504921844229102, 27.0, 73.1446216799086, 20.722895434126258, 27.0, 72.15951139701065, 21.955517342314124,
            27.0, 71.17071653378662, 23.189894726499915, 28.0, 70.36641354335006, 24.25140648148954, 28.0,
            69.62333954346832, 25.38187055848539, 28.0, 68.93860162270721, 26.577082684263587, 28.0, 68.30509598029312,
            27.83679180406034, 29.0, 67.72054202330764, 29.148657014593482, 29.0, 67.19046385062393, 30.487632444128394,
            29.0, 66.71351469529327, 31.85288684628904, 29.0, 66.28910891187843, 33.24090509675443, 29.0,
            65.91568742168602, 34.64991324208677, 29.0, 65.59058303607162, 36.08096401952207, 29.0, 65.31124241126236,
            37.531978419050574, 30.0, 65.08608889055904, 38.963666489347816, 30.0, 64.9154407925671, 40.40870242379606,
            30.0, 64.79835076106247, 41.86309080384672, 30.0, 64.73325160366949, 43.32569329999387, 30.0,
            64.71827647311147, 44.796000411733985, 30.0, 64.7511475518113, 46.27390246652067, 30.0, 64.82890665379819,
            47.76069669984281, 31.0, 64.9545871153241, 49.137627651914954, 31.0, 65.15728275326546, 50.51532285474241,
            31.0, 65.4340308442479, 51.893353750929236, 31.0, 65.78121115115937, 53.2707407977432, 31.0,
            66.19446451810654, 54.648035457357764, 31.0, 66.66969530133065, 56.03282075189054, 32.0, 67.15395001915749,
            57.24027877114713, 32.0, 67.73488788155373, 58.42432110570371, 32.0, 68.40610848215874, 59.5786477830261,
            32.0, 69.16313920763787, 60.70249562524259, 32.0, 70.0001162722474, 61.794670751318336, 32.0,
            70.91323725727852, 62.859261801466346, 32.0, 71.90120623854455, 63.90692048333585, 33.0, 72.84175018814858,
            64.80015270970762, 33.0, 73.86045937088784, 65.63036554120481, 33.0, 74.95046357659157, 66.39569710753858,
            33.0, 76.10455576924141, 67.0952818300575, 33.0, 77.31947521714028, 67.73191081546247, 33.0,
            78.5920454695588, 68.3097160961479, 33.0, 79.92359511402901, 68.83739846013486, 34.0, 81.25328449753579,
            69.29492740891874, 34.0, 82.6037425234681, 69.68520601652563, 34.0, 83.97919754532631, 70.01078473590314,
            34.0, 85.38192395714577, 70.27502786181867, 34.0, 86.79856018570717, 70.4786292668432, 34.0,
            88.21282784489449, 70.61943530105054, 34.0, 89.62340359238442, 70.69440783374012, 34.0, 91.04431657341775,
            70.68841167818755, 35.0, 92.56698612717446, 70.68874050836894, 35.0, 94.09644023922738, 70.71984967004391,
            35.0, 95.62201385048684, 70.76101660143468, 35.0, 97.14456252602395, 70.81175195213291, 35.0,
            98.66348974255379, 70.8733478539798, 35.0, 100.18463282135781, 70.94827689763042, 35.0, 101.71878580597695,
            71.03846628006431, 36.0, 103.17256264237221, 71.18357891376945, 36.0, 104.62470082787331, 71.37533255454036,
            36.0, 106.07712332752999, 71.6120463066909, 36.0, 107.52884928730782, 71.89101434286567, 36.0,
            108.98116318730172, 72.20916474398109, 36.0, 110.43673936871346, 72.56242713864776, 36.0,
            111.89975230244454, 72.94468027885887, 36.0, 113.38445691613015, 73.34708044465515, 37.0,
            114.71580342797097, 73.79656532939407, 37.0, 116.03438179043587, 74.30752245124313, 37.0,
            117.34256188420113, 74.87718776401016, 37.0, 118.63901261833962, 75.50018320020172, 37.0,
            119.93124668148812, 76.17336068089935, 37.0, 121.22629551438149, 76.8898454659793, 38.0, 122.41612867859658,
            77.63591901000473, 38.0, 123.58014838246163, 78.43892148669693, 38.0, 124.7192404702073, 79.29525432523224,
            38.0, 125.83773605374154, 80.20275536712143, 38.0, 126.9384044840699, 81.15602061685058, 38.0,
            128.03155807999428, 82.15199289258453, 38.0, 129.13758961705025, 83.1878248208377, 39.0, 130.06224278954323,
            84.18980166848633, 39.0, 130.93824682978448, 85.24670872624847, 39.0, 131.76522753981408, 86.35103986199829,
            39.0, 132.55173168925103, 87.50529024537536, 39.0, 133.30371783522423, 88.70638534959289, 39.0,
            134.03305534867104, 89.95475325520965, 39.0, 134.75999419239815, 91.2513265364978, 40.0, 135.31132559326943,
            92.4521710627887, 40.0, 135.79775680450257, 93.70074424680206, 40.0, 136.2213039532071, 94.99082860883209,
            40.0, 136.58648396877106, 96.31862637933227, 40.0, 136.89953185466584, 97.67749760087463, 40.0,
            137.17520083335694, 99.07985589440796, 41.0, 137.3579040154582, 100.42697987493011, 41.0,
            137.47633228299674, 101.7962404244754, 41.0, 137.5338706098264, 103.1848633044574, 41.0, 137.53518885886297,
            104.58660159047577, 41.0, 137.48698410531506, 106.00951943334076, 41.0, 137.39922522148117,
            107.45325896676513, 42.0, 137.22196139534935, 108.77032110627624, 42.0, 136.96840401133522,
            110.09158227380249, 42.0, 136.64393393835053, 111.41222343381378, 42.0, 136.25269173225388,
            112.73838195737335, 42.0, 135.8020805879496, 114.07085559304687, 42.0, 135.30126865347847,
            115.41778061326477, 42.0, 134.76254029711708, 116.80266699727508, 43.0, 134.18587155779824,
            117.9881280415866, 43.0, 133.532659010496, 119.14957854684326, 43.0, 132.80729533871636, 120.28727493222686,
            43.0, 132.01595373591408, 121.40065691407654, 43.0, 131.1624362631701, 122.49543688233825, 43.0,
            130.25181152066216, 123.57974109586212, 43.0, 129.2888901992701, 124.67058846887085, 44.0,
            128.34433694323525, 125.58207503493759, 44.0, 127.33423729380593, 126.4451634043071, 44.0,
            126.26326973875985, 127.26096013720962, 44.0, 125.13535054167733, 128.0324813478801, 44.0,
            123.95539219817147, 128.76407090362045, 44.0, 122.72236676653847, 129.4670109504077, 44.0, 121.437209086027,
            130.15760282214615, 45.0, 120.1933844848536, 130.72740522559616, 45.0, 118.91229625185952,
            131.2370573633525, 45.0, 117.5983624025248, 131.68740279015037, 45.0, 116.25441117724404, 132.0805057042453,
            45.0, 114.8868122859858, 132.41823408540222, 45.0, 113.4937550588511, 132.7058470302436, 45.0,
            112.07421536883339, 132.9497584902856, 45.0, 110.6251095100306, 133.15999195512268, 46.0,
            109.20628877123818, 133.30439641114208, 46.0, 107.77658696612343, 133.39740455683204, 46.0,
            106.33711202582344, 133.44140662040445, 46.0, 104.88741333922371, 133.43836759144324, 46.0,
            103.42145295580849, 133.38563851380604, 46.0, 101.95370729407296, 133.30953155571478, 46.0,
            100.47119112452492, 133.20564300680417, 46.0, 98.9589694305323, 133.08357737326878, 47.0, 97.57214494189247,
            132.89025395477074, 47.0, 96.18945630034432, 132.6352997359063, 47.0, 94.81295104464516, 132.32102801764267,
            47.0, 93.44497306784615, 131.9501669939782, 47.0, 92.0839626356028, 131.52462899053353, 47.0,
            90.73317964514717, 131.0479577120568, 48.0, 89.27609582385048, 130.56135725343484, 48.0, 87.81330748042092,
            130.08655380571145, 48.0, 86.34503419836983, 129.6228296693589, 48.0, 84.87066312273964, 129.16899027788895,
            48.0, 83.39009924372658, 128.7236989971425, 48.0, 81.90273447474465, 128.28496437633294, 48.0,
            80.40652473410591, 127.84947516882676, 48.0, 78.9081437154673, 127.41219305360573, 49.0, 77.45101685961708,
            126.99631109202164, 49.0, 75.98729927977547, 126.60123594963807, 49.0, 74.517367081251, 126.22678666675347,
            49.0, 73.04153998335823, 125.87273921931046, 49.0, 71.56010170420632, 125.53883256876725, 49.0,
            70.07337005576119, 125.22477548682946, 49.0, 68.58155580004677, 124.93020575607079, 49.0, 67.08483417471871,
            124.65471535289544, 49.0, 65.5834151073359, 124.39780338967103, 49.0, 64.0772944255732, 124.15885286891717,
            49.0, 62.566264347638935, 123.93707861864823, 49.0, 61.0497419401072, 123.73136033976334, 50.0,
            59.52405794104561, 123.53924595678109, 50.0, 57.99680204829201, 123.35975053274888, 50.0,
            56.468010620679706, 123.19288250172394, 50.0, 54.937705473508686, 123.038645812514, 50.0,
            53.405898408498615, 122.89701711499947, 50.0, 51.8726224466227, 122.76785307491082, 50.0,
            50.337912993039936, 122.65093082303065, 50.0, 48.801623777952045, 122.5464123126294, 50.0,
            47.26393123110756, 122.45351456964272, 50.0, 45.72430415591225, 122.37299089247244, 50.0, 44.18285818537697,
            122.30381109679001, 50.0, 42.63684137305245, 122.25001238027471, 50.0, 41.0807203813456, 122.21771735066432,
            50.0, 39.51719065150246, 122.20334571527201, 50.0, 37.96685357531533, 122.19075999801862, 51.0,
            36.428776101674885, 122.19398165491293, 51.0, 34.89274831255898, 122.2007202761888, 51.0, 33.35970874270424,
            122.20947544879164, 51.0, 31.830434636678547, 122.22017711351509, 51.0, 30.305763439740986,
            122.23326035632635, 51.0, 28.78659720858559, 122.24957691921736, 51.0, 27.274199800100178,
            122.2705963854387, 51.0, 25.769914822187275, 122.29896766549791, 51.0, 24.274150089826435,
            122.33980522162165, 51.0, 22.78234608611092, 122.40395445234026, 51.0, 21.29107423266396,
            122.49766714728321, 52.0, 19.74048097571358, 122.61671095943893, 52.0, 18.190463022794574,
            122.74073785400833, 52.0, 16.641072229947895, 122.8696402744099, 52.0, 15.092382864560932, 123.003523452644,
            52.0, 13.544459538068622, 123.14270979023422, 52.0, 11.99742348631844, 123.28727747357334, 52.0,
            10.451395229902118, 123.43733987069572, 52.0, 8.906503634061664, 123.5932620302483, 52.0, 7.363003925886005,
            123.75521710372414, 52.0, 5.821168617811054, 123.92356408989872, 52.0, 4.281414942350239,
            124.09877104914631, 52.0, 2.7443589731119573, 124.28141510343994, 52.0, 1.2112428708933294,
            124.47226089096512, 52.0, -0.3165286020375788, 124.67255033410038, 52.0, -1.83590297261253,
            124.88401892638649, 52.0, -3.3407689766027033, 125.10941430783714, 53.0, -4.872888965997845,
            125.34120477593387, 53.0, -6.406034393701702, 125.56565652645077, 53.0, -7.93992809811607,
            125.78262859440292, 53.0, -9.474635405931622, 125.99200816309894, 53.0, -11.00984267750755,
            126.19353842592682, 53.0, -12.545524640474468, 126.38699769831146, 53.0, -14.081520719919354,
            126.57197978949989, 53.0, -15.617358608637005, 126.74783751225914, 53.0, -17.152856989298016,
            126.91381782150711, 53.0, -18.69345490494743, 127.06909143782104, 53.0, -20.23250703373924,
            127.21067514872993, 53.0, -21.76896624127403, 127.33368588841404, 54.0, -23.32337502995506,
            127.467061637406, 54.0, -24.880600376520306, 127.60888247049297, 54.0, -26.435335202608258,
            127.75859118855442, 54.0, -27.992228312883526, 127.91692590570892, 54.0, -29.546604915056378,
            128.08343240476097, 54.0, -31.102403207216412, 128.25884853160824, 54.0, -32.65857116738334,
            128.44322393691982, 54.0, -34.210246129427105, 128.63627859807457, 54.0, -35.76232997933403,
            128.8390800789639, 54.0, -37.30932001629844, 129.0514714703604, 54.0, -38.85575441876426,
            129.27484115815605, 54.0, -40.39423088589683, 129.50930310643162, 54.0, -41.926870866212994,
            129.75700408077682, 54.0, -43.443941994104534, 130.01958161449875, 55.0, -44.93515352765098,
            130.24266694343532, 55.0, -46.43216030159965, 130.43400716639007, 55.0, -47.939237161073834,
            130.59576104438747, 55.0, -49.45200960198417, 130.72922348833526, 55.0, -50.975560827646405,
            130.8370388284966, 55.0, -52.505884809885174, 130.9221595064446, 55.0, -54.05123703042045,
            130.98983576751198, 55.0, -55.61998931923881, 131.05087910449947, 55.0, -57.18975655594841,
            131.11413280523266, 56.0, -58.66593818226829, 131.1103717398073, 56.0, -60.14781562844291,
            131.04979355374235, 56.0, -61.63494567433372, 130.95672130325693, 56.0, -63.11915902653709,
            130.81964231768507, 56.0, -64.6088879541494, 130.6386682514276, 56.0, -66.09615485230461,
            130.41651209929842, 56.0, -67.5883937315084, 130.15465178826707, 56.0, -69.07829360524192,
            129.85772967079538, 56.0, -70.57477359334007, 129.52881484964746, 56.0, -72.07735602417961,
            129.1753486667003, 56.0, -73.6017770008184, 128.80625566581148, 57.0, -74.8828936056234, 128.37435900905984,
            57.0, -76.14368919888511, 127.860110399517, 57.0, -77.38800470391288, 127.26486724356073, 57.0,
            -78.60892765084282, 126.59527247885126, 57.0, -79.80914895096794, 125.8542886946525, 57.0,
            -80.99267439404503, 125.04499166944879, 57.0, -82.16141490498558, 124.17432313898462, 57.0,
            -83.32441775361076, 123.24964028337854, 58.0, -84.43217973271385, 122.28820281961816, 58.0,
            -85.49911157647148, 121.28657847383874, 58.0, -86.52734176674858, 120.24587958792108, 58.0,
            -87.51864932337776, 119.16771179178613, 58.0, -88.47554699936882, 118.05330854395288, 58.0,
            -89.40187214175239, 116.9030683610763, 58.0, -90.30187927046791, 115.7182778690185, 58.0,
            -91.17945341626182, 114.50411885717767, 59.0, -92.07509349146858, 113.24381750563043, 59.0,
            -92.95446811476722, 111.97151630857843, 59.0, -93.8164172009565, 110.68771260717767, 59.0,
            -94.65860347310081, 109.3942062232818, 59.0, -95.48038332024589, 108.08941632250207, 59.0,
            -96.27704791584983, 106.77674394586938, 59.0, -97.04667804995552, 105.45241373518365, 59.0,
            -97.780579789076, 104.11824542024988, 60.0, -98.55556528130546, 102.74610835054773, 60.0,
            -99.34363357583061, 101.37715524176019, 60.0, -100.14059899607673, 100.01853352526086, 60.0,
            -100.94915549317375, 98.66548543909448, 60.0, -101.76920865336433, 97.31809061506647, 60.0,
            -102.60032974043861, 95.97696560362238, 60.0, -103.44217620650306, 94.64255934694665, 60.0,
            -104.29160301247612, 93.31966417768854, 60.0, -105.1518183783628, 92.00309926012415, 60.0,
            -106.02265916625038, 90.69301789739984, 60.0, -106.90334795275703, 89.3904802177276, 60.0,
            -107.79533265391365, 88.0932640407409, 60.0, -108.69940988579765, 86.80020123461145, 60.0,
            -109.61555938282982, 85.51135426500696, 60.0, -110.54199658194557, 84.2292641971435, 60.0,
            -111.47821955243126, 82.95466047266382, 60.0, -112.42421184340492, 81.68767422178644, 60.0,
            -113.38115523615852, 80.42700379827875, 60.0, -114.34628294268623, 79.17681711653131, 60.0,
            -115.32214401522651, 77.93490630129236, 61.0, -116.32522545615211, 76.67341214159387, 61.0,
            -117.32991514960304, 75.4107267234649, 61.0, -118.33412586012855, 74.1497381303634, 61.0,
            -119.3380075530149, 72.8905691478576, 61.0, -120.34149359026924, 71.63367360571283, 61.0,
            -121.34600005904213, 70.37772720793146, 61.0, -122.35073791304603, 69.12426870802301, 61.0,
            -123.35620926180854, 67.87335997560876, 61.0, -124.36299262801185, 66.62516230085748, 61.0,
            -125.37234447756782, 65.37927764395135, 61.0, -126.3858328894712, 64.13535243013757, 61.0,
            -127.40115307131782, 62.898429569992004, 61.0, -128.41875003138557, 61.67121320703882, 61.0,
            -129.43850479880348, 60.458960590156494, 61.0, -130.45820854464546, 59.27309685686487, 62.0,
            -131.35091756144539, 58.122155365737854, 62.0, -132.199185653124, 56.93239181974786, 62.0,
            -133.00686870375648, 55.70445066431421, 62.0, -133.77694927016273, 54.44193726519006, 62.0,
            -134.51782159367576, 53.142919835838256, 62.0, -135.23924903431907, 51.80948894956964, 62.0,
            -135.9645253852941, 50.43551557997125, 63.0, -136.44064800301567, 49.23336702326196, 63.0,
            -136.83520336309448, 47.97537439802545, 63.0, -137.1550662056543, 46.661525544914184, 63.0,
            -137.408151908312, 45.299061355384765, 63.0, -137.61123882094398, 43.881108221801696, 63.0,
            -137.79476031521335, 42.39524930456537, 64.0, -137.88800897309557, 40.985674795898376, 64.0,
            -137.9150670194067, 39.57549184301752, 64.0, -137.8776783370413, 38.1569437358703, 64.0,
            -137.77714102203026, 36.73398095110315, 64.0, -137.61541411513463, 35.31290703752893, 64.0,
            -137.39371997350827, 33.89038198927301, 64.0, -137.11440468067303, 32.47102814653772, 64.0,
            -136.7803493165411, 31.058880624565063, 64.0, -136.39314690465108, 29.65061491468805, 64.0,
            -135.95618617767468, 28.248646673950134, 65.0, -135.4886631690897, 26.777523813041626, 65.0,
            -135.00142494076863, 25.31119507292169, 65.0, -134.49560269946232, 23.851671871932922, 65.0,
            -133.97100922698155, 22.396869001182495, 65.0, -133.4286319934763, 20.947820124420105, 65.0,
            -132.86828556889668, 19.502074179443298, 65.0, -132.29227236146107, 18.063154516014038, 65.0,
            -131.70071122283116, 16.628236708434997, 65.0, -131.09443965787068, 15.195304450782714, 65.0,
            -130.47548017138615, 13.763272819312988, 65.0, -129.8458066903986, 12.327171025070129, 66.0,
            -129.2021732055582, 10.946907100471435, 66.0, -128.53328386181965, 9.577646908554016, 66.0,
            -127.8395361029543, 8.219078001769958, 66.0, -127.12187496060506, 6.871836361679016, 66.0,
            -126.3816714012064, 5.537084755691467, 66.0, -125.61877349251881, 4.212978420051513, 66.0,
            -124.83318868512288, 2.8978299472655635, 66.0, -124.02701416844502, 1.5930516097869258, 66.0,
            -123.20183256501332, 0.2983592126693111, 66.0, -122.35772451991215, -0.990145983902039, 67.0,
            -121.49545100564137, -2.296512785163941, 67.0, -120.62648269766942, -3.5958279993210454, 67.0,
            -119.75030890339985, -4.888798537460389, 67.0, -118.8684599720873, -6.17307335397345, 67.0,
            -117.98020509118214, -7.449567260948243, 67.0, -117.08777430886403, -8.714842024055542, 67.0,
            -116.18694570893422, -9.974450650421204, 67.0, -115.2778199040331, -11.227438988891663, 67.0,
            -114.3634087764658, -12.468391599861206, 67.0, -113.44010445708409, -13.699985685554566, 67.0,
            -112.50766709679738, -14.918097081390442, 68.0, -111.60867080325261, -16.118604006973328, 68.0,
            -110.72934821480885, -17.3398482229386, 68.0, -109.87297335499898, -18.57486504575354, 68.0,
            -109.03292039269581, -19.830150547233643, 68.0, -108.20727727049962, -21.10467952748877, 68.0,
            -107.3934911810793, -22.396656813827576, 68.0, -106.59076801175252, -23.69802922269446, 68.0,
            -105.78005883330479, -25.01899165174109, 69.0, -105.09597650403157, -26.187691989151062, 69.0,
            -104.4744243347086, -27.393018903938355, 69.0, -103.9092827164568, -28.641269865242066, 69.0,
            -103.39973941678181, -29.92854303380591, 69.0, -102.94458225602284, -31.249769273010315, 69.0,
            -102.54357281560078, -32.59218150636298, 69.0, -102.18610817426816, -33.97160154840094, 70.0,
            -101.89483937853947, -35.30836695691687, 70.0, -101.66857978934422, -36.6551900531922, 70.0,
            -101.50371386343613, -38.02142399808508, 70.0, -101.3998404094018, -39.39282137414557, 70.0,
            -101.35390194738284, -40.78029150029761, 70.0, -101.36399252014235, -42.18033069631201, 70.0,
            -101.42727591143921, -43.58387416860205, 70.0, -101.54116093413904, -45.0047697450791, 71.0,
            -101.69838059740141, -46.51550442239386, 71.0, -101.86798711912706, -48.01853543778998, 71.0,
            -102.0512597640045, -49.51283806821448, 71.0, -102.25077707367018, -51.00252431890112, 71.0,
            -102.46865039365366, -52.479954066482605, 71.0, -102.70695438282564, -53.92702538034064, 71.0,
            -102.97348355548456, -55.34148460885626, 72.0, -103.12108094291762, -56.63652616998297, 72.0,
            -103.19306268589571, -57.96197933217627, 72.0, -103.19403910252731, -59.31374818345648, 72.0,
            -103.13080237421673, -60.690220656601014, 72.0, -103.0131452268688, -62.09650582334143, 72.0,
            -102.8569186514942, -63.542395892349305, 73.0, -102.61886243883055, -64.85902208348853, 73.0,
            -102.3052900916664, -66.17178172132117, 73.0, -101.9202647692291, -67.47687000295264, 73.0,
            -101.4682738072006, -68.77224475404364, 73.0, -100.95287274185102, -70.06118482610327, 73.0,
            -100.38007282081526, -71.34401411077124, 73.0, -99.75605558219831, -72.62705260774237, 73.0,
            -99.08697276178282, -73.92794329187018, 74.0, -98.38562618556898, -75.16387099286658, 74.0,
            -97.63821767631453, -76.37994963189703, 74.0, -96.84601460758131, -77.57776111623389, 74.0,
            -96.0122454649536, -78.75654298326117, 74.0, -95.13955061498564, -79.91765207311255, 74.0,
            -94.23059301439207, -81.06418735047919, 74.0, -93.28791760269087, -82.20272857209784, 75.0,
            -92.30491821828764, -83.40300673505408, 75.0, -91.3189562446205, -84.59954649469, 75.0, -90.33030991617125,
            -85.78982478639227, 75.0, -89.33840375009459, -86.97113615533453, 75.0, -88.34234427276533,
            -88.13876444360358, 76.0, -87.33536063495558, -89.31598669549567, 76.0, -86.32400714221876,
            -90.49451869985205, 76.0, -85.31036983791273, -91.6752608444367, 76.0, -84.29953264060896,
            -92.85435015222174, 76.0, -83.29713057342451, -94.0288175966416, 76.0, -82.31190859142225,
            -95.19659954568488, 77.0, -81.36519806447905, -96.17447406312567, 77.0, -80.36280481878202,
            -97.11176938077551, 77.0, -79.30861394468229, -98.00974631568533, 77.0, -78.20606415334623,
            -98.87127703687293, 77.0, -77.05641930166166, -99.70257514974219, 77.0, -75.85935311380308,
            -100.51356077453238, 77.0, -74.61647706094664, -101.31819373628241, 77.0, -73.32713191572111,
            -102.14495587607962, 78.0, -72.21774523321074, -102.68348443767172, 78.0, -71.04097764554899,
            -103.14465010425192, 78.0, -69.80707316461485, -103.53038162252051, 78.0, -68.51695685449522,
            -103.84839532038313, 78.0, -67.16961591306608, -104.11022368332488, 78.0, -65.76078765455168,
            -104.33599218985182, 79.0, -64.5349253899185, -104.39743098875624, 79.0, -63.28136603895109,
            -104.35978412887198, 79.0, -62.004888940486126, -104.22742156943423, 79.0, -60.70859842363279,
            -104.00881718358141, 79.0, -59.39028279844206, -103.71301366647822, 79.0, -58.03743736806791,
            -103.3522367652331, 79.0, -56.622883368167095, -102.9467737551604, 80.0, -55.571412254008465,
            -102.4797378059302, 80.0, -54.531354475650005, -101.8965285893355, 80.0, -53.50550847116392,
            -101.20400958022219, 80.0, -52.49041955533903, -100.40764157733065, 80.0, -51.48035447660368,
            -99.51616738995654, 81.0, -50.34498183790129, -98.510340320674, 81.0, -49.23128609720152,
            -97.48537944516283, 81.0, -48.140575338038616, -96.44133208951098, 81.0, -47.07442586484831,
            -95.37748967370135, 81.0, -46.03729443612974, -94.29399274548632, 81.0, -45.03952329221647,
            -93.19281707963091, 82.0, -44.0547504312126, -92.15942393502337, 82.0, -43.02250729862135,
            -91.16130166014773, 82.0, -41.94332801166456, -90.19598894080264, 82.0, -40.81893276039045,
            -89.26159446200472, 82.0, -39.6517175323097, -88.3556037422095, 82.0, -38.43479131523054,
            -87.46646480521304, 83.0, -37.345753181609325, -86.74453048667056, 83.0, -36.19201849761885,
            -86.09957741459948, 83.0, -34.97296177211683, -85.52687059601885, 83.0, -33.691596735152416,
            -85.02329622468096, 83.0, -32.327440250548534, -84.5761781509791, 83.0, -30.90551625553053,
            -84.18511472901446, 84.0, -29.783258307608776, -83.96502363940817, 84.0, -28.602172482642345,
            -83.87720061352593, 84.0, -27.369511831435375, -83.92472891768557, 84.0, -26.10449026885908,
            -84.09651203712565, 84.0, -24.803731072577648, -84.38554995020968, 85.0, -23.60136960807722,
            -84.75983424743754, 85.0, -22.426519382628612, -85.24911819657427, 85.0, -21.272999632987194,
            -85.85256658753497, 85.0, -20.158521640929393, -86.55755315980059, 85.0, -19.0304207688896,
            -87.39911757668597, 86.0, -17.74327074352186, -88.4049526329909, 86.0, -16.435774195822887,
            -89.39776949843508, 86.0, -15.103889215621166, -90.38807957133395, 86.0, -13.753598440322094,
            -91.38325850924593, 86.0, -12.406813729438, -92.38259105643374, 86.0, -11.119122136267833,
            -93.35568969210726, 87.0, -9.999760258826427, -93.98274491986376, 87.0, -8.803969014319591,
            -94.50990556439501, 87.0, -7.549164045485668, -94.93927918633563, 87.0, -6.22773121658247,
            -95.28573473056895, 87.0, -4.82011722389143, -95.57010828217608, 87.0, -3.3332949763862416,
            -95.82142158111674, 88.0, -2.1108739263145253, -95.85210260821623, 88.0, -0.85288237396162,
            -95.75664473397774, 88.0, 0.42755509552080184, -95.54750771148247, 88.0, 1.7328811996849254,
            -95.22373119814438, 88.0, 3.0676263683708385, -94.79548946840805, 88.0, 4.445170056191273,
            -94.28091035110992, 0.0, 5.849547039833851, -93.69806168301147, 0.0, 7.248464357224293, -93.04874650461716,
            0.0, 8.614892732468434, -92.34262702686829, 0.0, 9.941408287850209, -91.57976029140991, 0.0,
            11.231507551041432, -90.74827645046753, 1.0, 12.32711554702837, -90.13780752642197, 1.0, 13.526513707009144,
            -89.63685587866348, 1.0, 14.827716242638417, -89.24255166275543, 1.0, 16.211338650551625, -88.9544051073317,
            1.0, 17.68506838020403, -88.75766093356651, 2.0, 19.21173549827654, -88.64231661034864, 2.0,
            20.737218272057362, -88.61151001116377, 2.0, 22.269434224930592, -88.64708133673412, 2.0, 23.83660830196459,
            -88.76482676601154, 2.0, 25.393916022148915, -88.9638124469493, 2.0, 26.984704267350025, -89.25166953241569,
            2.0, 28.546387683716603, -89.61897302305442, 2.0, 30.097292315331288, -90.07066915070754, 2.0,
            31.602393400040455, -90.59738717114669, 2.0, 33.050155293312855, -91.1947449806903, 2.0};

    /**
     * Runs the test
     * 
     * This method runs the test. The test should execute as many complete
     * interations of the test as possible, and it should return as soon as the
     * duration of the test has been exceeded.
     * 
     * @param duration
     *            desired maximum duration for the test
     **/

    public void run(long duration) {
        // The time passed to iterate is milliseconds since run began, starting at 0, and iterate
        // uses it as both the animation time and the track clock. A duration of 0 or less runs no
        // frame, and the last frame may end after the duration has passed.
        long startTime = System.currentTimeMillis();
        long elapsed = 0;
        while (duration > elapsed) {
            iterate(elapsed);
            elapsed = System.currentTimeMillis() - startTime;
        }
        return;
    }

    public void iterate(long time) {
      // Each frame binds the 3D context to the 2D Graphics and releases it after rendering. The 2D
      // speedometer drawing therefore comes after release and lands on top of the 3D image.
      g3d.bindTarget(graphics);
      frameCount += 1;
      timeMillis = time;
      if(mode==0) {
          world.animate((int)time);
          for(int i=0; i<wheels.length; i++) {
              // postRotate adds to the current orientation, so each frame turns every wheel by a
              // further -3 * time degrees about Y; at time 1000 that is -3000 degrees in one
              // frame.
              wheels[i].postRotate(-time*3.0f, 0.0f, 1.0f, 0.0f);
          }
      } else {
             // Car 0 must update before car 1, because car 1's update reads car 0's new position
             // to keep the two apart.
             updateCar(0);
             updateCar(1);
             // saveState copies the computed state into the prev arrays, and restoreState copies
             // those into the render and camera arrays, so applyCarTransform draws this frame's
             // result.
             saveState();
             restoreState();
             applyCarTransform(0);
             applyCarTransform(1);
      }
      g3d.render(world);
      g3d.releaseTarget();
      if(mode==1 && showSpeedometer)
          drawSpeedometer(graphics);
      canvas.flushGraphics();
      // timeStep is 0 during the first frame, so that frame's steerCar calls take the straight
      // branch with a zero step. From the second frame on it is 1.
      timeStep = 1d;
    }

    private void loadScene(String file) throws IOException {
        // Loader.load returns the root objects of the file, and loadWorld picks the World among
        // them.
        loadedObjects = Loader.load(file);
    }

    /**
     * Rounds to the nearest integer, with halves going up, for the positive inputs sampleHeight
     * passes (x + 53 and y + 107 are positive inside the detail area). Example: 2.3 gives (int)
     * 4.6 = 4, which is not above 2 * 2, so floor gives 2; 2.5 gives 5, above 4, so ceil gives 3.
     */
    private static int roundHalf(float value) {
        if ((int) (value * 2) > ((int) value) * 2) {
            return ((int) Math.ceil(value));
        } else {
            return ((int) Math.floor(value));
        }
    }

    /**
     * All drawing happens in iterate, which flushes the game canvas itself.
     */
    public void paint(Graphics graphics) {
    }

    /**
     * Car 0's root gets an identity orientation (zero angle). Car 1's axle node is reset to the
     * origin and then moved by 0.68, leaving its translation at (0, 0.68, 0).
     */
    private void initCarRoots() throws Throwable {
        this.carRoots[0] = (Group) world.find(1000);
        this.carRoots[0].setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
        this.carRoots[1] = (Group) world.find(2000);
        Group axle = (Group) world.find(2141);
        axle.setTranslation(0.0F, 0.0F, 0.0F);
        axle.translate(0.0F, 0.68F, 0.0F);
    }

    private void drawSpeedometer(Graphics g) {
        g.drawImage(speedImage, width, height, Graphics.BOTTOM | Graphics.RIGHT); // jobb alsó sarok
        // blend[0] is mapped to degrees by (blend - 0.75) / (1/180) and the needle angle is -15
        // minus that: blend 0.75 gives -15 degrees, 1.0 gives -60 and 1.25 gives -105. The center
        // lies at the quality's speedoCenter pair, measured from (width - speedoRadius, height -
        // speedoRadius).
        double angle = blend[0];
        angle -= 0.75d;
        angle /= 0.005555555555555556d;
        angle = Math.toRadians(-15 - angle);
        int ncx = (int)(Math.sin(angle) * speedoCenter[quality * 2 + 0]);
        int ncy = (int)(Math.cos(angle) * speedoCenter[quality * 2 + 0]);
        int x = width - speedoRadius[quality] + speedoCenter[quality * 2 + 0];
        int y = height - speedoRadius[quality] + speedoCenter[quality * 2 + 1];
        g.setColor(0xffff00);
        // A thin triangle: two base corners a quarter of the needle length either side of the
        // center, perpendicular to the needle, and the tip at the needle's end.
        g.fillTriangle(
                x - ncy / 4, y + ncx / 4,
                x + ncy / 4, y - ncx / 4,
                x - ncx, y - ncy
        );
        // Mini map of the track ahead, rotated to the current heading.
        int start = progressIndex;
        // The mini map starts ten samples ahead of the cars, at sample progressIndex + 10, which
        // is array offset 3 * progressIndex + 30.
        start *= 3;
        start += 30;
        // Offsets of the next 40 samples in x and z, relative to the first of them.
        double tx[] = new double[40];
        double tz[] = new double[40];
        // Any exception, such as an index past the array end, ends the mini map for this frame
        // without drawing the rest.
        try {
            for(int i=0; i<40; i++) {
                int at = start + i * 3;
                // An index past the end of the samples wraps back toward the start of the track.
                if(at >= trackSamples.length)
                    at -= trackSamples.length;
                tx[i] = trackSamples[at] - trackSamples[start];
                at++;
                if(at>=trackSamples.length)
                    at -= trackSamples.length-1;
                tz[i] = trackSamples[at] - trackSamples[start+1];
            }
            Vector3D tvec1 = new Vector3D(tx[1] - tx[0], 0.0, tz[1] - tz[0]);
            Vector3D tvec2 = new Vector3D(0.0f, 0.0f, -1.0f);
            // Angle between the first step of the track ahead and (0, 0, -1); rotating every
            // offset by it gives the mini map a fixed facing relative to the track.
            double angle1 = Vector3D.signedAngleBetween(tvec1, tvec2);
            int cx = width / 2;
            // The map is centered horizontally, 65 pixels from the top.
            int cy = 65;
            // Only the first 34 samples are drawn as bars, each rotated in place. The red value
            // rises from 0xB4 by 2 per sample, and the bar width shrinks from 22 pixels to 6 at i
            // = 33.
            for(int i=0; i<34; i++) {
                g.setColor(0xB4 + i * 2, 0, 0);
                double v0 = tx[i];
                double v1 = tz[i];
                double v2 = Math.sin(angle1);
                double v3 = Math.cos(angle1);
                tx[i] = v0 * v3 - v1 * v2;
                tz[i] = v0 * v2 + v1 * v3;
                g.fillRect((int)tx[i] + cx + i/4, (int)tz[i] + cy, 22 - i / 2, 2);
            }
            int i = 34;
            g.setColor(0xff0000);
            double v2 = Math.sin(angle1);
            double v3 = Math.cos(angle1);
            // Sample 39 was not rotated in the loop, so it is rotated here before it becomes the
            // arrow tip.
            double atx = tx[39];
            double atz = tz[39];
            tx[39] = atx * v3 - atz * v2;
            tz[39] = atx * v2 + atz * v3;
            double x0 = tx[i - 2];
            double y0 = tz[i - 2];
            double x1 = tx[39];
            double y1 = tz[39];
            // Base corners of the arrow: sample 32 shifted either way along the perpendicular of
            // the vector from sample 32 to sample 39, by that vector's full length.
            double x2 = x0 + (y1 - y0);
            double y2 = y0 - (x1 - x0);
            double x3 = x0 - (y1 - y0);
            double y3 = y0 + (x1 - x0);
            g.fillTriangle(
                    cx + i/4 + (int)x1, cy + (int)y1,
                    cx + i/4 + (int)x2, cy + (int)y2,
                    cx + i/4 + (int)x3, cy + (int)y3);
        } catch(Exception ex) {}
    }

    private void loadSpeedometerImage() throws Throwable {
        // Quality 0 and 1 load speed32.png, and quality 2 loads speed64.png, from
        // /res/M3G/CarRace.
        speedImage = Image.createImage(new StringBuffer().append(
                "/res/M3G/CarRace/speed"
        ).append(String.valueOf(speedoRadius[quality])).append(".png").toString());
    }

    private void loadWorld() throws Throwable {
        // Quality 1, for example, loads /res/M3G/CarRace/mapanim plus mid, with the .m3g
        // extension.
        loadScene(
                new StringBuffer().append(
                        "/res/M3G/CarRace/mapanim"
                ).append(qualityNames[quality]
                ).append(".m3g").toString());
        // The cast is the type test: a root that is not a World throws ClassCastException and the
        // loop goes on, and the first World stops it. If no root is a World, world keeps its
        // previous value.
        for (int i = 0; i < loadedObjects.length; i++) {
            boolean notWorld=false;
            try {
                world = (World) loadedObjects[i];
            } catch (Exception e) {
                notWorld = true;
            }
            if (!notWorld) {
                break;
            }
        }
    }

    private void loadTrackData() throws Throwable {
        // DataInputStream reads big-endian 16-bit values. A file shorter than 90000 or 12000
        // values throws EOFException, and a missing resource gives a null stream that fails on the
        // first read; initMode records either failure.
        InputStream stream = getClass().getResourceAsStream(
                "/res/M3G/CarRace/map.dat");
        DataInputStream data = new DataInputStream(stream);
        for (int i = 0; i < 90000; i++) {
            mapHeights[i] = data.readShort();
        }
        data.close();
        stream = getClass().getResourceAsStream(
                "/res/M3G/CarRace/a1.dat");
        data = new DataInputStream(stream);
        for (int i = 0; i < 12000; i++) {
            detailHeights[i] = data.readShort();
        }
        data.close();
    }

    // Terrain height (and optionally normal) at x/y; a finer height map covers the area around the start.
    private void sampleHeight(float x, float y, boolean normal) {
        float[] xa;
        float[] za;
        float[] ya;
        // The cell corners are 0 = (x0, z0), 1 = (x1, z0), 2 = (x0, z1) and 3 = (x1, z1). Each row
        // lists the corners of one of the four triangles the cell can be split into.
        int[][] indices = {{0,1,2},{0,1,3},{0,3,2},{1,3,2}};
        int index;
        float[][] vs = new float[3][3];
        xa = new float[4];
        za = new float[4];
        ya = new float[4];
        // The point in columns and rows of the map it is looked up in, as the corners are, for
        // the triangle choice below.
        float gridX = x + 150;
        float gridY = y + 150;
        // In the detail area, -20 < x < 20 and -107 < y < -57, a cell is half a unit. Column = (x
        // + 53) * 2, row = (y + 107) * 2, and height = (h - 128) * 0.0002731847 + 5.401621.
        // Example x = 0, y = -100: roundHalf(53) * 2 = 106 and roundHalf(7) * 2 = 14 give columns
        // 106 to 107 and rows 14 to 15, with first index 14 * 200 + 106 = 2906.
        if ((x > -20.0f && x < 20.0f && y > -107.0f) && y < -57.0f) {
            float hmax = 5.401621f;
            float scale = 0.0002731847f;
            float f = roundHalf(x + 53) * 2;
            float f0 = roundHalf(y + 107) * 2;
            gridX = (x + 53) * 2;
            gridY = (y + 107) * 2;
            xa[0] = f;
            xa[2] = xa[0];
            xa[1] = xa[0] + 1.0f;
            xa[3] = xa[1];
            za[0] = f0;
            za[1] = za[0];
            za[2] = za[0] + 1.0f;
            za[3] = za[2];
            ya[0] = (detailHeights[(int) (za[0] * 200 + xa[0])] - 128) * scale + hmax;
            ya[1] = (detailHeights[(int) (za[1] * 200 + xa[1])] - 128) * scale + hmax;
            ya[2] = (detailHeights[(int) (za[2] * 200 + xa[2])] - 128) * scale + hmax;
            ya[3] = (detailHeights[(int) (za[3] * 200 + xa[3])] - 128) * scale + hmax;
        } else {
            // Elsewhere a cell is one unit. The corners are floor and ceil of x + 150 and y + 150,
            // and height = (h - 128) * 0.0009945505 + 14.489872. Example x = 10.3, y = -20.6:
            // columns 160 and 161, rows 129 and 130, first index 129 * 300 + 160 = 38860. When x +
            // 150 or y + 150 is a whole number, floor and ceil match and the cell has zero width
            // on that side.
            float hmax = -14.489872f;
            float scale = 0.0009945505f;
            xa[0] = (float) Math.floor(x + 150);
            xa[2] = xa[0];
            xa[1] = (float) Math.ceil(x + 150);
            xa[3] = xa[1];
            za[0] = (float) Math.floor(y + 150);
            za[1] = za[0];
            za[2] = (float) Math.ceil(y + 150);
            za[3] = za[2];
            ya[0] = (mapHeights[(int) (za[0] * 300 + xa[0])] - 128) * scale - hmax;
            ya[1] = (mapHeights[(int) (za[1] * 300 + xa[1])] - 128) * scale - hmax;
            ya[2] = (mapHeights[(int) (za[2] * 300 + xa[2])] - 128) * scale - hmax;
            ya[3] = (mapHeights[(int) (za[3] * 300 + xa[3])] - 128) * scale - hmax;
        }
        // Picks one of the four triangles. It adds 1 when the point's column is at least x0 + 0.5
        // and 2 when its row is at most z0 + 0.5. In the coarse example, 160.3 < 160.5 adds 0 and
        // 129.4 <= 129.5 adds 2, so index 2 uses corners 0, 3 and 2.
        index = (gridX < xa[0] + 0.5 ? 0 : 1) + (gridY > za[0] + 0.5 ? 0 : 2);
        vs[0][0] = xa[indices[index][0]];
        vs[0][1] = za[indices[index][0]];
        vs[0][2] = ya[indices[index][0]];
        vs[1][0] = xa[indices[index][1]];
        vs[1][1] = za[indices[index][1]];
        vs[1][2] = ya[indices[index][1]];
        vs[2][0] = xa[indices[index][2]];
        vs[2][1] = za[indices[index][2]];
        vs[2][2] = ya[indices[index][2]];
        // The height is the mean of the chosen triangle's three corner heights, not an
        // interpolation at the exact point, so it changes in steps as the point moves from one
        // triangle to another.
        surfaceY = (vs[0][2] + vs[1][2] + vs[2][2]) / 3.0f;
        if (normal) {
            // Vertices are passed as (column, height, row), so the normal comes out in the scene's
            // x, y, z order; its three components are stored negated.
            Vector3D v = Vector3D.triangleNormal(
                    new Vector3D(vs[0][0], vs[0][2], vs[0][1]),
                    new Vector3D(vs[1][0], vs[1][2], vs[1][1]),
                    new Vector3D(vs[2][0], vs[2][2], vs[2][1]));
            this.normalX = -v.X;
            this.normalY = -v.Y;
            this.normalZ = -v.Z;
        }
    }

    private void updateCar(int index) {
        if (!this.running) {
            return;
        }
        // Both cars are placed from the same track sample, because both calls in a frame share
        // timeMillis; their spacing comes from blend in the backward offset and the steering step
        // below. Exceptions in this block are only printed, and the car's fields keep their last
        // values.
        try {
            // At 0.023 samples per millisecond, 688 samples take about 29.9 seconds per lap; for
            // example, 10000 ms gives sample 230.
            progressIndex = (int) (timeMillis * 0.023);
            progressIndex %= 688;
            if (progressIndex < 601) {
                // The speed ratio of the two cars swings back and forth along the lap.
                double phase = progressIndex % 200 > 100 ? 100 - progressIndex % 100 : progressIndex % 100;
                // phase is a triangle wave over 200 samples. p = 150 gives 150 % 200 = 150 > 100,
                // so 100 - 50 = 50, fct 0.25 and both blends 1.0. p = 230 gives 30, fct 0.15, and
                // blends 0.9 and 1.1. A phase of 0 leaves the blends as they were.
                double fct = phase / 200.0d;
                if (fct > 0.0d) {
                    blend[0] = 0.75d + fct;
                    blend[1] = 1.25d - fct;
                }
            } else {
                // From sample 601 to 687 the blends are fixed at 0.75 and 1.25.
                blend[0] = 0.75d;
                blend[1] = 1.25d;
            }

            // Ground height at the sample, without a normal.
            sampleHeight(
                    (float) trackSamples[progressIndex * 3 + 0],
                    (float) trackSamples[progressIndex * 3 + 1], false);
            carPositions[index][0] = trackSamples[progressIndex * 3 + 0];
            carPositions[index][1] = surfaceY;
            carPositions[index][2] = trackSamples[progressIndex * 3 + 1];
            int si = (int) trackSamples[progressIndex * 3 + 2];
            // At sample 0 the index becomes 688, so the previous sample, read one triple earlier,
            // is the last sample of the lap (687).
            if (progressIndex == 0) {
                progressIndex = 688;
            }
            // Velocity is the step from the previous sample to this one; steerCar normalises it.
            velocities[index].X = (float) (carPositions[index][0] - trackSamples[progressIndex * 3 + 0 - 3]);
            velocities[index].Y = 0.0f;
            velocities[index].Z = (float) (carPositions[index][2] - trackSamples[progressIndex * 3 + 1 - 3]);
            // The rear waypoint is si - 1, the front is si and the next is si + 1, with wrapping.
            // si 0 takes waypoint 88 (array index 176) as rear, and si 88 takes waypoint 0 as
            // next. segmentIndex keeps the next waypoint's number.
            float rx = (si - 1) * 2;
            if (si == 0) {
                rx = 176;
            }
            this.rearPoints[index].X = waypoints[(int) rx];
            this.rearPoints[index].Z = waypoints[(int) (rx + 1)];
            this.frontPoints[index].X = waypoints[si * 2];
            this.frontPoints[index].Z = waypoints[si * 2 + 1];
            if (++si > 88) {
                si = 0;
            }
            this.nextPoints[index].X = waypoints[si * 2];
            this.nextPoints[index].Z = waypoints[si * 2 + 1];
            this.segmentIndex[index] = si;
        } catch (Exception e) {
            System.out.println("Ex!! " + e.toString());
        } catch (Error er) {
            System.out.println("Err!! " + er.toString());
        }
        // Failures in this block are counted as errors, unlike those in the block above.
        try {
            Vector3D vec1 = new Vector3D();
            Vector3D vec2 = new Vector3D();
            Vector3D vec3 = new Vector3D();
            // steerCar starts from a point 10 * blend velocity steps behind the sample, and the
            // stored position moves 8 * blend steps back. A larger blend therefore places the car
            // further back along its direction of travel.
            vec1.X = (float) (carPositions[index][0] - velocities[index].X * blend[index] * 10);
            vec1.Y = (float) carPositions[index][1];
            vec1.Z = (float) (carPositions[index][2] - velocities[index].Z * blend[index] * 10);
            velocities[index].length();
            carPositions[index][0] -= velocities[index].X * blend[index] * 8;
            carPositions[index][2] -= velocities[index].Z * blend[index] * 8;
            // steerCar moves vec1 in place, returns the scaled step in vec2 and the new heading in
            // vec3; the step is added to the stored position here.
            this.steerCar(vec1, vec2, vec3, index);
            carPositions[index][0] += vec2.X;
            carPositions[index][2] += vec2.Z;
            vec3.normalise();
            // Only car 1's update checks separation, once both positions for this frame exist. Car
            // 0's target and ground sample below therefore use the side offsets left from the
            // previous frame.
            if (index == 1) {
                double d0 = carPositions[0][0] - carPositions[1][0];
                double d1 = carPositions[0][2] - carPositions[1][2];
                double d = Math.sqrt(d0 * d0 + d1 * d1);
                sideOffset[0][0] = 0;
                sideOffset[0][2] = 0;
                sideOffset[1][0] = 0;
                sideOffset[1][2] = 0;
                // Push the cars apart sideways when they get too close.
                if(progressIndex < 601 && d < 4.0d) {
                    // The car with the larger blend is chosen once, when the cars come within 4
                    // units, and stays chosen while they remain close. It is pushed by 4 - d along
                    // (heading.Z, -heading.X), perpendicular to car 1's unit heading; at d = 1.5
                    // that is 2.5 units. From sample 601 on there is no push.
                    if(!this.wasClose) {
                        this.closeSide = this.blend[0] > this.blend[1] ? 0 : 1;
                    }
                    this.wasClose = true;
                    sideOffset[this.closeSide][0] = ((4.0d - d) * vec3.Z);
                    sideOffset[this.closeSide][2] = (-(4.0d - d) * vec3.X);
                } else {
                    this.wasClose = false;
                }
            }
            // Steering target 10 units ahead along the heading, plus the side offset;
            // applyCarTransform places the front pivot there.
            carTargets[index][0] = vec3.X * 10 + carPositions[index][0] + sideOffset[index][0];
            carTargets[index][1] = carPositions[index][1];
            carTargets[index][2] = vec3.Z * 10 + carPositions[index][2] + sideOffset[index][2];
            // Height and normal are sampled at the offset position, and negating the stored normal
            // undoes sampleHeight's negation.
            sampleHeight((float) (carPositions[index][0] + sideOffset[index][0]), (float) (carPositions[index][2] + sideOffset[index][2]), true);
            carNormals[index][0] = -this.normalX;
            carNormals[index][1] = -this.normalY;
            carNormals[index][2] = -this.normalZ;
            carPositions[index][1] = surfaceY;
            if (index == this.playerIndex) {
                vec2.normalise();
                // The camera sits 4 units behind the player along its heading. Only X and Z are
                // set, and applyCarTransform uses a camera Y of 0.
                lookBehind[0] = -vec3.X * 4;
                lookBehind[2] = -vec3.Z * 4;
                playerPosition[0] = carPositions[index][0] + sideOffset[index][0];
                playerPosition[1] = carPositions[index][1];
                playerPosition[2] = carPositions[index][2] + sideOffset[index][2];
                // Shifts the history one slot toward the front and puts the newest offset in slot
                // 9.
                for (int i = 1; i < 10; i++) {
                    historyX[i - 1] = historyX[i];
                    historyZ[i - 1] = historyZ[i];
                }
                historyX[9] = lookBehind[0];
                historyZ[9] = lookBehind[2];
            }
        } catch (Throwable ex) {
            errorCount++;
            errorText += "\n" + errorCount
                    + "th error: Error in threadcalc. exception: "
                    + ex.toString();
            ex.printStackTrace();
        }
    }

    public long getAdditionalStartupTime() {
        return 0;
    }

    public long getIterations() {
        // One iteration is counted per rendered frame.
        return frameCount;
    }

    public long getRealRunLength() {
        return 0;
    }

    public int getWarningNumber() {
        return warningCount;
    }

    public int getErrorNumber() {
        return errorCount;
    }

    public String getErrorString() {
        return errorText;
    }

    public String getWarningString() {
        return warningText;
    }

    private Graphics graphics;

    private Graphics3D g3d;

    private int quality;

    private int mode;

    private Mesh wheels[];

    /**
     * Per-car state written by updateCar: ground normal, position and steering target. saveState
     * copies these into the prev arrays, restoreState copies those into the render arrays, and
     * applyCarTransform reads the render arrays.
     */
    private double[][] carNormals = new double[2][3];

    private double[][] carPositions = new double[2][3];

    private double[][] carTargets = new double[2][3];

    /**
     * The player's camera offset behind the car, and the player's position including the side
     * offset, which becomes the camera rig target.
     */
    private double[] lookBehind = new double[3];

    private double[] playerPosition = new double[3];

    private double[][] prevNormals = new double[2][3];

    private double[][] prevPositions = new double[2][3];

    private double[][] prevTargets = new double[2][3];

    private double[] prevLookBehind = new double[3];

    private double[] prevPlayerPosition = new double[3];

    private double[][] renderNormals = new double[2][3];

    private double[][] renderPositions = new double[2][3];

    private double[][] renderTargets = new double[2][3];

    /**
     * Camera offset and rig position for the current frame, filled by restoreState.
     */
    private double[] cameraOffset = new double[3];

    private double[] cameraTarget = new double[3];

    /**
     * Sideways push per car from updateCar's separation check; only X and Z are used.
     */
    private double[][] sideOffset = new double[2][3];

    private double[][] prevSideOffset = new double[2][3];

    private double[][] renderSideOffset = new double[2][3];

    /**
     * wasClose latches closeSide, the car chosen to be pushed, for as long as the cars stay within
     * 4 units.
     */
    private boolean wasClose = false;

    private int closeSide = 0;

    private long frameCount = 0L;

    private GameCanvas canvas;

    /**
     * Elapsed milliseconds from run, set by iterate and read by updateCar as the track clock.
     */
    private long timeMillis = 0L;

    /**
     * Car root groups, their front pivots (world-level groups the front axles align to), and the
     * body groups that alignNodeUp tilts to the ground normal.
     */
    private Group[] carRoots = new Group[2];

    private Group[] carPivots = new Group[2];

    private Group[] bodyGroups = new Group[2];

    /**
     * Per-car waypoint state: velocity, the rear, front and next waypoints in x and z, and the
     * next waypoint's number.
     */
    private Vector3D[] velocities = new Vector3D[2];

    private Vector3D[] frontPoints = new Vector3D[2];

    private Vector3D[] rearPoints = new Vector3D[2];

    private Vector3D[] nextPoints = new Vector3D[2];

    private int[] segmentIndex = new int[2];

    /**
     * Images of the track textures, collected in initMaterials and compared by identity in
     * applyMaterials.
     */
    private Image2D[] trackTextures;

    private CompositingMode compositing;

    private PolygonMode polygonMode;

    /**
     * World-level group placed at the player's position; the camera aims at its origin.
     */
    private Group cameraRig;

    private World world;

    private Group[] frontAxles = new Group[2];

    private Mesh[] shadows = new Mesh[2];

    private Camera camera;

    private Object3D[] loadedObjects;

    private int width = 0;

    private int height = 0;

    /**
     * Step length for steerCar: 0 until the first frame ends, then 1.
     */
    private double timeStep;

    private String warningText = "";

    private String errorText = "";

    private int warningCount = 0;

    private int errorCount = 0;

    /**
     * Part of the world resource's file name for each quality.
     */
    private String[] qualityNames = {"low", "mid", "high"};

    /**
     * For each quality, part of the speedometer image name and the distance of its reference
     * corner from the screen's bottom-right.
     */
    private int[] speedoRadius = {32, 32, 64};

    /**
     * For each quality, an (x, y) pair for the needle center measured from that corner; the x
     * value is also the needle length.
     */
    private int[] speedoCenter = {13, 19, 13, 19, 27, 38};
    
    /**
     * Waypoints as (x, z) pairs read by number, with pair n at indices 2n and 2n + 1. updateCar
     * uses numbers 0 to 88, and advanceSegment wraps when 2n reaches the array length.
     */
    private float[] waypoints = {21, -87, 38.72f, -96.6f, 61.4f, -108.8f, 66.4f, -114.8f, 75.4f, -124.8f, 84.9f, -131.9f, 100.8f, -135.5f, 112.3f, -133.8f, 121.7f, -128,
                                    127,-119,129.8f,-109,128.9f,-99,123,-88,116.1f,-80,109,-74.9f,102.5f,-68.6f,96.2f,-62.1f,92.2f,-55.4f,91.1f,-47.4f,
                                    91.4f,-37.9f,91.8f,-28.2f,89.75f,-10.23f,88.4f,-2.6f,84.9f,6.2f,81.4f,11.4f,73.7f,19.9f,68.5f,25.6f,66.3f,31.5f,64.5f,42.2f,
                                    65.1f,52.4f,67.8f,60.6f,74.3f,67.1f,83.6f,70.7f,94.6f,69.8f,106.3f,70.8f,117.2f,73.8f,125.4f,78.7f,132.3f,85.2f,137.2f,94.1f,
                                    138.5f,103.3f,137.7f,112.4f,134.3f,120.6f,127.1f,128.3f,118,133,106.5f,134.1f,94.9f,133.5f,86.4f,129.1f,74.7f,125.6f,56.25f,
                                    123.1f,33,121.9f,17.57f,122.9f,-7.4f,126.3f,-25.5f,127.3f,-47.6f,131.3f,-61,132.1f,-78.2f,128.6f,-87.1f,120.9f,-94.2f,110.7f,-99.2f,
                                    99.8f,-118.1f,74.7f,-133.5f,56.8f,-138.2f,47.7f,-139.4f,39.2f,-134.3f,23.9f,-128.2f,8,-119.8f,-4.9f,-109.9f,-17.9f,
                                    -103.4f,-27.6f,-100.8f,-38.4f,-102,-49.1f,-104.7f,-58.6f,-103.4f,-67.9f,-97.8f,-77.6f,-91,-85.1f,-84.9f,-91.5f,-79.9f,-99.5f,
                                    -71,-104.9f,-62,-105.9f,-52.9f,-103.2f,-47.9f,-96.8f,-43,-90,-34.9f,-84.4f,-27.2f,-82.4f,-20.1f,-84.9f,-15.8f,-91,-9.4f,-96.7f,
                                    -0.2f,-97.7f,8,-93.8f,13.7f,-88.1f};

    public String getDetails() {
        return null;
    }

    /**
     * The MIDlet is not used.
     */
    public void setMidlet(MIDlet midlet) {
    }

    private static void alignNodeUp(Node node, Vector3D up) {
        // Sets the node's orientation from the angle between straight down and up, about an axis
        // built from their cross product with the X and Z components negated. The angle is
        // converted from radians to degrees, so 0.1 rad gives about 5.73 degrees. When up is
        // parallel to down, the cross product is zero and the node keeps its previous orientation.
        Vector3D down = new Vector3D(0.0d, -1.0d, 0.0d);
        Vector3D cross = Vector3D.cross(down, up);
        if(cross.length() == 0)
            return;
        double angle = Vector3D.angleBetween(down, up);
        if(angle!=0)
            node.setOrientation((float) angle / (float) Math.PI * 180.0f, -cross.X, cross.Y, -cross.Z);
    }

    private void restoreState() {
        // Copies the prev arrays into the render and camera arrays. Target Y is not copied,
        // because applyCarTransform derives it from the ground plane.
        for(int i=0; i<2; i++) {
            renderPositions[i][0] = prevPositions[i][0];
            renderPositions[i][1] = prevPositions[i][1];
            renderPositions[i][2] = prevPositions[i][2];
            renderNormals[i][0] = prevNormals[i][0];
            renderNormals[i][1] = prevNormals[i][1];
            renderNormals[i][2] = prevNormals[i][2];
            renderTargets[i][0] = prevTargets[i][0];
            renderTargets[i][2] = prevTargets[i][2];
            renderSideOffset[i][0] = prevSideOffset[i][0];
            renderSideOffset[i][2] = prevSideOffset[i][2];
        }

        this.cameraOffset[0] = this.prevLookBehind[0];
        this.cameraOffset[1] = this.prevLookBehind[1];
        this.cameraOffset[2] = this.prevLookBehind[2];
        this.cameraTarget[0] = this.prevPlayerPosition[0];
        this.cameraTarget[1] = this.prevPlayerPosition[1];
        this.cameraTarget[2] = this.prevPlayerPosition[2];
    }

    private void saveState() {
        // Snapshots the state that updateCar computed. Only X and Z of the targets and side
        // offsets are copied, since those are the only parts used later.
        for(int i=0; i<2; i++) {
            prevPositions[i][0] = carPositions[i][0];
            prevPositions[i][1] = carPositions[i][1];
            prevPositions[i][2] = carPositions[i][2];
            prevNormals[i][0] = carNormals[i][0];
            prevNormals[i][1] = carNormals[i][1];
            prevNormals[i][2] = carNormals[i][2];
            prevTargets[i][0] = carTargets[i][0];
            prevTargets[i][2] = carTargets[i][2];
            prevSideOffset[i][0] = sideOffset[i][0];
            prevSideOffset[i][2] = sideOffset[i][2];
        }
        // In history mode the camera uses the oldest history entry, nine updates behind, and
        // prevLookBehind[1] keeps its last value.
        if (!this.useHistory) {
            this.prevLookBehind[0] = this.lookBehind[0];
            this.prevLookBehind[1] = this.lookBehind[1];
            this.prevLookBehind[2] = this.lookBehind[2];
        } else {
            this.prevLookBehind[0] = this.historyX[0];
            this.prevLookBehind[2] = this.historyZ[0];
        }
        // The camera rig target is always the live player position, even in history mode.
        this.prevPlayerPosition[0] = this.playerPosition[0];
        this.prevPlayerPosition[1] = this.playerPosition[1];
        this.prevPlayerPosition[2] = this.playerPosition[2];
    }

    private void applyCarTransform(int index) {
        // Any Throwable is swallowed, so a failing step leaves the nodes after it untouched for
        // this frame and rendering still goes on.
        try {
            // The root takes the position plus the side offset; the body group is then tilted to
            // the ground normal.
            this.carRoots[index].setTranslation((float) (renderPositions[index][0] + renderSideOffset[index][0]), (float) renderPositions[index][1], (float) (renderPositions[index][2] + renderSideOffset[index][2]));
            Vector3D norm = new Vector3D(renderNormals[index][0], renderNormals[index][1], renderNormals[index][2]);
            alignNodeUp(this.bodyGroups[index], norm);
            norm.normalise();
            // Ground plane through the car position without the side offset: n · p + d = 0, so d =
            // -(n · p). With n = (0, 1, 0) and p.y = 5, d = -5 and every target gets y = 5.
            float d = -(float)(renderPositions[index][0] * norm.X
                    + renderPositions[index][1] * norm.Y
                    + renderPositions[index][2] * norm.Z);
            float y = 0;
            // Height of the target point on the car's ground plane.
            if(norm.Y!=0)
                y = (float)((0 - d - renderTargets[index][0] * norm.X - renderTargets[index][2] * norm.Z)
                        / norm.Y);
            // The pivot floats 0.5 above that plane, and the front axle re-aims at it after it
            // moves.
            this.carPivots[index].setTranslation((float) renderTargets[index][0], y + 0.5f, (float) renderTargets[index][2]);
            this.frontAxles[index].align(this.carPivots[index]);
            // The camera is a child of the player's car root, so this offset is in that car's
            // space with Y fixed at 0, while the rig is in world space. After align, the
            // 180-degree turn faces the camera toward the rig, and translate adds 2.3 to the Y of
            // its translation in the car root's space.
            this.camera.setTranslation((float) this.cameraOffset[0], 0.0f, (float) this.cameraOffset[2]);
            this.cameraRig.setTranslation((float) this.cameraTarget[0], (float) this.cameraTarget[1], (float) this.cameraTarget[2]);
            this.camera.align(this.cameraRig);
            this.camera.postRotate(180.0f, 0.0f, 1.0f, 0.0f);
            this.camera.translate(0.0f, 2.3f, 0.0f);
        } catch(Throwable t) {}
    }

    private void advanceSegment(int index) {
        // Shifts the waypoint window one step: rear takes front, front takes next, and next is
        // loaded from the incremented number, which wraps to 0 when 2 * number reaches the
        // waypoint array length.
        segmentIndex[index]++;
        rearPoints[index].X = frontPoints[index].X;
        rearPoints[index].Z = frontPoints[index].Z;
        frontPoints[index].X = nextPoints[index].X;
        frontPoints[index].Z = nextPoints[index].Z;
        if ((segmentIndex[index] * 2) >= this.waypoints.length) {
            segmentIndex[index] = 0;
        }
        nextPoints[index].X = waypoints[segmentIndex[index] * 2];
        nextPoints[index].Z = waypoints[segmentIndex[index] * 2 + 1];
    }

    // Steers the car toward the waypoints along an arc; writes the step to outPos and the new heading to outRot.
    private void steerCar(Vector3D pos, Vector3D outPos, Vector3D outRot, int index) {
        // pos is moved in place by the scaled step. outPos ends as that scaled step and outRot as
        // the new heading, which is also stored as the car's velocity.
        velocities[index].normalise();
        // The desired direction is the average of the unit vector toward the front waypoint and
        // the unit direction from rear to next waypoint, so the car cuts toward the segment after
        // the current one. d keeps the distance to the front waypoint.
        Vector3D fvec = new Vector3D(
                frontPoints[index].X - pos.X,
                0.0d,
                frontPoints[index].Z - pos.Z);
        Vector3D vec3 = new Vector3D(
                nextPoints[index].X - rearPoints[index].X,
                0.0d,
                nextPoints[index].Z - rearPoints[index].Z);
        double d = fvec.length();
        fvec.normalise();
        vec3.normalise();
        fvec.X = (vec3.X + fvec.X) / 2;
        fvec.Z = (vec3.Z + fvec.Z) / 2;
        Vector3D vec2 = new Vector3D(1.0d, 0.0d, 0.0d);
        double angle1 = Vector3D.signedAngleBetween(vec2, velocities[index]);
        double angle2 = Vector3D.signedAngleBetween(vec2, fvec);
        // Turning angle from the current to the desired heading, brought into the range -pi to pi.
        // For example, angle2 = 3.0 and angle1 = -3.0 give 6.0, which becomes 6.0 - 2pi = -0.283.
        double da = angle2 - angle1;
        if (da > Math.PI) {
            da = -2 * Math.PI + da;
        } else if(da < -Math.PI) {
            da = 2 * Math.PI + da;
        }
        // Below 0.01 degrees of turning the car keeps its heading.
        if (Math.abs(da) < 0.00017453292519943294
                || timeStep == 0) {
            // Straight ahead: the heading stays and the step is timeStep units along it; with
            // timeStep 0 the step is zero.
            outRot.X = velocities[index].X;
            outRot.Z = velocities[index].Z;
            outPos.X = (float) (velocities[index].X * timeStep);
            outPos.Z = (float) (velocities[index].Z * timeStep);
        } else {
            // Steering is clamped to 45 degrees, then softened by distance to the front waypoint
            // when it is under 0.7 rad. With timeStep 1, d = 20 and da = 0.5 give 0.5 * 4 / 20 =
            // 0.1, and d = 3 gives 0.5 * 0.8 / 3 = 0.133. At d of 1.5 or less it stays 0.5.
            double angleLimit = Math.PI / 4;
            if (da > angleLimit) {
                da = angleLimit;
            } else if (da < -angleLimit) {
                da = -angleLimit;
            }
            if (((d / timeStep) > 5)
                    && ((Math.abs(da) < 0.7))) {
                da = da * 4 / (d / timeStep);
            } else if (((d / timeStep) > 1.5)
                    && (Math.abs(da) < 0.7)) {
                da = da * 0.8 / (d / timeStep);
            }
            // Two-wheel model with wheelbase wid: q is the front wheel's turning radius and o the
            // rear's. For da = 0.1, sin is 0.0998, q = 17.43 and o = sqrt(303.8 - 3.03) = 17.34. A
            // step of timeStep along an arc of radius q turns by an = 1 / 17.43 = 0.0574 rad.
            double wid = 1.74;
            double q = Math.abs(wid / Math.sin(da));
            double o = Math.sqrt(q * q - wid * wid);
            double an = timeStep / q;
            // The turn per step may not exceed da. If it would, an becomes da, the radius is refit
            // to q = timeStep / an, and da is recomputed as Vector3D.arccos(o / q) with an's sign.
            // For an = 0.1 this gives q = 10 and o = 9.85.
            if (Math.abs(an) > Math.abs(da)) {
                an = da;
                q = Math.abs(timeStep / an);
                o = Math.sqrt(q * q - wid * wid);
                da = Vector3D.arccos(o / q);
                if ((da / an) < 0) {
                    da *= -1;
                }
            }
            Vector3D frontStep = new Vector3D();
            Vector3D rearStep = new Vector3D();
            // Each wheel moves along its own arc. The rear wheel's chord points at the mid-arc
            // heading angle1 + an / 2, and the front wheel's is turned further by the steering
            // angle da.
            frontStep.X = (float) Math.cos(angle1 + da + an / 2);
            frontStep.Z = (float) Math.sin(angle1 + da + an / 2);
            rearStep.X = (float) Math.cos(angle1 + an / 2);
            rearStep.Z = (float) Math.sin(angle1 + an / 2);
            // chord is the chord of a unit-radius arc of angle an, equal to 2 * sin(an / 2);
            // for an = 0.1 it is about 0.09996. Multiplied by q and by o it gives the front and
            // rear wheel displacements.
            double chord = Math.sqrt((1 - Math.cos(an)) * (1 - Math.cos(an))
                    + Math.sin(an) * Math.sin(an));
            double frontLength = chord * q;
            double rearLength = chord * o;
            frontStep.X = (float) (frontStep.X * frontLength);
            frontStep.Z = (float) (frontStep.Z * frontLength);
            rearStep.X = (float) (rearStep.X * rearLength);
            rearStep.Z = (float) (rearStep.Z * rearLength);
            // The car moves by the mean of the two wheel steps. The new heading is the
            // rear-to-front vector, wid along the old heading plus the front step minus the rear
            // step, and it is not normalised here.
            outPos.X = (float) ((frontStep.X + rearStep.X) / 2.0);
            outPos.Z = (float) ((frontStep.Z + rearStep.Z) / 2.0);
            outRot.X = (float) (wid * Math.cos(angle1) + frontStep.X - rearStep.X);
            outRot.Z = (float) (wid * Math.sin(angle1) + frontStep.Z - rearStep.Z);
        }
        // Scale the step by the terrain slope, damped over successive frames.
        sampleHeight(pos.X + outPos.X, pos.Z + outPos.Z, false);
        // y is the ground height at the step's end minus 20, and m = sr / sqrt(sr^2 + y^2).
        // Example: sr = 1 and a height of 20 give y = 0 and m = 1. With offset 0, s = 0.6 and
        // factor = 1 * (2.6 - 0.6) = 2.0; times blend 1.0, minus |2 * da| (0.2 for da = 0.1), that
        // gives 1.8.
        double y = surfaceY - 20.0f;
        double sr = outPos.length();
        double length = Math.sqrt(sr * sr + y * y);
        double m = sr / length;
        offset[index] = (offset[index] + y) * damping[index];
        double s = offset[index] + damping[index];
        double factor = m * (limit[index] - s);
        factor = factor*blend[index] - Math.abs(da*2);
        outPos.X *= factor;
        outPos.Z *= factor;
        pos.X += outPos.X;
        pos.Z += outPos.Z;
        // The new heading replaces the velocity, and the next call normalises it.
        velocities[index].X = outRot.X;
        velocities[index].Z = outRot.Z;
        // Within 5 units of the front waypoint, the waypoint window advances.
        d = (float) Math.sqrt((pos.X-frontPoints[index].X)*(pos.X-frontPoints[index].X)
                + (pos.Z-frontPoints[index].Z)*(pos.Z-frontPoints[index].Z));
        if (d < 5) {
            advanceSegment(index);
        }
    }
}
