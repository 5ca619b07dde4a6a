/*
 * Starts a new game and presses nothing more. It waits for the opening story's text to scroll by
 * itself, then for the scene at location 4 with its first image loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void openingStoryScrollsByItselfThenLocationFourOpens() throws Exception {
        Play.mainMenu();
        Play.press(Play.FIRE, () -> Play.state() == 7);
        Play.waitFor("the story to scroll", () -> Mzmid.screen.textScroll > 0);
        Play.waitFor("the scene", () -> Play.subState() == Play.SCENE);
        assertEquals(4, Mzmid.screen.locationIndex);
        assertNotNull(ImageCache.images[0]);
    }
}
