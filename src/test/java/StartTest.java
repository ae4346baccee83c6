/*
 * Checks the browser shown on first start: a heading row and one row for each file system root.
 * After entering c/ and then list/, it checks that directories sort before files and that ../ is
 * drawn last.
 */
import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.List;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

	@Test
	public void firstRunListsRootsAndDirectoriesBeforeSortedNames() throws Exception {
		stViewer m = Phone.boot();
		Phone.write("list/b.txt", "b");
		Phone.write("list/a.txt", "a");
		Phone.write("list/sub/x.txt", "x");
		Phone.write("list/Dir/y.txt", "y");
		select sl = Phone.shown(select.class);
		assertSame(m.vv.sl, sl);
		List<String> rows = Phone.drawn(sl);
		assertTrue(rows.contains("MediaStorageSelect"));
		int c = 0;
		// The break skips the increment, so c ends as the index of c/ among the roots. That many
		// DOWN presses from the first row focus it.
		for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements(); c++) {
			String root = (String) e.nextElement();
			assertTrue(rows.contains(root));
			if (root.equals("c/")) {
				break;
			}
		}
		for (int i = 0; i < c; i++) {
			Phone.press(sl, Canvas.DOWN);
		}
		Phone.press(sl, Canvas.FIRE);
		assertEquals("c/", Phone.drawn(sl).get(0));
		// In c/ the only entry is list/, one DOWN below the starting row.
		Phone.press(sl, Canvas.DOWN);
		Phone.press(sl, Canvas.FIRE);
		rows = Phone.drawn(sl);
		assertEquals("c/list/", rows.get(0));
		assertEquals("../", rows.get(rows.size() - 1));
		// Dir/ sorts before sub/, and a.txt before b.txt even though b.txt was written first. The
		// four rows sit just before the final ../.
		assertEquals("[Dir/, sub/, a.txt, b.txt]", rows.subList(rows.size() - 5, rows.size() - 1).toString());
	}
}
