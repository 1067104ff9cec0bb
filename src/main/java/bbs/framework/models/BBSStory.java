package bbs.framework.models;

import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSKeys;
import bbs.framework.interfaces.BBSIStory;

import javax.microedition.lcdui.Graphics;

/**
 * Base class from which you have to derive for a story. An instance is called
 * automatically by calling BBSGame.callStory(); It handles and animates  
 * a story. Usually it is a sequence of images, stored almost unmodified.
 */

public abstract class BBSStory implements BBSIStory {

  /**
   * Constructor for new instances. It's called automatically by BBSGame.
   * It switches the game into the story state.
   * @param game Instance of the current game.
   */
  public BBSStory(BBSGame game) {
    // Unlike BBSMenu, the previous state is not saved here, so nothing in this class restores it.
    game.gameState = BBSEnum.game_state_story;
  }

  /**
   * Callback method when story closes. Override it to do any tasks after story
   * closes.
   * @param game The current game instance.
   */
  public abstract void storyClosed(BBSGame game);

  /**
   * Any animation, rendering of background, texts related to
   * a story should be made in here.
   * @param game	The current game instance.
   * @param time	Elapsed time.
   */
  public abstract void doAnimation(BBSGame game, int time);

  /**
   * Draw the story screen.
   * @param game	The current game instance.
   * @param g		The graphics to draw to.
   */
  public abstract void drawScreen(BBSGame game, Graphics g);

  /**
   * Handles all key presses.
   * @param game	The current game instance.
   * @param kcol	Key collection with properties up, down, fire and their states.
   * @param time	Elapsed time.
   */
  public abstract void keyPress(BBSGame game, BBSKeys kcol, int time);

  /**
   * One of the most important things, the every game needs. It causes to
   * nullify ALL the resources, that have been loaded by stage, objects and
   * other resources.
   * When a user leaves a stage or quit the game he expects those resources
   * to be free. Keep this in mind and think of everything.
   * @param game The current game instance.
   */
  protected abstract void freeResources(BBSGame game);
}
