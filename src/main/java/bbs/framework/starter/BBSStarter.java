package bbs.framework.starter;

import bbs.framework.models.BBSGame;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Instance of the actual game. It's basicaly your inspection point of the game.
 */
public abstract class BBSStarter extends MIDlet {
  private BBSGame _game;
  private String _url;
  
  /*
   * Pause the game.
   */
  protected void pauseApp() {
    _game.pauseApp();
  }
  /*
   * To start load the menu or continue (from a call, text message etc...)
   */
  protected void startApp() {
    // startApp runs on the first start and again on every resume. _game is null only the first
    // time, so the game is built once.
    if (_game == null) {
      // Read before the game starts, because destroyApp needs it on exit.
      _url = getUrl();
      _game = getGame();
      Display.getDisplay(this).setCurrent(_game);
      _game.setFullScreenMode(true);
      _game.start();
    } else {
      _game.resumeApp();
    }
  }
  /*
   * Use it for closing the game.
   */
  public void quitApp() {
    // notifyDestroyed does not call destroyApp, so it is called here first to make the exit URL
    // request.
    destroyApp(true);
    notifyDestroyed();
  }

  /*
   * Opens the URL from getUrl, if any, on exit.
   */
  protected void destroyApp(boolean unconditional) {
    System.gc();
    try {
      // A null URL throws here and is caught, so it acts like an empty one. Errors from
      // platformRequest are dropped.
      if (_url.length() > 0) {
        platformRequest(_url);
      }
    } catch (Exception e) {
      
    }
  }
  /**
   * Return the URL, to which you want to go, when you quit the game
   */
  public abstract String getUrl();
  
  /**
   * Return the game class object
   * Example:<br>
   * public BBSGame getGame() {<br>
   *   return new yourGameInterface(this);<br>
   * }
   */
  public abstract BBSGame getGame();

}
