/*
 * Checks the Instructions and About screens by pixel colour on painted frames: black body text,
 * and a red title, Back label and scroll arrows, in the colours FontHelper and AssetLoader set.
 * firstRow finds the topmost row holding body text, which measures how far the text has scrolled.
 */
import static org.junit.Assert.*;

import java.util.function.IntPredicate;

import org.junit.After;
import org.junit.Test;

/** Jobs 3 and 6: the text screens, drawn where their layout puts them. */
public class TextTest {

	static final IntPredicate TEXT = rgb -> rgb == 0x000000, HIGHLIGHT = rgb -> rgb == 0xFF0000;

	Phone phone;

	@After
	public void stop() throws InterruptedException {
		phone.stop();
	}

	@Test
	public void instructionsShowTitleLinesAndBackAndScrollWhileDownIsHeldWithBlinkingArrows() {
		phone = Phone.atMenu();
		MainCanvas menu = phone.midlet.mainCanvas;
		phone.run(() -> {
			phone.key(menu, Phone.DOWN);
			phone.key(menu, Phone.FIRE);
			assertEquals("instruction", menu.state);
			phone.paint(menu);
			// the title centred on 120, "Back" centred on 210
			assertTrue(phone.count(HIGHLIGHT, 70, 118, 15, 35) > 10 && phone.count(HIGHLIGHT, 122, 170, 15, 35) > 10);
			assertTrue(phone.count(HIGHLIGHT, 185, 208, 170, 190) > 5 && phone.count(HIGHLIGHT, 212, 235, 170, 190) > 5);
			// Before any scroll the body text starts between y 65 and 80.
			int top = firstRow(TEXT, 50, 145);
			assertTrue(top >= 65 && top < 80);
			menu.keyPressed(Phone.DOWN);
			phone.paint(menu);
			phone.paint(menu);
			// Two held frames move the drawn text up 5 pixels, and after release scrollOffset
			// stays at -10.
			assertEquals(top - 5, firstRow(TEXT, 50, 145));
			menu.keyReleased(Phone.DOWN);
			phone.frames(menu, 3);
			assertEquals(-10, menu.scrollOffset);
			// both arrows show on seven frames of eight
			int shown = 0;
			for (int frame = 0; frame < 8; frame++) {
				phone.paint(menu);
				if (phone.count(HIGHLIGHT, 114, 126, 152, 160) > 0 && phone.count(HIGHLIGHT, 114, 126, 40, 48) > 0) {
					shown++;
				}
			}
			// On one frame in each eight, both arrows are hidden.
			assertEquals(7, shown);
			phone.key(menu, Phone.RIGHT_SOFT);
			assertEquals("menu", menu.state);
		});
	}

	@Test
	public void aboutShowsItsLinesAndScrollsToTheLastLineAndNoFurther() {
		phone = Phone.atMenu();
		MainCanvas menu = phone.midlet.mainCanvas;
		phone.run(() -> {
			phone.key(menu, Phone.UP);
			phone.key(menu, Phone.UP);
			phone.key(menu, Phone.FIRE);
			assertEquals("about", menu.state);
			menu.keyPressed(Phone.UP);
			phone.paint(menu);
			// Up at the top keeps the offset at 0.
			assertEquals(0, menu.scrollOffset);
			assertTrue(phone.count(HIGHLIGHT, 90, 118, 15, 35) > 10 && phone.count(HIGHLIGHT, 122, 150, 15, 35) > 10);
			// the first line, centred
			assertTrue(phone.count(TEXT, 40, 118, 65, 80) > 10 && phone.count(TEXT, 122, 200, 65, 80) > 10);
			menu.keyReleased(Phone.UP);
			menu.keyPressed(Phone.DOWN);
			phone.frames(menu, 40);
			menu.keyReleased(Phone.DOWN);
			// 14 lines: the text bottom stops just above 150
			assertEquals(-110, menu.scrollOffset);
			phone.paint(menu);
			// The test treats a counter at a multiple of 8 as the frame with hidden arrows and
			// paints past it, so the arrow check sees a frame where they show.
			if (menu.animationFrameCounter % 8 == 0) {
				phone.paint(menu);
			}
			// At the end only the up arrow shows.
			assertTrue(phone.count(HIGHLIGHT, 114, 126, 40, 48) > 0);
			assertEquals(0, phone.count(HIGHLIGHT, 114, 126, 152, 160));
			// 35, Canvas.KEY_POUND, returns to the menu.
			phone.key(menu, 35);
			assertEquals("menu", menu.state);
		});
	}


	/**
	 * Scans one-pixel rows from y0 up to y1, across x 40 to 200, and returns the first that holds
	 * the colour, or -1 if none does.
	 */
	int firstRow(IntPredicate colour, int y0, int y1) {
		for (int y = y0; y < y1; y++) {
			if (phone.count(colour, 40, 200, y, y + 1) > 0) {
				return y;
			}
		}
		return -1;
	}
}
