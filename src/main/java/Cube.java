/**
 * One box of the median cut in CPUImageProcessingTester: a slice of the sorted color list and
 * the bounds of its colors.
 */
public class Cube {
	/**
	 * Pixels covered by the colors of the box.
	 */
	public int count;
	/**
	 * First and last (inclusive) index of the box's slice of the sorted color list.
	 */
	public int startIndex, endIndex;
	/**
	 * Split depth; the root box is 0.
	 */
	public int level;
	/**
	 * Channel bounds of the box's colors.
	 */
	public int minRed, maxRed, minGreen, maxGreen, minBlue, maxBlue;
}
