/*
 * Builds the smallest game the framework tests drive: the starter hands out a Game, and the Game
 * supplies the Menu, Loader and Story that the framework runs in turn. Closing the menu sets the
 * story state. After the story's images, the stage loads through the gauge loader, which
 * stageLoading fills in two steps. stageStart counts each time a stage begins, so a test can check
 * it started once.
 */
package bbs.framework;

import javax.microedition.lcdui.Graphics;

import bbs.framework.game.BBSBlankGame;
import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSKeys;
import bbs.framework.menu.BBSGaugeLoader;
import bbs.framework.menu.BBSSlideStory;
import bbs.framework.menu.BBSZoomMenu;
import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSLoader;
import bbs.framework.models.BBSMenu;
import bbs.framework.models.BBSStory;
import bbs.framework.starter.BBSStarter;

/**
 * Test helper: the smallest game a developer builds on the framework, with a
 * zoom menu, a slide story and a gauge loader. Its menu's first directory picks
 * the zoom effect; the second goes BACK, to PLAY (the story, then the stage) or QUIT.
 */
public class ExampleGame extends BBSStarter {

	/**
	 * Static, so a test can pick the effect before the game asks for its loader; getGameLoader
	 * reads it on each call.
	 */
	public static int loaderEffect = BBSGaugeLoader.temperature;

	public BBSGame getGame() {
		return new Game(this);
	}

	public String getUrl() {
		return "";
	}

	public static class Game extends BBSBlankGame {
		public int started = 0;

		public Game(BBSStarter inst) {
			super(inst);
		}

		public String[] getGameFonts() {
			return new String[] {"MenuRed", "MenuOrange"};
		}

		public BBSMenu getGameMenu() {
			return new Menu(this);
		}

		public BBSLoader getGameLoader() {
			return new Loader(this, loaderEffect);
		}

		public BBSStory getGameStory() {
			return new Story(this);
		}

		public void stageLoading() {
			// Two progress calls against a maximum of two fill the gauge, which is what
			// Phone.waitReady needs to see before READY.
			loader.setMaxValue(2);
			loader.progress(this);
			loader.progress(this);
		}

		public void stageStart() {
			// FrameworkTest expects 1 here after FIRE past READY.
			started++;
		}

		public void stageEnd() {
		}

		public void stageDraw(Graphics g) {
		}

		public void classAnimation(int time) {
		}

		public void stageAnimation(int time) {
		}

		public void keyPress(BBSKeys kcol, int time) {
		}
	}

	public static class Menu extends BBSZoomMenu {
		public Menu(BBSGame game) {
			super(game);
		}

		public String[][] getMenuSchema() {
			return new String[][] {{"HORIZONTAL", "VERTICAL", "CROSS", "BOX", "STAR"}, {"BACK", "PLAY", "QUIT"}};
		}

		public void doMenuAction(BBSGame game, int directory, int selection) {
			// Selections count from 1, as the tests show. In the first directory the selection
			// goes to slide as the zoom effect, read back later as transEffect. In the second,
			// BACK, PLAY and QUIT give 1, 0 and -1, which the tests see as the first directory,
			// the story and the MIDlet quitting.
			if (directory == 1)
				slide(2, selection);
			else
				slide(2 - selection, star);
		}

		public void menuClosed(BBSGame game) {
			// Hands over to the story, which runs before the stage loads.
			game.gameState = BBSEnum.game_state_story;
		}

		public void drawScreen(BBSGame game, Graphics g) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, game.w, game.h);
			// The black fill comes first and the items next, so the zoom that super draws lies on
			// top of both.
			drawMenuItems(game, g, game.w / 2, 20, Graphics.HCENTER, 20, 2, 1, 0);
			super.drawScreen(game, g);
		}
	}

	public static class Loader extends BBSGaugeLoader {
		public Loader(BBSGame game, int effect) {
			super(game, effect);
		}
	}

	public static class Story extends BBSSlideStory {
		public Story(BBSGame game) {
			super(game);
		}

		protected String[] getPhotoSet(BBSGame game) {
			// Two images: one FIRE moves the story to its second frame.
			return new String[] {"menu/menu.png", "tilesets/tileset1.png"};
		}

		public void storyClosed(BBSGame game) {
		}
	}
}
