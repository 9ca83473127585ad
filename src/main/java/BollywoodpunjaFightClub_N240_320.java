/*
 * Sets up and starts the game application. startApp passes a configuration Hashtable to
 * VSERV_BCI_CLASS_000 and calls showAtStart. VSERV_BCI_orgApp_Start_000 creates the display and
 * the shared canvases and task runner. VSERV_BCI_orgApp_Start_001 then loads the intro images,
 * intro music and scores, starts the task runner and shows the menu canvas. The second start
 * method reads fields that the first one sets, so they must run in that order.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class BollywoodpunjaFightClub_N240_320 extends MIDlet{
	
	Display display;
	MainCanvas mainCanvas;
	TaskRunner taskRunner;
	PanjaCanvas gameEngine;
	TopScoreForm topScoreForm;
	boolean initialized;
	Player introPlayer;
	Image introImage;
	Image logoImage,logoBarImage,logoBarOneImage;

	/**
	 * Runs only once because of the initialized guard. It reads mainCanvas, taskRunner and
	 * display, so it throws NullPointerException unless VSERV_BCI_orgApp_Start_000 has already
	 * run.
	 */
	public final void VSERV_BCI_orgApp_Start_001() {
		if (initialized == false) {
			try {
				logoImage = Image.createImage("/intro/Logo.png");
				logoBarImage = Image.createImage("/intro/logobar.png");
				logoBarOneImage = Image.createImage("/intro/logobar1.png");
				introImage = Image.createImage("/intro/intro.png");
				} catch (Exception e) {
				System.out.println("Image Not Found" + e);
				}
				// creates the players and loads them

				try {
				// A failed load is only printed and leaves introPlayer null. MainCanvas wraps its
				// start and stop calls in catch-all blocks.
				introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/intros.mid"), "audio/midi");
				introPlayer.prefetch();
				introPlayer.realize();
				} catch (IOException ioe) {
				System.out.println("not created" + ioe);
				} catch (MediaException me) {
				System.out.println("not created" + me);
				} catch (Exception ex) {
				System.out.println("created" + ex);
				}
				ScoreTable.initScores();
				ScoreTable.loadScores();
				// Keeps menu label 2 in step with the static flag, because MainCanvas toggles
				// sound by matching this exact text.
				if (PanjaCanvas.soundOn == true) {
				mainCanvas.mainMenuItems[2] = "Sound(on)";
				} else {
				mainCanvas.mainMenuItems[2] = "Sound(off)";
				}


				taskRunner.start();
				display.setCurrent(mainCanvas);
				initialized = true;
			}

		}

	public final void pauseApp() {
		// When the app resumes, the pause menu is shown instead of live play.
		mainCanvas.state = "submenu";
		display.setCurrent(mainCanvas);

	}

	public final void destroyApp(boolean unconditional) {

	}
public void VSERV_BCI_orgApp_Start_000() {
		initialized = false;
		display = Display.getDisplay(this);
		mainCanvas = new MainCanvas(this);
		taskRunner = new TaskRunner(this);
		gameEngine = new PanjaCanvas(this);

	}

protected void startApp()
	{

		java.util.Hashtable vservAdConfigTable = new java.util.Hashtable();
		vservAdConfigTable.put("showAt", "both");
		vservAdConfigTable.put("appId_start", "YOUR_APP_ID");
		vservAdConfigTable.put("categoryId", "23");
		vservAdConfigTable.put("viewMandatory_start", "true");
		VSERV_BCI_CLASS_000 objBCI = new VSERV_BCI_CLASS_000(this,vservAdConfigTable);
		objBCI.showAtStart();

	}
}
