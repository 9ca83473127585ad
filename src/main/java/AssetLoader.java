import javax.microedition.lcdui.Font;

/**
 * Prepares the styles that FontHolder draws with: a highlight for titles and "Back", and one for
 * the match texts and the scoreboard title.
 */
final class AssetLoader {

	static void load() {
		FontHolder.highlightColors = new int[] { 0xFF0000, Font.STYLE_BOLD, Font.SIZE_LARGE };
		FontHolder.font = new int[] { 0xD00000, Font.STYLE_BOLD, Font.SIZE_MEDIUM };
	}
}
