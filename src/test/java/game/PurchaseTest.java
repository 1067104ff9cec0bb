/*
 * Tests the purchase screen that CONTINUE reaches from a saved stage 6 or 11, reading the screen's
 * private state and selection fields by reflection. Sending is handled by the SMS Connection
 * class, whose static accept flag and attempts counter outlive a single test, so the flag is reset
 * after each test and the counter is read as a baseline before sending. Stage 6 shows state 1 with
 * three choices; stage 11 shows state 2.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSPurchase;

/** The purchase offer at stages 6 and 11, against the SMS billing stand-in. */
public class PurchaseTest {

	private Phone phone;

	@Before
	public void startPhone() {
		Phone.wipeRecords();
		phone = Phone.start();
	}

	@After
	public void quit() {
		// The flag is static, so a test that accepts would otherwise leave later tests buying.
		org.microemu.cldc.sms.Connection.setAccept(false);
		phone.quit();
	}

	/** CONTINUE at a saved stage, up to the purchase screen. */
	private BBSPurchase offerAt(int stage, int state) {
		Phone.write("LittleEvil", "stage", String.valueOf(stage));
		phone.openStart();
		phone.fire();
		BBSPurchase purchase = phone.purchase();
		Phone.waitFor("the offer", () -> state(purchase) == state);
		return purchase;
	}

	private static int state(BBSPurchase purchase) {
		// The field holds a Short, which the cast unboxes and widens to int.
		return (Short) Phone.field(purchase, "state");
	}

	@Test
	public void stageSixOffersTheGameAndPlayGamePlaysOn() {
		BBSPurchase purchase = offerAt(6, 1);
		phone.press(Canvas.DOWN);
		phone.fire();
		phone.waitReady();
		assertEquals(6, phone.game.stage);
		assertFalse(purchase.check());
	}

	@Test
	public void buyGameShowsTheOfferAndAFailedMessageIsRetriedThenOkGoesBack() {
		BBSPurchase purchase = offerAt(6, 1);
		phone.fire();
		Phone.waitFor("name, description and price", () -> state(purchase) == 3);
		assertEquals("Price : 0.99$", purchase.properties.get("buy-price"));
		// The counter keeps earlier tests' sends, so only the difference is checked.
		int attempts = org.microemu.cldc.sms.Connection.getAttempts();
		phone.fire();
		Phone.waitFor("the failure screen", () -> state(purchase) == 5);
		// Three sends for one press: the first try plus the retries the offer allows.
		assertEquals("tried 1 + buy-trycount times", attempts + 3, org.microemu.cldc.sms.Connection.getAttempts());
		// A failed purchase leaves the purchased record empty.
		assertEquals("", Phone.read("game", "purchased"));
		phone.fire();
		Phone.waitFor("back to the offer", () -> state(purchase) == 1);
	}

	@Test
	public void quitEndsTheGame() {
		offerAt(6, 1);
		phone.press(Canvas.DOWN);
		phone.press(Canvas.DOWN);
		phone.fire();
		Phone.waitFor("the MIDlet quits", phone::destroyed);
	}

	@Test
	public void stageElevenForcesThePurchase() {
		BBSPurchase purchase = offerAt(11, 2);
		phone.press(Canvas.DOWN);
		phone.press(Canvas.DOWN);
		// At stage 11 two DOWN presses leave the selection at 1.
		assertEquals(1, (short) (Short) Phone.field(purchase, "selection"));
		phone.fire();
		Phone.waitFor("the MIDlet quits", phone::destroyed);
	}

	@Test
	public void aSentMessageBuysTheFullVersionWhichIsOfferedNothingAfterAlsoAfterARestart() {
		// Set before the offer so the send succeeds and the success screen, state 4, follows.
		org.microemu.cldc.sms.Connection.setAccept(true);
		BBSPurchase purchase = offerAt(6, 1);
		phone.fire();
		Phone.waitFor("the purchase screen", () -> state(purchase) == 3);
		phone.fire();
		Phone.waitFor("the success screen", () -> state(purchase) == 4);
		assertEquals("1", Phone.read("game", "purchased"));
		phone.fire();
		phone.waitReady();

		phone = phone.restart();
		// Saved stage 11 loads without an offer once purchased, and stage 5 is then set so
		// reaching the top leads to stage 6.
		Phone.write("LittleEvil", "stage", "11");
		phone.startStage();
		assertEquals(11, phone.game.stage);
		phone.game.stage = 5;
		phone.fire();
		phone.waitState(BBSEnum.game_state_started);
		phone.reachTop();
		phone.waitState(BBSEnum.game_state_completed);
		phone.fire();
		phone.fire();
		phone.waitReady();
		// Reaching stage 6 ready, with no offer in between, shows the full version is not offered
		// again.
		assertEquals(6, phone.game.stage);
	}
}
