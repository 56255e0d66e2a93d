import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.m3g.Group;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The FPS game's bullet, room and soldier rules, run on two soldiers in one room with the M3G
 * stand-in's weapon pivot, without a scene.
 */
public class FPSLogicTest {

    private Soldier[] soldiers;

    @Before
    public void twoSoldiersInARoom() {
        Room room = new Room();
        room.setCube(-100, 100, 0, 50, -100, 100);
        // These are statics shared by every test in the JVM; clearStatics puts them back after
        // each test.
        FPSTester.rooms = new Room[] {room};
        FPSTester.soldierCount = 2;
        FPSTester.playerIndex = 0;
        FPSTester.weaponPivot = new Group();
        soldiers = new Soldier[] {new Soldier(), new Soldier()};
        FPSTester.soldiers = soldiers;
        FPSTester.bullets = new Bullet[2];
        for (int i = 0; i < 2; i++) {
            soldiers[i].soldierId = i;
            soldiers[i].isActive = true;
            FPSTester.bullets[i] = new Bullet();
            FPSTester.bullets[i].index = i;
        }
    }

    @After
    public void clearStatics() {
        FPSTester.rooms = null;
        FPSTester.soldiers = null;
        FPSTester.bullets = null;
        FPSTester.weaponPivot = null;
        // soldierCount is restored to 6 for later tests that run FPSTester in the same JVM.
        FPSTester.soldierCount = 6;
        FPSTester.pendingRecenter = false;
    }

    /** Bullets used to read the rooms' bounds from a field Room does not have; they are its cube. */
    @Test
    public void bulletIsInsideTheRoomCube() {
        Bullet bullet = new Bullet();
        bullet.actualPos.Set(99, 69, -99);
        assertTrue(bullet.isIn());
        bullet.actualPos.Set(99, 71, -99);
        assertFalse(bullet.isIn());
        bullet.actualPos.Set(101, 10, 0);
        assertFalse(bullet.isIn());
    }

    /**
     * A killing hit marks the shooter's killedEnemy, a field Soldier used to lack. A new soldier
     * records its first attacker, as its whoShotMe starts at -1, not at soldier 0.
     */
    @Test
    public void hitsWoundThenKill() {
        soldiers[0].gunPower = 30;
        soldiers[1].Health = 50;
        FPSTester.bullets[0].isActive = true;
        FPSTester.bullets[0].HitSoldier(1);
        assertFalse(FPSTester.bullets[0].isActive);
        // 50 less the shooter's gunPower of 30 leaves 20.
        assertEquals(20, soldiers[1].Health);
        assertEquals(0, soldiers[1].whoShotMe);
        assertTrue(soldiers[1].hasEnemy(0));
        assertFalse(soldiers[0].killedEnemy);

        // The same bullet is used again although its first hit made it inactive. 20 - 30 takes the
        // health to -10, which kills.
        FPSTester.bullets[0].HitSoldier(1);
        assertTrue(soldiers[0].killedEnemy);
        assertEquals(0, soldiers[1].whoKilledMe);
        assertFalse(soldiers[1].isActive);
    }

    /**
     * The path walk divides by the direction's length(), once read as a field: a length that
     * stayed 0 made the walk endless.
     */
    @Test(timeout = 2000)
    public void pathWalkFindsTheSoldierAhead() {
        // The direction's length is 2. Soldier 1 at x 600 lies on the way to the target at x 1000;
        // after moving 500 along Z it is off that line, so the walk finds no soldier.
        soldiers[0].actualDir.Set(2, 0, 0);
        soldiers[0].nextTarget.Set(1000, 0, 0);
        soldiers[1].actualPos.Set(600, 0, 0);
        assertEquals(1, soldiers[0].soldierColl());
        soldiers[1].actualPos.Set(600, 0, 500);
        assertEquals(-1, soldiers[0].soldierColl());
    }

    /** The player's shot fires its bullet and kicks the stand-in's weapon pivot for a frame. */
    @Test
    public void playerShotFiresAndRecoils() {
        soldiers[0].actualPos.Set(10, 5, 20);
        soldiers[0].rotation = 90;
        soldiers[0].Shot();
        Bullet bullet = FPSTester.bullets[0];
        assertTrue(bullet.isActive);
        // With rotation 90, the bullet flies along +X from the shooter's X of 10.
        assertEquals(1, bullet.actualDir.X, 1e-6);
        assertEquals(10, bullet.actualPos.X, 1e-6);
        assertTrue(FPSTester.pendingRecenter);
    }

    /**
     * Waypoints spread over the room's 20 by 20 grid, also in a room under 20 wide, where the
     * grid's step is below 1.
     */
    @Test
    public void waypointsCoverTheRoom() {
        FPSTester.roomIndexMark = 0;
        float maxX = -1000, maxZ = -1000;
        // There are 400 calls, one for each cell of the 20 by 20 grid.
        for (int i = 0; i < 400; i++) {
            Vector3D pos = FPSTester.rooms[0].getPos();
            maxX = Math.max(maxX, pos.X);
            maxZ = Math.max(maxZ, pos.Z);
        }
        assertTrue(maxX >= 50);
        assertTrue(maxZ > 50);
        // This room is 10 wide, so the grid step is 10 / 20 = 0.5. Every X must stay in [0, 10).
        FPSTester.rooms[0].setCube(0, 10, 0, 50, 0, 100);
        for (int i = 0; i < 400; i++) {
            float x = FPSTester.rooms[0].getPos().X;
            assertTrue(x >= 0 && x < 10);
        }
    }

    /** The first frame moves everyone by 0 ms, not by the time since 1970. */
    @Test
    public void firstFrameHasNoDelta() throws Exception {
        FPSTester tester = new FPSTester();
        Method updateTime = FPSTester.class.getDeclaredMethod("updateTime", new Class[0]);
        updateTime.setAccessible(true);
        updateTime.invoke(tester, new Object[0]);
        Field frameDelta = FPSTester.class.getDeclaredField("frameDelta");
        frameDelta.setAccessible(true);
        assertEquals(0, frameDelta.getLong(tester));
    }

    /** Turns take the short way round: rotAngle is measured clockwise from -Z. */
    @Test
    public void soldierTurnsTheShortWay() {
        Soldier soldier = soldiers[0];
        soldier.rotation = 0;
        soldier.setRotangleTo(new Vector3D(0, 0, -5), new Vector3D());
        // The target lies straight along -Z, which is angle 0.
        assertEquals(0, soldier.rotAngle, 1e-3);
        soldier.setRotangleTo(new Vector3D(-5, 0, 0), new Vector3D());
        assertEquals(90, soldier.rotAngle, 1e-3);
        soldier.setRotangleTo(new Vector3D(5, 0, 0), new Vector3D());
        assertEquals(-90, soldier.rotAngle, 1e-3);
        soldier.rotation = 350;
        // The target is about 10 degrees clockwise from -Z, since 1 / 5.67128 is tan 10 degrees.
        // From 350 the short way is +20, to 370, not -340, to 10.
        soldier.setRotangleTo(new Vector3D(-1, 0, -5.67128), new Vector3D());
        assertEquals(370, soldier.rotAngle, 1e-2);
    }
}
