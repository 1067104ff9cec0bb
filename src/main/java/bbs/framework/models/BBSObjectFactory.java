package bbs.framework.models;

import bbs.framework.game.BBSSmartGame;
import bbs.framework.library.BBSSprite;
import bbs.framework.library.BBSTile;

/**
 * Functions to create own objects from stages file
 */

public abstract class BBSObjectFactory {

  /**
   * Handles object initialization from stage file
   *
   * @param  game the current game instance
   * @param  info detailed information about the object
   * @param  no index of the current object, just for identification
   */

  public abstract void objectFactory(BBSSmartGame game, String[] info, int no);


  /**
   *  Hanldes the collision between smart and tiles
   *
   * @param  a    smart calling function
   * @param  b    tile against which the smart has interracted
   * @param  side side of interraction. See more in {@link
      bbs.framework.helper.BBSFunctions#checkCollisionFull
         BBSFunctions.checkCollisionFull}
   * @return      result of the interraction
   */

  public abstract int checkTileInteraction(BBSSprite a, BBSTile b, int side);


  /**
   *  Hanldes the collision between smart and sprites
   *
   * @param  a    smart calling function
   * @param  b    sprite against which the smart has interracted
   * @param  side side of interraction. See more in {@link
      bbs.framework.helper.BBSFunctions#checkCollisionFull
         BBSFunctions.checkCollisionFull}
   * @return      true if smart has hit the sprite (note, it doesn't really mean
   *      it collides. It means it passes the <b>y</b> point
   */

  public abstract boolean checkSpriteInteraction(BBSSprite a, BBSSprite b, int side);

}
