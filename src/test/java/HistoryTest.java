/*
 * Checks the recent-files list given by the browser's priority-21 command. The most recent file
 * comes first, and choosing an entry with priority 19 reopens it at the line it was left on, marks
 * included. Priority 18 goes back to the browser. choose selects an entry by its text and waits
 * for the load, so the viewer's lines are read only after loading.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class HistoryTest {

	static List showHistory() throws Exception {
		select sl = Phone.browse("c/hist/");
		Phone.act(sl, 21);
		return Phone.shown(List.class);
	}

	static void choose(List history, String file) throws Exception {
		for (int i = 0; i < history.size(); i++) {
			if (history.getString(i).equals(file)) {
				history.setSelectedIndex(i, true);
			}
		}
		Phone.act(history, 19);
		Phone.waitLoaded(Phone.midlet.vv);
	}

	@Test
	public void okReopensAnEarlierFileAtItsLine() throws Exception {
		Phone.boot();
		Phone.write("hist/a.txt", ViewerTest.lines(50));
		Phone.write("hist/b.txt", ViewerTest.lines(50));
		view vv = Phone.open("c/hist/", 1);
		Phone.keyAction(vv, Canvas.RIGHT);
		// RIGHT moves the top line forward a page, so the remembered line is not 0.
		int line = vv.curline;
		Phone.open("c/hist/", 2);
		assertEquals("c/hist/b.txt", vv.textfile);
		// The newly opened file starts at its first line, unlike a file reopened from the list.
		assertEquals(0, vv.curline);
		List history = showHistory();
		assertEquals("c/hist/b.txt", history.getString(0));
		choose(history, "c/hist/a.txt");
		assertSame(vv, Phone.shown(view.class));
		assertEquals("c/hist/a.txt", vv.textfile);
		assertEquals(line, vv.curline);
		assertEquals("行1", vv.body[0]);
	}

	@Test
	public void marksOfTheFileLeftComeBackFromHistory() throws Exception {
		Phone.boot();
		Phone.write("marks/a.txt", ViewerTest.lines(50));
		Phone.write("marks/b.txt", ViewerTest.lines(50));
		view vv = Phone.open("c/marks/", 1);
		Phone.keyAction(vv, Canvas.DOWN);
		Phone.keyAction(vv, Canvas.DOWN);
		// Key 1 stores the current top line, 2, in markedline[1].
		Phone.key(vv, '1');
		Phone.open("c/marks/", 2);
		// b.txt has no mark in slot 1. The value 2 returns only when a.txt is chosen again.
		assertEquals(0, vv.markedline[1]);
		choose(showHistory(), "c/marks/a.txt");
		assertEquals(2, vv.markedline[1]);
	}

	@Test
	public void theOldestOfFourRecentFilesReopensAtItsLine() throws Exception {
		Phone.boot();
		for (int i = 1; i <= 5; i++) {
			Phone.write("old/" + i + ".txt", ViewerTest.lines(50));
		}
		view vv = Phone.open("c/old/", 1);
		Phone.keyAction(vv, Canvas.DOWN);
		for (int i = 2; i <= 5; i++) {
			Phone.open("c/old/", i);
		}
		List history = showHistory();
		assertEquals("c/old/1.txt", history.getString(4));
		choose(history, "c/old/1.txt");
		assertEquals(1, vv.curline);
	}

	@Test
	public void cancelGoesBackToTheBrowser() throws Exception {
		Phone.boot();
		List history = showHistory();
		Phone.act(history, 18);
		assertSame(Phone.midlet.vv.sl, Phone.shown(select.class));
	}
}
