/*
 * Runs a first-person shooter scene as an M3G rendering benchmark. The scene holds a loaded map
 * world, a hand group that carries the camera, one skinned soldier mesh copied for each soldier
 * slot, and a small additive-blended quad reused as each slot's gun mesh. initGraphics must run
 * before initMode, because loadScene reads the canvas size for the camera aspect ratio. initMode
 * checks texture filter quality, allocates the per-slot arrays, loads the scene and then builds
 * rooms and spawns soldiers. Each iterate call advances bullets and soldiers by the elapsed time,
 * copies their state onto scene nodes, renders, and can draw a 2D overlay on top. Most simulation
 * state is public static, so every instance and any other class reading it share one copy.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class FPSTester extends JBGraphicsTesterGameCanvas {
  private Graphics3D graphics3D;
  private World world;
  private Camera camera = new Camera();
  /**
   * Sizes the soldiers, soldierMeshes, bullets and gunMeshes arrays allocated in initMode, and
   * bounds every per-slot loop.
   */
  public static int soldierCount = 6;
  public static int playerIndex = 0;
  public static int soldierGunPower = 15;
  public static float baseSpeed = 0.2f;
  /**
   * Both derived speeds are computed once, at class initialisation: moveSpeed = 0.2 * 3 = 0.6 and
   * bulletSpeed = 0.2 * 6 = 1.2. Changing baseSpeed later does not update them.
   */
  public static float moveSpeed = baseSpeed * 3;
  public static float bulletSpeed = baseSpeed * 6;
  public static float hitScale = 10f;
  public static float sightAbove = 50;
  public static float sightBelow = 50;
  public static float maxDistance = 400;
  public static float fireCosine = 0.99f;
  public static float sightCosine = 0.9f;
  public static Soldier[] soldiers;
  private SkinnedMesh[] soldierMeshes;
  public static Bullet[] bullets;
  private Mesh[] gunMeshes;
  private Group handGroup;
  public static Group weaponPivot;
  public static boolean pendingRecenter = false;
  public static Room[] rooms;
  public static int firstRoomIndex;
  public static int roomIndexMark;
  /**
   * The three flags are separate bits (4, 1, 2), so allFlags is 1 | 2 | 4 = 7. initRooms assigns
   * single flags to Room.slopeFlags.
   */
  public static int flagLow = 4;
  public static int flagMid = 1;
  public static int flagHigh = 2;
  public static int allFlags = flagMid | flagHigh | flagLow;
  private Image targetImage1;
  private Image targetImage2;
  private Image healthImage;
  private int centerX;
  private int centerY;
  private long currentTime = 0L;
  private long lastTime = 0L;
  public static int soundPoolSize = 4;
  public static Player[] gunSounds;
  public static int nextGunSound = 0;
  public static boolean soundEnabled = false;
  public static boolean hudEnabled = true;
  public static boolean trackingEnabled = true;
  public static boolean debugOverlay = false;
  private Mesh bulletMesh;
  /**
   * Holds eight entries, one per possible soldier slot.
   */
  public static int[] spawnRooms = { 8, 15, 0, 11, 8, 10, 15, 14 };
  /**
   * Per soldier, the group of its soldierRoomData row that its path reads next.
   */
  public static int[] pathIndex = { 1, 1, 1, 1, 1, 1, 1, 1 };
  /**
   * Each row is one soldier slot's path, stored as groups of four numbers. respawnSoldier reads
   * element 7, the fourth value of the second group, as a room number and compares it with the
   * player's room.
   */
  public static float[][] soldierRoomData = {
      { -100.2f, 75, -170, 7, 0, 75, -112, 8, 37.5f, 75, -112, 8, 154, 75, 110, 9,
          289.5f,
          114.75f, 115, 10, 430,
          185, 130, 11, 460, 185,
          -600, 12, 345, 185, -680, 13, 320, 190, -1000, 14, 210, 190, -1100, 14, 100, 190,
          -950.75f, 15, 322,
          190, -800,
          14,
          340, 185, -680, 13, 460, 185, -600, 12, 430.5f, 185, 110, 11, 272.5f, 106.25f, 115, 10, 154,
          75, 110, 9, 37.5f, 75, -30, 8,
          -100.2f, 75, -170, 7,
          -90, 40, -270, 6, -75.7f, 18, -424.5f, 5, 37.5f, 20, -478, 4,
          35, 20, -370, 3, 25, 10, -260, 2, 25, -114, -87, 2, -25, -114, 357.5f, 0, 25, -114, -87, 1,
          22.4f, -114, -260, 2,
          35,
          20,
          -370,
          3, 37.5f, 20, -478, 4, -75.7f, 18, -424.5f, 5, -90, 40, -270, 6 },
      { 225, -114, 150, 0, -115, -114, 150, 0, -115, -114, 500, 0, 225, -114, 500, 0 },
      { 500.5f, 185, 130, 11, 460, 185, -600, 12, 500.5f, 185, 120, 11, 480, 190, 350, 16, 750,
          190, 490, 17, 600, 190,
          490,
          17,
          800,
          190,
          350,
          17,
          600,
          190,
          490,
          17,
          750,
          190,
          490, 17,
          490,
          190,
          390,
          16 },
      { 430, 190, -800, 15, 420, 190, -1100, 15, 60, 190, -1100, 15, 70, 190, -800,
          15, 450, 190, -810, 15 },
      { -80, 75, -90, 8, -115, 75, 135, 8, 180, 75, 135, 8, 215, 75, -120, 8 },
      { -100, 20, -500, 4, 0, 20, -380, 4, 200, 20, -500, 4, 200, 20, -300, 4 },
      { 225, -114, 500, 0, 225, -114, -90,
          0,
          -115,
          -114,
          -90,
          0,
          -115,
          -114,
          500,
          0
      },
      { 430, 185, 110, 11, 460, 185, -580, 12, 350, 185, -680, 13, 318, 190, -1190, 14,
          100,
          190,
          -950.75f,
          15,
          322,
          190,
          -1100, 14, 340, 185, -660, 13, 460, 185, -590, 12
      }
  };
  /**
   * The state values double as indices into animationOffsets and animationLengths. No state
   * constant names index 0.
   */
  public static int stateAlive = 1;
  public static int stateDying = 2;
  public static int stateDead = 3;
  /**
   * These are start times in the soldier mesh's animation timeline. animateSoldier loops within
   * one clip by adding the elapsed time modulo the clip length to one of these offsets.
   */
  public static int[] animationOffsets = { 0, 25442, 7000, 13150 };
  public static int[] animationLengths = { 1000, 1108, 1250, 1050 };
  private int warningCount = 0;
  private int errorCount = 0;
  private String warningText = "";
  private String errorText = "";
  private long iterations = 0L;
  private long fpsWhole;
  private long fpsFraction;
  private TestGameCanvas canvas = null;
  private Graphics graphicsTarget = null;
  private int qualityLevel = 0;
  private String[] qualityNames = { "low", "mid", "high" };
  private int canvasWidth;
  private int canvasHeight;
  private StringBuffer fpsBuffer;
  private long frameDelta;
  static {
    new Random();
  }

  /**
   * Resets path progress, then builds the rooms and spawns soldiers. A failure is recorded by
   * replacing errorText rather than appending to it, and it is not rethrown.
   */
  private void initialize() {
    // Only the first soldierCount entries are reset, and pathIndex holds 8, so soldierCount
    // must not exceed 8. The same limit applies to spawnRooms and soldierRoomData.
    for (int i = 0; i < soldierCount; i++) {
      pathIndex[i] = 1;
    }
    try {
      // Rooms are built before the soldiers are spawned.
      initRooms();
      spawnAll();
    } catch (Throwable ee) {
      errorCount++; 
      errorText = "\nError in init: " + ee.toString() + "\n";
    }
  }

  public void paint(Graphics g) {
  }
  public void paint(Graphics g, long time) {
  }
  /**
   * The anchors are standard Graphics constants: 20 is TOP|LEFT, 36 is BOTTOM|LEFT and 17 is
   * HCENTER|TOP. The images used here are loaded only when debugOverlay is set, and iterate calls
   * this method only in that case.
   */
  public void paintText(Graphics g, long time) {
    g.setColor(0xffffff);
    fpsBuffer = new StringBuffer("FPS: " + fpsWhole + "." + fpsFraction);
    g.drawString(fpsBuffer.toString(), 3, 3, 20);
    g.setColor(0x33aa33);
    if (hudEnabled && soldiers[playerIndex].isActive) {
      g.drawImage(healthImage, 0, canvasHeight, 36);
      g.setColor(0x00000);
      // This black bar covers the unused part of a 100-pixel health scale. With Health 1000 its
      // height is 0. With Health 400 it is 100 - 40 = 60.
      g.fillRect(1, canvasHeight - 80, 7, 100 - (soldiers[playerIndex].Health / 10));
    }
    g.drawImage(soldiers[playerIndex].inFireRange ? targetImage1 : targetImage2, centerX, centerY, 17);
  }

  public void paintmap(Graphics g) {
    // Integer division makes the step close to 10. For centerX 125, 125 / 12 gives 10. A centerX
    // below 10 makes the divisor 0 and throws.
    int gridStep = centerX / (centerX / 10);
    // The map origin sits 10 pixels right of and below the screen centre.
    int offsetX = centerX + 10;
    int offsetY = centerY + 10;
    for (int i = 0; i < rooms.length; i++) {
      // Each room gets a slightly brighter yellow. Room 24 uses 50 + 24 * 5 = 170.
      int color = 50 + i * 5;
      g.setColor(color, color, 0);
      FPSCube cube = rooms[i].cube;
      // The cast binds before the division, so each coordinate is truncated to an int and then
      // divided with truncation toward zero. The four lines form the room's X/Z rectangle.
      g.drawLine(offsetX + ((int) cube.Xk / gridStep), offsetY + ((int) cube.Zk / gridStep),
        offsetX + ((int) cube.Xk / gridStep), offsetY + ((int) cube.Zn / gridStep));
      g.drawLine(offsetX + ((int) cube.Xn / gridStep), offsetY + ((int) cube.Zk / gridStep),
        offsetX + ((int) cube.Xn / gridStep), offsetY + ((int) cube.Zn / gridStep));
      g.drawLine(offsetX + ((int) cube.Xk / gridStep), offsetY + ((int) cube.Zk / gridStep),
        offsetX + ((int) cube.Xn / gridStep), offsetY + ((int) cube.Zk / gridStep));
      g.drawLine(offsetX + ((int) cube.Xk / gridStep), offsetY + ((int) cube.Zn / gridStep),
        offsetX + ((int) cube.Xn / gridStep), offsetY + ((int) cube.Zn / gridStep));
    }
    for (int i = 0; i < soldierCount; i++) {
      if (!soldiers[i].isActive) {
        continue;
      }
      g.setColor(i == playerIndex ? 0xff0000 : 0x00ff00); 
      // Each active soldier is a 4x4 square centred on its X/Z position. The player is red and the
      // others are green.
      g.fillRect(
        offsetX + ((int) soldiers[i].actualPos.X / gridStep) - 2,
        offsetY + ((int) soldiers[i].actualPos.Z / gridStep) - 2,
        4,
        4);
    }
  }

  public void setMidlet(MIDlet m) {
  }
  public long getAdditionalStartupTime() {
    return 0;
  }
  public String getDetails() {
    return null;
  }
  public void initGraphics(TestCanvas canvas) {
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

  /**
   * Quality 2 needs a textured filter score of at least 90, and quality 1 needs a plain filter
   * score of at least 90. On failure the method returns before allocating anything. Quality 0
   * skips both checks. The quality value also indexes qualityNames, so it must be 0, 1 or 2.
   */
  public void initMode(int mode, int quality) {
    if (quality == 2) {
      int score = M3GCheckFilterMini.computeTexturedFilterScore();
      if (score < 90) {
        errorCount++;
        errorText += "\nNot enough trilinear quality\n";
        return;
      }
    } else if (quality == 1) {
      int score = M3GCheckFilterMini.computeFilterScore();
      if (score < 90) {
        errorCount++;
        errorText += "\nNot enough bilinear quality\n";
        return;
      }
    }
    try {
      // These arrays are allocated before loadScene, because loadScene fills gunSounds,
      // soldierMeshes and gunMeshes.
      if (soundEnabled)
        gunSounds = new Player[soundPoolSize];
      soldiers = new Soldier[soldierCount];
      soldierMeshes = new SkinnedMesh[soldierCount];
      bullets = new Bullet[soldierCount];
      gunMeshes = new Mesh[soldierCount];
      qualityLevel = quality;
      if (loadScene()) {
        initialize();
      }
    } catch (Throwable t) {
      errorCount++;
      errorText = "Error in initMode: " + t.toString();
    }
    // Filtering runs in its own try block, so a failure here, including a null world after a
    // failed load, is only printed and not counted as an error.
    try {
      if (quality == 2)
        applyFiltering(world);
    } catch (Throwable t) {
      System.out.println(t);
    }
  }

  /**
   * Walks the scene by exact class name. World and Group nodes recurse into their children. Mesh
   * and SkinnedMesh nodes switch texture unit 0 of every submesh to linear level and image
   * filtering. Any other class, including subclasses under another name, is left unchanged.
   */
  private void applyFiltering(final Object3D obj) {
    if (!obj.getClass().getName().equals("javax.microedition.m3g.Group") &&
        !obj.getClass().getName().equals("javax.microedition.m3g.World")) {
      if (obj.getClass().getName().equals("javax.microedition.m3g.Mesh") ||
          obj.getClass().getName().equals("javax.microedition.m3g.SkinnedMesh")) {
        int submeshCount = ((Mesh) obj).getSubmeshCount();
        for (int i = 0; i < submeshCount; i++) {
          Appearance app;
          if ((app = ((Mesh) obj).getAppearance(i)) != null) {
            Texture2D tex;
            if ((tex = app.getTexture(0)) != null) {
              tex.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
            }
          }
        }
      }
    } else {
      int childCount = ((Group) obj).getChildCount();
      for (int i = 0; i < childCount; i++) {
        applyFiltering(((Group) obj).getChild(i));
      }
    }
  }

  /**
   * Closes every player that was created, then drops the per-slot arrays and rooms.
   */
  public void cleanup() {
    soldiers = null;
    soldierMeshes = null;
    bullets = null;
    gunMeshes = null;
    if (gunSounds != null) {
      for (int i = 0; i < gunSounds.length; i++) {
        if (gunSounds[i] != null)
          gunSounds[i].close();
      }
    }
    gunSounds = null;
    rooms = null;
  }

  public void run(long time) {
  }

  public long getIterations() {
    return this.iterations;
  }

  /**
   * The centre point positions the crosshair and the map origin.
   */
  public void initGraphics(Graphics g, TestGameCanvas canvas, int w, int h) {
    graphics3D = Graphics3D.getInstance();
    this.canvas = canvas;
    graphicsTarget = g;
    canvasWidth = w;
    canvasHeight = h;
    centerX = w / 2;
    centerY = h / 2;
  }

  /**
   * Rendering happens between bindTarget and releaseTarget. The 2D overlay is drawn only after
   * release, so it lands on top of the 3D frame before flushGraphics shows it.
   */
  public void iterate(long time) {
    graphics3D.bindTarget(graphicsTarget);
    updateSimulation();
    syncNodes();
    graphics3D.render(world);
    graphics3D.releaseTarget();
    if (debugOverlay) {
      paintText(graphicsTarget, time);
      paintmap(graphicsTarget);
    }
    canvas.flushGraphics();
    this.iterations = iterations + 1;
  }

  /**
   * The player's own mesh is hidden because the camera rides in the hand group at the player's
   * position. Health 1000 fills the 100-pixel bar exactly (1000 / 10). The player's speed becomes
   * 0.6 / 3 = 0.2.
   */
  private void selectPlayer(int slot) {
    FPSTester.playerIndex = slot;
    soldierMeshes[slot].setRenderingEnable(false);
    soldiers[slot].Health = 1000;
    soldiers[slot].speed = moveSpeed / 3;
    soldiers[slot].gunPower = 30;
  }

  /**
   * frameDelta is in milliseconds and is passed to each bullet's move and each soldier's live.
   */
  private void updateTime() {
    currentTime = System.currentTimeMillis();
    // The first frame sees lastTime 0 and gets a delta of 0.
    frameDelta = lastTime == 0 ? 0 : currentTime - lastTime;
    lastTime = currentTime;
  }

  private void updateSimulation() {
    // This moves the weapon pivot back by the single unit loadScene pushed it forward. Each
    // request is consumed once.
    if (pendingRecenter) {
      weaponPivot.translate(0, 0, -1);
      pendingRecenter = false;
    }
    updateTime();
    int i = 0;
    while (i < soldierCount) {
      // Within each slot, the bullet moves before its soldier lives.
      if (bullets[i].isActive)
        bullets[i].move(frameDelta);
      if (soldiers[i].isActive)
        soldiers[i].live(frameDelta);
      i++;
    }
    respawnExpired();
  }

  /**
   * Reads the clock again and respawns every soldier whose respawnTime has passed. respawnSoldier
   * can still decline while the player is nearby.
   */
  private void respawnExpired() {
    currentTime = System.currentTimeMillis();
    int i = 0;
    while (i < soldierCount) {
      if (currentTime > soldiers[i].respawnTime) {
        respawnSoldier(i);
      }
      i++;
    }
  }

  /**
   * Copies simulation state onto scene nodes. For a dead soldier still on its dying clip, once a
   * full clip length has elapsed the mesh is hidden, the killer is unfrozen and the animation
   * switches to the dead offset. A live soldier gets its position and its rotation about the Y
   * axis.
   */
  private void syncNodes() {
    int i = 0;
    while (i < soldierCount) {
      if (!soldiers[i].isActive) {
        if (soldiers[i].animationId == animationOffsets[stateDying])
          if (System.currentTimeMillis() - soldiers[i].animationStartTime > soldiers[i].animationDuration) {
            soldierMeshes[i].setRenderingEnable(false);
            soldiers[soldiers[i].whoKilledMe].frozen = false;
            soldiers[i].animationId = animationOffsets[stateDead];
          }

      } else {
        soldierMeshes[i].setTranslation(soldiers[i].actualPos.X, soldiers[i].actualPos.Y,
          soldiers[i].actualPos.Z);
        soldierMeshes[i].setOrientation(soldiers[i].rotation, 0F, 1F, 0F);
      }
      animateSoldier(i);
      // The gun quad is placed 110 units above the bullet position, turned to the bullet's
      // rotation, shifted by the correction vector, and shown only while the bullet is active.
      gunMeshes[i].setTranslation(bullets[i].actualPos.X, bullets[i].actualPos.Y + 110,
        bullets[i].actualPos.Z);
      gunMeshes[i].setOrientation(bullets[i].rotation, 0F, 1F, 0F);
      gunMeshes[i].translate(bullets[i].correction.X, bullets[i].correction.Y, bullets[i].correction.Z);
      gunMeshes[i].setRenderingEnable(bullets[i].isActive);
      i++;
    }
    if (soldiers[playerIndex].isActive) {
      // While alive, the hand group (and so the camera) sits 130 units above the player. When
      // dead, it drops to 20 units and the same angle is applied about the Z axis, tipping the
      // view sideways.
      handGroup.setTranslation(soldiers[playerIndex].actualPos.X, soldiers[playerIndex].actualPos.Y + 130,
        soldiers[playerIndex].actualPos.Z);
      handGroup.setOrientation(soldiers[playerIndex].rotation, 0F, 1F, 0F);
    } else {
      handGroup.setTranslation(soldiers[playerIndex].actualPos.X, soldiers[playerIndex].actualPos.Y + 20,
        soldiers[playerIndex].actualPos.Z);
      handGroup.setOrientation(soldiers[playerIndex].rotation, 0F, 0F, 1F);
    }
    // The player's gun is repositioned after the loop with 180 degrees added to its rotation.
    // setTranslation resets the translation first, so the correction is applied only once.
    gunMeshes[playerIndex].setTranslation(bullets[playerIndex].actualPos.X, bullets[playerIndex].actualPos.Y + 110,
      bullets[playerIndex].actualPos.Z);
    gunMeshes[playerIndex].setOrientation(bullets[playerIndex].rotation + 180, 0F, 1F, 0F);
    gunMeshes[playerIndex].translate(bullets[playerIndex].correction.X, bullets[playerIndex].correction.Y,
      bullets[playerIndex].correction.Z);
  }

  /**
   * Example: animationId 7000, duration 1250 and 1600 ms elapsed give 7000 + 1600 % 1250 = 7350,
   * so the dying clip repeats while it runs.
   */
  private void animateSoldier(int idx) {
    soldierMeshes[idx].animate(
      (int) (soldiers[idx].animationId + (System.currentTimeMillis() - soldiers[idx].animationStartTime) % soldiers[idx].animationDuration));
  }

  private void respawnSoldier(int index) {
    // A soldier respawns only when the player's room is more than 2 away from that path value.
    // With a value of 8, the player must be in a room above 10 or below 6. The slot's Bullet is
    // kept.
    if (soldiers[playerIndex].room > soldierRoomData[index][7] + 2 || soldiers[playerIndex].room < soldierRoomData[index][7] - 2) {
      soldiers[index] = null;
      soldiers[index] = new Soldier();
      soldiers[index].init(index);
      soldierMeshes[index].setRenderingEnable(true);
    }
  }

  private void spawnAll() {
    int i = 0;
    while (i < soldierCount) {
      soldiers[i] = new Soldier();
      soldiers[i].init(i);
      bullets[i] = new Bullet();
      bullets[i].speed = bulletSpeed;
      bullets[i].index = i;
      i++;
    }
    // selectPlayer runs after every init call, so its values replace whatever init set for the
    // player slot.
    selectPlayer(playerIndex);
  }

  /**
   * Builds 25 rooms, each with a roomId, its six bounds and, for three rooms, a slope flag.
   * roomIndexMark records index 15, and rooms 18 to 24 share roomId 0.
   */
  private static void initRooms() {
    rooms = new Room[25];
    firstRoomIndex = 0;
    rooms[0] = new Room();
    rooms[0].roomId = 1;
    rooms[0].setCube(-125, 235, -114, 0, -105, 515);
    rooms[1] = new Room();
    rooms[1].roomId = 3;
    rooms[1].setCube(0, 88, -114, 0, -120, 100);
    rooms[2] = new Room();
    rooms[2].roomId = 6;
    rooms[2].slopeFlags = FPSTester.flagLow;
    rooms[2].setCube(20, 68, -114, 20, -270, -120);
    rooms[3] = new Room();
    rooms[3].roomId = 12;
    rooms[3].setCube(0, 88, 20, 130, -380, -270);
    rooms[4] = new Room();
    rooms[4].roomId = 24;
    rooms[4].setCube(-125, 235, 20, 150, -535, -265);
    rooms[5] = new Room();
    rooms[5].roomId = 48;
    rooms[5].setCube(-150, -64, 18, 170, -450, -280);
    rooms[6] = new Room();
    rooms[6].roomId = 96;
    rooms[6].slopeFlags = FPSTester.flagMid;
    rooms[6].setCube(-100, -70, 18, 75, -280, -183);
    rooms[7] = new Room();
    rooms[7].roomId = 192;
    rooms[7].setCube(-120, -64, 75, 200, -183, 160);
    rooms[8] = new Room();
    rooms[8].roomId = 384;
    rooms[8].setCube(-125, 235, 75, 200, -165, 165);
    rooms[9] = new Room();
    rooms[9].roomId = 768;
    rooms[9].setCube(150, 230, 75, 200, 100, 160);
    rooms[10] = new Room();
    rooms[10].roomId = 1536;
    rooms[10].slopeFlags = FPSTester.flagHigh;
    rooms[10].setCube(230, 400, 85, 170, 100, 160);
    rooms[11] = new Room();
    rooms[11].roomId = 68608;
    rooms[11].setCube(420, 470, 185, 300, 100, 160);
    rooms[12] = new Room();
    rooms[12].roomId = 6144;
    rooms[12].setCube(450, 470, 185, 300, -610, -560);
    rooms[13] = new Room();
    rooms[13].roomId = 12288;
    rooms[13].setCube(330, 360, 185, 300, -690, -610);
    rooms[14] = new Room();
    rooms[14].roomId = 24576;
    rooms[14].setCube(310, 390, 190, 300, -1200, -1000);
    FPSTester.roomIndexMark = 15;
    rooms[15] = new Room();
    rooms[15].roomId = 49152;
    rooms[15].setCube(45, 455, 190, 300, -1205, -760);
    rooms[16] = new Room();
    rooms[16].roomId = 196608;
    rooms[16].setCube(440, 510, 185, 300, 250, 400);
    rooms[17] = new Room();
    rooms[17].roomId = 131072;
    rooms[17].setCube(700, 800, 185, 300, 400, 550);
    rooms[18] = new Room();
    rooms[18].roomId = 0;
    rooms[18].setCube(405, 500, 185, 310, -400, 240);
    rooms[19] = new Room();
    rooms[19].roomId = 0;
    rooms[19].setCube(435, 500, 185, 310, -600, -400);
    rooms[20] = new Room();
    rooms[20].roomId = 0;
    rooms[20].setCube(320, 480, 185, 300, -680, -560);
    rooms[21] = new Room();
    rooms[21].roomId = 0;
    rooms[21].setCube(305, 375, 185, 300, -1200, -610);
    rooms[22] = new Room();
    rooms[22].roomId = 0;
    rooms[22].setCube(-120, 420, 75, 170, -183, 160);
    rooms[23] = new Room();
    rooms[23].roomId = 0;
    rooms[23].setCube(440, 470, 185, 300, 100, 400);
    rooms[24] = new Room();
    rooms[24].roomId = 0;
    rooms[24].setCube(390, 800, 190, 300, 250, 550);
  }

  /**
   * Builds a flat square in the XY plane. The positions of ±1 are scaled by 2, so the square is 4
   * units wide before loadScene's extra scale of 2. The single strip of 4 indices starting at 0
   * forms two triangles. The UVs map the top vertices to v = 0.
   */
  private void createBulletMesh() throws Exception {
    byte[] normalData = {
        0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1,
    };
    short[] uvData = {
        1, 0, 0, 0, 1, 1, 0, 1
    };
    int[] indexData = { 4 };
    short[] vertexData = { 1, 1, 0, -1, 1, 0, 1, -1, 0, -1, -1, 0 };
    Image srcImg = Image.createImage("/res/M3G/FPS/bullet.png");
    Image2D texImg = new Image2D(Image2D.RGBA, srcImg);
    Texture2D tex = new Texture2D(texImg);
    // Nearest filtering, clamped wrapping and modulate blending are set on the texture. ALPHA_ADD
    // compositing adds the quad onto what is already drawn.
    tex.setFiltering(Texture2D.FILTER_NEAREST, Texture2D.FILTER_NEAREST);
    tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
    tex.setBlending(Texture2D.FUNC_MODULATE);
    Appearance visual = new Appearance();
    visual.setTexture(0, tex);
    CompositingMode blendMode = new CompositingMode();
    blendMode.setBlending(CompositingMode.ALPHA_ADD);
    visual.setCompositingMode(blendMode);
    // Positions use 2-byte components (shorts) and normals use 1-byte components, matching the
    // short and byte arrays set into them.
    VertexArray positions = new VertexArray(4, 3, 2);
    positions.set(0, 4, vertexData);
    VertexArray normals = new VertexArray(4, 3, 1);
    normals.set(0, 4, normalData);
    VertexArray coords = new VertexArray(4, 2, 2);
    coords.set(0, 4, uvData);
    VertexBuffer vbuf = new VertexBuffer();
    vbuf.setPositions(positions, 2f, null);
    vbuf.setNormals(normals);
    vbuf.setTexCoords(0, coords, 1f, null);
    TriangleStripArray strips = new TriangleStripArray(0, indexData);
    bulletMesh = new Mesh(vbuf, strips, visual);
  }

  /**
   * Gives this node its own animation tracks and controllers by replacing each track with a
   * duplicate bound to a duplicated controller. It then recurses into children, but only when the
   * node's class is exactly Group.
   */
  private void duplicateAnimationTracks(final Object3D node) {
    int count = node.getAnimationTrackCount();
    AnimationTrack[] originals = new AnimationTrack[count];
    // All tracks are collected before any is removed. Removing while reading by index would shift
    // the remaining indices and skip tracks.
    int t = 0;
    while (t < count) {
      originals[t] = node.getAnimationTrack(t);
      t++;
    }
    t = 0;
    while (t < count) {
      node.removeAnimationTrack(originals[t]);
      AnimationTrack trackCopy = (AnimationTrack) originals[t].duplicate();
      node.addAnimationTrack(trackCopy);
      AnimationController controllerCopy = (AnimationController) trackCopy.getController().duplicate();
      trackCopy.setController(controllerCopy);
      t++;
    }
    if (node.getClass().getName().equals("javax.microedition.m3g.Group")) {
      Group parent = (Group) node;
      int k = 0;
      while (k < parent.getChildCount()) {
        // A failure in one child is printed and the loop moves on to the next child.
        try {
          duplicateAnimationTracks(parent.getChild(k));
        } catch (Exception ex) {
          System.out.println(ex.toString());
        }
        k++;
      }
    }
  }

  /**
   * Returns true only if every step succeeds. Any Exception is counted, stored in errorText and
   * yields false, so initMode skips initialize. Throwables that are not Exceptions reach
   * initMode's own catch instead.
   */
  private boolean loadScene() {
    boolean result = false;
    try {
      // The bullet mesh is built first, because every gun mesh below shares its vertex buffer,
      // index buffer and appearance.
      createBulletMesh();
      int i;
      if (soundEnabled) {
        i = 0;
        while (i < soundPoolSize) {
          InputStream soundStream = getClass().getResourceAsStream(
              "/res/M3G/FPS/GunFireSound.wav");
          gunSounds[i] = Manager.createPlayer(soundStream, "audio/X-wav");
          gunSounds[i].realize();
          gunSounds[i].prefetch();
          i++;
        }
      }
      if (debugOverlay) {
        targetImage1 = Image.createImage("/res/M3G/FPS/TargetPoint1.png");
        targetImage2 = Image.createImage("/res/M3G/FPS/TargetPoint2.png");
        healthImage = Image.createImage("/res/M3G/FPS/health.png");
      }
      // The file name comes from the quality level. Quality 1 loads "/res/M3G/FPS/mapmid.m3g". The
      // first loaded object is taken as the root.
      Object3D[] objs = Loader.load("/res/M3G/FPS/map" + qualityNames[qualityLevel] + ".m3g");
      world = (World) objs[0];
      objs = Loader.load("/res/M3G/FPS/hand" + qualityNames[qualityLevel] + ".m3g");
      handGroup = (Group) objs[0];
      objs = Loader.load("/res/M3G/FPS/soldier" + qualityNames[qualityLevel] + ".m3g");
      SkinnedMesh meshProto = (SkinnedMesh) objs[0];
      meshProto.getSkeleton();
      int j = 0;
      while (j < soldierCount) {
        // Each slot gets a duplicate of the prototype mesh, and its skeleton's animation tracks
        // are replaced so that slot animates on its own.
        soldierMeshes[j] = (SkinnedMesh) meshProto.duplicate();
        duplicateAnimationTracks(soldierMeshes[j].getSkeleton());
        world.addChild(soldierMeshes[j]);
        gunMeshes[j] = new Mesh(
            bulletMesh.getVertexBuffer(),
            bulletMesh.getIndexBuffer(0),
            bulletMesh.getAppearance(0));
        // All gun meshes share one Appearance, so changing it affects every gun.
        gunMeshes[j].setScale(2, 2, 2);
        world.addChild(gunMeshes[j]);
        j++;
      }
      objs = Loader.load("/res/M3G/FPS/hand" + qualityNames[qualityLevel] + ".m3g");
      handGroup = (Group) objs[0];
      // pivotContainer and camGroup are both the hand group's first child, which is turned 180
      // degrees about Y. The camera is that child's first child.
      Group pivotContainer = (Group) handGroup.getChild(0);
      pivotContainer.setOrientation(180, 0, 1, 0);
      // the weapon pivot node carries user ID 90028 in the hand model
      FPSTester.weaponPivot = (Group) pivotContainer.find(90028);
      // This pushes the pivot forward by one unit. updateSimulation undoes it when pendingRecenter
      // is set.
      weaponPivot.translate(0, 0, 1);
      Group camGroup = (Group) handGroup.getChild(0);
      camera = (Camera) camGroup.getChild(0);
      // The camera uses a 70-degree vertical field of view with near and far planes at 1 and 500.
      // A 240x320 canvas gives an aspect ratio of 0.75.
      camera.setPerspective(70,
          ((float) canvasWidth) / ((float) canvasHeight),
          1,
          500);
      world.setActiveCamera(camera);
      world.addChild(handGroup);
      result = true;
    } catch (Exception e) {
      errorCount++;
      errorText = e.toString();
      System.out.println("Error : " + errorText);
    }
    return result;
  }
}
