package bbs.framework.library;

import bbs.framework.interfaces.BBSIDisposable;
import bbs.framework.models.BBSGame;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * This is an interactive object for user to render image to screen
 */
public final class BBSSprite implements BBSIDisposable
{
	/**
	 * Current sprite x
	 */
	public int x = 0;
	/**
	 * Current sprite y
	 */
	public int y = 0;
	/**
	 * Current sprite z
	 */
	public int z = 0;
	
	/**
	 * Current animation state
	 */
	public int state = 0;
	/**
	 * 1 or -1
	 */
	public int faceTo = 1;
	/**
	 * Reference x centre point of sprite
	 */
	public int refPX;
	/**
	 * Reference y centre point of sprite
	 */
	public int refPY;
	/**
	 * Reference z centre point of sprite
	 */
	public int refPZ;
	
	/**
	 * Visibility of current sprite
	 */
	public boolean visible = true;
	/**
	 * Current frame sequence
	 */
	public int[] frameSequence;
	/**
	 * Current sprite animation frame
	 */
	public int seqFrame = 0;
	
	/**
	 * Sprite data shared through the game cache
	 */
	public BBSSpriteData sData;
	/**
	 * Frame delay list
	 */
	private int[] frameDelays;
	/**
	 * Frame set for temporary vector
	 */
	private Vector fSets = new Vector();
	/**
	 * Frame delay for temporary vector list
	 */
	private Vector fDelays = new Vector();
	/**
	 * Animation frame set list
	 */
	private int[][] sets;
	/**
	 * Animated frame id
	 */
	private int seq = 0;
	/**
	 * Direction
	 */
	private int direct = 0;
	/**
	 * Skip first frame
	 */
	private boolean skipFirst = false;
	/**
	 * Whether direction is unchanged
	 */
	private boolean sameDirection;
	/**
	 * Game's current x
	 */
	private int tilx;
	/**
	 * Game's current y
	 */
	private int tily;
	/**
	 * Current draw transform
	 */
	private int sDir;
	/**
	 * Game's current shif x
	 */
	private int shiftX;
	/**
	 * Game's current shif y
	 */
	private int shiftY;
	/**
	 * Game's current sprite width
	 */
	private int width;
	/**
	 * Game's current sprite height
	 */
	private int height;
	/**
	 * Game's current sprite real x
	 */
	private int realX;
	/**
	 * Game's current sprite real y
	 */
	private int realY;
	
	/**
	 * Sprite constructor
	 * @param game BBSGame { game display controller }
	 * @param name String { asset parameters }
	 * @param pivotX Integer { x center point }
	 * @param pivotY Integer { y center point }
	 * @param pivotZ Integer { z center point }
	 * @param sX Integer { current x center point }
	 * @param sY Integer { current y center point }
	 * @param sZ Integer { current z center point }
	 */
	public BBSSprite(BBSGame game, String name, int pivotX, int pivotY, int pivotZ, int sX, int sY, int sZ)
	{
		sData = (BBSSpriteData) game.getCache(name);
		if (sData == null)
			sData = (BBSSpriteData) game.addCache(name, new BBSSpriteData(game, name));
		// Pivot is a percentage from -100 to 100 across the sprite: -100 is the left edge, 0 the
		// centre, 100 the right. With width 40 and pivot 0, the result is 100*40/200 = 20.
		refPX = (100 + pivotX) * sData.width / 200;
		refPY = (100 + pivotY) * sData.height / 200;
		refPZ = pivotZ;
		x = sX;
		y = sY;
		z = sZ;
	}
	/**
	 * Sprite addFrameSet method {add frame to temp library}
	 * @param set Integer[] { the current frame set to draw }
	 * @param delay Integer { delay frame set }
	 * @return frameSetId Integer { current frame set id }
	 */
	public final int addFrameSet(int[] set, int delay, boolean finalize)
	{
		int ret = 0;
		fSets.addElement(set);
		fDelays.addElement(new Integer(delay));
		// The returned id is 1-based, which matches setFrameSet and doAnimation.
		ret = fSets.size();

		// sets exists only after a finalizing call. That call discards the vectors, so no set can
		// be added afterwards.
		if (finalize)
			createSets();
		
		return ret;
	}
	/**
	 * Sprite createSets method { create new frame sets }
	 */
	private void createSets()
	{
		sets = new int[fSets.size()][];
		frameDelays = new int[fSets.size()];
		for (int cnt = 0; cnt < sets.length; cnt++)
		{
			sets[cnt] = (int[]) fSets.elementAt(cnt);
			frameDelays[cnt] = ((Integer)fDelays.elementAt(cnt)).intValue();
		}
		fSets.removeAllElements();
		fDelays.removeAllElements();
		fSets = null;
		fDelays = null;
	}
	/**
	 * Sprite setFrameSequence method { set current animation frame }
	 * @param sequence Integer { animated frame id }
	 */
	private void setFrameSequence(int sequence)
	{
		// setNo is 1-based.
		frameSequence = sets[sequence - 1];
		seqFrame = 0;
		seq = frameSequence[seqFrame];
	}
	/**
	 * Sprite onceInMs method { callback time of animation frame }
	 * @param time Integer { miliseconds of current time }
	 * @param duration Integer { miliseconds of duration time }
	 * @return status boolean { true or false } 
	 */
	private boolean onceInMs(int time, int duration)
	{
		return time % duration == 0;
	}
	/**
	 * Sprite setDirection method { set current moving direction }
	 * @param direction Integer { direction of current sprite }
	 */
	public final void setDirection(int direction)
	{
		if (direction != 0)
		{
			faceTo = direction;
			// Direction 1 gives transform 0 (none); -1 gives 2, which is TRANS_MIRROR in MIDP's
			// Sprite.
			direct = 1 - direction;
		}
	}
	/**
	 * Sprite setFrame method { set current sprite frame }
	 * @param frame Integer { frame of animated sprite }
	 */
	public final void setFrame(int frame)
	{
		seqFrame = frame;
		seq = frameSequence[seqFrame];
	}
	/**
	 * Sprite setFrameSet method { set current sprite group of frames }
	 * @param setNo Integer { group id of animation frame }
	 * @param direction Integer { direction of current sprite animation frame }
	 * @return frameLength Integer { total length of group animated frames }
	 */
	public final int setFrameSet(int setNo, int direction)
	{
		sameDirection = true;
		if (direction != 0)
		{
			sameDirection = faceTo == direction;
			faceTo = direction;
			direct = 1 - direction;
		}
		// Repeating the same set and facing does not restart the animation.
		if (state != setNo || !sameDirection)
		{
			state = setNo;
			setFrameSequence(setNo);
			// The next doAnimation tick holds frame 0 instead of advancing past it.
			skipFirst = true;
		}		
		// Returns count of frames in group
		return sets[setNo - 1].length;
	}
	/**
	 * Sprite doAnimation method { reproduce animation sequence }
	 * @param setNo Integer { type of animation frame }
	 * @param direction Integer { direction of current sprite }
	 * @param time Integer { miliseconds of current time }
	 * @param loop Boolean { true or false }
	 * @return finished Boolean { true or false }
	 */
	public final boolean doAnimation(int setNo, int direction, int time, boolean loop)
	{
		boolean ret = false;
		
		if (setNo != 0)
		{
			if (direction != 0)
			{
				faceTo = direction;
				direct = 1 - direction;
			}
			if (state != setNo)
			{
				state = setNo;
				setFrameSequence(setNo);
			}
			else 
			{
				// Advances only when time is a multiple of this set's delay. It returns true on
				// every such tick, even when held at the last frame.
				if (onceInMs(time, frameDelays[state - 1]))
				{
					// Without loop, the sequence stops on its last frame.
					if (loop || (seqFrame < frameSequence.length - 1))
					{
						if (!skipFirst)
							seqFrame = (seqFrame + 1) % frameSequence.length; // SkipFirst frame logic
						skipFirst = false;
					}
					ret = true;
				}
			}
		}
		seq = frameSequence[seqFrame];
		return ret;
	}
	/**
	 * Sprite getFrameWidth method { get current sprite width }
	 * @return width Integer { width of sprite slice }
	 */
	public int getFrameWidth()
	{
		// Negative frame ids look up the same map row as their absolute value.
		return sData.map[Math.abs(seq)][2];
	}
	/**
	 * Sprite getFrameHeight method { get current sprite height }
	 * @return height Integer { height of sprite slice }
	 */
	public int getFrameHeight()
	{
		return sData.map[Math.abs(seq)][3];
	}
	/**
	 * Sprite paint method { draw animated parameters on the backbuffer }
	 * @param game BBSGame { game display controller }
	 * @param g Graphics { graphics display controller }
	 * @return status boolean { true or false }
	 */
	public final boolean paint(BBSGame game, Graphics g)
	{
		tilx = 0;
		tily = 0;
		
		if (game.tileSet != null)
		{
			tilx = game.tileSet.lx;
			tily = game.tileSet.ly;
		}
		
		sDir = 0;
		
		// A negative frame id skips the mirror transform.
		if (seq >= 0)
			sDir = direct;
		int frame = Math.abs(seq); // a negative frame id draws that frame unmirrored
		
		shiftX = sData.map[frame][0];
		shiftY = sData.map[frame][1];
		width = sData.map[frame][2];
		height = sData.map[frame][3];
		realX = sData.map[frame][4];
		realY = sData.map[frame][5];
		
		// When mirrored, the slice offset is measured from the right edge. With sprite width 64,
		// slice x 10 and w 20, the result is 34.
		if (faceTo == -1)
			// Reverse X position 
			shiftX = sData.width - sData.map[frame][0] - sData.map[frame][2];
		
		// Check for visibility
		if (frameSequence != null && visible &&
			x - refPX + shiftX + width >= tilx && x - refPX + shiftX <= tilx + game.w &&
			y - refPY + shiftY + height>= tily && y - refPY + shiftY <= tily + game.h)
		{
			// The screen position subtracts the tile-set scroll; anchor 0 means top-left in MIDP.
			// Frames that are off the game.w by game.h view are not drawn and return false.
			g.drawRegion(sData.spriteSet, realX, realY, width, height, sDir, x - tilx - refPX + shiftX, y - tily - refPY + shiftY, 0);
			return true;
		}
		else
			return false;
	}
	/**
	 * sprite freeResources method { dispose all the data }
	 */
	public void freeResources()
	{
		// sData comes from the game cache, so this clears the map and image for every sprite built
		// from the same name.
		if (sData != null)
			sData.freeResources();
		sData = null;
	}
}
