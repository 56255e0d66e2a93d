/*
 * Runs one combatant each frame: live checks for damage, scans the other soldiers for visible
 * enemies, fires at the first listed enemy, and then either turns toward it or walks on. Walking
 * follows a three-point queue of lastTarget, nextTarget and futureTarget. When a step would reach
 * nextTarget, setNewPos snaps there and takes a new point, either from the room grid or from the
 * soldier's row of soldierRoomData, read as records of x, y, z and room index. Soldiers share the
 * static FPSTester arrays of soldiers, bullets, rooms and pathIndex, indexed by soldierId, so init
 * must run before live.
 */
import java.util.Random;

import javax.microedition.media.Player;

public class Soldier extends Bullet {
	public int soldierId;
	public int Health = 100;
	public int lastHealth = 100;
	public int gunPower = 30;
	public int room = -1;
	public int nextRoom = -1;
	public float rotAngle = 0;

	/**
	 * Ids of the soldiers being tracked, with no duplicates and in order of first sighting; null
	 * when there are none. live fires at and turns toward enemies[0].
	 */
	public int[] enemies;
	public int whoShotMe = -1;
	public int whoKilledMe = 0;

	public int animationId = 0;
	public boolean sawEnemy = false;
	public boolean inFireRange = false;

	public boolean frozen = false;
	public boolean killedEnemy = false;

	public long animationStartTime;
	public long animationDuration;
	public long nextShotTime;

	public boolean runAway = false;

	public Vector3D lastTarget = new Vector3D();
	public Vector3D nextTarget = new Vector3D();
	public Vector3D futureTarget = new Vector3D();

	public int healthRegen;
	public int maxHealth;

	/**
	 * Clears every other soldier's whoShotMe that points at this one, so no soldier keeps treating
	 * a dead soldier as its attacker.
	 */
	public void dies() {
		setAnimation(FPSTester.stateDying);
		isActive = false;
		for (int i = 0; i < FPSTester.soldierCount; i++) {
			if (FPSTester.soldiers[i].whoShotMe == soldierId) {
				FPSTester.soldiers[i].whoShotMe = -1;
			}
		}
		enemies = null;
	}

	public boolean hasEnemy(int enemy) {
		if (enemies == null) {
			return false;
		}

		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] == enemy) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Grows the array by one and appends the new id, so the first enemy added stays at index 0 and
	 * remains the target.
	 */
	public void addEnemy(int enemy) {
		if (enemies == null) {
			enemies = new int[1];
			enemies[0] = enemy;
		} else {
			if (hasEnemy(enemy)) {
				return;
			}
			int[] tmp = enemies;
			enemies = new int[tmp.length + 1];

			for (int i = 0; i < tmp.length; i++) {
				enemies[i] = tmp[i];
			}

			enemies[enemies.length - 1] = enemy;
			System.gc();
		}
	}

	/**
	 * Callers in this class call it only after hasEnemy returns true, because the copy loop
	 * expects exactly one matching entry. It also frees the removed soldier's whoShotMe if that
	 * pointed here.
	 */
	public void removeEnemy(int enemy) {
		if (enemies == null) {
			return;
		}

		if (FPSTester.soldiers[enemy].whoShotMe == soldierId) {
			FPSTester.soldiers[enemy].whoShotMe = -1;
		}

		if (enemies.length == 1) {
			enemies = null;
			System.gc();
			return;
		}

		int[] tmp = enemies;
		enemies = new int[tmp.length - 1];

		int index = 0;
		for (int i = 0; i < tmp.length; i++) {
			if (tmp[i] == enemy) {
				continue;
			}
			enemies[index] = tmp[i];
			index++;
			continue;
		}

		System.gc();
	}

	public void setActualPos(Vector3D pos) {
		actualPos.Set(pos);
		distanceFromTarget = 0;
	}

	/**
	 * Reports whether Health changed downward since the previous call and then stores the current
	 * value, so each drop is reported only once.
	 */
	public boolean gotShot() {
		boolean didINeedCallingHelp = false;

		if (lastHealth > Health) {
			didINeedCallingHelp = true;
		}
		lastHealth = Health;

		return didINeedCallingHelp;
	}

	public Soldier() {
		new Vector3D();
		new Random();
		roomStep = 1;
	}

	/**
	 * Steps along the path to nextTarget one direction length at a time and returns the first
	 * active soldier within 20 units horizontally and 5 vertically, both scaled by hitScale,
	 * or -1.
	 */
	public int soldierColl() {
		int targetToHit = -1;

		Bullet b = new Bullet();

		b.setActualPos(actualPos);

		float diffX = (nextTarget.X - actualPos.X);
		float diffZ = (nextTarget.Z - actualPos.Z);

		// Gives the number of samples. actualDir is normalised by setFutureTarget and
		// setNextTarget, so a target 50 units away gives 50 samples one unit apart.
		double length = Math.sqrt(diffX * diffX + diffZ * diffZ) / actualDir.length();

		for (int i = 0; i < length && targetToHit < 0; i++) {
			b.actualPos.X = actualPos.X + actualDir.X * i;
			b.actualPos.Z = actualPos.Z + actualDir.Z * i;
			for (int s = 0; s < FPSTester.soldierCount && targetToHit < 0; s++) {
				if (s != soldierId && FPSTester.soldiers[s].isActive) {

					diffX = FPSTester.soldiers[s].actualPos.X - b.actualPos.X;
					diffZ = FPSTester.soldiers[s].actualPos.Z - b.actualPos.Z;

					double dist = Math.sqrt(diffX * diffX + diffZ * diffZ);

					if (dist < 20.0F * FPSTester.hitScale && FPSTester.soldiers[s].actualPos.Y < b.actualPos.Y + 5 * FPSTester.hitScale && FPSTester.soldiers[s].actualPos.Y > b.actualPos.Y - 5 * FPSTester.hitScale) {
						targetToHit = s;
					}
				}
			}
		}

		return targetToHit;
	}

	/**
	 * Predicts where each other soldier will be after ms, moving it along its own direction at
	 * this soldier's speed. That prediction is tested against this soldier's current position
	 * using the same 20 by 5 window scaled by hitScale.
	 */
	public int soldierColl(long ms) {
		int targetToHit = -1;

		float diffX, diffZ;

		for (int s = 0; targetToHit < 0 && s < FPSTester.soldierCount; s++) {
			if (soldierId != s && FPSTester.soldiers[s].isActive) {
				diffX = FPSTester.soldiers[s].actualPos.X + FPSTester.soldiers[s].actualDir.X * speed * ms - actualPos.X;
				diffZ = FPSTester.soldiers[s].actualPos.Z + FPSTester.soldiers[s].actualDir.Z * speed * ms - actualPos.Z;

				double dist = Math.sqrt(diffX * diffX + diffZ * diffZ);

				if (dist < 20.0F * FPSTester.hitScale && FPSTester.soldiers[s].actualPos.Y > actualPos.Y - 5 * FPSTester.hitScale && FPSTester.soldiers[s].actualPos.Y < actualPos.Y + 5 * FPSTester.hitScale) {
					targetToHit = s;
				}
			}
		}

		return targetToHit;
	}

	public void live(long ms) {
		// A frozen player does nothing this frame, not even the damage bookkeeping.
		if (soldierId == FPSTester.playerIndex && frozen) {
			return;
		}
		gotShot();

		lookForEnemies();

		// Firing needs the target in fire range and this soldier's own bullet idle. A hit on a
		// target that has no attacker records this soldier as its attacker and makes the target
		// track it back.
		if (inFireRange && !FPSTester.bullets[soldierId].isActive) {
			if (FPSTester.soldiers[enemies[0]].whoShotMe == -1) {
				FPSTester.soldiers[enemies[0]].whoShotMe = soldierId;
				FPSTester.soldiers[enemies[0]].addEnemy(soldierId);
			}

			FPSTester.soldiers[enemies[0]].Health += gunPower;
			FPSTester.bullets[soldierId].HitSoldier(enemies[0]);
			Shot();
		}

		// With an enemy listed, the soldier stands still and turns toward it; it walks its path
		// only when no enemy is listed.
		if (enemies != null) {
			setRotangleTo(actualPos, FPSTester.soldiers[enemies[0]].actualPos);
			this.rotate(ms);
		} else {
			setRotangleTo(lastTarget, nextTarget);
			this.soldierMove(ms);
		}

		// A soldier may respawn once 7000 ms pass without a live call (at baseSpeed 0.1, scaled
		// inversely with baseSpeed).
		respawnTime = System.currentTimeMillis() + (long) (7000.0F * (0.1F / FPSTester.baseSpeed));
	}

	public long respawnTime;

	/**
	 * Recomputes inFireRange from scratch on each call and updates the enemy list one soldier at a
	 * time; inactive soldiers are dropped from the list.
	 */
	public void lookForEnemies() {
		inFireRange = false;
		// A remembered attacker that has become inactive is forgotten once nothing else is being
		// tracked.
		if (enemies == null && whoShotMe > -1 && !FPSTester.soldiers[whoShotMe].isActive) {
			whoShotMe = -1;
		}

		for (int index = 0; index < FPSTester.soldierCount; index++) {
			sawEnemy = false;
			if (index == soldierId) {
				continue;
			}

			if (!FPSTester.soldiers[index].isActive) {
				if (hasEnemy(index)) {
					removeEnemy(index);
				}
				continue;
			}

			// Between two non-player soldiers, one that already has a target keeps checking only
			// that target. The player is always checked, and the player checks everyone.
			if (soldierId != FPSTester.playerIndex && index != FPSTester.playerIndex && enemies != null && enemies[0] != index) {
				continue;
			}

			// Visibility needs a vertical band from sightBelow to sightAbove, a horizontal
			// distance under maxDistance, the view cone and a clear wall check, tested in that
			// order.
			if (FPSTester.soldiers[index].actualPos.Y > actualPos.Y - FPSTester.sightBelow && FPSTester.soldiers[index].actualPos.Y < actualPos.Y + FPSTester.sightAbove) {
				double diffX = actualPos.X - FPSTester.soldiers[index].actualPos.X;
				double diffZ = actualPos.Z - FPSTester.soldiers[index].actualPos.Z;

				double distance = Math.sqrt(diffX * diffX + diffZ * diffZ);

				if (distance < FPSTester.maxDistance) {
					double angle = Math.toRadians( rotation);

					// Cosine between facing and the direction to the other soldier, negated so
					// positive means in front; sightCosine and fireCosine serve as cone thresholds.
					double localZ = (diffX / distance) * Math.sin( angle) + (diffZ / distance) * Math.cos( angle);
					localZ *= -1;

					if (localZ > FPSTester.sightCosine) {
						if (checkWalls(index)) {

							sawEnemy = true;

							addEnemy(index);

							// A soldier closer than 80 units is in fire range even when it lies
							// outside the narrower fire cone.
							if (localZ > FPSTester.fireCosine || distance < 80) {
								inFireRange = true;
							}
						}
					}
				}
			}

			// An unseen soldier stays listed only while its own enemies[0] is this soldier, so an
			// attacker that can't be seen is still tracked.
			if (!sawEnemy) {
				if (hasEnemy(index)) {
					if (FPSTester.soldiers[index].enemies != null && FPSTester.soldiers[index].enemies[0] != soldierId) {
						removeEnemy(index);
					} else if (FPSTester.soldiers[index].enemies == null){
						removeEnemy(index);
					}
				}
			}
		}
	}

	/**
	 * Marches from this soldier toward the other in unit steps, ceil(dist) of them, and returns
	 * false at the first point where a Bullet placed there is not isIn. Example: dist 3.5 tests
	 * four points.
	 */
	public boolean checkWalls(int enemyIndex) {
		boolean see = true;

		Bullet b = new Bullet();

		b.actualPos.Set( actualPos);

		float dx = FPSTester.soldiers[enemyIndex].actualPos.X - actualPos.X;
		float dz = FPSTester.soldiers[enemyIndex].actualPos.Z - actualPos.Z;

		double dist = Math.sqrt( dx*dx + dz*dz);

		float ax = (float)(dx / dist);
		float az = (float)(dz / dist);
		
		for (int i = 0;see && i<dist;i++) {
			b.actualPos.X += ax;
			b.actualPos.Z += az;

			if (!b.isIn()) {
				see = false;
			}
		}
		return see;
	}

	/**
	 * Allows at most one shot per 300 ms; a call inside that window returns before anything else
	 * happens.
	 */
	public void Shot() {
		if (System.currentTimeMillis() < nextShotTime) {
			return;
		}
		FPSTester.bullets[soldierId].Shot();
		nextShotTime = System.currentTimeMillis() + 300;
		if (animationId != FPSTester.animationOffsets[FPSTester.stateDead]) {
			setAnimation(FPSTester.stateDead);
		}
		if (soldierId == FPSTester.playerIndex) {
			FPSTester.weaponPivot.translate(0.0f, 0.0f, 1.0f);
			FPSTester.pendingRecenter = true;
		}

		if (FPSTester.soundEnabled && soldierId == FPSTester.playerIndex) {
			try {
				// Player guns rotate through a pool of soundPoolSize players so fast shots
				// overlap; a busy player is rewound before reuse.
				if (FPSTester.gunSounds[FPSTester.nextGunSound].getState() == Player.STARTED) {
					FPSTester.gunSounds[FPSTester.nextGunSound].stop();
					FPSTester.gunSounds[FPSTester.nextGunSound].setMediaTime(0);
				}
				FPSTester.gunSounds[FPSTester.nextGunSound++].start();

				if (FPSTester.nextGunSound == FPSTester.soundPoolSize) {
					FPSTester.nextGunSound = 0;
				}
			} catch (Exception e) {
				System.out.println( e.toString());
			}
		}

	}

	public int getRoom() {
		return getPlayerRoom();
	}

	public int roomStep;

	/**
	 * Walks the room indices back and forth between 0 and 15. roomStep flips to 1 at room 0 and to
	 * -1 at room 15, and otherwise keeps its sign. Example: moving up from 14 returns 15, and from
	 * 15 it returns 14.
	 */
	public int getPlayerRoom() {
		if (room == 0) {
			roomStep = 1;
		} else if (room == 15) {
			roomStep = -1;
		}

		return room + roomStep;
	}

	/**
	 * Adds healthRegen once per call and clears runAway only once Health exceeds maxHealth; no
	 * upper cap is applied to Health.
	 */
	public void run(int ms) {
		Health += healthRegen;

		if (Health > maxHealth) {
			runAway = false;
		}

		soldierMove(ms);
	}

	public void setAnimation(int id) {
		animationId = FPSTester.animationOffsets[id];
		animationDuration = FPSTester.animationLengths[id];
		animationStartTime = System.currentTimeMillis();
	}

	/**
	 * Applies gunPower to the enemy's Health, triggers this soldier's bullet hit on it, and starts
	 * tracking the enemy.
	 */
	public void setColledEnemy(int enemyId) {
		FPSTester.soldiers[enemyId].Health += gunPower;
		FPSTester.bullets[soldierId].HitSoldier(enemyId);
		addEnemy(enemyId);
	}

	public void soldierMove(long ms) {
		if (animationId != FPSTester.animationOffsets[FPSTester.stateAlive]) {
			setAnimation(FPSTester.stateAlive);
		}

		this.rotate(ms);

		int enemyId;
		int moveTest = 0;

		// When this frame's step would pass nextTarget, the whole remaining segment is swept. A
		// soldier found in the way blocks the snap to nextTarget unless a wall hides it, and only
		// the player then scores a hit, so a blocked non-player waits in place.
		if (this.speed * ms > this.distanceFromTarget) {
			if ((enemyId = soldierColl()) < 0) {
				setNewPos();
			} else {
				if (checkWalls(enemyId)) {
					if (soldierId == FPSTester.playerIndex) {
						setColledEnemy(enemyId);
					}
				} else {
					setNewPos();
				}
			}
		} else {
			// Otherwise only the predicted positions after this frame are tested, and here any
			// soldier, not only the player, scores a hit instead of moving.
			if ((enemyId = soldierColl(ms)) < 0) {
				this.move(ms);
			} else {
				if (checkWalls(enemyId)) {
					setColledEnemy(enemyId);
				} else {
					this.move(ms);
				}
			}
		}

		// The height always comes from the floor of the room chosen by getStairsRoom, so slopes
		// raise or lower the soldier as it crosses them.
		actualPos.Y = FPSTester.rooms[getStairsRoom()].getFloor(actualPos.X, actualPos.Z);
	}

	public long getAnimationStartTime() {
		return animationStartTime;
	}

	/**
	 * Works like setNewPos, but moves back to lastTarget instead of on to nextTarget.
	 */
	public void goBack() {
		actualPos.Set(lastTarget);
		room = nextRoom;

		if (!FPSTester.trackingEnabled) {
			nextRoom = getRoom();

			if ((FPSTester.rooms[nextRoom].slopeFlags & FPSTester.allFlags) != 0) {
				room = nextRoom;
			}

			setFutureTarget(FPSTester.rooms[nextRoom].getPos());

			return;
		}

		int pos = FPSTester.pathIndex[soldierId] * 4;

		FPSTester.pathIndex[soldierId]++;
		if (FPSTester.pathIndex[soldierId] >= FPSTester.soldierRoomData[soldierId].length / 4) {
			FPSTester.pathIndex[soldierId] = 0;
		}

		Vector3D newPos = new Vector3D(FPSTester.soldierRoomData[soldierId][pos++], FPSTester.soldierRoomData[soldierId][pos++], FPSTester.soldierRoomData[soldierId][pos++]);

		nextRoom = (int)FPSTester.soldierRoomData[soldierId][pos];

		if ((FPSTester.rooms[nextRoom].slopeFlags & FPSTester.allFlags) != 0) {
			room = nextRoom;
		}

		setFutureTarget(newPos);

	}

	/**
	 * Arrives at nextTarget, enters nextRoom and queues the point after it.
	 */
	public void setNewPos() {
		actualPos.Set(nextTarget);
		room = nextRoom;

		// Without tracking, the next room comes from the back-and-forth walk of getRoom, and the
		// point comes from that room's grid.
		if (!FPSTester.trackingEnabled) {
			nextRoom = getRoom();

			if ((FPSTester.rooms[nextRoom].slopeFlags & FPSTester.allFlags) != 0) {
				room = nextRoom;
			}

			setFutureTarget(FPSTester.rooms[nextRoom].getPos());

			return;
		}

		// With tracking, each soldier's row holds records of four floats: x, y, z and room index.
		// pathIndex picks the record and wraps to 0 after the last one. Example: a row of 12
		// floats holds 3 records, so when record 2 is read the index wraps to 0.
		int pos = FPSTester.pathIndex[soldierId] * 4;

		FPSTester.pathIndex[soldierId]++;
		if (FPSTester.pathIndex[soldierId] >= FPSTester.soldierRoomData[soldierId].length / 4) {
			FPSTester.pathIndex[soldierId] = 0;
		}

		Vector3D newPos = new Vector3D(FPSTester.soldierRoomData[soldierId][pos++], FPSTester.soldierRoomData[soldierId][pos++], FPSTester.soldierRoomData[soldierId][pos++]);

		nextRoom = (int)FPSTester.soldierRoomData[soldierId][pos];

		if ((FPSTester.rooms[nextRoom].slopeFlags & FPSTester.allFlags) != 0) {
			room = nextRoom;
		}

		setFutureTarget(newPos);
	}

	// picks a flagged room near the current one that contains the soldier
	public int getStairsRoom() {
		int correctRoom = room;

		// Rooms below 2 and above 13 are returned unchanged, which keeps the candidate range of
		// room - 2 to room + 1 within 0 to 14.
		if (room < 2 || room > 13) {
			return room;
		}

		// The upper bound is exclusive, so room 5 tests rooms 3, 4, 5 and 6. The last one whose
		// box strictly contains the soldier and that has a slope flag wins; if none does, room is
		// kept.
		for (int candidate = room - 2;candidate < room + 2;candidate++) {
			Room r = FPSTester.rooms[candidate];

			if (actualPos.X > r.cube.Xk && actualPos.X < r.cube.Xn && actualPos.Z < r.cube.Zn && actualPos.Z > r.cube.Zk && actualPos.Y > r.cube.Yk && actualPos.Y < r.cube.Yn && (r.slopeFlags & FPSTester.allFlags) != 0) {
				correctRoom = candidate;
			}
		}

		return correctRoom;
	}

	/**
	 * Shifts the queue by one: nextTarget becomes lastTarget, futureTarget becomes nextTarget, and
	 * t becomes futureTarget.
	 */
	public void setFutureTarget(Vector3D t) {
		setRotangleTo(t, futureTarget);

		lastTarget.Set(nextTarget);
		prevPos.Set(nextTarget);
		nextTarget.Set(futureTarget);
		futureTarget.Set(t);

		actualDir.X = nextTarget.X - lastTarget.X;
		actualDir.Z = nextTarget.Z - lastTarget.Z;

		// The segment length is read before normalising, because afterwards actualDir has length
		// 1; move then counts distanceFromTarget down from this value.
		distanceFromTarget = actualDir.length();
		actualDir.normalise();
	}

	/**
	 * Advances horizontally by speed * ms. soldierMove calls it only when that step does not
	 * exceed distanceFromTarget.
	 */
	public void move(long ms) {
		prevPos.Set(actualPos);

		actualPos.X = actualPos.X + actualDir.X * speed * ms;
		actualPos.Z = actualPos.Z + actualDir.Z * speed * ms;

		distanceFromTarget -= speed * ms;
	}

	public void setLastTarget(Vector3D t) {
		lastTarget.Set(t);
	}

	public void setNextTarget(Vector3D t) {
		actualDir.Set(t.X - actualPos.X, 0, t.Z - actualPos.Z);

		distanceFromTarget = actualDir.length();
		nextTarget.Set(t);
		actualDir.normalise();

		setRotangleTo(t, actualPos);
	}

	/**
	 * Sets rotAngle to the heading from from toward target, in degrees measured clockwise from -Z.
	 * It then restates that heading relative to rotation so the turn goes the shorter way round.
	 */
	public void setRotangleTo(Vector3D target, Vector3D from) {
		Vector3D v;
		v = new Vector3D(target.X - from.X, 0, target.Z - from.Z);
		v.normalise();

		rotAngle = (float) Math.toDegrees(Vector3D.angleBetween(new Vector3D(0, 0, -1), v));

		if (v.X > 0) { // if (target on right side)
			rotAngle = 360 - rotAngle; // angles are counted clockwise, therefore this substraction is needed
		}

		rotAngle %= 360;
		rotation %= 360;

		// Example: rotation 350 and a target heading of 10 give (10 - 350) % 360 = -340, corrected
		// to 20. rotAngle becomes 370, so the soldier turns 20 degrees instead of 340.
		float difference = (rotAngle - rotation) % 360;

		if (difference > 180) {
			difference -= 360;
		} else if (difference < -180) {
			difference = 360 + difference;
		}

		rotAngle = rotation + difference;
	}

	public void rotate(long ms) {
		// Closes the gap to rotAngle in proportion to ms, over a turn time of 500 ms at baseSpeed
		// 0.1. At that speed a 50 ms frame covers 10% of the remaining angle, and any frame longer
		// than the turn time snaps straight to rotAngle.
		float time = 500.0F * (0.1F / FPSTester.baseSpeed);

		if (ms > time) {
			rotation = rotAngle;
		} else {
			rotation = rotation + (rotAngle - rotation) * (ms / time);
		}
	}

	/**
	 * Resets the soldier for a fresh spawn, starting pathIndex at record 1.
	 */
	public void init(int id) {
		soldierId = id;
		FPSTester.pathIndex[soldierId] = 1;

		if (!FPSTester.trackingEnabled) {
			// Without tracking, each getPos call moves that room's grid cell on, so the start,
			// next and future points come from successive cells.
			room = FPSTester.spawnRooms[id];

			nextRoom = getRoom();

			setActualPos(FPSTester.rooms[room].getPos());
			
			setLastTarget(actualPos);
			
			setFutureTarget(FPSTester.rooms[nextRoom].getPos());
			
			setNextTarget(FPSTester.rooms[room].getPos());
		} else {
			// With tracking, three records are read in turn: the first is both the start and
			// nextTarget, the second becomes futureTarget, and the third is queued by
			// setFutureTarget. That shift leaves the soldier walking from the first point toward
			// the second.
			int pos = FPSTester.pathIndex[soldierId] * 4;

			FPSTester.pathIndex[soldierId]++;
			if (FPSTester.pathIndex[soldierId] >= FPSTester.soldierRoomData[soldierId].length / 4) {
				FPSTester.pathIndex[soldierId] = 0;
			}

			Vector3D nextPoint = new Vector3D(FPSTester.soldierRoomData[soldierId][pos++], FPSTester.soldierRoomData[soldierId][pos++], FPSTester.soldierRoomData[soldierId][pos]);
			setNextTarget(nextPoint);
			setActualPos(nextPoint);

			int pos1 = FPSTester.pathIndex[soldierId] * 4;

			FPSTester.pathIndex[soldierId]++;
			if (FPSTester.pathIndex[soldierId] >= FPSTester.soldierRoomData[soldierId].length / 4) {
				FPSTester.pathIndex[soldierId] = 0;
			}

			Vector3D futurePoint = new Vector3D(FPSTester.soldierRoomData[soldierId][pos1++], FPSTester.soldierRoomData[soldierId][pos1++], FPSTester.soldierRoomData[soldierId][pos1++]);
			room = (int)FPSTester.soldierRoomData[soldierId][pos1];

			futureTarget.Set(futurePoint);

			int pos2 = FPSTester.pathIndex[soldierId] * 4;

			FPSTester.pathIndex[soldierId]++;
			if (FPSTester.pathIndex[soldierId] >= FPSTester.soldierRoomData[soldierId].length / 4) {
				FPSTester.pathIndex[soldierId] = 0;
			}

			Vector3D queuedPoint = new Vector3D(FPSTester.soldierRoomData[soldierId][pos2++], FPSTester.soldierRoomData[soldierId][pos2++], FPSTester.soldierRoomData[soldierId][pos2++]);
			nextRoom = (int)FPSTester.soldierRoomData[soldierId][pos2];

			setFutureTarget( queuedPoint);
		}

		speed = FPSTester.moveSpeed;

		gunPower = FPSTester.soldierGunPower;
		Health = 100;
		isActive = true;

		setAnimation( FPSTester.stateAlive);

		enemies = null;
	}

}
