/*
 * Draws a loading screen with one of four animated backgrounds chosen by the inherited loadEffect,
 * a framed panel, and either a progress bar with LOADING text or the level name with READY.
 * doAnimation has to run to advance timer, which drives every background. The bar colour defaults
 * to green in initialize and setColor changes it. A fire key once the game state is ready frees
 * the loader and drops the cached texts.
 */
package bbs.framework.menu;

import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSKeys;
import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSLoader;

import javax.microedition.lcdui.Graphics;

/**
 * a loader with animated background effects and a progress bar
 * 
 */
public abstract class BBSStripeLoader extends BBSLoader
{
	private String loadText, readyText;
	private int timer;
		
	public static final int bubles = 1, caution = 2, lines = 3, boxes = 4;
	
    public BBSStripeLoader(BBSGame curGame, int effect)
    {
    	super(curGame, effect);
    }
    
    public void doAnimation(BBSGame curGame, int midletTime)
    {
  		timer = (midletTime/20);
    }
    
    private int cr, cg, cb;
    private int temp;
    private int temp2;
    public void initialize(BBSGame curGame)
    {
    		cr = 0;
    		cg = 200;
    		cb = 0;
    }
    
    public void setColor(int cr, int cg, int cb)
    {
    	this.cr = cr;
    	this.cg = cg;
    	this.cb = cb;
    }
  
   protected void freeResources(BBSGame curGame)
   {
	   super.freeResources(curGame);
	   loadText = null;
	   readyText = null;
   }   
   
   public void drawScreen(BBSGame curGame, Graphics graphics, int level)
   {
	   // Progress in percent, where 45 of 90 gives 50; the max guards against a zero maxValue.
	   // Because the track is 100 px wide, it is also the bar width in pixels.
	   int perc = 100 * percentage / Math.max(1, maxValue);
	   
	   if(perc < 100)
	   {
		   // Each text is built on the first draw of its phase, so it keeps that level until
		   // freeResources clears it.
		   if(loadText == null)
		   {
			   loadText = "LOADING " + String.valueOf(level);			   
		   }
	   }
	   else
	   {
		   if(readyText == null)
		   {
			readyText = "LEVEL " + String.valueOf(level);
		   }
	   }
	   
	   graphics.setColor(0, 0, 0);
	   graphics.fillRect(0, 0, curGame.w, curGame.h);
	   
	   switch(loadEffect)
       {
           case bubles:
        	   for(int cnt = 6; cnt < 60; cnt++)
        	   {
        		   // The moduli scatter colour and position from cnt and timer; positions span the
        		   // screen plus cnt on each side, so a circle of diameter cnt can sit partly off
        		   // the edge.
        		   graphics.setColor((timer + cnt * 127) % 777 % 256, (timer + cnt * 227) % 917 % 256, (timer + cnt * 327) % 313 % 256);
        		   graphics.fillArc(((timer + cnt * 127)%1777 % (curGame.w+2*cnt)) -cnt, ((timer + cnt *327)%1123 % (curGame.h+2*cnt)) -cnt, cnt, cnt, 0, 360);
        	   }
               break;
               
           case caution:
        	   for(int cnt = 2*Math.max(curGame.w, curGame.h); cnt >0; cnt -= 20)
        	   {
        		   // Bands alternate with the parity of cnt/20, and timer/10 flips the colours
        		   // every 10 timer steps; the largest triangle is drawn first so smaller ones
        		   // leave diagonal stripes from the top-left corner.
        		   if((((cnt/20)%2+((timer/10)%2))%2)==0)
        		   {
	                   graphics.setColor(255,200,0);
        		   }
	               else
        		   {
	        		   graphics.setColor(0,0,0);
        		   }    
               
        		   graphics.fillTriangle(0, 0, 0, cnt, cnt, 0);
        	   }
        	   break;
        	   
           case lines:
        	   for(int cnt = 0; cnt < 60; cnt++)
        	   {
        		   
        		   temp = (timer + cnt * 12171) % 1777 % curGame.h;
        	        graphics.setColor((timer + cnt * 127) % 777 % 256, (timer + cnt * 127) % 777 % 256, (timer + cnt * 127) % 777 % 256);
        	       	graphics.drawLine(0, temp, curGame.w, temp);
        	   }
               break;
               
           case boxes:
        	   for(int cnt = 0; cnt < 60; cnt++)
        	   {
        		   temp = (timer + cnt * 23741) / 60;
        		   // temp2 cycles 0 to 29, so each box grows from its point and then resets.
        		   temp2 = (timer + cnt) % 30;
        		   graphics.setColor((timer + cnt * 77) % 777 % 256, 0, 0);
        		   graphics.fillRoundRect((temp + cnt * 177)%curGame.w -temp2, (temp + cnt * 321)%curGame.h -temp2, 2*temp2, 2*temp2, 10, 10);
        	   }
               break;
       }
	   
	   int loadingBarLength = 20;
	   
	   // Screens narrower than 176 px get a 10 px margin; the white fill under the black one
	   // leaves a 1 px white frame.
	   if(curGame.w < 176) loadingBarLength = 10;
   
	   graphics.setColor(255, 255, 255);
	   graphics.fillRect(loadingBarLength, loadingBarLength, curGame.w - 2 * loadingBarLength, curGame.h - 2 * loadingBarLength);
	   graphics.setColor(0, 0, 0);
	   graphics.fillRect(loadingBarLength+1, loadingBarLength+1, curGame.w - (2 * loadingBarLength + 2), curGame.h - (2 * loadingBarLength + 2));
	  
	 
	   if(perc < 100)
	   {
		   curGame.drawText(graphics, curGame.w/2, (curGame.h/2) - 20, loadText, null, 1, Graphics.HCENTER);
		   
		   graphics.setColor(82, 97, 82);
		   graphics.fillRect(curGame.w/2 -  50, curGame.h/2 , 100, 4);
		   graphics.setColor(cr, cg, cb);
		   graphics.fillRect(curGame.w/2 -  50, curGame.h/2 , perc, 4);
		   graphics.setColor(0, 0, 0);
		   graphics.drawRect(curGame.w/2 - 50, curGame.h/2 , 100, 4);  
	   }
	   else
	   {
		   curGame.drawText(graphics, curGame.w/2, (curGame.h/2) - 30, readyText, null, 1, Graphics.HCENTER);
		   curGame.drawText(graphics, curGame.w/2, (curGame.h/2) + 10, "READY", null, 2, Graphics.HCENTER);
	   } 
   }  
      
   public void keyPress(BBSGame curGame, BBSKeys keyCol, int midletTime)
   {
	   if((keyCol.fire || keyCol.dblfire) && curGame.gameState == BBSEnum.game_state_ready)
	   {
		   	freeResources(curGame);			    
	   }	   
   }
}
