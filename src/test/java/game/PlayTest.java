/*
 * Tests play through the game by driving a Phone helper: each test starts from wiped records and a
 * fresh Phone, then sets game fields, places the imp on enemies or bonuses, presses keys and polls
 * with Phone.waitFor until the expected state appears. The imp is moved by placing it at an
 * enemy's or bonus's coordinates, so collisions happen on the game's own loop and not by a direct
 * call. The jump helpers wait for a jump to begin and then end, so each measurement starts from a
 * landed imp.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import bbs.framework.helper.BBSEnum;
import bbs.framework.library.BBSSprite;
import bbs.framework.models.BBSLoader;

/** A new game, play, pause, the stage end, game over and the last stage. */
public class PlayTest {

	private Phone phone;

	@Before
	public void startPhone() {
		// Wiping first keeps a stage saved by an earlier test from starting this one past stage 1.
		Phone.wipeRecords();
		phone = Phone.start();
	}

	@After
	public void quit() {
		phone.quit();
	}

	/** Puts the imp onto the first active enemy of a type, as the enemy is drawn. */
	private int meetEnemy(xGame game, int type) {
		// Column 0 equal to 1 marks the enemies this picks, column 1 is the type, column 4 the x
		// and column 5 a row in tiles; a row of 10 with 16-pixel tiles puts the imp at y 160.
		for (int cnt = 0; cnt < game.enemies.length; cnt++) {
			int[] enemy = game.enemies[cnt];
			if (enemy[0] == 1 && enemy[1] == type && enemy[4] != 0) {
				phone.put(enemy[4], enemy[5] * game.tileSet.tileHeight);
				return cnt;
			}
		}
		// Fails the test when the stage has no matching enemy, rather than going on with the imp
		// unmoved.
		throw new AssertionError("no enemy of type " + type);
	}

	private void meetBonus(xGame game, int type) {
		for (int[] bonus : game.bonuses) {
			if (bonus[0] == 0 && bonus[1] == type) {
				// With 16-pixel tiles and a bonus column 3 of 4, x is 16*5/2 + 4*16/2 = 40 + 32 =
				// 72.
				phone.put(game.tileSet.tileWidth * 5 / 2 + bonus[3] * game.tileSet.tileWidth / 2, bonus[4] * game.tileSet.tileHeight);
				return;
			}
		}
		throw new AssertionError("no bonus of type " + type);
	}

	/** Holds FIRE, lets it go, and answers how high the jump took the imp. */
	private int jump(long holdMs) {
		phone.keyDown(Canvas.FIRE);
		Phone.sleep(holdMs);
		// Sampled just before release, so the result is the rise from the hanging spot; y grows
		// downwards, so a climb gives a positive number.
		int before = phone.imp().y;
		letGo();
		return before - phone.imp().y;
	}

	/** Lets FIRE go and waits for the jump's end. */
	private void letGo() {
		phone.keyUp(Canvas.FIRE);
		// Waiting for the jump to begin first keeps the landing wait from passing at once on a
		// still-landed imp.
		Phone.waitFor("the jump starts", phone::jumping);
		Phone.waitFor("the imp lands", () -> !phone.jumping());
	}

	@Test
	public void newGameLoadsStageOneWithProgressUpToReadyAndFireStartsIt() {
		phone.startStage();
		BBSLoader loader = Phone.field(phone.game, "loader");
		// After startStage the loader's percentage has reached its maxValue, that is the progress
		// bar is full.
		assertEquals(loader.maxValue, (int) Phone.field(loader, "percentage"));
		assertEquals(1, phone.game.stage);
		phone.fire();
		phone.waitState(BBSEnum.game_state_started);
		xGame game = (xGame) phone.game;
		assertEquals(0, game.SCORE);
		// The view starts at the bottom of the stage: its y is the full height less the screen
		// height.
		assertEquals(game.tileSet.fullH - game.tileSet.sch, game.tileSet.y);
	}

	@Test
	public void holdingFireHangsLettingGoJumpsAcrossAndUpAndWithoutFireTheImpSlidesDown() {
		xGame game = phone.play();
		BBSSprite imp = phone.imp();
		int x = imp.x;
		phone.keyDown(Canvas.FIRE);
		// The first 300 ms let the imp settle into hanging before the position is sampled.
		Phone.sleep(300);
		int y = imp.y;
		Phone.sleep(500);
		assertEquals("hangs while FIRE is held", y, imp.y);
		letGo();
		assertTrue("climbs", imp.y < y);
		// The landing x mirrors the start: with fullW 176 and x 20 the imp lands at 156.
		assertEquals("on the other rope", game.tileSet.fullW - x, imp.x);
		int landed = imp.y;
		// The 10-pixel margin makes the check a real slide, not a pixel of settling.
		Phone.waitFor("slides down without FIRE", () -> imp.y > landed + 10);
		assertTrue("the view follows", game.tileSet.y > imp.y - game.h && game.tileSet.y < imp.y);
	}

	@Test
	public void theLongerFireIsHeldTheHigherTheJumpAndTheExtraJumpGoesHigherStill() {
		xGame game = phone.play();
		int shortJump = jump(150);
		int longJump = jump(1200);
		assertTrue(shortJump + " < " + longJump, shortJump + 40 < longJump);
		game._RedEvil.trigger("extraJump", null);
		int extraJump = jump(1200);
		// The extra jump should be about one and a half times the long one: a long jump of 100
		// accepts 131 to 169.
		assertTrue(longJump + " * 3 / 2 ~ " + extraJump, Math.abs(extraJump - longJump * 3 / 2) < 20);
	}

	@Test
	public void aGripLastsTwoSecondsAndTheExtraHoldLonger() {
		xGame game = phone.play();
		jump(300);
		phone.keyDown(Canvas.FIRE);
		Phone.sleep(200);
		int y = phone.imp().y;
		// 200 plus 1500 ms stays under two seconds, so the grip still holds; after that the imp
		// must start to slide.
		Phone.sleep(1500);
		assertEquals("holds", y, phone.imp().y);
		Phone.waitFor("slides once the grip is gone", () -> phone.imp().y > y);
		letGo();

		game._RedEvil.trigger("extraHold", null);
		phone.keyDown(Canvas.FIRE);
		Phone.sleep(200);
		int held = phone.imp().y;
		// 3200 ms in all, well past the plain grip's two seconds.
		Phone.sleep(3000);
		assertEquals("holds longer with the extra hold", held, phone.imp().y);
		letGo();
	}

	@Test
	public void theExtrasRunTenSecondsThenStopAndImmortalityEndsWithItsTimer() {
		xGame game = phone.play();
		game._RedEvil.trigger("extraJump", null);
		Phone.waitFor("the extra jump counts", () -> game.timeJump > 300);
		game.IMMORTAL = true;
		// 9700 leaves 300 ms to the 10000 limit; afterwards the timer must stay at 10000 and not
		// keep counting.
		game.timeImmortal = 9700;
		Phone.waitFor("immortality ends", () -> !game.IMMORTAL);
		assertEquals(10000, game.timeImmortal);
		Phone.sleep(200);
		assertEquals(10000, game.timeImmortal);
	}

	@Test
	public void enemiesCostALifeAndTheLastOneIsGameOverThenFireLoadsTheStageAgain() {
		xGame game = phone.play();
		// Two lives, so the first enemy leaves one and the second ends the game.
		game.LIVE = 2;
		int enemy = meetEnemy(game, 1);
		Phone.waitFor("a life is lost", () -> game.LIVE == 1);
		// The enemy that was met has its column 0 cleared, so it no longer counts as active.
		assertEquals(0, game.enemies[enemy][0]);
		assertEquals(BBSEnum.game_state_started, game.gameState);
		meetEnemy(game, 4);
		phone.waitState(BBSEnum.game_state_over);
		phone.fire();
		phone.waitReady();
		assertEquals(1, game.stage);
	}

	@Test
	public void immortalityProtectsFromEnemies() {
		xGame game = phone.play();
		game.IMMORTAL = true;
		game._RedEvil.trigger("immortal", null);
		meetEnemy(game, 2);
		Phone.sleep(300);
		// The imp keeps the single life it starts with.
		assertEquals(1, game.LIVE);
		assertEquals(BBSEnum.game_state_started, game.gameState);
	}

	@Test
	public void jumpPlatformsLaunchTheImp() {
		xGame game = phone.play();
		int enemy = meetEnemy(game, 8);
		int y = phone.imp().y;
		Phone.waitFor("launched at 45 degrees", phone::jumping);
		Phone.waitFor("the imp lands", () -> !phone.jumping());
		int across = y - phone.imp().y;
		// A 45-degree launch rises as far as it travels sideways from the platform's x, within 12
		// pixels.
		assertEquals("as high as across", Math.abs(game.enemies[enemy][4] - phone.imp().x), across, 12);

		meetEnemy(game, 9);
		int x = phone.imp().x;
		y = phone.imp().y;
		Phone.waitFor("launched straight up", phone::jumping);
		Phone.waitFor("the imp lands", () -> !phone.jumping());
		assertEquals("on its rope", x, phone.imp().x, 5);
		assertTrue(phone.imp().y < y - 100);
	}

	@Test
	public void candiesScoreHeartsGiveALifeAndQuestionBlocksStartAnExtra() {
		xGame game = phone.play();
		meetBonus(game, 1);
		// Scores add up, so the gold's check waits for 10.
		Phone.waitFor("a candy scores 5", () -> game.SCORE == 5);
		meetBonus(game, 11);
		Phone.waitFor("gold scores 5", () -> game.SCORE == 10);
		meetBonus(game, 7);
		Phone.waitFor("a heart gives a life", () -> game.LIVE == 2);
		meetBonus(game, 8);
		// Summing the three timers passes whichever extra the block starts.
		Phone.waitFor("an extra starts", () -> game.timeImmortal + game.timeJump + game.timeHold > 0);
	}

	@Test
	public void theLeftSoftKeyPausesAndResumesAndTheRightOneOpensTheMainMenu() {
		xGame game = phone.play();
		game._RedEvil.trigger("extraJump", null);
		phone.soft(1);
		phone.waitState(BBSEnum.game_state_paused);
		// The extra's timer is frozen while paused and must move again once resumed.
		long time = game.timeJump;
		Phone.sleep(300);
		assertEquals("stands still", time, game.timeJump);
		phone.soft(1);
		phone.waitState(BBSEnum.game_state_started);
		Phone.waitFor("goes on", () -> game.timeJump > time);
		phone.soft(2);
		phone.waitState(BBSEnum.game_state_menu);
		phone.waitDirectory(2);
	}

	@Test
	public void theTopIsTheNextLevelWhichIsSavedAndContinuedAfterARestart() {
		xGame game = phone.play();
		phone.reachTop();
		phone.waitState(BBSEnum.game_state_completed);
		phone.fire();
		// The first FIRE leaves the completed screen up; only the second goes on.
		assertEquals(BBSEnum.game_state_completed, game.gameState);
		phone.fire();
		phone.waitReady();
		assertEquals(2, game.stage);
		// The reached stage is written to the saved record that CONTINUE loads after a restart.
		assertEquals("2", Phone.read("LittleEvil", "stage"));

		phone = phone.restart();
		phone.openStart();
		// The menu text must match exactly, including the double space; CONTINUE is first, so FIRE
		// picks it.
		assertArrayEquals(new String[] {"CONTINUE", "NEW  GAME", "BACK"}, phone.items(3));
		phone.fire();
		phone.waitReady();
		assertEquals(2, phone.game.stage);

		phone = phone.restart();
		phone.openStart();
		// One DOWN moves from CONTINUE to NEW  GAME, which starts again at stage 1.
		phone.press(Canvas.DOWN);
		phone.fire();
		phone.waitReady();
		assertEquals(1, phone.game.stage);
	}

	@Test
	public void theTopOfTheLastStageIsCongratulationsAndFireTwiceGoesBackToTheLogo() {
		// Saved before play so the game begins at stage 15, whose top gives the finished state,
		// not completed.
		Phone.write("LittleEvil", "stage", "15");
		xGame game = phone.play();
		assertEquals(15, game.stage);
		phone.reachTop();
		phone.waitState(BBSEnum.game_state_finished);
		phone.fire();
		assertEquals(BBSEnum.game_state_finished, game.gameState);
		phone.fire();
		phone.waitState(BBSEnum.game_state_menu);
		phone.waitDirectory(1);
	}
}
