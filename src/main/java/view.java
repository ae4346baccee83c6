/*
 * A MIDlet text viewer built on a Canvas. It reads a file through FileConnection on a background
 * thread, decodes it as SJIS, and wraps it into display lines in body. It paints those lines
 * either across the screen or as vertical columns (tategaki), with a status footer. Keys scroll,
 * set ten marks, jump to a typed line or a mark, and search; the mode field is the state that
 * keyPressed, keyReleased, commandAction and paint all read and change. Settings, marks and a
 * four-entry history live in the "conf" RecordStore, which loadConfig reads before setMaxline
 * sizes the screen from the loaded font and lineh.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so that loadFile can start run on loadthread with this object as its target,
 * while the event thread keeps painting.
 */
public class view extends Canvas implements CommandListener, Runnable {

    /**
     * Used only to reach the Display when switching between this canvas, the search box, the
     * config screen and sl.
     */
    public MIDlet mld;

    //画面サイズ(width,height), 1行の高さ(lineh), 最大行(maxline),
    //フッタ行高さ(footheight), 全行数(endline),行数設定値(maxloadline)
    //footheight=lineh-1
    public int width,height,lineh,maxline,footheight,endline,maxloadline;
    /**
     * Number of characters as wide as "あ" that fit in one line (or one column when tategaki); run
     * uses it to size the wrap window and the first measured piece, and paint shows it in the
     * footer.
     */
    private int maxwline;
    /**
     * Same formula as maxline, but with the small font's height; computed once in the constructor.
     */
    public int maxlinesmall; //リスト表示用
    

    /**
     * Zero-based index into body of the first line on screen; the footer shows it plus one.
     */
    public int curline; //スクロール先頭行
    public String textfile; //最終テキストファイル(ファイル名)

    public Font font,smallfont; //フォント,リスト表示用フォント
    public int textcolor,backcolor; //文字色,背景色

    public select sl; //テキスト選択用クラス
    private Config conf; //コンフィグ用クラス
    /**
     * Filled by run; slots past the last line read stay null, and paint stops at the first null
     * slot, so a partly loaded text can be drawn.
     */
    public String[] body; //テキスト本文
    /**
     * One saved top line per digit key 0-9, persisted in records 1-10; checkLineOver zeroes any
     * that point past the loaded text.
     */
    public int[] markedline; //マークした行

    /**
     * Values used here: 0 normal, 1 just marked, 2 after a jump or command, 3 typing a line
     * number, 4 waiting for a mark digit, 5 search hit, 6 search reached the end, 7 search
     * running.
     */
    private int mode; //移動時・ジャンプ時
    /**
     * Digits typed in mode 3, kept as a 1-based line number until FIRE converts it.
     */
    private int jumpline; //ジャンプするパラグラフ

    public boolean lastopen; //最終ファイルオープンするか
    public boolean paragraphenter;  //  改行ごとパラグラフ化する
    public boolean keepbl;
    public boolean tategaki;
    /**
     * Identifies the load that may keep writing body; run returns as soon as it sees it is no
     * longer this thread, so clearing or replacing the field stops an older load.
     */
    private Thread loadthread;
    /**
     * False from just before a load thread starts until run's finally block ends; loadFile waits
     * on it.
     */
    private boolean streamOK;

    private String searchtext="検索語";
    /**
     * After a hit it holds the hit line, and the next FIRE searches from the line after it; while
     * a search runs it holds the last line reported for progress.
     */
    private int searchhit;

    public int editmaxsize; //編集ファイルの最大サイズ

    /**
     * Four rows of ten marks kept with textfile_h and curline_h; row i, mark index j is stored in
     * record 22+10*i+j, so row 0 uses 22-31 and row 3 uses 52-61.
     */
    public int[][] markedline_h; //ついでに履歴も持つ
    public int[] curline_h;
    public  String[] textfile_h;

    /**
     * A scratch image big enough for one glyph; a character drawn into it is copied to the screen
     * turned 90 degrees.
     */
    private Image rotimage;
    private Graphics rotgraphics;

    /**
     * Sets defaults, then overrides them from the stored config. It sizes the screen from the
     * result, then either reopens the last file on this canvas or shows the selection screen.
     */
    public view(MIDlet mld0){ // コンストラクタ
        mld = mld0; 
        width = getWidth();
        height = getHeight();

        lastopen = false; //手動で
        paragraphenter = false; //手動で
        loadthread = null; 
        streamOK = true;
        keepbl = false; //手動で
        tategaki = false; //手動で
        // body gets three spare slots beyond this count, so this default allocates 15002 slots.
        maxloadline = 15000 -1;

        textfile = ""; //自動で記録

        // Both fields start as the same Font; loadConfig may later replace font only, so the
        // footer and list font stay small.
        smallfont = font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        lineh = font.getHeight() + 2;
        // The footer band is drawn one pixel shorter than a text row.
        footheight = lineh - 1;

        textcolor = 0x000000;
        searchhit = 0;
        backcolor = 0xffffff;
        editmaxsize = 40*1024; //編集ファイルの最大サイズ
        
        markedline = new int[10]; //自動で記録

        maxlinesmall = 1 + (height -footheight -smallfont.getHeight() ) /lineh ;
        
        markedline_h = new int[4][10]; // マーク履歴4件分
        textfile_h = new String[4]; //直近ファイル処理履歴4件分
        curline_h = new int[4]; //自動で記録

        textfile_h[0] = textfile;
        textfile_h[1] = textfile;
        textfile_h[2] = textfile;
        textfile_h[3] = textfile;

        // drawRegion copies a kw by lineh region from this image, so a glyph or line height larger
        // than 40 pixels would be cut off.
        rotimage = Image.createImage( 40, 40);
        rotgraphics = rotimage.getGraphics();

        // clearLine must come before loadConfig, since it zeroes curline and the marks that
        // loadConfig then restores.
        clearLine(); //各種初期化
        loadConfig(); // コンフィグ読込
        // Must follow loadConfig because maxline and maxwline depend on the loaded font, lineh and
        // tategaki.
        setMaxline();
        
        body = null;
        sl = new select(this); //テキスト復帰時に再利用
        conf = new Config(this); //コンフィグ変更時に再利用


        // commandAction tells these commands apart only by their priorities 16 and 17.
        addCommand(new Command("Config", Command.SCREEN, 17) );
        addCommand(new Command("open",Command.SCREEN,16) );


        setCommandListener(this);
        //前回のファイルを開き直す
        try {
            // The file is reopened only when isLastOpen agrees. loadFile returns at once while the
            // load runs on, and this canvas becomes current; if the check fails or throws, control
            // reaches the selection screen below.
            if ( isLastOpen() ) {
                loadFile(); 
                Display.getDisplay(mld).setCurrent(this);
                return;
            }
        } catch (Exception e1) {
        }

            sl.startSelect();
            Display.getDisplay(mld).setCurrent(sl);

    }


    //*****************************************
    //** 描画処理
    //*****************************************
    public void paint(Graphics g){
        // Status text appended to the left footer string, chosen from mode below.
        String lstr="";
        g.setColor(backcolor);
        g.fillRect(0,0,width,height);
        g.setFont(font);
        g.setColor(textcolor);
        // Vertical layout: row j becomes a column whose right edge is width - lineh*j, counted
        // from the right. Characters go downward, and out is the running y offset.
        if ( tategaki ){
            // A character as wide as "あ" is drawn upright, possibly shifted or turned, while any
            // other width is always drawn turned through the scratch image.
            int kw = font.stringWidth("あ");
            rotgraphics.setFont(font);
            
            loopj: for ( int j=0; j<=maxline; j++ ){
                // Stops at the last loaded line or at a slot the loader has not filled yet.
                if ( j > endline || body[curline+j] == null ) {
                    break loopj;
                }
                int out = 0;
                int l = body[curline+j].length();
                for ( int i=0; i< l; i++ ) {
                    char c = body[curline+j].charAt(i);
                    if ( font.charWidth(c) == kw ){
                        switch ( c ){
                            // These marks sit half a character right and up of the normal cell;
                            // with kw 12 the normal x is width-lineh*j-12, but here it is
                            // width-lineh*j-6, and y is out-6.
                            case '、':
                            case '。':
                            case '，':
                            case '．':
                                g.drawChar(c, width -lineh*j -kw/2 , out -kw/2 , Graphics.TOP|Graphics.LEFT );
                                break;
                            // These characters are turned a quarter turn. The scratch image is
                            // cleared to the background, the glyph is drawn at its corner, and a
                            // kw by lineh region is copied rotated, anchored at its top right.
                            case '：':
                            case '；':
                            case '〈':
                            case '〉':
                            case '《':
                            case '》':
                            case '「':
                            case '」':
                            case '『':
                            case '』':
                            case '【':
                            case '】':
                            case '〔':
                            case '〕':
                            case '―':
                            case '‥':
                            case '…':
                            case 'ー':
                            case '〜':
                            case '～':
                            case '−':
                            case '－':
                            case '＜':
                            case '＞':
                            case '＝':
                            case '≪':
                            case '≫':
                            case '∈':
                            case '∋':
                            case '⊂':
                            case '⊃':
                            case '⊆':
                            case '⊇':
                            case '≦':
                            case '≧':
                            case '≠':
                            case '∪':
                            case '∩':
                            case '←':
                            case '→':
                            case '↑':
                            case '↓':
                            case '（':
                            case '）':
                            case '［':
                            case '］':
                            case '｛':
                            case '｝':
                            case '｜':
                                //回転が必要な文字はオフスクリーンに描いて90度回転で転送
                                rotgraphics.setColor(backcolor);
                                rotgraphics.fillRect(0,0,40,40);
                                rotgraphics.setFont(font);
                                rotgraphics.setColor(textcolor);
                                rotgraphics.drawChar(c, 0, 0, Graphics.LEFT|Graphics.TOP);
                                g.drawRegion(rotimage,0,0,kw,lineh,Sprite.TRANS_ROT90,width-lineh*j +2, out +2,Graphics.TOP|Graphics.RIGHT);
                                break;

                            // Small kana move right and up by a fifth of a character: x uses
                            // kw*4/5 instead of kw, and y uses out-kw/5.
                            case 'ぁ':
                            case 'ぃ':
                            case 'ぅ':
                            case 'ぇ':
                            case 'ぉ':
                            case 'っ':
                            case 'ゃ':
                            case 'ゅ':
                            case 'ょ':
                            case 'ァ':
                            case 'ィ':
                            case 'ゥ':
                            case 'ェ':
                            case 'ォ':
                            case 'ッ':
                            case 'ャ':
                            case 'ュ':
                            case 'ョ':
                            case 'ヵ':
                            case 'ヶ':
                                g.drawChar(c, width -lineh*j -kw*4/5 , out -kw/5 , Graphics.TOP|Graphics.LEFT);
                                break;
                            default:
                                g.drawChar(c, width -lineh*j -kw , out , Graphics.TOP|Graphics.LEFT);
                                break;
                        }
                        // Each character moves the pen down by its own width, so a column holds as
                        // many characters as maxwline allows.
                        out += font.charWidth(c);
                    } else {
                        // Narrower characters, such as half-width ones, always go through the same
                        // turning path as the brackets above.
                        rotgraphics.setColor(backcolor);
                        rotgraphics.fillRect(0,0,40,40);
                        rotgraphics.setFont(font);
                        rotgraphics.setColor(textcolor);
                        rotgraphics.drawChar(c, 0, 0, Graphics.LEFT|Graphics.TOP);
                        g.drawRegion(rotimage,0,0,kw,lineh,Sprite.TRANS_ROT90,width-lineh*j +2, out +2,Graphics.TOP|Graphics.RIGHT);
                        out += font.charWidth(c);
                    }
                }
                                
            }
                    
            
        } else {
            // Horizontal layout: row i is drawn at y = lineh*i, and up to maxline+1 rows are
            // drawn.
            for ( int i =0; i<= maxline;i++ ) {
                if ( i > endline || body[curline+i] == null ){ 
                    break;
                }
                g.drawString(body[curline+i],0,lineh*i,Graphics.LEFT |Graphics.TOP);
            }
        }


        // Modes 0 and 2 and unknown values leave the status empty; searchhit is shown plus one
        // because lines are stored from zero.
        switch ( mode ) {
            case 0:
            case 2:
            default:
                lstr = "";
                break;
            case 1:
                lstr = " marked ok";
                break;
            case 3:
                lstr = " linenum?(jump) "+ jumpline;
                break;
            case 4:
                lstr = " marknum?(jump)";
                break;
            case 5:
                lstr = " searching hit " + (searchhit +1) ;
                break;
            case 6:
                lstr = " searched to end";
                break;
            case 7:
                lstr = " searching..." + (searchhit +1) ;
                break;
        }



        
        g.setColor(0xBFBFBF);
        // A grey band at the bottom holds the status; the text rows above are not clipped to it.
        g.fillRect(0,height-footheight,width,footheight);
        
        g.setFont(smallfont);
        g.setColor(0x000000);
        // Left side reads characters-per-line*rows plus status, and right side reads first shown
        // line / endline.
        g.drawString(maxwline+"*"+maxline + lstr    ,0,height, Graphics.LEFT|Graphics.BOTTOM);

        g.drawString(""+ (curline+1) +"/"+ (endline) ,width,height,Graphics.RIGHT|Graphics.BOTTOM);
    }



    /**
     * Held keys repeat only in modes 0 and 1, and only for the four directions, so held digits do
     * not keep re-marking or typing. Repeats go through keyPressed, so tategaki remapping applies
     * to them too.
     */
    public void keyRepeated(int keyCode){
        if ( (mode != 1) && (mode != 0)) {
            return;
        }

        //スクロール操作のみリピートする
        int k = sl.getMyGameAction(keyCode);
        if ( k != Canvas.UP && k != Canvas.DOWN
                && k != Canvas.LEFT && k != Canvas.RIGHT ){
            return;
        }


        keyPressed(keyCode);
    }

    public void keyPressed(int keyCode){
	// k is compared both with Canvas game actions and with the KEY_NUM, KEY_POUND and KEY_STAR key
	// codes below.
	int k = sl.getMyGameAction(keyCode);
        // In vertical text, columns run right to left. LEFT therefore moves one line forward
        // (DOWN) and RIGHT one line back (UP), while UP and DOWN become page back and page
        // forward.
        if ( tategaki ){
          switch ( k ){
            case Canvas.LEFT:
                k = Canvas.DOWN;
                break;
            case Canvas.RIGHT:
                k = Canvas.UP;
                break;
            case Canvas.UP:
                k = Canvas.LEFT;
                break;
            case Canvas.DOWN:
                k = Canvas.RIGHT;
                break;
          }
        }

        // Modes 1 and 2 fall through after resetting to 0, so the first key after a mark or jump
        // acts as in normal mode.
        switch (mode){
            case 1:
            case 2:
                mode = 0;
            case 0: //大半の場合は0
                switch (k){
                    // At the top the method returns without a repaint.
                    case Canvas.UP:  
                        if ( curline > 0 ) {
                            curline--;
                        }else{ //0だったら何もしない
                            return;
                        }
                        break;
                    // Page back by maxline lines. With maxline 10, curline 7 goes to 0, curline 25
                    // goes to 15, and curline 0 returns without a repaint.
                    case Canvas.LEFT:
                        if  ( curline < (maxline) )  { //1画面以下
                            if ( curline > 0 ) { 
                                curline = 0; //0じゃなきゃ0にするだけ
                            }else{ //0だったら何もしない
                                return;
                            }
                        } else { //1画面超えてたら1画面戻る
                                curline -= maxline;
                        }
                        break;
                    // Page forward. With endline 100 and maxline 10, curline 50 goes to 60 and
                    // curline 85 goes to 91, so the [EOF] line lands on the last row; curline 95
                    // does not move.
                    case Canvas.RIGHT:
                        if (curline > (endline - (maxline*2) )) { //あと1画面以下
                            if (curline > (endline - maxline ) ) { //あと1画面切ってたら
                                return; //それ移動しない
                            } else {
                                curline = endline - maxline +1; //endlineを最下行に出す
                            }
                        } else {
                                curline += maxline;
                        }
                        break;
                    // The last top line allowed is endline - maxline + 1. With endline 100 and
                    // maxline 10, curline 90 can step to 91, but 91 cannot step further.
                    case Canvas.DOWN:
                        if (curline > (endline - maxline) ) { //あと1画面切ってたら
                            return; //それ移動しない
                        }
                        curline++;
                        break;


                    // Each digit stores the current top line in its mark slot, and the footer then
                    // shows "marked ok".
                    case KEY_NUM0: //マーク即実行
                        markedline[0] = curline;
                        mode = 1; // mark ok
                        break;
                    case KEY_NUM1:
                        markedline[1] = curline;
                        mode = 1; // mark ok
                        break;
                    case KEY_NUM2:
                        markedline[2] = curline;
                        mode = 1; // mark ok
                        break;
                    case KEY_NUM3:
                        markedline[3] = curline;
                        mode = 1; // mark ok
                        break;
                    case KEY_NUM4:
                        markedline[4] = curline;
                        mode = 1; // mark ok
                        break;
                    case KEY_NUM5:
                        markedline[5] = curline;
                        mode = 1; // mark ok
                        break;
                    case KEY_NUM6:
                        markedline[6] = curline;
                        mode = 1; // mark ok
                        break;
                    case KEY_NUM7:
                        markedline[7] = curline;
                        mode = 1; // mark ok
                        break;
                    case KEY_NUM8:
                        markedline[8] = curline;
                        mode = 1; // mark ok
                        break;
                    case KEY_NUM9:
                        markedline[9] = curline;
                        mode = 1; // mark ok
                        break;

                    // # waits for one digit to pick a mark, and * starts typing a line number.
                    case KEY_POUND:
                        mode = 4; // mark jump
                        break;
                    case KEY_STAR:
                        jumpline = 0; //取り消した入力は持ち越さない
                        mode = 3; // line jump
                        break;
                    // Any other key returns without a repaint.
                    default:
                        return;
                }
                break;
            case 3: // line jump
                switch (k) {

                    // Digits are added as decimal places. Once jumpline exceeds maxloadline,
                    // further digits are ignored. With maxloadline 14999, typing 1500 then 0 gives
                    // 15000, and later digits are dropped, so the value cannot overflow.
                    case KEY_NUM0:
                        if (jumpline > maxloadline) {return;}
                        jumpline = jumpline *10 +0;
                        break;
                    case KEY_NUM1:
                        if (jumpline > maxloadline) {return;}
                        jumpline = jumpline *10 +1;
                        break;
                    case KEY_NUM2:
                        if (jumpline > maxloadline) {return;}
                        jumpline = jumpline *10 +2;
                        break;
                    case KEY_NUM3:
                        if (jumpline > maxloadline) {return;}
                        jumpline = jumpline *10 +3;
                        break;
                    case KEY_NUM4:
                        if (jumpline > maxloadline) {return;}
                        jumpline = jumpline *10 +4;
                        break;
                    case KEY_NUM5:
                        if (jumpline > maxloadline) {return;}
                        jumpline = jumpline *10 +5;
                        break;
                    case KEY_NUM6:
                        if (jumpline > maxloadline) {return;}
                        jumpline = jumpline *10 +6;
                        break;
                    case KEY_NUM7:
                        if (jumpline > maxloadline) {return;}
                        jumpline = jumpline *10 +7;
                        break;
                    case KEY_NUM8:
                        if (jumpline > maxloadline) {return;}
                        jumpline = jumpline *10 +8;
                        break;
                    case KEY_NUM9:
                        if (jumpline > maxloadline) {return;}
                        jumpline = jumpline *10 +9;
                        break;
                    case Canvas.FIRE:
                        // The typed number is 1-based. It is clamped to the last full screen, then
                        // to at least 1 (a file shorter than a screen), and stored 0-based in curline.
                        if ( jumpline > (endline - maxline) ){
                            jumpline = endline - maxline +1;
                        }
                        if ( jumpline <= 0 ){
                            jumpline = 1; //ジャンプでカーソルが0にいるとマークは1行目扱い
                        }
                        // With endline 100 and maxline 10, typing 250 is clamped to 91, so curline
                        // becomes 90.
                        curline = jumpline -1;
                        jumpline = 0;
                        mode = 2;
                        break;

                    default:
                        // Any other key cancels line entry; the next * starts again from 0.
                        mode = 2;
                        break;
                }
                break;

            // A digit jumps to its stored mark. Any key, digit or not, ends mark selection with
            // mode 2, so a non-digit cancels.
            case 4: // mark jump
                switch (k) {
                    case KEY_NUM0:
                        curline = markedline[0];
                        break;
                    case KEY_NUM1:
                        curline = markedline[1];
                        break;
                    case KEY_NUM2:
                        curline = markedline[2];
                        break;
                    case KEY_NUM3:
                        curline = markedline[3];
                        break;
                    case KEY_NUM4:
                        curline = markedline[4];
                        break;
                    case KEY_NUM5:
                        curline = markedline[5];
                        break;
                    case KEY_NUM6:
                        curline = markedline[6];
                        break;
                    case KEY_NUM7:
                        curline = markedline[7];
                        break;
                    case KEY_NUM8:
                        curline = markedline[8];
                        break;
                    case KEY_NUM9:
                        curline = markedline[9];
                        break;
                }
                mode = 2;
                break;
            case 5:
            case 6:
                if ( mode == 6 ) searchhit = -1; //最後まで行ったら先頭から再検索
                searchhit++;
                if (k == Canvas.FIRE){
                    mode = 7;
                    // Mode 7 is set and a repaint requested so the footer can show "searching..."
                    // with the progress that searchText stores in searchhit.
                    repaint();
                    int hitline = searchText(searchhit);
                    if ( hitline < 0 ){
                        mode = 6; //見つからない場合
                        break;
                    }
                    mode = 5; //見つかった場合
                    curline = hitline;
                    searchhit = hitline;
                    // A hit in the last screenful is pulled back so the screen stays full, so the
                    // hit line may then appear below the top.
                    checkLineOver(); //表示位置を範囲内に収める

                } else {
                    mode = 0;
                }
                break;


            // Any other mode, including 7, goes back to normal without acting on the key.
            default:
                mode = 0;
                break;
        }

        
        repaint();
    }

    /**
     * FIRE opens the search box on release, and only when mode is 0. From modes 1 and 2, the press
     * has already reset mode to 0, so the box opens. In modes 3, 5 and 6, the press uses FIRE and
     * leaves mode non-zero.
     */
    public void keyReleased(int keyCode){
        if ( mode == 0 ){
            switch (sl.getMyGameAction(keyCode)){
                // FIRE in normal mode asks for searchtext; its OK searches from the current top
                // line.
                case Canvas.FIRE:
                    // The box allows up to 64 characters, starts with the previous search word,
                    // and reports back through commandAction with priorities 18 and 19.
                    TextBox tb = new TextBox("検索語", searchtext, 64, TextField.ANY);
                    tb.addCommand(new Command("CANCEL", Command.SCREEN, 18));
                    tb.addCommand(new Command("OK", Command.SCREEN, 19));
                    tb.setCommandListener(this);
                    Display.getDisplay(mld).setCurrent(tb);
                    break;
            }
        }
    }

    public void commandAction(Command com,Displayable dis){
        // Every command first sets mode 2, which clears the footer status and makes the next key
        // act normally.
        mode = 2;
        // The commands are told apart only by their priorities (16 open, 17 config, and 18 cancel,
        // 19 OK of the search word box).
        switch (com.getPriority() ) {
            case 16: //OPEN FILE
                saveConfig2(); //startSelectがlastopenを消す前に
                sl.startSelect();
                Display.getDisplay(mld).setCurrent(sl);
                // Turns off the held backlight when leaving the viewer, only if keepbl is set.
                blOff();
                break;
            case 17: //CONF
                showConfig();
                blOff();
                break;
            case 18: //検索語入力の取消
                Display.getDisplay(mld).setCurrent(this);
                break;
            case 19: //検索語で検索
                // The OK search starts at the current top line itself, not after it; an exception
                // thrown during the search is treated as no hit.
                searchtext = ((TextBox)dis).getString();
                Display.getDisplay(mld).setCurrent(this);
                int hitline = -1;
                try {
                    mode = 7;
                    repaint();
                    hitline = searchText(curline);
                }catch (Exception e2){
                    hitline = -1;
                }
                if ( hitline < 0 ){
                    mode = 6; //見つからない場合
                    repaint();
                    return;
                }
                mode = 5; //見つかった場合
                curline = hitline;
                // Storing the hit in searchhit lets the next FIRE in mode 5 continue from the
                // following line.
                searchhit = hitline;
                checkLineOver(); //表示位置を範囲内に収める
                repaint();
                break;
        }
    }


    /**
     * Starts a fresh load of textfile, which must be set first. Clearing loadthread makes any
     * running load return at its next line check, and the loop then polls every 100 ms until that
     * load's finally block sets streamOK.
     */
    public void loadFile(){
        if ( loadthread != null ){
            loadthread = null;
            //前の読込スレッドの終了待ち
            while ( streamOK == false ){
                try{
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
            }
        }
        loadthread = new Thread(this);
        // streamOK is cleared before start, so a later loadFile call waits for this load too.
        streamOK = false;
        loadthread.start();
        blOn();
        mode = 2;
    }

    /**
     * Reads the file in 8 KiB blocks and decodes each as SJIS, holding back a final byte that
     * starts a two-byte character. It appends the text to sb and cuts it into display lines that
     * fit xsize pixels, breaking at each newline. When the file ends or maxloadline is reached, it
     * adds a last line and "[EOF]", and sets endline to that index.
     */
    public void run() {
        FileConnection fconn = null;


        InputStream istream = null;
        int n=-1; //読込行
        int m=0; //検査位置
        int k=0; //読み込みバイト数
        int k2=0; //検査位置
        int carry=0; //持ち越しバイト数
        StringBuffer sb = new StringBuffer();
        String slstr = "";
        int kw = font.stringWidth("あ");
        int xsize;
        // xsize is the pixel length of one display line: the screen width, or in vertical mode the
        // column height above the footer.
        if ( tategaki ) {
            xsize = height - footheight;
        } else {
            xsize = width;
        }

        // The runtime is kept so the error report can show free and total memory.
        final Runtime rtm = Runtime.getRuntime();
        final Thread thisthread = Thread.currentThread();

        try{
            // The old array is released and collected before the new one is allocated, so both are
            // not held at once.
            body = null; //メモリをできるだけ開ける
            System.gc();
            body = new String[maxloadline +3]; //空行・設定行数超え・[EOF]の3行分をバッファとして
            byte[] buf = new byte[8 *1024 ];


            n=0;
            fconn=(FileConnection) Connector.open("file:///" + textfile, Connector.READ);
            istream = fconn.openInputStream();
            // Reads continue after any carried byte at buf[0]. The loop ends when read returns no
            // bytes or when maxloadline lines have been made.
            while( ( (k=istream.read(buf,carry,buf.length -carry)) > 0) && (n < maxloadline) ){ //k=読み込みバイト数, バッファに読み込む

                // m is the index of the last valid byte in buf, counting the carried byte.
                m = k + carry -1;
                // If the last byte is in the range treated as a first byte of a two-byte
                // character, a scan from the start skips two bytes at each such byte. k2 ends
                // equal to m only when the last byte begins a new pair. For [A, L1, T1, L2], where
                // L bytes start pairs, k2 goes 0, 1, 3 and stops at m=3, so L2 is held back; for
                // [L1, T1, L2, T2], it ends at 4 and nothing is held.
                if ( (-127 <= buf[m] && buf[m] <= -97) || (-32 <= buf[m] && buf[m] <= -17) ) { //最終バイトが全角判定かチェック
                    for ( k2 = 0; k2<m; k2++ ){
                        if ( (-127 <= buf[k2] && buf[k2] <= -97) || (-32 <= buf[k2] && buf[k2] <= -17) ) { //全角判定
                            k2++; //全角だったらもう1バイト判定飛ばす
                        }
                    }
                } else {
                    // m+1 never equals m, so the whole block is decoded.
                    k2 = m+1; //次のバイトを判定
                }

                if ( k2 == m ) { // 最終バイトが全角の1バイト目
                        if ( (-127 <= buf[m] && buf[m] <= -97) || (-32 <= buf[m] && buf[m] <= -17) ){
                            // Decodes everything except the split first byte, then moves that byte
                            // to buf[0] so the next read completes the pair.
                            sb.append(new String(buf,0,carry+k-1 , "SJIS"));
                            buf[0] = buf[m];
                            carry=1; //1バイトを持ち越し
                        } else {
                            sb.append(new String(buf,0,carry+k , "SJIS"));
                            carry=0;
                        }
                } else {
                    sb.append(new String(buf,0,carry+k , "SJIS"));
                    carry = 0;
                }

                // slstr holds all decoded text not yet cut into lines.
                slstr = sb.toString();

                // Each pass stores one line in body, or breaks out to read more text.
                loopi: for( ; n<maxloadline; n++){ //1行ずつ読込
                    // A replaced or cleared loadthread stops this load here; the finally block
                    // still closes the file and sets streamOK.
                    if (thisthread != loadthread) { return; }
                    // Every 500 lines, if the loaded lines reach past the current screen, endline
                    // is published early so the viewer can show text while loading goes on.
                    if ( n%500 == 0 && (curline+maxline) < n ){ // 500行ごとに設定以下なら描画
                        endline = n;
                        repaint();
                    }

                    String substr;
                    // Only a window of 4*maxwline+2 characters is searched and measured; with
                    // maxwline 20 that is 82 characters.
                    if ( slstr.length() > 4*maxwline+2 ){ // set slstr
                        substr = slstr.substring(0,4*maxwline+2);
                    } else {
                        substr = slstr;
                    }

                    int index = substr.indexOf('\n');
                    // With no newline in the window, a window longer than 1+2*maxwline characters
                    // or wider than xsize is wrapped; otherwise the text is kept for the next
                    // read.
                    if ( index == -1 ){ // 改行なし
                        if ( substr.length() > 1+ maxwline *2 || font.stringWidth(substr) > xsize ) { //1行に収まらなければ折り返す
                            // Wrapping measures growing pieces. The first piece is 1+maxwline
                            // characters; each piece that fits reduces handy, and the next piece
                            // is 1 plus as many "あ" widths as still fit. When a piece overflows,
                            // the line ends one character before lstrpos. For xsize 240, kw 12 and
                            // maxwline 20, 21 full-width characters measure 252, so the line takes
                            // 20 characters.
                            int handy = xsize;
                            int hl = 0; //開始位置
                            int lstrpos = 1 + maxwline; //終了位置
                            while ( true ) {
                                int handw = font.substringWidth(substr,hl,lstrpos - hl); //文字列の幅を計算
                                if ( handw > handy ) { //マクる
                                    body[n] = substr.substring(0,lstrpos-1);
                                    // The rest, from the cut point on, stays in slstr for the next
                                    // line.
                                    slstr = slstr.substring(lstrpos-1);

                                    break;
                                } else { //マクらない
                                    handy -= handw;
                                    hl = lstrpos;
                                    lstrpos += 1 + handy /kw;
                                }
                            }
                        } else { //"\n"なし かつ1行に収まる分は次の読込に持ち越す
                            // The unfinished tail stays in slstr; sb carries it into the next
                            // read.
                            break loopi;
                        }
                    } else { // 改行あり
                            // r is the text before the newline; if it is too wide, it wraps
                            // exactly as above.
                            String r = substr.substring(0,index);
                            if ( font.stringWidth(r) > xsize ) { //まくり
                                int handy = xsize;
                                int hl = 0; //開始位置
                                int lstrpos = 1 + maxwline; //終了位置
                                while ( true ) {
                                    int handw = font.substringWidth(r,hl,lstrpos - hl); //文字列の幅を計算
                                    if ( handw > handy ) { //マクる
                                        body[n] = r.substring(0,lstrpos-1);
                                        // Only the wrapped part is removed; the rest, including
                                        // its newline, stays in slstr and is handled on the next
                                        // pass.
                                        slstr = slstr.substring(lstrpos-1);

                                        continue loopi; //改行なしと同じ処理
                                    } else { //マクらない
                                        handy -= handw;
                                        hl = lstrpos;
                                        lstrpos += 1 + handy /kw;
                                    }
                                }

                            } else { // 改行あり まくらない

                                // The whole line fits, so it is stored, and it and its newline are
                                // removed from slstr.
                                body[n] = r;
                                slstr = slstr.substring( index+1 );
                                // Adds an empty line after each source line. It may take slot
                                // maxloadline, which the third spare slot of body allows for.
                                if (paragraphenter){
                                    n++;
                                    body[n] = "";
                                }
                            }

                    }
                }

                // The uncut text becomes the new sb, so the next block's decoded text is appended
                // after it.
                sb = new StringBuffer(slstr);
            }


            // 最終行処理
            if ( n >= maxloadline ) {
                // Reaching maxloadline puts a marker in slot n instead of the remaining text.
                body[n] = "===設定行数超え===";
            } else {
                // Otherwise the text after the last newline becomes the last line, possibly empty.
                // For a file "a\nb\nc\n", body 0-2 are a, b, c, body[3] is "", body[4] is [EOF],
                // and endline is 4.
                body[n] = sb.toString();
            }
            n++;
            body[n] = "[EOF]";
            istream.close(); istream=null;
            fconn.close(); fconn=null;

            // endline gets its final value only here; during loading it only grows in 500-line
            // steps.
            endline=n;

            // Pulls curline, which may come from the stored config, back inside the loaded text
            // and zeroes marks past its end.
            checkLineOver();

        } catch (Throwable e){
            System.gc();
            // Free memory is read before body is released, so the report shows the state at the
            // failure.
            long lm = rtm.freeMemory();
            body = null; //メモリをできるだけ開ける
            System.gc();
            body = new String[32];
            System.gc();

            curline = 0;
            endline = 32 -20;
            lastopen = false;
            body[0] = "アプリ内部エラー";
            body[1] = "以下の情報とファイルを";
            body[2] = "送ってもらうとバグ修正に";
            body[3] = "役立てるかもしれません";
            body[4] = ("例外名: " + e);
            body[5] = e.getMessage();
            body[6] = ("機種名: " + System.getProperty("microedition.platform"));
            body[7] = ("ファイル: " + textfile);
            body[8] = ("エラー行: " + n);
            body[9] = ("行間設定: " + lineh);
            body[10] = ("フリーメモリ: " + lm);
            body[11] = ("全メモリ: " + rtm.totalMemory());
        } finally {
            // Closes whatever the try block left open and requests a repaint. streamOK is set only
            // at the very end, so a waiting loadFile resumes only after cleanup.
            try{
                if ( istream != null ){
                    istream.close();
                    istream=null;
                }
            } catch (Exception e1) {}
            try{
                if ( fconn != null ){
                    fconn.close();
                    fconn=null;
                }
            } catch (Exception e1) {}

            repaint();

            streamOK = true;
        }

    }

    /**
     * With endline 100 and maxline 10, a curline of 95 becomes 91, the same last top line that
     * scrolling allows. A mark is zeroed when it is past that limit: a mark of 120 gives 100 < 111
     * and is reset, while 95 is kept.
     */
    private void checkLineOver(){
        if ( (endline > maxline) && ((endline) < (curline+maxline+1)) ){
            curline = endline - maxline + 1;
        }
        // A maxloadline outside 1000-99999 is reset to 14999; this takes effect at the next load.
        if ( (maxloadline < 1000) || (maxloadline > 99999) ) {
            maxloadline = 15000 -1;
        }
        for ( int i=9;i>=0;i-- ) {
            if ( endline < markedline[i] -maxline +1 ) { //ロードされてないのにジャンプのおそれあり
                markedline[i] = 0;
            }
        }
    }


    /**
     * Record layout: 1-10 marks, 11 curline, 12 lineh, 13 font size, 14 file, 15 paragraph, 16
     * lastopen, 17 maxloadline, 18-21 history files, 22-61 history marks, 62-65 history curline,
     * 66 keepbl, 67-68 colours, 69 tategaki, 70 editmaxsize.
     */
    private void loadConfig() { // 設定データ読み込み
        // Any exception in this block is ignored, and the fields keep whatever was read before it.
        RecordStore rs=null;
        try {
            // The second argument creates the store if it does not exist.
            rs = RecordStore.openRecordStore("conf", true);
            // Only a store of exactly 70 records is read. Any other count, including a newly
            // created empty store, is deleted and rebuilt with defaults.
            if ( rs.getNumRecords() == 70 ) {
                lastopen = loadYN(rs,16);
                paragraphenter = loadYN(rs,15);
                keepbl = loadYN(rs,66);
                tategaki = loadYN(rs,69);
                lineh = getIntValue( rs,12);
                maxloadline = getIntValue(rs,17);
                font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                                getIntValue(rs,13));
                textcolor = getIntValue(rs,67);
                backcolor = getIntValue(rs,68);
                editmaxsize = getIntValue(rs,70);
                // A stored 1000 is replaced by 40 KiB.
                if ( editmaxsize == 1000 ) {
                    editmaxsize = 40*1024;
                }



                curline = getIntValue(rs,11);
                textfile = loadString(rs,14);
                curline_h[0] = getIntValue(rs,62);
                curline_h[1] = getIntValue(rs,63);
                curline_h[2] = getIntValue(rs,64);
                curline_h[3] = getIntValue(rs,65);
                textfile_h[0] = loadString(rs,18);
                textfile_h[1] = loadString(rs,19);
                textfile_h[2] = loadString(rs,20);
                textfile_h[3] = loadString(rs,21);

                // Record i holds markedline[i-1].
                for( int i = 10; i > 0; i-- ) { // マーク
                    markedline[i-1] = getIntValue( rs,i);
                }

                for ( int i = 3; i >= 0; i-- ) { // マーク履歴
			for( int ii = 10; ii > 0; ii-- ) {
				// Row i, mark ii comes from record 21+10*i+ii, so row 0 mark 1 is record 22 and
				// row 3 mark 10 is record 61.
				markedline_h[i][ii-1] = getIntValue( rs,21+10*i+ii);
			}
		}

                rs.closeRecordStore();

            } else {
                rs.closeRecordStore();
                RecordStore.deleteRecordStore("conf");

                rs = RecordStore.openRecordStore("conf", true);
                byte lbuf[] = "N".getBytes();
                // In a freshly created store, addRecord gives IDs 1 to 70 in order, which every
                // setRecord index here depends on. The "N" contents make each boolean read false.
                for( int i = 70; i > 0; i-- ) { // 初期化
                    rs.addRecord(lbuf,0,lbuf.length);
                }

                for( int iii = 10; iii > 0; iii-- ) { // マーク
                    addIntValue(rs,iii,0);
                }
                addIntValue(rs,11,0);
                // lineh itself keeps its constructor value here. Record 12 is read at the next
                // start, where the range check below resets any lineh smaller than the font
                // height.
                addIntValue(rs,12,2);
                addIntValue(rs,13,Font.SIZE_SMALL);
                addIntValue(rs,17,maxloadline); // 行数
                addIntValue(rs,67,textcolor); // 文字色
                addIntValue(rs,68,backcolor); // 背景色
                addIntValue(rs,70,editmaxsize); // 編集最大サイズ
                // This also fills the curline history in 62-65.
                for ( int i=22;i<=65;i++ ) {
                    addIntValue(rs,i,maxloadline);
                }

                // Names are stored as platform-default bytes, and loadString rebuilds them with
                // new String.
                byte[] ttbuf = textfile.getBytes();
                rs.setRecord(14, ttbuf, 0, ttbuf.length);

                rs.setRecord(18, ttbuf, 0, ttbuf.length);
                rs.setRecord(19, ttbuf, 0, ttbuf.length);
                rs.setRecord(20, ttbuf, 0, ttbuf.length);
                rs.setRecord(21, ttbuf, 0, ttbuf.length);


                 rs.closeRecordStore();
            }
        }catch (Exception e1){}

        // Runs after either branch and after an exception. lineh must lie between the font height
        // and the screen height plus 9, or it falls back to font height plus 2.
        if( (lineh < font.getHeight() ) || ( lineh > getHeight() +9 ) ) { //行間が不正なら初期値に戻す
            lineh = font.getHeight() + 2;
        }
    }
    /**
     * Four bytes, lowest first: 14999 is stored as 0x97, 0x3A, 0, 0 and rebuilt as (0x3A<<8)|0x97.
     */
    private int getIntValue( RecordStore rs,int index) throws Exception {
        byte[] ubuf = rs.getRecord(index);
        return ( ( ( ( 0xff & ubuf[3] ) << 8 | ( 0xff & ubuf[2] ) ) << 8 |
                ( 0xff & ubuf[1] ) ) << 8 ) | ( 0xff & ubuf[0] );
    }
    /**
     * Overwrites an existing record with setRecord, so the record ID must already exist. A
     * negative value keeps its sign bytes through the shifts and is rebuilt to the same 32 bits.
     */
    private void addIntValue( RecordStore rs, int index,int i )
                                                                throws Exception {
        byte[] ubuf = new byte[4];
        ubuf[0] = (byte)(i);i >>= 8;
        ubuf[1] = (byte)(i);i >>= 8;
        ubuf[2] = (byte)(i);i >>= 8;
        ubuf[3] = (byte)(i);
        rs.setRecord(index, ubuf, 0, ubuf.length);
    }
    /**
     * Flags are stored as a one-byte "Y" or "N"; loadYN treats anything but exactly "Y" as false.
     */
    private void saveYN(RecordStore rs,int i, boolean bl) throws Exception {
        byte ubuf[];
        if (bl) {
            ubuf = "Y".getBytes();
        } else {
            ubuf = "N".getBytes();
        }
        rs.setRecord(i, ubuf, 0, ubuf.length);
    }
    /**
     * An empty name is stored as an empty record, which getRecord returns as null: it reads as "".
     */
    private String loadString(RecordStore rs,int i) throws Exception {
        byte[] ubuf = rs.getRecord(i);
        return ( ubuf == null ) ? "" : new String(ubuf);
    }
    private boolean loadYN(RecordStore rs,int i) throws Exception {
        String lstr = new String( rs.getRecord(i) );
        if (lstr.equals("Y") ) {
            return true;
        }
        return false;
    }
    /**
     * True only when lastopen is set, the name ends in .txt or .TXT, and the file exists; any
     * exception while checking gives false.
     */
    private boolean isLastOpen() {
        if ( lastopen ){
            if (!textfile.endsWith(".txt") &&
                !textfile.endsWith(".TXT")) {
                return false; 
            }
            FileConnection fconn;
            try {
                fconn = (FileConnection)Connector.open("file:///" + textfile , Connector.READ);
                boolean found = fconn.exists();
                fconn.close();
                if (!found) {return false;}
            } catch (Exception e1){
                return false;
            }
            return true;
        }
        return false;
    }
    /**
     * Writes every setting, mark, history entry and the lastopen flag. The store is opened without
     * creating, so it relies on loadConfig having built it; any failure is ignored.
     */
    public void saveConfig() { // 設定データ保存
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore("conf", false);
            addIntValue(rs,12,lineh); // 行の高さ
            addIntValue(rs,13,font.getSize()); // フォントサイズ
            addIntValue(rs,17,maxloadline); // 行数
            addIntValue(rs,67,textcolor); // 文字色
            addIntValue(rs,68,backcolor); // 背景色
            addIntValue(rs,70,editmaxsize); // 編集最大サイズ
            saveYN(rs,15,paragraphenter);
            saveYN(rs,66,keepbl);
            saveYN(rs,69,tategaki);
            for(int i=10;i>0;i--){
                addIntValue(rs,i,markedline[i-1]);
            }
		// Uses the same record layout as loadConfig: row i, mark ii goes to record 21+10*i+ii.
		for( int i = 3; i >= 0; i-- ) { // マーク履歴
			for( int ii = 10; ii > 0; ii-- ) {
				addIntValue( rs,21+10*i+ii,markedline_h[i][ii-1] );
			}
		}


            addIntValue(rs,11,curline);
            addIntValue(rs,62,curline_h[0]);
            addIntValue(rs,63,curline_h[1]);
            addIntValue(rs,64,curline_h[2]);
            addIntValue(rs,65,curline_h[3]);

            byte[] ttbuf = textfile.getBytes();
            rs.setRecord(14, ttbuf, 0, ttbuf.length);
            ttbuf = textfile_h[0].getBytes();
            rs.setRecord(18, ttbuf, 0, ttbuf.length);
            ttbuf = textfile_h[1].getBytes();
            rs.setRecord(19, ttbuf, 0, ttbuf.length);
            ttbuf = textfile_h[2].getBytes();
            rs.setRecord(20, ttbuf, 0, ttbuf.length);
            ttbuf = textfile_h[3].getBytes();
            rs.setRecord(21, ttbuf, 0, ttbuf.length);

            saveYN(rs,16,lastopen);
            rs.closeRecordStore();
        }catch (Exception e1){
        }
    }
    /**
     * Resets marks, scroll position and the typing and mode state; it does not touch body or
     * textfile.
     */
    public void clearLine(){ // 各種初期化
        for ( int i=9;i>=0;i-- ) {
            markedline[i] = 0;
        }
        curline = 0; //スクロール先頭行
        mode = 0;
        jumpline = 0;
        endline = 0;
    }
    /**
     * paint draws rows 0 to maxline, and the formula allows the last row only the font height, not
     * lineh. With height 320, footheight 15, font height 14 and lineh 16, maxline is 1+(291/16) =
     * 19. Call it again after font, lineh or tategaki change, before the next load, since run
     * reads maxwline.
     */
    public void setMaxline() {
        if ( tategaki ) {
            maxline = 1+ (width -font.getHeight() )/lineh;
            maxwline = (height-footheight ) /font.stringWidth("あ"); // 1行に収まる文字数
        } else {
            maxline = 1+ (height -footheight -font.getHeight() )/lineh;
            maxwline = width /font.stringWidth("あ"); // 1行に収まる文字数
        }
    }
    /**
     * conf.init runs before conf is shown each time.
     */
    private void showConfig() {
        conf.init();
        Display.getDisplay(mld).setCurrent(conf);
    }
    /**
     * Saves only the marks, the top line and lastopen; commandAction calls it before
     * sl.startSelect.
     */
    public void saveConfig2() { //マークと表示位置だけ保存
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore("conf", false);
            for(int i=10;i>0;i--){
                addIntValue(rs,i,markedline[i-1]);
            }
            addIntValue(rs,11,curline);
            saveYN(rs,16,lastopen);
            rs.closeRecordStore();
        }catch (Exception e1){
        }
    }
    /**
     * Does nothing unless keepbl is set; Integer.MAX_VALUE is the longest duration the call
     * accepts, and any exception is ignored.
     */
    public void blOn(){
        if ( keepbl == false ) return;
        try{
            Display.getDisplay(mld).flashBacklight(Integer.MAX_VALUE);
        } catch (Exception e3) {}
    }
    /**
     * A duration of 0 ends the backlight request made by blOn.
     */
    private void blOff(){
        if ( keepbl == false ) return;
        try{
            Display.getDisplay(mld).flashBacklight(0);
        } catch (Exception e3) {}
    }
    private int searchText( int line ) {
        if ( (searchtext == null) || searchtext.equals("") ){
            return -1;
        }
        char searchc = searchtext.charAt(0);
        int searchtextlen = searchtext.length();
        int from = 0; //行内で先頭文字を探し始める位置

        // The scan stops before endline, so the [EOF] line is never searched.
        loopi : for ( int i=line; i<endline; i++ ) {
            int lstrpos = body[i].indexOf(searchc, from);
            from = 0;
            if ( lstrpos < 0 ){
                // Every 500 lines without a hit, searchhit records progress and a repaint is
                // requested, so mode 7 shows how far the search has got.
                if ( i - searchhit >= 500 ) { //500行ごとに進捗表示
                    searchhit = i;
                    repaint();
                }
                continue loopi;
            }
            int nextline = i;
            int length = body[nextline].length();
            boolean flg=false;
            int start = lstrpos;
            for (int ii=1; ii<(searchtextlen); ii++) {
                lstrpos++;
                while ( lstrpos >= length ){
                    // When a match reaches the end of a line, comparing goes on at the start of
                    // the next line that is not blank.
                    nextline++;
                    length = body[nextline].length();
                    lstrpos = 0;
                }
                if ( searchtext.charAt(ii) != body[nextline].charAt(lstrpos) ){
                    flg=true; // 不一致フラグ
                    break;
                }
            }

            if ( flg == false ) {
                return i;
            }
            if ( i - searchhit >= 500 ) { //500行ごとに進捗表示
                searchhit = i;
                repaint();
            }
            //不一致なら同じ行の次の先頭文字から試す
            from = start +1;
            // Undoes the loop's increment, so the same line is scanned again from the next
            // occurrence.
            i--;
        }
        return -1;
    }



}
