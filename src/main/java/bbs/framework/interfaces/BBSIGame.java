package bbs.framework.interfaces;

import bbs.framework.helper.BBSKeys;
import bbs.framework.models.BBSLoader;
import bbs.framework.models.BBSMenu;
import bbs.framework.models.BBSStory;

import javax.microedition.lcdui.Graphics;

/**
 * Game-specific callbacks implemented by each game.
 */

public interface BBSIGame {

    /**
     * Resources and screens the framework requests from the game.
     */
    public String[] getGameFonts();
    public BBSMenu getGameMenu();

    public BBSLoader getGameLoader();
    public BBSStory getGameStory();

    /** Calls the load screen and initializes the game after the load screen has been closed. **/

    public void stageLoading();

    /** Initialized data before the game enters its first and only cycle. **/

    public void stageStart();

    /** Releases stage's data before the game is destroyed completely **/

    public void stageEnd();

    /** Draws the game screen. **/

    public void stageDraw(Graphics g);

    /** Called on each animation cycle (the very basics of animation). **/

    public void classAnimation(int time);

    /** Called on each animation cycle of the stage. **/

    public void stageAnimation(int time);

    /** Called to handle a pressed key. **/

    public void keyPress(BBSKeys kcol, int time);

}
