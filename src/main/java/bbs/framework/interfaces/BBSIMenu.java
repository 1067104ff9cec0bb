package bbs.framework.interfaces;

import bbs.framework.helper.BBSKeys;
import bbs.framework.models.BBSGame;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the Main Menu of the game.
 */

public interface BBSIMenu {

    public String[][] getMenuSchema();

    /**
     * Executes each menu cycle during the whole menu process.
     * @param frameDiff Number of frames elapsed since the last cycle.
     */

    public void doAnimation(BBSGame game, int frameDiff);

    /**
     * Performs the action of the chosen menu option.
     * @param suggestedMenu Menu to go to next.
     * @param optionChosen Option chosen in the current menu.
     */

    public void doMenuAction(BBSGame game, int suggestedMenu, int optionChosen);

    /**
     * Draws the current menu screen.
     * @param g Graphics variable to draw to.
     */

    public void drawScreen(BBSGame game, Graphics g);

    /**
     * Called by keyPress method (MIDlet class) to capture pressed keys.
     * @param keyVar Key value (pressed, repeated or released), see BBSKeys.
     * @param keyVal Key value (number, 'a', 'b')
     */

    public void keyPress(BBSGame game, BBSKeys keyVar, int keyVal);

    /**
     * Called when the menu has ended and is to be closed
     * @param game Game instance
     */

    public void menuClosed(BBSGame game);

}
