/*
 * Animates and draws every bonus pickup in a level with one shared sprite, and applies its effect
 * when the player touches it. Each pickup is a row of the bonuses table with columns for activity
 * stage, frame set, frame, x and y, and the table is changed in place. interract tests the player
 * sprite against each STABLE row with a hit box chosen per type. It adds score, lives or a random
 * extra through trigger and xGame fields, then moves the row to its next stage. doAnimation steps
 * frames and stages on timers, and draw repaints each row, the rising extra icons and the small
 * on-screen icons.
 */
package game.smarts;

import bbs.framework.game.BBSSmartGame;
import bbs.framework.helper.BBSFunctions;
import bbs.framework.library.BBSSprite;
import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSSmartSprite;

import game.xGame;

import javax.microedition.lcdui.Graphics;

/**
 * One smart sprite stands for all bonuses in the table: rSprite[0] is given each row's frame set,
 * frame and position just before that row is hit-tested or painted.
 */
public class Bonus extends BBSSmartSprite
{

	/**
	 * Frame set ids, as returned by addFrameSet; the BONUS_TYPE column of a row holds one of these
	 * ids.
	 */
	private final int fsRoundCandyWithStripes;
	private final int fsLongCandy;
	private final int fsRoundCandy;
	private final int fsRedCake;
	private final int fsPurpleCake;
	private final int fsPackagedCandy;
	private final int fsHeart;
	private final int fsGreenQuestionBlock;
	private final int fsOrangeQuestionBlock;
	private final int fsPurpleQuestionBlock;
	private final int fsGold;
	private final int fsFivePoints;
	private final int fsStar;
	private final int fsImmortality;
	private final int fsExtraJump;
	private final int fsExtraHold;
	
	private final int fsImmortalitySmall;
    private final int fsExtraJumpSmall;
    private final int fsExtraHoldSmall;
    private final int fsHeartSmall;
    private final int fsDollarSmall;


	//how and what to collect
	private int[][] bonusPos;
	
	/**
	 * Column indexes into a row of bonusPos.
	 */
	private static final int ACTIVITY = 0;
	private static final int BONUS_TYPE = 1;
	private static final int FRAME = 2;
	private static final int X = 3;
	private static final int Y = 4;

	/**
	 * Activity stages: STABLE rows are drawn and can be collected, INTERACTED rows play their
	 * pickup frames, EFFECTED to EFFECTED4 are the four steps of the rising five-points popup, and
	 * INVISIBLE rows are done.
	 */
	private static final int STABLE = 0;
	private static final int INTERACTED = 1;
	private static final int EFFECTED = 2;
	private static final int EFFECTED2 = 3;
	private static final int EFFECTED3 = 4;
	private static final int EFFECTED4 = 5;
	private static final int INVISIBLE = 6;
	
	/**
	 * Create sprite.
	 * @param game game object
	 * @param sprite target sprite
	 * @param x x position
	 * @param y y position
	 * @param sType type of the sprite (for group case)
	 * @param objId object index in game
	 */
	public Bonus(BBSGame game, BBSSprite sprite[], int x, int y, int sType, int objId, int[][] bonuses)
	{ 
		super(sprite, sType, objId);
		// The table is kept by reference, so stage changes made here are seen by whoever holds the
		// same array.
		bonusPos = bonuses;
		zorder=1;
		
		// doAnimation and interract test the six sets from fsRoundCandyWithStripes to
		// fsPackagedCandy, and the three question blocks, as ranges of ids with >= and <=, so this
		// order of addFrameSet calls must be kept.
		fsRoundCandyWithStripes = rSprite[0].addFrameSet(new int[]{0,  1,  2}, 90, false);
		fsLongCandy = rSprite[0].addFrameSet(new int[]{3,  4,  5}, 90, false);
		fsRoundCandy = rSprite[0].addFrameSet(new int[]{6,  7,  8}, 90, false);
		fsRedCake = rSprite[0].addFrameSet(new int[]{9,  10,  11}, 90, false);
		fsPurpleCake = rSprite[0].addFrameSet(new int[]{12,  13,  14}, 90, false);
		fsPackagedCandy = rSprite[0].addFrameSet(new int[]{15,  16,  17}, 90, false);
		fsHeart = rSprite[0].addFrameSet(new int[]{18,  19,  20}, 90, false);
		fsGreenQuestionBlock = rSprite[0].addFrameSet(new int[]{24,  25,  26}, 90, false);
		fsOrangeQuestionBlock = rSprite[0].addFrameSet(new int[]{27,  28,  29}, 90, false);
		fsPurpleQuestionBlock = rSprite[0].addFrameSet(new int[]{30,  31,  32}, 90, false);
		fsGold = rSprite[0].addFrameSet(new int[]{37,  38,  39, 40}, 90, false);
		// draw picks frame ACTIVITY minus EFFECTED from this set and from fsStar, so each needs
		// four frames, one per popup step.
		fsFivePoints = rSprite[0].addFrameSet(new int[]{21,  21,  22, 23}, 90, false);
		fsStar = rSprite[0].addFrameSet(new int[]{33, 34, 35, 36}, 90, false);
		fsImmortality = rSprite[0].addFrameSet(new int[]{44, 45}, 90, false);
		fsExtraJump = rSprite[0].addFrameSet(new int[]{42, 43}, 90, false);
		fsExtraHold = rSprite[0].addFrameSet(new int[]{46, 47}, 90, false);
		
		fsImmortalitySmall = rSprite[0].addFrameSet(new int[]{51}, 90, false);
        fsExtraJumpSmall = rSprite[0].addFrameSet(new int[]{53}, 90, false);
        fsExtraHoldSmall = rSprite[0].addFrameSet(new int[]{52}, 90, false);
        fsHeartSmall = rSprite[0].addFrameSet(new int[]{48}, 90, false);
        fsDollarSmall = rSprite[0].addFrameSet(new int[]{50}, 90, true);
	} 

    public static BBSSmartSprite create(BBSGame game, int sType, int objId, int[][] bonuses)
    {
    	// All rows share the sheet sprites/Bonus.sif; x and y are passed as 0 because each row's
    	// position is set from the table before use.
    	return new Bonus(game, new BBSSprite[]{ new BBSSprite(game, "sprites/Bonus.sif", 0, 100, 0,0,0,0)}, 0,0, sType, objId, bonuses);
    }

	/**
	 * Animate sprite.
	 * @param game game object
	 * @param time animation step time
	 */
	public void doAnimation(BBSSmartGame game, int time)		
	{	 
	    int cnt;
	    
        // Rows past INTERACTED climb one stage per tick until INVISIBLE; for example a row at
        // EFFECTED (2) reaches INVISIBLE (6) after four ticks.
        if(onceInMs(time, 120))
        {
        	for(cnt = 0; cnt < bonusPos.length; cnt++)
        	{
        		// A row is only animated while tileSet.y is above its pixel row; for example with
        		// Y=10 and tileHeight 32 that is while tileSet.y is below 320.
        		if(game.tileSet.y < bonusPos[cnt][Y]*game.tileSet.tileHeight)
        		{
        			if(bonusPos[cnt][ACTIVITY]>INTERACTED)
        	        {
        	        	if(bonusPos[cnt][ACTIVITY]<INVISIBLE)
        	        	{
        	        		bonusPos[cnt][ACTIVITY]+=1;
        	        	}
        	        }
        		}        			
        	}
        }
        
        if(onceInMs(time, 150))
        {
        	for(cnt = 0; cnt < bonusPos.length; cnt++)
        	{
        		if(game.tileSet.y < bonusPos[cnt][Y]*game.tileSet.tileHeight)
        		{
        			// Non-gold rows that were picked up step frames 0, 1, 2 once per 150 ms. At
        			// frame 2, candies and cakes go to the five-points popup, and any other type
        			// disappears at once.
        			if(bonusPos[cnt][BONUS_TYPE]!=fsGold && bonusPos[cnt][ACTIVITY]==INTERACTED)
                    {
                            if(bonusPos[cnt][FRAME]==2)
                            {
                            	if(bonusPos[cnt][BONUS_TYPE]>=fsRoundCandyWithStripes && bonusPos[cnt][BONUS_TYPE]<=fsPackagedCandy)
                            	{
                            		//5 points animation
                            		bonusPos[cnt][ACTIVITY]=EFFECTED;
                            	}
                            	else
                            	{
                            		//collected
                            		bonusPos[cnt][ACTIVITY]=INVISIBLE;
                            	}                                      
                            }
                            else
                            {
                                    bonusPos[cnt][FRAME]= (bonusPos[cnt][FRAME]+1) % 3;
                          
                            }
                    }
        		}
        	}
        }           
        if(onceInMs(time, 120))
        {
        	for(cnt = 0; cnt < bonusPos.length; cnt++)
        	{
        		if(game.tileSet.y < bonusPos[cnt][Y]*game.tileSet.tileHeight)
        		{
        			// Gold loops its four frames while still STABLE; once collected it skips the
        			// pickup frames and goes straight to the popup.
        			if(bonusPos[cnt][BONUS_TYPE]==fsGold && bonusPos[cnt][ACTIVITY]==STABLE)
                    {
                    	
                            bonusPos[cnt][FRAME]= (bonusPos[cnt][FRAME]+1) % 4;                   
                    }
        		}
        	}
        }        
	} 

	/**
	 * Trigger command.
	 * @param command command
	 * @param pars parameters
	 */
	public void trigger(String command, int[] pars)
	{
	}	

	/**
	 * Hit box state, recomputed for each row in interract before it is used.
	 */
	private int interactionRatioX=0;
	private int interactionRatioY=0;
	private int interactionX;
	private int interactionYUp;
	private int interactionYDown;
	
	/**Interaction with other sprite
	 * 
	 * @param game
	 * @param sprite
	 * @return
	 */
	public int interract(BBSSmartGame game, BBSSmartSprite sprite, int no)
	{
		int cnt;
		
		// Only STABLE rows are tested, and a hit always moves the row out of STABLE, so each bonus
		// can be collected once.
		for(cnt = 0; cnt < bonusPos.length; cnt++)
		{
			if(bonusPos[cnt][ACTIVITY] == STABLE)
			{		        
			    //Selecting type of bonus to interact
			    rSprite[0].setFrameSet(bonusPos[cnt][BONUS_TYPE], 0);
			    rSprite[0].setFrame(bonusPos[cnt][FRAME]);
			    // Column X counts half tiles after a margin of two and a half tiles; for example
			    // with tileWidth 32 and X=4, x is 80 + 64 = 144. Draw uses the same formula.
			    rSprite[0].x = game.tileSet.tileWidth * 5/2 + bonusPos[cnt][X]*game.tileSet.tileWidth/2;
			  	rSprite[0].y = bonusPos[cnt][Y]*game.tileSet.tileHeight;
			  	//Interaction accuracy
			  	switch(bonusPos[cnt][BONUS_TYPE])
			  	{			  		
			  		case 1:
			  		{
			  			interactionX=100;
			  			interactionYUp=80;
			  			interactionYDown=150;
			  		}
			  		break;
			  		case 2:
			  		{
			  			interactionX=110;
			  			interactionYUp=80;
			  			interactionYDown=120;
			  		}
			  		break;
			  		case 3:
			  		{
			  			interactionX=110;
			  			interactionYUp=80;
			  			interactionYDown=140;
			  		}
			  		break;
			  		case 4:
			  		{
			  			interactionX=100;
			  			interactionYUp=70;
			  			interactionYDown=135;
			  		}
			  		break;
			  		case 5:
			  		{
			  			interactionX=100;
			  			interactionYUp=80;
			  			interactionYDown=125;
			  		}
			  		break;
			  		case 6:
			  		{
			  			interactionX=80;
			  			interactionYUp=100;
			  			interactionYDown=270;
			  		}
			  		break;
			  		case 7:
			  		{
			  			interactionX=90;
			  			interactionYUp=80;
			  			interactionYDown=180;
			  		}
			  		break;
			  		case 8:
			  		case 9:
			  		case 10:
			  		{
			  			interactionX=90;
			  			interactionYUp=75;
			  			interactionYDown=190;
			  		}
			  		break;
			  		case 11:
			  		{
			  			interactionX=120;
			  			interactionYUp=100;
			  			interactionYDown=230;
			  		}
			  		break;
			  	}
			  	
			  	// With 32-pixel tiles each percentage grows by 10 points, so for example 100
			  	// becomes 110.
			  	if(game.tileSet.tileHeight==32)
			  	{
			  		interactionX+=10;
			  		interactionYUp+=10;
			  		interactionYDown+=10;
			  	}
			  		
			  	// The hit box is a percentage of the frame size; for example a 20-pixel frame with
			  	// interactionX 110 gives a 22-pixel horizontal reach. The vertical reach uses
			  	// interactionYUp when the player's y is smaller than the bonus's y, and
			  	// interactionYDown otherwise.
			  	interactionRatioX = rSprite[0].getFrameWidth()*interactionX/100;			  	
			  	if(sprite.rSprite[0].y < rSprite[0].y)
			  	{
			  		interactionRatioY = rSprite[0].getFrameHeight()*interactionYUp/100;
			  	}
			  	else
			  	{
			  	    interactionRatioY = rSprite[0].getFrameHeight()*interactionYDown/100; 
			  	}
			  	
			  	//Have two part: horizontal and vertical
				if(Math.abs(sprite.rSprite[0].x - rSprite[0].x) < interactionRatioX)
				{
					if(Math.abs(sprite.rSprite[0].y - rSprite[0].y) < interactionRatioY)
					{
						//pick up the object
						if((bonusPos[cnt][BONUS_TYPE]==fsRoundCandyWithStripes||
							bonusPos[cnt][BONUS_TYPE]==fsLongCandy||
							bonusPos[cnt][BONUS_TYPE]==fsRoundCandy||
							bonusPos[cnt][BONUS_TYPE]==fsRedCake||
							bonusPos[cnt][BONUS_TYPE]==fsPurpleCake||
							bonusPos[cnt][BONUS_TYPE]==fsPackagedCandy||
							bonusPos[cnt][BONUS_TYPE]==fsGold))
					    {
						    ((xGame)game).SCORE+=5;
						    // Every 250 points becomes a life while LIVE is under 9. At 9 lives
						    // the score keeps growing past 250 and is not reduced.
						    if(((xGame)game).SCORE>=250)
						    {
						    	if(((xGame)game).LIVE<9)
						    	{
						    		sprite.trigger("liveUp", null); 
						    		((xGame)game).LIVE+=1;
						    		((xGame)game).SCORE-=250;
						    	}						    
						    }
					    }
						// A heart adds a life only below 9 lives; at the cap it is still collected
						// but has no effect.
						if(bonusPos[cnt][BONUS_TYPE]==fsHeart)//Heart
						{
							if(((xGame)game).LIVE<9)
					    	{
					    		sprite.trigger("liveUp", null); 
					    		((xGame)game).LIVE+=1;
					    	}
						}
						
						if(bonusPos[cnt][BONUS_TYPE]>=fsGreenQuestionBlock &&
								bonusPos[cnt][BONUS_TYPE]<=fsPurpleQuestionBlock)
						{
							// The random value is divided by 1000, so the result is a whole
							// number. A value of 1 gives immortality, 2 gives an extra jump, and
							// any other value gives extra hold.
							extra=BBSFunctions.random(game.currentTimeMillis, 1000, 4000, 1234781)/1000;
							//Avoid picking an extra that is already active
							if(((xGame)game).timeImmortal > 0 && ((xGame)game).timeImmortal < 10000  && extra==1)
								extra=2;
							if(((xGame)game).timeJump > 0 && ((xGame)game).timeJump< 10000  && extra==2)
								extra=3;
							if(((xGame)game).timeHold > 0 && ((xGame)game).timeHold< 10000  && extra==3)
								extra=((xGame)game).timeImmortal > 0 && ((xGame)game).timeImmortal < 10000 ? 2 : 1;
							
							if(extra==1)
							{
								sprite.trigger("immortal", null);
								((xGame)game).IMMORTAL=true;
								// The row index is kept so that draw can start the rising icon of
								// this extra from this bonus's position.
								immortalityCNT = cnt;
							}
							else if(extra==2)
							{
								sprite.trigger("extraJump", null);
								extraJumpCNT = cnt;
							}
							else
							{
								sprite.trigger("extraHold", null);
								extraHoldCNT = cnt;
							}
						}
						
						if(bonusPos[cnt][BONUS_TYPE]==fsGold)
					    {
					    	bonusPos[cnt][ACTIVITY]=EFFECTED;	
					    }
					    else
					    {
					    	bonusPos[cnt][ACTIVITY]=INTERACTED;
					    }
					}
				}  
			}				
		}		
		return 0;
	}

	/**
	 * These fields carry draw's working values and the extra chosen by interract between calls.
	 */
	private int extra = 0;
	
	private int fivePointX = 0;
	private int fivePointY = 0;
	private int fivePointDifference = 0;
	private int starDifference = 0;
	
	private int immortalityCNT = 0;
	private int extraJumpCNT = 0;
	private int extraHoldCNT = 0;
	
	private int frameImmortality = 0;
	private int frameExtraJump = 0;
	private int frameExtraHold = 0;
	/**
	 * Draw.
	 * @param game 
	 * @param g graphics object
	 * @param no sprite number
	 * @return draw result
	 */
	public boolean draw(BBSGame game, Graphics g, int no)
	{
		int cnt;
		
		for(cnt = 0; cnt < bonusPos.length; cnt++)
		{		
			// STABLE and INTERACTED rows draw the bonus itself, using its own frame set and
			// current frame.
			if(bonusPos[cnt][ACTIVITY]<EFFECTED)
			{
				rSprite[0].setFrameSet(bonusPos[cnt][BONUS_TYPE], 0);
			    rSprite[0].setFrame(bonusPos[cnt][FRAME]);
			    rSprite[0].x = game.tileSet.tileWidth *5/2 + bonusPos[cnt][X]*game.tileSet.tileWidth/2;
			  	rSprite[0].y = bonusPos[cnt][Y]*game.tileSet.tileHeight;
    	    	rSprite[0].paint(game, g);
			}
			else if(bonusPos[cnt][ACTIVITY]<INVISIBLE)//5 points show up
			{
				fivePointX = game.tileSet.tileWidth *5/2 + bonusPos[cnt][X]*game.tileSet.tileWidth/2;		
				fivePointY = bonusPos[cnt][Y]*game.tileSet.tileHeight;
				// The popup rises an eighth of a tile per stage; for example with tileHeight 32 at
				// EFFECTED3 (step 1) it sits 4 pixels up and shows frame 1.
				fivePointDifference = (bonusPos[cnt][ACTIVITY]-EFFECTED)*game.tileSet.tileHeight/8;
				
				//Block				
				fivePointY-=fivePointDifference;
				rSprite[0].setFrameSet(fsFivePoints, 0);
				rSprite[0].setFrame(bonusPos[cnt][ACTIVITY]-EFFECTED);
				rSprite[0].x = fivePointX;
				rSprite[0].y = fivePointY;
				rSprite[0].paint(game, g);
				
				//Stars	
				starDifference = fivePointDifference+ rSprite[0].getFrameWidth()/2;
				rSprite[0].setFrameSet(fsStar, 0);
				rSprite[0].setFrame(bonusPos[cnt][ACTIVITY]-EFFECTED);
				rSprite[0].x = fivePointX-starDifference;
				rSprite[0].y = fivePointY-starDifference;
				rSprite[0].paint(game, g);
				
				rSprite[0].x = fivePointX+starDifference;
				rSprite[0].y = fivePointY-starDifference;
				rSprite[0].paint(game, g);
				
				rSprite[0].x = fivePointX-starDifference;
				rSprite[0].y = fivePointY+starDifference;
				rSprite[0].paint(game, g);
				
				rSprite[0].x = fivePointX+starDifference;
				rSprite[0].y = fivePointY+starDifference;
				rSprite[0].paint(game, g);
				
			}
		} 
		
		//Animated bonuses
		//Immortality
		if( ((xGame)game).timeImmortal > 0 && ((xGame)game).timeImmortal < 3000)
		{
			rSprite[0].setFrameSet(fsImmortality, 0);
		    if(frameImmortality==0)
		    {
		    	rSprite[0].setFrame(1);
		    	frameImmortality=1;
		    }
		    else
		    {
		    	rSprite[0].setFrame(0);
		    	frameImmortality=0;
		    }
		    
		 	rSprite[0].x = game.tileSet.tileWidth *5/2 + bonusPos[immortalityCNT][X]*game.tileSet.tileWidth/2;		 	
		 	rSprite[0].y = bonusPos[immortalityCNT][Y]*game.tileSet.tileHeight - (int)((xGame)game).timeImmortal/2;
		 	rSprite[0].paint(game, g);
		}
		//Extra jump
		if( ((xGame)game).timeJump > 0 && ((xGame)game).timeJump < 3000)
		{
			rSprite[0].setFrameSet(fsExtraJump, 0);
		    if(frameExtraJump==0)
		    {
		    	rSprite[0].setFrame(1);
		    	frameExtraJump=1;
		    }
		    else
		    {
		    	rSprite[0].setFrame(0);
		    	frameExtraJump=0;
		    }
		    
		 	rSprite[0].x = game.tileSet.tileWidth *5/2 + bonusPos[extraJumpCNT][X]*game.tileSet.tileWidth/2;		 	
		 	rSprite[0].y = bonusPos[extraJumpCNT][Y]*game.tileSet.tileHeight - (int)((xGame)game).timeJump/2;
		 	rSprite[0].paint(game, g);
		}
		//Extra hold
		if( ((xGame)game).timeHold > 0 && ((xGame)game).timeHold < 3000)
		{
			rSprite[0].setFrameSet(fsExtraHold, 0);
		    if(frameExtraHold==0)
		    {
		    	rSprite[0].setFrame(1);
		    	frameExtraHold=1;
		    }
		    else
		    {
		    	rSprite[0].setFrame(0);
		    	frameExtraHold=0;
		    }
		    
		 	rSprite[0].x = game.tileSet.tileWidth *5/2 + bonusPos[extraHoldCNT][X]*game.tileSet.tileWidth/2;		 	
		 	rSprite[0].y = bonusPos[extraHoldCNT][Y]*game.tileSet.tileHeight - (int)((xGame)game).timeHold/2;
		 	rSprite[0].paint(game, g);
		}	     
		//Horizontal coordination correction factor
		int difference64 =0;
		if(game.tileSet.tileHeight==64)
		    difference64=10;
		
		    // Small icons for active extras are placed at 30, 53 and 75 percent of game.w. In the
		    // y formula, tileHeight/64 is 0 for 32-pixel tiles and 1 for 64-pixel tiles; for
		    // immortality that gives 16 or 23 tenths of the frame height.
		    if(((xGame)game).timeImmortal > 0 && ((xGame)game).timeImmortal < 10000)
		    {

		    	rSprite[0].setFrameSet(fsImmortalitySmall, 0);
        		rSprite[0].setFrame(0);
        		rSprite[0].x = game.tileSet.x + game.w*30/100-rSprite[0].getFrameWidth()- difference64;
        		rSprite[0].y = game.tileSet.y + rSprite[0].getFrameHeight()*(16+7*(game.tileSet.tileHeight/64))/10; 
        		rSprite[0].paint(game, g);
		    }    	    
		    if(((xGame)game).timeJump > 0 && ((xGame)game).timeJump < 10000)
		    {

		    	rSprite[0].setFrameSet(fsExtraJumpSmall, 0);
        		rSprite[0].setFrame(0);
        		rSprite[0].x = game.tileSet.x + game.w*53/100-rSprite[0].getFrameWidth()- difference64;
        		rSprite[0].y = game.tileSet.y + rSprite[0].getFrameHeight()*(19+5*(game.tileSet.tileHeight/64))/10; 
        		rSprite[0].paint(game, g);
		    }
		    if(((xGame)game).timeHold > 0 && ((xGame)game).timeHold < 10000)
		    {

		    	rSprite[0].setFrameSet(fsExtraHoldSmall, 0);
        		rSprite[0].setFrame(0);
        		rSprite[0].x = game.tileSet.x + game.w*75/100-rSprite[0].getFrameWidth()- difference64;

        		if(game.w==128)
        			rSprite[0].x-=4;
        		
        		rSprite[0].y = game.tileSet.y + rSprite[0].getFrameHeight()*(20+7*(game.tileSet.tileHeight/64))/10;  
        		rSprite[0].paint(game, g);
		    }
		    

        	// The small heart is drawn on every call. Its y factor uses 64/tileHeight: 32-pixel
        	// tiles give 58+9 = 67 percent of the sprite height, and 64-pixel tiles give 58+4 = 62
        	// percent.
        	rSprite[0].setFrameSet(fsHeartSmall, 0);
        	rSprite[0].setFrame(0);
        	rSprite[0].x =  game.tileSet.x + rSprite[0].getFrameWidth()-6;
        	rSprite[0].y = game.tileSet.y + rSprite[0].sData.height*(58+(5*(64/game.tileSet.tileHeight)-1))/100; 
    	    rSprite[0].paint(game, g);
    	    // Zero marks lifeX and scoreX as unset. Both are filled once from the heart frame's
    	    // width times 3/2, because the heart set is still selected at this point.
    	    if(((xGame)game).lifeX==0)
    	    	((xGame)game).lifeX = rSprite[0].getFrameWidth()*3/2;

        	
    	    		    	    
        	if(((xGame)game).scoreX==0)
        		((xGame)game).scoreX = rSprite[0].getFrameWidth()*3/2;
		
		// The result is always true.
		return true;
	}
}
