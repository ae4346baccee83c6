/*
 * A Shift_JIS text editor screen. openFile decodes a file into the TextBox in 8 KB chunks,
 * carrying a trailing lead byte over to the next chunk, and refuses files larger than
 * vv.editmaxsize bytes. saveFile writes the TextBox text back on a separate thread, and the saving
 * flag keeps two saves from overlapping. haveerror is set whenever loading or saving fails and
 * blocks later saves, since the TextBox then holds an error message instead of file text.
 * backselect records whether the save came from the quit dialog, which decides whether the thread
 * returns to vv.sl or shows an alert.
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

//ファイル編集用のフレーム
public class Edit implements CommandListener, Runnable {

	private view vv;

	private String filename;
	private boolean haveerror, saving;
	private boolean backselect;//mainListからバック先か、編集からか
	public TextBox tb;//テキストボックス

	public Edit(view vv) {
		// The capacity is editmaxsize plus 1024 characters, and openFile resizes it if the limit
		// has changed since construction.
		tb = new TextBox("決定で編集開始", "", vv.editmaxsize + 1024, TextField.ANY);
		this.vv = vv;

		tb.addCommand(new Command("save", Command.SCREEN, 25));
		tb.addCommand(new Command("quit", Command.SCREEN, 26));
		tb.setCommandListener(this);

		backselect = false;
		saving = false;
		haveerror = false;
	}

	//ファイルを開く
	public void openFile(String filename) {
		// The flags are reset here so each opened file starts with saving allowed.
		this.filename = filename;
		backselect = false;
		saving = false;
		haveerror = false;

		FileConnection fc = null;
		InputStream fis = null;
		Display.getDisplay(vv.mld).setCurrent(tb);

		try {
			byte buff[] = new byte[8192];//8KB
			// buffp is 0, or 1 when a lead byte carried from the previous chunk already sits in
			// buff[0].
			int read, buffp = 0;//read:読み込みbyte数。buffp:読み込みbyteポインタ
			StringBuffer conv = new StringBuffer();
			int u;//文字コード変換のループ変数
			//変換前と変換後のbytes数が違う点に注意
			//OutOfMemoryErrorに注意。念のためGC+読み込監視で致命的なエラーを阻止
			int totalread = 0;
			//gc
			System.gc();
			//編集最大文字数を新調
			if (tb.getMaxSize() != vv.editmaxsize + 1024) {
				tb.setMaxSize(vv.editmaxsize + 1024);
			}
			//ファイルを開き
			fc = (FileConnection) Connector.open("file:///" + filename,
					Connector.READ);
			fis = fc.openInputStream();
			//読み込み
			while ((read = fis.read(buff, buffp, buff.length - buffp)) > 0) {
				// The limit is checked against raw bytes read, not decoded characters.
				totalread += read;
				if (totalread > vv.editmaxsize) {
					//内容破壊を阻止するためエラー画面へと飛ばす
					throw (new Exception(
							"最大編集文字数越え" + totalread));
				}
				//末尾のbyte
				int endp = read + buffp - 1;
				int endval = buff[endp];
				//全角(SJIS)の先頭バイトかどうかの判定
				//\x81-\x9f
				//\xe0-\xef
				for (u = 0; u < endp; u++) {
					if ((Byte.MIN_VALUE + 0x01 <= buff[u] && buff[u] <= Byte.MIN_VALUE
							+ 0x1f)
							|| (Byte.MIN_VALUE + 0x60 <= buff[u] && buff[u] <= Byte.MIN_VALUE + 0x6f)) {
						u++;
					}
				}

				if (u == endp
						&& ((Byte.MIN_VALUE + 0x01 <= endval && endval <= Byte.MIN_VALUE + 0x1f) || (Byte.MIN_VALUE + 0x60 <= endval && endval <= Byte.MIN_VALUE + 0x6f))) {
					//末尾が全角の先頭バイトなので、次の読み込みへ持ち越す
					conv.append(new String(buff, 0, buffp + read - 1, "SJIS"));
					// The carried byte moves to index 0 so the next read appends its trail byte at
					// index 1.
					buff[0] = (byte) endval;
					buffp = 1;
				} else {
					conv.append(new String(buff, 0, buffp + read, "SJIS"));
					buffp = 0;//リセットです
				}

			}
			tb.setString(conv.toString());
		} catch (Throwable e) {

			// This catches Throwable, so an OutOfMemoryError also lands here, leaving the message
			// in the TextBox and disabling saves.
			tb.setString("アプリ内部エラー\n編集・保存等せずアプリを終了させてください。\n" + e + "\n"
					+ e.getMessage());
			haveerror = true;

		} finally {
			// Each close has its own try, so a failure closing the stream still lets the
			// connection close.
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			}
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (Exception e) {
			}
		}
	}

	//ファイルを保存する
	public void saveFile() {
		if (saving) {//保存中は重ねて書かない
			return;
		}
		saving = true;
		System.gc();
		new Thread(this).start();

	}

	public void run() {// run threading
		FileConnection fc = null;
		OutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			Thread.sleep(200);
		} catch (Exception e) {
		}

		try {
			fc = (FileConnection) Connector.open("file:///" + filename,
					Connector.WRITE);
			fos = fc.openOutputStream();
			fc.truncate(0);//短くなった時に古い末尾を残さない
			osw = new OutputStreamWriter(fos, "SJIS");
			osw.write(tb.getString());
			if (backselect) {//押したのがselectから？
				tb.setString("");
				System.gc();//緊急回避
				Display.getDisplay(vv.mld).setCurrent(vv.sl);
			} else {
				Display.getDisplay(vv.mld).setCurrent(new Alert("セーブしました"));

			}
		} catch (SecurityException se) {
			if ((se.toString()).indexOf("overwrite") >= 0) {//情報が足りな過ぎる
				Display.getDisplay(vv.mld).setCurrent(new Alert("セーブしませんでした"));
			} else {
				// Other security failures are rethrown, but the finally block still closes the
				// streams and clears saving.
				throw se;
			}
		} catch (Throwable e) {
			tb.setString("アプリ保存時エラー\n編集・保存等せずアプリを終了させてください。\n" + e + "\n"
					+ e.getMessage());
			haveerror = true;
			Display.getDisplay(vv.mld).setCurrent(tb);
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
			} catch (Exception e) {
			}

			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}

			try {
				if (fc != null) {
					fc.close();
				}
			} catch (Exception e) {
			}
			// Clearing the flag in finally means a failed save can be retried.
			saving = false;
		}

	}

	public void commandAction(Command c, Displayable d) {
		if (c == List.SELECT_COMMAND) {// 保存時の分岐
			// The indices follow the list built for priority 26: 0 is save and quit, 1 is quit
			// without saving, 2 returns to editing.
			int x = ((List) d).getSelectedIndex();
			if (x == 0) {
				//セーブして終了からの選択
				if (haveerror) {
					Display.getDisplay(vv.mld).setCurrent(
							new Alert("エラー発生のため保存しません"));
				} else {
					// backselect stays true until the next openFile, so later saves from the save
					// command also return to vv.sl.
					backselect = true;
					saveFile();
				}
			} else if (x == 1) {
				//セーブせず終了
				tb.setString("");
				System.gc();//緊急回避
				Display.getDisplay(vv.mld).setCurrent(vv.sl);

			} else {
				//編集に戻る
				Display.getDisplay(vv.mld).setCurrent(tb);
			}
		} else {
			switch (c.getPriority()) {

			case 25://保存する
				if (haveerror) {//エラーが発生していれば
					Display.getDisplay(vv.mld).setCurrent(
							new Alert("エラー発生のため保存しません"));
				} else {
					saveFile();
				}
				break;
			case 26://終了する
				List list = new List("終了前に保存しますか？", Choice.IMPLICIT);
				list.append("保存して終了", null);
				list.append("保存せず終了", null);
				list.append("編集に戻る", null);
				list.setCommandListener(this);
				Display.getDisplay(vv.mld).setCurrent(list);
				break;
			}
		}
	}
}
