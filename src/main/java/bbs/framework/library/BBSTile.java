package bbs.framework.library;

import bbs.framework.helper.BBSFunctions;
import bbs.framework.interfaces.BBSIDisposable;
import bbs.framework.models.BBSGame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 
 * A helper class to create tiled background
 * 
 * Create first layer at heighest depth, last at lowest depth. You can implemt a sprite layer as well by setting spriteLayer
 * 
 * Collision detection only on guide layer
 * 
 * The file format is like this:
 * 
 * width          (byte up to 255 tiles)
 * height         (byte up to 255 tiles)
 * tiles width    (byte up to 255 pixels)
 * tiles height   (byte up to 255 pixels)
 * 
 * n layers stored, match with guide layer
 *
 */
public final class BBSTile implements BBSIDisposable
{
	public int width, height, tileWidth, tileHeight, fullW, fullH;
	
	
    public boolean ready = false; //is tile map loaded?
    
    /**
     * Tile cells start at index 5. Each layer holds width*height bytes, so layer n (1-based)
     * starts at 5 + (n-1)*layerSize. With a 20x15 map, layer 2 starts at 305.
     */
    private byte[] layers;
       
    private Image sets;
    
    private boolean drawSubSprites;

    private int spriteLayer;
    
    //offsets and stuff
    public int x,y,scw,sch,lx,ly, guide;
    
    /**
     * While the time passed to doAnimation is below this, the camera aims at xfocus/yfocus instead
     * of the given target.
     */
    private long focusUntil = 0;
    private int xfocus, yfocus;


    /**
     * 
     * @param game game instance
     * 
     * @param levelNr level number: needed to load correct assets
     * 
     * @param guideLayer number of layer used for collision detection
     * 
     * @param sx start x position in px
     * @param sy start y position in px
     * 
     * @param spriteLay sprite layer to pass
     * 
     * @param drawSubSprites true: additionally draw sprites per cell on the sprite layer
     */
    public void createTiles(BBSGame game, int levelNr, int guideLayer, int sx, int sy, int spriteLay, boolean drawSubSprites)
    {        
        // Levels map to asset sets 1 to 5 by levelNr%5, and multiples of 5 use set 5. Level 7
        // loads stage2.til and tileset2.png.
        this.x = sx;
        this.y = sy;
        this.lx = x;
        this.ly = y;
        
        this.drawSubSprites = drawSubSprites;
        this.guide = guideLayer;
        
        this.scw = game.w;
        this.sch = game.h;
        
        //Load tile map data off flash
        if(levelNr%5 == 0) layers = BBSFunctions.loadData(game, "tiles/stage5.til");
        else layers = BBSFunctions.loadData(game, "tiles/stage"+ (levelNr%5) + ".til");
       
        //Store important values
        this.width = layers[0] & 0xff;
        // Header bytes are read unsigned, so each value is 0 to 255.
        this.height = layers[1] & 0xff;
       
        this.tileWidth = layers[2] & 0xff;
        this.tileHeight = layers[3] & 0xff;
    
        //Load tilesets
        if(levelNr%5 == 0) this.sets = game.loadImage("tilesets/tileset5.png");
        else this.sets = game.loadImage("tilesets/tileset"+(levelNr%5)+".png");
        
        //Precalculate values        
        layerSize = width * height;
        
        // Visible tiles across, plus one for a partly shown tile. A 176 px screen with 16 px tiles
        // gives 12. A tile size of 0 throws ArithmeticException here.
        sw = scw / (tileWidth) + 1;
        sh = sch / (tileHeight) + 1;
       
        //Number of elements wide
        tw = sets.getWidth() / tileWidth;
        //Number of elements high
        th = sets.getHeight() / tileHeight;
        
        fullW = width * tileWidth; 
        fullH = height * tileHeight;
        
        
        this.spriteLayer = spriteLay;
        // Set last, so methods that check ready run only once every derived value is filled in.
        this.ready = true;
    }
    
    
    /**
     * recalc tile Data 
     * 
     * @param game current game instance
     */
    public void calcTile(BBSGame game)
    {    	
    	 // Recomputes the visible tile counts after a screen size change. Before createTiles this
    	 // does nothing.
    	 if(ready)
         {
    		 this.scw = game.w;
    	     this.sch = game.h;
    	     
             sw = scw / (tileWidth) + 1;
             sh = sch / (tileHeight) + 1;
         }
    }
    /**
	 * This method does the tile scrolling towards the target position
	 * 
	 * @param targetx target x position in world, where camera has to be
	 * 
	 * @param targety target y position in world, where camera has to be
	 * 
	 * @param currentTimeMillis current time, compared against the focus time
	 */
	public void doAnimation(int targetx, int targety, long currentTimeMillis)
	{	
		//Camera angle
		if(ready)
		{
			if(currentTimeMillis < focusUntil)
	   		{
				targetx = xfocus;
				targety = yfocus;
	   		}
		
		
			//Center on main actor
			if(targetx < x + (2*scw/5))
			{
				//fixed camera speed 1, if out of range
				x += Math.min(-1,Math.max((targetx - x - (2*scw/5))/8, -50));
			}
			// The camera moves only when the target leaves the middle fifth of the screen. Each
			// step is 1/8 of the overshoot, at least 1 and at most 50 px. With scw 240, x 0 and
			// target 200: (200-144)/8 = 7.
			if(targetx > x + (3*scw/5))
			{
				//fixed camera speed 1, if out of range
				x += Math.max(1,Math.min((targetx - x - (3*scw/5))/8, 50));
			}
			if(targety < y + (2*sch/5))
			{
				//fixed camera speed 1, if out of range
				y += Math.min(-1,Math.max((targety - y - (2*sch/5))/8, -50));
			}
			if(targety > y + (3*sch/5))
			{
				//fixed camera speed 1, if out of range
				y += Math.max(1,Math.min((targety - y - (3*sch/5))/8, 50));
			}
			
			//Never leave tilemap area
			x = Math.min(width * tileWidth- scw, Math.max(0,x));
			// The map edge bound is applied last. If the map is smaller than the screen, that
			// bound is negative and wins over 0.
			y = Math.min(height * tileHeight- sch, Math.max(0,y));
		}
	}
	
	/**
	 * focus camera on specific location
	 * @param xf x coordinate to focus on
	 * @param yf y coordinate to focus on
	 * @param fUntil until when to focus
	 */
	public void focus(int xf, int yf, long fUntil)
	{
		// fUntil is compared against the currentTimeMillis passed to doAnimation, so both must use
		// the same clock.
		this.xfocus = xf;
		this.yfocus = yf;		
		this.focusUntil = fUntil;
	}
    
    
    /**
     * Cached by createTiles/calcTile: layerSize is cells per layer, tw/th are tiles across/down
     * the tileset, and sw/sh are visible tiles.
     */
    private int layerSize, tw, th,sw, sh;
    
    /**
     * check tile collisions 
     * 
     * @param x absolute x position to check
     * 
     * @param y absolute y position to check
     * 
     * @return 0: no collision else number of tile
     */
    public int checkCollision(int x, int y)
    {        
        // guide is a 1-based layer number. Outside the map the result is always 0.
        if(ready)
        {
	        // Rejected before dividing because integer division truncates toward zero: -5/16 would
	        // give column 0.
	        if(x < 0 || y < 0) return 0;
	        x = x / tileWidth;
	        y = y / tileHeight;
	       
	        if(x > width-1 || y >height-1) return 0;
	               
	        //Store specific cell
	        if(y >= 0 && y < height && layers[5 + ((guide-1) * layerSize) + (y * width) + x] != 0)
	        {
	           
	                // Read unsigned, so tile numbers run from 1 to 255, and 0 means empty.
	                int cell = layers[5 + ((guide-1) * layerSize) + (y * width) + x] & 0xFF;
	                if(cell != 0) return cell;
	            
	        }
       }
        
        return 0;
    }
    
    /**
     * change the tile value of a layer cell
     * 
     * @param x tile column
     * @param y tile row
     * @param layer layer nr to put in
     * @param val value to put in
     */
    public void setLayerCell(int x,int y, int layer, byte val)
    {        
        if(ready)
        {
	        if(x >=0 && y >=0 && x < width && y < height)
	        {
	            // layer is 1-based here. Writes before createTiles or outside the map are ignored.
	            layers[5 + ((layer-1) * layerSize) + (y * width) + x] = val;
	        }
        }
    }

    
    //draw stuff    
    private int tile;
    
    private int rept;
    private int xs, ys;
    private int fx, fy;
    
    public void drawTiles(BBSGame game, Graphics graphics, int stage)
    {      
    	if(ready)
        {
	    	lx = x;
	        ly  = y;
	        
	        xs = (lx / tileWidth );
	        ys = (ly / tileHeight );
	    
	        // Pixel offset of the first visible tile. With lx 37 and 16 px tiles, xs is 2 and fx
	        // is -5.
	        fx = -lx % tileWidth;
	        fy = -ly % tileHeight;
	    	        
	        // Only the layers before the guide layer are drawn, with zero-based index here.
	        for(int layer = 0; layer < guide-1; layer++)
	        {
	            rept = 1;
	            // Layer sprites with -1 are drawn before this layer's tiles. With drawSubSprites,
	            // a second pass draws sprites cell by cell.
	            if(layer == spriteLayer - 1)
	           {
	            	game.drawLayerSprites(graphics, -1);
	            	if(drawSubSprites)
	            	{
	            		rept = 2;
	            	}
	           }
	            
	            for(int rep = 1; rep <= rept; rep++)
	            {
	               // Cells run from bottom-right to top-left, over a wider range than the screen.
	               // Pass 1 filters to visible cells that lie on the map, and pass 2 gets the
	               // wider range.
	               for(int j = ys + sh + 4; j >= ys-2; j--)
	               {                  
	                       for(int i = xs + sw + 2; i >= xs - 2; i --)
	                       {          
	                    	   switch(rep)
	                           {
	                           	case 1:
		                               if(i >= xs && i <= xs + sw && i >= 0 && i < width &&  j >= 0 && j >= ys && j <= ys+sh && j < height)                        
		                               {
		                                   tile = layers[5 + (layer * layerSize) + (j * width) + i] & 0xFF;
		                                    
		                                   if(tile != 0)
		                                   {
		                                       // Tiles are 1-based and row-major in the tileset.
		                                       // With tw 8, tile 10 is column 1, row 1.
		                                       graphics.drawRegion(sets, ((tile-1) % tw) * tileWidth, ((tile-1)/tw) * tileHeight, tileWidth, tileHeight, Sprite.TRANS_NONE, fx + (i-xs)*tileWidth, fy+(j - ys)*tileHeight, 0);
		                                   }
		                               }
		                               
		                              
		                               break;
	                           	case 2:
	                               game.drawSpriteLayerSprites(graphics, i, j);
	                               break;
	                           }
	                              
	                       }
	                   
	               }
	            }
	            if(layer == spriteLayer-1)
	           {
	            	// rept is 2 exactly when drawSubSprites is set, so this runs only when no
	            	// per-cell pass ran.
	            	if(rept == 1 || !drawSubSprites)game.drawLayerSprites(graphics, 1);
	           }
	        }
	        
	        // Drawn after all layers, on top.
	        game.drawLayerSprites(graphics, 2);
        }
    }
	    
    public void freeResources()
    {    
        // Cleared first, so later calls skip their work instead of touching null arrays.
        this.ready = false;
        sets = null;
        layers = null;
    }
   
}
