/*
 * Answers rectangle queries over a map by pairing a spatial index with an in-memory table of
 * entities. The constructor opens the index through a MobilePageFile wrapped by an RTree, then
 * reads every record of the tuple resource into a hashtable keyed by id. regionQuery asks the tree
 * for the ids inside the rectangle and maps each id to its preloaded SpatialEntity, so both
 * structures must exist before a query, which the constructor ensures.
 */
package map.storage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import map.rtree.MobilePageFile;
import map.rtree.RTree;
import map.visual.PolyLine;
import map.visual.Polygon;
import map.visual.SpatialEntity;

/**
 * 地图存取管理器。
 */
public class MapStorager
{
    /**
     * 实体索引器。
     */
    private RTree rTree = null;
    /**
     * 实体数据信息。
     */
    private TupleManager tupleManager = null;

    /**
     * 构造函数。
     * 该构造函数包含两个参数,即索引文件及数据信息文件的名称。
     *
     * @param indexFileName
     *            索引文件的名称
     * @param tupleFileName
     *            数据信息文件的名称
     */
    public MapStorager(String indexFileName, String tupleFileName) throws IOException
    {
	MobilePageFile file = new MobilePageFile(indexFileName);
	rTree = new RTree(file);
	tupleManager = new TupleManager(tupleFileName);
    }

    /**
     * 从地图中读取空间实体数据。
     * 通过输入的矩形范围,得到在该区域中所存在的空间实体数据。
     *
     * @param lowerLeftX
     *            查询矩形左下角的X坐标
     * @param lowerLeftY
     *            查询矩形左下角的Y坐标
     * @param upperRightX
     *            查询矩形右上角的X坐标
     * @param upperRightY
     *            查询矩形右上角的Y坐标
     * @return 该区域中的空间实体集合
     */
    public Vector regionQuery(float lowerLeftX, float lowerLeftY, float upperRightX, float upperRightY)
    {
	// The tree yields Integer ids, not entities, and the result keeps the tree's order.
	Vector resultSet = rTree.regionQuery(lowerLeftX, lowerLeftY, upperRightX,
		upperRightY);
	Vector formatedSet = new Vector();

	for (int i = 0; i < resultSet.size(); i++)
	{
	    int id = ((Integer) resultSet.elementAt(i)).intValue();

	    // An id with no loaded record adds null to the result, because Hashtable.get returns null
	    // for a missing key.
	    formatedSet.addElement(tupleManager.read(id));
	}

	return formatedSet;
    }

    /**
     * 地图元组管理器。
     * 负责对特定的空间实体的属性进行管理。
     */
    private static class TupleManager
    {
	public Hashtable entries = new Hashtable();

	TupleManager(String fileName) throws IOException
	{
	    // The whole tuple file is read eagerly here, so construction time grows with the file
	    // size.
	    InputStream iStream = this.getClass()
		    .getResourceAsStream(fileName);
	    DataInputStream reader = new DataInputStream(iStream);
	    byte[] b = null;
	    String label = null;

	    // Record layout: id, type, entity type, point count, that many x/y float pairs, label
	    // length, then the label bytes.
	    while (reader.available() > 0)
	    {
		int id = reader.readInt();
		int type = reader.readInt();
		int entityType = reader.readInt();

		// 读取坐标点
		int pSize = reader.readInt();
		float[] x = new float[pSize];
		float[] y = new float[pSize];

		for (int i = 0; i < pSize; i++)
		{
		    x[i] = reader.readFloat();
		    y[i] = reader.readFloat();
		}

		// 获得显示名称
		int labelLength = reader.readInt();
		// Reset for each record so that a zero label length gives null rather than the previous
		// record's label.
		label = null;
		if (labelLength != 0)
		{
		    StringBuffer lb = new StringBuffer(labelLength);

		    // Each label character takes two bytes, high byte first: bytes 0x00, 0x41 give (0 <<
		    // 8) | 0x41 = 'A'. The low byte is masked to stop sign extension, and the char cast
		    // keeps only the low 16 bits.
		    b = new byte[labelLength * 2];
		    reader.readFully(b);
		    for (int i = 0; i < labelLength; i++)
			lb.append((char) ((b[i * 2] << 8) | (b[(i * 2) + 1] & 0xff)));
		    label = lb.toString();
		}

		// Type 0 becomes a PolyLine and every other value a Polygon.
		if (type == 0)
		{
		    PolyLine pl = new PolyLine(x, y, entityType, label);

		    // A repeated id replaces the earlier entity.
		    entries.put(new Integer(id), pl);
		}
		else
		{
		    Polygon py = new Polygon(x, y, entityType, label);

		    entries.put(new Integer(id), py);
		}
	    }
	    iStream.close();
	}

	public SpatialEntity read(int id)
	{
	    return (SpatialEntity) entries.get(new Integer(id));
	}
    }
}
