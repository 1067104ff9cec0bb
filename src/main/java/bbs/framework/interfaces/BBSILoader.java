package bbs.framework.interfaces;

import bbs.framework.helper.BBSKeys;
import bbs.framework.models.BBSGame;

import javax.microedition.lcdui.Graphics;

/**
 * Calls the Load Screen, to display the loading process and initalize all game elements.
 */

public interface BBSILoader {

    /**
     * Initializes static elements that will need to be displayed during the load process (background image, music, etc)
     * @param game Game instance
     */

    public void initialize(BBSGame game);

    /**
     * Executes each game cycle during the whole load process.
     * @param time Elapsed time.
     */

    public void doAnimation(BBSGame game, int time);

    /**
     * Draws the load screen.
     * @param g Graphics variable to draw to.
     * @param stage the stage being loaded
     */
    
    public void drawScreen(BBSGame game, Graphics g, int stage);

    /**
     * Called by keyPress method (MIDlet class) to capture pressed keys.
     * @param kcol Key collection with properties up, down, fire and their states, see BBSKeys.
     * @param time Elapsed time.
     */

    public void keyPress(BBSGame game, BBSKeys kcol, int time);

    /**
     * Called after the loader has acknowledged it has been shut down (usually just before initializing the actual game)
     * @param game Game instance
     */

    public void loaderClosed(BBSGame game);

}
