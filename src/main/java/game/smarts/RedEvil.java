package game.smarts;

import bbs.framework.game.BBSSmartGame;
import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSKeys;
import bbs.framework.library.BBSSprite;
import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSSmartSprite;

import game.xGame;
import game.xObjects;

/**
 * The little red imp: hangs on its rope while FIRE is held, jumps across to
 * the other rope when FIRE is let go (the longer it was held, the higher),
 * and slides down the rope without FIRE.
 */
public class RedEvil extends BBSSmartSprite {
	//Animation step of the game loop in ms
	private static final int TICK = 30;
	//How long the extras run
	private static final int EXTRA_TIME = 10000;
	//How long a grip lasts, in ms
	private static final int GRIP = 2000;
	private static final int EXTRA_GRIP = 4000;
	//Hold time that gives the highest jump
	private static final int MAX_HOLD = 1500;
	//Ticks of a jump, gravity (1/10 pixel per tick each tick), slide speed (pixels per tick)
	private static final int JUMP_TICKS = 16;
	private static final int GRAVITY = 10;
	private static final int SLIDE = 2;

	//Frame Sets
	private final int fsHang;
	private final int fsJump;

	//Rope: -1 left, 1 right
	private int side = -1;
	private boolean jumping = false;
	private boolean fire = false;
	private int holdTime = 0;
	private int gripTime = 0;
	//The jump: ticks flown, start, target rope, rise; height in 1/10 pixel, speed in 1/10 pixel per tick
	private int ticks, startX, startY, targetX, rise, fy, vy;

	private final xGame game;
	//The ropes, where the enemies hang
	private final int leftRope, rightRope;

	public RedEvil(BBSGame game, BBSSprite[] sprites, int sType, int objId) {
		super(sprites, sType, objId);
		this.game = (xGame) game;
		zorder = 2;
		fsHang = rSprite[0].addFrameSet(new int[] {0, 1}, 240, false);
		fsJump = rSprite[0].addFrameSet(new int[] {2, 3}, 120, true);
		// The frame set is mirrored by -side, so the imp faces away from its rope's edge.
		rSprite[0].setFrameSet(fsHang, -side);
		leftRope = game.tileSet.tileWidth * 5 / 2;
		// On a 128 wide screen the right rope sits seven half tiles in from the edge; otherwise it
		// sits five half tiles in.
		rightRope = game.tileSet.fullW - game.tileSet.tileWidth * (game.w == 128 ? 7 : 5) / 2;
		rSprite[0].x = leftRope;
		rSprite[0].y = bottom(game);
	}

	public static BBSSmartSprite create(BBSGame game, int sType, int objId, int[][] unused) {
		return new RedEvil(game, new BBSSprite[] {new BBSSprite(game, "sprites/RedEvil.sif", 0, 100, 0, 0, 0, 0)}, sType, objId);
	}

	public void keyPress(BBSSmartGame game, BBSKeys kcol, int time) {
		fire = kcol.fire || kcol.dblfire;
	}

	public void doAnimation(BBSSmartGame game, int time) {
		if (game.gameState != BBSEnum.game_state_started)
			return;
		// fire lasts one tick. keyPress has to set it again before every tick, or the imp counts
		// as let go.
		boolean holding = fire;
		fire = false;

		if (jumping) {
			fly();
		} else if (holding) {
			holdTime = Math.min(MAX_HOLD, holdTime + TICK);
			gripTime += TICK;
			// Holding past the grip time does not stop the slide. FIRE stays held, and the imp
			// still creeps down.
			if (gripTime > grip())
				slide(game);
		} else if (holdTime > 0) {
			// A release after any hold jumps to the other rope and resets holdTime, so one release
			// gives only one jump.
			jump(-side, jumpHeight(game.tileSet.tileHeight, holdTime, active(this.game.timeJump)));
		} else {
			slide(game);
		}

		countExtras();

		rSprite[0].doAnimation(jumping ? fsJump : fsHang, -side, time, true);
		game.interract(this, xObjects.actionControl);
		game.tileSet.doAnimation(rSprite[0].x, rSprite[0].y, game.currentTimeMillis);

		// Two tiles from the top ends the stage, and stage 15 ends the game. State is checked
		// again because interract above may have changed it.
		if (rSprite[0].y <= 2 * game.tileSet.tileHeight && game.gameState == BBSEnum.game_state_started)
			game.gameState = game.stage == 15 ? BBSEnum.game_state_finished : BBSEnum.game_state_completed;
	}

	/**
	 * Height of a jump: from two tiles to eight, the longer FIRE was held;
	 * half as high again with the extra jump.
	 */
	private static int jumpHeight(int tileHeight, int holdTime, boolean extraJump) {
		// Example with tileHeight 16 and holdTime 750: 32 + 750 * 96 / 1500 = 80, or 120 with the
		// extra jump.
		int height = 2 * tileHeight + Math.min(holdTime, MAX_HOLD) * 6 * tileHeight / MAX_HOLD;
		return extraJump ? height * 3 / 2 : height;
	}

	/** How long a grip lasts, longer with the extra hold. */
	private int grip() {
		return active(game.timeHold) ? EXTRA_GRIP : GRIP;
	}

	//The extras run from their trigger up to EXTRA_TIME, then stop; immortality ends with its timer
	private void countExtras() {
		game.timeImmortal = count(game.timeImmortal);
		game.timeJump = count(game.timeJump);
		game.timeHold = count(game.timeHold);
		if (game.timeImmortal >= EXTRA_TIME)
			game.IMMORTAL = false;
	}

	private static boolean active(long extraTime) {
		// 0 means off. A trigger sets 1, and the value stays active until it reaches EXTRA_TIME.
		return extraTime > 0 && extraTime < EXTRA_TIME;
	}

	private static long count(long extraTime) {
		// The cap at EXTRA_TIME stops the count, so an extra ends for good until it is triggered
		// again.
		return active(extraTime) ? Math.min(EXTRA_TIME, extraTime + TICK) : extraTime;
	}

	//Starts a jump: across to the rope of the direction (the one it hangs on: straight up), rising by height
	private void jump(int direction, int height) {
		jumping = true;
		holdTime = 0;
		gripTime = 0;
		ticks = 0;
		startX = rSprite[0].x;
		startY = rSprite[0].y;
		// Passing the current side targets the imp's own rope, so the jump goes straight up.
		targetX = direction < 0 ? leftRope : rightRope;
		rise = height;
		fy = startY * 10;
		// After n ticks fy has moved n * vy + GRAVITY * n(n-1)/2. Solving for -height * 10 at n =
		// 16, a height of 32 gives vy = -(320 + 1200) / 16 = -95.
		vy = -(height * 10 + GRAVITY * JUMP_TICKS * (JUMP_TICKS - 1) / 2) / JUMP_TICKS;
	}

	private void fly() {
		ticks++;
		rSprite[0].x = startX + (targetX - startX) * ticks / JUMP_TICKS;
		fy += vy;
		vy += GRAVITY;
		rSprite[0].y = Math.max(0, fy / 10);
		if (ticks == JUMP_TICKS) {
			//Caught the rope
			rSprite[0].y = Math.max(0, startY - rise);
			side = targetX == leftRope ? -1 : 1;
			jumping = false;
		}
	}

	private void slide(BBSGame game) {
		rSprite[0].y = Math.min(bottom(game), rSprite[0].y + SLIDE);
	}

	private static int bottom(BBSGame game) {
		return game.tileSet.fullH - game.tileSet.tileHeight;
	}

	public void trigger(String label, int[] argv) {
		if (label.equals("liveDown")) {
			// The game ends once LIVE reaches zero or below.
			game.LIVE--;
			if (game.LIVE <= 0)
				game.gameState = BBSEnum.game_state_over;
		} else if (label.equals("immortal")) {
			game.timeImmortal = 1;
		} else if (label.equals("extraJump")) {
			game.timeJump = 1;
		} else if (label.equals("extraHold")) {
			game.timeHold = 1;
		} else if (label.startsWith("jump45")) {
			//45 degrees: as high as the ropes are apart, towards the side the platform faces
			jump(-argv[0], rightRope - leftRope);
		} else if (label.equals("jump90")) {
			// With jump90 the imp goes straight up on its own rope, as high as a full hold.
			jump(side, jumpHeight(game.tileSet.tileHeight, MAX_HOLD, false));
		}
	}

	public int interract(BBSSmartGame game, BBSSmartSprite sprite, int action) {
		return 0;
	}
}
