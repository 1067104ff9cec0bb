package bbs.framework.library;

import bbs.framework.helper.BBSFunctions;
import bbs.framework.interfaces.BBSIDisposable;
import bbs.framework.models.BBSGame;

/**
 * This is a puppet element class to represent cutscenes animations that contain puppet-image elements.
 */
public class BBSPuppetData implements BBSIDisposable
{
	/**
	 * SIF list of available puppet-images
	 */
	private String[] sifList;
	/**
	 * Map data of all puppet animation information that can control all puppet-images
	 */
	private short[][][][] mapData;
	/**
	 * Puppet data constructor
	 * @param game
	 * @param name
	 */
	public BBSPuppetData(BBSGame game, String name)
	{
		byte[] bytes = BBSFunctions.loadData(game, name);
		
		// A big-endian 16-bit length of the SIF list text that follows.
		int length = ((bytes[0] & 0xFF) * 256) + (bytes[1] & 0xFF);
		
		// Decrypt SIF List, Offset 0 - 1 is bytes from total 2 bytes
		for (int cnt = 2; cnt < 2 + length; cnt++)
		{
			// XOR with all ones inverts every bit; doing it twice restores the byte.
			bytes[cnt] ^= 0xFFFFFFFF;
		}
		
		String data = "";
		
		try
		{
			// If decoding fails, data stays empty.
			data = new String(bytes, 2, length, "UTF-8");
		}
		catch(Exception e)
		{
			// Ignored
		}
		
		sifList = BBSFunctions.splitString(data, "|");
		
		data = null;
		
		// The animation count is one unsigned byte, so the range is 0..255.
		short anims = (short) (bytes[length + 2] & 0xFF);
		
		mapData = new short[anims][][][];
		
		// Mark of SIF length & SIF list, then land with number of anims
		int pos = length + 3;
		
		for (int cnt = 0; cnt < anims; cnt++)
		{
			short frames = (short) (((bytes[pos] & 0xFF) * 256) + (bytes[pos + 1] & 0xFF));

			mapData[cnt] = new short[frames][][];
			
			pos += 2;
			
			for (int subcnt = 0; subcnt < frames; subcnt++)
			{
				short sprites = (short) (((bytes[pos] & 0xFF) * 256) + (bytes[pos + 1] & 0xFF));
				
				pos += 2;
				
				mapData[cnt][subcnt] = new short[sprites][4];
				
				for (int deepcnt = 0; deepcnt < sprites; deepcnt++)
				{
					mapData[cnt][subcnt][deepcnt][0] = (short) (bytes[pos] & 0xFF); // ID
					mapData[cnt][subcnt][deepcnt][1] = (short) (bytes[pos + 1] & 0xFF); // SIF
					// Coordinates are stored unsigned with an offset of 32768. A raw 32768 is 0,
					// and a raw 32668 is -100.
					mapData[cnt][subcnt][deepcnt][2] = (short) (((bytes[pos + 2] & 0xFF) * 256) + (bytes[pos + 3] & 0xFF) - 32768); // X
					mapData[cnt][subcnt][deepcnt][3] = (short) (((bytes[pos + 4] & 0xFF) * 256) + (bytes[pos + 5] & 0xFF) - 32768); // Y
					
					// Each sprite record is 6 bytes: id, sif, x (2), y (2).
					pos += 6;
				}
			}
		}
		
		bytes = null;
	}
	/**
	 * Puppet freeResources method that dipose all data
	 */
	public void freeResources()
	{
		sifList = null;
		mapData = null;
	}
}
