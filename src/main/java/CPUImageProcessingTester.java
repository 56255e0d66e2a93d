import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Loads a series of images, reduces each to at most 256 colors by median cut, and shows the source
 * and the result side by side. Only mode 2 (MIDP2) draws.
 */
public class CPUImageProcessingTester extends JBGraphicsTesterGameCanvas {

	private boolean paused = false;

	/**
	 * Width of the tested image.
	 */
	private int imageWidth;
	/**
	 * Height of the tested image.
	 */
	private int imageHeight;
	/**
	 * The processed image.
	 */
	private Image resultImage = null;
	
	// used in MIDP2 mode
	private GameCanvas gameCanvas;
	private Graphics g;	
	/**
	 * Width of the used (visible) screen area. Set in MIDP2 mode.
	 */
	private int screenWidth = 0;
	/**
	 * Height of the used (visible) screen area. Set in MIDP2 mode.
	 */
	private int screenHeight = 0;

	/**
	 * Start and end times.
	 */
	private long startTime = 0, endTime = 0;

	/**
	 * Error and warning counters and strings.
	 */
	private int warningNo = 0;
	private int errorNo = 0;
	private String warningString = "";
	private String errorString = "";
	
	/**
	 * Number of frames.
	 */
	private long frameNo = 0;

	/**
	 * Graphics mode: 2 means MIDP2 graphics mode.
	 */
	private int mode;

	/**
	 * Directory prefix of the current image set; iterate appends 0 to 11 and ".jpeg".
	 */
	private String img;
	/**
	 * Colors and color counts (histogram) of the image.
	 * The size of the array is 2^15.
	 */
	private int colorNos[];
	/**
	 * Sorted color array according to the histogram (colorNos).
	 */
	private int sortedColorArr[];
	/**
	 * Color cubes used by the Median Cut algorithm.
	 */
	private Cube[] cubeArr;
	/**
	 * Processed image pixels.
	 */
	private int rgbArray[];
	/**
	 * The palette contains all 256 colors used on the (2D) image.
	 */
	private int palette[] = null;
	
	// These parameters contain the image sizes.
	// If these sizes are different than that of the images, then the code will fail with exceptions.
	// ALWAYS change these parameters as well when adding a new image that has different size!
	private int[] imgSizesX = { 120, 120, 120 };
	private int[] imgSizesY = { 160, 160, 160 };
	
	private String[] imgDrList = { "/images/MIDP2/160/", "/images/MIDP2/160/", "/images/MIDP2/160/" };
	
	
	/**
	 * Initialize the object in MIDP2 graphics mode.
	 */
	public void initGraphics(TestCanvas canvas) {
		if (mode == 2) { 
			paint(g);
			if (gameCanvas != null) {
				gameCanvas.flushGraphics();
			}
		}
	}

	public void initGraphics(Graphics g1, TestGameCanvas canvas1, int screenWidth1, int screenHeight1) {
		mode = 2;	
		gameCanvas = canvas1;
		g = g1;
		screenWidth = screenWidth1;
		screenHeight = screenHeight1;
	}

	/**
	 * imgSizesY is taken as the width and imgSizesX as the height, so each image is read as 160
	 * wide and 120 tall. i must be 0, 1 or 2.
	 */
	public void initMode(int mode1, int i) {
		imageWidth = imgSizesY[i];
		imageHeight = imgSizesX[i];
		img = imgDrList[i];
	}

	/**
	 * Returns the elapsed milliseconds of the last complete run, the same value as
	 * getRealRunLength.
	 */
	public long getIterations() {
		return endTime - startTime;
	}
	
	public long getRealRunLength() {
		return endTime - startTime;
	}
	
	/**
	 * Processes 12 images per call. The first recorded error stops the run.
	 */
	public void iterate(long run) {
		startTime = System.currentTimeMillis();
		// Images are named img + i + ".jpeg", from "/images/MIDP2/160/0.jpeg" to ".../11.jpeg".
		for (int i = 0; i < 12; i++) {
			frameNo++;
			setImage(img + i + ".jpeg");
			if (errorNo > 0) {
				return;
			}
			quantize(256);
			if (errorNo > 0) {
				return;
			}
			// show the result image
			if (mode == 2) {
				paint(g);
				if (gameCanvas != null) {
					gameCanvas.flushGraphics();
				}
			}
			if (paused) {
				try {
				    //sleep for 2 seconds
				    Thread.sleep(2000);
				} catch (Throwable e) {
				}
			}
			// Buffers and the explicit gc run inside the timed loop, so their cost is part of the
			// measured time.
			releaseBuffers();
		}
		// Set only when all 12 images finish. After an early return it keeps its previous value.
		endTime = System.currentTimeMillis();
	}

	/**
	 * This method draws the results of the image processing operation.
	 */
	public void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0, 0, 0);
		// With a BOTTOM anchor at y 15, the text sits within the top 15 pixels.
		g.drawString(String.valueOf(frameNo), screenWidth / 2, 15, Graphics.BOTTOM | Graphics.LEFT); // Write the frame number.
		// The top-left 64x64 source pixels are drawn 84 px above centre (64 rows plus a 20 px
		// gap), and the quantized copy from the centre down. Both start at screenWidth/2 - 32, so
		// the 64-pixel width is centred.
		if (resultImage != null) {
			// Draw the final image as well as the pixel values
			g.drawRGB(rgbArray, 0, imageWidth, screenWidth / 2 - 32, screenHeight / 2 - 84, 64, 64, false);
			g.drawImage(resultImage, screenWidth / 2 - 32, screenHeight / 2, Graphics.LEFT | Graphics.TOP); // Draw the processed image.
		}
		// paint flushes on its own, so callers that flush afterwards flush twice.
		gameCanvas.flushGraphics();
	}

	public int getWarningNumber() {
		return warningNo;
	}
	public int getErrorNumber() {
		return errorNo;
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
	
	public void setMidlet(MIDlet midlet) {
	}
	
	public String getDetails() {
		return null;
	}
	
	/**
	 * This method cleans all resources allocated by this object.
	 */
	public void cleanup() {		
		// After this, initMode cannot be used again, because the size and path tables are null.
		releaseBuffers();
		gameCanvas = null;
		g = null;
		warningString = null;
		errorString = null;
		img = null;
		imgSizesX = null;
		imgSizesY = null;
		imgDrList = null;
		System.gc();
	}
		
	/*******************************************************************************************/

	/**
	 * Set the image that is to be processed.
	 * @param image the considered image
	 */
	public void setImage(String image) {
		try {
			// 160 x 120 = 19200 ints. If the image is smaller than the set size, getRGB throws,
			// and that is recorded by the Throwable branch.
			rgbArray = new int[imageWidth * imageHeight];
			Image.createImage(Image.createImage(image)).getRGB(rgbArray, 0, imageWidth, 0, 0, imageWidth, imageHeight); // Preload the pixel values.
			// A fresh, zeroed histogram for every image, with one slot per 15-bit color index.
			colorNos = new int[32768]; // 2^15
		} catch (OutOfMemoryError e) {
			errorNo++;
			errorString += "\n" + errorNo + "th error: Not enough memory to init image and arrays (" + frameNo + ")!";
			e.printStackTrace();
			return;
		} catch (Throwable t) {
			errorNo++;
			errorString += "\n" + errorNo + "th error: Unexpected error during initialising image and arrays (" + frameNo + ")!"
					+ " exception: " + t.toString();
			t.printStackTrace();
			return;
		}
		// Alpha is dropped. A count can reach at most 19200, the pixel total.
		for (int i = 0; i < imageWidth * imageHeight; i++) { // scan the image
			int position = rgbToColorIndex(rgbArray[i]);
			colorNos[position]++; // update the color occurences.
		}
	}

	/**
	 * Packs the top 5 bits of each channel: pixel bits 3-7 go to 10-14, 11-15 to 5-9, and 19-23 to
	 * 0-4. Example: 0xFF8040 gives 8 << 10 | 16 << 5 | 31 = 8735. The range is 0..32767.
	 */
	private static int rgbToColorIndex(int rgb) {
		return ((rgb & 0x0000F8) << 7) | ((rgb & 0x00F800) >> 6) | ((rgb & 0xF80000) >> 19);
	}
	
	/**
	 * Low 5-bit field (pixel bits 19-23) scaled by 8, giving 0..248.
	 */
	private static int extractRed(int colorIndex) {
		return (colorIndex & 0x001F) << 3;
	}

	/**
	 * Middle field (pixel bits 11-15) scaled by 8, giving 0..248.
	 */
	private static int extractGreen(int colorIndex) {
		return (colorIndex >> 2) & 0xF8;
	}

	/**
	 * High field (pixel bits 3-7) scaled by 8, giving 0..248.
	 */
	private static int extractBlue(int colorIndex) {
		return (colorIndex >> 7) & 0xF8;
	}
	
	
	private void quantize(int number) {
		medianCutQuantize(number);
	}

	/**
	 *  Median cut color quantization: splits the used colors into at most target cubes,
	 *  builds the palette from them and recreates the result image.
	 */
	private void medianCutQuantize(int target) {
		int cubeCount = 0;
		Cube cube = null;
		try {
			// target must not exceed 256, the size of cubeArr and of the palette.
			cubeArr = new Cube[256]; // create 256 initial empty color cubes
			sortedColorArr  = new int[32768]; // 2^15 - all individual colors (used by median cut)
			cube = new Cube();
		} catch (OutOfMemoryError e) {
			errorNo++;
			errorString += "\n" + errorNo + "th error: Not enough memory to create initial cube (" + frameNo + ")!";
			e.printStackTrace();
			return;
		} catch (Throwable t) {
			errorNo++;
			errorString += "\n" + errorNo + "th error: Unexpected error during reating initial cube (" + frameNo + ")!"
					+ " exception: " + t.toString();
			t.printStackTrace();
			return;
		}
		int k = 0;
		int count = 0;
		// Used colors land in ascending index order. cube.count becomes the pixel total.
		for (int i = 0; i < 32768; i++) { // Scan the color array and collect the used colors.
			if (colorNos[i] != 0) { // If the color is used.
				sortedColorArr [k++] = i;
				cube.count += colorNos[i];
			}
		}
		count = k; //  number of different colors in color space
		cube.startIndex = 0; // Initialise the cube.
		// count is at least 1 because every image has a pixel. A single color gives start == end,
		// which is not splittable, so the loop below breaks at once.
		cube.endIndex = count - 1;
		cube.level = 0;
		computeBounds(cube); // sets the min/max bounds of the cube
		cubeArr[cubeCount++] = cube; // Add the root cube to the list. We have cubeCount == 1 now.
		// Invariant: the cubes cover sortedColorArr[0..count-1] in contiguous, non-overlapping
		// ranges.
		while (cubeCount < target) {
			// The lowest level is always picked first, so the splitting proceeds level by level.
			int level = 255;
			int num = -1;
			for (int i = 0; i < cubeCount; i++) { // Search for the lowest level splittable cube in the current set
				if (cubeArr[i].startIndex != cubeArr[i].endIndex && cubeArr[i].level < level) {
					level = cubeArr[i].level;
					num = i;
				}
			}
			if (num == -1) { // A splittable cube could not be found.
				break;
			}
			cube = cubeArr[num]; // Split along the axis with the highest color range.
			int redRange = cube.maxRed - cube.minRed;
			int greenRange = cube.maxGreen - cube.minGreen;
			int blueRange = cube.maxBlue - cube.minBlue;
			// On ties the later test overwrites k, so the higher axis wins. Three equal ranges
			// give k = 2.
			if (redRange >= greenRange && redRange >= blueRange) {
				k = 0;
			}
			if (greenRange >= redRange && greenRange >= blueRange) {
				k = 1;
			}
			if (blueRange >= redRange && blueRange >= greenRange) {
				k = 2;
			}
			// Sorting on the rotated value orders the range by the chosen field first. The
			// rotation must be undone before colorNos is indexed again.
			rotateColorChannels(sortedColorArr, cube.startIndex, cube.endIndex, k); // Make the chosen axis the most significant bits.
			quickSortRange(sortedColorArr, cube.startIndex, cube.endIndex); // Sort the cube's range only.
		
			// Undo the rotation.
			unrotateColorChannels(sortedColorArr, cube.startIndex, cube.endIndex, k);
			// Find the median position along the chosen axis 
			count = 0; 
			int i;
			// A splittable cube has count >= 2, so the loop runs at least once and stops by
			// endIndex. This gives startIndex < median <= endIndex, so both halves are non-empty.
			for (i = cube.startIndex; i <= cube.endIndex - 1 && count < (cube.count / 2); i++) {
				int aKey = sortedColorArr[i];
				count += colorNos[aKey];
			}
			int median = i;
			Cube cube1, cube2;
			try {
				cube1 = new Cube();
				cube2 = new Cube();
			} catch (OutOfMemoryError e) {
				errorNo++;
				errorString += "\n" + errorNo + "th error: Not enough memory to create Cube (" + frameNo + ")!";
				e.printStackTrace();
				return;
			} catch (Throwable t) {
				errorNo++;
				errorString += "\n" + errorNo + "th error: Unexpected error during creating Cube (" + frameNo + ")!"
						+ " exception: " + t.toString();
				t.printStackTrace();
				return;
			}
			// count now holds the pixels of cube1 alone, and cube2 gets the rest.
			cube1.startIndex = cube.startIndex;
			cube1.endIndex = median - 1;
			cube1.count = count;
			cube1.level = cube.level + 1;
			computeBounds(cube1); // Compute the bounds of the first partition (cube).
			// The split cube is replaced in place and its second half is appended, keeping the
			// invariant.
			cubeArr[num] = cube1;
			cube2.startIndex = median;
			cube2.endIndex = cube.endIndex;
			cube2.count = cube.count - count;
			cube2.level = cube.level + 1;
			computeBounds(cube2); // Compute the bounds of the second partition (cube).
			cubeArr[cubeCount++] = cube2;
		}
		// Must run before buildResultImage, which reads the palette indices this stores in
		// colorNos.
		computePaletteColors(colorNos, cubeCount); // Compute representative color values for each partition, i.e. the palette.
		buildResultImage(); // Map the original image colors to their quantized values and recreate the image.
	}

	/**
	 * Compute the boundaries of a color cube.
	 * @param p -- The color cube being considered.
	 */
	private void computeBounds(Cube p) {
		// Fields range 0..248, so 255 and 0 are safe starting min and max values.
		int minRed = 255;
		int maxRed = 0;
		int minGreen = 255;
		int maxGreen = 0;
		int minBlue = 255;
		int maxBlue = 0;
		for (int i = p.startIndex; i <= p.endIndex; i++) {
			int colorIndex = sortedColorArr[i];
			int Red = extractRed(colorIndex); 
			int Green = extractGreen(colorIndex);
			int Blue = extractBlue(colorIndex);
			maxBlue = Math.max(maxBlue, Blue); // max Blue
			minBlue = Math.min(minBlue, Blue); // min Blue
			if (Red > maxRed) {
				maxRed = Red; // max Red
			}
			if (Red < minRed) {
				minRed = Red; // min Red
			}
			if (Green > maxGreen) {
				maxGreen = Green; // max Green
			}
			if (Green < minGreen) {
				minGreen = Green; // min Green
			}
		}
		p.minRed = minRed; // min Red
		p.maxRed = maxRed; // max Red
		p.minGreen = minGreen; // min Green	
		p.maxGreen = maxGreen; // max Green
		p.minBlue = minBlue; // min Blue
		p.maxBlue = maxBlue; // max Blue
	}

	/* Compute palette color values for all partitions */
	private void computePaletteColors(int colorNos[], int partCounts) {
		// Entries beyond cubeCount stay 0.
		palette = new int[256]; // The palette has 256 color slots available only.
		for (int cubeIndex = 0; cubeIndex <= partCounts - 1; cubeIndex++) {
			Cube p = cubeArr[cubeIndex];
			float avgRed = 0.0f;
			float avgGreen = 0.0f;
			float  avgBlue = 0.0f;
			for (int i = p.startIndex; i <= p.endIndex; i++) {
				int colorIndex = sortedColorArr[i];
				avgRed += (float) extractRed(colorIndex)  * colorNos[colorIndex];
				avgGreen += (float) extractGreen(colorIndex) * colorNos[colorIndex];
				avgBlue += (float) extractBlue(colorIndex) * colorNos[colorIndex];
			} // Add the average values of all partitioned colors to the palette.
			// The low field came from pixel bits 19-23 and goes back to bits 16-23. The high field
			// goes back to the low byte. So each palette entry keeps the source channel order.
			// Division is by pixel count, which gives a weighted average.
			int nr = (int)(avgRed / p.count); // Weighted average of the low channel bits.
			int ng = (int)(avgGreen / p.count); // middle channel bits
			int nb = (int)(avgBlue  / p.count); // high channel bits
			// Set nearly white color to pure white
			if ((nr == 248) && (ng == 248) && (nb == 248)) {
				// 248 is the largest a 5-bit field times 8 can reach (31 x 8), so source white
				// would otherwise come back as 0xF8F8F8.
				nr = 255; ng = 255; nb = 255;
			}
			// Alpha is 0. createRGBImage is called with processAlpha false, so the pixels are
			// drawn opaque.
			palette[cubeIndex] = ((nr << 16) & 0xFF0000) | ((ng << 8) & 0xFF00) | (nb & 0xFF);
		}
		// Set the palette index for all colors of each cube.
		for (int cubeIndex = 0; cubeIndex <= partCounts - 1; cubeIndex++) {
			Cube p = cubeArr[cubeIndex];
			for (int i = p.startIndex; i <= p.endIndex; i++) {
				// Overwrites the histogram with palette indices. This has to come after the
				// averages, which need the counts. Unused colors keep 0, but no pixel looks them
				// up.
				colorNos[sortedColorArr[i]] = cubeIndex;
			}
		}
	}
	
	/**
	 * Rotates the 5-bit channels of the color indices so that the chosen axis becomes the most significant one.
	 * @param arr -- the color indices
	 * @param a -- first index of the range
	 * @param b -- last index of the range
	 * @param color -- the chosen axis (0, 1 or 2); axis 2 needs no rotation
	 */
	private static void rotateColorChannels(int[] arr, int a, int b, int color) {
		int colorIndex;
		switch(color) {
			case 0: // Move the lowest channel to the top.
				for (int i = a; i <= b; i++) {
					colorIndex = arr[i];
					// Example: H << 10 | M << 5 | L becomes L << 10 | H << 5 | M.
					arr[i] = ((colorIndex & 31) << 10) | (colorIndex >> 5);
				} break;
			case 1: // Swap the middle and the highest channel.
				for (int i = a; i <= b; i++) {
					colorIndex = arr[i];
					int temp = colorIndex & 31;
					// Swapping the middle and high fields is its own inverse.
					arr[i] = ((colorIndex >> 5) & 31) << 10 | (colorIndex >> 10) << 5 | temp;
				} break;
			default: break;
		}
	}

	/**
	 * Undoes the rotation done by rotateColorChannels.
	 * @param arr -- the color indices
	 * @param a -- first index of the range
	 * @param b -- last index of the range
	 * @param color -- the chosen axis (0, 1 or 2); axis 2 needs no rotation
	 */
	private static void unrotateColorChannels(int[] arr, int a, int b, int color) {
		int colorIndex;
		switch(color) {
			case 0: // Move the highest channel back to the bottom.
				for (int i = a; i <= b; i++) {
					colorIndex = arr[i];
					int temp = colorIndex >> 10; // Extract the 5 most significant bits of "colorIndex".
					// Restores H << 10 | M << 5 | L from L << 10 | H << 5 | M.
					arr[i] = ((colorIndex & 1023) << 5) | temp;
				} break;
			case 1: // Swap the middle and the highest channel back.
				for (int i = a; i <= b; i++) {
					colorIndex = arr[i];
					int temp = colorIndex & 31;
					arr[i] = ((colorIndex >> 5) & 31) << 10 | (colorIndex >> 10) << 5 | temp;
				} break;
			default: break;
		}
	}

	/**
	 * The quicksort method sorts arr[a..b] in ascending order.
	 * @param arr - the values to sort
	 * @param a - first index of the range
	 * @param b - last index of the range
	 */
	private void quickSortRange(int[] arr, int a, int b) {
		int i, j, temp = 0;
		i = a;
		j = b;
		if (b>a) {
			// The i < b and j > a guards keep both scans inside arr[a..b].
			int target = arr[(a + b)/2];
			while (i <= j) {
				while (i < b && arr[i] < target) {
					i++;
				}
				while (j > a && arr[j] > target) {
					j--;
				}
				if (i <= j) {
					// exchange the values
					temp = arr[i];
					arr[i] = arr[j];
					arr[j] = temp;
					i++;
					j--;
				}
			}
			if (a < j) {
				quickSortRange(arr, a, j);
			}
			if (i < b) {
				quickSortRange(arr, i, b);
			}
		}
	}

	/* Identify the palette color index associated with each pixel of the original (raw) image */
	private void buildResultImage() {
		resultImage = null;
		try {
			// 4096 = 64 x 64. The source must be at least 64 wide and 64 tall.
			int rgbMinArr[] = new int[4096];
			for (int y = 0; y < 64; y++) {
				for (int x = 0; x < 64; x++) {
					int colorIndex = rgbToColorIndex(rgbArray[y * imageWidth + x]);
					// Valid only after computePaletteColors has turned colorNos into palette
					// indices.
					rgbMinArr[y * 64 + x] = palette[colorNos[colorIndex]];
				}
			}
			resultImage = Image.createRGBImage(rgbMinArr, 64, 64, false);
		} catch (OutOfMemoryError e) {
			errorNo++;
			errorString += "\n" + errorNo + "th error: Not enough memory to create result image (" + frameNo + ")!";
			e.printStackTrace();
			return;
		} catch (Throwable t) {
			errorNo++;
			errorString += "\n" + errorNo + "th error: Unexpected error during creating result image (" + frameNo + ")!"
					+ " exception: " + t.toString();
			t.printStackTrace();
			return;
		}
	}

	/**
	 * Release all resources used by the image processing test
	 */
	private void releaseBuffers() {
		// With resultImage null, paint skips the images until the next result exists.
		resultImage = null; // Image is garbage collected.
		colorNos = null;
		sortedColorArr  = null;
		cubeArr = null;
		rgbArray = null;
		palette = null;
		System.gc(); // System gc (intentional)
	}
}
