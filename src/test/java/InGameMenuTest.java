/*
 * Walks the in-game menu of a new game. NO opens it over the scene and FIRE resumes. Two DOWN
 * steps reach sub-state 16, where help text loads. One more DOWN reaches sub-state 17, where NO
 * keeps the game and YES drops gameScene.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class InGameMenuTest {
    @Test
    public void menuResumesShowsHelpAndAsksBeforeLeaving() throws Exception {
        Play.newGame();
        Play.press(Play.NO, () -> Play.subState() == Play.IN_GAME_MENU);
        Play.press(Play.FIRE, () -> Play.subState() == Play.SCENE);
        assertNotNull(ImageCache.images[0]);
        Play.press(Play.NO, () -> Play.subState() == Play.IN_GAME_MENU);
        Play.tap(Play.DOWN);
        Play.tap(Play.DOWN);
        Play.press(Play.FIRE, () -> Play.subState() == 16);
        Play.waitFor("the help text", () -> Play.field(Mzmid.screen, "helpText") != null);
        Play.press(Play.NO, () -> Play.subState() == Play.IN_GAME_MENU);
        Play.tap(Play.DOWN);
        Play.press(Play.FIRE, () -> Play.subState() == 17);
        Play.press(Play.NO, () -> Play.subState() == Play.IN_GAME_MENU);
        assertNotNull(Mzmid.screen.gameScene);
        // The pointer is still on the same entry after NO, so FIRE reopens sub-state 17 without
        // moving it.
        Play.press(Play.FIRE, () -> Play.subState() == 17);
        Play.press(Play.YES, () -> Play.state() == Play.MAIN_MENU);
        assertNull(Mzmid.screen.gameScene);
    }
}
