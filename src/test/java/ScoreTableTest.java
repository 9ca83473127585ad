/*
 * Exercises ScoreTable through the game's screens: the Top Score page sorts and draws the table,
 * finishGame opens TopScoreForm only for a total above the fifth entry, and Exit writes the table
 * to the record store. The first four tests run on a memory store; the last uses the file store,
 * so a second start can read back what Exit stored.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 5, 11 and 14: the top-score table on screen, at the end of a game, and in the store. */
public class ScoreTableTest {

	Phone phone;

	@After
	public void stop() throws InterruptedException {
		phone.stop();
	}

	@Test
	public void topScoreShowsTheFirstFiveHighestFirstWithEachNameBesideItsScore() {
		phone = Phone.atMenu();
		MainCanvas menu = phone.midlet.mainCanvas;
		phone.run(() -> {
			// An unsorted table; opening Top Score, item 3, and painting it sorts the names with
			// their scores.
			ScoreTable.names = new String[] { "E", "B", "F", "A", "C", "D" };
			ScoreTable.scores = new int[] { 20, 70, 0, 90, 60, 40 };
			menu.selectedIndex = 3;
			phone.key(menu, Phone.FIRE);
			assertEquals("topscore", menu.state);
			phone.paint(menu);
			assertArrayEquals(new String[] { "A", "B", "C", "D", "E", "F" }, ScoreTable.names);
			assertArrayEquals(new int[] { 90, 70, 60, 40, 20, 0 }, ScoreTable.scores);
			// names around x 90, scores around x 150, five rows from y 55, the sixth slot not drawn
			for (int row = 0; row < 6; row++) {
				int y = 55 + row * 21;
				// A masked pixel's red is rgb >> 16: dark pixels, red and blue under 0x60, match
				// the black name text, and blue well above red matches the 0x0000A0 score text.
				assertEquals(row < 5, phone.count(rgb -> rgb >> 16 < 0x60 && (rgb & 0xFF) < 0x60, 80, 100, y, y + 16) > 0);
				assertEquals(row < 5, phone.count(rgb -> (rgb & 0xFF) > (rgb >> 16) + 0x30, 135, 165, y, y + 16) > 0);
			}
		});
	}

	@Test
	public void aTotalAboveAStoredScoreOpensTheFormWhereAnEmptyNameIsRefusedAndANameIsStored() {
		phone = Phone.atMenu();
		BollywoodpunjaFightClub_N240_320 midlet = phone.midlet;
		PanjaCanvas game = midlet.gameEngine;
		phone.run(() -> {
			phone.key(midlet.mainCanvas, Phone.FIRE);
			// 35 beats the fifth entry, 10, so finishGame shows the form.
			game.finalScore = 35;
			game.finishGame();
		});
		TopScoreForm form = midlet.topScoreForm;
		phone.run(() -> {
			assertSame(form, midlet.display.getCurrent());
			// OK with an empty name shows an alert and stores nothing; the form comes back once
			// the alert closes.
			form.commandAction(form.okCommand, form);
		});
		phone.run(() -> assertSame(form.alert, midlet.display.getCurrent()));
		phone.waitFor(() -> midlet.display.getCurrent() == form);
		phone.run(() -> {
			assertArrayEquals(new int[] { 50, 40, 30, 20, 10, 0 }, ScoreTable.scores);
			// With a name, 35 goes into the sixth slot and sorting lifts it to third, giving 50,
			// 40, 35, 30, 20, 10; the 0 it replaced is gone.
			form.nameField.setString("ACE");
			form.commandAction(form.okCommand, form);
		});
		phone.run(() -> {
			assertSame(midlet.mainCanvas, midlet.display.getCurrent());
			assertEquals("menu", midlet.mainCanvas.state);
			assertEquals("ACE", ScoreTable.names[2]);
			assertArrayEquals(new int[] { 50, 40, 35, 30, 20, 10 }, ScoreTable.scores);
			phone.paint(midlet.mainCanvas);
			// After a finished game the first menu item reads Play Again, and firing it restarts
			// at level 1 with no score and gameOver cleared.
			assertEquals("Play Again", midlet.mainCanvas.mainMenuItems[0]);
			game.level = 3;
			game.totalScore = 400;
			phone.key(midlet.mainCanvas, Phone.FIRE);
			assertEquals(1, game.level);
			assertEquals(0, game.totalScore);
			assertEquals(0, game.gameOver);
		});
	}

	@Test
	public void aTieOpensNoFormAndCancelStoresNothing() {
		phone = Phone.atMenu();
		BollywoodpunjaFightClub_N240_320 midlet = phone.midlet;
		phone.run(() -> {
			// A total equal to the fifth entry, 10, does not qualify.
			midlet.gameEngine.finalScore = 10;
			midlet.gameEngine.finishGame();
		});
		phone.run(() -> {
			assertNull(midlet.topScoreForm);
			assertSame(midlet.mainCanvas, midlet.display.getCurrent());
			midlet.gameEngine.finalScore = 500;
			midlet.gameEngine.finishGame();
		});
		TopScoreForm form = midlet.topScoreForm;
		// Cancel returns to the menu and leaves the table as it was.
		phone.run(() -> form.commandAction(form.cancelCommand, form));
		phone.run(() -> {
			assertSame(midlet.mainCanvas, midlet.display.getCurrent());
			assertEquals("menu", midlet.mainCanvas.state);
			assertArrayEquals(new int[] { 50, 40, 30, 20, 10, 0 }, ScoreTable.scores);
		});
	}

	@Test
	public void aNameEnteredAfterOneGameIsStillThereAfterTheNextGame() {
		phone = Phone.atMenu();
		BollywoodpunjaFightClub_N240_320 midlet = phone.midlet;
		phone.run(() -> {
			// a table stored by an earlier run's Exit
			ScoreTable.saveScores();
			midlet.gameEngine.finalScore = 45;
			midlet.gameEngine.finishGame();
		});
		phone.run(() -> {
			midlet.topScoreForm.nameField.setString("ACE");
			midlet.topScoreForm.commandAction(midlet.topScoreForm.okCommand, midlet.topScoreForm);
			// the next game ends with no qualifying total and reads the table back
			midlet.gameEngine.finalScore = 0;
			midlet.gameEngine.finishGame();
			assertEquals("ACE", ScoreTable.names[1]);
			// 45 sorts into second place, below 50.
			assertEquals(45, ScoreTable.scores[1]);
		});
	}

	@Test
	public void exitStoresTheTableAndClosesTheMidletAndTheNextStartShowsIt() throws Exception {
		phone = Phone.start("file");
		phone.run(() -> phone.paintUntil(phone.midlet.mainCanvas, () -> phone.midlet.mainCanvas.state.equals("intro")));
		phone.waitFor(() -> phone.midlet.gameEngine.endImage != null);
		MainCanvas menu = phone.midlet.mainCanvas;
		phone.run(() -> {
			try {
				// Removes a file store left by an earlier run, so only this run's Exit writes it.
				RecordStore.deleteRecordStore(ScoreTable.STORE);
			} catch (Exception e) {
				// nothing stored yet
			}
			phone.key(menu, Phone.FIRE);
			ScoreTable.names[0] = "KEPT";
			ScoreTable.scores[0] = 777;
			// Up from the first item wraps to Exit, which stores the table and destroys the
			// MIDlet.
			phone.key(menu, Phone.UP);
			phone.key(menu, Phone.FIRE);
		});
		// Once destroyed, this MIDlet is no longer the host's current one.
		assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
		// The old frame driver ends before the second start.
		phone.stop();
		phone = Phone.start("file");
		// The new start reads the stored record over its table; the second row is still the one
		// the first run stored.
		assertEquals("KEPT", ScoreTable.names[0]);
		assertEquals(777, ScoreTable.scores[0]);
		assertEquals("Player", ScoreTable.names[1]);
	}
}
