/*
 * Exercises the text viewer on files written by the Phone helpers. It covers Shift_JIS decoding,
 * wrapping to the screen width, the line limit, scrolling, digit marks, line jumps, search through
 * a text box, and key repeat. lines builds numbered lines, so a line's text tells where it came
 * from. status reads the second-to-last string the viewer draws. Every check runs after openText
 * has waited for the loader.
 */
import static org.junit.Assert.*;

import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class ViewerTest {

	/**
	 * lines(3) gives 行1, 行2 and 行3, each ended by a newline, so body[k] holds 行(k+1) when nothing
	 * wraps.
	 */
	static String lines(int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 1; i <= n; i++) {
			sb.append("行").append(i).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void openDecodesShiftJisWrapsLinesAndEndsWithEof() throws Exception {
		String longLine = "縦書きビューアで長い行を折り返して表示するための試験用の文章です。まだまだ続きます。";
		view vv = Phone.openText("open", "日本語の文章です。\n" + longLine + "\n最後の行");
		assertEquals("c/open/t.txt", vv.textfile);
		assertEquals("日本語の文章です。", vv.body[0]);
		StringBuffer joined = new StringBuffer();
		int i = 1;
		// Rows after the first are wrapped pieces of the long line. Each must fit the width, and
		// joined they must rebuild the line exactly.
		for (; !vv.body[i].equals("最後の行"); i++) {
			assertTrue(vv.font.stringWidth(vv.body[i]) <= vv.width);
			joined.append(vv.body[i]);
		}
		// i > 2 proves the long line took at least two rows.
		assertTrue(i > 2);
		assertEquals(longLine, joined.toString());
		assertEquals("[EOF]", vv.body[i + 1]);
		assertEquals(i + 1, vv.endline);
	}

	@Test
	public void fileOverMaxLinesIsCutWithMarker() throws Exception {
		view vv = Phone.openText("big", lines(15100));
		// Of 15100 lines, indexes 0 to 14998 keep text, 14999 holds the over-limit marker and
		// 15000 holds the end marker, where endline points.
		assertEquals("行14999", vv.body[14998]);
		assertEquals("===設定行数超え===", vv.body[14999]);
		assertEquals("[EOF]", vv.body[15000]);
		assertEquals(15000, vv.endline);
	}

	@Test
	public void scrollKeysMoveAndStopAtTheEnds() throws Exception {
		view vv = Phone.openText("scroll", lines(40));
		Phone.keyAction(vv, Canvas.UP);
		assertEquals(0, vv.curline);
		Phone.keyAction(vv, Canvas.DOWN);
		assertEquals(1, vv.curline);
		Phone.keyAction(vv, Canvas.LEFT);
		assertEquals(0, vv.curline);
		Phone.keyAction(vv, Canvas.RIGHT);
		// RIGHT pages by maxline rows, so from 0 the top line becomes maxline.
		assertEquals(vv.maxline, vv.curline);
		for (int i = 0; i < 10; i++) {
			Phone.keyAction(vv, Canvas.RIGHT);
			Phone.keyAction(vv, Canvas.DOWN);
		}
		// The page and line steps run into a lower stop at endline - maxline + 1, and UP moves
		// back one from there.
		assertEquals(vv.endline - vv.maxline + 1, vv.curline);
		Phone.keyAction(vv, Canvas.UP);
		assertEquals(vv.endline - vv.maxline, vv.curline);
	}

	@Test
	public void digitMarksTopLineAndPoundJumpsBackStarJumpsToLine() throws Exception {
		view vv = Phone.openText("mark", lines(60));
		Phone.keyAction(vv, Canvas.RIGHT);
		int top = vv.curline;
		// Key 7 stores the current top line in markedline[7]. # followed by 7 later returns to it.
		Phone.key(vv, '7');
		assertEquals(top, vv.markedline[7]);
		Phone.keyAction(vv, Canvas.LEFT);
		assertEquals(0, vv.curline);
		Phone.key(vv, '#');
		Phone.key(vv, '7');
		assertEquals(top, vv.curline);
		Phone.key(vv, '*');
		Phone.key(vv, '2');
		Phone.key(vv, '5');
		Phone.keyAction(vv, Canvas.FIRE);
		assertEquals(24, vv.curline);
	}

	@Test
	public void lineJumpInAFileShorterThanAScreenStaysOnTheFirstLine() throws Exception {
		view vv = Phone.openText("short", lines(3));
		Phone.key(vv, '*');
		Phone.key(vv, '2');
		Phone.keyAction(vv, Canvas.FIRE);
		assertEquals(0, vv.curline);
		assertEquals("行1", Phone.drawn(vv).get(0));
	}

	static String status(view vv) {
		List<String> rows = Phone.drawn(vv);
		return rows.get(rows.size() - 2);
	}

	static void search(view vv, String word) throws Exception {
		// FIRE opens the search text box, and priority 19 starts searching for the word typed.
		Phone.keyAction(vv, Canvas.FIRE);
		TextBox box = Phone.shown(TextBox.class);
		assertEquals("検索語", box.getTitle());
		box.setString(word);
		Phone.act(box, 19);
		assertSame(vv, Phone.shown(view.class));
	}

	@Test
	public void searchPutsTheLineWithTheWordOnTopAndFireFindsTheNext() throws Exception {
		view vv = Phone.openText("find", lines(40) + "ここに目印がある\n" + lines(8) + "また目印\n" + lines(30));
		search(vv, "目印");
		assertEquals(40, vv.curline);
		assertTrue(status(vv).endsWith(" searching hit 41"));
		Phone.keyAction(vv, Canvas.FIRE);
		assertEquals(49, vv.curline);
		assertTrue(status(vv).endsWith(" searching hit 50"));
		Phone.keyAction(vv, Canvas.FIRE);
		assertTrue(status(vv).endsWith(" searched to end"));
	}

	@Test
	public void searchTriesEachStartInALineAndGoesOnPastBlankLines() throws Exception {
		// The line starts with 目 without 印 after it. The hit at 30 shows the search retries from
		// the next character in the same line.
		view vv = Phone.openText("again", lines(30) + "目の前の目印\n" + lines(30));
		search(vv, "目印");
		assertEquals(30, vv.curline);
		// 行末が目 ends in 目 and is followed by a blank line. The search goes on past both to ここに目印 at
		// index 62.
		vv = Phone.openText("blank", lines(30) + "行末が目\n\n" + lines(30) + "ここに目印\n" + lines(30));
		search(vv, "目印");
		assertEquals(62, vv.curline);
		assertTrue(status(vv).endsWith(" searching hit 63"));
	}

	@Test
	public void missingOrEmptyWordEndsAtEndAndCancelReturns() throws Exception {
		view vv = Phone.openText("miss", lines(30));
		Phone.keyAction(vv, Canvas.DOWN);
		search(vv, "見つからない");
		assertTrue(status(vv).endsWith(" searched to end"));
		// A failed search leaves the top line where it was.
		assertEquals(1, vv.curline);
		Phone.keyAction(vv, Canvas.UP);
		search(vv, "");
		assertTrue(status(vv).endsWith(" searched to end"));
		Phone.keyAction(vv, Canvas.UP);
		Phone.keyAction(vv, Canvas.FIRE);
		// Priority 18 closes the search box and shows the viewer again.
		Phone.act(Phone.shown(TextBox.class), 18);
		assertSame(vv, Phone.shown(view.class));
		assertEquals(1, vv.curline);
	}

	@Test
	public void heldDownKeyRepeatsScrolling() throws Exception {
		view vv = Phone.openText("held", lines(30));
		int down = vv.getKeyCode(Canvas.DOWN);
		// One press and two repeats each move down a line, giving 3.
		vv.keyPressed(down);
		vv.keyRepeated(down);
		vv.keyRepeated(down);
		assertEquals(3, vv.curline);
	}
}
