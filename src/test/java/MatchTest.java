/*
 * Drives a level 1 match, and the way into and out of it, with Phone's key presses and painted
 * frames on the event thread, then checks PanjaCanvas fields and screen pixels. Each test builds
 * its own Phone, either at the menu or already in a match, and stop ends that phone's frame driver
 * afterwards. The frame driver also repaints the current canvas, so keys and the field checks that
 * follow them sit inside one run step, where no driver frame can come between them.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

/** Jobs 7, 8, 9, 10, 12 and 13, and the match rules they rest on. */
public class MatchTest {

	/**
	 * Assigned at the start of each test; stop reads it after the test.
	 */
	Phone phone;

	@After
	public void stop() throws InterruptedException {
		// Interrupting the driver thread ends its repaint loop, so no earlier MIDlet keeps being
		// repainted during later tests.
		phone.stop();
	}

	@Test
	public void startGameGoesFromTheStoryThroughLoadingAndTheHowToPageIntoTheMatch() {
		phone = Phone.atMenu();
		PanjaCanvas game = phone.midlet.gameEngine;
		// Fire on the main menu's first item opens the game canvas; the switch is checked in the
		// next step, after the display change has been made.
		phone.run(() -> phone.key(phone.midlet.mainCanvas, Phone.FIRE));
		phone.run(() -> {
			assertSame(game, phone.midlet.display.getCurrent());
			// the story scrolls only while down is held
			game.keyPressed(Phone.DOWN);
			phone.frames(game, 3);
			// Three held frames give -15, so the story moves 5 pixels a frame.
			assertEquals(-15, game.scrollY);
			game.keyReleased(Phone.DOWN);
			phone.frames(game, 3);
			assertEquals(-15, game.scrollY);
			phone.key(game, Phone.FIRE);
			// The first fire leaves the story for page 1, the loading screen.
			assertEquals(1, game.menuPage);
			phone.frames(game, 10);
			// fire does nothing until the bar is full
			phone.key(game, Phone.FIRE);
			assertEquals(0, game.introStep);
			// The tests treat 142 as a full bar; by then the opponent's images, hands up to index
			// 12 included, are loaded.
			phone.paintUntil(game, () -> game.loadProgress >= 142);
			assertNotNull(game.opponentShoulder);
			assertNotNull(game.opponentHands[12]);
			// Two fires: the first moves introStep to 2, the how-to page, and the second starts
			// the match, phase 1.
			phone.key(game, Phone.FIRE);
			assertEquals(2, game.introStep);
			phone.key(game, Phone.FIRE);
			assertEquals(1, game.phase);
			phone.paint(game);
			// The first match frame points activeHands at level 1's hand images.
			assertSame(game.opponentHands, game.activeHands);
		});
	}

	@Test
	public void fireWithTheSliderInTheZoneIsGoodAndFillsTheMeterElseMissAndTheClockRuns() {
		phone = Phone.inMatch();
		PanjaCanvas game = phone.midlet.gameEngine;
		phone.run(() -> {
			// 88 lies in the level 1 hit zone; resultFlash 1 marks a good hit and 2 a miss.
			game.sliderX = 88;
			phone.key(game, Phone.FIRE);
			phone.paint(game);
			assertEquals(1, game.resultFlash);
			phone.frames(game, 15);
			// One good hit adds 12 to the meter, checked 15 frames later.
			assertEquals(12, game.meterFill);
			// 96 with the slider moving right is outside the zone, so this miss leaves the meter
			// at 12.
			game.sliderX = 96;
			game.sliderDir = 1;
			phone.key(game, Phone.FIRE);
			phone.paint(game);
			assertEquals(2, game.resultFlash);
			phone.frames(game, 15);
			assertEquals(12, game.meterFill);
			int time = game.timeBonus;
			// 50 frames take one off the clock, the rate TaskRunner's frame period is set from.
			phone.frames(game, 50);
			assertEquals(time - 1, game.timeBonus);
		});
	}

	@Test
	public void levelOneZoneTakesThreeSliderStopsAndTheNeighboursMiss() {
		phone = Phone.inMatch();
		PanjaCanvas game = phone.midlet.gameEngine;
		phone.run(() -> {
			int[] hits = { 80, 84, 88, 92, 96 };
			int[] flashes = new int[hits.length];
			for (int i = 0; i < hits.length; i++) {
				// Each stop clears hitOk and sets tapPending directly, so a single paint judges
				// that position as a fresh press would.
				game.hitOk = false;
				game.sliderX = hits[i];
				game.tapPending = true;
				phone.paint(game);
				flashes[i] = game.resultFlash;
			}
			// 84, 88 and 92 are good; 80 and 96, one stop either side, miss.
			assertArrayEquals(new int[] { 2, 1, 1, 1, 2 }, flashes);
		});
	}

	@Test
	public void fiveGoodHitsStartTheBonusRoundWhereTenTapsAdvanceAPose() {
		phone = Phone.inMatch();
		PanjaCanvas game = phone.midlet.gameEngine;
		phone.run(() -> {
			game.turnCount = 5;
			for (int hit = 0; hit < 5; hit++) {
				game.sliderX = 88;
				phone.key(game, Phone.FIRE);
				phone.frames(game, 13);
			}
			// Five good hits, 13 frames apart, fill the meter to 60, five times 12, and that
			// starts the bonus round.
			assertEquals(60, game.meterFill);
			assertTrue(game.bonusRound);
			// In the bonus round every fire counts as a tap; ten of them bring both rightFrame and
			// pose to 7.
			for (int tap = 0; tap < 10; tap++) {
				phone.key(game, Phone.FIRE);
				phone.paint(game);
			}
			phone.paint(game);
			assertEquals(7, game.rightFrame);
			assertEquals(7, game.pose);
			// the round drains the meter and ends undecided short of pose 12
			phone.paintUntil(game, () -> !game.bonusRound);
			assertEquals(0, game.outcome);
		});
	}

	@Test
	public void theOpponentFillsItsMeterEveryFourTurnsAndItsPushCostsTwoPoses() {
		phone = Phone.inMatch();
		PanjaCanvas game = phone.midlet.gameEngine;
		phone.run(() -> {
			assertEquals(4, game.turnsPerOpponentStep);
			// A deep copy, since comparing against the live array would pass even if its rows
			// changed.
			int[][] hands = Arrays.stream(game.level1HandPos).map(int[]::clone).toArray(int[][]::new);
			// With a step every four turns, the opponent completes its meter at turn 24, its hand
			// then at frame 6.
			phone.paintUntil(game, () -> game.opponentDone);
			assertEquals(24, game.turnCount);
			assertEquals(6, game.rightFrame);
			// When its push ends, both hands stand at frame 4, two poses down from 6, and the
			// match is still undecided.
			phone.paintUntil(game, () -> !game.opponentDone);
			assertEquals(4, game.rightFrame);
			assertEquals(4, game.leftFrame);
			assertEquals(0, game.outcome);
			// poses that change in the middle of the hand's sway leave the level's positions as they were
			assertArrayEquals(hands, game.level1HandPos);
		});
	}

	@Test
	public void winningEachLevelShowsTheScoreboardAndGoesOnWithThatLevelsSettings() {
		phone = Phone.inMatch();
		PanjaCanvas game = phone.midlet.gameEngine;
		phone.run(() -> {
			// Tapping inside every zone wins level 1 with outcome 1.
			phone.playRound(true);
			assertEquals(1, game.outcome);
			// A fire straight after the result does not open the scoreboard; after 21 more frames
			// it does, and the level scores 100 plus the time left.
			phone.key(game, Phone.FIRE);
			assertEquals(0, game.scoreboardShown);
			phone.frames(game, 21);
			phone.key(game, Phone.FIRE);
			assertEquals(1, game.scoreboardShown);
			assertEquals(100 + game.timeBonus, game.totalScore);
			int levelOne = game.totalScore;
			// The next fire starts level 2 with timeBonus at 90.
			phone.key(game, Phone.FIRE);
			assertEquals(2, game.level);
			assertEquals(90, game.timeBonus);
			for (int level = 2; level <= 3; level++) {
				// start screen, loading, how-to page, match
				phone.paint(game);
				phone.key(game, Phone.FIRE);
				assertEquals(1, game.introStep);
				phone.paintUntil(game, () -> game.loadProgress >= 142);
				phone.key(game, Phone.FIRE);
				phone.key(game, Phone.FIRE);
				phone.paint(game);
				// Levels 2 and 3 both step the opponent every three turns with a hit zone 7 wide,
				// draw their own hand images, and leave level 1's opponentHands empty.
				assertEquals(3, game.turnsPerOpponentStep);
				assertEquals(7, game.hitWidth);
				assertSame(level == 2 ? game.opponent2Hands : game.opponent3Hands, game.activeHands);
				assertNull(game.opponentHands[0]);
				phone.playRound(true);
				// Winning level 2 gives outcome 1 as level 1 did; winning level 3 gives 3.
				assertEquals(level == 2 ? 1 : 3, game.outcome);
				phone.frames(game, 21);
				phone.key(game, Phone.FIRE);
				phone.key(game, Phone.FIRE);
			}
			// The two later levels together add more than 200 to the total.
			assertTrue(game.totalScore > levelOne + 200);
			// the final screen, then the end of the game
			assertTrue(game.bonusSeen);
			// After level 3's scoreboard, fire ends the game and carries the running total into
			// finalScore.
			phone.key(game, Phone.FIRE);
			assertEquals(1, game.gameOver);
			assertEquals(game.totalScore, game.finalScore);
		});
	}

	@Test
	public void losingShowsAZeroScoreboardThenGameOverThenEndsTheGame() {
		phone = Phone.inMatch();
		PanjaCanvas game = phone.midlet.gameEngine;
		phone.run(() -> {
			// With no taps the opponent wins: outcome 2, its hand at frame 0.
			phone.playRound(false);
			assertEquals(2, game.outcome);
			assertEquals(0, game.rightFrame);
			phone.frames(game, 21);
			phone.key(game, Phone.FIRE);
			// The scoreboard is checked after a paint here; a lost level scores 0.
			phone.paint(game);
			assertEquals(1, game.scoreboardShown);
			assertEquals(0, game.totalScore);
			// Two more fires: the first shows the total, the second ends the game.
			phone.key(game, Phone.FIRE);
			assertTrue(game.totalShown);
			phone.key(game, Phone.FIRE);
		});
		// A separate step, so the display change asked for while ending the game has been made
		// before it is checked.
		phone.run(() -> {
			// a total of 0 beats no stored score: straight back to the menu
			assertEquals(1, game.gameOver);
			assertSame(phone.midlet.mainCanvas, phone.midlet.display.getCurrent());
			assertEquals("menu", phone.midlet.mainCanvas.state);
		});
	}

	@Test
	public void rightSoftKeyPausesAndResumesTheMatchAndThePauseShowsItsText() {
		phone = Phone.inMatch();
		PanjaCanvas game = phone.midlet.gameEngine;
		phone.run(() -> {
			// The right soft key pauses, and a paused frame leaves the slider where it was.
			phone.key(game, Phone.RIGHT_SOFT);
			assertTrue(game.paused);
			int slider = game.sliderX;
			phone.paint(game);
			assertEquals(slider, game.sliderX);
			// white "PAUSED" on the brown bar, "CONTINUE" near the bottom right
			assertTrue(phone.count(rgb -> rgb == 0xFFFFFF, 100, 140, 155, 170) > 10);
			assertTrue(phone.count(rgb -> rgb == 0xFFFFFF, 150, 230, 300, 318) > 10);
			// 35, Canvas.KEY_POUND, resumes.
			phone.key(game, 35);
			assertFalse(game.paused);
		});
	}

	@Test
	public void leftSoftKeyOpensTheInGameMenuWhoseItemsContinueRestartOrLeaveTheMatch() {
		phone = Phone.inMatch();
		BollywoodpunjaFightClub_N240_320 midlet = phone.midlet;
		PanjaCanvas game = midlet.gameEngine;
		MainCanvas menu = midlet.mainCanvas;
		// The left soft key hands the display to the main canvas in its submenu state; fire on the
		// first item there returns to the match.
		phone.run(() -> phone.key(game, Phone.LEFT_SOFT));
		phone.run(() -> {
			assertSame(menu, midlet.display.getCurrent());
			assertEquals("submenu", menu.state);
			phone.key(menu, Phone.FIRE);
		});
		phone.run(() -> {
			assertSame(game, midlet.display.getCurrent());
			// New Game
			game.level = 2;
			game.totalScore = 150;
			// 42, Canvas.KEY_STAR, also opens the in-game menu; its second item restarts at level
			// 1 with no score, in phase 0.
			phone.key(game, 42);
			phone.key(menu, Phone.DOWN);
			phone.key(menu, Phone.FIRE);
			assertEquals(1, game.level);
			assertEquals(0, game.totalScore);
			assertEquals(0, game.phase);
			// Menu, whose first item now resumes the game
			phone.key(game, Phone.LEFT_SOFT);
			// The third item opens the main menu, whose first label has become Continue and whose
			// fire goes back to the running game.
			phone.key(menu, Phone.DOWN);
			phone.key(menu, Phone.DOWN);
			phone.key(menu, Phone.FIRE);
			assertEquals("menu", menu.state);
			phone.paint(menu);
			assertEquals("Continue", menu.mainMenuItems[0]);
			phone.key(menu, Phone.FIRE);
		});
		// Checked a step later, after the display switch.
		phone.run(() -> assertSame(game, midlet.display.getCurrent()));
	}

	@Test
	public void theMatchAsksTheIntroPlayerToStartOnlyWhileSoundIsOn() {
		phone = Phone.inMatch();
		List<String> calls = new ArrayList<>();
		phone.run(() -> {
			try {
				// soundOn is static and outlives this test, so the finally block sets it back on
				// for later tests.
				PanjaCanvas.soundOn = false;
				// put in place on the event thread, so no frame of the driver records with sound on
				phone.midlet.introPlayer = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
						new Class[] { Player.class }, (player, method, args) -> {
							calls.add(method.getName());
							return null;
						});
				phone.paint(phone.midlet.gameEngine);
				// With sound off a match frame makes no call on the player; with it on, the first
				// call is start.
				assertEquals(new ArrayList<String>(), calls);
				PanjaCanvas.soundOn = true;
				phone.paint(phone.midlet.gameEngine);
				assertEquals("start", calls.get(0));
			} finally {
				PanjaCanvas.soundOn = true;
			}
		});
	}
}
