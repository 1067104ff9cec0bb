/*
 * Stand-in for the ad server that BBSAdClient asks for ads. It listens on this
 * machine (loopback) and is reached as the HTTP proxy of the emulator's JVM
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). It answers the ad
 * request with a text ad and an image ad in turn, built from the request, and
 * serves the image that an image ad names.
 *
 * Use: AdServer PORT [MicroEmulator arguments...]: with more arguments it
 * starts MicroEmulator (org.microemu.app.Main) with them.
 */
package adserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AdServer {

	private final HttpServer server;
	private int served = 0;

	public AdServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Map<String, String> query = parse(uri.getRawQuery());
		byte[] body;
		String type;
		if (uri.getPath().endsWith("/adrequest.jsp")) {
			body = adFor(query).getBytes("UTF-8");
			type = "text/xml";
		} else if (uri.getPath().endsWith("/ad.png")) {
			body = image(number(query.get("w"), 176), number(query.get("h"), 220));
			type = "image/png";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized String adFor(Map<String, String> query) throws IOException {
		String uid = query.containsKey("uid") ? query.get("uid") : "game";
		String link = "<![CDATA[http://sponsor.example/?uid=" + URLEncoder.encode(uid, "UTF-8") + "]]>";
		if (served++ % 2 == 0) {
			return "<ad><text_ad><text_ad_text>Sweet deals for " + uid + "</text_ad_text>"
					+ "<text_ad_link>" + link + "</text_ad_link></text_ad></ad>";
		}
		return "<ad><image_ad><image_ad_src><![CDATA[http://ad.adserver.example/ad.png?w="
				+ query.get("w") + "&h=" + query.get("h") + "]]></image_ad_src>"
				+ "<image_ad_link>" + link + "</image_ad_link></image_ad></ad>";
	}

	/** A plain banner of a third of the screen's height. */
	private static byte[] image(int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(Math.max(1, w - 20), Math.max(1, h / 3), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x2060c0));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static int number(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	public static void main(String[] args) throws Exception {
		AdServer ads = new AdServer(Integer.parseInt(args[0]));
		System.out.println("Ad server stand-in on 127.0.0.1:" + ads.getPort());
		if (args.length > 1)
			org.microemu.app.Main.main(Arrays.copyOfRange(args, 1, args.length));
	}
}
