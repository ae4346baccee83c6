/*
 * Checks the settings form reached from the viewer. Priority 19 applies the changes made to its
 * items and reloads the file, while priority 18 leaves everything as it was. Items are reached by
 * position: get(2) and get(3) are choice groups, get(5) and get(6) are text fields for the line
 * limit and the edit size, and get(7) to get(12) are colour gauges. After applying, each test
 * waits for the loader before it reads the viewer's lines.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class ConfigTest {

	static Config showConfig(view vv) throws Exception {
		// Priority 17 on the viewer brings up the form. shown polls for it because setCurrent is
		// queued.
		Phone.act(vv, 17);
		return Phone.shown(Config.class);
	}

	@Test
	public void okAppliesVerticalModeAndMaxLinesAndReloads() throws Exception {
		view vv = Phone.openText("conf", ViewerTest.lines(1200));
		Config conf = showConfig(vv);
		((ChoiceGroup) conf.get(2)).setSelectedIndex(0, true);
		((TextField) conf.get(5)).setString("1000");
		Phone.act(conf, 19);
		Phone.waitLoaded(vv);
		assertSame(vv, Phone.shown(view.class));
		assertTrue(vv.tategaki);
		// With the limit at 1000, indexes 0 to 999 hold text, 1000 holds the over-limit marker and
		// 1001 holds the end marker.
		assertEquals("===設定行数超え===", vv.body[1000]);
		assertEquals("[EOF]", vv.body[1001]);
		// in vertical mode LEFT moves forward a line
		Phone.keyAction(vv, Canvas.LEFT);
		assertEquals(1, vv.curline);
	}

	@Test
	public void cancelLeavesSettingsAsTheyWere() throws Exception {
		view vv = Phone.openText("cancel", "a\n");
		int color = vv.textcolor;
		Config conf = showConfig(vv);
		((Gauge) conf.get(7)).setValue(200);
		((ChoiceGroup) conf.get(3)).setSelectedIndex(0, true);
		// Priority 18 drops the gauge and choice changes, so textcolor and paragraphenter keep
		// their earlier values.
		Phone.act(conf, 18);
		assertSame(vv, Phone.shown(view.class));
		assertEquals(color, vv.textcolor);
		assertFalse(vv.paragraphenter);
	}

	@Test
	public void tooCloseColoursWarnAndResetToBlackOnWhite() throws Exception {
		view vv = Phone.openText("color", "a\n");
		Config conf = showConfig(vv);
		// Setting all six gauges to 100 makes text and background the same colour. That brings up
		// a warning list instead of applying the settings.
		for (int i = 7; i <= 12; i++) {
			((Gauge) conf.get(i)).setValue(100);
		}
		Phone.act(conf, 19);
		List warning = Phone.shown(List.class);
		assertEquals("えーー残念。", warning.getString(0));
		// Choosing the warning resets the colours to black on white and reloads the file, hence
		// the wait.
		Phone.act(warning, List.SELECT_COMMAND);
		Phone.waitLoaded(vv);
		assertEquals(0x000000, vv.textcolor);
		assertEquals(0xffffff, vv.backcolor);
		assertSame(vv, Phone.shown(view.class));
	}

	@Test
	public void outOfRangeOrEmptyEditSizeFallsBackTo40KB() throws Exception {
		view vv = Phone.openText("size", "a\n");
		// 5 is out of range and the empty string gives no number. Each must leave the size at
		// 40960 bytes, which is 40 * 1024 and is shown back in the field as 40.
		String[] entries = { "5", "" };
		for (int i = 0; i < entries.length; i++) {
			Config conf = showConfig(vv);
			((TextField) conf.get(6)).setString(entries[i]);
			Phone.act(conf, 19);
			Phone.waitLoaded(vv);
			assertEquals(40960, vv.editmaxsize);
		}
		assertEquals("40", ((TextField) showConfig(vv).get(6)).getString());
	}

	@Test
	public void blankLinesAtTheMaxLinesEdgeStillEndWithMarkerAndEof() throws Exception {
		view vv = Phone.openText("blank", ViewerTest.lines(800));
		Config conf = showConfig(vv);
		((ChoiceGroup) conf.get(3)).setSelectedIndex(0, true);
		((TextField) conf.get(5)).setString("1001");
		Phone.act(conf, 19);
		Phone.waitLoaded(vv);
		vv.paragraphenter = false; // the other tests read lines without blank ones
		assertEquals("行1", vv.body[0]);
		assertEquals("", vv.body[1]);
		// endline indexes the end marker, so the over-limit marker sits just before it even with
		// blank lines between the 800 text lines.
		assertEquals("===設定行数超え===", vv.body[vv.endline - 1]);
		assertEquals("[EOF]", vv.body[vv.endline]);
	}

	@Test
	public void verticalModePaintsJapaneseText() throws Exception {
		view vv = Phone.openText("tate", "「縦書き、」ちょっと\n（ＡＢＣ）ー…abc\n二行目です\n");
		Config conf = showConfig(vv);
		((ChoiceGroup) conf.get(2)).setSelectedIndex(0, true);
		Phone.act(conf, 19);
		Phone.waitLoaded(vv);
		assertTrue(vv.tategaki);
		assertEquals("二行目です", vv.body[2]);
		// Painting into an off-screen image of the viewer's size checks only that vertical drawing
		// of brackets, punctuation and full-width letters finishes without an exception.
		Image screen = Image.createImage(vv.width, vv.height);
		vv.paint(screen.getGraphics());
	}
}
