/*
 * Drives the file browser with key presses through the Phone helpers, then checks which file FIRE
 * or the priority-19 command opens. It also checks what the browser redraws afterwards: its
 * directory heading and a focus counter. Each test boots the shared emulator and writes its own
 * Shift_JIS files under a fresh directory. Before going on, it waits for the viewer's loader, so
 * later screens do not race the load.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BrowserTest {

	@Test
	public void upWrapsToLastEntryAndPoundPagesDown() throws Exception {
		Phone.boot();
		Phone.write("wrap/a.txt", "a");
		Phone.write("wrap/b.txt", "b");
		select sl = Phone.browse("c/wrap/");
		// Focus starts on the first row, so UP wraps past the top to the last entry, b.txt.
		Phone.press(sl, Canvas.UP);
		Phone.press(sl, Canvas.FIRE);
		assertEquals("c/wrap/b.txt", Phone.midlet.vv.textfile);
		Phone.waitLoaded(Phone.midlet.vv);
		sl = Phone.browse("c/wrap/");
		// The raw pound key code is passed to keyPressed directly, because press only sends game
		// actions.
		sl.keyPressed(Canvas.KEY_POUND);
		Phone.press(sl, Canvas.DOWN);
		Phone.press(sl, Canvas.DOWN);
		Phone.press(sl, Canvas.FIRE);
		assertEquals("c/wrap/a.txt", Phone.midlet.vv.textfile);
		Phone.waitLoaded(Phone.midlet.vv);
	}

	@Test
	public void openCommandOpensFocusedFileAndBrowserComesBackFocusedOnIt() throws Exception {
		Phone.boot();
		Phone.write("nav/a.txt", "a");
		Phone.write("nav/b.txt", "ビー");
		Phone.write("nav/sub/x.txt", "x");
		select sl = Phone.browse("c/nav/");
		// Directories come before files, so the entries are ../, sub/, a.txt, b.txt and three DOWN
		// presses focus b.txt.
		for (int i = 0; i < 3; i++) {
			Phone.press(sl, Canvas.DOWN);
		}
		Phone.act(sl, 19);
		view vv = Phone.shown(view.class);
		Phone.waitLoaded(vv);
		assertEquals("c/nav/b.txt", vv.textfile);
		assertEquals("ビー", vv.body[0]);
		Phone.act(vv, 16);
		assertSame(sl, Phone.shown(select.class));
		// The 3/3 counter shows that focus stayed on the third of three entries after coming back.
		assertEquals("[c/nav/, 3/3]", Phone.drawn(sl).subList(0, 2).toString());
	}

	@Test
	public void leftGoesUpAndFocusesTheDirectoryJustLeft() throws Exception {
		Phone.boot();
		Phone.write("up/a.txt", "a");
		Phone.write("up/sub/x.txt", "x");
		select sl = Phone.browse("c/up/sub/");
		Phone.press(sl, Canvas.LEFT);
		// Going up from sub/ draws c/up/ with focus 1/2 on sub/, because directories sort before
		// a.txt.
		assertEquals("[c/up/, 1/2]", Phone.drawn(sl).subList(0, 2).toString());
		// The second LEFT leaves c/up/ for c/ with focus on up/, so FIRE enters c/up/ again.
		Phone.press(sl, Canvas.LEFT);
		Phone.press(sl, Canvas.FIRE);
		assertEquals("c/up/", Phone.drawn(sl).get(0));
	}
}
