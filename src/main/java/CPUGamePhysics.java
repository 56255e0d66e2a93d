/*
 * Simulates balls bouncing inside a unit square as a CPU benchmark, drawing them only in run mode
 * 1. initMode lays the balls out on a grid with per-ball masses and velocities. Each iterate call
 * runs simulate, which advances one time unit event by event: limitStep, using wallHitTime and
 * ballHitTime, gives each ball the time of its next contact, minTimeLeft picks the earliest, all
 * balls move that far, and balls whose timers ran out bounce off walls or each other. The MIDP2
 * initGraphics must run before anything is painted.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * This is a CPU testing routine for the JBencher benchmark set.
 * This class is not thread safe!
 * 
 * This is a 2D ball bouncing simulator.
 */
public class CPUGamePhysics extends JBGraphicsTesterGameCanvas {
    
    // number of balls/run
    private int            ballCounts[] = {30, 30, 30};
    
    // current iteration state
    private int            iterationCount = 0;
    
    // graphics state and mode
    private int            state          = 0;
    private TestGameCanvas    canvas         = null;
    private Graphics       graphics       = null;
    
    // screen dimensions
    private int            width          = 0;
    private int            height         = 0;
    private int            offsetX        = 0;
    private int            offsetY        = 0;
    
    // statistics
    private String         errorString    = "";
    private int            errorCount     = 0;
    
    // operation mode (the test paints only in mode 1)
    private int            mode           = 0;
    
    // number of balls (run dependent)
    private int            ballCount      = 0;
    
    // balls' x,y position and mass
    private float[]        xs             = null;
    private float[]        ys             = null;
    /**
     * Masses cycle 0.1, 0.2, 0.3 by ball index and feed the elastic formula in bounce.
     */
    private float[]        masses         = null;
    
    // time left until the next hit of each ball
    private float[]        remainingTimes = null;
    
    // ball velocities
    private Vector2D[]     velocities     = null;
    
    // ball radius
    private float          radius         = 0.045f;
    
    // size of the box in pixels
    private float          boxSize       = 128.0f;
    
    /**
     * Always throws an exception, and cancels the test, as only the MIDP2 graphics mode is supported.
     * @param canvas Canvas for the test.
     */
    public void initGraphics(TestCanvas canvas) throws IllegalStateException {
        errorCount++;
        errorString = errorString + "\n" + errorCount + "th error: Only MIDP2 (or higher) graphics mode supported!";
        throw new IllegalStateException("Only MIDP2 (or higher) graphics mode supported!");
    }

    /**
     * Stores the canvas and the graphics objects, and performs some initialisation.
     * @param graphics Graphics object to be used.
     * @param canvas Canvas for the test.
     * @param width Width of the {@link TestCanvas}' canvas.
     * @param height Height of the {@link TestCanvas}' canvas.
     */
    public void initGraphics(Graphics graphics, TestGameCanvas canvas, int width, int height) {
        this.graphics = graphics;
        this.canvas = canvas;
        this.width = width;
        this.height = height;
        // Centers the boxSize-wide square; e.g. a 240-pixel-wide canvas gives (240 - 128) / 2 =
        // 56.
        this.offsetX = (this.width - (int)this.boxSize) / 2;
        this.offsetY = (this.height - (int)this.boxSize) / 2;
        // State 2 marks the graphics as ready; iterate paints only when this is set and mode is 1.
        state = 2;
    }
    
    /**
     * Initializes the test according to the current run.
     * @param run Operation mode of the current run.
     * @param ballCountIndex Index of the ball count to use.
     */
    public void initMode(int run, int ballCountIndex) {
        mode = run;
        float gap = 0.02f;
        try {
            int cols;
            float currentX;
            float currentY;
            // allocate all of the memory for the balls
            ballCount = ballCounts[ballCountIndex];
            xs = new float[ballCount];
            ys = new float[ballCount];
            masses = new float[ballCount];
            velocities = new Vector2D[ballCount];
            // define ball radius according to the full (well-packed) square
            // where the first coordinate space represents a one unit square
            cols = (int)Math.floor(1.0f / (gap + 2 * radius));
            if (cols * cols < ballCount) {
                // Otherwise the radius shrinks so ballCount balls fit a square grid; e.g. 100
                // balls give (1/10 - 0.04) / 2 = 0.03. The new radius stays in the field for later
                // runs.
                radius = (1.0f / (float)Math.sqrt((float)ballCount) - 2 * gap) / 2.0f;
            }
            float delta = gap + 2 * radius;
            // set the start coordinates considering the gap and the radius
            currentX = gap / 2.0f + radius;
            currentY = gap / 2.0f + radius;            
            // setting the ball coordinates
            for(int i = 0; i < ballCount; i++) {
                // component1 cycles 1, 2, 3, setting the mass and a diagonal velocity that grows
                // with it; paint uses the same cycle for color.
                int component1 = 1 + (i + 0) % 3;
                xs[i] = currentX;
                ys[i] = currentY;
                masses[i] = 0.1f * component1;
                velocities[i] = new Vector2D(0.01f * component1, -0.01f * component1);
                // Wraps to the next row when another ball would cross x = 1; starting at 0.055
                // with step 0.11, the first row holds nine balls, the last at 0.935.
                if (currentX + (delta + radius) > 1.0f) {
                    currentY += delta;
                    currentX = (gap / 0.2f) + radius;
                } else {
                    currentX += delta;
                }
            }
            remainingTimes = new float[ballCount];
        } catch (Throwable t) {
            errorCount++;
            errorString = errorString + "\n" + errorCount + "th error: Unexpected error during initialisation!" + 
                " exception: " + t.toString();
            t.printStackTrace();
        }
    }
    
    /**
     * Performs an iteration step.
     * Performs a step of the ball simulation.
     * Repaints the test if necessary (according to the run).
     * @param dt The amount of time (in ms) to take a step of.
     */
    public void iterate(long dt) {
        // we can discard the dt information
        // because this test only depends on
        // CPU speed
        iterationCount++;
        // A failure in the step is counted in errorCount and errorString instead of ending the
        // run.
        try {
            simulate();
            if (mode == 1 && state == 2) {
                paint(graphics);
                if (canvas != null) {
                    canvas.flushGraphics();
                }
            }
        } catch (Throwable t) {
            errorCount++;
            errorString = errorString + "\n" + errorCount + "th error: Unexpected error! exception: " + t.toString();
            t.printStackTrace();
        }
    }
    
    /**
     * Repaints the canvas.
     * @param graphics The {@link Graphics} object to paint to.
     */
    public void paint(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(0x000000);
        graphics.drawRect(offsetX, offsetY, (int)(1 * boxSize), (int)(1 * boxSize));
        for(int i = 0; i < ballCount; i++) {
            // Shifting 0xFF by 0, 8 or 16 bits gives blue, green or red, following the same index
            // cycle as the masses.
            graphics.setColor(0xFF << ((i + 0) % 3) * 8);
            // Unit-square coordinates are scaled by boxSize and shifted by the offsets; the
            // bounding box starts one radius left of and above the center.
            graphics.fillArc(offsetX + (int)(xs[i] * boxSize - radius * boxSize), 
                    offsetY + (int)(ys[i] * boxSize - radius * boxSize), 
                    (int)(2 * radius * boxSize), 
                    (int)(2 * radius * boxSize), 0, 360);
        }
    }
    
    /**
     * Deleting all array objects from the memory, and calls the garbage collector.
     */
    public void cleanup() {
        xs = null;
        ys = null;
        masses = null;
        velocities = null;
        remainingTimes = null;
        // ballCounts is released as well, so initMode cannot run again on this instance after
        // cleanup.
        ballCounts = null;
        canvas = null;
        graphics = null;
        errorString = null;
        System.gc();
    }

    public long getRealRunLength() {
        return 0;
    }
    
    public long getIterations() {
        return iterationCount;
    }
    
    public int getWarningNumber() {
        return 0; 
    }
    
    public String getWarningString() {
        return "";
    }
    
    public int getErrorNumber() {
        return errorCount;
    }
    
    public String getErrorString() {
        return errorString;
    }
    
    public long getAdditionalStartupTime() {
        return 0;
    }
    
    public void setMidlet(MIDlet midlet) {
    
    }
    
    public String getDetails() {
        return null;
    }
    
    private void simulate() {
        // Each call simulates exactly one time unit; remainingTime is the part of it still to run.
        float remainingTime = 1.0f;
        float waitingTime = 0;
        // reset all timers and record the minimum hit times
        for(int i = 0; i < ballCount; i++) {
            // Timers start at the full unit so limitStep can only lower them to the earliest wall
            // or ball contact.
            remainingTimes[i] = 1.0f;
        }
        for(int i = 0; i < ballCount; i++) {
            limitStep(i, 1.0f);
        }
        // simulation
        while(remainingTime > 0.0f) {
            float dt = 0;
            // dt is the earliest pending event, so no ball moves past its first contact.
            float currentTime = minTimeLeft();
            if (currentTime != 0.0f) {
                dt = currentTime;
            } else {
                dt = 0.0f;
            }
            remainingTime -= dt;
            for(int i = 0; i < ballCount; i++) {
                // Subtracting the minimum leaves exactly 0.0f on the balls whose timer equals it,
                // which the equality tests below rely on.
                remainingTimes[i] -= dt;
            }
            // coordinate transform         
            for(int i = 0; i < ballCount; i++) {
                float dx = dt * velocities[i].getVx();
                float dy = dt * velocities[i].getVy();
                xs[i] += dx;
                ys[i] += dy;
            }
            for(int i = 0; i < ballCount; i++) {
                // Only balls with a due event are resolved; each checks higher-indexed partners,
                // so a pair is tested once from its lower index.
                if (remainingTimes[i] == 0.0f) {
                    for(int j = i + 1; j < ballCount; j++) {
                        if (willCollide(i, j)) {
                            bounce(i, j);
                        }
                    }
                    // bouncing on the walls
                    if (xs[i] + radius >= 1.0f) {
                        velocities[i] = new Vector2D(-velocities[i].getVx(), velocities[i].getVy());
                        xs[i] = 1.0f - radius;
                    } else if (xs[i] - radius <= 0.0f) {
                        velocities[i] = new Vector2D(-velocities[i].getVx(), velocities[i].getVy());
                        xs[i] = 0.0f + radius;
                    } else if (ys[i] + radius >= 1.0f) {
                        velocities[i] = new Vector2D(velocities[i].getVx(), -velocities[i].getVy());
                        ys[i] = 1.0f - radius;
                    } else if (ys[i] - radius <= 0.0f) {
                        velocities[i] = new Vector2D(velocities[i].getVx(), -velocities[i].getVy());
                        ys[i] = 0.0f + radius;
                    }
                }
            }
            // Due balls get a timer spanning the rest of the unit, which limitStep then shortens
            // to their next contact.
            if (remainingTime > 0.0f) {
                for(int i = 0; i < ballCount; i++) {
                    if (remainingTimes[i] == 0.0f) {
                        remainingTimes[i] = 1.0f * remainingTime;
                        limitStep(i, remainingTime);
                    }
                }
            }
        }
    }
    
    // record the minimum hit time
    private void limitStep(int index, float time) {
        float currentTime = wallHitTime(index, time) * time;
        if (remainingTimes[index] > currentTime) {
            remainingTimes[index] = currentTime;
        }
        for(int i = 0; i < ballCount; i++) {
            if (index != i) {
                currentTime = ballHitTime(index, i, time) * time;
                if (remainingTimes[index] > currentTime) {
                    remainingTimes[index] = currentTime;
                    if (remainingTimes[i] > currentTime) {
                        remainingTimes[i] = currentTime;
                    }
                }
            }
        }
    }
    
    /**
     * Reads slot 0 first, so at least one ball is required.
     */
    private float minTimeLeft() {
        float currentTime = remainingTimes[0];
        for(int i = 1; i < ballCount; i++) {
            if (currentTime > remainingTimes[i]) {
                currentTime = remainingTimes[i];
            }
        }
        return currentTime;
    }
    
    /**
     * For each wall the ball moves toward, divides the gap to the touching position by the
     * displacement over time; e.g. x = 0.5, radius 0.045, vx = 0.03, time 1 gives (1 - 0.5 -
     * 0.045) / 0.03 = 15.2, outside [0, 1] and ignored. Returns the smallest fraction in [0, 1],
     * or 1 when no wall is reached.
     */
    private float wallHitTime(int index, float time) {
        Vector2D vector2D = null;
        float result = 1.0f;
        if (velocities[index].getVx() < 0) {
            vector2D = new Vector2D(0.0f - xs[index] + radius, 0.0f - ys[index]);
            float current = vector2D.getVx() * 1.0f - vector2D.getVy() * 0.0f;
            float current1 = velocities[index].getVx() * time * 1.0f - velocities[index].getVy() * time * 0.0f;
            current = current / current1;
            if (current < 1.0f && current >= 0.0f && current <= 1.0f) {
                result = current;
            }
        }
        if (velocities[index].getVy() < 0) {
            vector2D = new Vector2D(0.0f - xs[index] + 0.0f, 0.0f - ys[index] + radius);
            float current = vector2D.getVx() * 0.0f - vector2D.getVy() * 1.0f;
            float current1 = velocities[index].getVx() * time * 0.0f - velocities[index].getVy() * time * 1.0f;
            current = current / current1;
            if (current < result && current >= 0.0f && current <= 1.0f) {
                result = current;
            }
        }
        if (velocities[index].getVx() > 0) {
            vector2D = new Vector2D(1.0f - xs[index] - radius, 0.0f - ys[index]);
            float current = vector2D.getVx() * 1.0f - vector2D.getVy() * 0.0f;
            float current1 = velocities[index].getVx() * time * 1.0f - velocities[index].getVy() * time * 0.0f;
            current = current / current1;
            if (current < result && current >= 0.0f && current <= 1.0f) {
                result = current;
            }
        }
        if (velocities[index].getVy() > 0) {
            vector2D = new Vector2D(0.0f - xs[index] + 0.0f, 1.0f - ys[index] - radius);
            float current = vector2D.getVx() * 0.0f - vector2D.getVy() * 1.0f;
            float current1 = velocities[index].getVx() * time * 0.0f - velocities[index].getVy() * time * 1.0f;
            current = current / current1;
            if (current < result && current >= 0.0f && current <= 1.0f) {
                result = current;
            }
        }
        return result;
    }
    
    /**
     * Solves |so + t*ds| = diameter, the quadratic |ds|² t² + 2(so·ds) t + |so|² - diameter² = 0,
     * whose discriminant is c.
     */
    private float ballHitTime(int index1, int index2, float time) {
        float result = 1.0f;
        // dp1 and dp2 are each ball's displacement over time; ds is the second ball's motion
        // relative to the first.
        Vector2D dp1 = velocities[index1].mul(time);
        Vector2D dp2 = velocities[index2].mul(time);
        Vector2D ds = dp2.sub(dp1);
        Vector2D so = new Vector2D(xs[index2] - xs[index1], ys[index2] - ys[index1]);
        float diameter = radius + radius;
        float dot = so.dot(ds);
        float soabs = so.abs();
        float dsabs = ds.abs();
        // discriminant of the quadratic equation of the distance of the two balls
        float c = (4.0f * (dot * dot - (soabs * soabs - diameter * diameter) * (dsabs * dsabs)));
        // Zero relative motion makes c zero, and a negative c means the balls never come within a
        // diameter, so both keep the result at 1.
        if (c > 0.0f) {
            // The smaller root is the first moment of contact; a root outside [0, 1] lies outside
            // the interval and leaves the result at 1.
            float rootp = (-2 * dot - (float)Math.sqrt(c)) / (2 * (dsabs * dsabs));
            if (rootp >= 0.0f && rootp <= 1.0f) {
                result = rootp;
            }
        }
        return result;
    }
    
    /**
     * True only when the squared center distance is within the squared diameter plus 0.0001 and
     * dp·dv < 0, meaning the balls are closing; separating pairs are left alone so a pair is not
     * bounced twice.
     */
    private boolean willCollide(int index1, int index2) {
        boolean result = false;
        Vector2D dv = velocities[index2].sub(velocities[index1]);
        Vector2D dp = new Vector2D(xs[index2] - xs[index1], ys[index2] - ys[index1]);
        float diameter = radius * 2;
        float a = dp.dot(dp) - diameter * diameter;
        if (dp.dot(dv) < 0) {
            if (a <= 0.0001f) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Splits each velocity into its part along the line of centers and a tangential rest; tangents
     * are kept and the normal parts follow u1 = ((m1 - m2) v1 + 2 m2 v2) / ms and its mirror, so
     * equal masses simply swap their normal parts.
     */
    private void bounce(int index1, int index2) {        
        float m1 = masses[index1], m2 = masses[index2];
        float ms = m1 + m2;
        Vector2D r12 = new Vector2D(xs[index1] - xs[index2], ys[index1] - ys[index2]);
        Vector2D v1p = r12.proj(velocities[index1]);
        Vector2D v1t = velocities[index1].sub(v1p);
        Vector2D r21 = new Vector2D(xs[index2] - xs[index1],
                ys[index2] - ys[index1]);
        Vector2D v2p = r21.proj(velocities[index2]);
        Vector2D v2t = velocities[index2].sub(v2p);      
        Vector2D u1p = new Vector2D(
                (v1p.getVx() * m1 + v2p.getVx() * m2 - (v1p.getVx() - v2p.getVx()) * m2) / ms,
                (v1p.getVy() * m1 + v2p.getVy() * m2 - (v1p.getVy() - v2p.getVy()) * m2) / ms);
        Vector2D u2p = new Vector2D(
                (v1p.getVx() * m1 + v2p.getVx() * m2 - (v2p.getVx() - v1p.getVx()) * m1) / ms,
                (v1p.getVy() * m1 + v2p.getVy() * m2 - (v2p.getVy() - v1p.getVy()) * m1) / ms);
        velocities[index1] = u1p.add(v1t);
        velocities[index2] = u2p.add(v2t);
    }
    
    /**
     * Mutable 2D vector; sub, add, mul, unit and proj return new instances, while the setters
     * change this one.
     */
    public class Vector2D {
        private float vx, vy;
        
        public Vector2D(float vx, float vy) {
            this.vx = vx;
            this.vy = vy;
        }
        
        public Vector2D(Vector2D v) {
            this(v.getVx(), v.getVy());
        }
        
        public Vector2D sub(Vector2D v) {
            return new Vector2D(vx - v.getVx(), vy - v.getVy());
        }
        
        public Vector2D add(Vector2D v) {
            return new Vector2D(vx + v.getVx(), vy + v.getVy());
        }
        
        public Vector2D mul(int t) {
            return new Vector2D(vx * t, vy * t);
        }
        
        public float dot(Vector2D v) {
            return (vx * v.getVx() + vy * v.getVy());
        }
        
        public Vector2D mul(float t) {
            return new Vector2D(vx * t, vy * t);
        }
        
        public float abs() {
            return (float)Math.sqrt(vx * vx + vy * vy);
        }
        
        public Vector2D unit() {
            return new Vector2D(vx / abs(), vy / abs());
        }
        
        /**
         * Projects v onto this vector's direction as unit() scaled by (this·v) / |this|; e.g. this
         * (2, 0) and v (3, 4) give (3, 0).
         */
        public Vector2D proj(Vector2D v) {
            Vector2D result = unit();
            float d = (getVx() * v.getVx() + getVy() * v.getVy()) / abs();
            result.setVx(d*result.getVx());
            result.setVy(d*result.getVy());
            return result;
        }
        
        public float getVx() {
            return vx;
        }
        
        public void setVx(float vx) {
            this.vx = vx;
        }
        
        public float getVy() {
            return vy;
        }
        
        public void setVy(float vy) {
            this.vy = vy;
        }
    }
}
