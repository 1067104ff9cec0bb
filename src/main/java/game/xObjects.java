package game;

import bbs.framework.game.BBSSmartGame;
import bbs.framework.library.BBSSprite;
import bbs.framework.library.BBSTile;
import bbs.framework.models.BBSObjectFactory;

import game.smarts.Bonus;
import game.smarts.Enemy;
import game.smarts.RedEvil;

/**
 * Builds sprites from map entries and answers the framework's collision queries.
 */
public class xObjects extends BBSObjectFactory
{
	/* Sprite of type game*/
	public static final int objRedEvil =1;
	/* Sprite of type enemy*/
	public static final int objEnemy =2;
	/* Sprites of type bonus*/
	public static final int objBonus =3;
	
	/* Sprite action control*/
	public static final int actionControl =1;
	
	/**
	 * Add some sprite to game.
	 * @param game game object (smart, parameter)
	 * @param params parameter from map
	 * @param id sprite group index
	 */
	public void objectFactory(BBSSmartGame game, String params[], int id)
	{
		// params[0] names the object; unknown names add nothing.
		String type;
		type = params[0];

		if(type.equals("RedEvil"))
		{
			((xGame)game)._RedEvil = RedEvil.create(game, xObjects.objRedEvil, id, null);
			game.addSmart(((xGame)game)._RedEvil);
		}
		else if(type.equals("Enemy"))
		{
			// Enemy and Bonus receive the game's own arrays, so changes they make show up there.
			game.addSmart(Enemy.create(game, xObjects.objEnemy, id, ((xGame)game).enemies));
		}
		else if(type.equals("Bonus"))
		{
			game.addSmart(Bonus.create(game, xObjects.objBonus, id, ((xGame)game).bonuses));
		}
	}


	
	/**
	 * Check collision with the tiles.
	 * @param sObject 
	 * @param tileSet
	 * @return object interaction result. 
	 */
	public  int checkTileInteraction(BBSSprite sObject, BBSTile tileSet, int no)
	{
    	// This factory reports no tile or sprite collisions; Bonus does its own hit test in
    	// interract.
    	return 0;
	}

    /**
	 * Check collision with the other sprites.
	 * @param sObject sprite
	 * @param sTarget target sprite
	 * @return object interaction result (true - interact, false - no interact)
	 */
	public  boolean checkSpriteInteraction(BBSSprite sObject, BBSSprite sTarget, int no)
	{
    	return false;
	}

	
}
