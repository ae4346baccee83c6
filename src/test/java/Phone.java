import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots stViewer in MicroEmulator's Headless host in this JVM, with the JSR-75 file system under
 * a temporary user.home. Surefire gives each test class its own JVM, so each class starts from a
 * first run.
 */
public class Phone {
	/**
	 * Temporary directory used as user.home; the emulator's c/ root lies under it.
	 */
	public static File home;
	public static stViewer midlet;

	/**
	 * Boots only once per JVM; later calls return the same MIDlet with its state.
	 */
	public static stViewer boot() throws Exception {
		if (midlet == null) {
			// createTempFile gives a unique name; deleting the file lets the same path be made
			// into a directory.
			home = File.createTempFile("stviewer", "home");
			home.delete();
			new File(home, ".microemulator/filesystem/c").mkdirs();
			// Must be set before Headless.main, which places the file system under user.home.
			System.setProperty("user.home", home.getPath());
			Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
					"--impl", "org.microemu.cldc.file.FileSystem", "stViewer" });
			midlet = (stViewer) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	public static File file(String path) {
		return new File(home, ".microemulator/filesystem/c/" + path);
	}

	/** Writes text as Shift_JIS to file:///c/path. */
	public static void write(String path, String text) throws Exception {
		File f = file(path);
		f.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("SJIS"));
		out.close();
	}

	/** Waits for the host to show a screen of the given type (setCurrent is queued). */
	public static <T> T shown(Class<T> type) throws Exception {
		// Polls up to 200 * 25 ms = 5 s. After that the cast throws if another screen is showing,
		// or gives null if none is.
		for (int i = 0; i < 200 && !type.isInstance(Display.getDisplay(midlet).getCurrent()); i++) {
			Thread.sleep(25);
		}
		return type.cast(Display.getDisplay(midlet).getCurrent());
	}

	public static void press(select sl, int gameAction) {
		// getKeyCode maps the game action to the key code the canvas receives.
		sl.keyPressed(sl.getKeyCode(gameAction));
	}

	/** Presses and releases a key in the viewer, as the host does for a short press. */
	public static void key(view vv, int keyCode) {
		vv.keyPressed(keyCode);
		vv.keyReleased(keyCode);
	}

	public static void keyAction(view vv, int gameAction) {
		key(vv, vv.getKeyCode(gameAction));
	}

	/** Delivers a command to a screen's listener, as the host's soft keys do. */
	public static void act(Displayable d, Command c) {
		// Goes straight to the display's command handler, without soft keys.
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(c, d);
	}

	public static void act(Displayable d, int priority) {
		// All commands sent here share label and type, so the screen tells them apart only by
		// priority.
		act(d, new Command("test", Command.SCREEN, priority));
	}

	/** Shows the browser on a directory, as if the user had walked there; the open file stays. */
	public static select browse(String dir) throws Exception {
		view vv = boot().vv;
		String file = vv.textfile;
		// startSelect takes its directory from vv.textfile, so the path is swapped in and then
		// restored.
		vv.textfile = dir;
		vv.sl.startSelect();
		vv.textfile = file;
		Display.getDisplay(midlet).setCurrent(vv.sl);
		return vv.sl;
	}

	/** Opens entry n (1 is the first after "../") of a directory in the viewer. */
	public static view open(String dir, int n) throws Exception {
		select sl = browse(dir);
		// Focus starts on "../", so n DOWNs reach entry n.
		for (int i = 0; i < n; i++) {
			press(sl, Canvas.DOWN);
		}
		press(sl, Canvas.FIRE);
		waitLoaded(midlet.vv);
		return shown(view.class);
	}

	/** Writes text to c/dir/t.txt, alone in its directory, and opens it in the viewer. */
	public static view openText(String dir, String text) throws Exception {
		boot();
		write(dir + "/t.txt", text);
		return open("c/" + dir + "/", 1);
	}

	/** Waits until the viewer's loader thread has closed its stream. */
	public static void waitLoaded(view vv) throws Exception {
		// streamOK is read by reflection with access checks turned off. After 400 * 25 ms = 10 s
		// this returns without failing.
		Field f = view.class.getDeclaredField("streamOK");
		f.setAccessible(true);
		for (int i = 0; i < 400 && !f.getBoolean(vv); i++) {
			Thread.sleep(25);
		}
	}

	/** The strings the browser draws, in drawing order. */
	public static List<String> drawn(select sl) {
		List<String> rows = new ArrayList<String>();
		sl.paint(recorder(rows));
		return rows;
	}

	/** The strings the viewer draws: its lines, then the status line. */
	public static List<String> drawn(view vv) {
		List<String> rows = new ArrayList<String>();
		vv.paint(recorder(rows));
		return rows;
	}

	static Graphics recorder(final List<String> rows) {
		// Records only drawString text; all other drawing is ignored.
		return new Graphics() {
			public void setFont(Font f) {}
			public void setColor(int rgb) {}
			public void fillRect(int x, int y, int w, int h) {}
			public void drawString(String s, int x, int y, int a) { rows.add(s); }
		};
	}
}
