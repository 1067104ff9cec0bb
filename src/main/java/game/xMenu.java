/*
 * Slide menu with five directories matching the rows of getMenuSchema: 1 shows an animated logo, 2
 * is the main menu, 3 the start choices, 4 the music and vibration options and 5 a help screen.
 * doMenuAction moves between them with slide. The saved stage in the LittleEvil record store
 * decides whether CONTINUE is offered and which stage starts. Directories 1 and 5 have empty item
 * lists, so drawScreen paints sprites there instead of items.
 */
package game;

import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSFunctions;
import bbs.framework.helper.BBSRecStore;
import bbs.framework.library.BBSSprite;
import bbs.framework.menu.BBSSlideMenu;
import bbs.framework.models.BBSGame;

import javax.microedition.lcdui.Graphics;

public class xMenu extends BBSSlideMenu {

	private BBSSprite Animation, Logo, Buttons;

	/**
	 * Runs from the base constructor before this class's constructor body, and row n - 1 of the
	 * result is directory n.
	 */
	public String[][] getMenuSchema() {
		// Menu
		record = new BBSRecStore("LittleEvil");
		String levelCompleted = record.read("stage");
		if (!levelCompleted.equals("")) {
			
			record.close();
			return new String[][] {
				new String[0],
				{"START", "OPTIONS", "MORE " + " " + "GAMES", "HELP", "QUIT" },
				{"CONTINUE", "NEW " + " " + "GAME", "BACK"},
				{"MUSIC " + " " + "OFF", "VIBRA " + " " + "OFF", "BACK"},
				new String[0],
			};
		} else {
			
			record.close();
			return new String[][] {
				new String[0],
				{"START", "OPTIONS", "MORE " + " " + "GAMES", "HELP", "QUIT" },
				{"NEW " + " " + "GAME", "BACK"},
				{"MUSIC " + " " + "OFF", "VIBRA " + " " + "OFF", "BACK"},
				new String[0],
			};
		}
	}
	private BBSRecStore record;

	public void doMenuAction(BBSGame game, int directory, int selection) {
		switch (directory) {
			case 1:
				slide(2, horizontal);
			break;
			case 2:
				switch (selection) {
				case 1:
					slide(3, horizontal);
				break;
				case 2:
					slide(4, horizontal);
				break;
				case 3:
					BBSFunctions.callUrl(game.instance, "http://games.example/?partner=R21");
				break;
				case 4:
					slide(5, horizontal);
				break;
				case 5:
					slide(-1, horizontal);
				break;
				}
			break;
			case 3:
				switch (selection) {
				// Selections are positions, not labels. Without a saved stage the list is NEW
				// GAME, BACK, so NEW GAME lands in case 1, which leaves game.stage as it is and
				// slides to 0. BACK lands in case 2, whose empty-record branch slides back to
				// directory 2.
				case 1:
					
					record = new BBSRecStore("LittleEvil");
					if (!record.read("stage").equals("")) 
						game.stage = Integer.parseInt(record.read("stage"));
					record.close();
					slide(0, horizontal);
				break;
				case 2:
					record = new BBSRecStore("LittleEvil");
					if (!record.read("stage").equals("")) {
						// With a saved stage, NEW GAME restarts from stage 1, and the saved record
						// itself is left as it is.
						game.stage = 1;
						slide(0, horizontal);
					} else {
						slide(2, horizontal);
					}
					record.close();
				break;
				case 3:
					slide(2, horizontal);
				break;
				}
				break;
			case 4:
				switch (selection) {
					case 1:
						game.music = !game.music;
						if (game.music) {
							game.loadMusic("music");
							game.playMusic("music");
						} else {
							game.stopMusic("music");
							System.gc();
						}
					break;
					case 2:
						game.vibration = !game.vibration;
					break;
					case 3:
						slide(2, horizontal);
					break;
				}
				// Runs after every directory 4 selection, including BACK, so the labels keep
				// matching game.music and game.vibration.
				setOnOffItems(game);
			break;
			case 5:
				slide(2, horizontal);
			break;
		}
	}

	/**
	 * Row 3 is directory 4; these labels replace the schema's two-space placeholders as soon as
	 * initialize runs.
	 */
	private void setOnOffItems(BBSGame game) {
		if (game.music) {
			menus[3][0] = "MUSIC ON";
		} else {
			menus[3][0] = "MUSIC OFF";
		}
		if (game.vibration) {
			menus[3][1] = "VIBRA ON";
		} else {
			menus[3][1] = "VIBRA OFF";
		}
	}

	public xMenu(BBSGame game) {
		super(game);
		
		// Vertical space kept for the help sprites, where later checks override earlier ones; e.g.
		// 240 by 320 gives 160, putting the animation at (320 - 160) / 2 = 80.
		int navigationRatio = 320;
		
		if (game.w < 321) navigationRatio = 160;
		if (game.h < 161) navigationRatio = 140;
		if (game.w == 128) navigationRatio = 125;
		
		Animation = new BBSSprite(game,"menu/Animation.sif",0,-100,0,game.w / 2, (game.h - navigationRatio) / 2, 0);
		Animation.addFrameSet(new int[] {1,2,2,3,0,0}, 1500, true);
		Animation.setFrameSet(1, 1);

		// The buttons sit directly below the animation frame.
		Buttons = new BBSSprite(game,"menu/Button.sif",0,-100,0,game.w / 2, Animation.getFrameHeight() + ((game.h - navigationRatio) / 2), 0);
		Buttons.addFrameSet(new int[] {0,1,1,0,1,1}, 1500, true);
		Buttons.setFrameSet(1, 1);

		Logo = new BBSSprite(game,"menu/jarbull.sif",0,0,0,game.w / 2,game.h / 2, 0);
		// The first logo sequence plays once; doAnimation then switches to the looping second set.
		Logo.addFrameSet(new int[] {0,1,2,2,1,0,0,1,2,2,1,0,0,1,2,2,1,0,0,1,2,3,4,5}, 360, false);
		Logo.addFrameSet(new int[] {4,5}, 450, true);
		Logo.setFrameSet(1, 1);
	}

	/**
	 * Called from the base constructor before the sprites are built, so it must not use them.
	 */
	public void initialize(BBSGame game) {
		setOnOffItems(game);
		if (game.music) {
			game.loadMusic("music");
			game.playMusic("music");
		}
	}

	public void menuClosed(BBSGame game) {
		game.gameState = BBSEnum.game_state_ready;
	}

  public void doAnimation(BBSGame game, int time) {
    super.doAnimation(game, time);
    
    if (directory == 1) {
		  // Once the one-shot intro shows frame 5, the logo switches to set 2, which alternates
		  // frames 4 and 5.
		  if (Logo.frameSequence[Logo.seqFrame] == 5) {
			  Logo.setFrameSet(2, 1);
			  Logo.setFrame(1);
		  }
		  if (Logo.doAnimation(Logo.state, 0, time, true)) {}
    }
    if (directory == 5) {
		if (Animation.doAnimation(1, 0, time, true)) {}
		if (Buttons.doAnimation(1, 0, time, true)) {}
    }
  }

	public void drawScreen(BBSGame game, Graphics g) {
		int firstLine = 0, secondLine = 0;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, game.w, game.h);
		if (directory == 1) {
			Logo.paint(game, g);
		} else if (directory == 5) {
			Animation.paint(game, g);
			Buttons.paint(game, g);

			firstLine = 5;
			secondLine = 25;

			if (game.getHeight() < 209) {
				firstLine = 1;
				secondLine = 16;
			}
			if (game.getWidth() == 128) {
				firstLine = 0;
				secondLine = 12;
			}
			// The hint follows the animation frame: frames 0 and 2 show the two hold hints, frames
			// 1 and 3 the release hint.
			switch (Animation.frameSequence[Animation.seqFrame]) {
			case 0:;
			case 2:
				game.drawText(g, game.w / 2, Buttons.y + Buttons.sData.height + firstLine, "Hold " + " FIRE " + " to " + " hang " + " on " + " the " + " rope!", null, 7, Graphics.HCENTER);
				game.drawText(g, game.w / 2, Buttons.y + Buttons.sData.height + secondLine, "Hold " + " FIRE " + " longer " + " to " + " jump " + " higher!", null, 7, Graphics.HCENTER);
			break;
			case 1:;
			case 3:
				game.drawText(g, game.w / 2, Buttons.y + Buttons.sData.height + firstLine, "Release " + " FIRE " + " to " + " jump!", null, 7, Graphics.HCENTER);
			break;
			}
		} else {
			// The other directories draw the background and items shifted by the slide offsets x
			// and y.
			g.drawImage(game.loadImage("menu/menu.png"), -x + game.w/2, y + game.h/2, Graphics.HCENTER | Graphics.VCENTER);

			// Row spacing by width: 30 above 320, 22 from 221, 16 from 129 and 13 at 128 or less;
			// with 22 and five items the list starts 115 pixels above the bottom.
			int hSpace = 30;
			
			if (game.getWidth() < 321) hSpace = 22;
			if (game.getWidth() < 221) hSpace = 16;
			if (game.getWidth() < 129) hSpace = 13;

			int edgeSpace = 5;
			
			if (game.getWidth() < 161) edgeSpace = 3;

			// A height of 640 and the 208 by 308 screen get centred lists with their own spacing;
			// all other sizes are left-aligned near the bottom.
			if (game.getHeight() == 640) {
				drawMenuItems(game, g, -x + game.w/2, y + game.h - 30 - (menus[directory - 1].length * 35), Graphics.HCENTER, 10, 2, 1, 1);
			} else if (game.getHeight() == 308 && game.getWidth() == 208) {
				drawMenuItems(game, g, -x + game.w/2, y + game.h - 0 - (menus[directory - 1].length * 20), Graphics.HCENTER, 20, 2, 1, 1);
			} else {
				drawMenuItems(game, g, -x + edgeSpace, y + game.h - (menus[directory - 1].length * hSpace) - edgeSpace, Graphics.LEFT, hSpace, 2, 1, 1);
			}

		}
	}

}
