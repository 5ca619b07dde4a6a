/*
 * Walks left to location 1, where the door at 270,150 shows the needs-key message and stays shut.
 * Using item 37 there sets lockOpened, and one more FIRE enters location 14. Firing at 200,290
 * then leads back to location 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WalkTest {
    @Test
    public void edgesLeadOnAndTheLockedDoorNeedsTheKey() throws Exception {
        SceneView s = Play.newGame();
        Play.walk(false, 1);
        Play.fireAt(270, 150);
        assertEquals("Нужен ключ!", s.messageText);
        assertEquals(1, Mzmid.screen.locationIndex);
        Play.give(37);
        Play.waitFor("the message to go", () -> !s.messageVisible);
        Play.use(37, 270, 150);
        assertTrue(s.lockOpened);
        Play.tap(Play.FIRE);
        assertEquals(14, Mzmid.screen.locationIndex);
        Play.fireAt(200, 290);
        Play.waitFor("location 1", () -> Mzmid.screen.locationIndex == 1);
    }
}
