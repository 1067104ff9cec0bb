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
     * @param frameDiff Number of frames elapsed since the last cycle.
     */

    public void doAnimation(BBSGame game, int frameDiff);

    /**
     * Draws the load screen.
     * @param g Graphics variable to draw to.
     * @param progress current progress (0 to 100%)
     */
    
    public void drawScreen(BBSGame game, Graphics g, int progress);

    /**
     * Called by keyPress method (MIDlet class) to capture pressed keys.
     * @param keyVar Key value (pressed, repeated or released), see BBSKeys.
     * @param keyVal Key value (number, 'a', 'b')
     */

    public void keyPress(BBSGame game, BBSKeys keyVar, int keyVal);

    /**
     * Called after the loader has acknowledged it has been shut down (usually just before initializing the actual game)
     * @param game Game instance
     */

    public void loaderClosed(BBSGame game);

}
