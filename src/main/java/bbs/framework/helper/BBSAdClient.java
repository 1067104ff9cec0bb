/*
 * Shows a full-screen sponsor ad. show builds a request URL from the screen size and the encoded
 * MIDlet name, and a background thread fetches the reply. The reply is parsed as either a text ad
 * or an image ad; an image ad's picture is loaded by a second thread. doAnimation hides the screen
 * if no link arrives within the timeout, and once the player picks the sponsor it opens the link
 * and quits the app. The fetch threads write the ad fields that the animation and draw calls read.
 */
package bbs.framework.helper;

import bbs.framework.models.BBSGame;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BBSAdClient {

	private short state;
	/**
	 * Milliseconds after show to wait for a link before the screen hides itself.
	 */
	private int timeout = 4000;
	private long fetchStart;
	private String adUrl;

	private static final short STATE_HIDE = 0;
	private static final short STATE_SHOW = 1;
	private static final short STATE_GO = 2;

	private Font fnt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_LARGE);
	private Font fnt2 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);
	private Font fnt3 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	private String adText;
	private Image adImage;
	private String goUrl;
	private short selection = 0;

	private String imageSrc;
	private Image logo;

	// //////////////////////////
	// CONSTRUCTOR
	// //////////////////////////
	public BBSAdClient(BBSGame game) {
		state = STATE_HIDE;
	}

	// //////////////////////////
	// MAIN FUNCTIONS
	// //////////////////////////
	public void show(BBSGame game) {
		logo = BBSFunctions.loadImage("/bbs/res/jarbull.png", false);
		selection = 0;
		state = STATE_SHOW;
		// The request URL is built on the first call and reused on later ones.
		if (adUrl == null) {
			this.adUrl = "http://ad.adserver.example/adrequest.jsp?platform=j2me&midp=2.0&cldc=1.0&w="
					+ game.w
					+ "&h="
					+ game.h
					+ "&uid="
					+ encode(String.valueOf(game.instance.getAppProperty("MIDlet-Name")));
		}
		// Clearing the previous ad's text, image and link makes the new request start the timeout
		// fresh, with nothing old drawn.
		fetchStart = game.currentTimeMillis;
		adText = null;
		adImage = null;
		goUrl = null;
		getAdResult();
	}

	public boolean check() {
		return (state != STATE_HIDE);
	}

	public void doAnimation(BBSGame game, int time) {
		// The timeout only applies while no link has been parsed; once goUrl is set, the screen
		// stays until the player chooses.
		if (goUrl == null && game.currentTimeMillis - fetchStart > timeout) {
			state = STATE_HIDE;
			adImage = null;
			logo = null;
		}
		if (goUrl != null && state == STATE_GO) {
			BBSFunctions.callUrl(game.instance, this.goUrl);
			// Clearing goUrl keeps the URL from being opened again on the next frame.
			goUrl = null;
			game.quitApp();
		}
	}

	// /////////////////////////
	// CONTROL FUNCTIONS
	// /////////////////////////
	public void keyPress(BBSKeys kcol) {
		// Keys are ignored until an ad and its link both exist. Selection 0 is VISIT SPONSOR and 1
		// is CONTINUE.
		if (kcol.released && (adText != null || adImage != null)
				&& goUrl != null) {
			if (kcol.up && selection > 0)
				selection--;
			if (kcol.down && selection < 1)
				selection++;
			if (kcol.fire) {
				if (selection == 1) {
					state = STATE_HIDE;
					logo = null;
					adImage = null;
				} else {
					state = STATE_GO;
				}
			}
		}
	}

	// /////////////////////////////////
	// DRAW FUNCTIONS
	// /////////////////////////////////
	public void drawScreen(BBSGame game, Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, game.w, game.h);
		if (logo != null)
			g.drawImage(logo, game.w / 2, 10, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xffffff);
		if (adText != null) {
			// Font size follows screen width: small below 140, medium below 240, large otherwise.
			if (game.w < 140)
				g.setFont(fnt3);
			else if (game.w < 240)
				g.setFont(fnt2);
			else
				g.setFont(fnt);
			// The ad is centred horizontally. On a 320-high screen it starts at y (320-80)/2+30 =
			// 150.
			g.drawString(adText, game.w / 2, (game.h - 80) / 2 + 30,
					Graphics.HCENTER | Graphics.TOP);
		}
		if (adImage != null)
			g.drawImage(adImage, game.w / 2, (game.h - 80) / 2 + 30,
					Graphics.HCENTER | Graphics.VCENTER);
		if (goUrl != null) {
			g.setColor(0x960000);
			// The highlight is centred and at most 170 wide; on a 120-wide screen it is 116 wide
			// and starts at x 2. It sits at h-50 for selection 0 and h-25 for selection 1.
			g.fillRoundRect(game.w / 2 - Math.min(game.w / 2 - 2, 85), game.h
					- 50 + selection * 25, Math.min(game.w - 4, 170), 24, 8, 8);
			g.setColor(0xffffff);
			g.setFont(fnt);
			g.drawString("VISIT SPONSOR", game.w / 2, game.h - 50
					+ (22 - g.getFont().getHeight()) / 2, Graphics.HCENTER
					| Graphics.TOP);
			g.drawString("CONTINUE", game.w / 2, game.h - 25
					+ (22 - g.getFont().getHeight()) / 2, Graphics.HCENTER
					| Graphics.TOP);
		} else {
			g.setColor(0xffffff);
			g.setFont(fnt);
			g.drawString("Please Wait...", game.w / 2, game.h - 25
					+ (22 - g.getFont().getHeight()) / 2, Graphics.HCENTER
					| Graphics.TOP);
		}
	}

	// /////////////////////////////////
	// AD CLIENT
	// /////////////////////////////////
	private void textReceived(String text) {
		// Tags are found by plain substring search. A reply with neither ad tag, including the
		// empty text left by a failed fetch, hides the screen.
		if (text.indexOf("<text_ad>") >= 0) {
			int pos, lPos;
			// TEXT AD
			pos = text.indexOf("<text_ad_text>") + "<text_ad_text>".length();
			// indexOf gives -1 when the tag is absent, which makes pos one less than the tag
			// length, so this test detects a missing tag.
			if (pos >= "<text_ad_text>".length()) {
				lPos = text.indexOf("</text_ad_text>", pos);
				if (lPos > 0) {
					this.adText = text.substring(pos, lPos);
				}
			}
			pos = text.indexOf("<text_ad_link>") + "<text_ad_link>".length();
			if (pos >= "<text_ad_link>".length()) {
				lPos = text.indexOf("</text_ad_link>", pos);
				if (lPos > 0) {
					this.goUrl = text.substring(pos, lPos);
					pos = this.goUrl.indexOf("http:/");
					if (pos >= 0) {
						lPos = this.goUrl.indexOf("]", pos);
						if (lPos > 0) {
							this.goUrl = this.goUrl.substring(pos, lPos);
						}
					}
				}
			}
		} else if (text.indexOf("<image_ad>") >= 0) {
			// IMAGE AD
			int pos, lPos;
			pos = text.indexOf("<image_ad_src>") + "<image_ad_src>".length();
			if (pos >= "<image_ad_src>".length()) {
				lPos = text.indexOf("</image_ad_src>", pos);
				if (lPos > 0) {
					imageSrc = text.substring(pos, lPos);
					// A source starting with http: is fetched as it is. Otherwise an embedded
					// http: URL up to ] is extracted, and anything else loads no image.
					if (imageSrc.indexOf("http:") == 0) {
						getRemoteImage(imageSrc);
					} else {
						pos = imageSrc.indexOf("http:");
						if (pos >= 0) {
							lPos = imageSrc.indexOf("]", pos);
							if (lPos > 0) {
								getRemoteImage(imageSrc.substring(pos, lPos));
							}
						}
					}
				}
			}
			pos = text.indexOf("<image_ad_link>") + "<image_ad_link>".length();
			if (pos >= "<image_ad_link>".length()) {
				lPos = text.indexOf("</image_ad_link>", pos);
				if (lPos > 0) {
					this.goUrl = text.substring(pos, lPos);
					pos = this.goUrl.indexOf("http:");
					if (pos >= 0) {
						lPos = this.goUrl.indexOf("]", pos);
						if (lPos > 0)
							this.goUrl = this.goUrl.substring(pos, lPos);
					}
				}
			}
		} else {
			this.state = STATE_HIDE;
		}
	}

	private void imageReceived(Image image) {
		this.adImage = image;
	}

	public void getAdResult() {
		// The fetch runs on its own thread so the game loop is not blocked. The finally block
		// parses whatever arrived, which is empty text on any failure.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				HttpConnection connection = null;
				InputStream inputStream = null;
				StringBuffer buffer = new StringBuffer();
				try {
					connection = (HttpConnection) Connector.open(adUrl);
					inputStream = connection.openInputStream();
					int ch;
					while ((ch = inputStream.read()) != -1) {
						// Each byte is appended as one char, with no charset decoding.
						buffer.append((char) ch);
					}
				} catch (IOException ex) {
				} catch (SecurityException ex) {
				} finally {
					try {
						if (inputStream != null)
							inputStream.close();
						if (connection != null)
							connection.close();
					} catch (IOException ex) {
					}
					textReceived(buffer.toString());
				}
			}
		});
		thread.start();
	}

	public void getRemoteImage(final String url) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				HttpConnection connection = null;
				byte[] data = null;
				int length = 0;
				DataInputStream dataInputStream = null;
				try {
					connection = (HttpConnection) Connector.open(url);
					// getLength returns -1 when the server sends no length; the body is then read
					// byte by byte until the end of the stream.
					length = (int) connection.getLength();
					dataInputStream = new DataInputStream(connection
							.openInputStream());
					if (length < 0) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						int ch;
						while ((ch = dataInputStream.read()) != -1)
							bytes.write(ch);
						data = bytes.toByteArray();
					} else {
						data = new byte[length];
						dataInputStream.readFully(data);
					}
				} catch (SecurityException ex) {
				} catch (IOException ex) {
				} finally {
					try {
						if (connection != null)
							connection.close();
						if (dataInputStream != null)
							dataInputStream.close();
					} catch (IOException ex) {
					}
					// Bytes that do not decode as an image are dropped, leaving adImage null.
					if (data != null)
						try {
							imageReceived(Image.createImage(data, 0, data.length));
						} catch (IllegalArgumentException ex) {
						}
				}
			}
		});
		thread.start();
	}

	/** The value as it goes into a URL: letters, digits and -_.~ as they are, each other byte as %XX. */
	private static String encode(String value) {
		StringBuffer encoded = new StringBuffer();
		byte[] bytes;
		try {
			bytes = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
			// Falls back to the platform's default encoding if UTF-8 is not available.
			bytes = value.getBytes();
		}
		for (int cnt = 0; cnt < bytes.length; cnt++) {
			// Masking with 0xFF turns signed bytes into 0 to 255, so both hex lookups stay in
			// range; a space (32) becomes %20.
			int c = bytes[cnt] & 0xFF;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) >= 0)
				encoded.append((char) c);
			else
				encoded.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
		}
		return encoded.toString();
	}
}
