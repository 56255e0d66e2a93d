package map.rtree;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The R-tree's index file, read as fixed-size pages.
 * The whole resource is held in memory, as MIDP has no file system; a page is PAGE_SIZE bytes
 * from page * PAGE_SIZE, and its content is read as big-endian ints and floats.
 */
public class MobilePageFile
{
    /**
     * Bytes in every page.
     */
    private static final int PAGE_SIZE = 128;
    /**
     * The pages, back to back.
     */
    private byte[] data = null;

    /**
     * Reads the index file.
     *
     * @param resourceName
     *            the class-path resource that holds the pages
     */
    public MobilePageFile(String resourceName) throws IOException
    {
	// A missing resource gives null here, and the first read below then throws
	// NullPointerException.
	InputStream iStream = this.getClass().getResourceAsStream(resourceName);
	ByteArrayOutputStream oStream = new ByteArrayOutputStream();
	byte[] buffer = new byte[PAGE_SIZE];
	int length;

	// Read may return fewer bytes than the buffer holds, so only length bytes are kept; page
	// bounds come from the offsets, not from these chunks.
	while ((length = iStream.read(buffer)) != -1)
	    oStream.write(buffer, 0, length);
	iStream.close();
	data = oStream.toByteArray();
    }

    /**
     * @param page
     *            the page number, from 0
     * @param index
     *            the position of the int in the page, in 4-byte steps
     * @return the big-endian int at that position
     */
    public int readInt(int page, int index)
    {
	// Page 2, index 3 is byte 2 * 128 + 3 * 4 = 268. An offset past the data throws
	// ArrayIndexOutOfBoundsException.
	int offset = page * PAGE_SIZE + index * 4;

	// The first byte needs no mask, as its sign bits are shifted out; the others are masked so
	// their sign extension cannot set high bits.
	return (data[offset] << 24) | ((data[offset + 1] & 0xff) << 16) |
		((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    /**
     * @param page
     *            the page number, from 0
     * @param index
     *            the position of the float in the page, in 4-byte steps
     * @return the big-endian float at that position
     */
    public float readFloat(int page, int index)
    {
	return Float.intBitsToFloat(readInt(page, index));
    }
}
