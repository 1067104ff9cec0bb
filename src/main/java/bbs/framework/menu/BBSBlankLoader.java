/*
 * Gives BBSLoader an abstract subclass whose constructor only passes the game and effect up.
 */
package bbs.framework.menu;

import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSLoader;

public abstract class BBSBlankLoader  extends BBSLoader 
{
	public BBSBlankLoader(BBSGame curGame, int effect)
    {    	
		super(curGame, effect);
    }
}
