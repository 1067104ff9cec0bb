/*
 * Runs the gameplay on top of BBSSmartGame. stageLoading turns a stage's tile file into enemy and
 * bonus tables, builds the tile set and lets the object factory create objects, advancing the
 * loader once per step. stageStart resets score, lives and the three countdown timers. stageDraw
 * paints the tiles, status messages and the on-screen counters, and the two keyPress methods move
 * the game between the started, paused, completed, finished, over, loader and menu states.
 * stageEnd saves the next stage number in the LittleEvil record store, which xMenu reads to offer
 * CONTINUE.
 */
package game;

import bbs.framework.game.BBSSmartGame;
import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSFunctions;
import bbs.framework.helper.BBSKeys;
import bbs.framework.helper.BBSRecStore;
import bbs.framework.library.BBSTile;
import bbs.framework.menu.BBSStripeLoader;
import bbs.framework.models.BBSLoader;
import bbs.framework.models.BBSMenu;
import bbs.framework.models.BBSObjectFactory;
import bbs.framework.models.BBSSmartSprite;
import bbs.framework.models.BBSStory;
import bbs.framework.starter.BBSStarter;

import javax.microedition.lcdui.Graphics;

public class xGame extends BBSSmartGame {

	public xGame(BBSStarter inst) {
		super(inst);
	}

	protected BBSObjectFactory getObjectFactory() {
		return new xObjects();
	}
	
	public String[] getGameFonts() {
		return new String[] {
			"MenuRed", "MenuOrange", "InGameBlack", "InGameRed",
			"InGameGreen", "InGameMenu", "Help"};
	}

	public BBSMenu getGameMenu() {
		return new xMenu(this);
	}

	public BBSLoader getGameLoader() {
		return new xLoader(this, BBSStripeLoader.bubles);
	}

	public BBSStory getGameStory() {
		return null;
	}

	/**
	 * keyPress forwards input to _RedEvil while the state is started, so it must be set before
	 * that state is reached.
	 */
	public BBSSmartSprite _RedEvil;

	/**
	 * Shared six-character buffer that every scoreToChr call fills and returns.
	 */
	private char[] scoreS = new char[6];

	public void stageLoading() {
		
        if (stage == 6) {
              buy(false);
        } else if (stage == 11) {
              buy(true);
        } else {
              showAd();
        }
		
		String[][] objs = loadObjects(stage);

		// The loader steps add up to objs.length + 4: one for enemies, one for bonuses, one for
		// tiles, one per object and one after createSmarts.
		loader.setMaxValue(objs.length + 4);

		map = null;
		// Stage files are named by number, e.g. stage 3 reads tilesets/stage3.til; byte 0 is the
		// width and byte 1 the height, masked with 0xff so values above 127 read as unsigned.
		byte[] level = BBSFunctions.loadData(this, "tilesets/stage" + String.valueOf(stage) + ".til");
		int mapWidth = level[0] & 0xff;
		int mapHeight = level[1] & 0xff;
		
		map = new byte[mapHeight][mapWidth];
		
		// Tile bytes start at offset 5 and fill the map row by row; with width 12, byte 17 is
		// entry 12 and lands in row 1, column 0.
		for (int cnt = 5; cnt < level.length; cnt++) {
			map[(cnt - 5) / mapWidth][(cnt - 5) % mapWidth] = level[cnt];
		}
		level = null;
		
        // Enemies sit in the outer columns 0 and 11
        int count = 0;
        // The scan covers a fixed 254 rows and columns 0 and 11, so the stage map needs at least
        // 254 rows and 12 columns; counting first sizes the array exactly.
        for (int i = 0;i<254;i++) {
                if (map[i][0] != 0) count++;
                if (map[i][11] != 0) count++;
        }

        enemies = new int[count][6];
        int index=0;
        for (int i = 0;i<254;i++) {
                if (map[i][0] != 0) {
                        // Each enemy row holds 1, the tile value minus 11, a side marker (-1 for
                        // column 0, 1 for column 11), two zeros and the one-based row.
                        enemies[index][0] = 1;
                        enemies[index][1] = map[i][0]-11;
                        enemies[index][2] = -1;
                        enemies[index][3] = 0;
                        enemies[index][4] = 0;
                        enemies[index][5]=i+1;
                        index++;
                }
                if (map[i][11] != 0) {
                        enemies[index][0] = 1;
                        enemies[index][1] = map[i][11]-11;
                        enemies[index][2] = 1;
                        enemies[index][3] = 0;
                        enemies[index][4] = 0;
                        enemies[index][5]=i+1;
                        index++;
                }
        }
        loader.progress(this);

        // Bonuses sit in the inner columns 1 to 10
        count = 0;
        for (int i = 0;i<254;i++)
                for (int col =1;col<11;col++)
                        if (map[i][col] != 0) count++;
        bonuses = new int[count][5];
        index=0;
        for (int i = 0;i<254;i++)
                for (int col =1;col<11;col++)
                        if (map[i][col] != 0) {
                                // Each bonus row holds 0, the raw tile value, 0, the column from 1
                                // to 10 and the one-based row.
                                bonuses[index][0]=0;
                                bonuses[index][1]=map[i][col];
                                bonuses[index][2]=0;
                                bonuses[index][3]=col;
                                bonuses[index][4]=i+1;
                                index++;
                        }
        // The map is only needed to build the two tables, so it is dropped before the tile set is
        // built.
        map=null;
        loader.progress(this);

        tileSet = new BBSTile();
		tileSet.createTiles(this, stage, 5, 0, 0, 4, false);
		tileSet.y = tileSet.fullH - tileSet.sch;
		loader.progress(this);
		// Object pars
		for (int cnt = 0; cnt < objs.length; cnt++) {
			factory.objectFactory(this, objs[cnt], cnt);
			loader.progress(this);
		}
		objs = null;
		createSmarts();
		loader.progress(this);
	}
	public void stageStart() {
		// Level start
        SCORE = 0;
        // Lives depend only on screen width: 5 on a 128-pixel-wide screen and 1 on any other.
        if (w == 128) {
                LIVE = 5;
        } else {
                LIVE = 1;
        }
        IMMORTAL = false;
        timeImmortal=0;
        timeJump=0;
        timeHold=0;
        if (music) {
        	loadMusic("music");
        	playMusic("music");
        }
	}
	public void stageEnd() {
		// The saved value is the next stage, so CONTINUE in the menu starts after the stage just
		// finished.
		stage++;
		BBSRecStore record = new BBSRecStore("LittleEvil");
		record.write("stage", String.valueOf(stage));
		record.close();
		gameState = BBSEnum.game_state_loader;
	}
	public int force = 0, lifeX = 0, scoreX = 0;
	public void stageDraw(Graphics g) {
		try {
			// Tiles
			tileSet.x = -(w - tileSet.fullW) / 2;
			if (w == 128) tileSet.x -= 16;
			tileSet.drawTiles(this, g, stage);

			if (gameState == BBSEnum.game_state_finished) {
				drawText(g, w/2, h/2, "CONGRATULATIONS", null, 1, Graphics.HCENTER);
			}
			if (gameState == BBSEnum.game_state_completed) {
				drawText(g, w/2, h/2, "NEXT LEVEL", null, 1, Graphics.HCENTER);
			}
			if (gameState == BBSEnum.game_state_over) {
				drawText(g, w/2, h/2, "GAME OVER", null, 1, Graphics.HCENTER);
			}
			// scoreToChr returns the same shared buffer each time, so the lives digit is copied
			// out before the score call overwrites it; only the ones digit of LIVE is shown, e.g.
			// 5 gives x5.
			lives = scoreToChr(LIVE);
			lifeStatement[0] = 'x';
			lifeStatement[1] = lives[5];
			// Only the last three score positions are shown, followed by a dollar sign; below 100
			// the leading positions hold char 0, e.g. 42 gives 0, '4', '2', '$'.
			scores = scoreToChr(SCORE);
			scoreStatement[0] = scores[3];
			scoreStatement[1] = scores[4];
			scoreStatement[2] = scores[5];
			scoreStatement[3] = '$';

			int liveX = 5;
			if (tileSet.tileWidth == 32) liveX = 12;
			// This local hides the scoreX field; it moves the right-aligned score 4 pixels on
			// 128-wide screens.
			int scoreX = 0;
			if (w == 128) {
				liveX = 18;
				scoreX = 4;
			}
			
			drawText(g, 30 - liveX, 0, null, lifeStatement, 4, Graphics.LEFT);
			drawText(g, w - 4 + scoreX, 0, null, scoreStatement, 5, Graphics.RIGHT);
			
			int difference128 = 0;
			int difference64 = 0;
			
			if (tileSet.tileHeight == 64) difference64 = 10;
			
			// Each timer shows 10 minus the whole seconds elapsed while it lies between 1 and
			// 9999, e.g. 2500 shows 8. For 64-pixel tiles, (tileHeight / 64) * 10 is 10 and
			// difference64 takes it away again.
			if (timeImmortal > 0 && timeImmortal < 10000)
				drawText(g, w * 28 / 100 + ((tileSet.tileHeight / 64) * 10) - difference64, 0, null, scoreToChr(10 - (int)timeImmortal / 1000), 3, Graphics.LEFT);
			if (timeJump > 0 && timeJump < 10000) {
				if (w == 128) difference128 = 3;
				drawText(g, w * 50 / 100 + ((tileSet.tileHeight / 64) * 10) - difference128 - difference64, 0, null, scoreToChr(10 - (int)timeJump / 1000), 3, Graphics.LEFT);
			}
			if (timeHold > 0 && timeHold < 10000) {
				// difference128 may already be 3 from the jump timer; the hold timer sets it to 5
				// on 128-wide screens.
				if (w == 128) difference128 = 5;
				drawText(g, w * 72 / 100 + ((tileSet.tileHeight / 64) * 10) - difference128 - difference64, 0, null, scoreToChr(10 - (int)timeHold / 1000), 3, Graphics.LEFT);
			}
			
			// The soft key label offset steps down with width: 22 above 320, 18 from 221 to 320,
			// 15 from 129 to 220 and 14 at 128 or less.
			heightOfMenuAndQuit = 22;
			if (getWidth() < 321) heightOfMenuAndQuit = 18;
			if (getWidth() < 221) heightOfMenuAndQuit = 15;
			if (getWidth() < 129) heightOfMenuAndQuit = 14;
			if (gameState == BBSEnum.game_state_started)
				drawText(g, 1, h - heightOfMenuAndQuit, "PAUSE", null, 6, Graphics.LEFT);
			if (gameState == BBSEnum.game_state_paused)
				drawText(g, 1, h - heightOfMenuAndQuit, "START", null, 6, Graphics.LEFT);
			drawText(g, w - 5, h - heightOfMenuAndQuit, "MENU", null, 6, Graphics.RIGHT);

		} catch(Exception e) {}
	}
   	private char[] lives = new char[6];
   	private char[] lifeStatement = new char[2];
   	private char[] scores = new char[6];
   	private char[] scoreStatement = new char[4];
   		
	/**
	 * Repeats the horizontal centring from stageDraw on every animation step.
	 */
	public void stageAnimation(int time) {
		tileSet.x = -(w - tileSet.fullW) / 2;
		if (w == 128) tileSet.x -= 16;
	}

	public void keyPress(BBSKeys kcol, int time) {
		if (gameState == BBSEnum.game_state_started) _RedEvil.keyPress(this, kcol, time);
		
		// Each fire release after completion raises gameHasFinished, and only the second one calls
		// stageEnd and clears the counter. The checks are separate ifs, but stageEnd sets the
		// loader state, so the later branches do not also run.
		if (gameState == BBSEnum.game_state_completed) {
			if (kcol.fire && kcol.released) {
				gameHasFinished++;
				if (gameHasFinished == 2) {
					stageEnd();
					gameHasFinished = 0;
				}
			}
		}
		// The same two-release rule applies, after which the game returns to the menu state.
		if (gameState == BBSEnum.game_state_finished) {
			if (kcol.fire && kcol.released) {
				gameHasFinished++;
				if (gameHasFinished == 2) {
					gameState = BBSEnum.game_state_menu;
					gameHasFinished = 0;
				}
			}
		}
		if (gameState == BBSEnum.game_state_over) {
			// A single release is enough here, and stage is not incremented, unlike in stageEnd.
			if (kcol.fire && kcol.released) gameState = BBSEnum.game_state_loader;
		}
	}
	protected void keyPress(int keyCode) {
		if (gameState == BBSEnum.game_state_started || gameState == BBSEnum.game_state_paused || gameState == BBSEnum.game_state_over) {
			// Left soft key toggles pause, right soft key opens the menu
			if (keyCode == 1) {
				// The current state decides whether key 1 pauses or resumes, so repeated presses
				// alternate between the two.
				if (gameState == BBSEnum.game_state_started)
					pauseApp();
				else if (gameState == BBSEnum.game_state_paused)
					resumeApp();
			}
			if (keyCode == 2) {
				callMenu(2);
			}
		}
	}

	/**
	 * Splits score into six decimal digits, most significant first, writing 48 plus each digit.
	 * Positions above the number's length get char 0 instead of '0', e.g. 305 gives 0, 0, 0, '3',
	 * '0', '5'. Digits stay within '0' to '9' only for 0 to 999999.
	 */
	public char[] scoreToChr(int score) {

		int i1 = score / 100000;
		int i2 = (score % 100000) / 10000;
		int i3 = (score % 10000) / 1000;
		int i4 = (score % 1000) / 100;
		int i5 = (score % 100) / 10;
		int i6 = score % 10;

		scoreS[5] = (char) (48 + i6);
		if (score >= 10) {
			scoreS[4] = (char) (48 + i5);
		} else {
			scoreS[4] = 0;
		}
		if (score >= 100) {
			scoreS[3] = (char) (48 + i4);
		} else {
			scoreS[3] = 0;
		}
		if (score >= 1000) {
			scoreS[2] = (char) (48 + i3);
		} else {
			scoreS[2] = 0;
		}
		if (score >= 10000) {
			scoreS[1] = (char) (48 + i2);
		} else {
			scoreS[1] = 0;
		}
		if (score >= 100000) {
			scoreS[0] = (char) (48 + i1);
		} else {
			scoreS[0] = 0;
		}
		return scoreS;
	}
	
	
        /**
         * Holds the stage tiles only during stageLoading and is null afterwards.
         */
        public byte[][] map;

        public int[][] enemies, bonuses;

        public int SCORE;
        public int LIVE;

        public boolean IMMORTAL;

        /**
         * Millisecond timers read by stageDraw, which shows them only between 1 and 9999.
         */
        public long timeImmortal, timeJump, timeHold;
        
		private int heightOfMenuAndQuit = 0;

		/**
		 * Counts fire releases after a level or the whole game is completed, and is reset to 0
		 * when it reaches 2.
		 */
		public int gameHasFinished = 0;
}
