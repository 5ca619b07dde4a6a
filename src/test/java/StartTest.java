/*
 * Checks that the first screen is state 0 with MainMenu.running set. YES must reach state 2 with
 * music on, and then an ordinary key such as '1' opens the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void soundQuestionYesTurnsMusicOnThenAnyKeyOpensTheMainMenu() throws Exception {
        Play.start();
        assertEquals(0, Play.state());
        assertTrue(MainMenu.running);
        Play.press(Play.YES, () -> Play.state() == 2);
        assertTrue(Play.musicOn());
        Play.press('1', () -> Play.state() == Play.MAIN_MENU);
    }
}
