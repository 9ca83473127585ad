import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's text with MIDP's own fonts. A style is {colour, font style, font size}. Every
 * caller passes the text's centre as x, so text is centred on x with its top at y, whatever anchor
 * is passed.
 */
final class FontHelper {

	static int[] textColors;
	static int[] scoreColors;
	static int[] fontBody;
	static int[] fontBold;

	static void load() {
		textColors = new int[] { 0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL };
		scoreColors = new int[] { 0x0000A0, Font.STYLE_PLAIN, Font.SIZE_SMALL };
		fontBody = new int[] { 0x000000, Font.STYLE_PLAIN, Font.SIZE_MEDIUM };
		fontBold = new int[] { 0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_MEDIUM };
	}

	// anchor and spacing are not used: see above.
	static void drawText(Graphics graphics, String text, int x, int y,
			int anchor, int spacing, int[] style) {
		graphics.setColor(style[0]);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, style[1], style[2]));
		graphics.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
	}
}
