package game;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import bbs.framework.helper.BBSAdClient;
import bbs.framework.helper.BBSEnum;
import bbs.framework.helper.BBSPurchase;
import bbs.framework.helper.BBSRecStore;
import bbs.framework.library.BBSSprite;
import bbs.framework.models.BBSGame;
import bbs.framework.models.BBSLoader;
import bbs.framework.models.BBSMenu;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: the phone. Starts a MIDlet in MicroEmulator's headless mode and
 * presses its keys; record stores live under target/ (user.home).
 */
public class Phone {

	/** Addresses the MIDlets handed to the phone (platformRequest). */
	public static final List<String> requests = new CopyOnWriteArrayList<>();
	private static final String URL_MESSAGE = "the following URL: ";

	static {
		// the phone's HTTP goes to a closed port of this machine unless a test starts the ad server
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			useAdServer(closed.getLocalPort());
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		// Addresses from platformRequest arrive as message text. The part after URL_MESSAGE is
		// recorded.
		Message.addListener((level, title, text, error) -> {
			if (text != null && text.contains(URL_MESSAGE))
				requests.add(text.substring(text.indexOf(URL_MESSAGE) + URL_MESSAGE.length()));
		});
	}

	public static void useAdServer(int port) {
		// All of the phone's HTTP goes to this port as a proxy on this machine.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	public final MIDlet midlet;
	public final BBSGame game;

	private Phone(MIDlet midlet) {
		this.midlet = midlet;
		this.game = (BBSGame) Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Starts the MIDlet as the phone does, up to its logo, with the record stores of the earlier starts in this test class;
	 * jadOptions ("--propertiesjad", a file) give it other suite properties.
	 */
	public static Phone start(String midletClass, String... jadOptions) {
		// requests holds only the addresses from this start.
		requests.clear();
		// Record stores are kept as files so they outlast a restart, until wipeRecords removes
		// them.
		List<String> args = new java.util.ArrayList<>(java.util.Arrays.asList("--usesystemclassloader", "--rms", "file"));
		args.addAll(java.util.Arrays.asList(jadOptions));
		args.add(midletClass);
		Headless.main(args.toArray(new String[0]));
		// The class name check skips a MIDlet left current from an earlier start.
		waitFor("the MIDlet shows its game", () -> MIDletBridge.getCurrentMIDlet() != null
				&& MIDletBridge.getCurrentMIDlet().getClass().getName().equals(midletClass)
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof BBSGame);
		Phone phone = new Phone(MIDletBridge.getCurrentMIDlet());
		// Directory 1 is the logo screen.
		phone.waitDirectory(1);
		return phone;
	}

	public static Phone start() {
		return start(SweetImp.class.getName());
	}

	/** Ends the game, if it still runs. */
	public void quit() {
		// quitApp is called only on a MIDlet that is still current.
		if (!destroyed())
			game.quitApp();
	}

	/** Ends the game and starts it again, as a player does. */
	public Phone restart() {
		quit();
		return start(midlet.getClass().getName());
	}

	/** Removes the record stores that earlier starts left. */
	public static void wipeRecords() {
		// MicroEmulator keeps its record stores under user.home.
		delete(new File(System.getProperty("user.home"), ".microemulator"));
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing folder, and that ends the recursion.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// This fails the test once 10 seconds pass without the condition holding.
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			sleep(10);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public void waitState(int gameState) {
		waitFor("game state " + gameState + " (now " + game.gameState + ")", () -> game.gameState == gameState);
	}

	private DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Holds a key down for a while. */
	public void hold(int gameAction, long ms) {
		keyDown(gameAction);
		sleep(ms);
		keyUp(gameAction);
		// The pause lets the game see the key let go before the next call.
		sleep(100);
	}

	public void keyDown(int gameAction) {
		// Every press waits for the last one to be seen as released.
		waitReleased();
		display().keyPressed(game.getKeyCode(gameAction));
	}

	public void keyUp(int gameAction) {
		display().keyReleased(game.getKeyCode(gameAction));
	}

	/** Presses a key briefly. */
	public void press(int gameAction) {
		hold(gameAction, 100);
	}

	public void fire() {
		press(Canvas.FIRE);
	}

	/**
	 * Waits, as a person does, until the game has seen the last key let go, and
	 * presses FIRE again no sooner than the game tells a second press from a double FIRE.
	 */
	private void waitReleased() {
		waitFor("the game sees the keys let go", () -> (Boolean) field(game, "released"));
		// Presses less than 300 ms after the last FIRE are delayed, so they are not taken as a
		// double FIRE.
		long since = System.currentTimeMillis() - (Long) field(game, "lastFire");
		if (since < 300)
			sleep(300 - since);
	}

	/** Presses soft key 1 (left) or 2 (right). */
	public void soft(int no) {
		// -6 and -7 are the key codes sent for the left and right soft keys.
		int code = no == 1 ? -6 : -7;
		waitReleased();
		display().keyPressed(code);
		sleep(60);
		display().keyReleased(code);
		sleep(100);
	}

	public boolean destroyed() {
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	/** A field of the framework that the game keeps to itself. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		// The search walks up the superclasses, since framework fields sit in the base classes.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				java.lang.reflect.Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	public BBSMenu menu() {
		return field(game, "menu");
	}

	public int directory() {
		BBSMenu menu = menu();
		// Gives 0 while the game has no menu.
		return menu == null ? 0 : (Integer) field(menu, "directory");
	}

	/** The items of a menu directory. */
	public String[] items(int directory) {
		String[][] menus = field(menu(), "menus");
		// Directories count from 1.
		return menus[directory - 1];
	}

	/** Waits for the menu to show a directory, at rest. */
	public void waitDirectory(int directory) {
		// Menu state 0 means no slide is under way.
		waitFor("menu directory " + directory, () -> directory() == directory && (Integer) field(menu(), "state") == 0);
	}

	/** From the logo to START's directory. */
	public void openStart() {
		fire();
		waitDirectory(2);
		fire();
		waitDirectory(3);
	}

	/** From the logo: START, then NEW GAME or CONTINUE (the first item), up to READY. */
	public void startStage() {
		openStart();
		fire();
		waitReady();
	}

	/**
	 * Waits for the loader's READY, with no ad or purchase screen over it. The menu
	 * hands on in state 4, so the stage's own size (maxValue) tells a loaded stage.
	 */
	public void waitReady() {
		waitFor("READY", () -> {
			BBSLoader loader = field(game, "loader");
			return game.gameState == BBSEnum.game_state_ready && loader != null && loader.maxValue > 0
					&& (Integer) field(loader, "percentage") >= loader.maxValue
					&& !ads().check() && !purchase().check();
		});
	}

	public BBSAdClient ads() {
		return field(game, "ads");
	}

	public BBSPurchase purchase() {
		return field(game, "purchase");
	}

	/** From the logo into play. */
	public xGame play() {
		startStage();
		fire();
		waitState(BBSEnum.game_state_started);
		waitHanging();
		return (xGame) game;
	}

	/**
	 * Waits until the game has seen FIRE let go and the imp hangs on a rope: FIRE
	 * held on past READY is a hold in play, and its letting go a jump.
	 */
	private void waitHanging() {
		waitReleased();
		waitFor("the imp hangs on a rope", () -> !jumping());
	}

	/** Moves the imp while the game stands still. */
	public void put(int x, int y) {
		waitHanging();
		// Pausing keeps the animation from moving the imp while x and y are set.
		game.pauseApp();
		sleep(60);
		imp().x = x;
		imp().y = y;
		game.resumeApp();
	}

	/** Puts the imp at the top of the stage. */
	public void reachTop() {
		// One tile down is within the two tiles that end the stage on the next tick.
		put(imp().x, game.tileSet.tileHeight);
	}

	public BBSSprite imp() {
		return ((xGame) game)._RedEvil.rSprite[0];
	}

	public boolean jumping() {
		return (Boolean) field(((xGame) game)._RedEvil, "jumping");
	}

	public static String read(String store, String name) {
		BBSRecStore record = new BBSRecStore(store);
		String value = record.read(name);
		// Each access opens and closes its own store, so none stays open between calls.
		record.close();
		return value;
	}

	public static void write(String store, String name, String value) {
		BBSRecStore record = new BBSRecStore(store);
		record.write(name, value);
		record.close();
	}
}
