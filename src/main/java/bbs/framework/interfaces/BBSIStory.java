package bbs.framework.interfaces;

import bbs.framework.helper.BBSKeys;
import bbs.framework.models.BBSGame;

import javax.microedition.lcdui.Graphics;

/**
 * If not handled manually, load a story sequence when a new game is requested
 */

public interface BBSIStory {

    /**
     * Same callback pattern as the loader and menu screens; storyClosed ends the sequence.
     */
    public void doAnimation(BBSGame game, int time);

    public void drawScreen(BBSGame game, Graphics g);

    public void keyPress(BBSGame game, BBSKeys kcol, int time);

    public void storyClosed(BBSGame game);

}
