package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for FullCanvas of the Nokia UI device API, which no registry serves: a Canvas that
 * takes the whole screen, with nothing more than the game's canvases use.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
