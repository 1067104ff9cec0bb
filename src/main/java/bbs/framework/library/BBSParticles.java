package bbs.framework.library;

import bbs.framework.helper.BBSFunctions;
import bbs.framework.models.BBSGame;

import javax.microedition.lcdui.Graphics;

/**
 * This is a interactive object that makes particles effects like explode, fireworks and smoke.
 */
public final class BBSParticles
{
	
	/**
	 * Clear effects
	 */
	public static final int effect_none = 0;
	/**
	 * Smoke effects
	 */
	public static final int effect_smoke = 1;
	/**
	 * Fire flame effects
	 */
	public static final int effect_fire = 2;
	/**
	 * Water fountain effects
	 */
	public static final int effect_fountain = 3;
	/**
	 * Fall heavy effects
	 */
	public static final int effect_fall = 4;
	/**
	 * Explode bomb effects
	 */
	public static final int effect_explode = 5;
	/**
	 * Fireworks celebrations effects
	 */
	public static final int effect_fireworks = 6;
	/**
	 * Split ice effects
	 */
	public static final int effect_split = 7;
	/**
	 * Soft colorfull sparkle move effects
	 */
	public static final int effect_sparkle = 9;
	/**
	 * POW visualization effects
	 */
	public static final int effect_pow = 10;
	/**
	 * Bubbles bathe effects
	 */
	public static final int effect_bubbles = 11;
	/**
	 * Planet cycle effects
	 */
	public static final int effect_planet = 12;
	
	/**
	 * Emission spherical shape
	 */
	public static final int mesh_sphere = 0; 
	/**
	 * Emission box shape
	 */
	public static final int mesh_box = 1; 
	
	/**
	 * Array of particles with each particle holding x, y, velX, velY, rotX angle, rotY angle, rotSpeed, energy, animFrame, frameSet, baseX, baseY
	 */
	private int[][] particles; // (x,y,vx,vy): 0..3, rotation angles: 4..5, rotation speed: 6, energy: 7, anim frame: 8, frame set: 9, base x,y: 10..11
	/**
	 * Particle image
	 */
	private BBSSprite sParticle;
	/**
	 * Center x as origin coordinate
	 */
	public int startX;
	/**
	 * Center y as origin coordinate
	 */
	public int startY;
	/**
	 * Width of source
	 */
	public int width = 0;
	/**
	 * Height of source
	 */
	public int height = 0;
	/**
	 * Shape of emission source
	 */
	public int mesh = 0;
	/**
	 * Velocity x
	 */
	public int velocityX = 0;
	/**
	 * Velocity y
	 */
	public int velocityY = 0;
	/**
	 * Random X direction of velocity
	 */
	public boolean randomVelX = false;
	/**
	 * Random Y direction of velocity
	 */
	public boolean randomVelY = false;
	/**
	 * Velocity x of particles in each cycle
	 */
	public int worldVelX = 0;
	/**
	 * Velocity y of particles in each cycle
	 */
	public int worldVelY = 0;
	/**
	 * Minimal number of particles emitted in each cycle
	 */
	public int minEmission = 1;
	/**
	 * Maximum number of particles emitted
	 */
	public int maxEmission = 10;
	/**
	 * Total energy of particle,how long a particle will live
	 */
	public int energy = 100;
	/**
	 * Rotate parrticles around X axis
	 */
	public int rotationX = 0;
	/**
	 * Rotate parrticles around Y axis
	 */
	public int rotationY = 0;
	/**
	 * Set random rotation on X,Y
	 */
	public boolean randomRotation = false;
	
	/**
	 * Emit flag
	 */
	private boolean emit = false; // Emit particles
	/**
	 * Animation duration in miliseconds
	 */
	private int animateInMs; // Animation duration in miliseconds
	/**
	 * Emit duration in miliseconds
	 */
	private int emitInMs; // Emit duration in miliseconds
	/**
	 * Animation max frame
	 */
	private int maxFrames = 1; // Animation max frame
	/**
	 * Frame set count
	 */
	private int totalFrameSet; // Frame set count
	/**
	 * Last particle index
	 */
	private int lastParticle; // Last particle index
	/**
	 * Emit only once
	 */
	private boolean oneShot; // Emit only once
	/**
	 * Total particles thrown
	 */
	private int totalThrown; // Total particles thrown
	
	/**
	 * Particles constructors
	 * @param game
	 * @param x
	 * @param y
	 * @param spriteName
	 * @param frameSet
	 * @param frameSegment
	 * @param effect
	 * @param minParticles
	 * @param maxParticles
	 */
	public BBSParticles(BBSGame game, int x, int y, String spriteName, int[] frameSet, int frameSegment, 
		int effect, int minParticles, int maxParticles)
	{
		startX = x;
		startY = y;
		
		minEmission = minParticles;
		maxEmission = maxParticles;
		
		// The pool size is fixed here at maxParticles slots; setEffectParams later changes
		// maxEmission but never resizes this array.
		particles = new int[maxParticles][12];
		
		sParticle = new BBSSprite(game, spriteName, 0, 0, 0, 0, 0, 0);
		
		if (frameSet == null)
		{
			// A null frameSet means every sprite frame in order, so a 4-frame sprite gives {0, 1,
			// 2, 3}.
			frameSet = new int[sParticle.sData.frames];
			for (int cnt = 0; cnt < frameSet.length; cnt++)
				frameSet[cnt] = cnt;
		}
		
		if (frameSegment == 0)
		{
			sParticle.addFrameSet(frameSet, 30, true);
			totalFrameSet = 1;
		}
		else
		{
			// Integer division drops a trailing partial segment. Sets are finalized only when the
			// last frame closes a segment, so frameSet.length must be a multiple of frameSegment:
			// 12 frames with segment 4 gives 3 sets.
			totalFrameSet = frameSet.length / frameSegment;
			int[] newFrameSet = null;
			
			for (int cnt = 0; cnt < frameSet.length; cnt++)
			{
				if (cnt % frameSegment == 0)
					newFrameSet = new int[frameSegment];
				newFrameSet[cnt % frameSegment] = frameSet[cnt];
				if (cnt % frameSegment == frameSegment - 1)
					sParticle.addFrameSet(newFrameSet, 0, cnt == frameSet.length - 1);
			}
		}
		
		// Selects set 1 so frameSequence exists before start() reads its length.
		sParticle.setFrameSet(1, 0);
		
		// Any other effect, including effect_none, keeps the field defaults. The counts are passed
		// through so setEffectParams does not reset them.
		switch (effect)
		{
		case effect_smoke:
			setEffectParams(20, 10, mesh_box, 4, -12, true, false, 0, 1, minParticles, maxParticles,
				0, 0, false, 10000);
			break;
		case effect_fire:
			setEffectParams(10, 0, mesh_sphere, 2, -4, true, true, 0, -2, minParticles, maxParticles,
				0, 0, false, 3000);
			break;
		case effect_fountain:
			setEffectParams(40, 10, mesh_box, 2, -4, true, false, 0, 4, minParticles, maxParticles,
				0, 0, false, 4000);
			break;
		case effect_fall:
			setEffectParams(300, 80, mesh_box, 2, 0, true, false, 0, 20, minParticles, maxParticles,
				0, 0, false, 3000);
			break;
		case effect_explode:
			setEffectParams(40, 60, mesh_sphere, 8, -40, true, true, 0, -10, minParticles, maxParticles,
				0, 1, true, 4000);
			break;
		case effect_fireworks:
			setEffectParams(50, 10, mesh_box, 8, -15, true, false, 0, 2, minParticles, maxParticles,
					0, 0, false, 7000);
			break;
		case effect_split:
			setEffectParams(60, 10, mesh_sphere, 10, -10, true, false, 0, 5, minParticles, maxParticles,
					0, 0, false, 2000);
			break;
		case effect_sparkle:
			setEffectParams(0, 0, mesh_sphere, 14, -10, true, false, 0, 8, minParticles, maxParticles,
				0, 0, false, 1000);
			break;
		case effect_pow:
			setEffectParams(0, 0, mesh_sphere, 20, 20, true, true, 8, 8, minParticles, maxParticles,
				10, 15, true, 3000);
			break;
		case effect_bubbles:
			setEffectParams(0, 20, mesh_sphere, 40, -5, false, false, 4, 0, minParticles, maxParticles, 
				4, 0, false, 21000);
			break;
		case effect_planet:
			setEffectParams(150, 150, mesh_sphere, 40, 40, true, true, 0, 0, minParticles, maxParticles,
				4, 4, true, 10000);
			break;
		}
	}
	/**
	 * Particles setEffect method
	 * @param width
	 * @param height
	 * @param mesh
	 * @param velocityX
	 * @param velocityY
	 * @param randomVelX
	 * @param randomVelY
	 * @param worldVelX
	 * @param worldVelY
	 * @param minEmission
	 * @param maxEmission
	 * @param rotationX
	 * @param rotationY
	 * @param randomRotation
	 * @param energy
	 */
	public void setEffectParams(int width, int height, int mesh, int velocityX, int velocityY, boolean randomVelX, boolean randomVelY, int worldVelX, int worldVelY,
			int minEmission, int maxEmission, int rotationX, int rotationY, boolean randomRotation, int energy)
	{
		this.width = width;
		this.height = height;
		this.mesh = mesh;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.randomVelX = randomVelX;
		this.randomVelY = randomVelY;
		this.worldVelX = worldVelX;
		this.worldVelY = worldVelY;
		this.minEmission = minEmission;
		this.maxEmission = maxEmission;
		this.rotationX = rotationX;
		this.rotationY = rotationY;
		this.randomRotation = randomRotation;
		this.energy = energy;
	}
	/**
	 * Particles method pre created particle
	 * @param currentTimeMilis
	 * @param no
	 */
	private void createParticle(long currentTimeMilis, int no)
	{
		int distX = 0;
		int distY = 0;
		
		switch (mesh)
		{
		case mesh_sphere: // Random angle with random distance
			// Offsets are in tenths of a pixel, because draw divides by 10. Width 20 allows up to
			// 100 tenths, which is 10 px.
			int rot = BBSFunctions.random(currentTimeMilis, 0, 359, 11411 + no * 173);
			distX = BBSFunctions.random(currentTimeMilis, 0, width * 5, 18273 + no * 117);
			distY = BBSFunctions.random(currentTimeMilis, 0, height * 5, 32631 + no * 129);
			distX = distX * BBSFunctions.sin(rot) / 100;
			distY = distY * BBSFunctions.cos(rot) / 100;
			break;
		
		case mesh_box:
			// The box spans -width*5 to +width*5 tenths, centred on the origin. Width 20 gives
			// -100..100, which is -10..10 px.
			distX = -width * 5 + BBSFunctions.random(currentTimeMilis, 0, width * 10, 18273 + no * 117);
			distY = -height * 5 + BBSFunctions.random(currentTimeMilis, 0, height * 10, 32631 + no * 129);
			break;
		}
		
		if (randomVelX)
		{
			int rot = BBSFunctions.random(currentTimeMilis, 0, 359, 1319 + no * 141);
			particles[no][2] = velocityX * BBSFunctions.sin(rot) / 100;
		}
		else
			particles[no][2] = velocityX;

		if (randomVelY)
		{
			int rot = BBSFunctions.random(currentTimeMilis, 0, 359, 1723 + no * 147);
			particles[no][3] = velocityY * BBSFunctions.cos(rot) / 100;
		}
		else
			particles[no][3] = velocityY;
		
		// Rotation angles are in tenths of a degree; they wrap at 3600 and are divided by 10
		// before sin/cos.
		particles[no][4] = 0;
		particles[no][5] = 0;
		
		// The spin speed is a percentage of rotationX/rotationY, where 100 is nominal.
		if (randomRotation)
			particles[no][6] = BBSFunctions.random(currentTimeMilis, 60, 140, no * 83);
		else
			particles[no][6] = 100;
		
		particles[no][7] = energy;
		particles[no][8] = 0;
		// Frame set ids are 1-based, from 1 to totalFrameSet.
		particles[no][9] = BBSFunctions.random(currentTimeMilis, 1, totalFrameSet, 0);
		
		// Without rotation, the position moves linearly. With rotation, it swings around the base
		// offset in slot 10/11, with the velocity as amplitude.
		if (rotationX == 0)
		{
			particles[no][0] = distX;
			particles[no][10] = 0;
		}
		else
		{
			particles[no][10] = distX;
			particles[no][0] = particles[no][10] + particles[no][2] * BBSFunctions.sin(particles[no][4] / 10) / 10;
		}

		if (rotationY == 0)
		{
			particles[no][1] = distY;
			particles[no][11] = 0;
		}
		else
		{
			particles[no][11] = distY;
			particles[no][1] = particles[no][11] + particles[no][3] * BBSFunctions.cos(particles[no][5] / 10) / 10;
		}
		
		lastParticle = no;
	}
	/**
	 * Particles start method
	 * @param oneShot
	 */
	public void start(boolean oneShot)
	{
		this.oneShot = oneShot;
		
		totalThrown = 0;
		
		if (sParticle != null)
		{
			maxFrames = sParticle.frameSequence.length;
			// Rounded down to a multiple of 30, with 30 as the floor. With energy 3000 and 4
			// frames: 750 / 30 = 25, and 25 * 30 = 750 ms per frame.
			animateInMs = Math.max(30, (energy / maxFrames / 30) * 30);
		}
		// With minEmission 1, energy 3000 and maxEmission 10: 300 / 30 + 1 = 11, so emission
		// happens every 330 ms.
		emitInMs = Math.max(30, ((minEmission * energy / maxEmission / 30) + 1) * 30);
		
		emit = true;
	}
	/**
	 * Particles stop method
	 */
	public void stop()
	{
		emit = false;
	}
	/**
	 * Particles method that changes x,y,rotation and direction to changes each cycle
	 * @param game
	 * @param time
	 * @return
	 */
	public int doAnimation(BBSGame game, int time)
	{
		int cnt = 0;
		int cntr = 0;
		int emitted = 0;
		
		for (cntr = particles.length - 1; cntr >= 0; cntr--)
		{
			// Visits each slot once, starting at lastParticle and going down with wrap-around.
			// With 5 slots and last = 2, the order is 2, 1, 0, 4, 3.
			cnt = (lastParticle + cntr + 1) % particles.length; // Start after the last created particle

			if (particles[cnt][7] <= 0) // All start at 0 or was ending at 0
			{
				// Spawns at most minEmission particles per call, and only on ticks where time is a
				// multiple of emitInMs.
				if (emit && onceInMs(time, emitInMs) && emitted < minEmission)
				{
					createParticle(game.currentTimeMillis, cnt);
					emitted++;
				}
			}
			else
			{
				// World velocity accumulates only on multiples of 600 ms, which keeps the drift
				// slow.
				if (onceInMs(time, 600))
				{
					particles[cnt][2] += worldVelX;
					particles[cnt][3] += worldVelY;
				}
				
				if (rotationX == 0)
					particles[cnt][0] += particles[cnt][2];
				else
					particles[cnt][0] = particles[cnt][10] + particles[cnt][2] * BBSFunctions.sin(particles[cnt][4] / 10) / 10;

				if (rotationY == 0)
					particles[cnt][1] += particles[cnt][3];
				else
					particles[cnt][1] = particles[cnt][11] + particles[cnt][3] * BBSFunctions.cos(particles[cnt][5] / 10) / 10;
				
				particles[cnt][4] = (particles[cnt][4] + rotationX * particles[cnt][6] / 10) % 3600;
				particles[cnt][5] = (particles[cnt][5] + rotationY * particles[cnt][6] / 10) % 3600;
				// Each call counts as 30 ms of life, so energy 3000 lasts 100 calls.
				particles[cnt][7] -= 30;
				
				if (onceInMs(time, animateInMs))
					particles[cnt][8] = Math.min(particles[cnt][8] + 1, maxFrames - 1);
			}
		}
		
		// Count particles thrown for oneShot cases
		totalThrown += emitted;
		
		// Only emission stops; live particles keep moving until their energy runs out.
		if (oneShot && totalThrown >= maxEmission)
			stop();
		
		return emitted;
	}
	/**
	 * Particles drawing method for everytime
	 * @param game
	 * @param g
	 */
	public void draw(BBSGame game, Graphics g)
	{
		for (int cnt = 0; cnt < particles.length; cnt++)
		{
			if (particles[cnt][7] > 0)
			{
				// A zero x velocity counts as facing right.
				sParticle.setFrameSet(particles[cnt][9], getDirection(particles[cnt][2]));
				sParticle.setFrame(particles[cnt][8]);
				// Tenths of a pixel are converted to whole pixels relative to the origin.
				sParticle.x = startX + particles[cnt][0] / 10;
				sParticle.y = startY + particles[cnt][1] / 10;
				sParticle.paint(game, g);
			}
		}
	}
	/**
	 * Particles method that gives direction
	 * @param dx
	 * @return
	 */
	private int getDirection(int dx)
	{
		if (dx >= 0)
			return 1;
		else
			return -1;
	}
	/**
	 * Particles method that triggers static display
	 * @param time
	 * @param duration
	 * @return true or false
	 */
	private boolean onceInMs(long time, int duration)
	{
		// True only on exact multiples. Time must step in a way that hits them: 30 ms steps reach
		// 600 every 20 calls.
		return (time % duration == 0);
	}
}
