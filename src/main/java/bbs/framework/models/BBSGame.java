/*
 * Runs a MIDP game canvas on three loops started from start(). doAnim handles input and animation
 * on a fixed 30 ms tick, doDraw paints the off-screen graphics and flushes whenever dState is 1,
 * and doPlay services sounds. gameState picks which component animates, draws and receives keys: a
 * purchase screen, then ads, then the menu, story, loader, or the subclass's stage methods. Each
 * component is created lazily on the animation thread, only when dState is 0, after freeResources
 * has cleared sounds, tiles and the shared cache. Touch input is turned into the same key bitmask
 * as hardware keys through a virtual pad near the bottom of the screen.
 */
package bbs.framework.models;

import bbs.framework.helper.BBSAdClient;
import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSKeys;
import bbs.framework.helper.BBSPurchase;
import bbs.framework.helper.BBSSound;
import bbs.framework.helper.BBSThreading;
import bbs.framework.interfaces.BBSIDisposable;
import bbs.framework.interfaces.BBSIGame;
import bbs.framework.library.BBSFonts;
import bbs.framework.library.BBSTile;
import bbs.framework.starter.BBSStarter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public abstract class BBSGame extends GameCanvas implements BBSIGame, BBSIDisposable {		
	
	//core game
	public boolean vibration = false;
	public boolean music = false;
	public boolean soundfx = false;
	/**
	 * True when the previous tick saw no key. Menu, story and loader get keys only then, so a held
	 * key acts once.
	 */
	private boolean released = true;
	private boolean clicked = false;
	/**
	 * Set once a touch maps to any key, which blocks FIRE and GAME_A until the pointer is lifted.
	 */
	private boolean dragged = false;
	public boolean isTouch = false;
	public int stage = 1;
	/**
	 * 1 means a frame is ready for the draw thread, which resets it to 0 after flushing.
	 */
	public int dState = 0;

	public int w;
	public int h;
	public int gameState = BBSEnum.game_state_none;
	public int pauseState = 0;
	
	private int keyState = 0;
	private int poix = 0;
	private int poiy = 0;
	
	/**
	 * Shared clock refreshed by both doDraw and doAnim. It is used for touch timeouts, double fire
	 * and random positions.
	 */
	public long currentTimeMillis = System.currentTimeMillis();
	private long lastTouch = 0;	
	private long lastFire = 0;

	public String[] fontNames;	
	public Hashtable cache = new Hashtable();
	private BBSKeys kcol = new BBSKeys();		
	
	public BBSTile tileSet;
	protected BBSMenu menu;
	protected BBSLoader loader;
	protected BBSStory story;
	private Graphics offScreen;
	public BBSStarter instance;
	private Vector threads = new Vector();
	/**
	 * Directory the next created menu opens with. It resets to 1 once used.
	 */
	public int goToMenu = 1;

	private BBSPurchase purchase;
	private BBSAdClient ads;
	
	
	public BBSGame(BBSStarter inst) {
		super(true);
		instance = inst;
		purchase = new BBSPurchase(this);
		ads = new BBSAdClient(this);
	}
	
	/**
	 * Fonts are read and the off-screen graphics obtained before anything draws. gameState is set
	 * to menu last, so doAnimation creates the first menu.
	 */
	public final void start() {		
		fontNames = getGameFonts();		
		sizeChanged(getWidth(), getHeight());
		
		threads.addElement(new BBSThreading(this, BBSThreading.tAnim));
		threads.addElement(new BBSThreading(this, BBSThreading.tDraw));
		threads.addElement(new BBSThreading(this, BBSThreading.tPlay));
		
		gameState = BBSEnum.game_state_menu;
	}

	final protected void sizeChanged(int wn, int hn) {		
		// Acts only on a real size change. The off-screen graphics are fetched once and kept.
		if (w != wn || h != hn) {
			w = wn;
			h = hn;
			if (tileSet != null)
				tileSet.calcTile(this);
			if (offScreen == null) {
				offScreen = getGraphics();
			}			
		}
	}
	
	final public void loadSound(String file) {
		if (soundfx)
			BBSSound.loadSound(this, file, false);
	}
	
	final public void loadMusic(String file) {
		if (music)
			BBSSound.loadSound(this, file, true);
	}

	final public void playMusic(String file) {
		if (music)
			BBSSound.playSound(this, file);
	}

	final public void playSound(String file) {
		if (soundfx)
			BBSSound.playSound(this, file);
	}
	
	final public void stopMusic(String file) {
		BBSSound.stopSound(this, file);
	}
	
	/**
	 * Images are cached by address and loaded from under /res/. If loading fails, the exception is
	 * swallowed, null is returned and nothing is cached.
	 */
	final public Image loadImage(String address) {		
		Image tempImage = null;
		if (cache.containsKey(address))
			tempImage = (Image)cache.get(address);
		if (tempImage == null) {
			try {				
				tempImage = Image.createImage("/res/" + address);
				cache.put(address, tempImage);
				System.gc();
			}
			catch (Exception e) {
			}
		}
		return tempImage;
	}

	final public Object addCache(String key, Object data) {
		cache.put(key, data);
		return data;
	}
	
	final public Object getCache(String key) {
		Object ret = null;
		if (cache.containsKey(key))
			ret = cache.get(key);
		return ret;
	}	
	
	final public void removeCache(String address) {
		if (cache.containsKey(address)) {
			cache.remove(address);
			System.gc();
		}			
	}	
	
	public void buy(boolean disablePlay) { 
		purchase.show(disablePlay);
	}
	
	public void showAd() {
		ads.show(this);
	}
	
	/**
	 * Font numbers are 1-based indexes into fontNames, and each font is cached under its name.
	 */
	public BBSFonts loadFont(int font) {
		if (!cache.containsKey(fontNames[font - 1]))
			cache.put(fontNames[font - 1], new BBSFonts(this, fontNames[font - 1]));
		return (BBSFonts)cache.get(fontNames[font - 1]);
	}

	/**
	 * Draws text from either s or sc; if both are given, sc wins for both length and characters.
	 * Each known glyph advances x by 70% of its width, so a glyph 10 px wide advances 7 px.
	 * Characters not in the font are skipped without advancing. The first pass measures the width
	 * so HCENTER and RIGHT alignment can shift the start.
	 */
	final public void drawText(Graphics g, int x, int y, String s, char[] sc, int font, int align) {
		BBSFonts fonts = loadFont(font);
		if (fonts.fontSet != null) {
			int len = 0;
			char c = 0;
			if (s != null)
				len =  s.length();
			if (sc != null)
				len =  sc.length;
			if (len > 0) {
				int txtWidth = 0;
				int cnt = 1;
				int index = 0;
				while (cnt <= len) {
					if (s != null)
						c = s.charAt(cnt - 1);
					if (sc != null)
						c = sc[cnt - 1];
					if ((index = fonts.letters.indexOf(c)) != -1) 
						txtWidth += 7 * fonts.map[index][2] / 10;
					cnt++;
				}
				switch (align) {
					case Graphics.HCENTER:
						x = x - (txtWidth / 2);
						break;
					case Graphics.RIGHT:
						x = x - txtWidth;
						break;
				}
				cnt = 1;
				int[] map = null;
				while (cnt <= len) {
					if (s != null)
						c = s.charAt(cnt - 1);
					if (sc != null)
						c = sc[cnt - 1];
					if ((index = fonts.letters.indexOf(c)) != -1) {
						map = fonts.map[index];
						// Draws a glyph only when it may overlap the screen.
						if (x > -map[2] && x < w + map[2] && y > -map[3] && y < h + map[3]) //only small optimization
							g.drawRegion(fonts.fontSet, map[0], map[1], map[2], map[3], Sprite.TRANS_NONE, x, y, 0);
						x += 7 * map[2] / 10;
					}
					cnt++;
				}
				map = null;
			}
			fonts = null;
		}
	}

	final public void callMenu(int toDirectory) {
		goToMenu = toDirectory;
		gameState = BBSEnum.game_state_menu;
	}
	
	final public void vibrate(int duration) {
		if (vibration) {
			try {				
				Display.getDisplay(instance).vibrate(duration);
			}
			catch (Exception e)	{
			}
		}
	}

	/**
	 * static functions
	 */	
	public static boolean onceInMs(long time, int duration) {
		// True when time is an exact multiple of duration. With doAnim's 30 ms ticks, a duration
		// of 90 is true every third tick. A duration of 0 throws ArithmeticException.
		return (time % duration == 0);
	}

	/**
	 * Maps a touch point to key bits, using a cell size of one sixth of the smaller side. With w
	 * 240 and h 320, size is 40. RIGHT is then x at least 180 with y above 180, LEFT is x above 80
	 * up to 140, DOWN is y at least 280, and FIRE is 140 < x < 180 with 240 < y < 280. Overlapping
	 * regions add several bits at once.
	 */
	private int getTouchCode(int w, int h, int poix, int poiy, boolean dragged) {	
		int size = Math.min(w/6, h/6);
		int retCode = 0;
		if (poix >= w-3*size/2 && poiy > h-7*size/2) {
			retCode += RIGHT_PRESSED;
		}
		if (poix <= w-5*size/2 && poix > w-size*4 && poiy > h-7*size/2) {
			retCode += LEFT_PRESSED;
		}
		if (poix > (w-size*4) && poiy >= h-size) 
			retCode += DOWN_PRESSED;
		if (poix > (w-size*4) && poiy <= h-size*2 && poiy > h-7*size/2) 
			retCode += UP_PRESSED;	
		if (!dragged && poix > w-5*size/2 && poix < w-3*size/2 && poiy > h-size*2 && poiy < h-size) 
			retCode += FIRE_PRESSED;
		if (!dragged && poix > size && poix < size*2 && poiy > h-size*2 && poiy < h-size) 
			retCode += GAME_A_PRESSED;	
		if (retCode > 0) {
			this.dragged = true;		
		}
		return retCode;		
	}
	
	/**
	 * Reuses the single kcol instance, clearing it first.
	 */
	private static BBSKeys getAction(BBSKeys kcol, int key) {
		kcol.clear();

		if ((key & LEFT_PRESSED) != 0)
			kcol.left = true;
		if ((key & RIGHT_PRESSED) != 0)
			kcol.right = true;
		if ((key & UP_PRESSED) != 0)
			kcol.up = true;
		if ((key & DOWN_PRESSED) != 0)
			kcol.down = true;		
		if ((key & FIRE_PRESSED) != 0)
			kcol.fire = true;
		if ((key & GAME_A_PRESSED) != 0)
			kcol.game_a = true;		
		if ((key & GAME_B_PRESSED) != 0)
			kcol.game_b = true;	
		if ((key & GAME_C_PRESSED) != 0)
			kcol.game_c = true;
		if ((key & GAME_D_PRESSED) != 0)
			kcol.game_d = true;	
		
		return kcol;
	}
	
	private void drawTouchPad(Graphics g) {
		// The pad is drawn only within 5 s of the last touch event.
		if (isTouch && currentTimeMillis - lastTouch < 5000) {
			int size = Math.min(w/6, h/6);
			
			g.setColor(200, 200, 100);
			//r
			g.drawRect(size, h-size*2, size, size);
			g.drawRect(size+2, h-size*2 + 2, size-4, size-4);			
			//l
			//left top
			g.fillTriangle(w-(5*size/2), h-size*2, w-(3*size/2), h-size*2, w-(2*size), h-size*2-size/4);
			//right top
			g.fillTriangle(w-5*size/2, h-size*2, w-5*size/2, h-size, w-5*size/2 - size/4, h-(3*size/2));
			//right bottom
			g.fillTriangle(w-5*size/2, h-size, w-3*size/2, h-size, w-2*size, h-size+size/4);
			//left bottom
			g.fillTriangle(w-3*size/2, h-size*2, w-3*size/2, h-size, w-3*size/2 + size/4, h-(3*size/2));
		}
	}
	
	
	/**
	 * handle lifecycle
	 */
	
	final public void hideNotify() {
		pauseApp();		
	}

	final public void showNotify() {	
		resumeApp();		
	}
	
	public void pauseApp() {
		if (gameState == BBSEnum.game_state_started) {
			// Only a running stage is paused; menu, story and loader states are left as they are.
			pauseState = gameState;
			gameState = BBSEnum.game_state_paused;
		}		
	}

	final public void resumeApp() {
		if (gameState == BBSEnum.game_state_paused)
			gameState = pauseState;		
	}
	
	public void quitApp() {
		// Setting the quit state first lets the three loops end. The 300 ms sleep precedes freeing
		// their resources.
		gameState = BBSEnum.game_state_quit;
		sleepDelay(300);

		freeResources();
		instance.quitApp();
		
		instance = null;
	}
	
	
	/**
	 * handle keyboard and touchscreen
	 */

	public static void sleepDelay(long duration) {
		try {
			Thread.sleep(duration);
		} catch (Exception e) {
		}
	}

	final protected void pointerPressed(int x, int y) {	
		poix = x;
	    poiy = y;
	    clicked = true; 
	    // touchpadActivated runs only on the first press.
	    if (!isTouch)
	    	touchpadActivated();
	    isTouch = true;
	    lastTouch = currentTimeMillis;
	}
	
	final protected void pointerReleased(int x, int y) {	
	    clicked = false;   
	    lastTouch = currentTimeMillis;
	}	
	
	final protected void pointerDragged(int x, int y) {	
		poix = x;
	    poiy = y;
	    lastTouch = currentTimeMillis;
	}
	
	protected void touchpadActivated() { //run once when touchpad setting up
	}
	
	/**
	 * threads
	 */	
	
	final public void doDraw() {
		while (gameState != BBSEnum.game_state_quit) {		
			if (dState == 1) {
				drawScreen(offScreen);

				drawTouchPad(offScreen);
				
				// Each frame is drawn once per dState flag, then the flag is cleared.
				flushGraphics();
				dState = 0;
			}	
			
			currentTimeMillis = System.currentTimeMillis();
			try {
				Thread.sleep(5);
			}
			catch (Exception e) {
			}
		}
	}	
	
	final public void doPlay() {
		while (gameState != BBSEnum.game_state_quit) {		
			BBSSound.playSounds(this);
			try {
				Thread.sleep(30);
			}
			catch (Exception e) {				
			}
		}
	}
	
	final public void doAnim() {
		//fixed tick frame rate animation
		int delayTime = 30;			
		long ts = currentTimeMillis;
		int time = 0;

		while (gameState != BBSEnum.game_state_quit) {	
			keyState = getKeyStates();
			
			if (clicked) {
				// While the pointer is down, touch codes replace the hardware key states.
				keyState = getTouchCode(w, h, poix, poiy, dragged);
			}
			else {
				dragged=false;
			}
			
			if (keyState != 0) {
				getAction(kcol, keyState);
				if (kcol.fire) {					
					// A fire within 240 ms of the previous fire tick, after a release, becomes
					// dblfire instead. For example, a fire at 1000 ms then a new press at 1180 ms
					// gives a double fire. lastFire updates on every fire tick, including while
					// the key is held.
					if (released && (currentTimeMillis - lastFire < 240)) {
						kcol.dblfire = true;
						kcol.fire = false; 
					}
					lastFire = currentTimeMillis;						
				}
				kcol.released = released;
				keyAction(kcol, time);
			}
			
			doAnimation(time);
			dState = 1;
			
			if (keyState == 0)
				released = true;
			else
				released = false;
			
			time += delayTime;
			// The tick counter wraps to 0 after 120000 ms.
			if (time > 60000 * 2)
				time = 0;			
			
			// The sleep is 30 ms minus the time elapsed since the scheduled tick start, and ts
			// moves to the next scheduled start. If the work took 12 ms, the loop sleeps 18.
			long wMs = Math.max(delayTime - (((currentTimeMillis = System.currentTimeMillis()) - ts)), 0);
			ts = currentTimeMillis + wMs;
			if (wMs > 0) 
				try {
					Thread.sleep(wMs);
				} catch (Exception e) { }
			
		}	
	}
	
	public void drawSpriteLayerSprites(Graphics g, int tx, int ty) {		
	}
	
	public void drawLayerSprites(Graphics g, int zorder) {		
	}
	
	public abstract String[] getGameFonts();
	
	public abstract BBSMenu getGameMenu();
	
	public abstract BBSLoader getGameLoader();

	public abstract BBSStory getGameStory();		
	
	public abstract void stageLoading();
	
	public abstract void stageStart();
	
	public abstract void stageEnd();
	
	public abstract void stageDraw(Graphics g);		
	
	public abstract void classAnimation(int time);		
	
	public abstract void stageAnimation(int time);
	
	public abstract void keyPress(BBSKeys kcol, int time);
	
	protected void keyPressed(int keyCode) {
		String name = getKeyName(keyCode).toLowerCase();
		// Soft keys named with a trailing digit pass that digit. The listed device codes map to 1
		// for left and 2 for right.
		if (name.startsWith("soft")) { 
			keyPress(name.charAt(name.length() -1) - '0');
		}
		else {
			switch (keyCode) {
			//left soft keys of various devices
			case -202:    
			case -21: 
			case -11:  
			case -6:  
			case 21: 
			case 105:
				keyPress(1);
				break;
			//right soft keys of various devices
			case -203:  
			case -22: 
			case -12: 
			case -7: 
			case 22:
			case 106:
				keyPress(2);
				break;
			}
		}
		name = null;
	}	
	
	protected void keyPress(int keyCode) { //mainly used for device key code
	}

	/**
	 * call game
	 */		
	
	protected void doAnimation(int time) {
		// Priority order is purchase, ads, then gameState. Each component is built only when
		// dState is 0, after the previous frame has been flushed.
		if (purchase.check())
			purchase.doAnimation(this, time);
		else
			if (ads.check())
				ads.doAnimation(this, time);
			else {
				if (gameState != BBSEnum.game_state_none) {
					if (gameState == BBSEnum.game_state_menu) { //menu
						if (menu != null) {
							menu.doAnimation(this, time);
						}
						else {
							if (dState == 0) {
								freeResources();
								menu = getGameMenu();
								menu.directory = goToMenu;
								goToMenu = 1;
							}
						}
					}
					else
						if (gameState == BBSEnum.game_state_story) { //story
							if (story != null)
								story.doAnimation(this, time);
							else {
								if (dState == 0) {
									// References to earlier components are dropped before
									// freeResources and creation of the next one.
									menu = null;
									freeResources();
									story = getGameStory();
								}
							}
						}
						else
							if (gameState == BBSEnum.game_state_loader || gameState == BBSEnum.game_state_ready) { //load
								if (loader != null)
									loader.doAnimation(this, time);
								else {
									if (dState == 0) {
										menu = null;
										story = null;
										freeResources();
										loader = getGameLoader();
										// stageLoading runs after the loader exists, so it can
										// call progress on it.
										stageLoading();
									}
								}
							}
							else {		
								// The first gameplay tick releases the menu, story and loader
								// references.
								if (loader != null) {
									menu = null;
									story = null;
									loader = null;
								}
								classAnimation(time);			
								stageAnimation(time);
							}
				}		
			}
	}
	
	protected void drawScreen(Graphics g) {
		if (purchase.check())
			purchase.drawScreen(this, g);
		else
			if (ads.check())
				ads.drawScreen(this, g);
			else {
				if (gameState != BBSEnum.game_state_none) {
					if (gameState == BBSEnum.game_state_menu) { //menu
						if (menu != null)
							menu.drawScreen(this, g);
					}
					else
						if (gameState == BBSEnum.game_state_story) { //story
							if (story != null)
								story.drawScreen(this, g);
						}
						else {
							if (gameState == BBSEnum.game_state_loader || gameState == BBSEnum.game_state_ready) { //load
								if (loader != null)
									loader.drawScreen(this, g, stage);	
							}
							else	
								stageDraw(g);
						}
				}		
				
			}
	}	
	
	/**
	 * Menu, story and loader get keys only on a fresh press, while the stage's keyPress receives
	 * held keys on every tick.
	 */
	public void keyAction(BBSKeys kcol, int time) {
		if (purchase.check())
			purchase.keyPress(kcol);
		else
			if (ads.check())
				ads.keyPress(kcol);
			else {			
				if (gameState != BBSEnum.game_state_none) {
					if (gameState == BBSEnum.game_state_menu) {//menu
						if (menu != null && released)
							menu.keyPress(this, kcol, time);
					}
					else
						if (gameState == BBSEnum.game_state_story) { //story
							if (story != null && released)
								story.keyPress(this, kcol, time);
						}
						else
							if (gameState == BBSEnum.game_state_loader || gameState == BBSEnum.game_state_ready) { //load
								if (loader != null && released)
									loader.keyPress(this, kcol, time);
							}
							else
								keyPress(kcol, time);
				}		
			}
	}	
	
	
	public void freeResources() {
		BBSSound.removeSounds(this);
		if (tileSet != null) {
			tileSet.freeResources();
			tileSet = null;
		}		
		// Disposable cached objects release their own resources before the cache is cleared.
		Enumeration elements = cache.elements();
		while (elements.hasMoreElements()) {
			Object tempObj = elements.nextElement();
			
			//dispose them for better clear
			if (tempObj instanceof BBSIDisposable) {
				((BBSIDisposable)tempObj).freeResources();
			}						
		}
		elements = null;
		
		cache.clear();

		System.gc();
	}
	
}
