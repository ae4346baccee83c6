/*
 * A settings form that copies the viewer's current values into gauges, choice groups and text
 * fields, and writes them back when OK is chosen. init must run before the form is shown, because
 * it splits vv's packed colors into channels, subtracts the font height from the line height and
 * converts the edit limit to kilobytes. On OK, checkColor first rejects text and background colors
 * that are too close, resets the gauges and shows a notice list whose selection comes back into
 * commandAction. Otherwise fixConfig clamps and stores every value into vv, then vv is reloaded
 * and shown. CANCEL returns to vv without writing anything.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

//コンフィグ画面関連
public class Config extends Form implements CommandListener {

	//viewクラス
	private view vv;

	//設定項目の表記
	private static final String[] list = {
			"行間(0-9)",
			"フォントサイズ",
			"縦表示に変更",
			"改行箇所に空行挿入", 
			"常時バックライト",
			"最大読込行(1千-10万)", 
			"最大編集可文字数(10-120KB)",
			"文字色のR(0-255)",
			"文字色のG(0-255)",
			"文字色のB(0-255)",
			"背景色のR(0-255)",
			"背景色のG(0-255)",
			"背景色のB(0-255)", "空メモリ(変更不可)","総メモリ(変更不可)",
			"初期値に戻す"};

	/**
	 * Index 0, 1 and 2 map to SMALL, MEDIUM and LARGE in both the init switch and the fixConfig
	 * switch, so the order must stay in step with them.
	 */
	private static final String[] fontstring = { "SMALL(小)", "MEDIUM(中)",
			"LARGE(大)" };
	/**
	 * Index 0 means true and index 1 means false, which is the order getYesNoDigit and
	 * getDigitYesNo rely on.
	 */
	private static final String[] yes_no = { "はい", "いいえ" };
	
	//総メモリ量(変数だが変更しない)
	private long totalmemorysize;

	/**
	 * The load limit allows at most 5 digits, and the edit limit allows at most 3 digits and is
	 * entered in kilobytes, not bytes.
	 */
	private TextField maxloadline, editmaxsize;
	/**
	 * lineh holds only the extra pixels over the font height (0-9), and each color gauge holds one
	 * 0-255 channel.
	 */
	private Gauge lineh, backcolor_r, backcolor_g, backcolor_b, textcolor_r,
			textcolor_g, textcolor_b;
	private ChoiceGroup fontsize, paragraphenter, keepbl, tategaki;
	//空きメモリの表示用
	private StringItem memorysize;

	//viewから参照渡し
	public Config(view vv) {
		super("config");
		this.vv = vv;

		//総メモリ量の取得
		totalmemorysize = Runtime.getRuntime().totalMemory();

		//OK、CANCELボタンのみ
		addCommand(new Command("OK", Command.SCREEN, 19));
		// commandAction tells OK from CANCEL only by these priorities, 19 and 18, so changing a
		// priority means changing those checks too.
		addCommand(new Command("CANCEL", Command.SCREEN, 18));
		setCommandListener(this);

		//読込最大行の定義
		maxloadline = new TextField(list[5], "14999", 5, TextField.NUMERIC);
		//編集機能時の最大文字数(初期値は40960= 編集文字数40KB)
		editmaxsize = new TextField(list[6], "40", 3, TextField.NUMERIC);

		//行間の定義
		lineh = new Gauge(list[0], true, 9, 2);
		// These defaults (white text on black) are only shown until init overwrites them with vv's
		// values.
		textcolor_r = new Gauge(list[7], true, 255, 255);
		textcolor_g = new Gauge(list[8], true, 255, 255);
		textcolor_b = new Gauge(list[9], true, 255, 255);
		backcolor_r = new Gauge(list[10], true, 255, 0);
		backcolor_g = new Gauge(list[11], true, 255, 0);
		backcolor_b = new Gauge(list[12], true, 255, 0);
		//フォントサイズボタンや、縦表示のボタンの表示
		fontsize = new ChoiceGroup(list[1], Choice.POPUP, fontstring, null);
		paragraphenter = new ChoiceGroup(list[3], Choice.POPUP, yes_no,
				null);
		keepbl = new ChoiceGroup(list[4], Choice.POPUP, yes_no, null);
		tategaki = new ChoiceGroup(list[2], Choice.POPUP, yes_no, null);
		//空きメモリの表示
		memorysize = new StringItem(list[13], "0");

		//表示
		append(lineh);
		append(fontsize);
		append(tategaki);
		append(paragraphenter);
		append(keepbl);
		append(maxloadline);
		append(editmaxsize);
		append(textcolor_r);
		append(textcolor_g);
		append(textcolor_b);
		append(backcolor_r);
		append(backcolor_g);
		append(backcolor_b);
		append(memorysize);
		// Total memory is read once in the constructor, so this line never updates, unlike the
		// free-memory item.
		append(new StringItem(list[14], ""+totalmemorysize));

	}

	//メイン画面で設定ボタンを押した時、現在のコンフィグを表示
	public void init() {
		//空きメモリの表示
		memorysize.setText("" + Runtime.getRuntime().freeMemory());

		//行間の表示
		lineh.setValue(vv.lineh - vv.font.getHeight());

		//文字色と背景色の設定
		textcolor_r.setValue(((vv.textcolor) / 65536) % 256);
		// Unpacks 0xRRGGBB. For example, 3368601 gives 3368601/65536 = 51 for R, (3368601/256)%256
		// = 102 for G, and 3368601%256 = 153 for B.
		textcolor_g.setValue(((vv.textcolor) / 256) % 256);
		textcolor_b.setValue(((vv.textcolor)) % 256);
		backcolor_r.setValue(((vv.backcolor) / 65536) % 256);
		backcolor_g.setValue(((vv.backcolor) / 256) % 256);
		backcolor_b.setValue(((vv.backcolor)) % 256);
		//最大読込行数の設定
		maxloadline.setString("" + vv.maxloadline);
		//編集機能呼び出し時の最大文字数
		editmaxsize.setString("" + (vv.editmaxsize / 1024));
		//パラグラフブレイクのチェック部分
		paragraphenter.setSelectedIndex(getYesNoDigit(vv.paragraphenter), true);
		//バックライトのチェック部分
		keepbl.setSelectedIndex(getYesNoDigit(vv.keepbl), true);
		//縦(容)表示のチェック部分
		tategaki.setSelectedIndex(getYesNoDigit(vv.tategaki), true);

		//フォントの大きさによってチェックを入れる
		switch (vv.font.getSize()) {
		// Any size other than MEDIUM or LARGE selects index 0, SMALL.
		case Font.SIZE_MEDIUM:
			fontsize.setSelectedIndex(1, true);
			break;
		case Font.SIZE_LARGE:
			fontsize.setSelectedIndex(2, true);
			break;
		default:
			fontsize.setSelectedIndex(0, true);
			break;
		}

	}

	//コマンド
	public void commandAction(Command c, Displayable d) {
		//OK,cancel 画面は戻す。 OK時と確認リスト選択時に設定反映
		if (c == List.SELECT_COMMAND || c.getPriority() == 19) {
			//色が近いときは初期色に戻す
			if (c != List.SELECT_COMMAND && checkColor()) {
				// Choosing the one item arrives here as List.SELECT_COMMAND. That path skips
				// checkColor and applies the settings using the black-on-white values set just
				// below, before the user has picked anything.
				List list = new List("姫！文字と背景の色が近いので初期色に設定しますぞ！",
						Choice.IMPLICIT);
				list.append("えーー残念。", null);
				list.setCommandListener(this);
				Display.getDisplay(vv.mld).setCurrent(list);
				textcolor_r.setValue(0);
				textcolor_g.setValue(0);
				textcolor_b.setValue(0);
				backcolor_r.setValue(255);
				backcolor_g.setValue(255);
				backcolor_b.setValue(255);
				return;
			}
			//問題なければ、フィクスコンフィグへ
			fixConfig();
			//viewクラス再読み込み
			vv.loadFile();
			//viewクラスへ戻る
			Display.getDisplay(vv.mld).setCurrent(vv);
		} else if (c.getPriority() == 18) {
			//viewクラスへ戻る
			Display.getDisplay(vv.mld).setCurrent(vv);
			// CANCEL shows vv and then calls vv.blOn, but leaves every vv field unchanged.
			vv.blOn();
		}
	}

	private void fixConfig() {
		//最大読み込み行数
		try {
			// An empty or non-numeric field throws and falls back to 14999. Values outside
			// 1000-99999 do the same, so 100000 or 999 both become 14999.
			vv.maxloadline = Integer.parseInt(maxloadline.getString());
			//最大行数確認
			if (vv.maxloadline >= 100000 || vv.maxloadline < 1000) {
				vv.maxloadline = 14999;//初期値
			}
		} catch (Exception e) {
			vv.maxloadline = 14999;
		}
		try {
			//編集機能時の最大文字数
			vv.editmaxsize = Integer.parseInt(editmaxsize.getString());
			if (vv.editmaxsize > 120||vv.editmaxsize<10) {
				// The fallback is in kilobytes like the field, so both paths give 40960 bytes.
				vv.editmaxsize = 40;
			}
			// Converts kilobytes to bytes, so 64 becomes 65536. The allowed range is 10-120
			// inclusive.
			vv.editmaxsize *= 1024;

		} catch (Exception e) {
			vv.editmaxsize = 40960;
		}
		// Repacks the channels. For example, 51, 102 and 153 give (51*256+102)*256+153 = 3368601,
		// the inverse of the split in init.
		vv.textcolor = (textcolor_r.getValue() * 256 + textcolor_g.getValue())
				* 256 + textcolor_b.getValue();
		vv.backcolor = (backcolor_r.getValue() * 256 + backcolor_g.getValue())
				* 256 + backcolor_b.getValue();

		//パラグラフブレイクのチェック部分
		vv.paragraphenter = getDigitYesNo(paragraphenter.getSelectedIndex());
		//バックライトのチェック部分
		vv.keepbl = getDigitYesNo(keepbl.getSelectedIndex());
		//縦(容)表示のチェック部分
		vv.tategaki = getDigitYesNo(tategaki.getSelectedIndex());

		switch (fontsize.getSelectedIndex()) {
		case 1:
			vv.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_MEDIUM);
			break;
		case 2:
			vv.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_LARGE);
			break;
		default:
			vv.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			break;
		}
		// This must follow the font choice, because the stored height is the gauge value plus the
		// new font's height, and init subtracts that same height again.
		vv.lineh = lineh.getValue() + vv.font.getHeight();
		// setMaxline runs last, after the font, line height and limits are all set.
		vv.setMaxline();

	}

	private boolean checkColor() {
		// Sums the absolute channel differences. For example, text (200,200,200) against
		// background (180,190,210) gives 20+10+10 = 40, which is under 64, so the colors count as
		// too close.
		if ((Math.abs(textcolor_r.getValue() - backcolor_r.getValue())
				+ Math.abs(textcolor_g.getValue() - backcolor_g.getValue()) + Math
				.abs(textcolor_b.getValue() - backcolor_b.getValue())) < 64) {
			return true;
		} else {
			return false;
		}
	}

	private int getYesNoDigit(boolean b) {
		return (b) ? 0 : 1;
	}

	/**
	 * Only index 1 gives false, and any other index, including -1, gives true.
	 */
	private boolean getDigitYesNo(int i) {
		return (i == 1) ? false : true;
	}
}
