/*
 * Places map labels as boxes offset from their anchor points and draws each box with a leader line
 * back to its anchor. add copies the anchor, puts the box 10 pixels right of and 10 pixels above
 * it, then calls resolveOverlap, which lifts only the new box in half-font-height steps until it
 * clears every earlier box. Boxes already placed never move. drawLabel later paints a box from the
 * stored positions, and storage grows by five slots whenever it is full.
 */
package map.visual;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 地图实体名称布置。
 * 采用简单的遍历算法对地图实体名称进行布置。这种方法在地图实体距离较近时,就没有把握
 * 解决实体名称的重叠问题。使用的时候需要予以注意。
 */
public class LabelLayout
{
    /**
     * 空间实体名称容量最大数。
     */
    private int capacity = 5;
    /**
     * 目前所管理的空间实体名称数目。
     */
    private int count = 0;
    /**
     * 空间实体名称的位置信息。
     * 前两列为相应实体的原始坐标,后两列为相应实体名称经过布置后的坐标。
     */
    private int[][] positions = null;
    /**
     * 空间实体名称列表。
     */
    private String[] labels = null;
    /**
     * Used both to measure boxes in the overlap tests and to size the drawn boxes, so the Graphics
     * should draw with this same font.
     */
    private Font font = null;

    /**
     * 构造函数。
     * @param capacity 空间实体名称的默认容量。
     * @param font 字体格式。
     */
    public LabelLayout(int capacity, Font font)
    {
	this.capacity = capacity;
	// Each row holds the anchor x and y, then the box's top-left x and y.
	positions = new int[capacity][4];
	labels = new String[capacity];
	count = 0;
	this.font = font;
    }

    /**
     * 添加空间实体名称。
     * @param xy 空间实体的坐标。
     * @param label 空间实体的名称。
     */
    public void add(int[] xy, String label)
    {
	// The two values are copied out, so a caller can pass an array it reuses.
	if (xy.length != 2)
	    throw new IllegalStateException("Illegal dimension!");
	// Full storage grows by five, e.g. capacity 5 becomes 10 when a sixth label arrives, and the
	// old rows are copied over.
	if (count == capacity)
	{
	    int lastCapacity = capacity;
	    int[][] oldPositions = positions;
	    String[] oldLabels = labels;

	    capacity += 5;
	    positions = new int[capacity][4];
	    labels = new String[capacity];
	    for (int i = 0; i < lastCapacity; i++)
	    {
		positions[i][0] = oldPositions[i][0];
		positions[i][1] = oldPositions[i][1];
		positions[i][2] = oldPositions[i][2];
		positions[i][3] = oldPositions[i][3];
		labels[i] = oldLabels[i];
	    }
	}

	positions[count][0] = xy[0];
	positions[count][1] = xy[1];
	positions[count][2] = xy[0] + 10;
	// Screen y grows downward, so subtracting 10 puts the box above the anchor.
	positions[count][3] = xy[1] - 10;
	labels[count] = label;
	// Called before count is incremented, so the new label's index equals count and the loop in
	// resolveOverlap compares it only with earlier labels.
	resolveOverlap(count);
	count++;
    }

    /**
     * 绘制空间实体的名称。
     * @param index 实体名称的索引值。
     * @param graphics 图形化设备的句柄。
     */
    public void drawLabel(int index, Graphics graphics)
    {
	graphics.setColor(0xffffff);
	// The box is 4 pixels wider than the text, since the string is drawn 2 pixels in from the left
	// edge.
	graphics.fillRect(positions[index][2],
		positions[index][3],
		font.stringWidth(labels[index]) + 4,
		font.getHeight());
	graphics.setColor(0);
	// The leader runs from the anchor to the box's top-left corner and is drawn after this box's
	// fill so it stays visible over it.
	graphics.drawLine(positions[index][0],
		positions[index][1],
		positions[index][2],
		positions[index][3]);
	graphics.drawRect(positions[index][2],
		positions[index][3],
		font.stringWidth(labels[index]) + 4,
		font.getHeight());
	graphics.drawString(labels[index],
		positions[index][2] + 2,
		positions[index][3],
		Graphics.TOP | Graphics.LEFT);
    }

    /**
     * 空间实体的名称个数。
     *
     * @return 空间实体的名称个数。
     */
    public int size()
    {
	return count;
    }

    /**
     * 在添加空间实体名称后,调整所有的空间实体名称位置。
     * 所有的空间实体的名称会根据具体情况自动进行重新安排位置,以尽量避免彼此之间的重叠。
     *
     * @param index
     *            应该进行调整的空间实体名称索引
     */
    private void resolveOverlap(int index)
    {
	for (int i = 0; i < count; i++)
	{
	    // Each pass lifts the box by half the font height, e.g. 6 pixels for a 12-pixel font.
	    if (i != index)
		while (overlaps(i, index))
		    positions[index][3] -= font.getHeight() / 2;
	}
    }

    /**
     * 判断两个空间实体名称是否重叠。
     * @param index1 空间实体名称索引1,其值为任意可用整数。
     * @param index2 空间实体名称索引2,其值为任意可用整数。
     * @return 如果索引所指向的空间实体名称重叠,则返回true;否则,返回false。
     */
    private boolean overlaps(int index1, int index2)
    {
	// The box spans are compared as closed intervals, so boxes that only touch at an edge count as
	// overlapping.
	if (positions[index1][2] <= positions[index2][2] +
		font.stringWidth(labels[index2]) &&
		positions[index1][2] + font.stringWidth(labels[index1]) >=
		positions[index2][2])
	{
	    if (positions[index1][3] <= positions[index2][3] +
		    font.getHeight() &&
		    positions[index1][3] + font.getHeight() >=
		    positions[index2][3])
	    {
		return true;
	    }
	    else
		return false;
	}
	else
	    return false;
    }
}
