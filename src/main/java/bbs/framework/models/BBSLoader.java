/*
 * Provides the base for loading screens. A subclass calls progress once per loaded item, which
 * updates percStr and moves the game from loader to ready once maxValue is reached. freeResources
 * drops cached fonts, marks the stage started, and calls loaderClosed before stageStart.
 */
package bbs.framework.models;

import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSKeys;
import bbs.framework.interfaces.BBSILoader;

import javax.microedition.lcdui.Graphics;

public abstract class BBSLoader implements BBSILoader {
	
	public int maxValue;
	protected int percentage = 0;
	protected int loadEffect;
	protected String percStr = "0";
	protected int fontNo1 = 1;
	protected int fontNo2 = 1;
	protected int fontNo3 = 1;
	
	public BBSLoader(BBSGame game, int effect) {
		loadEffect = effect;
		// initialize runs inside this constructor, before any subclass field initializers.
		initialize(game);
	}	
	
	public void setFont(int menuFont1, int menuFont2, int menuFont3) {
		fontNo1 = menuFont1;
		fontNo2 = menuFont2;
		fontNo3 = menuFont3;
	}	
	
	public void setMaxValue(int value) {
		maxValue = value;
	}	
	
	public void progress(BBSGame game) {	
		percentage++;
		game.dState = 1;
		// Math.max prevents division by zero. With maxValue 8, three calls give 37.
		percStr = String.valueOf(100 * percentage / Math.max(1, maxValue));		
		// Requiring the loader state makes the switch to ready happen once.
		if (percentage >= maxValue && game.gameState == BBSEnum.game_state_loader) {
			game.gameState = BBSEnum.game_state_ready;
			System.gc();
		}
	}	
	
	protected void freeResources(BBSGame game) {
		for (int cnt = 0; cnt < game.fontNames.length; cnt++) {
			game.removeCache(game.fontNames[cnt]);
		}		
		System.gc();
		// The state becomes started before loaderClosed and stageStart run.
		game.gameState = BBSEnum.game_state_started;
		loaderClosed(game);
		game.stageStart();
	}
	
	public abstract void initialize(BBSGame game);
	public abstract void doAnimation(BBSGame game, int time);
	public abstract void drawScreen(BBSGame game, Graphics g, int stage);
	public abstract void keyPress(BBSGame game, BBSKeys kcol, int time);
	public abstract void loaderClosed(BBSGame game);

}
