package bbs.framework.helper;

import bbs.framework.models.BBSGame;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Static helpers used all over the framework: resources, strings, numbers and the phone.
 */
public final class BBSFunctions {

	/**
	 * Reads a whole resource.
	 * @param game game instance
	 * @param name name under /res/
	 * @return the bytes of the resource, or an empty array if it is missing
	 */
	public static byte[] loadData(BBSGame game, String name) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			InputStream in = game.getClass().getResourceAsStream("/res/" + name);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) > 0)
				data.write(buffer, 0, read);
			in.close();
		} catch (Exception e) {
		}
		return data.toByteArray();
	}

	/**
	 * Splits a text at each separator (which may be longer than one character).
	 * @param text text to split
	 * @param separator separator
	 * @return the parts, empty ones included
	 */
	public static String[] splitString(String text, String separator) {
		Vector parts = new Vector();
		int start = 0, pos;
		while ((pos = text.indexOf(separator, start)) >= 0) {
			parts.addElement(text.substring(start, pos));
			start = pos + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * A pseudo random number, the same for the same time and seed.
	 * @param time current time
	 * @param min lowest value
	 * @param max highest value (included)
	 * @param seed a seed, to get other numbers at the same time
	 * @return a number from min to max
	 */
	public static int random(long time, int min, int max, int seed) {
		return min + (new Random(time * 31 + seed).nextInt() >>> 1) % (max - min + 1);
	}

	/**
	 * Sine of an angle, times 100.
	 * @param degrees angle in degrees
	 */
	public static int sin(int degrees) {
		return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 100 + 0.5);
	}

	/**
	 * Cosine of an angle, times 100.
	 * @param degrees angle in degrees
	 */
	public static int cos(int degrees) {
		return (int) Math.floor(Math.cos(Math.toRadians(degrees)) * 100 + 0.5);
	}

	/**
	 * Hands an address to the phone (browser, market...).
	 * @param midlet the running MIDlet
	 * @param url the address
	 * @return true if the MIDlet has to quit first to let the phone open it
	 */
	public static boolean callUrl(MIDlet midlet, String url) {
		try {
			return midlet.platformRequest(url);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Loads an image from an absolute resource path.
	 * @param path path such as /bbs/res/jarbull.png
	 * @param flag not used by this version of the framework
	 * @return the image, or null if it is missing
	 */
	public static Image loadImage(String path, boolean flag) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}
}
