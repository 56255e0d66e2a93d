/*
 * Models a room as a box split into a 20 by 20 grid of cells and gives its floor height, which may
 * slope. setCube must run before getFloor or getPos, because it sets the step sizes and lastPos
 * that those methods read.
 */
import java.util.Random;

public class Room {
	public int roomId;
	public FPSCube cube;
	public FPSCube mapCube;
	public int slopeFlags;

	public int pos;
	public int lastPos;

	public float stepX;
	public float stepY;
	public float stepZ;

	public Room() {
		roomId = 0;
		cube = new FPSCube();
		mapCube = new FPSCube();
		slopeFlags = 0;
		pos = 0;
		lastPos = 0;

		new Random();

		stepX = 0;
		stepY = 0;
		stepZ = 0;
	}

	public void setFloor(float[] height)
	{
	}

	public void setCube(float Xk, float Xn, float Yk, float Yn, float Zk, float Zn) {
		cube.setCube(Xk, Xn, Yk, Yn, Zk, Zn);
		stepX = (Xn - Xk) / 20;
		stepY = (Yn - Yk) / 20;
		stepZ = (Zn - Zk) / 20;

		lastPos = 20 * 20 - 1;
	}

	public void setMapCube(float Xk, float Xn, float Yk, float Yn, float Zk, float Zn) {
		mapCube.setCube(Xk, Xn, Yk, Yn, Zk, Zn);
	}

	public float getFloor() {
		return cube.Yk;
	}

	/**
	 * With one slope bit set, the height runs linearly from Yk to Yn across the box: bit 1 rises
	 * with Z, bit 2 rises with X and bit 4 rises toward Zk. Example: Zk 0, Zn 100, Yk 0, Yn 40 and
	 * Z 50 give 0 + (50 / 5) * 2 = 20. Past the high side of a slope the result is Yn, and
	 * everywhere else it is Yk.
	 */
	public float getFloor(float X, float Z) {
		if (X < cube.Xn && X > cube.Xk && Z < cube.Zn && Z > cube.Zk) {
			if ((slopeFlags & 1) != 0) {
				return cube.Yk + ((Z - cube.Zk) / stepZ) * stepY;
			} else if ((slopeFlags & 2) != 0) {
				return cube.Yk + ((X - cube.Xk) / stepX) * stepY;
			} else if ((slopeFlags & 4) != 0) {
				return cube.Yk + ((cube.Zn - Z) / stepZ) * stepY;
			}
		} else if ((X > cube.Xn && (slopeFlags & 2) != 0) || ((Z > cube.Zn && (slopeFlags & 1) != 0)) || ((Z < cube.Zk && (slopeFlags & 4) != 0))) {
			return cube.Yn;
		}

		return cube.Yk;
	}

	/**
	 * Each call moves the cell on by 5, or by 15 in rooms whose roomId matches the room at
	 * firstRoomIndex or roomIndexMark. The cell wraps to 0 whenever it passes lastPos.
	 */
	public Vector3D getPos() {
		int x, y;

		if (roomId == FPSTester.rooms[FPSTester.firstRoomIndex].roomId || roomId == FPSTester.rooms[FPSTester.roomIndexMark].roomId) {
			pos += 10;

			if (pos > lastPos) {
				pos = 0;
			}
		}

		pos += 5;

		if (pos > lastPos) {
			pos = 0;
		}

		// The grid has 20 columns, so cell 25 gives x 5, y 1.
		x = pos % 20;
		y = pos / 20;

		float vx = ((float) x * stepX) + cube.Xk;
		float vz = ((float) y * stepZ) + cube.Zk;
		return new Vector3D(vx, getFloor(vx, vz), vz);
	}

}
