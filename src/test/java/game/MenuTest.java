/*
 * Drives SweetImp's menus by keys, on a fresh phone for each test. From the logo, FIRE opens
 * directory 2, the main menu, whose items lead to directory 3 (START), 4 (options), 5 (help), the
 * more-games address or quit. Private menu fields show the selection, directory and items, and
 * addresses handed to the phone come through Phone.requests.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSSound;
import bbs.framework.library.BBSSprite;

/** The start, the main menu, options, help, more games and quit. */
public class MenuTest {

	private Phone phone;

	@Before
	public void startPhone() {
		Phone.wipeRecords();
		phone = Phone.start();
	}

	@After
	public void quit() {
		phone.quit();
	}

	/** Opens the main menu and picks an item of it. */
	private void choose(int item) {
		phone.fire();
		phone.waitDirectory(2);
		// Items count from 1: DOWN item-1 times from the first.
		for (int cnt = 1; cnt < item; cnt++)
			phone.press(Canvas.DOWN);
	}

	@Test
	public void startShowsTheAnimatedLogoFullScreenAndFireOpensTheMainMenu() {
		// The game fills the screen's full height.
		assertEquals(220, phone.game.h);
		assertTrue(phone.game.isShown());
		BBSSprite logo = Phone.field(phone.menu(), "Logo");
		int frame = logo.seqFrame;
		// A change of seqFrame shows the logo's animation runs.
		Phone.waitFor("the logo animates", () -> logo.seqFrame != frame);
		phone.fire();
		phone.waitDirectory(2);
		assertArrayEquals(new String[] {"START", "OPTIONS", "MORE  GAMES", "HELP", "QUIT"}, phone.items(2));
	}

	@Test
	public void theMenuMovesWithUpDownAndSlidesBetweenItsDirectoriesAgainAndAgain() {
		choose(1);
		phone.press(Canvas.DOWN);
		phone.press(Canvas.DOWN);
		phone.press(Canvas.UP);
		// From the first item, DOWN, DOWN, UP leaves selection 2, so the selection counts from 1.
		assertEquals(2, (int) Phone.field(phone.menu(), "selection"));
		phone.press(Canvas.UP);
		for (int round = 0; round < 3; round++) {
			phone.fire();
			phone.waitDirectory(3);
			assertArrayEquals(new String[] {"NEW  GAME", "BACK"}, phone.items(3));
			// DOWN to BACK, which slides back to directory 2; three rounds show the slide works
			// again and again.
			phone.press(Canvas.DOWN);
			phone.fire();
			phone.waitDirectory(2);
		}
	}

	@Test
	public void optionsToggleMusicAndVibraAndShowTheirState() {
		choose(2);
		phone.fire();
		phone.waitDirectory(4);
		phone.fire();
		// The item text follows the state, so both are waited for together.
		Phone.waitFor("music on", () -> phone.game.music && phone.items(4)[0].equals("MUSIC ON"));
		BBSSound music = (BBSSound) BBSSound.sounds.get("music");
		// The framework's "music" sound has to reach STARTED, not only the flag.
		Phone.waitFor("the tune plays", () -> music.player.getState() == javax.microedition.media.Player.STARTED);
		phone.fire();
		Phone.waitFor("music off", () -> !phone.game.music && phone.items(4)[0].equals("MUSIC OFF"));
		Phone.waitFor("the tune stops", () -> music.player.getState() != javax.microedition.media.Player.STARTED);

		phone.press(Canvas.DOWN);
		phone.fire();
		Phone.waitFor("vibra on", () -> phone.game.vibration && phone.items(4)[1].equals("VIBRA ON"));
		phone.fire();
		Phone.waitFor("vibra off", () -> !phone.game.vibration && phone.items(4)[1].equals("VIBRA OFF"));
		// The third option item leads back to the main menu.
		phone.press(Canvas.DOWN);
		phone.fire();
		phone.waitDirectory(2);
	}

	@Test
	public void helpShowsTheAnimatedHelpAndFireReturns() {
		choose(4);
		phone.fire();
		phone.waitDirectory(5);
		BBSSprite animation = Phone.field(phone.menu(), "Animation");
		int frame = animation.seqFrame;
		Phone.waitFor("the help animates", () -> animation.seqFrame != frame);
		// DOWN, then FIRE, leaves help for directory 2.
		phone.press(Canvas.DOWN);
		phone.fire();
		phone.waitDirectory(2);
	}

	@Test
	public void moreGamesHandsThePartnerAddressToThePhone() {
		choose(3);
		phone.fire();
		Phone.waitFor("the address is handed on", () -> Phone.requests.contains("http://games.example/?partner=R21"));
		// Handing on the address leaves the MIDlet running.
		assertFalse(phone.destroyed());
	}

	@Test
	public void quitHandsTheExitAddressOnAndDestroysTheMidlet() {
		choose(5);
		phone.fire();
		Phone.waitFor("the MIDlet is destroyed", phone::destroyed);
		// Quit leaves the game in the quit state, and the exit address reaches the phone.
		assertEquals(BBSEnum.game_state_quit, phone.game.gameState);
		Phone.waitFor("the exit address is handed on", () -> Phone.requests.contains(((SweetImp) phone.midlet).getUrl()));
	}
}
