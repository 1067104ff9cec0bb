/*
 * Runs a menu that slides off screen and back in when the directory changes. slide stores the
 * target and starts a move only while idle; doAnimation steps the offset each frame, and at the
 * far end either swaps directory and selection and slides back in, or, for a target of zero or
 * less, frees resources and closes the menu (0) or quits the app (negative). keyPress moves the
 * 1-based selection within the current directory and passes fire to doMenuAction.
 */
package bbs.framework.menu;

import bbs.framework.helper.BBSKeys;
import bbs.framework.interfaces.BBSIMenu;
import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSMenu;

/**
 * an example menu class
 * you can inheret from this class to get full menu
 * functionality without much code
 * 
 *
 */
public abstract class BBSSlideMenu extends BBSMenu implements BBSIMenu
{
	/**
	 * 0 idle, 1 and 2 sliding out left or up, 3 and 4 sliding back in horizontally or vertically.
	 */
	public int state; 
	public int x, y;  	 
	public boolean active;
	private int todir = 1, tosel = 1;
	
	/**
	 * Effect values for slide, matching the slide-out states 1 and 2.
	 */
	protected static final int horizontal = 1, vertical = 2;
	
	public BBSSlideMenu(BBSGame curGame)
    {
		super(curGame);		
    	state = 0;
    
    	active = true;
    	
     	x = 0;
    	y = 0;    
    }	
	
	public void slide(int toDirectory, int effect)
	{
		if(state == 0)
		{
			tosel = 1;
			this.todir = toDirectory;
			state = effect;
		}
	}
	
	public void keyPress(BBSGame curGame, BBSKeys keyCol, int midletTime)
  	{
		if(keyCol.down){
  				if(selection < menus[directory-1].length)
  					selection ++;
  		}
  		if(keyCol.up){
  				if(selection > 1)
  					selection--;
  		}
  		
  	  	if(keyCol.fire || keyCol.dblfire)
  	   	{
  	   		this.doMenuAction(curGame, directory, selection);
  	   	}	   		   	   		   	 
  	 
  	} 
	
	public void doAnimation(BBSGame curGame, int midletTime)
	{		
		if(active || state != 0)
		{
			int speed = 4; //slide speed divisor
           
           
           switch(state)
           {
           	// Slide-out speeds up: the step is at least 3 px and grows with distance (x at -100
           	// moves by -25), clamped at twice the screen width.
           	case 1: x = Math.max(-(curGame.w)*2, x + Math.min(-3,x/speed)); break;                   
           	case 2: y = Math.max(-(curGame.h)*2, y + Math.min(-3,y/speed)); break;   
           	// Slide-in slows down: with w 240, x goes -480, -360, -270 and so on until steps
           	// shrink to 3 and x clamps at 0.
           	case 3: x = Math.min(0, x + Math.max(3,-x/speed)); break;                   
           	case 4: y = Math.min(0, y + Math.max(3,-y/speed)); break;        	
           }         
           if((state == 3 && x == 0) || (state == 4 && y == 0)) state = 0; //slid back in
     
           
           if(state == 1 && x == -(curGame.w)*2 )
           {
        	  if(todir <= 0)
        	  {
        		  state = 0;
        		  active = false;
        		  
					
        	  }
        	  else 
        	  {
        		  //slide back in
                  directory = todir;            
                  state = 3;
                  selection = tosel;
                  active = true; 
        	  }
           }
         
           
           if(state == 2 && y == -(curGame.h)*2 )
           {
        	   if(todir <= 0)
         	  {
         		  state = 0;
         		  active = false;

         	  }
        	   else 
         	  {
	            directory = todir;          
	            state = 4;
	            selection = tosel;
	            active = true;  
         	  }
           }
           
           // The starting todir of 1 keeps an idle menu from closing; clearing active stops this
           // block from running again after a close.
           if(state == 0) //ende
           {
        	   if(todir <= 0)
        	   {   		   
        		   this.freeResources(curGame);
        		   
        		   if(todir == 0)
        		   {
        			   this.menuClosed(curGame);
        		   }
        		   else
        		   {
        			   curGame.quitApp();
        		   }
        		   
        		   
        	   }   	   
           } 
		}	
	}	
	
}
