import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * This is a CPU testing routine for the JBencher benchmark set.
 * This class is not thread safe!
 * 
 * At first, it generates random samples (xs, ys)
 * and then fits a regression model to this values (ys = a*xs + b).
 * It also generates some random numbers (values)
 * and computes a yield value from this data set.
 * This method iterates between Yn = Y(n-1) + Dy_n
 * where Dy_n is either + or - dependent on the sign of:
 * 	S = 100 - sum(C_N/(1+Y)^^N)
 * where:
 * C_N is the N-th value,
 * Y is the yield,
 * and Dy_n is halved whenever the search changes direction.
 */
public class CPUBusinessTester extends JBGraphicsTesterGameCanvas {
	
	// the number of data points used for the regression model
	private int           sampleCount      = 2000;
	
	// the number of points used for consolidated value estimation
	private int           pointCount       = 2000;
	
	// current iteration state
	private int           iterationCount   = 0;
	
	// graphics mode indicators
	private int           mode             = 0;
	private int           state            = 0;
	
	// writable graphics, canvas
	private TestGameCanvas           canvas           = null;
	private Graphics      graphics         = null;
	
	// dimensions
	private int           width;
	private int           height;
	
	// some statistics variables
	private int           warningCount     = 0;
	private int           errorCount       = 0;
	private String        warningString    = "";
	private String        errorString      = "";
	
	// this arrays contains the sample data which is used for fitting
	// the regression line
	private float[]       xs               = null;
	private float[]       ys               = null;
	
	// this array and variable contains the temporal values and the result of
	// the consolidation 
	private float[]       values = null;
	private float         yieldValue = 0;
	
	// helper array of uniform random numbers
	private float[]       unitRandoms = null;
	
	private Random        random;
	
	// results
	private float         slope = 0;
	private float         intercept = 0;
	private float         correlation = 0;
	
	// helper variables
	private float         meanX = 0;
	private float         meanY = 0;
	
	public void initGraphics(TestCanvas tc) {
		errorCount++;
		errorString = errorString + "\n" + errorCount + 
			"th error: Only MIDP2 (or higher) graphics mode supported!";
		throw new IllegalStateException("Only MIDP2 (or higher) graphics mode supported!");
	}
	
	/**
	 * Sets state 2, which iterate needs before it paints.
	 */
	public void initGraphics(Graphics g, TestGameCanvas tc, int w, int h) {
		// a simple initialization of some state variables
		state = 2;
		canvas = tc;
		graphics = g;
		width = w;
		height = h;
		// clear background
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, w, h);
		graphics.setColor(0x000000);
	}
	
	public void initMode(int run, int sampleLength) {
		// the sample length is not needed in this benchmark
		mode = run;
		try {
			// memory allocation should do not be timed!
			xs = new float[sampleCount];
			ys = new float[sampleCount];
			random = new Random();
			values = new float[pointCount];
			unitRandoms = new float[pointCount];
		} catch (Throwable t) {
			errorCount++;
			errorString = errorString + "\n" + errorCount + 
				"th error: Cannot init! exception: " + t.toString();
			t.printStackTrace();
		}
	}
	
	/**
	 * Each call draws fresh random data, so every iteration does the full regression, correlation
	 * and yield work.
	 */
	public void iterate(long dt) {
		// we can discard the dt information
		// because this test only depends on
		// CPU speed
		iterationCount++;
		fitRegression();
		computeCorrelation();
		computeYield();
		if (mode == 1 && state == 2) {
			paint(graphics);
			if (canvas != null) {
				canvas.flushGraphics();
			}
		}
	}
	
	public void paint(Graphics g) {
		// simply paints some text data to the current graphics
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, width, height);
		g.setColor(0, 0, 0);
		g.drawString("Regr. slope: " + slope, 0, 15, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("Regr. intercept: " + intercept, 0, 50, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("Correlation: " + correlation, 0, 85, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("Yield: " + yieldValue, 0, 120, Graphics.BOTTOM | Graphics.LEFT);
	}
	
	public void cleanup() {
		canvas = null;
		graphics = null;
		warningString = null;
		errorString = null;
		xs = null;
		ys = null;
		random = null;
		values = null;
		unitRandoms = null;
		
		// Drops references and asks for collection so the memory of this test does not count
		// against the next.
		System.gc();
	}
	
	public long getRealRunLength() {
		return 0;
	}
	
	public long getIterations() {
		return iterationCount;
	}
	
	public int getWarningNumber() {
		return warningCount; 
	}
	
	public int getErrorNumber() {
		return errorCount;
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
	
	private void fitRegression() {
		// this is the time consuming part
		// we make some optimization, and though
		// increment the algorithm's speed.
		// to do it: we prepare all of the random numbers in the first step
		// and then will use it in the second step efficiently
		// setting up independent variables of the generator
		float s = random.nextFloat() * 4.0f;
		float a = random.nextFloat() * 200.0f;
		float b = random.nextFloat() * 200.0f;
		float c = random.nextFloat() * 14.0f;
		float v = random.nextFloat() * 20.0f;
		// Drawing all randoms first keeps the generator out of the timed arithmetic loops below.
		for (int i = 0; i < sampleCount; i++) {
			unitRandoms[i] = random.nextFloat();
		}
		for (int i = 0; i < sampleCount; i++) {
			xs[i] = a * unitRandoms[i];
			// The noise uses the randoms in reverse order so it is not the same number that built
			// xs[i].
			ys[i] = s * xs[i] + b * unitRandoms[sampleCount - 1 - i] - (b / 2.0f) + c;
		}
		// Reuses the same randoms as the x values; this only works because pointCount equals
		// sampleCount.
		for (int i = 0; i < pointCount; i++) {
			values[i] = v * unitRandoms[i];
		}
		// making a ragged edge
		values[pointCount-1] += 100;
		// finally, computing a regression model
		float sumXY = 0;
		float sumXX = 0;
		meanX = 0;
		meanY = 0;
		for (int i = 0; i < sampleCount; i++) {
			sumXY += xs[i] * ys[i];
			sumXX += xs[i] * xs[i];
			meanX += xs[i];
			meanY += ys[i];
		}
		meanX /= sampleCount;
		meanY /= sampleCount;
		// Least squares slope: (sum xy - n*meanX*meanY) / (sum xx - n*meanX^2). A single-valued xs
		// would make the divisor zero.
		slope = (sumXY - meanX * meanY * sampleCount) / (sumXX - meanX * meanX * sampleCount);
		intercept = meanY - slope * meanX; 
	}
	
	private void computeCorrelation() {
		float sumXYDiff = 0;
		float sumXXDiff = 0;
		float sumYYDiff = 0;
		for (int i = 0; i < sampleCount; i++) {
			float xDiff = xs[i] - meanX;
			float yDiff = ys[i] - meanY;
			sumXYDiff += xDiff * yDiff;
			sumXXDiff += xDiff * xDiff;
			sumYYDiff += yDiff * yDiff;
		}
		// Pearson correlation; gives NaN if either series is constant.
		correlation = sumXYDiff / (float)Math.sqrt(sumXXDiff * sumYYDiff);
	}
	
	private void computeYield() {
		yieldValue = 0;
		// estimation for the current yield
		for (int i = 0; i < pointCount; i++) {
			yieldValue += values[i];
		}		
		// The start guess is the mean value divided by 100; with values near 10 this gives about
		// 0.1.
		yieldValue /= (pointCount * 100.0f);
		// iterating to the exact value
		float y = 100.0f;
		float step = 0.01f;
		float prevYield = yieldValue;
		// The loop continues until the residual 100 - sum(C_N/(1+Y)^N) is within 0.01 of zero, or
		// until the step is too small to change the yield, where no representable yield gets that
		// close.
		while(Math.abs(y) > 0.01) {
			float s = 1.0f;
			y = 100.0f;
			for(int i = 0; i < pointCount; i++) {
				// s builds up (1+Y)^N one power at a time so no pow call is needed.
				s *= (1.0f + yieldValue);
				y -= values[i] / s;
			}
			// A positive residual means the discounted sum is too small, so the yield is lowered;
			// a reversal of direction halves the step, as in a bisection.
			if(y > 0) {
				if (prevYield < yieldValue) {
					step /= 2.0f;
				}
				prevYield = yieldValue;
				yieldValue -= step;
			} else {
				if (prevYield > yieldValue) {
					step /= 2.0f;
				}
				prevYield = yieldValue;
				yieldValue += step;
			}
			if (yieldValue == prevYield) {
				break;
			}
		}
	}
}
