package map.rtree;

import java.util.Vector;

/**
 * R-tree over the pages of a MobilePageFile.
 * Page 0 is the root. A page holds int level (0 for a leaf), int count, then count entries of
 * float minX, float minY, float maxX, float maxY and int child: the page of the child node, or
 * in a leaf the entity id. The rectangle covers the child's rectangles or the entity.
 */
public class RTree
{
    /**
     * The page of the root node.
     */
    private static final int ROOT_PAGE = 0;
    /**
     * Ints before the first entry of a page.
     */
    private static final int HEADER_SIZE = 2;
    /**
     * Ints in an entry.
     */
    private static final int ENTRY_SIZE = 5;
    /**
     * The pages of the tree.
     */
    private MobilePageFile file = null;

    /**
     * @param file
     *            the pages of the tree
     */
    public RTree(MobilePageFile file)
    {
	this.file = file;
    }

    /**
     * Finds the entities whose rectangle intersects the query rectangle; touching edges count.
     *
     * @param x1
     *            the query's minimum X
     * @param y1
     *            the query's minimum Y
     * @param x2
     *            the query's maximum X
     * @param y2
     *            the query's maximum Y
     * @return the entity ids as Integer, in the order the index stores them; empty if none
     */
    public Vector regionQuery(float x1, float y1, float x2, float y2)
    {
	Vector result = new Vector();

	query(ROOT_PAGE, x1, y1, x2, y2, result);
	return result;
    }

    /**
     * Adds the ids under one node, depth first, so the stored order is kept.
     */
    private void query(int page, float x1, float y1, float x2, float y2, Vector result)
    {
	// Ints 0 and 1 of every page are the header.
	int level = file.readInt(page, 0);
	int count = file.readInt(page, 1);

	for (int i = 0; i < count; i++)
	{
	    // Entry 1 starts at int 2 + 1 * 5 = 7, which is byte 28 of the page.
	    int entry = HEADER_SIZE + i * ENTRY_SIZE;

	    // Ints 0 to 3 of an entry are minX, minY, maxX, maxY. Using <= on both sides makes
	    // rectangles that only share an edge match.
	    if (file.readFloat(page, entry) <= x2 && x1 <= file.readFloat(page, entry + 2) &&
		    file.readFloat(page, entry + 1) <= y2 && y1 <= file.readFloat(page, entry + 3))
	    {
		int child = file.readInt(page, entry + 4);

		// In a leaf the child int is an entity id; higher up it is a page number, so the recursion
		// is as deep as the tree.
		if (level == 0)
		    result.addElement(new Integer(child));
		else
		    query(child, x1, y1, x2, y2, result);
	    }
	}
    }
}
