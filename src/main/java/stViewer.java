/*
 * MIDlet that builds the view together with itself and saves the view's configuration when the app
 * is destroyed.
 */
import javax.microedition.midlet.MIDlet;

/**
 * Class stViewer.java
 */
public final class stViewer extends MIDlet{
	view vv=new view(this);
	
	/**
	 * public method
	 */
	public void startApp(){
	}
	public void pauseApp(){
	}
	public void destroyApp(boolean unc){
		vv.saveConfig();
	}
}
