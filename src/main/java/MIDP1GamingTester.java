/*
 * Runs a self-playing top-down game on an 80 by 80 grid of 60-unit cells, so it can be timed as a
 * graphics and audio workload. Each iterate call advances one frame: in modes 1 and 2 the wizard
 * is steered, then the world is updated; in mode 0 the wizard only wanders; modes 0 and 1 then
 * repaint. Steering never reads real keys: steerWizard, chaseNearestElemental and moveTowards
 * write a synthetic bitmask into myKeyState, and moveWizard reads it back through getMyKeyStates.
 * The world update refreshes cached nearest elemental, potion and scroll positions that the next
 * frame's steering uses. Callers must call an initGraphics overload, then initMode, then iterate
 * repeatedly, and finally cleanup.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Keeps the world in public fields and parallel arrays indexed by slot, and passes itself to the
 * MIDP1Painter constructor. PlayerListener is implemented so that playerUpdate can restart the
 * background MIDI when it ends.
 */
public class MIDP1GamingTester extends JBGraphicsTesterGameCanvas implements PlayerListener {

    /**
     * Elemental slots below this index spawn inside the start area around the well. Slots from
     * this index up to ELEMENTAL_MAX_NUMBER - 1 spawn anywhere on the map, but at least
     * ELEMENTAL_BORE_DISTANCE_TRASHOLD away from the well.
     */
    public static final int ON_STAGE_ELEMENTAL_NUMBER = 100;
    public static final int ELEMENTAL_MAX_NUMBER = 200;
    public static final boolean DEVELOPMENT_DELAY = false;
    
    /**
     * World coordinates are in units of which CELL_SIZE make one cell, so each axis spans 0 to
     * 4799. The column is x / CELL_SIZE and the row is y / CELL_SIZE.
     */
    public static final int STAGE_ROWS = 80;
    public static final int STAGE_COLUMNS = 80;
    public static final int CELL_SIZE = 60;
    public static final int CELL_SIZE_DIAGONAL = 85;
    
    /**
     * Per-frame walking steps. A diagonal step moves 4 on each axis, about 5.7 along the diagonal,
     * which is close to the straight step of 6.
     */
    public static final int STRAIGHT_WIZARD_MOVE = 6;
    public static final int DIAGONAL_WIZARD_MOVE = 4;
    /**
     * Shot steps are twice the walking steps. A shot moves on ages 1 to 9 before it expires at
     * WIZARD_SHOOT_MAX_AGE, so a straight shot covers 9 * 12 = 108 units beyond its 15-unit start
     * offset.
     */
    public static final int STRAIGHT_WIZARD_SHOOT_MOVE = 12;
    public static final int DIAGONAL_WIZARD_SHOOT_MOVE = 8;
    /**
     * Half-size of the wizard's collision box. The wizard must stay at least this far inside a
     * cell edge that it cannot cross. The value is also the shot's start offset and, doubled, the
     * reach of the well.
     */
    public static final int WIZARD_NEAR_TRASHOLD = 15;
    public static final int WIZARD_SHOOT_MAX_AGE = 10;
    public static final int WIZARD_SHOOT_NEAR_TRASHOLD = 4;
    public static final int WIZARD_FALL_IN_A_FRAME = 6;
    /**
     * Full vitality. A potion restores a quarter of it, which is 50.
     */
    public static final int WIZARD_MAX_VITALITY = 200;
    
    /**
     * Lost on each frame in which updateWizardHeight leaves the wizard above the ground after it
     * has descended.
     */
    public static final int DAMAGE_FALLING = 1;
    
    /**
     * Bit flags that combine for diagonals, for example DIRECTION_RIGHT | DIRECTION_DOWN. Their
     * values 1, 2, 4 and 8 are also used directly as indices into the corrections array in
     * moveWizard.
     */
    public static final int DIRECTION_LEFT = 0x1; 
    public static final int DIRECTION_RIGHT = 0x2; 
    public static final int DIRECTION_UP = 0x4; 
    public static final int DIRECTION_DOWN = 0x8; 
    
    /**
     * Type 0 marks an empty slot that every elemental loop skips. Random types are drawn as
     * abs(nextInt % 5) + 1, which gives values 1 to 5.
     */
    public static final int ELEMENTAL_TYPE_NONE = 0;
    public static final int ELEMENTAL_TYPE_EARTH = 1;
    public static final int ELEMENTAL_TYPE_IRON = 2;
    public static final int ELEMENTAL_TYPE_FIRE = 3;
    public static final int ELEMENTAL_TYPE_AIR = 4;
    public static final int ELEMENTAL_TYPE_WATER = 5;
    public static final int DAMAGE_ELEMENTAL = 1;
    /**
     * Elemental chase steps. They are smaller than the wizard's steps, so a walking wizard can
     * outrun an elemental.
     */
    public static final int STRAIGHT_ELEMENTAL_MOVE = 4;
    public static final int DIAGONAL_ELEMENTAL_MOVE = 3;
    /**
     * Subtracted from DAMAGE_DISTANCE_TRASHOLD to give a per-axis tolerance of 19 units. That
     * tolerance is used both for aiming in chaseNearestElemental and for hits in checkShootHits.
     */
    public static final int ELEMENTAL_NEAR_TRASHOLD = 15;
    /**
     * Each elemental starts with 2 vitality. Hits from its own type heal it, but only up to 6.
     */
    public static final int ELEMENTAL_VITALITY = 2;
    public static final int ELEMENTAL_MAX_VITALITY = 6;
    /**
     * Far spawns of elementals, scrolls and potions are retried until the squared distance from
     * the well is at least 960 * 960 = 921600. Comparing squares avoids taking a square root.
     */
    public static final int ELEMENTAL_BORE_DISTANCE_TRASHOLD = 960;
    public static final int ELEMENTAL_BORE_DISTANCE_TRASHOLD_POWER = ELEMENTAL_BORE_DISTANCE_TRASHOLD * ELEMENTAL_BORE_DISTANCE_TRASHOLD;
    /**
     * Four cells, 240 units. Elementals within this on both axes chase the wizard. The wizard
     * attacks the nearest elemental when its squared distance is at most 240 * 240 = 57600.
     */
    public static final int ELEMENTAL_LOOKAROUND_TRASHOLD = CELL_SIZE * 4;
    /**
     * An elemental stops approaching once its squared distance to the wizard falls below 34 * 34 =
     * 1156.
     */
    public static final int WIZARD_ELEMENTAL_MIN_DISTANCE = 34;
    public static final int WIZARD_ELEMENTAL_MIN_DISTANCE_POWER = WIZARD_ELEMENTAL_MIN_DISTANCE * WIZARD_ELEMENTAL_MIN_DISTANCE;
    /**
     * Contact radius for damage. Its square, 1156, is compared with dx * dx + dy * dy.
     */
    public static final int DAMAGE_DISTANCE_TRASHOLD = 34;
    public static final int DAMAGE_DISTANCE_TRASHOLD_POWER = DAMAGE_DISTANCE_TRASHOLD * DAMAGE_DISTANCE_TRASHOLD;

    
    /**
     * Both counts are 5, so every potion takes the start-area branch of initHealingPotions.
     */
    public static final int ON_STAGE_HEALING_POTION_NUMBER = 5;
    public static final int HEALING_POTION_NUMBER = 5;
    public static final int HEALING_POTION_HEAL = WIZARD_MAX_VITALITY / 4;
    public static final int HEALING_POTION_APPEAR_DISTANCE_TRASHOLD = CELL_SIZE * 10;
    public static final int HEALING_POTION_APPEAR_DISTANCE_TRASHOLD_POWER = HEALING_POTION_APPEAR_DISTANCE_TRASHOLD * HEALING_POTION_APPEAR_DISTANCE_TRASHOLD;
    public static final int HEALING_POTION_NEAR_TRASHOLD = 5;
    
    /**
     * Both counts are 5, so every scroll takes the start-area branch of initScrolls.
     */
    public static final int ON_STAGE_SCROLL_NUMBER = 5;
    public static final int SCROLL_NUMBER = 5;
    public static final int SCROLL_APPEAR_DISTANCE_TRASHOLD = CELL_SIZE * 10;
    public static final int SCROLL_APPEAR_DISTANCE_TRASHOLD_POWER = SCROLL_APPEAR_DISTANCE_TRASHOLD * SCROLL_APPEAR_DISTANCE_TRASHOLD;
    public static final int SCROLL_NEAR_TRASHOLD = 5;
    
    /**
     * The well adds 1 vitality per frame, but only while vitality is below 140. Its centre is at
     * (2430, 2370), the middle of column 40, row 39.
     */
    public static final int HEALING_WELL_HEAL = 1;
    public static final int HEALING_WELL_HEAL_LIMIT = 140;
    public static final int HEALING_WELL_X_POSITION = CELL_SIZE * 40 + 30;
    public static final int HEALING_WELL_Y_POSITION = CELL_SIZE * 39 + 30;
    public static final int HEALING_WELL_NEAR_TRASHOLD = 15;
    
    /**
     * Half-width of the square obstacle centred in a cell, indexed by obstacle value minus 1.
     * Obstacle value 1 gives a box from 20 to 40 inside the cell; values 2 to 7 give a box from 24
     * to 36.
     */
    public static final int[] OBSTACLE_TRASHOLD     = { 10, 6, 6, 6, 6, 6, 6, 6 };
    
    /**
     * Static and shared. resetGame sets it to full. It can drop below zero in play modes, and
     * updateHealingPotions treats a negative value as fully missing health.
     */
    public static int wizardVitality = WIZARD_MAX_VITALITY;
    
    /**
     * Static so that the static groundHeight can read it. Indexed [row][column], that is [y /
     * CELL_SIZE][x / CELL_SIZE]. Bits 0-1 hold the level, bits 2-4 the terrain type and bits 5-7
     * the obstacle value.
     */
    public static byte[][] stage;
    
    // myKeyState holds at most one of MY_UP_PRESSED and MY_DOWN_PRESSED
    // and at most one of MY_LEFT_PRESSED and MY_RIGHT_PRESSED at a time
    public static final int MY_DOWN_PRESSED = 0x1;
    /**
     * Only FIRE, LEFT, RIGHT, UP, DOWN and GAME_D are tested in moveWizard; the steering code
     * writes every one of them except GAME_D.
     */
    public static final int MY_FIRE_PRESSED = 0x2;
    public static final int MY_GAME_A_PRESSED = 0x4;
    public static final int MY_GAME_B_PRESSED = 0x8;
    public static final int MY_GAME_C_PRESSED = 0x10;
    public static final int MY_GAME_D_PRESSED = 0x20;
    public static final int MY_LEFT_PRESSED = 0x40;
    public static final int MY_RIGHT_PRESSED = 0x80;
    public static final int MY_UP_PRESSED = 0x100;

    /**
     * Drives all spawn positions, ammo refills and random walk directions. cleanup sets it to
     * null.
     */
    private Random random;
    
    /**
     * Besides painting, the painter carries direction, wizardFrameIndex, mapShift and
     * mapDirection, which wanderWizard, updateWorld and moveWizard read and write.
     */
    public MIDP1Painter painter;
    
    private int warningNumber = 0;
    /**
     * The constructor and initMode append numbered lines to errorString. playerUpdate, startMusic
     * and stopMusic replace it with the latest exception text.
     */
    private int errorNumber = 0;
    private String warningString = "";
    private String errorString = "";
        
    /**
     * Parallel arrays of length ELEMENTAL_MAX_NUMBER, so slot i is described by index i in each of
     * them. ELEMENTAL_TYPE_NONE marks an unused slot.
     */
    public int[] elementalType = null;
    public int[] elementalXPosition = null;
    public int[] elementalYPosition = null;
    public int[] elementalZPosition = null;
    public int[] elementalVitality = null;
    /**
     * A ring of five ammo types. fireShoot takes the entry at wizardAmmoIndex, replaces it with a
     * random type and advances the index, wrapping at 5. resetGame overwrites these initial
     * values.
     */
    public int[] wizardAmmo = { ELEMENTAL_TYPE_EARTH,
                          ELEMENTAL_TYPE_WATER,
                          ELEMENTAL_TYPE_FIRE,
                          ELEMENTAL_TYPE_AIR,
                          ELEMENTAL_TYPE_WATER };
    public int wizardAmmoIndex = 0;
    
    /**
     * Heal left in each potion. Zero means the potion is used up, and updateHealingPotions skips
     * it.
     */
    public int[] healingPotionValue = null;
    public int[] healingPotionXPosition = null;
    public int[] healingPotionYPosition = null;
    public int[] healingPotionZPosition = null;
    
    public boolean[] scrollFound = null;
    public int[] scrollXPosition = null;
    public int[] scrollYPosition = null;
    public int[] scrollZPosition = null;
    /**
     * Counts scrolls collected. Once it reaches SCROLL_NUMBER, updateScrolls stops searching and
     * steerWizard stops seeking scrolls.
     */
    public int foundScrollNumber = 0;
    
    /**
     * Used only by wanderWizard, where it flips the vitality drain into a refill and back.
     */
    private boolean wizardDead = false;
    public int wizardXPosition = 0;
    public int wizardYPosition = 0;
    /**
     * Height in the same units as x and y. groundHeight provides the floor for it.
     */
    public int wizardZPosition = 0;
    /**
     * Current direction flags, set from the key state in moveWizard. rightPressed starts as true,
     * so the first move records lastRightPressed and a shot fired without any direction goes
     * right.
     */
    private boolean rightPressed = true;
    private boolean leftPressed = false;
    private boolean upPressed = false;
    private boolean downPressed = false;
    /**
     * The last non-empty direction. fireShoot uses it when no direction is held.
     */
    private boolean lastLeftPressed = false;
    private boolean lastRightPressed = false;
    private boolean lastUpPressed = false;
    private boolean lastDownPressed = false;
    
    /**
     * Only one shot exists at a time. fireShoot does nothing while wizardShootInProgress is set;
     * the flag is cleared when the shot expires or is consumed by a hit.
     */
    public boolean wizardShootInProgress = false;
    public boolean wizardShootLeftDirection;
    public boolean wizardShootRightDirection;
    public boolean wizardShootUpDirection;
    public boolean wizardShootDownDirection;
    public int wizardShootXPosition;
    public int wizardShootYPosition;
    public int wizardShootZPosition;
    public int wizardShootAge;
    public int wizardShootType;
    
    /**
     * Counts occupied elemental slots. spawnElemental adds one, and respawnElemental takes it back
     * because it reuses the same slot.
     */
    public int elementalNumber = 0;
    /**
     * Scrolls are shown for 3 seconds after lastScrollTime. updateWorld clears the flag, and a
     * pickup in updateScrolls sets it again.
     */
    public boolean isScrollsVisible = true;
    private long lastScrollTime = 0l;
        
    /**
     * Caches from the previous updateWorld pass, read by the next steerWizard. Index -1 means none
     * was found, and the distances are squared.
     */
    private int nearestScrollIndex = -1;
    private int nearestScrollDistance = -1;
    private int nearestScrollX = -1;
    private int nearestScrollY = -1;
    private int nearestPotionIndex = -1;
    private int nearestPotionDistance = -1;
    private int nearestPotionX = -1;
    private int nearestPotionY = -1;
    private int nearestElementalIndex = -1;
    private int nearestElementalDistance = -1;
    private int nearestElementalX = -1;
    private int nearestElementalY = -1;
    /**
     * Position before the latest move. A coordinate that did not change shows that the wizard was
     * stopped by collision.
     */
    private int lastWizardX = -1;
    private int lastWizardY = -1;
    /**
     * Set by moveTowards while it is replaying evadeKeyState to get around an obstacle.
     */
    private boolean evading = false;
    private int evadeKeyState = 0;
    
    // will hold the current key state
    public int myKeyState = 0;

    // rendering stuff
    private Canvas canvas;
    /**
     * 0 when zoomSize is below 2, otherwise 1. It is copied into MIDP1Painter.zoom, which selects
     * the image folder and the MAP_WIDTH entry.
     */
    private int zoom = 0;
    private GameCanvas gameCanvas;
    private Graphics graphics;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * 0 runs wanderWizard and renders. 1 steers, updates the world and renders. 2 steers and
     * updates without rendering.
     */
    private int mode;
    private long iterations = 0;
    /**
     * iterations * 10000 / realLength. For example, 500 iterations with realLength 20000 gives
     * 250.
     */
    public long fps = 0;
    /**
     * 1 repaints through the Canvas. 2 paints into the stored Graphics and flushes the GameCanvas.
     */
    private int renderMode;
    
    // audio stuff
    private boolean musicPlaying;
    private String midiPath = "/res/Media/midi.mid";
    /**
     * Candidate MIDI content types. findContentType picks one that the platform supports.
     */
    private String[] mimeTypes = new String[] { 
        "audio/midi", "audio/x-midi", "audio/mid" };
    private Player player;
    private VolumeControl volumeControl;

    /* (non-Javadoc)
     * @see javax.microedition.media.PlayerListener#playerUpdate(javax.microedition.media.Player, java.lang.String, java.lang.Object)
     */
    public void playerUpdate(final Player p, final String event, final Object eventData) {
        // Loops the music by rewinding to time 0 and starting again when playback reaches its end.
        // Any failure is counted rather than thrown.
        if (event == PlayerListener.END_OF_MEDIA) {
            try {
                p.setMediaTime(0);
                p.start();
            } catch (Throwable ex) {
                errorNumber += 1;
                errorString = ex.toString();
                System.out.println(errorString);
            }
        }
    }    
    
    /**
     * The calls go in the MMAPI order: create, realize, which makes controls such as VolumeControl
     * available, prefetch, then start. Volume 50 is the middle of the 0 to 100 scale. The listener
     * is added last, and any failure is counted.
     */
    private void startMusic() {
        try {
            player = Manager.createPlayer(
                    getClass().getResourceAsStream(midiPath), 
                    findContentType(mimeTypes));
            player.realize();
            volumeControl = (VolumeControl) ((Controllable) player)
                    .getControl("VolumeControl");
            if (volumeControl != null) {
                volumeControl.setLevel(50);
            }
            player.prefetch();
            player.start();
            player.addPlayerListener(this);
        } catch (Throwable ex) {
            errorNumber += 1;
            errorString = ex.toString();
            System.out.println(errorString);
        }
    }
    
    /**
     * Does anything only when initMode set musicPlaying, that is, when mode is not 0.
     */
    private void stopMusic() {
        if (musicPlaying) {
            try {
                player.stop();
                player.removePlayerListener(this);
                player.close();
                player = null;
            } catch (Throwable ex) {
                errorNumber += 1;
                errorString = ex.toString();
                System.out.println(errorString);
            }
        }
    }
    
    /**
     * Walks the platform's supported types in the platform's own order and returns the first one
     * that appears in types. The platform's order wins: if it lists "audio/x-midi" before
     * "audio/midi", the result is "audio/x-midi". It returns null when nothing matches or types is
     * empty.
     */
    private static String findContentType(final String[] types) {
        String[] knownTypes = Manager.getSupportedContentTypes(null);        
        String res = null;
        boolean found = false;

        if (knownTypes != null && knownTypes.length > 0) {
            for (int i = 0;i < knownTypes.length && !found;i++) {
                if (types == null || types.length <= 0) {
                    return null;
                }
                for (int j = 0;j < types.length && !found;j++) {
                    if (knownTypes[i].equals(types[j])) {
                        res = knownTypes[i];
                        found = true;
                    }
                }
            }
        }
        return res;
    }
    
    // APIs
    
    public MIDP1GamingTester() {
        // The stage grid is allocated here so that it exists before loadStage replaces its rows.
        // Array allocation failures are recorded in errorString instead of propagating.
        stage = new byte[STAGE_ROWS][STAGE_COLUMNS];
        random = new Random();
        fps = 0;
        try {
            elementalType = new int[ELEMENTAL_MAX_NUMBER];
            elementalXPosition = new int[ELEMENTAL_MAX_NUMBER];
            elementalYPosition = new int[ELEMENTAL_MAX_NUMBER];
            elementalZPosition = new int[ELEMENTAL_MAX_NUMBER];
            elementalVitality = new int[ELEMENTAL_MAX_NUMBER];
            
            healingPotionValue = new int[HEALING_POTION_NUMBER];
            healingPotionXPosition = new int[HEALING_POTION_NUMBER];
            healingPotionYPosition = new int[HEALING_POTION_NUMBER];
            healingPotionZPosition = new int[HEALING_POTION_NUMBER];
            
            scrollFound = new boolean[SCROLL_NUMBER];
            scrollXPosition = new int[SCROLL_NUMBER];
            scrollYPosition = new int[SCROLL_NUMBER];
            scrollZPosition = new int[SCROLL_NUMBER];
        } catch (Throwable ex) {
            errorNumber += 1;
            errorString += "\n" + errorNumber + "th error: Can't init MIDP1Game! " +
                "exception: " + ex.toString();
            ex.printStackTrace();
        }
    }
    
    /**
     * Selects canvas rendering and takes the screen size from the canvas. It must be called before
     * initMode, which builds the painter with this size.
     */
    public void initGraphics(TestCanvas canvas) {
        renderMode = 1;
        this.canvas = canvas;
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
    }
    
    /**
     * Selects GameCanvas rendering with a caller-supplied Graphics and size.
     */
    public void initGraphics(Graphics g, TestGameCanvas gameCanvas, int w, int h) {
        renderMode = 2;
        this.gameCanvas = gameCanvas;
        this.graphics = g;
        screenWidth = w;
        screenHeight = h;
    }
    
    /**
     * Each step records an error and returns if it fails, so later steps run only after earlier
     * ones succeed. resetGame must follow loadStage because spawning calls groundHeight, which
     * reads stage. zoom must be set before loadImages because it is part of every image path.
     */
    public void initMode(int mode, int zoomSize) {
        if (zoomSize < 2) {
            zoom = 0;
        } else {
            zoom = 1;
        }
        MIDP1Painter.zoom = zoom;
        
        try {
            painter = new MIDP1Painter(this, screenWidth, screenHeight);
        } catch (Throwable ex) {
            errorNumber += 1;
            errorString += "\n" + errorNumber + "th error: Can't initilise MIDP1Game painter! " + 
                "exception: " + ex.toString();
            ex.printStackTrace();
            return;
        }

        try {
            loadImages();
        } catch (Throwable ex) {
            errorNumber += 1;
            errorString += "\n" + errorNumber + "th error: Can't load MIDP1Game images! " + 
                "exception: " + ex.toString();
            ex.printStackTrace();
            return;
        }
        
        if (!loadStage()) {
            errorNumber += 1;
            errorString += "\n" + errorNumber + "th error: Can't load MIDP1Game stage!";
            return;
        }

        resetGame();
        
        this.mode = mode;
        // Only mode 0 uses wizardDead, so it is cleared for the wander cycle.
        if (mode == 1) {
            // nothing to do
        } else if (mode == 0) {
            clearWizardDead();
        }
        
        musicPlaying = mode != 0;
        if (musicPlaying) {
            startMusic();
        }
    }
    
    public long getRealRunLength() {
        return 0;
    }
    
    /**
     * Advances one frame. Rendering is synchronous in both paths: serviceRepaints waits for the
     * repaint, and flushGraphics pushes the off-screen buffer.
     */
    public void iterate(long realLength) {
        iterations += 1;
        
        if (realLength > 0) {
            fps = iterations * 10000 / realLength;
        }
        
        if (mode == 1 || mode == 2) {
            // moving the wizard character and updating world
            steerWizard();
            updateWorld();
        }
        
        if (mode == 0) {
            // autonom wizard
            wanderWizard();
        }
        
        if (mode == 1 || mode == 0) {
            if (renderMode == 1 && canvas != null) {
                canvas.repaint();
                canvas.serviceRepaints();
            } else if (renderMode == 2) {
                paint(graphics);
                if (gameCanvas != null) {
                    gameCanvas.flushGraphics();
                }
            }
        }
    }
    
    public long getIterations() {
        return iterations;
    }
    
    /**
     * Delegates to the painter, which initMode must have created.
     */
    public void paint(Graphics g) {
        painter.paint(g);
    }

    /**
     * Nulls the painter's static images and every array so they can be collected. stopMusic runs
     * after that and still uses the player field, which was not nulled. System.gc then requests a
     * collection.
     */
    public void cleanup() {
        MIDP1Painter.wizardImage = null;
        MIDP1Painter.infoBgImage = null;
        MIDP1Painter.infoBgRightImage = null;
        MIDP1Painter.vitalImage = null;
        MIDP1Painter.tile0Image = null;
        MIDP1Painter.tile00Image = null;
        MIDP1Painter.tile1Image = null;
        MIDP1Painter.tile2Image = null;
        MIDP1Painter.tile1dtuImage = null;
        MIDP1Painter.tile2dtuImage = null;
        MIDP1Painter.earthElementalImage = null;
        MIDP1Painter.ironElementalImage = null;
        MIDP1Painter.fireElementalImage = null;
        MIDP1Painter.airElementalImage = null;
        MIDP1Painter.waterElementalImage = null;
        MIDP1Painter.mapBgImage = null;
        MIDP1Painter.treeTop1Image = null;
        MIDP1Painter.treeRoot1Image = null;
        MIDP1Painter.treeTop2Image = null;
        MIDP1Painter.treeRoot2Image = null;
        MIDP1Painter.treeTop3Image = null;
        MIDP1Painter.treeTop4Image = null;
        MIDP1Painter.treeTop5Image = null;
        MIDP1Painter.treeTop6Image = null;
        MIDP1Painter.shootImage = null;
        MIDP1Painter.talonEarthImage = null;
        MIDP1Painter.talonIronImage = null;
        MIDP1Painter.talonFireImage = null;
        MIDP1Painter.talonAirImage = null;
        MIDP1Painter.talonWaterImage = null;
        MIDP1Painter.healingPotionImage = null;
        MIDP1Painter.wellImage = null;
        MIDP1Painter.wellTopImage = null;
        MIDP1Painter.scrollImage = null;
        MIDP1Painter.numberImage = null;
        
        stage = null;
        painter = null;
        random = null;
        warningString = null;
        errorString = null;
        
        elementalType = null;
        elementalXPosition = null;
        elementalYPosition = null;
        elementalZPosition = null;
        elementalVitality = null;
        wizardAmmo = null;
        healingPotionValue = null;
        healingPotionXPosition = null;
        healingPotionYPosition = null;
        healingPotionZPosition = null;
        scrollFound = null;
        scrollXPosition = null;
        scrollYPosition = null;
        scrollZPosition = null;
        
        canvas = null;
        gameCanvas = null;
        graphics = null;
        
        stopMusic();
        System.gc();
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
    
    public long getAdditionalStartupTime() {
        return 0;
    }

    public void setMidlet(final MIDlet midlet) {
    }
    
    public String getDetails() {
        return null;
    }
    
    /**
     * The wizard starts at x from 2060 to 2799 and y from 2180 to 2619, which is the same start
     * area used for near spawns. All 200 elemental slots are spawned afresh, and the ammo ring,
     * potions, scrolls, vitality and key state are reset.
     */
    private void resetGame() {
        wizardXPosition = CELL_SIZE * 34 + 20 + Math.abs(random.nextInt() % (CELL_SIZE * 12 + 20));
        wizardYPosition = CELL_SIZE * 36 + 20 + Math.abs(random.nextInt() % (CELL_SIZE * 7 + 20));
        elementalNumber = 0;
        for (int i = 0; i < ELEMENTAL_MAX_NUMBER; i++) {
            spawnElemental(i);
        }
        wizardAmmo[0] = ELEMENTAL_TYPE_EARTH;
        wizardAmmo[1] = ELEMENTAL_TYPE_WATER;
        wizardAmmo[2] = ELEMENTAL_TYPE_IRON;
        wizardAmmo[3] = ELEMENTAL_TYPE_FIRE;
        wizardAmmo[4] = ELEMENTAL_TYPE_AIR;
        initHealingPotions();
        initScrolls();
        wizardAmmoIndex = 0;
        foundScrollNumber = 0;
        wizardVitality = WIZARD_MAX_VITALITY;
        wizardZPosition = 0;
        rightPressed = true;
        lastLeftPressed = false;
        lastRightPressed = false;
        lastUpPressed = false;
        lastDownPressed = false;
        wizardShootInProgress = false;
        isScrollsVisible = true;
        // Setting the time 1 second in the past means the scroll display hides about 2 seconds
        // after a reset, since updateWorld hides it after 3 seconds.
        lastScrollTime = System.currentTimeMillis() - 1000;
        myKeyState = 0;
        
    }
    
    private void clearWizardDead() {
        wizardDead = false;
    }
    
    /**
     * Sets the wizard's goal in priority order: first it tries to attack, then it seeks a potion
     * when vitality is below 100, then the nearest unfound scroll, and otherwise it walks at
     * random. chaseNearestElemental's result is not checked, so after an attack the later branches
     * also run in the same frame.
     */
    private void steerWizard() {
        chaseNearestElemental();
        
        // Clears fire so that the moves below walk instead of shooting.
        myKeyState &= ~MY_FIRE_PRESSED;
        
        if (nearestPotionIndex > -1 && wizardVitality < WIZARD_MAX_VITALITY / 2) {
            moveTowards(nearestPotionX, nearestPotionY);
            return;
        }
        
        if (nearestScrollIndex > -1 && foundScrollNumber < SCROLL_NUMBER) {
            moveTowards(nearestScrollX, nearestScrollY);
            return;
        }
        
        // A new random direction is drawn once every 30 frames, on iterations 1, 31, 61 and so on.
        // r is 0 to 7 and maps to the four straight and four diagonal directions.
        if (iterations % 30 == 1) {
            int r = Math.abs(random.nextInt() % 8);
            if (r == 0) {
                myKeyState = MY_LEFT_PRESSED;
            } else if (r == 1) {
                myKeyState = MY_RIGHT_PRESSED;
            } else if (r == 2) {
                myKeyState = MY_UP_PRESSED;
            } else if (r == 3) {
                myKeyState = MY_DOWN_PRESSED;
            } else if (r == 4) {
                myKeyState = MY_UP_PRESSED | MY_LEFT_PRESSED;
            } else if (r == 5) {
                myKeyState = MY_DOWN_PRESSED | MY_LEFT_PRESSED;
            } else if (r == 6) {
                myKeyState = MY_UP_PRESSED | MY_RIGHT_PRESSED;
            } else if (r == 7) {
                myKeyState = MY_DOWN_PRESSED | MY_RIGHT_PRESSED;
            }
        }
        
        // If the last move left the relevant coordinate unchanged, the wizard turns. Straight
        // moves rotate left, up, right, down. A blocked diagonal reverses to its opposite. Only
        // one axis is tested for each diagonal.
        lastWizardX = wizardXPosition;
        lastWizardY = wizardYPosition;
        moveWizard();
        if (myKeyState == MY_LEFT_PRESSED && lastWizardX == wizardXPosition) {
            myKeyState = MY_UP_PRESSED;
        } else if (myKeyState == MY_UP_PRESSED && lastWizardY == wizardYPosition) {
            myKeyState = MY_RIGHT_PRESSED;
        } else if (myKeyState == MY_RIGHT_PRESSED && lastWizardX == wizardXPosition) {
            myKeyState = MY_DOWN_PRESSED;
        } else if (myKeyState == MY_DOWN_PRESSED && lastWizardY == wizardYPosition) {
            myKeyState = MY_LEFT_PRESSED;
        } else if (myKeyState == (MY_UP_PRESSED | MY_LEFT_PRESSED) && lastWizardX == wizardXPosition) {
            myKeyState = MY_DOWN_PRESSED | MY_RIGHT_PRESSED;
        } else if (myKeyState == (MY_DOWN_PRESSED | MY_LEFT_PRESSED) && lastWizardY == wizardYPosition) {
            myKeyState = MY_UP_PRESSED | MY_RIGHT_PRESSED;
        } else if (myKeyState == (MY_UP_PRESSED | MY_RIGHT_PRESSED) && lastWizardX == wizardXPosition) {
            myKeyState = MY_DOWN_PRESSED | MY_LEFT_PRESSED;
        } else if (myKeyState == (MY_DOWN_PRESSED | MY_RIGHT_PRESSED) && lastWizardY == wizardYPosition) {
            myKeyState = MY_UP_PRESSED | MY_LEFT_PRESSED;
        }
    }
    
    /**
     * Works from the nearest-elemental cache, and only while no shot is in flight and the squared
     * distance is at most 57600. Fire plus a direction makes moveWizard shoot that way instead of
     * walking. Example: wizard at (1000,1000) and elemental at (1010,1100) gives dx 10, which is
     * within 19, so it fires down. Elemental at (1100,1090) gives dx 100 and dy 90, which differ
     * by 10, so it fires right and down.
     */
    private boolean chaseNearestElemental() {
        if (nearestElementalIndex >= 0 && !wizardShootInProgress 
                && nearestElementalDistance <= ELEMENTAL_LOOKAROUND_TRASHOLD * ELEMENTAL_LOOKAROUND_TRASHOLD) {
            myKeyState = 0;
            if (Math.abs(wizardXPosition - nearestElementalX) <= DAMAGE_DISTANCE_TRASHOLD - ELEMENTAL_NEAR_TRASHOLD) {
                if (wizardYPosition > nearestElementalY) {
                    myKeyState = MY_FIRE_PRESSED | MY_UP_PRESSED;
                } else {
                    myKeyState = MY_FIRE_PRESSED | MY_DOWN_PRESSED;
                }
                moveWizard();
                return true;
            } else if (Math.abs(wizardYPosition - nearestElementalY) <= DAMAGE_DISTANCE_TRASHOLD - ELEMENTAL_NEAR_TRASHOLD) {
                if (wizardXPosition > nearestElementalX) {
                    myKeyState = MY_FIRE_PRESSED | MY_LEFT_PRESSED;
                } else {
                    myKeyState = MY_FIRE_PRESSED | MY_RIGHT_PRESSED;
                }
                moveWizard();
                return true;
            } else if (Math.abs(Math.abs(wizardYPosition - nearestElementalY) - 
                    Math.abs(wizardXPosition - nearestElementalX)) <= DAMAGE_DISTANCE_TRASHOLD - ELEMENTAL_NEAR_TRASHOLD) {
                myKeyState = MY_FIRE_PRESSED;
                if (wizardXPosition > nearestElementalX) {
                    myKeyState |= MY_LEFT_PRESSED;
                } else {
                    myKeyState |= MY_RIGHT_PRESSED;
                }
                if (wizardYPosition > nearestElementalY) {
                    myKeyState |= MY_UP_PRESSED;
                } else {
                    myKeyState |= MY_DOWN_PRESSED;
                }
                moveWizard();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Heads diagonally when both distances are at least 4; otherwise it moves straight along the
     * other axis. If a move is stopped, it switches to a diagonal detour and sets evading. While
     * evading, it replays evadeKeyState until one step changes both coordinates, takes one more
     * step, and then resumes normal steering.
     */
    private void moveTowards(final int x, final int y) {
        int difX = Math.abs(x - wizardXPosition);
        int difY = Math.abs(y - wizardYPosition);
        lastWizardX = wizardXPosition;
        lastWizardY = wizardYPosition;
        
        myKeyState = 0;
        if (!evading) {
            if (difX >= DIAGONAL_WIZARD_MOVE && difY >= DIAGONAL_WIZARD_MOVE) {
                if (x > wizardXPosition) {
                    myKeyState = MY_RIGHT_PRESSED;
                } else {
                    myKeyState = MY_LEFT_PRESSED;
                }
                if (y > wizardYPosition) {
                    myKeyState |= MY_DOWN_PRESSED;
                } else {
                    myKeyState |= MY_UP_PRESSED;
                }
            } else if (difX < DIAGONAL_WIZARD_MOVE) {
                if (y > wizardYPosition) {
                    myKeyState = MY_DOWN_PRESSED;
                } else {
                    myKeyState = MY_UP_PRESSED;
                }
            } else if (difY < DIAGONAL_WIZARD_MOVE) {
                if (x > wizardXPosition) {
                    myKeyState = MY_RIGHT_PRESSED;
                } else {
                    myKeyState = MY_LEFT_PRESSED;
                }
            }
            
            moveWizard();
            // Checks in a fixed order. A blocked leftward component turns the wizard left-up,
            // upward turns it right-up, rightward turns it right-down, and downward turns it
            // left-down.
            if ((myKeyState & MY_LEFT_PRESSED) > 0 && lastWizardX == wizardXPosition) {
                myKeyState = MY_LEFT_PRESSED | MY_UP_PRESSED;
                evading = true;
                evadeKeyState = myKeyState;
            } else if ((myKeyState & MY_UP_PRESSED) > 0 && lastWizardY == wizardYPosition) {
                myKeyState = MY_RIGHT_PRESSED | MY_UP_PRESSED;
                evading = true;
                evadeKeyState = myKeyState;
            } else if ((myKeyState & MY_RIGHT_PRESSED) > 0 && lastWizardX == wizardXPosition) {
                myKeyState = MY_RIGHT_PRESSED | MY_DOWN_PRESSED;
                evading = true;
                evadeKeyState = myKeyState;
            } else if ((myKeyState & MY_DOWN_PRESSED) > 0 && lastWizardY == wizardYPosition) {
                myKeyState = MY_LEFT_PRESSED | MY_DOWN_PRESSED;
                evading = true;
                evadeKeyState = myKeyState;
            }
        } else {
            lastWizardX = wizardXPosition;
            lastWizardY = wizardYPosition;
            myKeyState = evadeKeyState;
            moveWizard();
            if (lastWizardY != wizardYPosition && lastWizardX != wizardXPosition) {
                moveWizard();
                evading = false;
            }
        }
    }
    
    /**
     * Used in mode 0 only. It moves without collision checks, picks a random direction value 0 to
     * 7 every 40 frames, and cycles the animation frame through 0 to 3.
     */
    private void wanderWizard() {
        if (iterations % 40 == 1) {
            painter.direction = Math.abs(random.nextInt() % 8);
        }
        switch (painter.direction) {
        case MIDP1Painter.UP :
            wizardYPosition -= STRAIGHT_WIZARD_MOVE;
            break;
        case MIDP1Painter.DOWN :
            wizardYPosition += STRAIGHT_WIZARD_MOVE;
            break;
        case MIDP1Painter.LEFT :
            wizardXPosition -= STRAIGHT_WIZARD_MOVE;
            break;
        case MIDP1Painter.RIGHT :
            wizardXPosition += STRAIGHT_WIZARD_MOVE;
            break;
        case MIDP1Painter.LEFT_UP :
            wizardXPosition -= DIAGONAL_WIZARD_MOVE;
            wizardYPosition -= DIAGONAL_WIZARD_MOVE;
            break;
        case MIDP1Painter.RIGHT_UP :
            wizardXPosition += DIAGONAL_WIZARD_MOVE;
            wizardYPosition -= DIAGONAL_WIZARD_MOVE;
            break;
        case MIDP1Painter.LEFT_DOWN :
            wizardXPosition -= DIAGONAL_WIZARD_MOVE;
            wizardYPosition += DIAGONAL_WIZARD_MOVE;
            break;
        case MIDP1Painter.RIGHT_DOWN :
            wizardXPosition += DIAGONAL_WIZARD_MOVE;
            wizardYPosition += DIAGONAL_WIZARD_MOVE;
            break;
        }
        painter.wizardFrameIndex += 1;
        if (painter.wizardFrameIndex > 3) {
            painter.wizardFrameIndex = 0;
        }
        // Keeps the wizard inside x 2060 to 2800 and y 2180 to 2620. On reaching an edge, it turns
        // to walk straight back inward.
        if (wizardXPosition < CELL_SIZE * 34 + 20) {
            wizardXPosition = CELL_SIZE * 34 + 20;
            painter.direction = MIDP1Painter.RIGHT;
        } else if (wizardXPosition > CELL_SIZE * 46 + 40) {
            wizardXPosition = CELL_SIZE * 46 + 40;
            painter.direction = MIDP1Painter.LEFT;
        }
        if (wizardYPosition < CELL_SIZE * 36 + 20) {
            wizardYPosition = CELL_SIZE * 36 + 20;
            painter.direction = MIDP1Painter.DOWN;
        } else if (wizardYPosition > CELL_SIZE * 43 + 40) {
            wizardYPosition = CELL_SIZE * 43 + 40;
            painter.direction = MIDP1Painter.UP;
        }
        // Makes vitality rise and fall like a sawtooth: it drains 1 per frame from 200 down to 0,
        // then refills 1 per frame back to 200, so each half takes 200 frames.
        if (wizardDead) {
            wizardVitality += 1;
        } else {
            wizardVitality -= 1;
        }
        if (wizardVitality <= 0) {
            wizardDead = true;
        } else if (wizardVitality >= WIZARD_MAX_VITALITY) {
            wizardDead = false;
        }
    }
    
    /**
     * The order of updates matters. The shot is moved before hits are checked. The elemental,
     * potion and scroll caches are refreshed for the next steerWizard. Damage and hits use the
     * positions from this frame.
     */
    private void updateWorld() {
        if (isScrollsVisible && System.currentTimeMillis() - lastScrollTime > 1000 * 3) {
            isScrollsVisible = false;
        }
        if (painter.mapDirection != 0) {
            // The map slides by a tenth of MAP_WIDTH per frame, so a full slide takes 10 frames.
            // mapShift is clamped to the range from -MAP_WIDTH to 0, and the slide stops at either
            // end.
            painter.mapShift += painter.mapDirection * MIDP1Painter.MAP_WIDTH[MIDP1Painter.zoom] / 10;
            if (painter.mapShift >= 0) {
                painter.mapShift = 0;
                painter.mapDirection = 0;
            } else if (painter.mapShift <= -MIDP1Painter.MAP_WIDTH[MIDP1Painter.zoom]) {
                painter.mapShift = -MIDP1Painter.MAP_WIDTH[MIDP1Painter.zoom];
                painter.mapDirection = 0;
            }
        }
        
        updateWizardHeight();
        updateShoot();
        updateElementals();
        healWizardAtWell();
        updateHealingPotions();
        updateScrolls();
        damageWizardFromElementals();
        checkShootHits();
    }
    
    /**
     * Converts the key state into one step. It then pushes the wizard back out of blocked
     * neighbour cells, using isBlocked on the stage bytes, and out of the obstacle box in the
     * current cell.
     */
    private void moveWizard() {
        int r, c, obstacle, offsetX, offsetY;
        boolean nearLeftBorder, nearRightBorder;
        boolean nearUpperBorder, nearLowerBorder;
        boolean correctedLeft = false;
        boolean correctedRight = false;
        boolean correctedUp = false;
        boolean correctedDown = false;
        boolean wizardShoot = false;
        
        // The direction is remembered only when a key was held, so releasing all keys keeps the
        // previous direction for the next shot.
        if (leftPressed || rightPressed || upPressed || downPressed) {
            lastLeftPressed = leftPressed;
            lastRightPressed = rightPressed;
            lastDownPressed = downPressed;
            lastUpPressed = upPressed;
        }
        
        int keyStates = getMyKeyStates();
        if ((keyStates & MY_LEFT_PRESSED) != 0) {
            leftPressed = true;
        } else {
            leftPressed = false;
        }
        if ((keyStates & MY_RIGHT_PRESSED) != 0) {
            rightPressed = true;
        } else {
            rightPressed = false;
        }
        if ((keyStates & MY_UP_PRESSED) != 0) {
            upPressed = true;
        } else {
            upPressed = false;
        }
        if ((keyStates & MY_DOWN_PRESSED) != 0) {
            downPressed = true;
        } else {
            downPressed = false;
        }
        if ((keyStates & MY_FIRE_PRESSED) != 0) {
            wizardShoot = true;
        }
        // A slide starts only when the map is at rest at one of its ends, which prevents a
        // reversal halfway through.
        if ((keyStates & MY_GAME_D_PRESSED) != 0) {
            if (painter.mapShift == 0) {
                painter.mapDirection = -1;
            } else if (painter.mapShift == -MIDP1Painter.MAP_WIDTH[MIDP1Painter.zoom]) {
                painter.mapDirection = 1;
            }
        }
        // A firing frame spawns the shot and returns, so the wizard neither moves nor collides on
        // that frame.
        if (wizardShoot) {
            fireShoot();
            return;
        } else {
            if (upPressed && rightPressed) {
                wizardXPosition += DIAGONAL_WIZARD_MOVE;
                wizardYPosition -= DIAGONAL_WIZARD_MOVE;
            } else if (upPressed && leftPressed) {
                wizardXPosition -= DIAGONAL_WIZARD_MOVE;
                wizardYPosition -= DIAGONAL_WIZARD_MOVE;
            } else if (downPressed && rightPressed) {
                wizardXPosition += DIAGONAL_WIZARD_MOVE;
                wizardYPosition += DIAGONAL_WIZARD_MOVE;
            } else if (downPressed && leftPressed) {
                wizardXPosition -= DIAGONAL_WIZARD_MOVE;
                wizardYPosition += DIAGONAL_WIZARD_MOVE;
            } else if (upPressed) {
                wizardYPosition -= STRAIGHT_WIZARD_MOVE;
            } else if (downPressed) {
                wizardYPosition += STRAIGHT_WIZARD_MOVE;
            } else if (rightPressed) {
                wizardXPosition += STRAIGHT_WIZARD_MOVE;
            } else if (leftPressed) {
                wizardXPosition -= STRAIGHT_WIZARD_MOVE;
            } else if (wizardShoot) {
                fireShoot();
            } else {
                // Without any direction key there is no movement, and the painter is not notified.
                return;
            }
        }
        
        painter.notifyMove(leftPressed, rightPressed, upPressed, downPressed);
        
        // wizard is near to the cell border (less than WIZARD_NEAR_TRASHOLD)
        // then the wizard can collide 
        offsetX = wizardXPosition % CELL_SIZE;
        // Offsets are 0 to 59 within the cell, calculated after the step has been applied.
        offsetY = wizardYPosition % CELL_SIZE;
        // r is the row taken from y and c the column taken from x; offsetX and offsetY are the
        // offsets inside that cell.
        r = wizardYPosition / CELL_SIZE;
        c = wizardXPosition / CELL_SIZE;
        // An offset below 15 is near the left or top edge, and an offset above 45 is near the
        // right or bottom edge. For example, offset 10 is near the left edge, 50 is near the right
        // edge, and 15 to 45 is free.
        nearLeftBorder = offsetX < WIZARD_NEAR_TRASHOLD;
        nearRightBorder = offsetX > CELL_SIZE - WIZARD_NEAR_TRASHOLD;
        nearUpperBorder = offsetY < WIZARD_NEAR_TRASHOLD;
        nearLowerBorder = offsetY > CELL_SIZE - WIZARD_NEAR_TRASHOLD;
        // A neighbour outside the grid counts as blocked, which keeps the wizard on the map.
        if (nearLeftBorder) {
            if (c - 1 < 0 || isBlocked(stage[r][c], stage[r][c - 1], DIRECTION_RIGHT)) {
                correctedLeft = true;
            }
        } else if (nearRightBorder) {
            if (c + 1 >= STAGE_COLUMNS || isBlocked(stage[r][c], stage[r][c + 1], DIRECTION_LEFT)) {
                correctedRight = true;
            }
        }
        if (nearUpperBorder) {
            if (r - 1 < 0 || isBlocked(stage[r][c], stage[r - 1][c], DIRECTION_DOWN)) {
                correctedUp = true;
            }
        } else if (nearLowerBorder) {
            if (r + 1 >= STAGE_ROWS || isBlocked(stage[r][c], stage[r + 1][c], DIRECTION_UP)) {
                correctedDown = true;
            }
        }
        
        // check the diagonal neighbour cells
        if (nearLeftBorder && nearUpperBorder) {
            // A diagonal neighbour counts only when neither straight correction already applies. A
            // corner outside the grid pushes the wizard back on both axes.
            if (r - 1 >= 0 && c - 1 >= 0) {
                if (isBlocked(stage[r][c], stage[r - 1][c - 1], 
                    DIRECTION_RIGHT | DIRECTION_DOWN) && !correctedLeft && !correctedUp) {
                    // Push back along the axis that needs the smaller shift. Example: offsetX 12
                    // and offsetY 5 means pushing x to 15 moves 3, while pushing y would move
                    // 10.
                    if (offsetX > offsetY) {
                        correctedLeft = true;
                    } else {
                        correctedUp = true;
                    }
                }
            } else {
                correctedLeft = true;
                correctedUp = true;
            }
        } else if (nearLeftBorder && nearLowerBorder) {
            if (r + 1 < STAGE_ROWS && c - 1 >= 0) {
                if (isBlocked(stage[r][c], stage[r + 1][c - 1], 
                    DIRECTION_RIGHT | DIRECTION_UP) && !correctedLeft && !correctedDown) {
                    // The lower-left corner compares the distance to the left edge with the
                    // distance to the bottom edge. With offsetX 12 and offsetY 50, 12 > 10, so x
                    // is pushed by 3 instead of y by 5.
                    if (offsetX > CELL_SIZE - offsetY) {
                        correctedLeft = true;
                    } else {
                        correctedDown = true;
                    }
                }
            } else {
                correctedLeft = true;
                correctedDown = true;
            }
        } else if (nearRightBorder && nearUpperBorder) {
            if (r - 1 >= 0 && c + 1 < STAGE_COLUMNS) {
                if (isBlocked(stage[r][c], stage[r - 1][c + 1], 
                    DIRECTION_LEFT | DIRECTION_DOWN) && !correctedRight && !correctedUp) {
                    // For the upper-right corner, offsetX 50 and offsetY 12 gives 10 > 12 as
                    // false, so y is pushed up by 3 instead of x by 5.
                    if (CELL_SIZE - offsetX > offsetY) {
                        correctedRight = true;
                    } else {
                        correctedUp = true;
                    }
                }
            } else {
                correctedRight = true;
                correctedUp = true;
            }
        } else if (nearRightBorder && nearLowerBorder) {
            if (r + 1 < STAGE_ROWS && c + 1 < STAGE_COLUMNS) {
                if (isBlocked(stage[r][c], stage[r + 1][c + 1], 
                    DIRECTION_LEFT | DIRECTION_UP) && !correctedRight && !correctedDown) {
                    // Equivalent to offsetY > offsetX. With offsetX 50 and offsetY 55, the wizard
                    // is pushed right to 45.
                    if (CELL_SIZE - offsetX > CELL_SIZE - offsetY) {
                        correctedRight = true;
                    } else {
                        correctedDown = true;
                    }
                }
            } else {
                correctedRight = true;
                correctedDown = true;
            }
        }
        // Snaps the wizard to 15 or 45 inside the current cell, the nearest point that keeps the
        // collision box away from the blocked edge.
        if (correctedLeft) {
            wizardXPosition = c * CELL_SIZE + WIZARD_NEAR_TRASHOLD;
        }
        if (correctedRight) {
            wizardXPosition = c * CELL_SIZE + (CELL_SIZE - WIZARD_NEAR_TRASHOLD);
        }
        if (correctedUp) {
            wizardYPosition = r * CELL_SIZE + WIZARD_NEAR_TRASHOLD;
        }
        if (correctedDown) {
            wizardYPosition = r * CELL_SIZE + (CELL_SIZE - WIZARD_NEAR_TRASHOLD);
        }
        
        // wizard can collide with environment objects here
        obstacle = (stage[r][c] & 224) >> 5;
        if (obstacle != 0) {
            // The obstacle box is centred in the cell at 30. For obstacle value 1 its edges are at
            // 20 and 40.
            int center = CELL_SIZE / 2;
            int positionLeftTrashold = center - OBSTACLE_TRASHOLD[obstacle - 1];
            int positionRightTrashold = center + OBSTACLE_TRASHOLD[obstacle - 1];
            // indexed by the DIRECTION_* values
            int[] corrections = new int[DIRECTION_DOWN + 1];
            // The wizard is treated as a box reaching 15 each way. Example with obstacle 1: half
            // width 10 puts the edges at 20 and 40. offsetX 10 then overlaps the left edge by 25 -
            // 20 = 5, so corrections[DIRECTION_LEFT] is 5. A zero entry means no overlap on that
            // side.
            if (offsetX + WIZARD_NEAR_TRASHOLD >= positionLeftTrashold 
                && offsetX - WIZARD_NEAR_TRASHOLD <= positionLeftTrashold) {
                corrections[DIRECTION_LEFT] = offsetX + WIZARD_NEAR_TRASHOLD - positionLeftTrashold;
            } else if (offsetX - WIZARD_NEAR_TRASHOLD <= positionRightTrashold 
                && offsetX + WIZARD_NEAR_TRASHOLD >= positionRightTrashold) {
                // Example with obstacle 1 and offsetX 50: the wizard's left edge at 35 lies inside
                // the box's right edge at 40, so corrections[DIRECTION_RIGHT] is 5.
                corrections[DIRECTION_RIGHT] = positionRightTrashold - (offsetX - WIZARD_NEAR_TRASHOLD);
            }
            if (offsetY + WIZARD_NEAR_TRASHOLD >= positionLeftTrashold 
                && offsetY - WIZARD_NEAR_TRASHOLD <= positionLeftTrashold) {
                corrections[DIRECTION_UP] = offsetY + WIZARD_NEAR_TRASHOLD - positionLeftTrashold;
            } else if (offsetY - WIZARD_NEAR_TRASHOLD <= positionRightTrashold 
                && offsetY + WIZARD_NEAR_TRASHOLD >= positionRightTrashold) {
                corrections[DIRECTION_DOWN] = positionRightTrashold - (offsetY - WIZARD_NEAR_TRASHOLD);
            }
            // Only overlaps on both an x side and a y side move the wizard, along whichever
            // overlap is smaller. An overlap on one axis alone leaves the position unchanged.
            if (corrections[DIRECTION_RIGHT] != 0 && corrections[DIRECTION_UP] != 0) {
                if (corrections[DIRECTION_RIGHT] < corrections[DIRECTION_UP]) {
                    wizardXPosition += corrections[DIRECTION_RIGHT];
                } else {
                    wizardYPosition -= corrections[DIRECTION_UP];
                }
            } else if (corrections[DIRECTION_RIGHT] != 0 && corrections[DIRECTION_DOWN] != 0) {
                if (corrections[DIRECTION_RIGHT] < corrections[DIRECTION_DOWN]) {
                    wizardXPosition += corrections[DIRECTION_RIGHT];
                } else {
                    wizardYPosition += corrections[DIRECTION_DOWN];
                }
            } else if (corrections[DIRECTION_LEFT] != 0 && corrections[DIRECTION_UP] != 0) {
                if (corrections[DIRECTION_LEFT] < corrections[DIRECTION_UP]) {
                    wizardXPosition -= corrections[DIRECTION_LEFT];
                } else {
                    wizardYPosition -= corrections[DIRECTION_UP];
                }
            } else if (corrections[DIRECTION_LEFT] != 0 && corrections[DIRECTION_DOWN] != 0) {
                if (corrections[DIRECTION_LEFT] < corrections[DIRECTION_DOWN]) {
                    wizardXPosition -= corrections[DIRECTION_LEFT];
                } else {
                    wizardYPosition += corrections[DIRECTION_DOWN];
                }
            }
        }
        
        // wizard pressed fire
        if (wizardShoot) {
            fireShoot();
        }
    }
    
    /**
     * Climbing snaps the height up to the ground at once. Above the ground, the wizard descends 6
     * per frame and loses 1 vitality on each frame it is still above the ground afterwards. From
     * 120 to a ground of 60 it takes 10 frames and loses 9 vitality.
     */
    private void updateWizardHeight() {
        int groundZ = groundHeight(wizardXPosition, wizardYPosition);
        if (wizardZPosition < groundZ) {
            wizardZPosition = groundZ;
        } else if (wizardZPosition > groundZ) {
            wizardZPosition -= STRAIGHT_WIZARD_MOVE;
            if (wizardZPosition < groundZ) {
                wizardZPosition = groundZ;
            } else if (wizardZPosition > groundZ) {
                // falling
                wizardVitality -= DAMAGE_FALLING;
            }
        }
    }
    
    /**
     * Decides whether the wizard may cross from cell byte from into the neighbour cell to. Bits
     * 0-1 hold the level and bits 2-4 the terrain type. Types 1 to 4 are ramps and types 0 and 5
     * are flat, matching groundHeight. enteredSides names the side of the target cell being
     * entered, so moving left into column c - 1 passes DIRECTION_RIGHT.
     */
    private boolean isBlocked(byte from, byte to, int enteredSides) {
        byte fromLevel = (byte) (from & 3);
        byte toLevel = (byte) (to & 3);
        byte toType = (byte) ((to & 28) >> 2);
        byte fromType = (byte) ((from & 28) >> 2);
        
        // Stepping down any number of levels is allowed, and climbing two or more levels is
        // blocked.
        if (fromLevel > toLevel) {
            return false;
        } else if (toLevel - fromLevel > 1) {
            return true;
        } else if (fromLevel == toLevel) {
            // On the same level, leaving a ramp (types 1 to 4) for flat ground (type 0 or 5) is
            // blocked when that ground lies more than 20 above the wizard. For example, at level 2
            // the ground is at 120, so a wizard on the ramp at z 90 is blocked.
            if (fromType > 0 && fromType < 5 
                && (toType == 0 || toType == 5) 
                && (toLevel * CELL_SIZE - wizardZPosition) > 20) {
                return true;
            }
            return false;
        }
        
        // One level up, only a ramp entered from its low side is allowed. groundHeight makes type
        // 1 lowest at its right edge, type 2 at its left, type 3 at its bottom and type 4 at its
        // top. Diagonal checks pass two side bits, and either matching bit lets the wizard
        // through.
        if (toType == 1) {
            if ((enteredSides & DIRECTION_RIGHT) != 0) {
                return false;
            }
            return true;
        }
        
        if (toType == 2) {
            if ((enteredSides & DIRECTION_LEFT) != 0) {
                return false;
            }
            return true;
        }

        if (toType == 3) {
            if ((enteredSides & DIRECTION_DOWN) != 0) {
                return false;
            }
            return true;
        }
        
        if (toType == 4) {
            if ((enteredSides & DIRECTION_UP) != 0) {
                return false;
            }
            return true;
        }
        // Flat ground one level higher is blocked.
        return true;
    }
    
    /**
     * Does nothing while a shot is already flying. The shot starts 15 ahead of the wizard on each
     * direction axis and 30 above its feet. It takes the current ammo type, refills that slot with
     * a random type from 1 to 5, and advances the ring.
     */
    private void fireShoot() {
        if (!wizardShootInProgress) {
            if (!leftPressed && !rightPressed && !upPressed && !downPressed) {
                wizardShootLeftDirection = lastLeftPressed;
                wizardShootRightDirection = lastRightPressed;
                wizardShootUpDirection = lastUpPressed;
                wizardShootDownDirection = lastDownPressed;
            } else {
                wizardShootLeftDirection = leftPressed;
                wizardShootRightDirection = rightPressed;
                wizardShootUpDirection = upPressed;
                wizardShootDownDirection = downPressed;
            }
            wizardShootXPosition = wizardXPosition;
            wizardShootYPosition = wizardYPosition;
            wizardShootZPosition = wizardZPosition + 30;
            if (wizardShootLeftDirection) {
                wizardShootXPosition -= WIZARD_NEAR_TRASHOLD;
            }
            if (wizardShootRightDirection) {
                wizardShootXPosition += WIZARD_NEAR_TRASHOLD;
            }
            if (wizardShootUpDirection) {
                wizardShootYPosition -= WIZARD_NEAR_TRASHOLD;
            }
            if (wizardShootDownDirection) {
                wizardShootYPosition += WIZARD_NEAR_TRASHOLD;
            }
            wizardShootAge = 0;
            wizardShootInProgress = true;
            wizardShootType = wizardAmmo[wizardAmmoIndex];
            wizardAmmo[wizardAmmoIndex] = 
                    Math.abs(random.nextInt() % MIDP1GamingTester.ELEMENTAL_TYPE_WATER) + 1;
            wizardAmmoIndex += 1;
            if (wizardAmmoIndex >= wizardAmmo.length) {
                wizardAmmoIndex = 0;
            }
        }
    }
    
    /**
     * The age is incremented before the check, so the shot moves on ages 1 to 9 and ends at age
     * 10. The direction is fixed when the shot is fired.
     */
    private void updateShoot() {
        if (!wizardShootInProgress) {
            return;
        }
        wizardShootAge += 1;
        if (wizardShootAge >= WIZARD_SHOOT_MAX_AGE) {
            wizardShootInProgress = false;
            return;
        }
        if (wizardShootUpDirection && wizardShootRightDirection) {
            wizardShootXPosition += DIAGONAL_WIZARD_SHOOT_MOVE;
            wizardShootYPosition -= DIAGONAL_WIZARD_SHOOT_MOVE;
        } else if (wizardShootUpDirection && wizardShootLeftDirection) {
            wizardShootXPosition -= DIAGONAL_WIZARD_SHOOT_MOVE;
            wizardShootYPosition -= DIAGONAL_WIZARD_SHOOT_MOVE;
        } else if (wizardShootDownDirection && wizardShootRightDirection) {
            wizardShootXPosition += DIAGONAL_WIZARD_SHOOT_MOVE;
            wizardShootYPosition += DIAGONAL_WIZARD_SHOOT_MOVE;
        } else if (wizardShootDownDirection && wizardShootLeftDirection) {
            wizardShootXPosition -= DIAGONAL_WIZARD_SHOOT_MOVE;
            wizardShootYPosition += DIAGONAL_WIZARD_SHOOT_MOVE;
        } else if (wizardShootUpDirection) {
            wizardShootYPosition -= STRAIGHT_WIZARD_SHOOT_MOVE;
        } else if (wizardShootDownDirection) {
            wizardShootYPosition += STRAIGHT_WIZARD_SHOOT_MOVE;
        } else if (wizardShootRightDirection) {
            wizardShootXPosition += STRAIGHT_WIZARD_SHOOT_MOVE;
        } else if (wizardShootLeftDirection) {
            wizardShootXPosition -= STRAIGHT_WIZARD_SHOOT_MOVE;
        }
    }
    
    /**
     * A hit needs both axis distances to be at most 19 and the shot to be 0 to 60 above the
     * elemental's height. The loop condition stops at the first hit that consumes the shot.
     */
    private void checkShootHits() {
        if (!wizardShootInProgress) {
            return;
        }
        boolean isElementalHit = false;
        // A shot that hits is used up, so it hits at most one elemental.
        for (int i = 0; i < ELEMENTAL_MAX_NUMBER && wizardShootInProgress; i++) {
            if (elementalType[i] == ELEMENTAL_TYPE_NONE) {
                continue;
            }
            isElementalHit = Math.abs(elementalXPosition[i] - wizardShootXPosition) 
                <= DAMAGE_DISTANCE_TRASHOLD - ELEMENTAL_NEAR_TRASHOLD 
                && wizardShootZPosition - elementalZPosition[i] <= CELL_SIZE
                && wizardShootZPosition - elementalZPosition[i] >= 0
                && Math.abs(elementalYPosition[i] - wizardShootYPosition) 
                <= DAMAGE_DISTANCE_TRASHOLD - ELEMENTAL_NEAR_TRASHOLD;
            if (isElementalHit) {
                // A same-type hit heals the elemental by 1. Each type hurts two others: earth
                // hurts fire and air, iron hurts air and water, fire hurts water and earth, air
                // hurts earth and iron, water hurts iron and fire. Any other pairing leaves the
                // shot flying onward.
                if (wizardShootType == ELEMENTAL_TYPE_EARTH && elementalType[i] == ELEMENTAL_TYPE_EARTH) {
                    elementalVitality[i] += 1;
                    wizardShootInProgress = false;
                } else if (wizardShootType == ELEMENTAL_TYPE_EARTH 
                    && (elementalType[i] == ELEMENTAL_TYPE_FIRE || elementalType[i] == ELEMENTAL_TYPE_AIR)) {
                    elementalVitality[i] -= 1;
                    wizardShootInProgress = false;
                    // A hurt elemental that drops below 1 is replaced in the same slot. From the
                    // starting vitality of 2, this takes two hits.
                    if (elementalVitality[i] < 1) {
                        respawnElemental(i);
                    }
                } else if (wizardShootType == ELEMENTAL_TYPE_IRON && elementalType[i] == ELEMENTAL_TYPE_IRON) {
                    elementalVitality[i] += 1;
                    wizardShootInProgress = false;
                } else if (wizardShootType == ELEMENTAL_TYPE_IRON 
                    && (elementalType[i] == ELEMENTAL_TYPE_AIR || elementalType[i] == ELEMENTAL_TYPE_WATER)) {
                    elementalVitality[i] -= 1;
                    wizardShootInProgress = false;
                    if (elementalVitality[i] < 1) {
                        respawnElemental(i);
                    }
                } else if (wizardShootType == ELEMENTAL_TYPE_FIRE && elementalType[i] == ELEMENTAL_TYPE_FIRE) {
                    elementalVitality[i] += 1;
                    wizardShootInProgress = false;
                } else if (wizardShootType == ELEMENTAL_TYPE_FIRE 
                    && (elementalType[i] == ELEMENTAL_TYPE_WATER || elementalType[i] == ELEMENTAL_TYPE_EARTH)) {
                    elementalVitality[i] -= 1;
                    wizardShootInProgress = false;
                    if (elementalVitality[i] < 1) {
                        respawnElemental(i);
                    }
                } else if (wizardShootType == ELEMENTAL_TYPE_AIR && elementalType[i] == ELEMENTAL_TYPE_AIR) {
                    elementalVitality[i] += 1;
                    wizardShootInProgress = false;
                } else if (wizardShootType == ELEMENTAL_TYPE_AIR 
                    && (elementalType[i] == ELEMENTAL_TYPE_EARTH || elementalType[i] == ELEMENTAL_TYPE_IRON)) {
                    elementalVitality[i] -= 1;
                    wizardShootInProgress = false;
                    if (elementalVitality[i] < 1) {
                        respawnElemental(i);
                    }
                } else if (wizardShootType == ELEMENTAL_TYPE_WATER && elementalType[i] == ELEMENTAL_TYPE_WATER) {
                    elementalVitality[i] += 1;
                    wizardShootInProgress = false;
                } else if (wizardShootType == ELEMENTAL_TYPE_WATER 
                        && (elementalType[i] == ELEMENTAL_TYPE_IRON || elementalType[i] == ELEMENTAL_TYPE_FIRE)) {
                    elementalVitality[i] -= 1;
                    wizardShootInProgress = false;
                    if (elementalVitality[i] < 1) {
                        respawnElemental(i);
                    }
                }
                // Caps healing at 6. A freshly respawned elemental has vitality 2, so the cap does
                // not affect it.
                if (elementalVitality[i] > ELEMENTAL_MAX_VITALITY) {
                    elementalVitality[i] = ELEMENTAL_MAX_VITALITY;
                }
            }
        }
    }
    
    /**
     * Every elemental in contact costs 1 vitality per frame, so several elementals stack their
     * damage. For dx 20 and dy 25 the squared distance is 1025, which is within 1156, so it
     * damages. For dx 30 and dy 30 it is 1800, which does not.
     */
    private void damageWizardFromElementals() {
        for (int i = 0; i < ELEMENTAL_MAX_NUMBER; i++) {
            if (elementalType[i] == ELEMENTAL_TYPE_NONE) {
                continue;
            }
            boolean isElementalDamaging = Math.abs(elementalXPosition[i] - wizardXPosition) 
                < DAMAGE_DISTANCE_TRASHOLD
                && Math.abs(elementalYPosition[i] - wizardYPosition) 
                < DAMAGE_DISTANCE_TRASHOLD
                && Math.abs(elementalXPosition[i] - wizardXPosition) 
                * Math.abs(elementalXPosition[i] - wizardXPosition) 
                + Math.abs(elementalYPosition[i] - wizardYPosition) 
                * Math.abs(elementalYPosition[i] - wizardYPosition) 
                <= DAMAGE_DISTANCE_TRASHOLD_POWER
                && Math.abs(wizardZPosition - elementalZPosition[i]) <= CELL_SIZE;
            if (isElementalDamaging) {
                wizardVitality--;
            }
        }
    }
    
    /**
     * Near slots use the start area. Far slots retry random map points until they are at least 960
     * from the well. Height comes from the ground, and vitality is reset.
     */
    private void spawnElemental(int i) {
        int x, y, type;
        if (i < ON_STAGE_ELEMENTAL_NUMBER) {
            x = CELL_SIZE * 34 + 20 + Math.abs(random.nextInt() % (CELL_SIZE * 12 + 20));
            y = CELL_SIZE * 36 + 20 + Math.abs(random.nextInt() % (CELL_SIZE * 7 + 20));
            type = Math.abs(random.nextInt() % MIDP1GamingTester.ELEMENTAL_TYPE_WATER) + 1;
        } else {
            type = Math.abs(random.nextInt() % MIDP1GamingTester.ELEMENTAL_TYPE_WATER) + 1;
            do {
                y = Math.abs(random.nextInt() % (CELL_SIZE * STAGE_ROWS));
                x = Math.abs(random.nextInt() % (CELL_SIZE * STAGE_COLUMNS));
            } while (Math.abs(
                (HEALING_WELL_X_POSITION - x) * 
                (HEALING_WELL_X_POSITION - x)) 
                + Math.abs(
                (HEALING_WELL_Y_POSITION - y) * 
                (HEALING_WELL_Y_POSITION - y)) 
                < ELEMENTAL_BORE_DISTANCE_TRASHOLD_POWER);
        }
        int z = groundHeight(x, y);
        elementalType[i] = type;
        elementalXPosition[i] = x;
        elementalYPosition[i] = y;
        elementalZPosition[i] = z;
        elementalVitality[i] = ELEMENTAL_VITALITY;
        elementalNumber += 1;
    }
    
    /**
     * Reuses slot i with a new type and position. The count is taken back down because
     * spawnElemental increments it.
     */
    private void respawnElemental(int i) {
        spawnElemental(i);
        elementalNumber -= 1;
    }
    
    /**
     * Flat cells sit at level * 60. Ramps rise 60 across the cell: type 1 falls toward higher x,
     * type 2 rises toward higher x, types 3 and 4 do the same along y. For example, level 2, type
     * 1 at offsetX 20 gives 60 + 60 - 20 = 100. Coordinates must lie in 0 to 4799, because r and c
     * index stage directly.
     */
    private static int groundHeight(final int x, final int y) {
        // offsetX is the offset inside the cell along x and offsetY along y, both in 0..59.
        int offsetX = x % CELL_SIZE;
        int offsetY = y % CELL_SIZE;
        int r = y / CELL_SIZE;
        int c = x / CELL_SIZE;
        byte level = (byte) (stage[r][c] & 3);
        byte type = (byte) ((stage[r][c] & 28) >> 2);
        int z = 0;
        if (type == 0 || type == 5) {
            z = level * CELL_SIZE;
        } else if (type == 1) {
            z = (level - 1) * CELL_SIZE + CELL_SIZE - offsetX;
        } else if (type == 2) {
            z = (level - 1) * CELL_SIZE + ((offsetX));
        } else if (type == 3) {
            z = (level - 1) * CELL_SIZE + CELL_SIZE - offsetY;
        } else if (type == 4) {
            z = (level - 1) * CELL_SIZE + ((offsetY));
        }
        return z;
    }
    
    /**
     * Rebuilds the nearest-elemental cache from the squared distances of all occupied slots.
     * Elementals within 240 on both axes step toward the wizard until the squared distance falls
     * below 1156. These steps skip isBlocked, and the height is recomputed only for these nearby
     * elementals.
     */
    private void updateElementals() {
        nearestElementalIndex = -1;
        for (int i = 0; i < ELEMENTAL_MAX_NUMBER; i++) {
            if (elementalType[i] == ELEMENTAL_TYPE_NONE) {
                continue;
            }
            int difX = Math.abs(elementalXPosition[i] - wizardXPosition);
            int difY = Math.abs(elementalYPosition[i] - wizardYPosition);
            if (nearestElementalIndex < 0 || nearestElementalDistance > (difX * difX + difY * difY)) {
                nearestElementalDistance = difX * difX + difY * difY;
                nearestElementalIndex = i;
                nearestElementalX = elementalXPosition[i];
                nearestElementalY = elementalYPosition[i];
            }
            
            boolean isElementalCloseToWizard =
                difX < ELEMENTAL_LOOKAROUND_TRASHOLD
                && difY < ELEMENTAL_LOOKAROUND_TRASHOLD;
            if (isElementalCloseToWizard) {
                if (difX * difX + difY * difY >= WIZARD_ELEMENTAL_MIN_DISTANCE_POWER) {
                    // Steps diagonally when both distances are at least 3. Otherwise it takes a
                    // straight step of 4 on the axis that is still far. An elemental within 3 on
                    // both axes follows the first else branch and moves along y.
                    if (difX >= DIAGONAL_ELEMENTAL_MOVE && difY >= DIAGONAL_ELEMENTAL_MOVE) {
                        if (elementalXPosition[i] - wizardXPosition > 0) {
                            elementalXPosition[i] -= DIAGONAL_ELEMENTAL_MOVE;
                        } else {
                            elementalXPosition[i] += DIAGONAL_ELEMENTAL_MOVE;
                        }
                        if (elementalYPosition[i] - wizardYPosition > 0) {
                            elementalYPosition[i] -= DIAGONAL_ELEMENTAL_MOVE;
                        } else {
                            elementalYPosition[i] += DIAGONAL_ELEMENTAL_MOVE;
                        }
                    } else if (difX < DIAGONAL_ELEMENTAL_MOVE) {
                        if (elementalYPosition[i] - wizardYPosition > 0) {
                            elementalYPosition[i] -= STRAIGHT_ELEMENTAL_MOVE;
                        } else {
                            elementalYPosition[i] += STRAIGHT_ELEMENTAL_MOVE;
                        }
                    } else if (difY < DIAGONAL_ELEMENTAL_MOVE) {
                        if (elementalXPosition[i] - wizardXPosition > 0) {
                            elementalXPosition[i] -= STRAIGHT_ELEMENTAL_MOVE;
                        } else {
                            elementalXPosition[i] += STRAIGHT_ELEMENTAL_MOVE;
                        }
                    }
                }
                elementalZPosition[i] = groundHeight(elementalXPosition[i], elementalYPosition[i]);
            }
        }
    }
    
    /**
     * Places every scroll unfound, with its height taken from the ground. Slots beyond
     * ON_STAGE_SCROLL_NUMBER would use the same well-avoiding rule as far elementals.
     */
    private void initScrolls() {
        for (int i = 0; i < SCROLL_NUMBER; i++) {
            int x, y;
            if (i < ON_STAGE_SCROLL_NUMBER) {
                x = CELL_SIZE * 34 + 20 + Math.abs(random.nextInt() % (CELL_SIZE * 12 + 20));
                y = CELL_SIZE * 36 + 20 + Math.abs(random.nextInt() % (CELL_SIZE * 7 + 20));
            } else {
                do {
                    y = Math.abs(random.nextInt() % (CELL_SIZE * STAGE_ROWS));
                    x = Math.abs(random.nextInt() % (CELL_SIZE * STAGE_COLUMNS));
                } while (Math.abs(
                    (HEALING_WELL_X_POSITION - x) * 
                    (HEALING_WELL_X_POSITION - x)) 
                    + Math.abs(
                    (HEALING_WELL_Y_POSITION - y) * 
                    (HEALING_WELL_Y_POSITION - y)) 
                    < ELEMENTAL_BORE_DISTANCE_TRASHOLD_POWER);
            }

            int z = groundHeight(x, y);
            scrollFound[i] = false;
            scrollXPosition[i] = x;
            scrollYPosition[i] = y;
            scrollZPosition[i] = z;
        }
    }
    
    /**
     * Fills each potion with HEALING_POTION_HEAL at a start-area point, with its height taken from
     * the ground.
     */
    private void initHealingPotions() {
        for (int i = 0; i < HEALING_POTION_NUMBER; i++) {
            int x, y;
            if (i < ON_STAGE_HEALING_POTION_NUMBER) {
                x = CELL_SIZE * 34 + 20 + Math.abs(random.nextInt() % (CELL_SIZE * 12 + 20));
                y = CELL_SIZE * 36 + 20 + Math.abs(random.nextInt() % (CELL_SIZE * 7 + 20));
            } else {
                do {
                    y = Math.abs(random.nextInt() % (CELL_SIZE * STAGE_ROWS));
                    x = Math.abs(random.nextInt() % (CELL_SIZE * STAGE_COLUMNS));
                } while (Math.abs(
                    (HEALING_WELL_X_POSITION - x) * 
                    (HEALING_WELL_X_POSITION - x)) 
                    + Math.abs(
                    (HEALING_WELL_Y_POSITION - y) * 
                    (HEALING_WELL_Y_POSITION - y)) 
                    < ELEMENTAL_BORE_DISTANCE_TRASHOLD_POWER);
            }

            int z = groundHeight(x, y);
            healingPotionValue[i] = HEALING_POTION_HEAL;
            healingPotionXPosition[i] = x;
            healingPotionYPosition[i] = y;
            healingPotionZPosition[i] = z;
        }
    }
    
    /**
     * The well's reach is 30 on each axis from its centre. It stops adding at 140, but vitality
     * gained from potions above 140 is kept.
     */
    private void healWizardAtWell() {
        boolean isInWell = Math.abs(HEALING_WELL_X_POSITION - wizardXPosition) 
            <= WIZARD_NEAR_TRASHOLD * 2
            && Math.abs(HEALING_WELL_Y_POSITION - wizardYPosition) 
            <= WIZARD_NEAR_TRASHOLD * 2;
        if (isInWell && wizardVitality < HEALING_WELL_HEAL_LIMIT) {
            wizardVitality += HEALING_WELL_HEAL;
        }
    }
    
    private void updateHealingPotions() {
        // deltaHealth is the missing vitality, and a negative vitality counts as all 200 missing.
        // At full vitality the scan is skipped, so nearestPotionIndex stays -1 and steerWizard
        // does not seek potions.
        int deltaHealth = WIZARD_MAX_VITALITY - wizardVitality;
        if (wizardVitality < 0) {
            deltaHealth = WIZARD_MAX_VITALITY;
        }
        
        nearestPotionIndex = -1;
        if (deltaHealth > 0) {
            for (int i = 0; i < HEALING_POTION_NUMBER; i++) {
                if (healingPotionValue[i] <= 0) {
                    continue;
                }
                int difX = Math.abs(healingPotionXPosition[i] - wizardXPosition);
                int difY = Math.abs(healingPotionYPosition[i] - wizardYPosition);
                // Pickup needs to be within 20 on x and y and less than 60 apart in height.
                boolean isPotionUsed = difX <= 20 
                    && Math.abs(healingPotionZPosition[i] - wizardZPosition) < CELL_SIZE 
                    && difY <= 20;
                if (isPotionUsed) {
                    // A potion fills the wizard only up to full and keeps the rest. At vitality
                    // 170, a 50-point potion leaves 20 and sets vitality to 200. At vitality 100
                    // the wizard gains all 50, reaching 150, and the potion is emptied.
                    if (deltaHealth <= healingPotionValue[i]) {
                        healingPotionValue[i] -= deltaHealth;
                        wizardVitality = WIZARD_MAX_VITALITY;
                    } else {
                        wizardVitality += healingPotionValue[i];
                        healingPotionValue[i] = 0;
                    }
                }
                // The nearest potion is chosen among those that still held heal at the start of
                // this pass, including one emptied just above.
                if (nearestPotionIndex < 0 || nearestPotionDistance > (difX * difX + difY * difY)) {
                    nearestPotionDistance = difX * difX + difY * difY;
                    nearestPotionIndex = i;
                    nearestPotionX = healingPotionXPosition[i];
                    nearestPotionY = healingPotionYPosition[i];
                }
            }
        }
    }
    
    /**
     * Resets the scroll cache. Picked-up scrolls are excluded from it, and a pickup restarts the
     * 3-second display.
     */
    private void updateScrolls() {
        nearestScrollIndex = -1;
        if (foundScrollNumber >= SCROLL_NUMBER) {
            return;
        }
        for (int i = 0; i < SCROLL_NUMBER; i++) {
            if (scrollFound[i]) {
                continue;
            }
            int difX = Math.abs(scrollXPosition[i] - wizardXPosition);
            int difY = Math.abs(scrollYPosition[i] - wizardYPosition);
            boolean isScrollFound = difX <= 20 
                && Math.abs(scrollZPosition[i] - wizardZPosition) < CELL_SIZE 
                && difY <= 20;
            if (isScrollFound) {
                scrollFound[i] = true;
                foundScrollNumber += 1;
                lastScrollTime = System.currentTimeMillis();
                isScrollsVisible = true;
            } else if (nearestScrollIndex < 0 || nearestScrollDistance > (difX * difX + difY * difY)) {
                nearestScrollDistance = difX * difX + difY * difY;
                nearestScrollIndex = i;
                nearestScrollX = scrollXPosition[i];
                nearestScrollY = scrollYPosition[i];
            }
        }
    }
    
    /**
     * Paths are /images/MIDP1/<zoom>/<name>.png, so MIDP1Painter.zoom must be set first.
     * Image.createImage throws IOException for a missing resource, which aborts the remaining
     * loads, and initMode reports it.
     */
    private static void loadImages() throws IOException {
        MIDP1Painter.wizardImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/w.png");
        MIDP1Painter.infoBgImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/ib.png");
        MIDP1Painter.infoBgRightImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/ibr.png");
        MIDP1Painter.vitalImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/v.png");
        System.gc();
        MIDP1Painter.tile0Image = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/0.png");
        MIDP1Painter.tile00Image = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/00.png");
        MIDP1Painter.tile1Image = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/1.png");
        MIDP1Painter.tile2Image = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/2.png");
        MIDP1Painter.tile1dtuImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/1dtu.png");
        MIDP1Painter.tile2dtuImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/2dtu.png");
        System.gc();
        MIDP1Painter.earthElementalImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/ee.png");
        MIDP1Painter.ironElementalImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/ei.png");
        MIDP1Painter.fireElementalImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/ef.png");
        MIDP1Painter.airElementalImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/ea.png");
        MIDP1Painter.waterElementalImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/ew.png");
        MIDP1Painter.mapBgImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/m.png");
        MIDP1Painter.treeTop1Image = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/tt1.png");
        MIDP1Painter.treeRoot1Image = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/tr1.png");
        MIDP1Painter.treeTop2Image = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/tt2.png");
        MIDP1Painter.treeRoot2Image = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/tr2.png");
        MIDP1Painter.treeTop3Image = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/tt3.png");
        MIDP1Painter.treeTop4Image = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/tt4.png");
        MIDP1Painter.treeTop5Image = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/tt5.png");
        MIDP1Painter.treeTop6Image = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/tt6.png");
        System.gc();
        MIDP1Painter.shootImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/s.png");
        MIDP1Painter.talonEarthImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/te.png");
        MIDP1Painter.talonIronImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/ti.png");
        MIDP1Painter.talonFireImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/tf.png");
        MIDP1Painter.talonAirImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/ta.png");
        MIDP1Painter.talonWaterImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/tw.png");
        MIDP1Painter.healingPotionImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/h.png");
        MIDP1Painter.wellImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/wr.png");
        MIDP1Painter.wellTopImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/wt.png");
        MIDP1Painter.scrollImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/sc.png");
        MIDP1Painter.numberImage = Image.createImage("/images/MIDP1/" + MIDP1Painter.zoom + "/n.png");
        System.gc();
    }
    
    /**
     * Expects exactly 6400 bytes in row-major order, where byte r * 80 + c becomes stage[r][c].
     * read may return fewer bytes than requested, so the loop keeps reading until the buffer is
     * full. End of stream before then returns false.
     */
    private boolean loadStage() {
        InputStream is = getClass().getResourceAsStream("/res/MIDP1/s.bin");
        if (is == null) {
            return false;
        }
        int value;
        byte[] buffer = new byte[STAGE_ROWS * STAGE_COLUMNS];
        int index = 0;
    
        // reading the whole stage
        while (index < buffer.length) {
            try {
                value = is.read(buffer, index, buffer.length - index);
            } catch (Throwable ex) {
                ex.printStackTrace();
                return false;
            }
            if (value == -1 && index < buffer.length) {
                return false;
            } else {
                index += value;
            }
        }
        
        // A failure while closing is ignored, since the whole stage has already been read.
        try {
            is.close();
        } catch (Throwable ex) {
        }
        
        // Replaces each row array of the stage that the constructor allocated. The copies are made
        // from the single buffer that was read.
        for (int i = 0; i < STAGE_ROWS; i++) {
            byte[] row = new byte[STAGE_COLUMNS];
            try {
                System.arraycopy(buffer, i * STAGE_COLUMNS, row, 0, STAGE_COLUMNS);
            } catch (Throwable ex) {
                ex.printStackTrace();
                return false;
            }
            stage[i] = row;
        }
        System.gc();
        return true;
    }
    
    /**
     * The only way moveWizard reads input, so the steering code and any override of this method
     * drive the wizard.
     */
    public int getMyKeyStates() {
        return myKeyState;
    }
    
}
