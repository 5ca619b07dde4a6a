/*
 * Opens the main menu entry two steps up from the first, scrolls its help text to the end, checks
 * that the last page reaches past ImageCache.lastIndex, steps back one line, and leaves to the
 * main menu with NO.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest {
    static int offset() { return (Integer) Play.field(Mzmid.screen, "scrollOffset"); }

    @Test
    public void aboutPageScrollsWithinItsTextAndGoesBack() throws Exception {
        Play.mainMenu();
        Play.tap(Play.UP);
        Play.tap(Play.UP);
        Play.press(Play.FIRE, () -> Play.state() == 6);
        Play.waitFor("the text", () -> Play.field(Mzmid.screen, "helpText") != null);
        Play.tap(Play.UP);
        assertEquals(0, offset());
        int before;
        do {
            before = offset();
            Play.tap(Play.DOWN);
        } while (offset() > before);
        int linesPerPage = (Integer) Play.field(Mzmid.screen, "linesPerPage");
        assertTrue(before > 0 && before + linesPerPage > ImageCache.lastIndex);
        Play.tap(Play.UP);
        assertEquals(before - 1, offset());
        Play.press(Play.NO, () -> Play.state() == Play.MAIN_MENU);
    }
}
