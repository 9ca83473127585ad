/*
 * A full-screen 240x320 canvas that drives the game's front end through the string in state:
 * loading, intro, menu, submenu, instruction, about and topscore. Each paint call draws the
 * current screen and also advances it: it fills the loading bar, steps the scroll offset and
 * counts frames for blinking arrows. keyPressed changes the state, the selection or the scroll
 * direction, and keyReleased stops scrolling. The first loading frame starts run on a new thread,
 * which loads images into fields of midlet.gameEngine. The menus read and write the game engine's
 * flags and the static ScoreTable.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends FullCanvas implements Runnable {
	BollywoodpunjaFightClub_N240_320 midlet;
	int screenWidth;
	int screenHeight;
	/**
	 * Name of the current screen. Most checks use equals, but the border test at the end of paint
	 * uses ==. That test matches only because every assignment in the shown code uses a string
	 * literal, and literals are interned.
	 */
	String state;

	/**
	 * One index is shared by the main menu and the pause submenu. Each menu wraps it within its
	 * own item count.
	 */
	int selectedIndex = 0;
	/**
	 * Width in pixels of the filled part of the loading bar. Its value of 0 also marks the frame
	 * that starts the loader thread.
	 */
	int loadProgress;
	/**
	 * Vertical shift of the instruction and about text. It stays at 0 or below and moves in
	 * 5-pixel steps.
	 */
	int scrollOffset;

	/**
	 * 0 means not scrolling, 1 means up and 2 means down. keyPressed sets it, keyReleased clears
	 * it, and paint applies it on every frame.
	 */
	int scrollDirection;
	/**
	 * Counts paint calls. The scroll arrows are skipped whenever this count is a multiple of 8,
	 * which makes them blink.
	 */
	int animationFrameCounter = 0;
	Image arrowUpImage, arrowDownImage;
	Image menuBackground;
	Image menuBackgroundAlt;
	/**
	 * The order of these items matters. keyPressed chooses an action by index 0 to 5, item 2 is
	 * matched by its text to toggle sound, and paint relabels item 0.
	 */
	String mainMenuItems[] = { "Start Game", "Instructions", "Sound(off)",
			"Top Score", "About", "Exit" };
	// This is the menu shown when the game is paused
	String[] submenuItems = { "Continue", "New Game", "Menu", "Exit" };

	public String[] aboutLines = {

	"Bollywood Punja Fight Club",
			"Mobile",
			"",
			"www.examplesoft.example",
			"(c) 2008 ExampleSoft",
			"All Rights Reserved.",
			"",
			"ExampleSoft Presents",
			"Bollywood Punja Fight Club",
			"",
			"In case of technical",
			"problems, please",
			"contact ExampleSoft at",
			"support@examplesoft.example" };
	public String[] instructionLines = { "Press Joystick / 5",
			"to build up power", "when the arrow", "is over the centre",
			"of the momentum", "meter. Once your", "power gauge is",
			"full press", "joystick / 5", "rapidly to apply",
			"the power you", "have built to", "pin your opponent." };

	/**
	 * The screen size is fixed at 240x320 instead of being read from the canvas.
	 */
	MainCanvas(BollywoodpunjaFightClub_N240_320 midlet) {
		state = "loading";
		selectedIndex = 0;
		loadProgress = 0;
		scrollDirection = 0;
		this.midlet = midlet;
		screenWidth = 240;
		screenHeight = 320;
	}

	/**
	 * Loads the menu images and the game engine's images in one try block. If any file fails, the
	 * remaining loads are skipped and those fields stay null. The loops need cueImages,
	 * messageImages and playerHands to hold at least 4, 5 and 13 entries.
	 */
	public final void run() {
		try {
			arrowUpImage = Image.createImage("/arrup.png");
			arrowDownImage = Image.createImage("/arrdown.png");
			menuBackground = Image.createImage("/intro/menu.png");
			menuBackgroundAlt = Image.createImage("/intro/menu1.png");
			System.out.println("images loaded");

			midlet.gameEngine.blinkImageA = Image
					.createImage("/bg.png");
			midlet.gameEngine.blinkImageB = Image
					.createImage("/bg1.png");
			midlet.gameEngine.tableImage = Image
					.createImage("/table.png");
			midlet.gameEngine.powerBarImage = Image
					.createImage("/powerbar.png");
			midlet.gameEngine.sliderBarImage = Image
					.createImage("/redbar.png");
			midlet.gameEngine.frameImage = Image
					.createImage("/unit.png");
			midlet.gameEngine.hitZoneImage = Image
					.createImage("/greendot.png");
			midlet.gameEngine.bubbleImage = Image
					.createImage("/pushimg.png");
			midlet.gameEngine.bubbleShadowImage = Image
					.createImage("/pushimg1.png");
			for (int imageCounter = 0; imageCounter < 4; imageCounter++) {
				midlet.gameEngine.cueImages[imageCounter] = Image
						.createImage("/element/round" + imageCounter + ".png");
			}
			for (int imageCounter = 0; imageCounter < 5; imageCounter++) {
				midlet.gameEngine.messageImages[imageCounter] = Image
						.createImage("/element/u_ver" + imageCounter + ".png");
			}
			midlet.gameEngine.playerShoulderImage = Image
					.createImage("/user/mainshoulder.png");

			for (int imageCounter = 0; imageCounter < 13; imageCounter++) {
				midlet.gameEngine.playerHands[imageCounter] = Image
						.createImage("/user/mainhand" + imageCounter + ".png");
			}
			midlet.gameEngine.finalWinImage = Image
					.createImage("/element/win.png");
			midlet.gameEngine.winImage = Image.createImage("/element/next.png");
			midlet.gameEngine.loseImage = Image
					.createImage("/element/lose.png");
			midlet.gameEngine.crowdImage = Image
					.createImage("/element/bigman_text.png");
			midlet.gameEngine.titleImage = Image
					.createImage("/element/hungrytext.png");
			midlet.gameEngine.startImage = Image
					.createImage("/element/challenger.png");
			midlet.gameEngine.endImage = Image
					.createImage("/element/gameoverimg.png");

		} catch (Exception e) {
			System.out.println("Exception caught " + e);
		}

	}

	/**
	 * Painting also moves the state forward. Every call advances the counters, so the loading
	 * speed and scrolling speed depend on how often repaint happens.
	 */
	public final void paint(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		animationFrameCounter++;
		if (state.equals("loading")) {
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.drawImage(midlet.logoImage, screenWidth / 2,
					screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			// Only the first loading frame starts the loader thread, because loadProgress rises by
			// 2 right after this check.
			if (loadProgress == 0) {
				(new Thread(this)).start();
			}
			graphics.setColor(255, 255, 255);
			graphics.fillRect(76, 300, 105, 4);
			graphics.setColor(0, 0, 255);
			graphics.fillRect(76, 300, loadProgress, 4);

			// The bar fills in steps of 2. After 53 frames it reaches 106, which is at least 105,
			// so the screen switches to intro.
			loadProgress = loadProgress + 2;
			if (loadProgress >= 105) {
				state = "intro";
			}
		} else if (state.equals("intro")) {
			// The intro screen drops the logo and calls start on the intro player on every frame,
			// until a key press moves on to the menu.
			midlet.logoImage = null;
			loadProgress++;
			try {
				midlet.introPlayer.start();
			} catch (Exception e) {

				System.out.println("exception caught");
			}
			graphics.drawImage(midlet.introImage, 0, 0, Graphics.TOP
					| Graphics.LEFT);
		} else if (state.equals("submenu")) {
			graphics.drawImage(menuBackground, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));
			for (int item = 0; item < submenuItems.length; item++) {
				if (item == selectedIndex) {
					graphics.setColor(255, 0, 0);
				} else {
					graphics.setColor(0, 0, 0);
				}
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_SMALL));
				graphics.drawString(submenuItems[item], screenWidth / 2,
						55 + item * 25, Graphics.HCENTER
								| Graphics.TOP);
			}

		} else if (state.equals("menu")) {
			// Each menu frame releases the intro image and stops the intro player. Any failure,
			// including a null player, is caught and printed.
			midlet.introImage = null;
			// stops the sound of intro sequence
			try {
				midlet.introPlayer.stop();

			} catch (Exception ex) {
				System.out
						.println("Exception in Playing Intro Sound " + ex);
			}
			graphics.drawImage(menuBackground, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			// Relabels the first item while gameStarted is 1: gameOver 0 gives Continue, 1 gives
			// Play Again. Nothing here sets it back to "Start Game".
			if (midlet.gameEngine.gameStarted == 1&& midlet.gameEngine.gameOver == 0) {
				mainMenuItems[0] = "Continue";
			} else if (midlet.gameEngine.gameStarted == 1&& midlet.gameEngine.gameOver == 1) {
				mainMenuItems[0] = "Play Again";
			}
			graphics.setClip(0, 0, screenWidth, screenHeight);
			for (int item = 0; item < mainMenuItems.length; item++) {
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_SMALL));
				if (item == selectedIndex) {
					graphics.setColor(255, 0, 0);
				} else {
					graphics.setColor(0, 0, 0);
				}
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_SMALL));
				graphics.drawString(mainMenuItems[item], screenWidth / 2,
						35 + item * 21, Graphics.HCENTER
								| Graphics.TOP);
			}

		} else if (state.equals("instruction")) {
			int x = screenWidth / 2;
			graphics.drawImage(menuBackground, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			// draw for instruction
			PanjaCanvas.fontRenderer.renderText(graphics,
					"Instructions", screenWidth / 2, 15, Graphics.TOP
							| Graphics.LEFT, false,
					FontHolder.highlightColors);

			for (int line = 0; line < instructionLines.length; line++) {
				if (60 + line * 14 + scrollOffset < screenHeight - 180
						&& 60 + line * 14 + scrollOffset > 45) {
					FontHelper.drawText(graphics,
							instructionLines[line], x, 60 + line
									* 14 + scrollOffset + 5, Graphics.TOP
									| Graphics.LEFT, 0,
							FontHelper.textColors);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
			}
			graphics.setClip(0, 0, screenWidth, screenHeight);

			// Scrolling happens only when the text bottom, 60 + 13*14 = 242, is past 150. Up
			// scrolling stops at offset 0. Down scrolling continues while 242 + offset is greater
			// than 150, so it stops at -95.
			if (60 + instructionLines.length * 14 > screenHeight - 170) {
				if (scrollDirection == 1) {
					if (scrollOffset < 0) {
						scrollOffset = scrollOffset + 5;
					}
				} else if (scrollDirection == 2) {
					if (60 + instructionLines.length * 14 + scrollOffset > screenHeight - 170) {
						scrollOffset = scrollOffset - 5;
					}
				}
			}
			if (60 + instructionLines.length * 14 > screenHeight - 170) {
				if (scrollOffset < 0) {
					// The up arrow appears only when scrolled down from the top. The down arrow
					// appears only while more text lies below.
					if (animationFrameCounter % 8 != 0) {
						graphics.drawImage(arrowUpImage, screenWidth / 2, 40,
								Graphics.HCENTER | Graphics.TOP);
					}
				}
				if (60 + instructionLines.length * 14 + scrollOffset > screenHeight - 170) {
					if (animationFrameCounter % 8 != 0) {
						graphics.drawImage(arrowDownImage, screenWidth / 2,
								screenHeight - 160, Graphics.HCENTER
										| Graphics.BOTTOM);
					}
				}
			}

			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			PanjaCanvas.fontRenderer.renderText(graphics, "Back",

			screenWidth - 30, screenHeight - 150, Graphics.TOP
					| Graphics.LEFT, false, FontHolder.highlightColors);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		} else if (state.equals("topscore")) {
			graphics.drawImage(menuBackground, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			graphics.setColor(255, 0, 0);
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			PanjaCanvas.fontRenderer.renderText(graphics, "Top Score",
					screenWidth / 2, 15, Graphics.TOP | Graphics.LEFT,
					false, FontHolder.highlightColors);
			graphics.setColor(0, 0, 0);

			// Sorts the table on every frame before drawing. The loop skips the last slot, which
			// TopScoreForm fills with a new entry (index 5) before sorting.
			ScoreTable.sortScores(
					ScoreTable.names,
					ScoreTable.scores);

			for (int i = 0; i < ScoreTable.scores.length - 1; i++) {
				FontHelper.drawText(graphics, ""
						+ ScoreTable.names[i], 90,
						i * 21 + 55, Graphics.TOP
								| Graphics.LEFT, 0,
						FontHelper.textColors);

				FontHelper.drawText(graphics, ""
						+ ScoreTable.scores[i], 150,
						i * 21 + 55, Graphics.TOP
								| Graphics.LEFT, 0,
						FontHelper.scoreColors);
				graphics.setClip(0, 0, screenWidth, screenHeight);
			}

			PanjaCanvas.fontRenderer.renderText(graphics, "Back",

			screenWidth - 30, screenHeight - 150, Graphics.TOP
					| Graphics.LEFT, false, FontHolder.highlightColors);
			graphics.setClip(0, 0, screenWidth, screenHeight);

		} else if (state.equals("about")) {
			int x = screenWidth / 2;
			graphics.drawImage(menuBackground, 0, 0, Graphics.TOP
					| Graphics.LEFT);
			// draw for About
			PanjaCanvas.fontRenderer.renderText(graphics, "About", screenWidth / 2, 15,
					Graphics.TOP | Graphics.LEFT, false,
					FontHolder.highlightColors);

			for (int line = 0; line < aboutLines.length; line++) {
				// The same window as the instructions. The about text has 14 lines, so its bottom
				// is at 256 and down scrolling stops at offset -110.
				if (60 + line * 14 + scrollOffset < screenHeight - 180
						&& 60 + line * 14 + scrollOffset > 45) {
					FontHelper.drawText(graphics, aboutLines[line], x,
							60 + line * 14 + scrollOffset + 5,
							Graphics.TOP | Graphics.LEFT, 0,
							FontHelper.textColors);

					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
			}
			graphics.setClip(0, 0, screenWidth, screenHeight);
			if (60 + aboutLines.length * 14 > screenHeight - 170) {
				if (scrollDirection == 1) {
					if (scrollOffset < 0) {
						scrollOffset = scrollOffset + 5;
					}
				} else if (scrollDirection == 2) {
					if (60 + aboutLines.length * 14 + scrollOffset > screenHeight - 170) {
						scrollOffset = scrollOffset - 5;
					}
				}
			}
			if (60 + aboutLines.length * 14 > screenHeight - 170) {
				if (scrollOffset < 0) {
					if (animationFrameCounter % 8 != 0) {
						graphics.drawImage(arrowUpImage, screenWidth / 2, 40,
								Graphics.HCENTER | Graphics.TOP);
					}
				}
				if (60 + aboutLines.length * 14 + scrollOffset > screenHeight - 170) {
					if (animationFrameCounter % 8 != 0) {
						graphics.drawImage(arrowDownImage, screenWidth / 2,
								screenHeight - 160, Graphics.HCENTER
										| Graphics.BOTTOM);
					}
				}
			}
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			PanjaCanvas.fontRenderer.renderText(graphics, "Back",

			screenWidth - 30, screenHeight - 150, Graphics.TOP
					| Graphics.LEFT, false, FontHolder.highlightColors);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}

		// The double border is drawn only on the instruction, about and topscore screens.
		if (state == "loading" || state == "intro" || state == "menu"
				|| state == "submenu" || state == "setcountry") {
		} else {
			graphics.setColor(25, 0, 0);
			graphics.drawRoundRect(4, 4, screenWidth - 8,
					screenHeight - 141, 10, 10);
			graphics.setColor(255, 0, 0);
			graphics.drawRoundRect(7, 7, screenWidth - 14,
					screenHeight - 147, 10, 10);
			graphics.setColor(0, 0, 0);
		}
	}

	/**
	 * Besides the keypad constants, the negative codes used here are -1 for up, -2 for down and -5
	 * for select. Code -7, like #, acts as back.
	 */
	public final void keyPressed(int keyCode) {
		switch (keyCode) {

		case Canvas.KEY_NUM1:/* "1" */
			return;
		case Canvas.KEY_NUM8:
		case -2:/* Down */
			if (state.equals("menu")) {
				selectedIndex++;
				if (selectedIndex > mainMenuItems.length - 1) {
					selectedIndex = 0;
				}
			} else if (state.equals("submenu")) {
				selectedIndex++;
				if (selectedIndex > submenuItems.length - 1) {
					selectedIndex = 0;
				}
			}
			// The scroll direction lasts across frames until keyReleased resets it.
			if (state.equals("instruction") || state.equals("about")
					|| state.equals("setcountry")
					|| state.equals("wannacompete")) {
				scrollDirection = 2;
			}
			break;
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM3:
			return;
		case Canvas.KEY_NUM6:
			return;
		case Canvas.KEY_NUM5:/* 5 */

		case -5:
			/* Mid - Select */
			if (state.equals("intro")) {
				state = "menu";
			} else if (state.equals("menu")) {
				// These branches follow the order of mainMenuItems.
				if (selectedIndex == 0) {
					// Start Game
					midlet.gameEngine.gameStarted = 1;
					// The score and level are reset only after a finished game (gameOver 1).
					// Otherwise the current game resumes.
					if (midlet.gameEngine.gameOver == 1) {
						midlet.gameEngine.totalScore = 0;
						midlet.gameEngine.level = 1;
						midlet.gameEngine.resetGame();
						midlet.gameEngine.gameOver = 0;
					}
					midlet.gameEngine.paused = false;
					midlet.display.setCurrent(midlet.gameEngine);

				} else if (selectedIndex == 1) {
					// Instructions
					scrollOffset = 0;
					state = "instruction";
				} else if (selectedIndex == 2) {
					// The label text itself is the toggle state, so it must match exactly the
					// strings the MIDlet writes at start-up.
					if (mainMenuItems[selectedIndex].equals("Sound(on)")) {
						mainMenuItems[selectedIndex] = "Sound(off)";
						PanjaCanvas.soundOn = false;
					} else if (mainMenuItems[selectedIndex].equals("Sound(off)")) {
						mainMenuItems[selectedIndex] = "Sound(on)";
						PanjaCanvas.soundOn = true;
					}
				} else if (selectedIndex == 3) {
					// TOP SCORES
					state = "topscore";
				} else if (selectedIndex == 4) {
					// ABOUT
					scrollOffset = 0;
					state = "about";
				} else if (selectedIndex == 5) {
					// Exit
					showEndAd();
				}
			} else if (state.equals("submenu")) {
				if (selectedIndex == 0) {
					// Continue
					midlet.gameEngine.paused = false;
					midlet.display.setCurrent(midlet.gameEngine);
				} else if (selectedIndex == 1) {
					// New Game
					midlet.gameEngine.totalScore = 0;
					midlet.gameEngine.level = 1;
					midlet.gameEngine.resetGame();
					midlet.gameEngine.gameOver = 0;
					midlet.display.setCurrent(midlet.gameEngine);
				} else if (selectedIndex == 2) {
					// MENU
					state = "menu";
					// Resets the selection so the main menu opens on its first item.
					selectedIndex = 0;
				} else if (selectedIndex == 3) {
					// EXIT
					showEndAd();
				}
			}
			break;

		case Canvas.KEY_STAR:/* * */
			break;
		case Canvas.KEY_NUM0:
			break;
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM9:

		// KEY_NUM7 and KEY_NUM9 fall through to this return, so they do nothing, just like -4.
		case -4:
			return;
		case -3:
			break;
		case -6:
			break;
		case Canvas.KEY_POUND:/* # */

		case -7:
			// The name state hands control to the game engine. From any other state except intro
			// and loading, this key returns to the main menu.
			if (state.equals("name")) {
				midlet.gameEngine.gameStarted = 1;
				midlet.display.setCurrent(midlet.gameEngine);
			} else if (!state.equals("intro")) {
				if (state.equals("loading"))
					return;
				state = "menu";
			}
			break;
		case Canvas.KEY_NUM2:
		case -1:/* Up */
			if (state.equals("menu")) {
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = mainMenuItems.length - 1;
				}
			} else if (state.equals("submenu")) {
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = submenuItems.length - 1;
				}
			}
			if (state.equals("instruction") || state.equals("about")
					|| state.equals("setcountry")
					|| state.equals("wannacompete")) {
				scrollDirection = 1;
			}
			break;

		default:
			break;
		}
	}

	public final void keyReleased(int keyCode) {
		// Releasing any key stops scrolling, even if a different key is still held down.
		scrollDirection = 0;
	}
	
	/**
	 * call this method to show end ad
	 */
	final void showEndAd() {
		// Saves the score table first. It then builds an end configuration and calls showAtEnd,
		// following the same pattern as startApp in the MIDlet.
		ScoreTable.saveScores();
		java.util.Hashtable vservAdConfigTable = new java.util.Hashtable();
		vservAdConfigTable.put("showAt", "both");
		vservAdConfigTable.put("appId_end", "YOUR_APP_ID");
		vservAdConfigTable.put("categoryId", "23");
		vservAdConfigTable.put("viewMandatory_end", "true");
		VSERV_BCI_CLASS_000 objBCI = new VSERV_BCI_CLASS_000(this.midlet,vservAdConfigTable);
		objBCI.showAtEnd();
	}

} // end of maincanvas
