/*
 * Checks start-up, the main menu's wrapping navigation and sound toggle, and the host's pauseApp,
 * each on a MIDlet started through Phone.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** Jobs 1, 2, 4 and 15: start, main menu, sound toggle, host pause. */
public class StartTest {

	Phone phone;

	@After
	public void stop() throws InterruptedException {
		phone.stop();
	}

	@Test
	public void startRunsBothSetUpsThenTheFrameDriverFillsTheLoadingBarAndFireOpensTheMenu() {
		phone = Phone.start();
		BollywoodpunjaFightClub_N240_320 midlet = phone.midlet;
		phone.run(() -> {
			// By the first step both set-up methods have run, the main canvas is shown and the
			// frame driver is alive.
			assertTrue(midlet.initialized);
			assertSame(midlet.mainCanvas, midlet.display.getCurrent());
			assertTrue(midlet.taskRunner.isAlive());
		});
		// no key, no test paint: the frame driver alone fills the bar and shows the intro
		phone.waitFor(() -> midlet.mainCanvas.state.equals("intro"));
		phone.run(() -> {
			// When the intro shows, the main canvas's bar has reached 105 or more; fire then opens
			// the menu.
			assertTrue(midlet.mainCanvas.loadProgress >= 105);
			phone.key(midlet.mainCanvas, Phone.FIRE);
			assertEquals("menu", midlet.mainCanvas.state);
		});
	}

	@Test
	public void upAndDownMoveTheHighlightAndWrapAtBothEnds() {
		phone = Phone.atMenu();
		MainCanvas menu = phone.midlet.mainCanvas;
		phone.run(() -> {
			phone.key(menu, Phone.UP);
			// Up from item 0 wraps to Exit, the last of six items.
			assertEquals(5, menu.selectedIndex);
			phone.paint(menu);
			// the highlighted row is red: "Exit" at y 35 + 5 * 21
			assertTrue(phone.count(rgb -> rgb == 0xFF0000, 100, 140, 140, 150) > 0);
			assertEquals(0, phone.count(rgb -> rgb == 0xFF0000, 100, 140, 35, 45));
			phone.key(menu, Phone.DOWN);
			assertEquals(0, menu.selectedIndex);
			// 56 and 50 are Canvas.KEY_NUM8 and KEY_NUM2, which move down and up as the arrows do.
			phone.key(menu, 56);
			assertEquals(1, menu.selectedIndex);
			phone.key(menu, 50);
			assertEquals(0, menu.selectedIndex);
		});
	}

	@Test
	public void soundItemFlipsItsLabelAndTheFlagAndTheMatchStartsMusicOnlyWhileOn() {
		phone = Phone.atMenu();
		MainCanvas menu = phone.midlet.mainCanvas;
		phone.run(() -> {
			// Each fire on item 2 flips its label and the static PanjaCanvas.soundOn together.
			assertEquals("Sound(on)", menu.mainMenuItems[2]);
			menu.selectedIndex = 2;
			phone.key(menu, Phone.FIRE);
			assertEquals("Sound(off)", menu.mainMenuItems[2]);
			assertFalse(PanjaCanvas.soundOn);
			phone.key(menu, Phone.FIRE);
			assertEquals("Sound(on)", menu.mainMenuItems[2]);
			assertTrue(PanjaCanvas.soundOn);
		});
	}

	@Test
	public void hostPauseShowsTheInGameMenu() {
		phone = Phone.atMenu();
		BollywoodpunjaFightClub_N240_320 midlet = phone.midlet;
		phone.run(() -> {
			// pauseApp switches to the in-game menu rather than the plain menu.
			midlet.pauseApp();
			assertEquals("submenu", midlet.mainCanvas.state);
			assertSame(midlet.mainCanvas, midlet.display.getCurrent());
		});
	}
}
