/*
 * Manages a game's smart sprites. Subclasses register sprites with addSmart during setup, then
 * createSmarts copies the pending list into the smarts array. The per-frame animation, drawing and
 * interaction passes walk that array in order. Level object data is read from a text file into a
 * table, with rows split on CRLF and columns split on commas. The object factory is taken from the
 * subclass during construction.
 */
package bbs.framework.game;

import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSFunctions;
import bbs.framework.interfaces.BBSIDisposable;
import bbs.framework.interfaces.BBSIGame;
import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSObjectFactory;
import bbs.framework.models.BBSSmartSprite;
import bbs.framework.starter.BBSStarter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class BBSSmartGame extends BBSGame implements BBSIGame,
		BBSIDisposable {

	public BBSSmartSprite[] smarts;
	/**
	 * Pending sprites collected by addSmart; createSmarts empties this once they are copied into
	 * smarts.
	 */
	private Vector smrt = new Vector();
	public BBSObjectFactory factory = null;

	// /////////////////////////////////////
	// Constructor
	// /////////////////////////////////////
	public BBSSmartGame(BBSStarter inst) {
		super(inst);
		factory = getObjectFactory();

	}

	protected abstract BBSObjectFactory getObjectFactory();

	protected final void doSmarts(int time) {
		// Paused games skip the animation pass, and so do games whose smarts array has not been
		// built yet.
		if (gameState != BBSEnum.game_state_paused && smarts != null) {
			for (int cnt = 0; cnt < smarts.length; cnt++) {
				smarts[cnt].doAnimation(this, time);
			}
		}
	}

	public final void classAnimation(int time) {
		doSmarts(time);

	}

	protected final void drawSmarts(BBSSmartSprite[] series, Graphics g,
			int zorder, int tx, int ty) {
		if (series != null) {
			for (int cnt = 0; cnt < series.length; cnt++) {
				// zorder 0 is the sprite layer and is drawn tile by tile: a sub-sprite is drawn
				// only when its pixel position divided by the tile size lands on tile (tx, ty).
				// For example, x 50 with 16-pixel tiles gives column 3. Any other z-order draws
				// every sub-sprite.
				if ((series[cnt].zorder == zorder)
						&& series[cnt].rSprite != null) {
					for (int subcnt = 0; subcnt < series[cnt].rSprite.length; subcnt++)
						if (zorder != 0
								|| (zorder == 0
										&& tx == series[cnt].rSprite[subcnt].x
												/ tileSet.tileWidth && ty == series[cnt].rSprite[subcnt].y
										/ tileSet.tileHeight))
							series[cnt].draw(this, g, subcnt);
				}
			}
		}
	}

	protected final void drawSmartSeries(BBSSmartSprite[] series, Graphics g) {
		if (series != null) {
			for (int cnt = 0; cnt < series.length; cnt++) {
				if (series[cnt].rSprite != null) {
					for (int subcnt = 0; subcnt < series[cnt].rSprite.length; subcnt++)
						series[cnt].draw(this, g, subcnt);
				}
			}
		}
	}

	/**
	 * Offers the action to every other smart in array order, skipping any with the caller's id,
	 * and stops at the first positive answer. If none is positive, the last result checked comes
	 * back, or 0 when there are no smarts.
	 */
	public final int interract(BBSSmartSprite sprite, int action) {
		int ret = 0;
		if (smarts != null) {
			for (int cnt = 0; cnt < smarts.length; cnt++) {
				if (smarts[cnt].id == sprite.id) {
					continue;
				}
				ret = smarts[cnt].interract(this, sprite, action);
				if (ret > 0)
					break;
			}
		}
		return ret;
	}

	protected final String[][] loadObjects(int level) {
		byte[] content = BBSFunctions.loadData(this, "objects/" + "stage"
				+ String.valueOf(level) + ".lev");
		// Each CRLF-separated row becomes one row of the result, split on commas, so rows can have
		// differing column counts.
		String[] rows = BBSFunctions.splitString(new String(content), "\r\n");
		content = null;
		String[][] objs = new String[rows.length][];
		String[] cols = null;
		for (int cnt = 0; cnt < rows.length; cnt++) {
			cols = BBSFunctions.splitString(rows[cnt], ",");
			objs[cnt] = new String[cols.length];
			System.arraycopy(cols, 0, objs[cnt], 0, cols.length);
		}
		rows = null;
		cols = null;
		return objs;
	}

	// /////////////////////////////////////
	// Smart Sprite Functions
	// /////////////////////////////////////
	public void addSmart(BBSSmartSprite smart) {
		smrt.addElement(smart);
	}

	public BBSSmartSprite getSmart(int id) {
		// Ids are 1-based, so id 1 is the first sprite added. This reads the pending vector, so it
		// only finds sprites before createSmarts empties it.
		return (BBSSmartSprite) smrt.elementAt(id - 1);
	}

	/**
	 * Call after all addSmart calls; sprites added later wait in the vector until the next call,
	 * which replaces the array.
	 */
	protected final void createSmarts() {
		smarts = new BBSSmartSprite[smrt.size()];
		smrt.copyInto(smarts);
		smrt.removeAllElements();
	}

	public void freeResources() {
		smarts = null;
		super.freeResources();
	}

	public final void drawSpriteLayerSprites(Graphics g, int tx, int ty) {
		drawSmarts(smarts, g, 0, tx, ty);

	}

	public final void drawLayerSprites(Graphics g, int zorder) {
		drawSmarts(smarts, g, zorder, 0, 0);
	}

}
