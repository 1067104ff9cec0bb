/*
 * Holds one input snapshot as boolean flags for key handlers to read; clear resets every
 * direction, fire and game key but leaves released as it is.
 */
package bbs.framework.helper;

public final class BBSKeys {

	public boolean up = false;
	public boolean down = false;
	public boolean left = false;
	public boolean right = false;
	public boolean fire = false;
	public boolean dblfire = false;
	public boolean game_a = false;
	public boolean game_b = false;
	public boolean game_c = false;
	public boolean game_d = false;
	/**
	 * Starts true; the ad and purchase screens act on keys only while this is set.
	 */
	public boolean released = true;

	public void clear() {
		up = false;
		down = false;
		left = false;
		right = false;
		fire = false;
		dblfire = false;
		game_a = false;
		game_b = false;
		game_c = false;
		game_d = false;
	}

}
