import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

/**
 * Frame driver. Every screen advances once per paint, so this thread has the current canvas
 * repainted at a steady frame period for as long as the MIDlet runs.
 */
final class TaskRunner extends Thread {

	// The match timer counts down one second every 50 frames, so a frame lasts 20 ms.
	static final int FRAME_MILLIS = 20;

	BollywoodpunjaFightClub_N240_320 midlet;

	TaskRunner(BollywoodpunjaFightClub_N240_320 midlet) {
		this.midlet = midlet;
	}

	public final void run() {
		while (true) {
			Displayable current = midlet.display.getCurrent();
			if (current instanceof Canvas) {
				((Canvas) current).repaint();
			}
			try {
				Thread.sleep(FRAME_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
