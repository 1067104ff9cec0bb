/*
 * Gives BBSStory an abstract subclass whose constructor only passes the game up.
 */
package bbs.framework.menu;

import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSStory;

public abstract class BBSBlankStory  extends BBSStory 
{
	public BBSBlankStory(BBSGame curGame)
    {    	
		super(curGame);
    }
}
