/*
 * Lists the current file and the four remembered files, and when one is chosen, makes it current
 * by rotating the history in vv and reloading. Entries ending in "/" are left out of the list.
 * addHistory shifts textfile_h, curline_h and markedline_h together so each slot's file, line and
 * marks stay matched.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

//ファイルオープン履歴の表示
public class history implements CommandListener {
	//viewとselectクラス
	private view vv;
	private select ss;
	//listクラス(画面描画クラス)
	private List history_disp;
	
	//selectから参照渡し
	public history(select ss) {
		this.ss = ss;
		vv = ss.vv;
	}
	
	//main関連から呼び出される
	public void openHistory(){
		history_disp = new List("ファイルオープン履歴", Choice.IMPLICIT);
		
		//スラッシュ行以外の履歴を描画。
		if(!vv.textfile.endsWith("/")){//スラッシュで終わっていない場合のみ
			history_disp.append(vv.textfile, null);
		}
		
		//スラッシュ行以外の履歴の描画ループ
		for(int i=0;i<4;i++){
			// This expects textfile_h to hold at least four non-null entries.
			if(!vv.textfile_h[i].endsWith("/")){//スラッシュで終わっていない場合のみ
				history_disp.append(vv.textfile_h[i], null);				
			}
		}
		
		//OK,cancelボタンつけて..
		history_disp.addCommand(new Command("CANCEL",Command.SCREEN,18));
		history_disp.addCommand(new Command("OK",Command.SCREEN,19));
		history_disp.setCommandListener(this);

		//表示
		Display.getDisplay(vv.mld).setCurrent(history_disp);
	}
	
	//コマンド
	public void commandAction(Command c,Displayable d){
		int si = history_disp.getSelectedIndex();
		// si is negative when every entry was filtered out and the list is empty.
		if(c.getPriority()==18 || si<0){////何も選ばない、履歴も選ばない場合
			//selectクラスへ戻る
			Display.getDisplay(vv.mld).setCurrent(ss);
		}else{//ファイルを開く場合
			//少し謎だけど、戻った時に本文へキーが落ちるように。
			vv.lastopen = true;
			//選択ファイルを先頭にして、pointers後ろに送る
			addHistory(history_disp.getString(si));//次のロードの時に見るよ
			history_disp = null;//GC
			vv.loadFile();//履歴のロード
			Display.getDisplay(vv.mld).setCurrent(vv);
		}
	}
	
	//履歴の追加
	public void addHistory(String newfile){
		//同じのは弾く
		if(newfile.equals(vv.textfile)){return;}
		int histline,ii,jj;
		
		// Given history A,B,C,D with X current, choosing C (ii=2) saves C's line and marks, shifts
		// A and B down, and puts X first, giving X,A,B,D with C current. A file that is not
		// remembered stops at ii=3, drops D, and gives X,A,B,C.
		for(ii=0;ii<4;ii++){
			//見付ける||見付からない||
			if(newfile.equals(vv.textfile_h[ii])||ii==3){
				histline = vv.curline_h[ii];
				int[] histmarks = vv.markedline_h[ii];
				boolean found = newfile.equals(vv.textfile_h[ii]);//4件目で見付けた場合も位置とマークを戻す
				for(jj=ii;jj>0;jj--){
					vv.curline_h[jj] = vv.curline_h[jj-1];
					vv.textfile_h[jj] = vv.textfile_h[jj-1];
					vv.markedline_h[jj] = vv.markedline_h[jj-1];
				}
				vv.curline_h[0] = vv.curline;
				vv.textfile_h[0] = vv.textfile;
				vv.markedline_h[0] = vv.markedline;
				vv.textfile = newfile;
				
				if(found){
					vv.markedline = histmarks;
					vv.curline = histline;
				}else{
					//離れたファイルのマーク配列は履歴に移ったので、新しいファイルには別の配列を
					vv.markedline = new int[10];
					vv.clearLine();
				}
				break;
			}
		}
	}
}
