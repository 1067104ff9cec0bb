/*
 * Gives BBSMenu an abstract subclass whose constructor only passes the game up.
 */
package bbs.framework.menu;

import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSMenu;

public abstract class BBSBlankMenu  extends BBSMenu 
{
	public BBSBlankMenu(BBSGame curGame)
    {    	
		super(curGame); 	 	
    }

}
