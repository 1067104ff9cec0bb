/*
 * Draws a full-screen loading view over black, picked by the inherited loadEffect: a thermometer
 * whose fluid rises with progress, or rotating coloured rings. Both derive the remaining work from
 * the inherited percentage and maxValue and show READY when it reaches zero. initialize sets a red
 * default that only the spinner uses, and setColor overrides it. A fire key pressed once the game
 * state is ready frees the loader.
 */
package bbs.framework.menu;

import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSKeys;
import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSLoader;

import javax.microedition.lcdui.Graphics;

/**
 * a loader showing a temperature gauge or a spinner
 * 
 */
public abstract class BBSGaugeLoader extends BBSLoader
{	
	/**
	 * Scale labels from top to bottom; the label loop indexes this with cnt/20 for cnt 0 to 100,
	 * so it needs six entries.
	 */
	private String[] values = {"100","80","60","40","20","0"};
	
	public static final int temperature = 1, spinner = 2;
	
    public BBSGaugeLoader(BBSGame curGame, int effect)
    {
    	super(curGame, effect);
    	
	}
    
    private int cr, cg, cb;
    
    public void initialize(BBSGame curGame)
    {
    		cr = 0xff;
    		cg = 0x00;
    		cb = 0x00;
    }
    
    public void setColor(int cr, int cg, int cb)
    {
    	this.cr = cr;
    	this.cg = cg;
    	this.cb = cb;
    }
    
    private int timer;
    
    public void doAnimation(BBSGame curGame, int midletTime)
    {
  		 
    }
    
   
   private int centerX, centerY;
   
   public void drawScreen(BBSGame curGame, Graphics graphics, int level)
   {
	   // Remaining work in percent, falling to 0 when done: percentage 30 of maxValue 60 gives 100
	   // - 50 = 50. The max guards against a zero maxValue.
	   int perc = 100 - ((100 * percentage) / Math.max(1, maxValue));
	   
	   // The remainder before the cast keeps the long clock within int range, and dividing by 3
	   // slows the spin.
	   timer = ((int)(curGame.currentTimeMillis%Integer.MAX_VALUE)/3);
	   
	   graphics.setColor(0, 0, 0);
	   graphics.fillRect(0, 0, curGame.w, curGame.h);
	   
	   switch(loadEffect)
       {
           case temperature:
        	   int size;
        	   int cnt;
        	   
        	   size = curGame.h / 5;        	   
       	   
        	   // Nested layers from the outline at 12 down to 2, each painting over the last:
        	   // light rim, black gap, dark glass, then three fluid layers.
        	   for(cnt = 12; cnt >= 2; cnt -=2)
        	   {
        		   if(cnt == 12)
            	   {
            		   graphics.setColor(200, 200, 200);
            	   }
            	   else if(cnt == 10)
            	   {
            		   graphics.setColor(0, 0, 0);
            	   }
            	   else if(cnt == 8)
        		   {
        	   			graphics.setColor(60, 60, 60);
        		   }
        		   else
        		   {
        			   // Red rises as perc falls (perc 100 gives 5, perc 0 gives 255), and inner
        			   // layers get lighter: cnt 6 gives 39 for green and blue, cnt 2 gives 183.
        			   graphics.setColor(0xff - 5 * perc / 2, 0xff - cnt * 36, 0xff - cnt * 36);
        		   }
        	   	
        	   	graphics.fillArc(curGame.w/2 - cnt * size / 16, 3* curGame.h/4 - cnt * size / 16, cnt * size / 8, cnt * size / 8, 45, 720);
        	   	if(cnt >= 8)
        	   	{
        	   			
        	   		graphics.fillRoundRect(curGame.w/2 - cnt * size / 32, curGame.h/4 - cnt, cnt * size / 16, curGame.h/2 + 2 * cnt, cnt*size/32, cnt*size/32);
        	   	}
        	   	else
        	   	{
        	   			
        	   		// The fluid top moves down by h/2 * perc / 100 and its height shrinks by the
        	   		// same amount, so with h 320 and perc 50 it starts 80 px lower and stays
        	   		// bottom-aligned.
        	   		graphics.fillRoundRect(curGame.w/2 - cnt * size / 32, curGame.h/4 - cnt + curGame.h/2 * perc / 100, cnt * size / 16, curGame.h/2 + 2*cnt - curGame.h/2 * perc / 100, cnt*size/32, cnt*size/32);
        	   	}        		
        	   }
        	   for(cnt = 0; cnt <= 100; cnt += 20)
        	   {
        		   curGame.drawText(graphics, curGame.w /2 + size / 2, curGame.h/4 + curGame.h*cnt/350  , values[cnt/20], null, fontNo1,	0);
        	   }
        	   
        	   if(perc > 0)
        	   {
        		   curGame.drawText(graphics, curGame.w/2, curGame.h - 20, "Now Loading...", null, fontNo2, Graphics.HCENTER);
        	   }
        	   else
        	   {
        		   curGame.drawText(graphics, curGame.w/2, curGame.h - 20, "READY", null, fontNo1, Graphics.HCENTER);
        	   }        	       	  
        	   
               break;
               
           case spinner:
        	   centerX = curGame.w/2;
        	   centerY = curGame.h/2;
        	   
        	   // Four rings from radius 40 inward, dimmer towards the centre, with start angles
        	   // offset by cnt*9 so they turn out of step.
        	   for(cnt = 40; cnt >= 10; cnt -=10)
        	   {
        	   	graphics.setColor(cr*cnt/40, cg*cnt/40, cb*cnt/40);
        	   	graphics.fillArc(centerX - cnt, centerY - cnt, cnt*2, cnt*2, (timer+cnt*9)%360, 270);
        	   	graphics.setColor(0, 0, 0);
        	   	// A black disc 5 px smaller cuts the arc to a 5 px band before the next, smaller
        	   	// ring is drawn.
        	   	graphics.fillArc(centerX - cnt+5, centerY - cnt+5, cnt*2 - 10, cnt*2 - 10, 0, 360);
        	   }
        	   
        	   if(perc > 0)
        	   {
	        	   curGame.drawText(graphics, curGame.w/2, curGame.h/2 - 15, "Loading", null, fontNo1, Graphics.HCENTER);
	        	   curGame.drawText(graphics, curGame.w/2, curGame.h/2 + 5, percStr, null, fontNo1, Graphics.HCENTER);
        	   }
        	   else
        	   {
        		   curGame.drawText(graphics, curGame.w/2, curGame.h/2 - 15, "READY", null, fontNo1, Graphics.HCENTER);
        	   }
        	   
               break;
           
       } 
	   
   }   
     
   public void keyPress(BBSGame curGame, BBSKeys keyCol, int midletTime)
   {
	   if((keyCol.fire || keyCol.dblfire) && curGame.gameState == BBSEnum.game_state_ready)
	   {
		   	freeResources(curGame);			    
	   }	   
   }
   
   public void loaderClosed(BBSGame curGame)
   {
   }
}
