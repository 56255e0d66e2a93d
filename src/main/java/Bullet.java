/**
 * Models one projectile fired by the soldier at slot index of FPSTester.soldiers. Shot aims it
 * along that soldier's rotation and places it at the soldier's position, and move then advances it
 * on the X-Z plane. After every step checkCollision sweeps the segment just travelled for other
 * active soldiers and applies damage through HitSoldier. The bullet deactivates on a hit or once
 * isIn finds it outside every room's box; health, kill and enemy records are written straight into
 * the shared soldiers array.
 */
public class Bullet {
	
	public Vector3D actualPos;
	/**
	 * Position before the latest move; checkCollision sweeps from here to actualPos.
	 */
	public Vector3D prevPos;
	/**
	 * Unit vector (sin, cos of rotation) on the X-Z plane; Y stays 0, so bullets travel level.
	 */
	public Vector3D actualDir;
	public Vector3D nextTarget;
	public Vector3D correction;
	
	// speed of the bullet per time unit
	public float speed;
	
	// rotation around the y axis in degrees
	public float rotation;
	
	// if the bullet is active right now or not
	public boolean isActive;
	
	/**
	 * Set to 500 when aimed and lowered by the distance covered in each move.
	 */
	public float distanceFromTarget;
	
	/**
	 * Slot of the firing soldier in FPSTester.soldiers; used for aim, gun power and to skip
	 * hitting itself.
	 */
	public int index;
	
	public Bullet() {
		actualPos = new Vector3D(0, 0, 0);
		prevPos = new Vector3D(0, 0, 0);
		actualDir = new Vector3D(0, 0, 0);
		nextTarget = new Vector3D(0, 0, 0);
		correction = new Vector3D(0, 0, 0);
		speed = 0;
		rotation = 0;
		isActive = false;
		distanceFromTarget = 0;
		index = 0;
	}
	
	/**
	 * Distance per call is speed*elapsedTime, e.g. speed 0.5 over 20 ms moves 10 units; prevPos is
	 * copied first so checkCollision sweeps exactly this step.
	 */
	public void move(long elapsedTime) {
		prevPos.Set(actualPos);
		
		actualPos.X += actualDir.X*speed*elapsedTime;
		actualPos.Z += actualDir.Z*speed*elapsedTime;
		
		distanceFromTarget -= speed*elapsedTime;

		checkCollision();
	}
	
	/**
	 * Both positions are set so the first sweep after placement starts at the new spot instead of
	 * a stale one.
	 */
	public void setActualPos(Vector3D newPos) {
		actualPos.Set(newPos);
		prevPos.Set(newPos);
	}
	
	public void setTarget(Vector3D target) {		
		rotation = FPSTester.soldiers[index].rotation;
		actualDir.X = (float) Math.sin(Math.toRadians(rotation));
		actualDir.Z = (float) Math.cos(Math.toRadians(rotation));
		
		distanceFromTarget = 500;
	}
	
	public void setDirection() {
		rotation = FPSTester.soldiers[index].rotation;
		actualDir.X = (float) Math.sin(Math.toRadians(rotation));
		actualDir.Z = (float) Math.cos(Math.toRadians(rotation));
		
		if (index == FPSTester.playerIndex){
			correction.X = actualDir.X*50;
			correction.Y = 12;
			correction.Z = actualDir.Z*50;
		}else{
			correction.X = actualDir.X*50;
			correction.Y = 0;
			correction.Z = actualDir.Z*50;
		}
		
		distanceFromTarget = 500;
	}
	
	public void Shot() {
		setDirection();
		setActualPos(FPSTester.soldiers[index].actualPos);
		isActive = true;
	}
	
	/**
	 * Returns early for an inactive target, so the bullet passes on. Health strictly below zero is
	 * a kill; zero is not. Only the first hit on a survivor records the shooter as an enemy.
	 * Afterwards the player's Health is raised back to 250 if lower.
	 */
	public void HitSoldier(int soldierIndex) {
		if (!FPSTester.soldiers[soldierIndex].isActive) {
			return;
		}
		
		isActive = false;
		
		FPSTester.soldiers[soldierIndex].Health -= FPSTester.soldiers[index].gunPower;
		if (FPSTester.soldiers[soldierIndex].Health < 0) {
			FPSTester.soldiers[soldierIndex].whoKilledMe = index;
			FPSTester.soldiers[index].killedEnemy = true;
			FPSTester.soldiers[index].removeEnemy(soldierIndex);
			FPSTester.soldiers[soldierIndex].dies();
		} else {
			if (FPSTester.soldiers[soldierIndex].whoShotMe == -1) {
				FPSTester.soldiers[soldierIndex].whoShotMe = index;
				FPSTester.soldiers[soldierIndex].addEnemy(index);
			}
		}
		if (soldierIndex == FPSTester.playerIndex) {
			if (FPSTester.soldiers[soldierIndex].Health < 250) {
				FPSTester.soldiers[soldierIndex].Health = 250;
			}
		}
	}
	
	/**
	 * Takes ceil(d) unit steps along actualDir from prevPos, e.g. d = 3.2 gives four samples; each
	 * is tested on all three axes against every other active soldier, and the sweep stops once a
	 * hit clears isActive.
	 */
	public void checkCollision() {
		double posX, posZ;
		posX = prevPos.X;
		posZ = prevPos.Z;
		
		// The hit box is a cube of half-width error around each sampled point, growing with
		// hitScale.
		float error = 5 * FPSTester.hitScale;
		double d = Math.sqrt((actualPos.X - posX)*(actualPos.X - posX)+
				(actualPos.Z - posZ)*(actualPos.Z - posZ));
		
		// walk along the path of the last step and look for soldiers near it
		for (int t = 0; t < d && isActive; t++) {
			posX += actualDir.X;
			posZ += actualDir.Z;
			for (int i = 0; i < FPSTester.soldierCount && isActive; i++) {
				if ((i != index) && (FPSTester.soldiers[i].isActive) && (FPSTester.soldiers[i].actualPos.X > posX - error) && (FPSTester.soldiers[i].actualPos.X < posX + error)
				&& (FPSTester.soldiers[i].actualPos.Z > posZ - error) && (FPSTester.soldiers[i].actualPos.Z < posZ + error) && (FPSTester.soldiers[i].actualPos.Y >= actualPos.Y - error) && (FPSTester.soldiers[i].actualPos.Y <= actualPos.Y + error)) {
					HitSoldier(i);
				}
			}
		}	
		
		if (!isIn()){
			isActive = false;
		}
		
	}
	
	/**
	 * Inclusive box test per room, with 20 units of slack on Y; stops at the first containing room
	 * and returns false when there are no rooms.
	 */
	public boolean isIn(){
		boolean inside = false;	 
			
		int i = 0;
		while ((!inside) && (i < FPSTester.rooms.length)){
			if ((FPSTester.rooms[i].cube.Xk <= actualPos.X) && (actualPos.X <= FPSTester.rooms[i].cube.Xn) 
				&& (FPSTester.rooms[i].cube.Yk - 20 <= actualPos.Y) && (actualPos.Y <= FPSTester.rooms[i].cube.Yn + 20)
				&& (FPSTester.rooms[i].cube.Zk <= actualPos.Z) && (actualPos.Z <= FPSTester.rooms[i].cube.Zn)){
				inside = true;
			}
			i++;
		}
		
		return inside;
	}

}
