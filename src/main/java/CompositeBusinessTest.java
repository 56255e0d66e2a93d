import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Tests a composite group of business graphics components
 */
public class CompositeBusinessTest extends JBGraphicsTesterGameCanvas
{
	/**
	 * Whether to pause after each iteration
	 */
	private boolean throttle = false;
	
	/**
	 * The number of iterations thus far
	 */
	private int m_iterations = 0;
	
	/**
	 * The number of errors thus far
	 */
	private int m_errorNumber = 0;
	
	/**
	 * The number of warnings thus far
	 */
	private int m_warningNumber = 0;
	
	/**
	 * A description of all errors thus far
	 */
	private String m_errorString = "";
	
	/**
	 * A description of all warnings thus far
	 */
	private String m_warningString = "";

	/**
	 * The mode of operation to use
	 */
	private int m_mode = 0;
	
	/**
	 * The canvas on which the test is drawing
	 */
	private GameCanvas m_canvas = null;
	
	/**
	 * The graphics object of the canvas
	 */
	private Graphics m_graphics = null;
	
	/**
	 * The width of the game canvas on which we're running
	 */
	private int m_width = 0;
	
	/**
	 * The height of the game canvas on which we're running
	 */
	private int m_height = 0;
	
	/**
	 * The font to be used for the axes
	 */
	private final Font m_font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * The number of generated values per plotted data point
	 */
	private int m_sampleCount = 25;

	/**
	 * The spacing between the borders and the drawn area
	 * (order is top, right, bottom, left)
	 */
	private final int[] m_margins = {
		5, 5, 5, 5
	};
	
	/**
	 * The set of colors to use for plotting
	 * (first color is the base color for the front side
	 * 	of the bars, second is the highlight from the
	 *  lighting source, third is the shadow color)
	 */
	private final int[][] m_colors = {
		{0xffffcc, 0xbfbf99, 0x808066},  //yellow
		{0x9999ff, 0x4d4d80, 0x3c3c64}   //blue
	};
	
	/**
	 * The amount of space we've reserved at the left
	 * of the drawing region for writing axis labels
	 */
	private int m_labelWidth = 0;
	
	/**
	 * The set of data points for our plotting
	 */
	private int[][] m_data = new int[m_colors.length][10];
	
	/**
	 * The regression values for each trend line
	 * (stored in order: y intercept, slope, correlation coefficient)
	 */
	private float[][] m_regression = new float[m_colors.length][3];
	
	/**
	 * The random number generator to be used for creating the data
	 */
	private Random m_random = new Random();
	
    /**
     * Informs the test that the library doesn't support initialisation into
     * buffer mode.
     *
     * @param canvas      the current test canvas
     * @throws            IllegalStateException Always, as only MIDP2 (or higher)
     *                        graphics mode is supported.
     */
    public void initGraphics(TestCanvas canvas)
    {
    	// The error is counted before throwing so getErrorNumber reflects it even if the caller
    	// catches the exception.
    	m_errorNumber++;
    	m_errorString += "\n" + m_errorNumber + "th error: Only MIDP2 (or higher) graphics mode supported!";
        throw new IllegalStateException("Only MIDP2 (or higher) graphics mode supported!");
    }

    /**
     * Init graphics.
     * 
     * @param g the g
     * @param canvas the canvas
     * @param width the width
     * @param height the height
     */
    public void initGraphics(Graphics g, TestGameCanvas canvas, int width, int height)
    {
    	m_graphics = g;
    	
    	m_canvas = canvas;
    	
    	//we reserve space on the left of the screen for
    	//drawing axis labels that can go up to three digits
    	m_labelWidth = m_font.stringWidth(Integer.toString(500))+2;
    	
    	//store the size of the display
    	m_width = width;
    	m_height = height;
    }

    /**
     * Inits the mode.
     * 
     * @param mode the mode
     * @param type the type
     */
    public void initMode(int mode, int type)
    {
    	m_mode = mode;
    	// type 0, 1 and any other value give 100, 250 and 500 samples per point respectively.
    	if(type == 0) {
    		m_sampleCount = 100;
    	} else if(type == 1) {
    		m_sampleCount = 250;
    	} else {
    		m_sampleCount = 500;
    	}
    }

    /**
     * Iterate.
     * 
     * @param frameInterMillis the frame inter millis
     */
    public void iterate(long frameInterMillis)
    {
    	//increase the iteration count
		m_iterations++;

		this.generateData();
		
    	// Only mode 1 paints and flushes; other modes measure data generation alone.
    	if (m_mode == 1) {
    		//draw in to the graphics object
    		paint(m_graphics);
			if(m_canvas != null) {
				//flush the graphics, displaying the results
				m_canvas.flushGraphics();
			}
    	}
    	
		if(throttle){
			try {
				// A 250 ms pause per iteration when throttling; an interrupt is only printed and
				// the iteration still completes.
				Thread.sleep(250);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

    public void paint(Graphics g) {
    	//clear the background (so our '1' pixel stroked shapes
    	//don't accumulate colors to an unattractive brown)
    	g.setColor(0xffffff);
    	// Clears the full canvas so the 1-pixel outlines do not build up over earlier frames.
    	g.fillRect(0, 0, m_width, m_height);
    	drawAxes(g, 10);
    	
    	//there should be one static ribbon graph
    	//and one set of bars (with maybe a trend line)
    	
    	//first, render the ribbon graph
    	g.translate(5, -5);
    	drawRibbon(g);
    	drawTrendLine(g, 1, 1);
    	// Exact inverse of the earlier translate; the bars and their trend line are drawn in
    	// untranslated coordinates.
    	g.translate(-5, 5);
    	drawBars(g);
    	drawTrendLine(g, 0, 0);
    }
    
    /**
     * Generates the data to be drawn
     */
    private void generateData() {
    	// An OutOfMemoryError or other failure is recorded, not propagated. Rows already
    	// regenerated keep their new data and the rest keep the previous iteration's values.
    	try {
    		//set the bar graph data
    		//i.e. a simulated income stream
        	for(int i=0;i<m_data.length;i++) {
        		if(i==0) { //one grouping rises from about 150 to 325
                	this.generateTrend(150+m_random.nextInt()%25,
                			325+m_random.nextInt()%25, 50,
                			m_data[i], m_regression[i]);
        		} else { //the other from about 250 to 450
                	this.generateTrend(250+m_random.nextInt()%25,
                			450+m_random.nextInt()%25, 25,
                			m_data[i], m_regression[i]);
        		}
        	}
    	} catch (OutOfMemoryError e) {
        	m_errorNumber++;
        	m_errorString += "\n" + m_errorNumber + "th error: not enough heap memory to generate data";
        	e.printStackTrace();
    	} catch (Throwable t) {
        	m_errorNumber++;
        	m_errorString += "\n" + m_errorNumber + "th error: unexpected (" + t.toString()
        	+ ") error during data generation";
    		t.printStackTrace();
    	}
    }
    
    /**
     * Generates a linear trend with the given parameters
     * (also returns the regression values for a trend line)
     * 
     * @param start the initial value
     * @param finish the final value
     * @param variation the amount of variation to use in the calculations
     * @param data the array to hold the newly generated data
     * @param regression the array to hold the regression values
     */
    private void generateTrend(float start, float finish, int variation,
    		int[] data, float[] regression) {
    	// Ten plotted points, each m_sampleCount noisy values wide: 1000, 2500 or 5000 floats per
    	// series depending on initMode.
    	int totalCount = 10*m_sampleCount;
    	float[] noisyData = new float[totalCount];
    	
    	float increment = (finish-start)/totalCount;
    	
    	//writes the generated values to a noisier array
    	for(int i=0;i<noisyData.length;i++) {
    		// Java's % keeps the sign of the dividend, so nextInt()%variation adds noise in
    		// -(variation-1)..variation-1; with variation 50 that is -49..49. A zero variation
    		// would throw ArithmeticException, which generateData records as an unexpected error.
    		noisyData[i] = start+i*increment+m_random.nextInt()%variation;
    	}
    	float xy = 0, xx = 0, sx = 0, sy = 0;

    	//calculates the linear regression based upon the noisy data
    	for (int i = 0; i < noisyData.length; i++) {
    	    xy += i*noisyData[i];
    	    // i*i is int arithmetic; the largest index is 4999 (500 samples * 10), so 24,990,001
    	    // stays well inside int range.
    	    xx += i*i;
    	    sx += i;
    	    sy += noisyData[i];
    	}
    	float avgx=sx/totalCount;
    	float avgy=sy/totalCount;
    	// Least-squares fit with x as the noisy-sample index 0..totalCount-1, so the slope is per
    	// noisy sample, not per plotted point. For example, rising 150 to 325 over 1000 samples
    	// gives a slope near 0.175.
    	float b = (xy - avgx*avgy*totalCount)/(xx - avgx*avgx*totalCount);
    	float a = avgy - b*avgx;
    	
    	regression[0] = a; //y intercept
    	regression[1] = b; //slope
    	// The sums are reused for the correlation pass, so they must start from zero again; in
    	// that pass sx holds the sum of squared y deviations.
    	xy = xx = sx = sy = 0;
    	//calculate the correlation coefficient
    	for (int i = 0; i < noisyData.length; i++) {
    	    float x= i-avgx;
    	    float y= noisyData[i]-avgy;
    	    xy += x*y;
    	    xx += x*x;
    	    sx += y*y;
    	}
    	// r = sum(dx*dy) / sqrt(sum(dx^2) * sum(dy^2)), in -1..1; drawTrendLine shows its square.
    	regression[2] = xy / (float)Math.sqrt(xx * sx); //correlation coefficient.
    	
    	//every m_sampleCount-th noisy value becomes a plotted data point
    	for(int i=0;i<10;i++) {
    		// Plots noisy indices 0, m_sampleCount, ..., 9*m_sampleCount (0..900 for 100 samples),
    		// so the last point is not the final generated value. The int cast truncates toward
    		// zero.
    		data[i] = (int)noisyData[i*m_sampleCount];
    	}
    }
    
    /**
     * Draw axes.
     * 
     * @param g the g
     * @param depth the depth
     */
    private void drawAxes(Graphics g, int depth) {
    	//with a ribbon graph and a bar graph side-by-side
    	//each with a trend line, we should probably highlight
    	//the axes so we can differentiate them

    	g.setColor(0xcccccc);
    	g.setFont(m_font);

    	//draws the shaded depth left and inner surfaces
    	g.fillTriangle(m_labelWidth+m_margins[3], m_height-m_margins[2], m_labelWidth+m_margins[3], m_margins[0]+depth,
    			m_labelWidth+m_margins[3]+depth, m_margins[0]);
    	g.fillTriangle(m_labelWidth+m_margins[3], m_height-m_margins[2], m_labelWidth+m_margins[3]+depth, m_height-m_margins[2]-depth,
    			m_labelWidth+m_margins[3]+depth, m_margins[0]);
    	g.fillRect(m_labelWidth+m_margins[3]+depth, m_margins[0], m_width-(m_margins[1]+m_margins[3]+depth+m_labelWidth)+1, m_height-(m_margins[0]+m_margins[2]+depth)+1);

    	//draws the shaded depth bottom and outer surfaces
    	g.setColor(0x999999);
    	g.fillTriangle(m_labelWidth+m_margins[3], m_height-m_margins[2],  m_width-m_margins[1]-depth, m_height-m_margins[2],
    			m_labelWidth+m_margins[3]+depth, m_height-m_margins[2]-depth);
    	g.fillTriangle(m_width-m_margins[1]-depth, m_height-m_margins[2], m_width-m_margins[1], m_height-m_margins[2]-depth,
    			m_labelWidth+m_margins[3]+depth, m_height-m_margins[2]-depth);

    	//draws the metering lines, clipping them to the inner drawable portion
    	//of the 'box' and printing the associated numeric values
    	g.setColor(0x000000);
    	// Maps the fixed 0..500 value range onto the height left after margins and depth. A height
    	// of 200 with depth 10 gives 180/500 = 0.36, i.e. 18 pixels per 50 units.
    	double scalingFactor = (m_height-(m_margins[0]+m_margins[2]+depth))/500.0;
    	for(int i = 0;i<11;i++) {
    		int lineY = m_height-m_margins[2]-(int)(i*50*scalingFactor);

    		//draws the stuff on the left
    		if(i%2 == 0) { //longer line, actual value
    			g.drawLine(m_margins[3], lineY,
    					m_margins[3]+m_labelWidth, lineY);
    			g.drawString(Integer.toString(i*50),
    					m_margins[3]+m_labelWidth, lineY-1, Graphics.BASELINE|Graphics.RIGHT);
    		} else { //shorter line, no number
    			g.drawLine(m_margins[3]+m_labelWidth/2, lineY,
    					m_margins[3]+m_labelWidth, lineY);
    		}
    		//draws the top horizontal guide line
    		g.drawLine(m_labelWidth+m_margins[3], lineY,
    				m_labelWidth+m_margins[3]+depth, lineY-depth);
    		g.drawLine(m_labelWidth+m_margins[3]+depth, lineY-depth,
    				m_width-m_margins[1], lineY-depth);
    	}
    	//draws the left vertical edge of the box
    	g.drawLine(m_labelWidth+m_margins[3]+depth, m_margins[0],
    			m_labelWidth+m_margins[3]+depth, m_height-m_margins[2]-depth);
    }

    /**
     * Draws the bar graph portion of the display with the current data
     * @param g the graphics object on which to draw
     */
    private void drawBars(Graphics g) {
    	//our vertical scaling factor is the ratio of the drawable height
    	//to our maximum value
    	int xsize = m_width-(m_margins[1]+m_margins[3]+10+m_labelWidth);
    	double scalingFactor = (m_height-(m_margins[0]+
    			m_margins[2]+10))/500.0;
    	//our horizontal sale is the width per bar, which can change
    	//with the width of the display
    	double widthPerBar = xsize/10.0;
    	for(int i=0;i<10;i++) {
    		int barHeight = (int)(m_data[0][i]*scalingFactor);
    		//the left and right x points of the bar (for readability)
    		int leftX = m_labelWidth+m_margins[3]+(int)(i*widthPerBar);
    		// Left and right edges come from (int)(i*w) and (int)((i+1)*w), so neighbouring bars
    		// share an edge without rounding gaps; xsize 150 gives 15 pixels per bar.
    		int rightX = m_labelWidth+m_margins[3]+(int)((i+1)*widthPerBar);
    		int topY = m_height-(m_margins[2]+barHeight);
    		//draws the top surface, offset 5 pixels for depth
    		g.setColor(m_colors[0][1]);
    		// The two triangles form the top face as a parallelogram skewed 5 pixels up and right.
    		g.fillTriangle(leftX, topY, leftX+5, topY-5, rightX, topY);
    		g.fillTriangle(rightX, topY, leftX+5, topY-5, rightX+5, topY-5);
    		//draws the front surface
    		g.setColor(m_colors[0][0]);
    		g.fillRect(leftX, topY, rightX-leftX, barHeight);
    		//draws the right side
    		g.setColor(m_colors[0][2]);
    		g.fillTriangle(rightX, m_height-m_margins[2], rightX, topY,
    				rightX+5, m_height-m_margins[2]-5);
    		g.fillTriangle(rightX+5, m_height-m_margins[2]-5, rightX+5, topY-5,
    				rightX, topY);
    		//draws lines around the front surface of the bar
    		g.setColor(0x000000);
    		g.drawRect(leftX, topY, rightX-leftX, barHeight);
    		g.drawLine(leftX+5, topY-5, rightX+5, topY-5);
    		g.drawLine(leftX, topY, leftX+5, topY-5);
    		g.drawLine(rightX, topY, rightX+5, topY-5);
    		g.drawLine(rightX+5, m_height-m_margins[2]-5, rightX+5, topY-5);
    		g.drawLine(rightX, m_height-m_margins[2], rightX+5, m_height-m_margins[2]-5);
    	}
    }

    /**
     * Draws the ribbon graph portion of the display with the current data
     * @param g the graphics object on which to draw
     */
    private void drawRibbon(Graphics g) {
    	//our vertical scaling factor is the ratio of the drawable height
    	//to our maximum value
    	int xsize = m_width-(m_margins[1]+m_margins[3]+10+m_labelWidth);
    	double scalingFactor = (m_height-(m_margins[0]+
    			m_margins[2]+10))/500.0;
    	//our horizontal sale is the width per point, which can change
    	//with the width of the display
    	double widthPerPoint = xsize/9.0;
    	for(int i=1;i<10;i++) {
    		int oldHeight = (int)(m_data[1][i-1]*scalingFactor);
    		int newHeight = (int)(m_data[1][i]*scalingFactor);
    		//the left and right x points of the segment (for readability)
    		int leftX = m_labelWidth+m_margins[3]+(int)((i-1)*widthPerPoint);
    		int rightX = m_labelWidth+m_margins[3]+(int)(i*widthPerPoint);
    		int oldY = m_height-(m_margins[2]+oldHeight);
    		int newY = m_height-(m_margins[2]+newHeight);
    		//draws the skewed, depth polygon (which has no outline)
    		g.setColor(m_colors[1][1]);
    		g.fillTriangle(leftX, oldY, rightX, newY, leftX+5, oldY-5);
    		g.fillTriangle(rightX, newY, rightX+5, newY-5, leftX+5, oldY-5);
    		//draws the top surface (which has an outline)
    		//first, outline the side
    		g.setColor(0x000000);
    		g.drawLine(leftX, oldY, leftX+5, oldY-5);
    		g.drawLine(leftX+5, oldY-5, rightX+5, newY-5);
    		//then, draw the actual surface
    		g.setColor(m_colors[1][0]); //fill in the front side
    		// The triangle fills between the sloped top and the horizontal at the lower end. The
    		// rectangle below it has height min(oldHeight, newHeight), so its bottom lands on the
    		// baseline m_height - m_margins[2].
    		g.fillTriangle(leftX, oldY, rightX, newY,
    				(oldY>newY)?rightX:leftX, (oldY>newY)?oldY:newY);
    		g.fillRect(leftX, (oldY>newY)?oldY:newY, rightX-leftX,
    				Math.min(oldHeight, newHeight));
    		//finally, draw in the outline of the front line
    		g.setColor(0x000000);
    		g.drawLine(leftX, oldY, rightX, newY);
    		if(i==9) { //the last point also gets a closing right side face
    			g.setColor(m_colors[1][2]);
        		// newY+newHeight is the baseline, so this face runs from the last point down to
        		// the axis.
        		g.fillTriangle(rightX, newY, rightX+5, newY-5, rightX, newY+newHeight);
        		g.fillTriangle(rightX+5, newY-5, rightX+5, newY+newHeight-5, rightX, newY+newHeight);
        		g.setColor(0x000000);
        		g.drawLine(rightX, newY, rightX+5, newY-5);
        		g.drawLine(rightX, newY, rightX, newY+newHeight);
        		g.drawLine(rightX+5, newY-5, rightX+5, newY+newHeight-5);
        		g.drawLine(rightX, newY+newHeight, rightX+5, newY+newHeight-5);
    		}
    	}
    }
    
    /**
     * Draws the trend line which applies to a collection of data points
     * @param g the graphics object to be used for drawing our line
     * @param series the index of the data series whose regression is drawn
     * @param type 0 = draw the text labels below the start of the line, left-justified
     * 			   1 = draw the text label at the top right of the line and right-justified
     */
    private void drawTrendLine(Graphics g, int series, int type) {
    	//we're offset such that our y intercept [0] is aligned with the y axis
    	//(should we instead be aligned with the first point? probably not
    	double scalingX = (m_width-(m_margins[1]+
    			m_margins[3]+10+m_labelWidth))
    			/((double)(10*m_sampleCount));
    	double scalingY = (m_height-(m_margins[0]+
    			m_margins[2]+10))/500.0;
    	int x1 = m_labelWidth+m_margins[3];
    	int y1 = (int)(m_regression[series][0]*scalingY);
    	int x2 = x1+(int)(10*m_sampleCount*scalingX);
    	// Trend value at the last sample, a + n*b, measured upward from the baseline.
    	int y2 = (int)((m_regression[series][0]+(10*m_sampleCount)*(m_regression[series][1]))*scalingY);
		g.setColor(0x000000); //set color to black for outlining
		g.drawLine(x1, m_height-m_margins[2]-y1,
				x2, m_height-m_margins[2]-y2);

		//figure out how many digits we can use for our numbers
		//in general, this is the amount of space in pixels divided by
		//our character width
		int derivedXSize = m_width-(m_margins[1]+
				m_margins[3]+10+m_labelWidth);
		//'W' is a pretty wide character, I expect it to give us a safe value for the number
		//of digits we will have to display
		int characterWidth = m_font.charWidth('W');
		String[] trimmedValues = truncateDecimals(new String[] {
				Float.toString(m_regression[series][0]),
				Float.toString(m_regression[series][1])},
				characterWidth, derivedXSize-4*characterWidth);
		//separately, we display the squared correlation coefficient as an added feature
		String[] rSquared = truncateDecimals(new String[] {
				Float.toString(m_regression[series][2]*m_regression[series][2])},
				characterWidth, derivedXSize-4*characterWidth);

		g.setColor(0x000000);
		if(type == 0) {
			//draws the equation and the R^2 value below it, anchored at the start of the line
			g.drawString("Y="+trimmedValues[1]+"X+"+trimmedValues[0],
					x1+2, m_height-m_margins[2]-y1, Graphics.TOP|Graphics.LEFT);
			g.drawString("R^2="+rSquared[0],
					x1+2, m_height-m_margins[2]-y1+m_font.getHeight(),
					Graphics.TOP|Graphics.LEFT);
		} else if(type == 1) {
			//or, right-aligned labels at the elbow of the right side
			g.drawString("Y="+trimmedValues[1]+"X+"+trimmedValues[0],
					x2-2, m_height-m_margins[2]-y2-m_font.getHeight(),
					Graphics.BOTTOM|Graphics.RIGHT);
			g.drawString("R^2="+rSquared[0],
					x2-2, m_height-m_margins[2]-y2,
					Graphics.BOTTOM|Graphics.RIGHT);
		}
    }

    /**
     * Truncates the decimal places of the given floating point values so that
     * together they fit within the given maximum width, removing digits from
     * the longest fractional part first
     * 
     * @param source
     *            the source string(s) to be parsed
     * @param characterWidth
     *            the width of a single character
     * @param maximumWidth
     *            the maximum allowed on-screen width
     * @return the shortened forms of the float values
     */
    private static String[] truncateDecimals(String[] source, int characterWidth, int maximumWidth) {
    	int remainingDecimalCharacters = 0;
    	
    	//first, we split all of the strings into whole and partial values
    	String[][] splitResult = new String[source.length][2];
    	int currentIndex;
    	
    	//here, we split them
    	for(int i=0;i<source.length;i++) {
        	if ((currentIndex = source[i].indexOf(".")) != -1) {
    			splitResult[i][0] = source[i].substring(0, currentIndex);
    			splitResult[i][1] = source[i].substring(currentIndex + 1);
        	} else {
        		splitResult[i][0] = source[i];
        		// Values without a period are printed with ".0" appended.
        		splitResult[i][1] = "0";
        	}
        	// Each whole part plus its period is charged against the budget up front; only
        	// fractional digits are trimmed afterwards.
        	maximumWidth -= (splitResult[i][0].length()+1)*characterWidth;
        	remainingDecimalCharacters += splitResult[i][1].length();
    	}

    	int currentStringWidth = (remainingDecimalCharacters)*characterWidth;
    	
    	//finally, remove characters from the longest fractional section until
    	//it fits
    	while(currentStringWidth > maximumWidth) {
    		int longest = 0;
    		//find the longest string
    		for(int i=1;i<splitResult.length;i++) {
    			// Picks the first series with the longest fractional part; ties keep the earlier
    			// index.
    			if(splitResult[i][1].length() > splitResult[longest][i].length()) {
    				longest = i;
    			}
    		}
    		// Stops at one fractional digit, so the result can still be wider than maximumWidth.
    		if(splitResult[longest][1].length() != 1) { //if a decimal digit can still be removed
        		splitResult[longest][1] =
        			splitResult[longest][1].substring(0,
        					splitResult[longest][1].length()-1);
        		currentStringWidth -= characterWidth;
    		} else {
    			//if there aren't any decimal values we can chop off without
    			//reducing the definition of the number, just give up
    			break;
    		}
    	}

    	String[] result = new String[splitResult.length];
    	//here, we combine them again
    	for(int i=0;i<splitResult.length;i++) {
    		result[i] = splitResult[i][0]+"."+splitResult[i][1];
    	}
    	return result;
	}
    
    /**
     * Releases the generated data.
     */
    public void cleanup()
    {
        // After this, generateData fails on m_data and paint fails in drawBars, so cleanup must be
        // the last call.
        m_data = null;
        m_regression = null;
        m_random = null;
    }

    /**
     * Gets the iterations.
     * 
     * @return the iterations
     */
    public long getIterations()
    {
        // The int count is widened to long; it wraps after Integer.MAX_VALUE iterations.
        return m_iterations;
    }

    /**
     * Returns the warning number.
     *
     * @return the warning number
     */
    public int getWarningNumber()
    {
        return m_warningNumber;
    }

    /**
     * Returns the error number.
     *
     * @return the error number
     */
    public int getErrorNumber()
    {
        return m_errorNumber;
    }

    /**
     * Returns the error string.
     *
     * @return the error string
     */
    public String getErrorString()
    {
        return m_errorString;
    }

    /**
     * Returns the warning string.
     *
     * @return the warning string
     */
    public String getWarningString()
    {
        return m_warningString;
    }

    /**
     * Gets the real run length.
     * 
     * @return 0 currently unimplemented
     */
    public long getRealRunLength()
    {
        return 0;
    }

    /**
     * Gets additional startup time.
     * 
     * @return 0 currently unimplemented
     */
    public long getAdditionalStartupTime()
    {
        return 0;
    }

    /**
     * Allows this TestCase to access the MIDlet under test. May be used to
     * tailor the test depending on the actual environment it is running in.
     *
     * @param midlet The MIDlet under test.
     */
    public void setMidlet(MIDlet midlet)
    {
    }

    /**
     * Returns null.
     *
     * @return null
     */
    public String getDetails()
    {
        return null;
    }
}
