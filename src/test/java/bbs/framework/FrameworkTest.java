/*
 * Runs each framework part inside ExampleGame on a headless phone: before each test the record
 * stores are wiped and the MIDlet started up to its logo, and after each the MIDlet quits. Some
 * tests drive the running game by key presses and wait for states. Others build a part directly
 * (loader, particles, balloon, sprite, puppet data, tile view), draw it into an off-screen 176×220
 * image and look for a colour there. Private fields are read through Phone.field.
 */
package bbs.framework;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import bbs.framework.helper.BBSEnum;
import bbs.framework.library.BBSBaloon;
import bbs.framework.library.BBSParticles;
import bbs.framework.library.BBSPuppetData;
import bbs.framework.library.BBSSprite;
import bbs.framework.library.BBSTile;
import bbs.framework.menu.BBSGaugeLoader;
import bbs.framework.models.BBSLoader;
import game.Phone;

/** The framework's parts, in a game built on them (ExampleGame). */
public class FrameworkTest {

	private Phone phone;
	private ExampleGame.Game game;
	private Image screen;
	private Graphics g;

	@Before
	public void startPhone() {
		// Wiped before the start, so records saved by an earlier test cannot change what the menu
		// shows.
		Phone.wipeRecords();
		phone = Phone.start(ExampleGame.class.getName());
		game = (ExampleGame.Game) phone.game;
		// Tests draw straight into this image's Graphics; shows scans the same image.
		screen = Image.createImage(176, 220);
		g = screen.getGraphics();
	}

	@After
	public void quit() {
		phone.quit();
	}

	/** Whether a colour is on the screen image. */
	private boolean shows(int rgb) {
		// Any single pixel of the colour is enough; the mask drops the alpha byte before
		// comparing.
		int[] pixels = new int[176 * 220];
		screen.getRGB(pixels, 0, 176, 0, 0, 176, 220);
		for (int pixel : pixels)
			if ((pixel & 0xffffff) == rgb)
				return true;
		return false;
	}

	@Test
	public void theZoomMenuMovesWithEachOfItsEffectsAndClosesIntoTheStoryAndTheStage() {
		// One round per item of the first directory; DOWN effect-1 times moves from the first item
		// to the chosen one.
		for (int effect = 1; effect <= 5; effect++) {
			for (int cnt = 1; cnt < effect; cnt++)
				phone.press(Canvas.DOWN);
			phone.fire();
			// Waits until the zoom field falls below the full width, so the draw below catches the
			// zoom under way.
			Phone.waitFor("the zoom starts", () -> (Integer) Phone.field(phone.menu(), "z") < 176);
			phone.menu().drawScreen(game, g);
			assertTrue("the zoom's edge", shows(0xffffff));
			phone.waitDirectory(2);
			// The effect picked with the 1-based selection is the one the menu keeps as
			// transEffect.
			assertEquals(effect, (int) Phone.field(phone.menu(), "transEffect"));
			// FIRE on BACK, the first item of directory 2, returns to directory 1 for the next
			// round.
			phone.fire();
			phone.waitDirectory(1);
		}
		// DOWN, FIRE, then DOWN to PLAY and FIRE again: an effect is chosen and the menu closes
		// into the story.
		phone.press(Canvas.DOWN);
		phone.fire();
		phone.waitDirectory(2);
		phone.press(Canvas.DOWN);
		phone.fire();

		// the slide story: one image after another, then the stage loads
		phone.waitState(BBSEnum.game_state_story);
		Object story = Phone.field(game, "story");
		// The story object appears after the state changes, so the field is read again once it is
		// filled.
		Phone.waitFor("the story", () -> Phone.field(game, "story") != null);
		story = Phone.field(game, "story");
		((bbs.framework.menu.BBSSlideStory) story).drawScreen(game, g);
		assertTrue("the first image", shows(0x3c0a0a));
		phone.fire();
		// One FIRE moves the story from its first image to frame 2.
		assertEquals(2, (int) Phone.field(story, "frame"));
		phone.fire();

		// the gauge loader: READY, FIRE starts the stage
		phone.waitReady();
		phone.fire();
		phone.waitState(BBSEnum.game_state_started);
		// Exactly one stage start over the whole walk through the menu.
		assertEquals(1, game.started);
	}

	@Test
	public void theZoomMenuQuits() {
		phone.fire();
		phone.waitDirectory(2);
		phone.press(Canvas.DOWN);
		phone.press(Canvas.DOWN);
		phone.fire();
		Phone.waitFor("the MIDlet quits", phone::destroyed);
	}

	@Test
	public void theGaugeLoaderShowsATemperatureGaugeOrASpinnerWithThePercentage() {
		for (int effect : new int[] {BBSGaugeLoader.temperature, BBSGaugeLoader.spinner}) {
			BBSLoader loader = new ExampleGame.Loader(game, effect);
			// One step of four gives "25" as the percentage text.
			loader.setMaxValue(4);
			loader.progress(game);
			assertEquals("25", Phone.field(loader, "percStr"));
			loader.drawScreen(game, g, 1);
			assertTrue(shows(effect == BBSGaugeLoader.temperature ? 0xc8c8c8 : 0xff0000));
		}
	}

	@Test
	public void particlesAreEmittedMovedAndDrawnAndAOneShotEmissionStops() {
		int[] effects = {1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12};
		for (int effect : effects) {
			BBSParticles particles = new BBSParticles(game, 88, 110, "sprites/Bonus.sif", new int[] {0, 1, 2, 3}, 2, effect, 2, 6);
			particles.start(false);
			// wide or fast effects leave the screen now and then: some frame must show a particle
			boolean drawn = false;
			int time = 0;
			for (; time < 3000; time += 30) {
				particles.doAnimation(game, time);
				g.setColor(0);
				g.fillRect(0, 0, 176, 220);
				particles.draw(game, g);
				// Only frames at multiples of 300 ms are scanned: ten of the hundred frames from 0
				// to 2970.
				drawn |= time % 300 == 0 && shows(0xf0c828);
			}
			assertTrue("effect " + effect + " draws", drawn);
			int[][] state = Phone.field(particles, "particles");
			// The text is taken before one more step and compared with the same array after it, so
			// the step has to change that array.
			String before = java.util.Arrays.deepToString(state);
			particles.doAnimation(game, time);
			assertNotEquals("effect " + effect + " moves", before, java.util.Arrays.deepToString(state));
		}
		BBSParticles burst = new BBSParticles(game, 88, 110, "sprites/Bonus.sif", null, 0, BBSParticles.effect_explode, 2, 4);
		burst.start(true);
		// Capped at 20 s of game time, so a burst whose emission never ends stops the loop and
		// fails the check below.
		for (int time = 0; time < 20000 && (Boolean) Phone.field(burst, "emit"); time += 30)
			burst.doAnimation(game, time);
		assertFalse("a one-shot emission stops", (Boolean) Phone.field(burst, "emit"));

		// more frames than the energy has ticks: each frame still lasts a tick
		BBSParticles sparkle = new BBSParticles(game, 88, 110, "sprites/Bonus.sif", new int[40], 0, BBSParticles.effect_sparkle, 2, 6);
		sparkle.start(false);
		for (int time = 0; time < 600; time += 30)
			sparkle.doAnimation(game, time);
		int[][] sparks = Phone.field(sparkle, "particles");
		assertTrue("sparkle runs", java.util.Arrays.stream(sparks).anyMatch(spark -> spark[7] > 0));
	}

	@Test(timeout = 60000)
	public void aBalloonWrapsItsTextAndShowsItsSlidesOnDelayOrOnCall() {
		BBSBaloon balloon = new BBSBaloon();
		String tip = "Hold FIRE to hang on the rope, hold it longer to jump higher, then let it go to jump across to the other rope.";
		// A delay of 100000 keeps the slides from moving on by time during this part.
		balloon.initialize(game, new String[] {"Hi!", tip}, 80, 100000, 1);
		String[][] rows = Phone.field(balloon, "dText");
		assertArrayEquals(new String[] {"Hi!"}, rows[0]);
		assertTrue(rows[1].length > 5);
		// Rows are checked at five per character against 90, not against the width of 80 passed
		// in.
		for (String row : rows[1])
			assertTrue(row, row.length() * 5 <= 90);
		// Joining the rows with single blanks gives the text back, so wrapping breaks only at
		// blanks and loses no word.
		assertEquals(tip, String.join(" ", rows[1]));

		balloon.draw(game, g, 88, 150, true);
		assertEquals("the first slide shows at once", 0, balloon.getSlideNo());
		balloon.draw(game, g, 88, 150, true);
		assertEquals(0, balloon.getSlideNo());
		balloon.nextSlide(game);
		BBSTile view = new BBSTile();
		view.createTiles(game, 1, 5, 0, 0, 4, false);
		game.tileSet = view;
		balloon.draw(game, g, 88, 150, false);
		assertEquals(1, balloon.getSlideNo());
		balloon.nextSlide(game);
		assertTrue(balloon.isFinished());

		// With a delay of 0, the draw after 50 ms moves to the second slide on its own.
		balloon.initialize(game, new String[] {"One", "Two"}, 0, 0, 1);
		balloon.draw(game, g, 88, 150, true);
		Phone.sleep(50);
		balloon.draw(game, g, 88, 150, true);
		assertEquals("the next slide after the delay", 1, balloon.getSlideNo());

		String shout = "Hold FIRE, Weeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee!";
		balloon.initialize(game, new String[] {shout}, 80, 100000, 1);
		rows = Phone.field(balloon, "dText");
		for (String row : rows[0])
			assertTrue(row, row.length() * 5 <= 90);
		// Blanks are removed on both sides so only characters count: the long word is cut across
		// rows without losing any.
		assertEquals("a word wider than the balloon is cut", shout.replace(" ", ""), String.join("", rows[0]).replace(" ", ""));
		balloon.initialize(game, new String[] {"Well done, level 5"}, 80, 100000, 1);
		assertEquals("Well done, level 5", String.join(" ", ((String[][]) Phone.field(balloon, "dText"))[0]));
	}

	@Test
	public void aSpriteGoesOnFromItsFrameWhenItsSetIsSetAgainAndDrawsAFrameThatKeepsItsSide() {
		BBSSprite sprite = new BBSSprite(game, "sprites/Bonus.sif", 0, 0, 0, 88, 110, 0);
		// The middle frame is -1; the set is played with FIRE-free timing of 30 ms a frame.
		sprite.addFrameSet(new int[] {0, -1, 2}, 30, true);
		sprite.setFrameSet(1, 0);
		sprite.setFrame(1);
		// Setting the same set again keeps frame 1 instead of starting the set over.
		sprite.setFrameSet(1, 0);
		assertEquals(1, sprite.seqFrame);
		g.setColor(0);
		g.fillRect(0, 0, 176, 220);
		assertTrue(sprite.paint(game, g));
		assertTrue(shows(0xf0c828));
	}

	@Test
	public void puppetDataReadsItsFile() throws Exception {
		byte[] list = "imp.sif|rope.sif".getBytes("UTF-8");
		// Written into the test classes' /res folder, where loadData finds it through
		// getResourceAsStream under /res/.
		File file = new File(new File(FrameworkTest.class.getResource("/res").toURI()), "puppet.pup");
		try (OutputStream out = new FileOutputStream(file)) {
			// Two bytes of list length, then each name byte inverted with 0xff.
			out.write(new byte[] {0, (byte) list.length});
			for (byte b : list)
				out.write(b ^ 0xff);
			// one animation of two frames: one sprite at (-3, 7), then two sprites
			out.write(new byte[] {1, 0, 2, 0, 1, 5, 1, (byte) 0x7f, (byte) 0xfd, (byte) 0x80, 7});
			out.write(new byte[] {0, 2, 5, 1, (byte) 0x80, 0, (byte) 0x80, 0, 6, 0, (byte) 0x80, 10, (byte) 0x80, 20});
		}
		BBSPuppetData puppet = new BBSPuppetData(game, "puppet.pup");
		assertArrayEquals(new String[] {"imp.sif", "rope.sif"}, Phone.field(puppet, "sifList"));
		short[][][][] map = Phone.field(puppet, "mapData");
		assertEquals(2, map[0].length);
		assertArrayEquals(new short[] {5, 1, -3, 7}, map[0][0][0]);
		assertArrayEquals(new short[] {6, 0, 10, 20}, map[0][1][1]);
	}

	@Test
	public void aTileViewFollowsItsTargetHoldsOnAFocusAndAnswersAndChangesCells() {
		BBSTile view = new BBSTile();
		view.createTiles(game, 1, 5, 0, 0, 4, false);
		for (int step = 0; step < 200; step++)
			view.doAnimation(88, 1500, 0);
		// After 200 steps, y 1500 lies between two fifths and three fifths of the screen height
		// below the view's top.
		assertTrue("follows", view.y + 2 * view.sch / 5 <= 1500 && 1500 <= view.y + 3 * view.sch / 5);
		// Focus on y 200 with 1000: the view stays there while time is 500 and leaves it at 1500.
		view.focus(88, 200, 1000);
		for (int step = 0; step < 200; step++)
			view.doAnimation(88, 1500, 500);
		assertTrue("holds on the focus", view.y < 200);
		for (int step = 0; step < 200; step++)
			view.doAnimation(88, 1500, 1500);
		assertTrue("back on the target after the focus", view.y > 1000);

		// Pixel (53, 69) falls in column 3, row 4 of 16-pixel tiles; the cell reads 0 before it is
		// set and 7 after.
		assertEquals(0, view.checkCollision(3 * 16 + 5, 4 * 16 + 5));
		view.setLayerCell(3, 4, 5, (byte) 7);
		assertEquals(7, view.checkCollision(3 * 16 + 5, 4 * 16 + 5));
		// A point left of the map answers 0.
		assertEquals(0, view.checkCollision(-1, 5));
	}
}
