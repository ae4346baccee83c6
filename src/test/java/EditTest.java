/*
 * Walks the editor opened by the browser's priority-20 command. It covers the text box shown, the
 * three-choice quit list from priority 26, and saving with priority 25. It also covers the
 * question asked before editing a file that is not .txt, and the refusal for a file over the edit
 * size. writeFiles fills c/edit/ so that, after ../, entries 1 to 3 are a.txt, big.txt and n.dat.
 * s.txt, added later, sorts in as entry 4.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class EditTest {

	static void writeFiles() throws Exception {
		Phone.boot();
		Phone.write("edit/a.txt", "編集する文章\n二行目\n");
		StringBuffer big = new StringBuffer();
		// Each line is 7 two-byte characters plus a newline, 15 bytes in Shift_JIS. 3000 lines
		// make 45000 bytes, more than the 40960-byte edit size.
		for (int i = 0; i < 3000; i++) {
			big.append("大きなファイル\n");
		}
		Phone.write("edit/big.txt", big.toString());
		Phone.write("edit/n.dat", "データ");
	}

	/** Focuses entry n of c/edit/ and gives the Edit command. */
	static void edit(int n) throws Exception {
		select sl = Phone.browse("c/edit/");
		for (int i = 0; i < n; i++) {
			Phone.press(sl, Canvas.DOWN);
		}
		Phone.act(sl, 20);
	}

	@Test
	public void editShowsTextAndQuitWithoutSavingReturnsToBrowser() throws Exception {
		writeFiles();
		edit(1);
		TextBox tb = Phone.shown(TextBox.class);
		assertEquals("編集する文章\n二行目\n", tb.getString());
		Phone.act(tb, 26);
		List quit = Phone.shown(List.class);
		assertEquals(3, quit.size());
		assertEquals("保存して終了", quit.getString(0));
		assertEquals("編集に戻る", quit.getString(2));
		// Index 1 leaves without saving, which returns straight to the browser.
		quit.setSelectedIndex(1, true);
		assertEquals("保存せず終了", quit.getString(1));
		Phone.act(quit, List.SELECT_COMMAND);
		assertSame(Phone.midlet.vv.sl, Phone.shown(select.class));
	}

	@Test
	public void saveWritesShiftJisThatTheViewerReads() throws Exception {
		writeFiles();
		Phone.write("edit/s.txt", "元の文\n");
		edit(4);
		TextBox tb = Phone.shown(TextBox.class);
		tb.setString("保存した日本語\n");
		Phone.act(tb, 25);
		assertEquals("セーブしました", Phone.shown(Alert.class).getTitle());
		byte[] sjis = "保存した日本語\n".getBytes("SJIS");
		// The file may not be written yet when the alert appears, so poll for up to about five
		// seconds (200 × 25 ms) until it reaches the Shift_JIS length.
		for (int i = 0; i < 200 && Phone.file("edit/s.txt").length() != sjis.length; i++) {
			Thread.sleep(25);
		}
		assertEquals(sjis.length, Phone.file("edit/s.txt").length());
		// Reopening entry 4 shows that the viewer decodes the saved bytes back to the same text.
		assertEquals("保存した日本語", Phone.open("c/edit/", 4).body[0]);
	}

	@Test
	public void nonTextFileAsksBeforeEditing() throws Exception {
		writeFiles();
		edit(3);
		List ask = Phone.shown(List.class);
		assertEquals("*.txtでないファイルを編集します。", ask.getTitle());
		ask.setSelectedIndex(0, true);
		Phone.act(ask, List.SELECT_COMMAND);
		assertEquals("データ", Phone.shown(TextBox.class).getString());
	}

	@Test
	public void fileOverEditSizeShowsErrorAndSaveRefuses() throws Exception {
		writeFiles();
		long size = Phone.file("edit/big.txt").length();
		edit(2);
		TextBox tb = Phone.shown(TextBox.class);
		assertTrue(tb.getString().startsWith("アプリ内部エラー"));
		Phone.act(tb, 25);
		assertEquals("エラー発生のため保存しません", Phone.shown(Alert.class).getTitle());
		// The pause gives any write time to land before checking that the size is unchanged.
		Thread.sleep(400);
		assertEquals(size, Phone.file("edit/big.txt").length());
	}
}
