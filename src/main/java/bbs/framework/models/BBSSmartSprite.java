package bbs.framework.models;

import bbs.framework.game.BBSSmartGame;
import bbs.framework.helper.BBSKeys;
import bbs.framework.interfaces.BBSIDisposable;
import bbs.framework.library.BBSSprite;

import javax.microedition.lcdui.Graphics;

/**
 * Defines behaviour of the smart sprites. If you intend to make your own
 * smart sprites, base them on this one.
 */
public abstract class BBSSmartSprite implements BBSIDisposable {
	/** Unique id of the sprite. */
	public int id;
	/** Type of the interraction. */
	public int type;
	/**
	 * X-coordinate of left top corner. An X and Y pair with a Z level
	 * indentifies the exact place of the sprite in three-dimensional space. 
	 */
	public int x;
	/**
	 * Y-coordinate of left top corner. An X and Y pair with a Z level
	 * indentifies the exact place of the sprite in three-dimensional space. 
	 */
	public int y;
	/**
	 * Z-coordinate of left top corner. An X and Y pair with a Z level
	 * indentifies the exact place of the sprite in three-dimensional space. 
	 */
	public int z;
	/**
	 * ZOrder defines the level of the sprite in relation to tiles and other
	 * smart sprites. A zorder of zero equals to the smart sprite creation time
	 * z level. No zorder level should be bigger than the z level of the screen.
	 * If it's, it won't be displayed. Objects with greater zorder level are
	 * drawn after.
	 * There are two special zorder levels:
	 * <dl>
	 * <dt>Zero</dt> Also in combination with a z value of zero means, that
	 * the smart won't be displayed.
	 * <dt>A zorder bigger then the z level of the screen</dt>
	 * That means, the sprite will be drawn always on top.</dl> */
	public int zorder = 0;
	/** Energy of smart sprites. Has to be inited. Automatic die, if less than zero. */ 
	public int energy = 50;
	/** Array of sprites */
	public BBSSprite[] rSprite;
	
	// Smart animation counter
	protected int animCounter;

	/**
	 * Checks, if the given time intervall has just passed. Can be used
	 * for various animations or actions.
	 * Example:
	 * To check if an animation shift has to be done every 300ms, you can use 
	 * onceInMs(time, 300). It will return true once every cycle.
	 * To perform action only every 50ms, use:
	 * if (onceInMs(time, 50)) just_do_something
	 * 
	 * @param time		Elapsed time.
	 * @param duration	Value in ms to check if its has passed.
	 *
	 * @return	true, if the time is a multiple of the duration.
	 */
	protected final boolean onceInMs(int time, int duration) {
		// This is true only when time is an exact multiple of duration. For example, 600 with 300
		// is true and 601 is false. If time advances in steps of 40, a duration of 300 is only hit
		// at 600, 1200 and so on. A duration of zero throws ArithmeticException.
		return (time % duration == 0);
	}

	/**
	 * Constructor for new instances see {@link bbs.framework.game.BBSSmartGame#createSmarts BBSSmartGame.createSmarts}.
	 * 
	 * @param sprite Array of the sprites to draw in this object.
	 * @param sType	 Toggle the type of the smart, to group them and allow
	 * distinction. Groups of the same type will be always parsed at one time.
	 * See also {@link bbs.framework.game.BBSSmartGame#createSmarts
	 * BBSSmartGame.createSmarts} and
	 * {@link bbs.framework.game.BBSSmartGame#checkSmartList
	 * BBSSmartGame.checkSmartList}.
	 * to check their interaction / collision.
	 * @param oid  Unique id of the sprite.
	 */
	public BBSSmartSprite(BBSSprite[] sprite, int sType, int oid) {
		// The array reference is stored as given, not copied. freeResources nulls its entries, and
		// any other holder of the array sees this.
		id = oid;
		type = sType;
		rSprite = sprite;
	}

	/**
	 * Does any animation and mechanics concerning an object. Such things
	 * as walking, jumping, attacking and so on are defined here.
	 * 
	 * @param game	Current game instance.
	 * @param time	Elapsed time.
	 */
	public abstract void doAnimation(BBSSmartGame game, int time);

	/**
	 * Handles events from the {@link bbs.framework.library.BBSTileEventManager
	 * BBSTileEventManager}. How does it work read at
	 * {@link BBSSmartSprite here}.
	 * 
	 * @param label	Name of the trigger.
	 * @param argv	Array of integers defining values.
	 */
	public abstract void trigger(String label, int[] argv);

	/**
	 * Specifies the interraction with other smart sprites. Interract
	 * accordingly to the given type.
	 * 
	 * @param game		The current game object.
	 * @param smart		An other Smart, against which the interraction
	 * takes place.
	 * @param type		Direction of the interraction.
	 * 
	 * @return value of the interraction eg., how much energy to lose etc.
	 */
	public abstract int interract(BBSSmartGame game, BBSSmartSprite smart, int type);

	/**
	 * Handles key press events.
	 * 
	 * @param game	Current game instance.
	 * @param kcol	Instance of a keycollection.
	 * @param time	Elapsed time.
	 */
	public void keyPress(BBSSmartGame game, BBSKeys kcol, int time) {}

	/**
	 * Draws the sprite to the given screen coordinates. 
	 * 
	 * @param g The graphics class, where to draw the map.
	 *
	 * @return true, if it's drawn, false otherwise.
	 */
	public boolean draw(BBSGame game, Graphics g, int spriteNo) {
		// spriteNo must index an existing entry. This must not be called after freeResources,
		// which sets rSprite to null.
		return rSprite[spriteNo].paint(game, g);
	}

	/**
	 * Resources, not meant to survive beyond the existence of a smart
	 * sprite should be freed here.
	 */
	public void freeResources() {
		// A second call does nothing, since rSprite is already null. Every entry must be non-null,
		// because each one is freed in turn.
		if (rSprite != null) {
			for (int cnt = 0; cnt < rSprite.length; cnt++) {
				rSprite[cnt].freeResources();
				rSprite[cnt] = null;
			}
			rSprite = null;
		}
	}
}
