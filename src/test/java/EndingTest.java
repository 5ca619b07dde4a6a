/*
 * Gives items 51 and 55 and uses them at their spots to set horseChecked and wheelFixed. It then
 * checks that one more FIRE runs state 8 with scrolling text and ends in the main menu.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndingTest {
    @Test
    public void shodHorseAndFixedCartLetTheNextFirePlayTheClosingStory() throws Exception {
        SceneView s = Play.newGame();
        Play.give(51);
        Play.give(55);
        Play.use(51, 90, 240);
        Play.use(55, 330, 200);
        assertTrue(s.horseChecked && s.wheelFixed);
        Play.tap(Play.FIRE);
        Play.waitFor("the closing story", () -> Play.state() == 8 && Mzmid.screen.textScroll > 0);
        Play.waitFor("the main menu", () -> Play.state() == Play.MAIN_MENU);
    }
}
