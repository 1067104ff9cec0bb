/*
 * Animates menu changes as a zoom transition that covers the screen and uncovers it again. slide()
 * starts a closing phase (state 1), and doAnimation shrinks z each tick until the screen is
 * covered. At that point it opens the target directory and grows z back to maxWH (state 2), or,
 * for a non-positive target, ends the menu. drawScreen fills colored shapes that leave a gap of
 * about z around a center, with white edges. keyPress moves the 1-based selection within the
 * current directory and runs doMenuAction on fire or double fire.
 */
package bbs.framework.menu;

import bbs.framework.helper.BBSKeys;
import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSMenu;

import javax.microedition.lcdui.Graphics;

public abstract class BBSZoomMenu extends BBSMenu { 

	/**
	 * Center of the box effect, chosen pseudo-randomly from the shared clock.
	 */
	private int x;
	private int y;
	/**
	 * Half-size of the uncovered gap: 0 means fully covered, maxWH means nothing is drawn.
	 */
	private int z;
	
	/**
	 * 0 idle, 1 closing, 2 opening.
	 */
	private int state = 0;
	/**
	 * Positive values open that directory; 0 closes the menu through menuClosed; negative values
	 * quit the app.
	 */
	private int todir = 1;
	private int tosel = 1;	
	
	private int transEffect;
	private int maxWH;
	
	public boolean active = false;
	
	public int cr;
	public int cg;
	public int cb;
	
	protected static final int horizontal = 1;
	protected static final int vertical = 2;
	protected static final int cross = 3;
	protected static final int box = 4;
	protected static final int star = 5;
	
	public BBSZoomMenu(BBSGame game) {
		super(game);
		
		//random position
		x = (int)(game.currentTimeMillis % 9731) % game.w;
		y = (int)(game.currentTimeMillis % 11327) % game.h;
		
		maxWH = Math.max(game.w, game.h);
		z = maxWH;
	}	
	
	public void slide(int toDirectory, int effect)
	{
		// A transition is only armed while idle, so a slide requested mid-transition is ignored.
		if (state == 0)
		{
			tosel = 1;
			todir = toDirectory;
			state = 1;
			transEffect = effect;
		}
	}
	
	
	public void setColor(int r, int g, int b) {
		cr = r;
		cg = g;
		cb = b; 
	}	
	 
	public void keyPress(BBSGame game, BBSKeys kcol, int time) {
		// Selection is 1-based and limited to the entry count of the current directory, found at
		// menus[directory - 1].
		if (kcol.down && selection < menus[directory - 1].length)
			selection++;
		if (kcol.up && selection > 1)
			selection--;
		
		if (kcol.fire || kcol.dblfire)			
			doMenuAction(game, directory, selection);
	}
	
	public void doAnimation(BBSGame game, int time) {
		if (active || state != 0) {
			int speed = 4;
			
			switch(state)
			{
				case 1: 
					// Each tick shrinks z by a quarter, but by at least 3, and clamps it at 0. For
					// example, 320 becomes 240, then 180, then 135, and so on.
					z = Math.max(0, z + Math.min(-3, -z / speed));
					if (z == 0)
					{
						// A positive target switches directory and reopens. Otherwise state drops
						// to 0, and the block below ends the menu in this same call.
						if (todir > 0)
						{
							directory = todir;
							selection = tosel;
							state = 2;
						}
						else
							state = 0;
						// Blocks the animation thread for 240 ms while the screen is fully
						// covered.
						BBSGame.sleepDelay(240);
					}
					break;
				case 2:
					// Mirrors the closing step: z grows by a quarter, at least 3, until it is
					// clamped at maxWH.
					z = Math.min(maxWH, z + Math.max(3, z / speed));
					if (z == maxWH) {						
						state = 0;				
						//random position
						x = (int)(game.currentTimeMillis % 9731) % game.w;
						y = (int)(game.currentTimeMillis % 11327) % game.h;
					}
					break;
			}
			
			// Reached when a closing phase has finished with a non-positive target. Clearing
			// active stops further animation once state is 0.
			if (state == 0 && todir <= 0) {
				active = false;
				freeResources(game);
				if (todir == 0) {
					menuClosed(game);
				}
				else {
					game.quitApp();
				}
			}
		}
	}	
	
	public void drawScreen(BBSGame game, Graphics g) {
		// Compares against the current screen size rather than maxWH, so nothing is painted once
		// the gap spans the larger side.
		if (z < Math.max(game.w, game.h)) {
			
			g.setColor(cr, cg, cb);
			switch (transEffect)
			{
				case horizontal:
					// Two bars left and right of the horizontal center. With w 240 and z 40, the
					// left bar spans 0 to 80 and the right bar starts at 160 with width 80.
					g.fillRect(0,0,Math.max(0, game.w / 2 - z), game.h);
					g.fillRect(Math.min(game.w, game.w / 2 + z),0,Math.max(0, game.w - Math.min(game.w, game.w / 2 + z)), game.h);		
					//side
					g.setColor(255, 255, 255);
					g.drawRect(Math.max(0, game.w / 2 - z), 0, 1, game.h);
					g.drawRect(Math.min(game.w, game.w / 2 + z),0, 1, game.h);
					break;
				case vertical:
					g.fillRect(0,0,game.w, Math.max(0, game.h / 2 - z));
					g.fillRect(0,Math.min(game.h, game.h / 2 + z),game.w, Math.max(0, game.h - Math.min(game.h, game.h / 2 + z)));					
					//side
					g.setColor(255, 255, 255);
					g.fillRect(0,Math.max(0, game.h / 2 - z),game.w, 1);
					g.fillRect(0,Math.min(game.h, game.h / 2 + z),game.w, 1);
					break;
				case cross:
					//approx
					g.fillTriangle(0, 0 - z, game.w, -z, 0, game.h - z);
					g.fillTriangle(game.w, game.h + z, 0, game.h + z, game.w, z);	
					//side
					g.setColor(255, 255, 255);
					g.drawLine(game.w, -z, 0, game.h - z);
					g.drawLine(0, game.h + z, game.w, z);					
					break;
				case box:
					//approx
					g.fillRect(0,0,Math.max(0, x - z), game.h);
					g.fillRect(Math.min(game.w, x + z),0,Math.max(0, game.w - Math.min(game.w, x + z)), game.h);
					g.fillRect(0,0,game.w,Math.max(0, y - z));
					g.fillRect(0,Math.min(game.h, y + z),game.w, Math.max(0, game.h - Math.min(game.h, y + z)));				
					
					//side
					g.setColor(255, 255, 255);
					g.drawRect(Math.max(0, x - z), Math.max(0, y - z), Math.min(game.w, x + z) - Math.max(0, x - z), Math.min(game.h, y + z) - Math.max(0, y - z));					
					break;
				case star:
					//approx
					g.fillTriangle(0, -z, game.w, -z, game.w / 2, game.h / 2 - z);
					g.fillTriangle(0, game.h + z, game.w, game.h + z, game.w / 2, game.h / 2 + z);
					g.fillTriangle(-z, 0, -z, game.h, game.w / 2 - z, game.h / 2);
					g.fillTriangle(game.w + z, 0, game.w + z, game.h, game.w / 2 + z, game.h / 2);
					//side
					g.setColor(255, 255, 255);
					g.drawLine(0, -z, game.w / 2, game.h / 2 - z);
					g.drawLine(game.w, -z, game.w / 2, game.h / 2 - z);
					g.drawLine(0, game.h + z, game.w / 2, game.h / 2 + z);
					g.drawLine(game.w, game.h + z, game.w / 2, game.h / 2 + z);
					g.drawLine(-z, 0, game.w / 2 - z, game.h / 2);
					g.drawLine(-z, game.h, game.w / 2 - z, game.h / 2);
					g.drawLine(game.w + z, 0, game.w / 2 + z, game.h / 2);
					g.drawLine(game.w + z, game.h, game.w / 2 + z, game.h / 2);					
					break;
			}
			
		}
	}	
	
}
