import javax.microedition.lcdui.Graphics;

/**
 * The text renderer that the canvases share as PanjaCanvas.fontRenderer. It draws through
 * FontHelper, with the styles that AssetLoader.load sets.
 */
final class FontHolder {

	static int[] highlightColors;
	static int[] font;

	final void renderText(Graphics graphics, String text, int x, int y,
			int anchor, boolean flag, int[] style) {
		FontHelper.drawText(graphics, text, x, y, anchor, 0, style);
	}

	final void drawText(Graphics graphics, String text, int x, int y,
			int anchor, boolean flag, int[] style) {
		FontHelper.drawText(graphics, text, x, y, anchor, 0, style);
	}
}
