package bbs.framework.library;

import bbs.framework.helper.BBSFunctions;
import bbs.framework.interfaces.BBSIDisposable;
import bbs.framework.models.BBSGame;

import javax.microedition.lcdui.Image;

/**
 * This is a sprite element class to represent a image with the all data of animation set that specify number of frames, position and size.
 */
public class BBSSpriteData implements BBSIDisposable
{
	/**
	 * Map data to sort position, size
	 */
	public int[][] map; // (x,y,w,h): 0..3, (sx, sy): 4..5
	/**
	 * Image spriteSet
	 */
	public Image spriteSet;
	/**
	 * sprite frames
	 */
	public int frames;
	/**
	 * Sprite width
	 */
	public int width;
	/**
	 * Sprite height
	 */
	public int height;
	/**
	 * SpriteData class constructor
	 * @param game
	 * @param name
	 */
	public BBSSpriteData(BBSGame game, String name)
	{
		byte[] bytes = BBSFunctions.loadData(game, name);
		
		// Rebuild the ushort length: 1-byte * 256 + 2-byte
		int length = ((bytes[0] & 0xFF) * 256) + (bytes[1] & 0xFF);
		
		// Decrypt the frame map text
		for (int cnt = 2; cnt < 2 + length; cnt++)
		{
			bytes[cnt] ^= 0xFFFFFFFF;
		}
		
		// The image bytes follow the header text and run to the end of the file.
		spriteSet = Image.createImage(bytes, length + 2, bytes.length - length - 2);
	
		String data = "";
		
		try
		{
			data = new String(bytes, 2, length, "UTF-8");
		}
		catch(Exception e)
		{
			// Ignored
		}
		
		bytes = null;
		
		// If decoding failed, data is empty and yields a single row.
		String[] rows = BBSFunctions.splitString(data, "\r\n"); // Split by lines
		
		// Row 0 is the 3-column header, so frame rows fill map[cnt - 1]. Rows with any other
		// column count leave their entry null.
		map = new int[rows.length - 1][];
		
		data = null;
		
		for (int cnt = 0; cnt < rows.length; cnt++)
		{
			String[] cols = BBSFunctions.splitString(rows[cnt], "\t"); // Split by tabs

	        if (cols.length == 3)
	        {
	        	// Frame count, width, height of sprite
	        	frames = Integer.parseInt(cols[0]);
	        	width = Integer.parseInt(cols[1]);
	        	height = Integer.parseInt(cols[2]);
	        }
	        else if (cols.length == 6)
	        {
	        	int[] mapi = new int[6];
	        	
                // Each value must fit in a short (-32768..32767), or parsing throws
                // NumberFormatException.
                mapi[0] = Short.parseShort(cols[0]);
                mapi[1] = Short.parseShort(cols[1]);
                mapi[2] = Short.parseShort(cols[2]);
                mapi[3] = Short.parseShort(cols[3]);
                mapi[4] = Short.parseShort(cols[4]);
                mapi[5] = Short.parseShort(cols[5]);
                
                map[cnt - 1] = mapi;
	        }
		}
		
		rows = null;

		// Request garbage collection
		System.gc();
	}
	/**
	 * spriteData freeResources method to dispose all data
	 */
	public void freeResources()
	{
		map = null;
		spriteSet = null;
	}
}
