/*
 * Runs the demo purchase flow. The constructor reads app properties, with defaults, into a table,
 * picks full, demo or ad mode, and switches to full if the record store holds a purchase mark.
 * show opens a screen whose state indexes parallel tables of button labels, text keys and row
 * positions. keyPress moves through the states from the offer, through purchase, to success or
 * fail; a confirmed purchase sends an SMS with retries and stores the mark. doAnimation quits the
 * app once the quit state is reached.
 */
package bbs.framework.helper;

import bbs.framework.library.BBSCrypto;
import bbs.framework.models.BBSGame;

import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class BBSPurchase {

	// /////////////////////////////////////
	// Variables
	// /////////////////////////////////////
	public Hashtable properties = new Hashtable();
	private String key = "YOUR_CRYPTO_KEY";
	private short state;
	private short selection = 0;
	/**
	 * MODE_FULL means show does nothing. The mode stays 0 when the mode property is none of f, d
	 * or a, and in that case only a stored purchase makes it full.
	 */
	public short mode;

	private static final short STATE_HIDE = 0;
	private static final short STATE_SHOW = 1;
	private static final short STATE_FORCE = 2;
	private static final short STATE_PURCHASE = 3;
	private static final short STATE_SUCCESS = 4;
	private static final short STATE_FAIL = 5;
	private static final short STATE_QUIT = 6;

	private static final short MODE_FULL = 3;
	private static final short MODE_DEMO = 2;
	private static final short MODE_ADS = 1;

	private Font fnt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_LARGE);
	private Font tFnt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);
	private Font tFnt2 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	/**
	 * Indexed by state: each row lists the property keys of that screen's buttons, and pos gives
	 * each button's row in sixths of the screen height. For example, STATE_FORCE (2) shows buy and
	 * quit at rows 2 and 3.
	 */
	private String[][] menu = { {}, { "buy-buygame", "buy-playgame",
			"buy-quit" }, { "buy-buygame", "buy-quit" },
			{ "buy-continue", "buy-quit" }, { "buy-ok" }, { "buy-ok" },
	{ } };
	private int[][] pos = { {}, { 2, 3, 4 }, { 2, 3 }, { 2, 5 }, { 4 },
			{ 4 }, {} };

	/**
	 * texts and tpos follow the same per-state layout for the plain text lines; STATE_PURCHASE
	 * shows the name, description and price at rows 1, 3 and 4.
	 */
	private String[][] texts = { {}, {}, {},
			{ "MIDlet-Name", "buy-desc", "buy-price" },
			{ "buy-success", "buy-success2", "buy-success3" },
			{ "buy-fail1", "buy-fail2" }, {} };

	private int[][] tpos = { {}, {}, {}, { 1, 3, 4 }, { 1, 2, 5 }, { 2, 3 }, {} };

	/**
	 * The state show opened with; cancelling or failing a purchase returns to it.
	 */
	private short stateInit;
	private String conSMS;
	private int tryCnt;

	private Image logo;

	// //////////////////////////
	// CONSTRUCTOR
	// //////////////////////////
	public BBSPurchase(BBSGame game) {
		readProperties(game);
		logo = BBSFunctions.loadImage("/bbs/res/jarbull.png", false);
		state = STATE_HIDE;

		String mod = getPropText("mode");
		// readProperties has already run, so mode always has a value here, "d" by default.
		if (mod.equals("f"))
			mode = MODE_FULL;
		else if (mod.equals("d")) {
			mode = MODE_DEMO;
			if (getPropText("buy-showdemoscreen").equals("true"))
				show(false);
		} else if (mod.equals("a"))
			mode = MODE_ADS;
		if (mode != MODE_FULL) {
			BBSRecStore rec = new BBSRecStore("game");
			// Any non-empty stored purchased value counts as bought; read gives the empty string
			// when nothing is stored.
			if (!rec.read("purchased").equals(""))
				mode = MODE_FULL;
			rec.close();
		}
	}

	private void readProperties(BBSGame game) {
		String[] propList = { "buy-buygame", "buy-continue", "buy-desc",
				"buy-fail", "buy-message", "buy-ok", "buy-phone",
				"buy-playgame", "buy-price", "buy-quit", "buy-showdemoscreen",
				"buy-success", "buy-success2", "buy-success3", "buy-trycount",
				"mode", "MIDlet-Name" };
		String[] defaults = { "Buy Game", "Continue",
				"Continue for instant activation.",
				"Message delivery failed. Please try again later.", "", "OK",
				"0|0|0|10|55|107|-35|-103|40|-37|-103|19|-91|118|56|-46|-82|-122|-78|-21",
				"Play Game", "0.99$", "Quit", "false", "Congratulations!",
				"Full version is activated.", "Have Fun!", "2", "d", "Game" };
		for (int cnt = 0; cnt < propList.length; cnt++) {
			String value = game.instance.getAppProperty(propList[cnt]);
			if (value == null)
				value = defaults[cnt];
			if (propList[cnt].equals("buy-phone")) {
				BBSCrypto encoder = new BBSCrypto(key.getBytes());
				value = encoder.decode(value);
				conSMS = "sms://" + value;
				encoder = null;
			}
			if (propList[cnt].equals("buy-price"))
				value = "Price : " + value;
			// buy-fail is split at its first period into two display lines, and the stored
			// buy-fail itself is blanked. The default gives "Message delivery failed" and " Please
			// try again later."; a value with no period makes substring throw.
			if (propList[cnt].equals("buy-fail")) {
				properties.put("buy-fail1", value.substring(0, value
						.indexOf(".")));
				properties.put("buy-fail2", value.substring(value.indexOf(".")+1));
				value = "";
			}
			if (propList[cnt].equals("buy-trycount")) {
				// A value that is not an integer makes parseInt throw here.
				tryCnt = Integer.parseInt(value);
			}
			properties.put(propList[cnt], value);
		}
	}

	public void doAnimation(BBSGame game, int time) {
		if (state == STATE_QUIT)
			game.quitApp();
	}

	private String getPropText(String parameter) {
		return (String) properties.get(parameter);
	}

	// /////////////////////////
	// MAIN FUNCTIONS
	// /////////////////////////
	public void show(boolean disablePlay) {
		if (mode == MODE_FULL)
			return;
		if (disablePlay)
			state = STATE_FORCE;
		else
			state = STATE_SHOW;
		stateInit = state;
	}

	public boolean check() {
		return (state != STATE_HIDE);
	}

	// /////////////////////////
	// CONTROL FUNCTIONS
	// /////////////////////////
	public void keyPress(BBSKeys kcol) {
		if (kcol.released) {
			if (kcol.up && selection > 0)
				selection--;
			// selection is kept within the current screen's button count.
			if (kcol.down && selection < menu[state].length - 1)
				selection++;
			if (kcol.fire) {
				switch (state) {
				// SHOW SCREEN
				case STATE_SHOW:
					switch (selection) {
					case 0: // BUY
						state = STATE_PURCHASE;
						break;
					case 1: // PLAY DEMO
						state = STATE_HIDE;
						logo = null;
						break;
					case 2: // QUIT
						state = STATE_QUIT;
						break;
					}
					break;
				// SHOW FORCED SCREEN
				case STATE_FORCE:
					switch (selection) {
					case 0: // BUY
						state = STATE_PURCHASE;
						break;
					case 1: // QUIT
						state = STATE_QUIT;
						break;
					}
					break;
				// PURCHASE SCREEN
				case STATE_PURCHASE:
					switch (selection) {
					case 0: // CONTINUE
						boolean success;
						// Up to tryCnt+1 sends are made: with tryCnt 2, three failures end the
						// loop with cnt at 2.
						for (int cnt = 0; !(success = sendSMS())
								&& cnt < tryCnt; cnt++) {
						}
						if (success) {
							state = STATE_SUCCESS;
							mode = MODE_FULL;
							BBSRecStore rec = new BBSRecStore("game");
							rec.write("purchased", "1");
							rec.close();
						} else
							state = STATE_FAIL;
						break;
					case 1: // QUIT
						// Cancelling goes back to the screen that show opened.
						state = stateInit;
						break;
					}
					break;
				// SUCCESS SCREEN
				case STATE_SUCCESS:
					state = STATE_HIDE;
					logo = null;
					break;
				case STATE_FAIL:
					state = stateInit;
					break;
				}
				// Every fire press puts the highlight back on the first button of the new screen.
				selection = 0;
			}
		}
	}

	// /////////////////////////////////////
	// Draw Functions
	// /////////////////////////////////////
	public void drawScreen(BBSGame game, Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, game.w, game.h);
		if (logo != null)
			g.drawImage(logo, game.w / 2, 10, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0x960000);
		// The highlight's y is its row in sixths of the height, so row 2 on a 300-high screen is
		// at y 100.
		g.fillRoundRect(game.w / 2 - Math.min(game.w / 2 - 2, 85),
				pos[state][selection] * game.h / 6, Math.min(game.w - 4, 170),
				24, 8, 8);
		g.setColor(0xffffff);
		g.setFont(fnt);
		for (int cnt = 0; cnt < menu[state].length; cnt++) {
			g.drawString(getPropText(menu[state][cnt]), game.w / 2, pos[state][cnt]
					* game.h / 6 + (22 - g.getFont().getHeight()) / 2, Graphics.HCENTER
					| Graphics.TOP);
		}
		if (game.w <= 240)
			g.setFont(tFnt2);
		else
			g.setFont(tFnt);
		for (int cnt = 0; cnt < texts[state].length; cnt++) {
			g.drawString(getPropText(texts[state][cnt]), game.w / 2,
					tpos[state][cnt] * game.h / 6 + (22 - g.getFont().getHeight()) / 2,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	// /////////////////////////////////////
	// SMS Send Function
	// /////////////////////////////////////
	private boolean sendSMS() {
		try {
			MessageConnection smsconn = (MessageConnection) Connector
					.open(conSMS);
			TextMessage txtmessage = (TextMessage) smsconn.newMessage("text");
			txtmessage.setAddress(getPropText("buy-phone"));
			txtmessage.setPayloadText(getPropText("buy-message"));
			smsconn.send(txtmessage);
			smsconn.close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

}
