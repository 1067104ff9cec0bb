package bbs.framework.interfaces;

import bbs.framework.helper.BBSKeys;
import bbs.framework.models.BBSGame;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the Main Menu of the game.
 */

public interface BBSIMenu {

    /**
     * Menu layout as a table of strings. doMenuAction reports a choice as a directory number and a
     * one-based item number.
     */
    public String[][] getMenuSchema();

    /**
     * Executes each menu cycle during the whole menu process.
     * @param time Elapsed time.
     */

    public void doAnimation(BBSGame game, int time);

    /**
     * Performs the action of the chosen menu option.
     * @param directory Number of the directory, where an item is chosen.
     * @param selection Number of the menu item (one-based).
     */

    public void doMenuAction(BBSGame game, int directory, int selection);

    /**
     * Draws the current menu screen.
     * @param g Graphics variable to draw to.
     */

    public void drawScreen(BBSGame game, Graphics g);

    /**
     * Called by keyPress method (MIDlet class) to capture pressed keys.
     * @param kcol Key collection with properties up, down, fire and their states, see BBSKeys.
     * @param time Elapsed time.
     */

    public void keyPress(BBSGame game, BBSKeys kcol, int time);

    /**
     * Called when the menu has ended and is to be closed
     * @param game Game instance
     */

    public void menuClosed(BBSGame game);

}
