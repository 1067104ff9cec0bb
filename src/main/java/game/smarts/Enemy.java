/*
 * Manages a whole list of enemies and jumping platforms stored in a shared int[][] table, one row
 * per object holding activity, frame set, direction, frame, x and tile row. draw walks every row
 * and reuses one sprite by loading that row's frame set and frame, moves bats sideways between
 * rope limits and writes the new x back. doAnimation advances each row's frame on timers.
 * interract tests the given sprite against each active row's box, starting a jump on platforms or
 * sending "liveDown" and clearing the row otherwise. The table belongs to the caller and is
 * changed in place.
 */
package game.smarts;

import bbs.framework.game.BBSSmartGame;
import bbs.framework.helper.BBSEnum;
import bbs.framework.library.BBSSprite;
import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSSmartSprite;

import game.xGame;

import javax.microedition.lcdui.Graphics;

public class Enemy extends BBSSmartSprite {
	//Frame Sets
	private final int fsOrangePig;
	private final int fsBluePig;
	private final int fsChameleon;
	private final int fsGreenSoldier;
	private final int fsBlueSoldier;
	private final int fsGrayBat;
	private final int fsPurpleBat;
	//Platforms
	private final int fsJumpingPlatform45;
	private final int fsJumpingPlatform90;

	/**
	 * Holds the caller's array itself, not a copy, so activity and position changes made here are
	 * seen by any other holder of it.
	 */
	private int[][] enemyPos;
	public Enemy(BBSGame game, BBSSprite[] sprites, int x, int y, int sType, int objId, int[][] enemies) {
		super(sprites, sType, objId);
		enemyPos = enemies;
		zorder = -1;
		//Define Frame Sets
		fsOrangePig = rSprite[0].addFrameSet(new int[] {0,0,0,1,1,1,21,2},120, false);
		fsBluePig = rSprite[0].addFrameSet(new int[] {3,3,3,4,4,4,22,5},120, false);
		fsChameleon = rSprite[0].addFrameSet(new int[] {6,6,6,7,7,7,8,8,8},120, false);
		fsGreenSoldier = rSprite[0].addFrameSet(new int[] {9,9,9,10,10,10,23,11},120, false);
		fsBlueSoldier = rSprite[0].addFrameSet(new int[] {12,12,12,13,13,13,24,14},120, false);
		fsGrayBat = rSprite[0].addFrameSet(new int[] {15,15,15,16,16,16,17,17,17},120, false);
		fsPurpleBat = rSprite[0].addFrameSet(new int[] {18,18,18,19,19,19,20,20,20},120, false);
		// Platforms have four frames at 30 ms, matching the 30 ms timer in doAnimation, which
		// stops them on frame 3.
		fsJumpingPlatform45 = rSprite[0].addFrameSet(new int[] {26,26,25,27},30, false);
		fsJumpingPlatform90 = rSprite[0].addFrameSet(new int[] {29,29,28,30},30, true);
	}
	/**
	 * Loads one shared sprite sheet for every row. The x and y arguments are passed as 0 and the
	 * constructor does not use them.
	 */
	public static BBSSmartSprite create(BBSGame game, int sType, int objId, int[][] enemies) {
		return new Enemy(game, new BBSSprite[] {new BBSSprite(game, "sprites/Enemy.sif",0,100,0,0,0,0)}, 0, 0, sType,objId, enemies);
	}
	public void doAnimation(BBSSmartGame game, int time) {
		// Every 120 ms, chameleons and bats cycle nine frames and pigs and soldiers cycle eight,
		// matching their frame set lengths; for example frame 8 becomes (8+1)%9 = 0. Platforms are
		// left alone here.
		if (onceInMs(time,120)) {
			for (int cnt=0; cnt<enemyPos.length; cnt++) {
				if (enemyPos[cnt][ENEMY_TYPE]==fsChameleon || enemyPos[cnt][ENEMY_TYPE]==fsGrayBat || enemyPos[cnt][ENEMY_TYPE]==fsPurpleBat) { 
					enemyPos[cnt][FRAME] = (enemyPos[cnt][FRAME]+1)%9;
				} else {
					if (enemyPos[cnt][ENEMY_TYPE]==fsJumpingPlatform45 || enemyPos[cnt][ENEMY_TYPE]==fsJumpingPlatform90) {
						if (enemyPos[cnt][ACTIVITY]==2) {
						}
					} else {
						enemyPos[cnt][FRAME] = (enemyPos[cnt][FRAME]+1)%8;
					}
				}
			}
		}
		// A triggered platform (activity 2) steps 0, 1, 2, 3 and then switches to activity 3, so
		// it stays on frame 3 and interract no longer tests it.
		if (onceInMs(time,30)) {
			for (int cnt=0; cnt<enemyPos.length; cnt++) {
				if (enemyPos[cnt][ENEMY_TYPE]==fsJumpingPlatform45 || enemyPos[cnt][ENEMY_TYPE]==fsJumpingPlatform90) {
					if (enemyPos[cnt][ACTIVITY]==2) {
						if (enemyPos[cnt][FRAME]==3) {
							enemyPos[cnt][ACTIVITY] = 3;
						} else {
							enemyPos[cnt][FRAME] = (enemyPos[cnt][FRAME]+1)%4;
						}
					}
				}
			}			
		}		
	}
	public void trigger(String command, int[] pars) {
	}
	private int interactionRatioX = 0;
	private int interactionRatioY = 0;
	public int interract(BBSSmartGame game, BBSSmartSprite sprite, int action) {
		for (int cnt=0; cnt<enemyPos.length; cnt++) {
			// While IMMORTAL is set, only platforms are tested, so the player passes through
			// enemies but can still be launched.
			if ((!((xGame) game).IMMORTAL) || (((xGame) game).IMMORTAL && (enemyPos[cnt][ENEMY_TYPE]==fsJumpingPlatform45 || enemyPos[cnt][ENEMY_TYPE]==fsJumpingPlatform90))) {
				// Only rows with activity 1 can be hit; 0 means killed and 2 or 3 means a spent
				// platform.
				if (enemyPos[cnt][ACTIVITY] == 1) {
					rSprite[0].setFrameSet(enemyPos[cnt][ENEMY_TYPE], enemyPos[cnt][DIRECTION]);
					rSprite[0].setFrame(enemyPos[cnt][FRAME]);
					rSprite[0].x = enemyPos[cnt][X];
					rSprite[0].y = enemyPos[cnt][Y]*game.tileSet.tileHeight;
					// Default box is half-widths of 50% and 60% of the frame; for example a 40 px
					// wide frame hits when the x distance is under 20.
					interactionRatioX = rSprite[0].getFrameWidth()*50/100;
					interactionRatioY = rSprite[0].getFrameHeight()*60/100;
					switch (enemyPos[cnt][ENEMY_TYPE]) {
					case 1://fsOrangePig
						break;
					case 2://fsBluePig
						break;
					case 3://fsChameleon
						interactionRatioX = rSprite[0].getFrameWidth()*65/100;
						// A smaller y means the player is above the enemy, which gets a taller
						// reach from that side.
						if (sprite.rSprite[0].y < rSprite[0].y) {						
							interactionRatioY = rSprite[0].getFrameHeight()*100/100;
						} else {
							interactionRatioY = rSprite[0].getFrameHeight()*85/100;
						}
						break;
					case 4://fsGreenSoldier
						break;
					case 5://fsBlueSoldier
						break;
					case 6://fsGrayBat
					case 7://fsPurpleBat
						interactionRatioX = rSprite[0].getFrameWidth()*50/100;			
						if (sprite.rSprite[0].y < rSprite[0].y) {						
							interactionRatioY = rSprite[0].getFrameHeight()*120/100;
						} else {
							interactionRatioY = rSprite[0].getFrameHeight()*80/100;
						}
						break;
					case 8://fsJumpingPlatform45
					case 9://fsJumpingPlatform90
						interactionRatioX = rSprite[0].getFrameWidth()*100/100;			
						interactionRatioY = rSprite[0].getFrameHeight()*100/100;
						break;
					default:
						break;
					}
					switch (enemyPos[cnt][ENEMY_TYPE]) {
					case 1:
					case 2:
					case 4:
					case 5://pigs and soldiers
						// On frame 1, pigs and soldiers shrink their reach from above to 90% of
						// frame height.
						switch (enemyPos[cnt][FRAME]) {
						case 1:
							if (sprite.rSprite[0].y < rSprite[0].y) {						
								interactionRatioY = rSprite[0].getFrameHeight()*90/100;
							}
							break;

						default:
							break;
						}
						break;
					case 3://Chameleon

						break;
					case 6:
					case 7:
						break;
					}
					// Both distances must be strictly below the ratios, and positions are compared
					// directly.
					if (Math.abs(sprite.rSprite[0].x-rSprite[0].x)<interactionRatioX && Math.abs(sprite.rSprite[0].y-rSprite[0].y)<interactionRatioY) {
						if (enemyPos[cnt][ACTIVITY]!=2 && enemyPos[cnt][ENEMY_TYPE]==fsJumpingPlatform45) {
							enemyPos[cnt][ACTIVITY] = 2;
							xDirection[0]=enemyPos[cnt][DIRECTION];
							// A 128-pixel-wide screen sends its own jump command.
							if (game.w == 128) {
								sprite.trigger("jump45_128", xDirection);
							} else {
								sprite.trigger("jump45", xDirection);
							}
						} else if (enemyPos[cnt][ACTIVITY]!=2 && enemyPos[cnt][ENEMY_TYPE]==fsJumpingPlatform90) {
							enemyPos[cnt][ACTIVITY] = 2;
							xDirection[0]=enemyPos[cnt][DIRECTION];
							sprite.trigger("jump90", xDirection);
						} else {
							// Passes the row index to the player, then sets activity 0 so this row
							// is never hit again.
							row[0] = cnt; sprite.trigger("liveDown", row);
							enemyPos[cnt][ACTIVITY] = 0;
							game.vibrate(400);
						}
					}
				}
			}
		}
		return 0;
	}
	/**
	 * Single-element arrays reused as trigger parameters on each hit instead of being allocated.
	 */
	private int[] row = {0};
	private int[] xDirection = new int[1];
	/**
	 * Column indexes within each enemyPos row.
	 */
	private static final int ACTIVITY=0;
	private static final int ENEMY_TYPE=1;
	private static final int DIRECTION=2;
	private static final int FRAME=3;
	private static final int X=4;
	private static final int Y=5;
	private static final int RIGHT=1;
	private static final int LEFT=-1;
	/**
	 * Percent of sprite width that each type, indexed by type minus one, is kept in from the side
	 * margins.
	 */
	private int[] ropeRates = {40,40,20,40,40,40,40,30,15};
	public boolean draw(BBSGame game, Graphics g, int spriteNo) {
		for (int cnt=0; cnt<enemyPos.length; cnt++) {
			rSprite[0].setFrameSet(enemyPos[cnt][ENEMY_TYPE], enemyPos[cnt][DIRECTION]);
			rSprite[0].setFrame(enemyPos[cnt][FRAME]);
			if (enemyPos[cnt][ENEMY_TYPE]==fsJumpingPlatform45 || enemyPos[cnt][ENEMY_TYPE]==fsJumpingPlatform90) {
				// Platform images are mirrored opposite to the row's direction.
				rSprite[0].setDirection(-enemyPos[cnt][DIRECTION]);
			}
			// X of 0 marks an unplaced row: facing LEFT starts it at the left limit, otherwise at
			// the right limit.
			if (enemyPos[cnt][X]==0) {
				if (enemyPos[cnt][DIRECTION]==LEFT) {
					rSprite[0].x = leftLimit(game,cnt);
				} else {
					rSprite[0].x = rightLimit(game,cnt);
				}
			} else {
				rSprite[0].x = enemyPos[cnt][X];
				if (game.gameState==BBSEnum.game_state_started && (enemyPos[cnt][ENEMY_TYPE]==fsGrayBat || enemyPos[cnt][ENEMY_TYPE]==fsPurpleBat)) {
					// Bats move one pixel per draw against DIRECTION, so RIGHT moves left, and
					// turn around when x equals the limit they are heading for.
					rSprite[0].x -=enemyPos[cnt][DIRECTION];
					if (enemyPos[cnt][DIRECTION]==RIGHT && rSprite[0].x ==leftLimit(game, cnt) || enemyPos[cnt][DIRECTION]==LEFT && rSprite[0].x ==rightLimit(game, cnt)  ) { 
						enemyPos[cnt][DIRECTION]*=-1;
					}
				}				
			}
			// Storing x back lets the next draw and interract continue from the moved position.
			enemyPos[cnt][X] = rSprite[0].x;
			rSprite[0].y = enemyPos[cnt][Y]*game.tileSet.tileHeight;

			rSprite[0].paint(game, g);
		}
		return true;
	}
	private int leftLimit(BBSGame game, int index) {
		// Example: tileWidth 16 and sprite width 32 at rate 40 give 16*5/2 + 32*40/100 = 40 + 12 =
		// 52.
		return game.tileSet.tileWidth*5/2+rSprite[0].sData.width*ropeRates[enemyPos[index][ENEMY_TYPE]-1]/100;
	}
	private int rightLimit(BBSGame game, int index) {
		// The 128-wide layout keeps a 3.5-tile right margin instead of 2.5.
		if (game.w==128) {
			return game.tileSet.fullW-game.tileSet.tileWidth*7/2-rSprite[0].sData.width*ropeRates[enemyPos[index][ENEMY_TYPE]-1]/100;
		} else {
			return game.tileSet.fullW-game.tileSet.tileWidth*5/2-rSprite[0].sData.width*ropeRates[enemyPos[index][ENEMY_TYPE]-1]/100;
		}
	}	
}
