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
		Phone.press(sl, Canvas.UP);
		Phone.press(sl, Canvas.FIRE);
		assertEquals("c/wrap/b.txt", Phone.midlet.vv.textfile);
		Phone.waitLoaded(Phone.midlet.vv);
		sl = Phone.browse("c/wrap/");
		sl.keyPressed(Canvas.KEY_POUND);
		Phone.press(sl, Canvas.DOWN);
		Phone.press(sl, Canvas.DOWN);
		Phone.press(sl, Canvas.FIRE);
		assertEquals("c/wrap/a.txt", Phone.midlet.vv.textfile);
		Phone.waitLoaded(Phone.midlet.vv);
	}
}
