import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the game in MicroEmulator's headless phone, the way the host starts it, and
 * runs test steps on the phone's event thread, where the frame driver's paints run too.
 */
final class Phone {

	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	final BollywoodpunjaFightClub_N240_320 midlet;
	final Image screen = Image.createImage(240, 320);

	private Phone(BollywoodpunjaFightClub_N240_320 midlet) {
		this.midlet = midlet;
	}

	/** Starts the MIDlet on a fresh memory record store, or on the file store with "file". */
	static Phone start(String rms) {
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system",
				"BollywoodpunjaFightClub_N240_320" });
		return new Phone((BollywoodpunjaFightClub_N240_320) MIDletBridge.getCurrentMIDlet());
	}

	static Phone start() {
		return start("memory");
	}

	/** Starts the MIDlet and brings it to the main menu. */
	static Phone atMenu() {
		Phone phone = start();
		phone.run(() -> phone.paintUntil(phone.midlet.mainCanvas, () -> phone.midlet.mainCanvas.state.equals("intro")));
		phone.waitFor(() -> phone.midlet.gameEngine.endImage != null);
		phone.run(() -> phone.key(phone.midlet.mainCanvas, FIRE));
		return phone;
	}

	/** Starts the MIDlet and plays from the menu into a level 1 match with keys. */
	static Phone inMatch() {
		Phone phone = atMenu();
		PanjaCanvas game = phone.midlet.gameEngine;
		phone.run(() -> {
			phone.key(phone.midlet.mainCanvas, FIRE);
			phone.key(game, FIRE);
			phone.paintUntil(game, () -> game.loadProgress >= 142);
			phone.key(game, FIRE);
			phone.key(game, FIRE);
			phone.paint(game);
		});
		return phone;
	}

	/**
	 * Plays frames until the round is decided: fire whenever the slider is in the hit zone, and on
	 * every bonus round frame. Without taps, the opponent wins.
	 */
	void playRound(boolean tap) {
		PanjaCanvas game = midlet.gameEngine;
		paintUntil(game, () -> {
			int zone = game.sliderBaseX + game.sliderStep * 7;
			if (tap && (game.bonusRound || game.sliderX > zone && game.sliderX < zone + game.hitWidth)) {
				key(game, FIRE);
			}
			return game.outcome != 0;
		});
	}

	/** Ends the frame driver as the host does when the MIDlet ends. */
	void stop() throws InterruptedException {
		midlet.taskRunner.interrupt();
		midlet.taskRunner.join(1000);
	}

	/** Runs the step on the event thread and passes on what it throws. */
	void run(Runnable step) {
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				failure[0] = t;
			} finally {
				done.countDown();
			}
		});
		try {
			if (!done.await(20, TimeUnit.SECONDS)) {
				throw new AssertionError("the event thread did not run the step");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (failure[0] instanceof RuntimeException) {
			throw (RuntimeException) failure[0];
		} else if (failure[0] != null) {
			throw (Error) failure[0];
		}
	}

	void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		final boolean[] met = new boolean[1];
		while (System.currentTimeMillis() < end) {
			run(() -> met[0] = condition.getAsBoolean());
			if (met[0]) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("condition not met in time");
	}

	/** Press and release, on the event thread. */
	void key(Canvas canvas, int code) {
		if (canvas instanceof MainCanvas) {
			((MainCanvas) canvas).keyPressed(code);
			((MainCanvas) canvas).keyReleased(code);
		} else {
			((PanjaCanvas) canvas).keyPressed(code);
			((PanjaCanvas) canvas).keyReleased(code);
		}
	}

	/** One frame of the canvas onto the off-screen screen image, on the event thread. */
	Image paint(Canvas canvas) {
		if (canvas instanceof MainCanvas) {
			((MainCanvas) canvas).paint(screen.getGraphics());
		} else {
			((PanjaCanvas) canvas).paint(screen.getGraphics());
		}
		return screen;
	}

	void frames(Canvas canvas, int count) {
		for (int i = 0; i < count; i++) {
			paint(canvas);
		}
	}

	void paintUntil(Canvas canvas, BooleanSupplier condition) {
		for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++) {
			paint(canvas);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("not reached in 5000 frames");
		}
	}

	/** How many pixels of the last painted frame in x0..x1, y0..y1 have the colour. */
	int count(IntPredicate colour, int x0, int x1, int y0, int y1) {
		int[] rgb = new int[(x1 - x0) * (y1 - y0)];
		screen.getRGB(rgb, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
		int count = 0;
		for (int i = 0; i < rgb.length; i++) {
			if (colour.test(rgb[i] & 0xFFFFFF)) {
				count++;
			}
		}
		return count;
	}
}
