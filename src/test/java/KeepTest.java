/*
 * Checks what survives when a new viewer is built for the same MIDlet. After destroyApp, the gauge
 * colour, the last file, its top line and a digit mark are kept. After only the priority-16
 * command to the browser, the marks and position are kept too. Each test waits for the new
 * viewer's loader before reading it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Gauge;

import org.junit.Test;

public class KeepTest {

	@Test
	public void destroyAppKeepsSettingsAndReopensLastFileAtItsLine() throws Exception {
		stViewer m = Phone.boot();
		view vv = Phone.openText("keep", ViewerTest.lines(80));
		Phone.keyAction(vv, Canvas.RIGHT);
		Phone.keyAction(vv, Canvas.DOWN);
		int line = vv.curline;
		Phone.key(vv, '5');
		Config conf = ConfigTest.showConfig(vv);
		((Gauge) conf.get(7)).setValue(0x33);
		((Gauge) conf.get(8)).setValue(0x66);
		((Gauge) conf.get(9)).setValue(0x99);
		Phone.act(conf, 19);
		Phone.waitLoaded(vv);
		m.destroyApp(true);

		view next = new view(m);
		Phone.waitLoaded(next);
		assertSame(next, Phone.shown(view.class));
		// Gauges 7, 8 and 9 set 0x33, 0x66 and 0x99, which combine into the text colour 0x336699.
		assertEquals(0x336699, next.textcolor);
		assertEquals("c/keep/t.txt", next.textfile);
		assertEquals(line, next.curline);
		assertEquals(line, next.markedline[5]);
		// The text numbers lines from 1, so index line holds 行 followed by line + 1.
		assertEquals("行" + (line + 1), next.body[line]);
	}

	@Test
	public void openCommandKeepsMarksAndPositionWithoutDestroyApp() throws Exception {
		stViewer m = Phone.boot();
		view vv = Phone.openText("keep", ViewerTest.lines(80));
		Phone.keyAction(vv, Canvas.DOWN);
		Phone.keyAction(vv, Canvas.DOWN);
		Phone.key(vv, '3');
		Phone.act(vv, 16);
		Phone.shown(select.class);

		view next = new view(m);
		Phone.waitLoaded(next);
		assertEquals(2, next.markedline[3]);
		assertEquals(2, next.curline);
	}
}
