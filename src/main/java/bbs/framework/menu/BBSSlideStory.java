/*
 * Shows full-screen pictures one at a time, moving on at each fire press, from the paths the
 * subclass returns through getPhotoSet. The list is fetched lazily by whichever of doAnimation or
 * drawScreen runs first. After the last picture, a fire press sets the game state to loader and
 * calls storyClosed.
 */
package bbs.framework.menu;

import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSKeys;
import bbs.framework.interfaces.BBSIStory;
import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSStory;

import javax.microedition.lcdui.Graphics;

/**
 * An example story that will show a slide of all pictures
 * returned by getPhotoSet, one after another
 * 
 *
 */
public abstract class BBSSlideStory  extends BBSStory implements BBSIStory
{
	private String[] photoSet;
	/**
	 * 1-based index into photoSet of the picture on screen.
	 */
	protected int frame = 1;
	
    public BBSSlideStory(BBSGame curGame)
    {    	
		super(curGame);
    }
   
    
    
    public void doAnimation(BBSGame curGame, int midletTime)
    {
        if(photoSet == null)
        {
        	photoSet = getPhotoSet(curGame);
        }
  
     }
     
    public void drawScreen(BBSGame curGame, Graphics graphics)
    {        	
    	 graphics.setColor(0, 0, 0);
		 graphics.fillRect(0, 0, curGame.w, curGame.h);		
		 if(photoSet == null) photoSet = getPhotoSet(curGame);
		 // The image for the current frame is requested through loadImage on every draw and
		 // centred on the black screen.
		 graphics.drawImage(curGame.loadImage(photoSet[frame-1]),
                 curGame.w/2, curGame.h/2, Graphics.HCENTER | Graphics.VCENTER);
    }
    
    public void keyPress(BBSGame curGame, BBSKeys keyCol, int midletTime)
    {
        if(keyCol.fire || keyCol.dblfire)
        {
            
	      	  if(frame < photoSet.length)
	      	  {
	      		  frame++;
	      	  }
	      	  else
	      	  {
	      		  this.freeResources(curGame);	      		  	      		 
	      	  }
        }
    }
    
    protected void freeResources(BBSGame curGame)
    {   	
    	 curGame.gameState = BBSEnum.game_state_loader;
    	 storyClosed(curGame);
    }
    
    protected abstract String[] getPhotoSet(BBSGame curGame);
}
