import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Column_Area_Chart {
    private Random random = new Random();
    
    // Real number series
    private double[][] values = new double[3][20];
    // Scaling factor for mapping values to screen coordinates
    private double unitValue;
    // Bar/series heights in pixels
    private int[][] barHeights = new int[3][20];
    
    // Loop counters and temporary values
    private int index, tmp;
    // Maximum total of all three series (scaled to pixels once the heights are computed)
    private int maxTotal;
    // Width of one digit of the Y-axis labels
    private int digitWidth;
    // Range for generating new random values
    private int range;
    
    // Bottom-left origin (x,y) in pixels
    private int originX = 0, originY = 0;
    // Depth of the 3D effect in pixels
    private int tickLength = 10;
    // End x of the long and short tick marks on the y-axis
    private int midX, tickX;
    // Square of the bar width
    private int barWidthSq;
    // Drawing area properties: width, height and bar width in pixels
    private int width, height, barWidth;
    // Scaling ratio and the height available for the plot
    private double ratio, plotHeight;
    // Palette of colours
    private int[] palette
            = {0xBFBF99, 0xFFFFCC, 0x993366, 0x9999FF, 0x808066, 0x4D1A33, 0x4D4D80 };
    // Current x,y and previous x,y
    private int xCur, yCur, xPrev, yPrev;
    // Vertical delta, segment length and unit steps along a segment
    private double deltaY, segLength, stepX, stepY;
    
    // Font to use for drawing text on the canvas
    private Font font = Font.getFont(0, 0, 8);
    
    /**
     * Returns a value strictly between -bound and bound: the remainder keeps the sign of
     * nextInt(), and a coin flip may negate it again.
     */
    private int nextSignedInt(int bound) {
        int value = random.nextInt() % bound;
        if (random.nextInt(2) > 0) {
            value *= -1;
        }
        return value;
    }

    /**
     * Returns hundredths in the range -0.99 to 0.99, so a step in getNew stays under 0.99 * 24 =
     * 23.76 in magnitude.
     */
    private double nextFraction() {
        int frac = nextSignedInt(100);
        return frac / 100.0;
    }
    
    // Draws the series as stacked 3D columns
    public void myPaint_Columns(Graphics g) {
        g.setColor(0xdddddd);
        
        // Backgound
        g.fillRect(0, 0, width, height);
        g.setFont(font);
        
        // Tick marks and labels on y-axis
        for (index = 0 ; index < maxTotal; index++) {
            // A mark every unitValue pixels; every second mark is long and labelled, the others
            // short.
            if (index % unitValue == 0) {
                g.setColor(0x000000);
                g.drawLine(originX, originY - index,
                        originX + tickLength, originY - tickLength - index);
                if (((index / unitValue) % 2) == 0) {
                    g.drawLine(originX, originY - index, 0, originY - index);
                    // index / unitValue counts marks, each worth 50 units, so long marks read 0,
                    // 100, 200 and so on.
                    g.drawString(String.valueOf((int)(index / unitValue * 50.0)),
                            originX - 1, originY - index - 2,
                            Graphics.BASELINE | Graphics.RIGHT);
                } else {
                    g.drawLine(originX, originY - index, (int)(originX / 1.5), originY - index);
                }
            } else {
                g.setColor(0xaaaaaa);
                g.drawLine(originX, originY - index,
                        originX + tickLength, originY - tickLength - index);
            }
            // Grid line on the back wall; it runs to 21 columns so it clears the depth offset of
            // the last column.
            g.drawLine(originX + tickLength, originY - tickLength - index,
                    originX + (21 * barWidth), originY - tickLength - index);
        }
        
        // Y-axis
        g.setColor(0x000000);
        // index equals maxTotal after the loop, so both axis lines span the full tick range.
        g.drawLine(originX + tickLength, originY - tickLength,
                originX + tickLength, originY - tickLength - index);
        g.drawLine(originX, originY, originX, originY - index);
        
        // Series areas
        g.setColor(0);
        // Across all the columns
        for (index = 0; index < 20 ; index++) {
            // Top series
            g.setColor(palette[1]);
            // Painted from the top of the stack down; each fillRect covers only its own band, so
            // order does not matter here.
            g.fillRect(originX + (index * barWidth),
                    originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]),
                    barWidth, barHeights[2][index]);
            // Middle series
            g.setColor(palette[2]);
            g.fillRect(originX + (index * barWidth),
                    originY - (barHeights[0][index] + barHeights[1][index]),
                    barWidth, barHeights[1][index]);
            // Bottom series
            g.setColor(palette[3]);
            g.fillRect(originX + (index * barWidth),
                    originY - (barHeights[0][index]),
                    barWidth, barHeights[0][index]);
            // Top face and right side faces
            for (tmp = 0 ; tmp < tickLength; tmp++) {
                g.setColor(palette[0]);
                g.drawLine(originX + (index * barWidth) + tmp,
                        originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]) - tmp,
                        originX + (index * barWidth) + tmp + barWidth,
                        originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]) - tmp);
                g.setColor(palette[4]);
                // Side face bands use the darker palette entries, one per series, matching the
                // front colours.
                g.drawLine(
                        originX + (index * barWidth) + barWidth + tmp,
                        originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]) - tmp,
                        originX + (index * barWidth) + barWidth + tmp,
                        originY - (barHeights[0][index] + barHeights[1][index]) - tmp);
                g.setColor(palette[5]);
                g.drawLine(
                        originX + (index * barWidth) + barWidth + tmp,
                        originY - (barHeights[0][index] + barHeights[1][index]) - tmp,
                        originX + (index * barWidth) + barWidth + tmp,
                        originY - (barHeights[0][index]) - tmp);
                g.setColor(palette[6]);
                g.drawLine(
                        originX + (index * barWidth) + barWidth + tmp,
                        originY - (barHeights[0][index]) - tmp,
                        originX + (index * barWidth) + barWidth + tmp,
                        originY - tmp);
            }
            // Outlines are drawn after all fills so they stay on top.
            g.setColor(0);
            
            // Bottom edges
            g.drawLine(originX + (index * barWidth),
                    originY,
                    originX + (index * barWidth) + barWidth,
                    originY);
            g.drawLine(originX + (index * barWidth) + barWidth,
                    originY,
                    originX + (index * barWidth) + barWidth + tickLength,
                    originY - tickLength);
            
            // Edges between the series
            g.drawLine(originX + (index * barWidth),
                    originY - (barHeights[0][index]),
                    originX + (index * barWidth) + barWidth,
                    originY - (barHeights[0][index]));
            g.drawLine(originX + (index * barWidth) + barWidth,
                    originY - (barHeights[0][index]),
                    originX + (index * barWidth) + barWidth + tickLength,
                    originY - (barHeights[0][index]) - tickLength);
            
            g.drawLine(originX + (index * barWidth),
                    originY - (barHeights[0][index] + barHeights[1][index]),
                    originX + (index * barWidth) + barWidth,
                    originY - (barHeights[0][index] + barHeights[1][index]));
            g.drawLine(originX + (index * barWidth) + barWidth,
                    originY - (barHeights[0][index] + barHeights[1][index]),
                    originX + (index * barWidth) + barWidth + tickLength,
                    originY - (barHeights[0][index] + barHeights[1][index]) - tickLength);
            
            // Top face edges
            g.drawLine(originX + (index * barWidth),
                    originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]),
                    originX + (index * barWidth) + tickLength,
                    originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]) - tickLength);
            g.drawLine(originX + (index * barWidth) + barWidth,
                    originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]),
                    originX + (index * barWidth) + barWidth + tickLength,
                    originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]) - tickLength);
            g.drawLine(originX + (index * barWidth),
                    originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]),
                    originX + (index * barWidth) + barWidth,
                    originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]));
            g.drawLine(originX + (index * barWidth) + tickLength,
                    originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]) - tickLength,
                    originX + (index * barWidth) + barWidth + tickLength,
                    originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]) - tickLength);
            
            // Front vertical edges
            // Left edge
            g.drawLine(originX + (index * barWidth), originY,
                    originX + (index * barWidth),
                    originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]));
            // Right edge
            g.drawLine(originX +(index * barWidth) + barWidth, originY,
                    originX + (index * barWidth) + barWidth,
                    originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]));
            
            // Back vertical edge
            g.drawLine(originX + (index * barWidth) + barWidth + tickLength,
                    originY - tickLength,
                    originX + (index * barWidth) + barWidth + tickLength,
                    originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]) - tickLength);
        }
    }

    // Draws the series as stacked 3D areas
    public void myPaint(Graphics g) {
        g.setColor(0xdddddd);
        
        // Backgound
        g.fillRect(0, 0, width, height);
        g.setFont(font);
        
        // Tick marks and labels on y-axis
        for (index = 0; index < maxTotal ; index++) {
            tmp = originY - index;
            if (index % unitValue == 0) {
                g.setColor(0x000000);
                g.drawLine(originX, tmp, originX + tickLength, tmp - tickLength);
                if (((index / unitValue) % 2) == 0) {
                    g.drawLine(originX, tmp, midX, tmp);
                    g.drawString(String.valueOf((int)(index / unitValue * 50.0)),
                            originX - 1, tmp - 2,
                            Graphics.BASELINE | Graphics.RIGHT);
                } else {
                    g.drawLine(originX, tmp, tickX, tmp);
                }
            } else {
                g.setColor(0xaaaaaa);
                g.drawLine(originX, tmp, originX + tickLength, tmp - tickLength);
            }
            g.drawLine(originX + tickLength, tmp - tickLength,
                    originX + (21 * barWidth), tmp - tickLength);
        }
        
        // Y-axis
        g.setColor(0x000000);
        g.drawLine(originX + tickLength, originY - tickLength,
                originX + tickLength, originY - tickLength - index);
        g.drawLine(originX, originY, originX, originY - index);
        
        // 3D series areas
        // Across all the points
        for (index = 1; index < 20 ; index++) {
            // Top 3D area first
            // Current x,y
            xCur = originX + (index * barWidth);
            yCur = originY - (barHeights[0][index] + barHeights[1][index] + barHeights[2][index]);
            // Previous x,y
            xPrev = xCur - barWidth;
            yPrev = originY
                    - (barHeights[0][index - 1] + barHeights[1][index - 1] + barHeights[2][index - 1]);
            deltaY = (yPrev - yCur);
            segLength = Math.sqrt(barWidthSq + (deltaY * deltaY));
            // Unit step along the segment from the current point back toward the previous one; x
            // moves left, y follows the slope.
            stepX = -barWidth / segLength;
            stepY = deltaY / segLength;
            // Top face
            g.setColor(palette[0]);
            // Two triangles form the sloped top face, a parallelogram between the front edge and
            // the edge shifted back by tickLength.
            g.fillTriangle(xCur, yCur, xPrev, yPrev,
                    xPrev + tickLength, yPrev - tickLength);
            g.fillTriangle(xCur, yCur, xCur + tickLength, yCur - tickLength,
                    xPrev + tickLength, yPrev - tickLength);
            g.setColor(0);
            // Edge
            g.drawLine(xCur + tickLength, yCur - tickLength,
                    xPrev + tickLength, yPrev - tickLength);
            g.drawLine(xPrev, yPrev, xPrev + tickLength, yPrev - tickLength);
            
            // Top series
            deltaY = (yPrev - yCur);
            segLength = Math.sqrt(barWidthSq + (deltaY * deltaY));
            stepX = -barWidth / segLength;
            stepY = deltaY / segLength;
            g.setColor(palette[1]);
            // Vertical lines from the baseline to each point of the segment fill the area beneath
            // it; the top series is painted first and the lower series paint over it.
            for (tmp = 1; tmp <= segLength; tmp++) {
                g.drawLine((int)(xCur + stepX * tmp),
                        originY,
                        (int)(xCur + stepX * tmp),
                        (int)(yCur + stepY * tmp) + 1);
            }
            
            // Middle series
            // Next current x,y
            yCur = originY - (barHeights[0][index] + barHeights[1][index]);
            yPrev = originY - (barHeights[0][index - 1] + barHeights[1][index - 1]);
            deltaY = (yPrev - yCur);
            segLength = Math.sqrt(barWidthSq + (deltaY * deltaY));
            stepX = -barWidth / segLength;
            stepY = deltaY / segLength;
            g.setColor(palette[2]);
            // The middle band overwrites the lower part of the top band's fill, leaving only the
            // top series visible above it.
            for (tmp = 1; tmp <= segLength; tmp++) {
                g.drawLine((int)(xCur + stepX * tmp),
                        originY,
                        (int)(xCur + stepX * tmp),
                        (int)(yCur + stepY * tmp));
            }
            
            // Bottom series
            // Next current x,y
            yCur = originY - barHeights[0][index];
            yPrev = originY - barHeights[0][index - 1];
            deltaY = (yPrev - yCur);
            segLength = Math.sqrt(barWidthSq + (deltaY * deltaY));
            stepX = -barWidth / segLength;
            stepY = deltaY / segLength;
            g.setColor(palette[3]);
            // Painted last, so it covers the remaining lower part of both earlier fills.
            for (tmp = 1; tmp <= segLength; tmp++) {
                g.drawLine((int)(xCur + stepX * tmp),
                        originY,
                        (int)(xCur + stepX * tmp),
                        (int)(yCur + stepY * tmp + 1));
            }
            
            // Edges of all series
            tmp = originX + (index * barWidth);
            g.setColor(0);
            g.drawLine(tmp - barWidth, originY - (barHeights[0][index - 1]),
                    tmp, originY - barHeights[0][index]);
            g.drawLine(tmp - barWidth,
                    originY - (barHeights[1][index - 1] + barHeights[0][index - 1]),
                    tmp,
                    originY - (barHeights[1][index] + barHeights[0][index]));
            g.drawLine(tmp - barWidth,
                    originY - (barHeights[2][index - 1] + barHeights[1][index - 1] + barHeights[0][index - 1]),
                    tmp,
                    originY - (barHeights[2][index] + barHeights[1][index] + barHeights[0][index]));
        }
        // Right side faces
        for (index = 0 ; index < tickLength; index++) {
            tmp = (originX + (19 * barWidth)) + index;
            g.setColor(palette[4]);
            g.drawLine(
                    tmp,
                    originY - index,
                    tmp,
                    originY - (barHeights[2][19] + barHeights[1][19] + barHeights[0][19]) - index);
            g.setColor(palette[5]);
            g.drawLine(tmp,
                    originY - index,
                    tmp,
                    originY - (barHeights[1][19] + barHeights[0][19]) - index);
            g.setColor(palette[6]);
            g.drawLine(tmp,
                    originY - index,
                    tmp,
                    originY - (barHeights[0][19]) - index);
        }
        // Current x,y
        xCur = originX + (19 * barWidth);
        // Outline of the top band's end face at the last point, from its top down to the baseline.
        yCur = originY - (barHeights[2][19] + barHeights[1][19] + barHeights[0][19]);
        // Previous x,y
        xPrev = xCur;
        yPrev = originY;
        g.setColor(0);
        // Shadow edge
        g.drawLine(xCur, yCur, xPrev, yPrev);
        g.drawLine(xCur + tickLength, yCur - tickLength,
                xPrev + tickLength, yPrev - tickLength);
        g.drawLine(xCur, yCur, xCur + tickLength, yCur - tickLength);
        g.drawLine(xPrev, yPrev, xPrev + tickLength, yPrev - tickLength);
        // Current x,y
        xCur = originX + (19 * barWidth);
        // Outline of the boundary between the middle and bottom bands at the end face.
        yCur = originY - (barHeights[1][19] + barHeights[0][19]);
        // Previous x,y
        xPrev = xCur;
        yPrev = originY - barHeights[0][19];
        g.setColor(0);
        // Shadow edge
        g.drawLine(xCur, yCur, xPrev, yPrev);
        g.drawLine(xCur + tickLength, yCur - tickLength,
                xPrev + tickLength, yPrev - tickLength);
        g.drawLine(xCur, yCur, xCur + tickLength, yCur - tickLength);
        g.drawLine(xPrev, yPrev, xPrev + tickLength, yPrev - tickLength);
        // Left and bottom edges
        g.drawLine(originX, originY, originX,
                originY - (barHeights[2][0] + barHeights[1][0] + barHeights[0][0]));
        // The baseline ends at column 19, the last data point, not at the full chart width.
        g.drawLine(originX, originY, originX + (19 * barWidth), originY);
    }
    
    /**
     * Creates a chart for a drawing area of the given size.
     * @param height height of the drawing area in pixels
     * @param width width of the drawing area in pixels
     */
    public Column_Area_Chart(int width , int height) {
        // Digit width in pixels
        digitWidth = font.stringWidth("5");
        font.getHeight();
        this.height = height;
        this.width = width;
        // Room for three-digit labels plus 2 pixels, to the left of the y-axis.
        originX = (3 * digitWidth) + 2;
        // The bottom 20 pixels are kept free below the baseline.
        originY = this.height - 20;
        // Twenty columns share the width right of the axis; the remainder pixels stay unused.
        barWidth = (this.width - originX) / 20;
        ratio = 1.0;
        // Range to displace value
        range = 25;
        // Plot height excludes the bottom margin and the depth offset at the top.
        plotHeight = ((this.height - 20 - tickLength) * ratio);
        // End points of the y-axis tick marks
        midX = originX / 2;
        // Short ticks reach a third of the way into the label margin, long ticks (midX) halfway.
        tickX = (int)(originX / 1.5);
        // Cached because every segment length in myPaint is sqrt(barWidth^2 + deltaY^2).
        barWidthSq = barWidth * barWidth;
    }
    
    // Find new set of random numbers and generate the scaled values
    public void getNew() {
        // Every series starts at 100
        for (index = 0; index < 3; index++) {
            values[index][0] = 100.0;
        }
        // Generate the series values
        // Series
        for (index = 0; index < 3; index++) {
            // Starting after the first
            for (tmp = 1; tmp < 20; tmp++) {
                // Random walk: each point is the previous one plus a signed fraction times a
                // signed integer below range.
                values[index][tmp] = values[index][tmp - 1]
                        + (nextFraction() * nextSignedInt(range));
            }
        }
        // Calculate max total of the three series
        maxTotal = 0;
        for (index = 0; index < 20; index++){
            // Truncated to int, so maxTotal can be up to one less than the true peak total.
            tmp = (int)(values[0][index] + values[1][index] + values[2][index]);
            if (tmp > maxTotal) {
                maxTotal = tmp;
            }
        }
        // Calculate the units for the Y axis
        unitValue = maxTotal / plotHeight;
        // Bar height each series
        for (index = 0; index < 3; index++) {
            for (tmp = 0; tmp < 20; tmp++) {
                // Calculate the scaled height of each series
                barHeights[index][tmp] = (int)(values[index][tmp] / unitValue);
                // Negative heights become positive so that fillRect and the stacking offsets get a
                // non-negative size.
                if (barHeights[index][tmp] < 0) {
                    // Flip the sign of negative heights
                    barHeights[index][tmp] *= -1;
                }
            }
        }
        // Scaled maximun total plus a little on top
        maxTotal = (int)(maxTotal / unitValue) + 2;
        // Scaling factor for marks on Y axis
        unitValue = barHeights[0][0] / 2;
        // 3D depth is limited by the free space above and to the right
        int heightLessOrigin = height - 20 - maxTotal;
        // Space left right of the last column's front face, which the 3D depth must fit into.
        int widthLessOrigin = width - originX - (barWidth * 19);
        // The depth is capped at 80% of the free height and also at the free width, whichever is
        // smaller.
        if ((int)(heightLessOrigin * 0.8) > widthLessOrigin) {
            // X dimension constrains
            tickLength = widthLessOrigin;
        } else {
            tickLength = (int)(heightLessOrigin * 0.8);
        }
    }
}
