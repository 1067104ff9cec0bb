package bbs.framework.helper;

import bbs.framework.models.BBSGame;

/**
 * Launch threads to draw and calculate game's elements.
 * @see BBSGame#doDraw()
 * @see BBSGame#doAnim()
 * @see BBSGame#doPlay()
 */

public class BBSThreading extends Thread {

    private BBSGame game;
    private int mode;
    /**
     * Mode codes for the constructor; any other value makes run() return at once.
     */
    public static int tAnim=1, tDraw=2, tPlay=3;

    /**
     * Creates and starts a thread running the given mode.
     * @param gameRef Game instance.
     * @param threadMode One of tAnim, tDraw or tPlay.
     */

    public BBSThreading(BBSGame gameRef, int threadMode) {
        game=gameRef;
        mode=threadMode; // Sets the function to run for the thread
        // The thread starts inside the constructor, so game and mode must be assigned before this
        // call.
        this.start();
    }

    /**
     * Executes the defined thread.
     */

    public void run() {
        if (mode==tAnim) game.doAnim(); else if (mode==tDraw) game.doDraw(); else if (mode==tPlay) game.doPlay();
    }

}
