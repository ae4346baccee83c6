/*
 * Browses device storage on a canvas and hands a chosen file to the viewer or the editor.
 * startSelect takes its starting path from the viewer's textfile. openDirectory, subDirectory and
 * superDirectory then refill fileList through updateFileList, which also sorts it. Focus 0 is the
 * "../" row (or the root header), and focus n means fileList[n-1]. currentDisplay is the focus
 * number of the top visible row, and keyPressed and paint both depend on this mapping. An empty
 * currentDirectory stands for the list of storage roots, which is read once when the object is
 * built.
 */
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * Class select.java
 * file browser
 */
public class select extends Canvas implements CommandListener{
	//current dir pos.
	private int currentFocus;
	/**
	 * Focus number of the first visible row; the window covers currentDisplay through
	 * currentDisplay+maxline-1.
	 */
	private int currentDisplay;
	
	//current dir
	private String currentDirectory="";
	
	//filelist in current dir
	private String[] fileList;
	
	//root
	private boolean mediaRootFlag;
	/**
	 * Filled by the field initializer during construction, so roots that appear later are not
	 * listed.
	 */
	private final String[] mediaRoot=getRootLists();
	
	//For view.java
	public view vv;

	private history hh;	

	private Edit edit;

	/**
	 * public method
	 */
	public select(view v){
		vv=v;
		hh=new history(this);

		// commandAction tells these commands apart by priority alone, so each of the four
		// priorities must stay distinct.
		this.addCommand(new Command("Cancel",Command.SCREEN,18));
		this.addCommand(new Command("Open",Command.SCREEN,19));
		this.addCommand(new Command("Edit",Command.SCREEN,20));
		this.addCommand(new Command("History",Command.SCREEN,21));
		
		this.setCommandListener(this);
		edit=new Edit(vv);
	}
	
	public void startSelect(){
		currentFocus=0;
		currentDisplay=0;
		mediaRootFlag=false;

		// A path ending in "/" is opened as a directory; otherwise superDirectory opens the file's
		// parent and focuses the file's name.
		currentDirectory=vv.textfile;
		vv.lastopen=false;

		if(currentDirectory.endsWith("/")){
			openDirectory(currentDirectory);
		}else{
			superDirectory();
		}
		
		// Scrolls so the focus sits on the last visible row; focus 15 with maxline 10 gives
		// currentDisplay 6, showing rows 6 to 15.
		if(!isFocusDisplay()){
			currentDisplay=currentFocus-vv.maxline+1;
		}
	}
	
	/**
	 * private method
	 */
	private void openDirectory(String dir){
		// Any path shorter than two characters, including "", shows the roots with the first root
		// focused.
		if(dir.length()<2){
			currentDirectory="";
			fileList=mediaRoot;
			mediaRootFlag=true;	
			currentFocus=1;
		}else{
			currentDirectory=dir;
			updateFileList();
		}
	}

	private void subDirectory(String sdir){
		mediaRootFlag=false;
		currentDirectory=currentDirectory+sdir;
		updateFileList();
	}
	
	private void superDirectory(){
		// Searching from length-2 skips the trailing slash. For "SD/a/b/", p0 is 4, so leftname is
		// "b/" and the parent is "SD/a/". For a file "SD/a/x.txt", leftname is "x.txt".
		int p0=currentDirectory.lastIndexOf('/',currentDirectory.length()-2);
		String leftname=currentDirectory.substring(p0+1);
		
		// From a root such as "SD/", p0 is -1, so the parent is "" and the roots list opens with
		// "SD/" focused by the loop below.
		openDirectory(currentDirectory.substring(0,p0+1));
		
		if(fileList==null)return;

		for(int i=fileList.length-1;i>=0;i--){
			if(leftname.equals(fileList[i])){
				currentFocus=i+1;
				if(!isFocusDisplay()){
					currentDisplay=currentFocus-vv.maxline+1;
				}
				break;
			}
		}
	}
	
	private void updateFileList(){
		FileConnection fc=null;
		try{
			fc=(FileConnection)Connector.open("file:///"+
					currentDirectory,Connector.READ);
			
			// A directory that does not exist falls back to the first root, and the listing is
			// retried from there.
			if(!fc.exists()){
				fc.close();
				fc=null;
				currentDirectory=mediaRoot[0];
				updateFileList();
				return;
			}
			
			fileList=getFileLists(fc);
			sortFileList();
		}catch(Exception e){
			fileList=new String[0];//古い一覧を別のディレクトリの名前で開かない
		}finally{
			if(fc!=null)try{fc.close();}catch(Exception e){}
		}
	}
	
	public void paint(Graphics g){
		g.setFont(vv.smallfont);
		g.setColor(vv.backcolor);
		g.fillRect(0,0,vv.width,vv.height);

		// The highlight bar is drawn before the header and the names so they paint over it; its
		// row is focus minus currentDisplay, counted below the header bar.
		g.setColor(0xff7c7f);
		g.fillRect(0,vv.footheight+(currentFocus-currentDisplay)*vv.lineh
			,vv.width,vv.lineh);
		
		g.setColor(0xbfbfbf);
		g.fillRect(0,0,vv.width,vv.footheight);

		g.setColor(0);
		g.drawString(currentDirectory,0,0,Graphics.TOP|Graphics.LEFT);
		// The header shows the path on the left and "focus/count" on the right.
		g.drawString(""+currentFocus+"/"+fileList.length,vv.width,0,
				Graphics.TOP|Graphics.RIGHT);
		
		g.setFont(vv.font);
		g.setColor(vv.textcolor);
		for(int i=0;i<fileList.length && i<vv.maxline-1;i++){
			g.drawString(fileList[i+currentDisplay],0,(i+1)*vv.lineh+vv.footheight
					,Graphics.TOP|Graphics.LEFT);
		}
		
		// The top list row shows the root header, "../", or, when scrolled, the entry just above
		// the window.
		if(mediaRootFlag){
			g.drawString("MediaStorageSelect",0,vv.footheight
					,Graphics.TOP|Graphics.LEFT);
		}else{
			if(currentDisplay==0){
				g.drawString("../",0,vv.footheight,Graphics.TOP|Graphics.LEFT);
			}else{
				g.drawString(fileList[currentDisplay-1],0,vv.footheight
						,Graphics.TOP|Graphics.LEFT);
			}
		}
	}
	
	public void keyPressed(int keyCode){
		// The KEY_STAR and KEY_POUND cases are reached only because getMyGameAction passes those
		// key codes through unchanged.
		switch(getMyGameAction(keyCode)){
		case Canvas.UP:
			// UP from the "../" row wraps to the last entry, and DOWN past the last entry wraps
			// back to the top.
			if(currentFocus>=1){
				currentFocus--;
				if(!isFocusDisplay()){
					currentDisplay=currentFocus;
				}
			}else{
				currentFocus=fileList.length;
				currentDisplay=currentFocus-vv.maxline+1;
				if(currentDisplay<0)currentDisplay=0;
			}
			break;
		case Canvas.DOWN:
			if(currentFocus<fileList.length){
				currentFocus++;
				if(!isFocusDisplay()){
					currentDisplay=currentFocus-vv.maxline+1;
				}
			}else{
				currentFocus=0;
				currentDisplay=0;
			}
			break;
		case Canvas.KEY_POUND:
			// Pages down by maxline-1 rows, clamped to the last entry; with 30 entries, maxline 10
			// and focus 5, the focus becomes 14 and currentDisplay becomes 5.
			if(currentFocus<=fileList.length-vv.maxline){
				currentFocus=currentFocus+vv.maxline-1;
			}else{
				currentFocus=fileList.length;	
			}
			if(!isFocusDisplay()){
				currentDisplay=currentFocus-vv.maxline+1;
			}
			break;
		case Canvas.KEY_STAR:
			// Pages up the same way, stopping at focus 0.
			if(currentFocus>=vv.maxline){
				currentFocus=currentFocus-vv.maxline+1;
			}else{
				currentFocus=0;
			}
			if(!isFocusDisplay()){
				currentDisplay=currentFocus;
			}
		break;
		case Canvas.RIGHT:
		case Canvas.FIRE:
			// Focus 0 goes up one level, and a name ending in "/" is entered. Anything else opens
			// in the viewer, which replaces the screen, so no repaint follows.
			if(currentFocus==0){
				superDirectory();
			}else if(fileList[currentFocus-1].endsWith("/")){
				subDirectory(fileList[currentFocus-1]);
				currentFocus=0;
				currentDisplay=0;
			}else{
				backtoView();
				return;
			}
			break;
		case Canvas.LEFT:
			//jump to "../" and go up one directory
			currentDisplay=0;
			currentFocus=0;
			// The key code is sent back through keyPressed so the FIRE case runs; with focus 0,
			// that calls superDirectory and repaints.
			keyPressed(getKeyCode(Canvas.FIRE));
			return;
			default:
			return;
		}
		this.repaint();
	}
	
	public void keyRepeated(int keyCode){
		keyPressed(keyCode);
	}
	
	/**
	 * True when currentFocus lies inside the visible window, with both ends inclusive.
	 */
	private boolean isFocusDisplay(){
		if(currentFocus>=currentDisplay &&
				(currentDisplay+vv.maxline-1)>=currentFocus){
			return true;
		}
		return false;
		
	}
private void showDialogEdit(){
// A file not ending in .txt or .TXT gets a confirmation list with its second entry preselected;
// the user's choice returns through commandAction.
if(!fileList[currentFocus-1].endsWith(".txt") && !fileList[currentFocus-1].endsWith(".TXT")){
	     List browseMenu=new List("*.txtでないファイルを編集します。",List.IMPLICIT);
	     browseMenu.append("かまわず開く",null);
	     browseMenu.append("キャンセル",null);
	     browseMenu.setSelectedIndex(1,true);
	browseMenu.setCommandListener(this);
	     Display.getDisplay(vv.mld).setCurrent(browseMenu);
return;
}
vv.lastopen=true;
backtoEdit();
}

	public void commandAction(Command c, Displayable s){
	// Entry 0 of the confirmation list opens the editor, and any other entry returns to this
	// browser.
	if(c==List.SELECT_COMMAND){
	if(((List)s).getSelectedIndex()==0){
	backtoEdit();
	}else{
	Display.getDisplay(vv.mld).setCurrent(this);
	}
	return;
	}
	switch(c.getPriority()){
		case 18:
			// Cancel returns to the viewer only when vv.endline is positive; otherwise the browser
			// stays on screen.
			if(vv.endline>0){
		Display.getDisplay(vv.mld).setCurrent(vv);
		vv.blOn();
		}
			break;
		case 19:
			keyPressed(getKeyCode(Canvas.FIRE));
			break;
		case 20:
			// Edit does nothing on the "../" row or on a directory.
			if(currentFocus!=0 && !fileList[currentFocus-1].endsWith("/")){
showDialogEdit();
			}
			break;
		case 21:
			hh.openHistory();
			break;
		default:
			break;
		}
	}
	
	private void backtoView(){

// Only .txt or .TXT files set lastopen, but every opened path is added to the history before the
// viewer loads it.
if(fileList[currentFocus-1].endsWith(".txt") || fileList[currentFocus-1].endsWith(".TXT")){
	vv.lastopen=true;
}

		hh.addHistory(currentDirectory+fileList[currentFocus-1]);
		vv.loadFile();
		Display.getDisplay(vv.mld).setCurrent(vv);
	}

	private void backtoEdit(){

// The viewer's text and line count are cleared and a garbage collection is requested before the
// editor loads the file.
vv.body=null;
vv.endline=-1;
System.gc();
		edit.openFile(currentDirectory+fileList[currentFocus-1]);
	}
	
	/**
	 * sort algorithm
	 */
	private void sortFileList(){
		// Sorts directories before files and each group in ascending String.compareTo order, so
		// "A/" comes first and "B.txt" precedes "a.txt".
		qsort(0,fileList.length-1);
	}
	private void qsort(int l,int r){
		int i,j;
		
		// A range of two is settled by one comparison, and an empty or single-entry range needs no
		// work.
		if(r-l==1){
			if(compareFile(l,r)<0){
				swap(l,r);
			}
			return;
		}else if(r-l<1){
			return;
		}
		
		for(i=l+1,j=r;i<j;){
			for(;i<=r && compareFile(i,l)>=0;i++);
			for(;j>l && compareFile(j,l)<0;j--);
			
			if(i<j)swap(i,j);
		}
		
		// Moves the pivot to i-1, between the entries that sort at or before it and those that
		// sort after it.
		swap(l,i-1);
		qsort(l,i-2);
		qsort(j+1,r);
	}
	/**
	 * A positive result means entry a belongs before entry b: a directory comes before a file, and
	 * otherwise the smaller name comes first.
	 */
	private int compareFile(int a,int b){
		boolean fdira,fdirb;
		fdira=fileList[a].endsWith("/");
		fdirb=fileList[b].endsWith("/");
		
		if(fdira && !fdirb)return 1;
		else if(fdirb && !fdira)return -1;
		
		return fileList[b].compareTo(fileList[a]);
	}
	private void swap(int a,int b){
		String t=fileList[a];
		fileList[a]=fileList[b];
		fileList[b]=t;
	}
	
	private String[] getRootLists(){
		// Enumeration gives no size, so the roots are walked once to count them and again to fill
		// the array; getFileLists does the same.
		Enumeration e=FileSystemRegistry.listRoots();
		String[] list;
		
		int i=0;
		while(e.hasMoreElements()){
			e.nextElement();
			i++;
		}
		
		list=new String[i];
		
		e=FileSystemRegistry.listRoots();
		
		i=0;
		while(e.hasMoreElements()){
			list[i]=(String)e.nextElement();
			i++;
		}
	
		return list;
	}
	
	private String[] getFileLists(FileConnection fc) throws Exception{
		String[] list;
		Enumeration e;
		
		e=fc.list();
		
		int i=0;
		while(e.hasMoreElements()){
			e.nextElement();
			i++;
		}
		
		list=new String[i];
		
		e=fc.list();
		
		i=0;
		while(e.hasMoreElements()){
			list[i]=(String)e.nextElement();
			i++;
		}
		
		return list;
	}

	/**
	 *	Number, star and pound keys are passed through as key codes.
	 */
	public int getMyGameAction(int keyCode){
		switch(keyCode){
			case Canvas.KEY_NUM1:
				return Canvas.KEY_NUM1;
			case Canvas.KEY_NUM3:
				return Canvas.KEY_NUM3;
			case Canvas.KEY_NUM7:
				return Canvas.KEY_NUM7;
			case Canvas.KEY_NUM9:
				return Canvas.KEY_NUM9;
			case Canvas.KEY_NUM2:
				return Canvas.KEY_NUM2;
			case Canvas.KEY_NUM6:
				return Canvas.KEY_NUM6;
			case Canvas.KEY_NUM4:
				return Canvas.KEY_NUM4;
			case Canvas.KEY_NUM8:
				return Canvas.KEY_NUM8;
			case Canvas.KEY_NUM5:
				return Canvas.KEY_NUM5;
			case Canvas.KEY_NUM0:
				return Canvas.KEY_NUM0;
			case Canvas.KEY_STAR:
				return Canvas.KEY_STAR;
			case Canvas.KEY_POUND:
				return Canvas.KEY_POUND;
			default:
				return getGameAction(keyCode);
		}
	}
}
