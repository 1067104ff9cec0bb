/*
 * Tests the ad screen shown between NEW GAME and the loader, against a local AdServer whose port
 * Phone.useAdServer sets as the HTTP proxy. Each test starts a fresh server and phone and stops
 * both after. newGameAd walks from the logo to a shown ad, and the tests then read BBSAdClient's
 * private fields to see what was shown.
 */
package game;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import adserver.AdServer;
import bbs.framework.helper.BBSAdClient;
import bbs.framework.helper.BBSEnum;

/** The ad screen while a stage loads, against the ad server stand-in. */
public class AdTest {

	private AdServer server;
	private Phone phone;

	@Before
	public void startPhone() throws Exception {
		Phone.wipeRecords();
		// Port 0 lets the system pick a free port, read back through getPort.
		server = new AdServer(0);
		Phone.useAdServer(server.getPort());
		phone = Phone.start();
	}

	@After
	public void quit() {
		server.stop();
		phone.quit();
	}

	/** From the logo: NEW GAME, up to an ad with its link. */
	private BBSAdClient newGameAd() {
		phone.openStart();
		phone.fire();
		BBSAdClient ads = phone.ads();
		// check() tells that the ad screen is up; a goUrl tells that the server's answer has
		// arrived.
		Phone.waitFor("an ad", () -> ads.check() && Phone.field(ads, "goUrl") != null);
		return ads;
	}

	@Test
	public void aTextAdShowsAndContinueClosesIt() {
		BBSAdClient ads = newGameAd();
		assertEquals("Sweet deals for " + phone.midlet.getAppProperty("MIDlet-Name"), Phone.field(ads, "adText"));
		// Longer than the four seconds after which an unanswered ad screen closes; with an ad
		// shown it stays.
		Phone.sleep(4500);
		assertTrue("stays until the player chooses", ads.check());
		// DOWN, then FIRE on the second choice, closes the ad and goes on to READY.
		phone.press(Canvas.DOWN);
		phone.fire();
		phone.waitReady();
		assertFalse(phone.destroyed());
	}

	@Test
	public void aGameNameWithBlanksReachesTheAdServerWhole() throws Exception {
		// The running phone quits first, so the next start reads the JAD written here.
		phone.quit();
		java.io.File jad = new java.io.File("target/spaced.jad");
		java.nio.file.Files.write(jad.toPath(), "MIDlet-Name: Sweet Imp\nMIDlet-Vendor: BBS\nMIDlet-Version: 1.0.0\n".getBytes("UTF-8"));
		// The JAD gives a MIDlet-Name with a blank in it, which must come back whole in the ad
		// text.
		phone = Phone.start(SweetImp.class.getName(), "--propertiesjad", jad.getPath());
		assertEquals("Sweet deals for Sweet Imp", Phone.field(newGameAd(), "adText"));
	}

	@Test
	public void theNextAdIsAnImageAdAndVisitSponsorHandsItsLinkOnAndQuits() {
		newGameAd();
		phone.press(Canvas.DOWN);
		phone.fire();
		phone.waitReady();
		phone.fire();
		phone.waitState(BBSEnum.game_state_started);
		((xGame) phone.game)._RedEvil.trigger("liveDown", null);
		phone.waitState(BBSEnum.game_state_over);
		phone.fire();
		BBSAdClient ads = phone.ads();
		Phone.waitFor("an image ad", () -> ads.check() && Phone.field(ads, "adImage") != null && Phone.field(ads, "goUrl") != null);
		assertNull(Phone.field(ads, "adText"));
		String link = Phone.field(ads, "goUrl");
		assertTrue(link, link.startsWith("http://sponsor.example/?uid="));
		// FIRE on the first choice visits the sponsor: the MIDlet quits and the link turns up in
		// Phone.requests.
		phone.fire();
		Phone.waitFor("the MIDlet quits", phone::destroyed);
		Phone.waitFor("the link is handed on", () -> Phone.requests.contains(link));
	}

	@Test
	public void withNoAnswerTheAdScreenClosesByItselfWithinFourSeconds() throws Exception {
		// This socket never answers, so the ad request gets no reply.
		try (ServerSocket silent = new ServerSocket(0)) {
			Phone.useAdServer(silent.getLocalPort());
			phone.openStart();
			phone.fire();
			BBSAdClient ads = phone.ads();
			Phone.waitFor("the ad screen", ads::check);
			long shown = System.currentTimeMillis();
			Phone.waitFor("the ad screen closes", () -> !ads.check());
			long open = System.currentTimeMillis() - shown;
			// The screen must stay more than three and less than five seconds.
			assertTrue(String.valueOf(open), open > 3000 && open < 5000);
			phone.waitReady();
		}
	}
}
