/*
 * Checks wrapText: newlines force a break and are dropped, and all other characters survive in
 * order. The text after the last newline forms the final line. Each line, minus its first
 * character, fits under 100 pixels in GameCanvas.font. drawScrollList returns 0 for an empty list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class WrapTextTest {
    @Test
    public void linesBreakAtNewlinesAndAtTheWidthLosingNoCharacter() throws Exception {
        Play.start();
        String text = "Заснул...... Он коснулся всех уголков этого мира. В озерах и реках полно крови.\nНайдите его!";
        String[] lines = ImageCache.wrapText(text, 100);
        assertEquals(text.replace("\n", ""), String.join("", lines));
        assertEquals("Найдите его!", lines[lines.length - 1]);
        assertTrue(lines.length > 4);
        for (String line : lines) assertTrue(line, GameCanvas.font.stringWidth(line.substring(1)) < 100);
    }

    @Test
    public void aListWithNoLinesDrawsNothing() throws Exception {
        Play.start();
        Graphics g = Image.createImage(240, 320).getGraphics();
        assertEquals(0, ImageCache.drawScrollList(g, new String[0], 30, 0, 3, 8, GameCanvas.font));
    }
}
