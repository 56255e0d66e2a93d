/*
 * Draws a three-slice pie chart of random values as a tilted, solid-looking disc. getNew picks the
 * values. myPaint turns them into angles, paints the darker side colours as a stack of ellipses
 * shifted downward, then paints the lighter top face over them. The constructor fixes the geometry
 * from the drawing area's size.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Pie_Chart {

    private int[] values = new int[3];

    /**
     * Loop counter shared by getNew and myPaint.
     */
    private int i;

    private int arc_x;
    private int arc_y;
    private int arc_width;
    private int arc_height;

    private int yLen;

    private int bordX;
    private int bordY;

    private int[] color = new int[]{0xFFFFCC, 0x993366, 0x9999FF, 0x808066, 0x4D1A33, 0x4D4D80};

    private double unitAngle;

    private Random r = new Random();

    public Pie_Chart(int bordX, int bordY) {

        // For a 240x320 area the ellipse is 216x128 at (12, 48), and the side is 32 pixels deep.
        arc_width = (int) (bordX * 0.9);
        arc_height = (int) (bordY * 0.4);

        arc_x = (bordX - arc_width) / 2;
        arc_y = (bordY - arc_height) / 4;

        this.bordX = bordX;
        this.bordY = bordY;

        yLen = bordY / 10;
    }

    /**
     * Values are 0 to 49 each, so all three can be 0, which makes unitAngle infinite in myPaint.
     */
    public void getNew() {
        for (i = 0; i < 3; i++) {
            values[i] = randomValue(50);
        }
    }

    public void myPaint(Graphics g) {
        // unitAngle is degrees per unit. For values 10, 20 and 30, unitAngle = 6, giving slices of
        // 60, 120 and 180 degrees.
        unitAngle = 360.0 / (values[0] + values[1] + values[2]);
        g.setColor(0xdddddd);
        g.fillRect(0, 0, bordX, bordY);

        // Draws from the deepest layer up to one pixel below the top, so nearer layers cover
        // farther ones and only the rim shows as the side.
        for (i = yLen; i > 0; i--) {

            g.setColor(color[3]);
            g.fillArc(arc_x, arc_y + i, arc_width, arc_height, 0, roundAngle(values[0] * unitAngle));
            g.setColor(color[4]);
            g.fillArc(arc_x, arc_y + i, arc_width, arc_height, roundAngle(values[0] * unitAngle), roundAngle(values[1] * unitAngle));
            g.setColor(color[5]);
            // Each slice starts where the rounded earlier slices end, so neighbours meet without a
            // gap.
            g.fillArc(arc_x, arc_y + i, arc_width, arc_height, roundAngle(values[0] * unitAngle) + roundAngle(values[1] * unitAngle), roundAngle(values[2] * unitAngle));

        }

        g.setColor(color[0]);
        g.fillArc(arc_x, arc_y, arc_width, arc_height, 0, roundAngle(values[0] * unitAngle));
        g.setColor(color[1]);
        g.fillArc(arc_x, arc_y, arc_width, arc_height, roundAngle(values[0] * unitAngle), roundAngle(values[1] * unitAngle));
        g.setColor(color[2]);
        g.fillArc(arc_x, arc_y, arc_width, arc_height, roundAngle(values[0] * unitAngle) + roundAngle(values[1] * unitAngle), roundAngle(values[2] * unitAngle));

    }

    private int randomValue(int max) {
        // nextInt can be negative, so the remainder lies in -(max-1) to max-1 and is folded to 0
        // to max-1.
        int res = r.nextInt() % max;
        if (res < 0) {
            res = res * (-1);
        }
        return res;
    }

    private static int roundAngle(double angle) {
        // Rounds half up for non-negative angles: 59.6 doubles to 119, which exceeds 118, and
        // becomes 60; 59.4 gives 118, which does not, and becomes 59.
        if ((int) (angle * 2) > (int) (angle) * 2) {
            return (int) Math.ceil(angle);
        }
        return (int) Math.floor(angle);
    }
}
