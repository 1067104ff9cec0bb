package bbs.framework.models;

import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSKeys;
import bbs.framework.interfaces.BBSIMenu;

import javax.microedition.lcdui.Graphics;

/**
 * Base class from which you have to derive for menu. An instance is called
 * automatically by calling BBSGame.callMenu(); It handles and animates the
 * menu. Its actions are defined in {@link bbs.framework.models.BBSMenu#doMenuAction
 * BBSMenu.doMenuAction}.
 * 
 */
public abstract class BBSMenu implements BBSIMenu {
	/** Array of menu names. */
	protected String[][] menus;
	/** Current menu directory */
	protected int directory = 1;
	/** Selected menu item */
	protected int selection = 1;
	/** Game state before entering the menu */
	protected int lastGameState;

	/**
	 * Constructor for new instances. It's called automatically by BBSGame.
	 * 
	 * @param game Instance of the current game.
	 */
	public BBSMenu(BBSGame game) {
		// Runs inside the base constructor, so a subclass's own field initializers have not run
		// yet when getMenuSchema is called.
		menus = getMenuSchema();
		// The state is saved before it is overwritten, so freeResources can put it back.
		lastGameState = game.gameState;
		game.gameState = BBSEnum.game_state_menu;
		initialize(game);
	}
	
	/**
	 * Draw the menu items to screen with the given parameters.
	 * 
	 * @param game		The current game instance.
	 * @param g			The graphics object, where to draw to.
	 * @param x			The x-coordinate - depends on <b>mode</b>.
	 * @param y			The y-coordinate - depends on <b>mode</b>.
	 * @param mode		Anchor point of the text, passed on to drawText.
	 * @param space		Space between the lines in pixels.
	 * @param idny		Index in string table for unselected items.
	 * @param idys		Index in string table for selected items.
	 * @param idsh		Index in string table for shadow
	 * (set zero for no shadow).
	 */
	protected void drawMenuItems(BBSGame game, Graphics g, int x, int y, int mode,
		int space, int idny, int idys, int idsh) {
		int font = 0;
		// directory and selection are one-based, so directory 2 with selection 3 draws menus[1]
		// and highlights its third item.
		for (int cnt = 0; cnt < menus[directory - 1].length; cnt++) {
			font = idny;
			if (cnt == selection - 1) {
				font = idys;
			}
			// The shadow is drawn first, 2 pixels right and down, so the item text lands on top of
			// it. An idsh of zero skips the shadow.
			if (idsh != 0) {
				game.drawText(g, x + 2, y + cnt * space + 2, menus[directory - 1][cnt], null, idsh, mode);
			}
			game.drawText(g, x, y + cnt * space, menus[directory - 1][cnt], null, font, mode);
		}
	}

	/**
	 * Called by the constructor. It offers you the possibility to initialize
	 * here. For initializing you can use constructor as well.
	 * 
	 * @param game The current game instance. 
	 */
	public void initialize(BBSGame game) {}

	/**
	 * Build an array of menus.
	 *
	 * @return	The array of menu items. 
	 */
	public abstract String[][] getMenuSchema();

	/**
	 * Defines what's happen on selecting a menu item.
	 * 
	 * @param game		The current game instance.
	 * @param directory	Number of the directory, where an item is chosen. 
	 * @param selection	Number of the menu item (one-based). 
	 */
	public abstract void doMenuAction(BBSGame game, int directory, int selection);
	
	/**
	 * Can be used for any tasks in close play.
	 * 
	 * @param game 	The current game instance.
	 */
	public abstract void menuClosed(BBSGame game);

	/**
	 * Do any mechanics, animations, scrollings here or at least call super.
	 * 
	 * @param game	The current game instance.
	 * @param time	The elapsed time.
	 */
	public abstract void doAnimation(BBSGame game, int time);

	/**
	 * Draw the background and menu. See {@link #drawMenuItems drawMenuItems}.
	 * 
	 * @param game	The current game instance.
	 * @param g		The graphics to draw to.
	 */
	public abstract void drawScreen(BBSGame game, Graphics g);
	
	/**
	 * Handles all key presses.
	 * 
	 * @param game	The current game instance.
	 * @param kcol	Key collection with properties up, down, fire and their states.
	 * @param time	Elapsed time.
	 */
	public abstract void keyPress(BBSGame game, BBSKeys kcol, int time);

	/**
	 * Restores the game state from before the menu was opened.
	 * 
	 * @param game The current game instance.
	 */
	public final void freeResources(BBSGame game) {
		// Restores the state saved in the constructor, whatever the menu set in between.
		game.gameState = lastGameState;
	}
}
