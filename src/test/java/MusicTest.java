/*
 * Checks the music toggle in state 5, reached from the main menu, and in sub-state 18 of the
 * in-game menu. In state 5 RIGHT starts the MIDI and LEFT stops it; in sub-state 18 LEFT starts
 * it.
 */
import static org.junit.Assert.assertFalse;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {
    /**
     * Returns 0 when there is no player, which equals Player.CLOSED, so waiting for 0 accepts
     * either a dropped or a closed player.
     */
    static int player() {
        Player p = (Player) Play.field(GameCanvas.class, "musicPlayer");
        return p == null ? 0 : p.getState();
    }

    @Test
    public void toggleStartsAndStopsTheMidiInBothMenus() throws Exception {
        Play.mainMenu();
        assertFalse(Play.musicOn());
        Play.tap(Play.DOWN);
        Play.press(Play.FIRE, () -> Play.state() == 5);
        Play.tap(Play.RIGHT);
        Play.waitFor("music", () -> player() == Player.STARTED);
        Play.tap(Play.LEFT);
        Play.waitFor("silence", () -> player() == 0);
        Play.press(Play.NO, () -> Play.state() == Play.MAIN_MENU);
        Play.tap(Play.UP);
        Play.press(Play.FIRE, () -> Play.state() == 7);
        // NO here skips the opening story and goes straight into the scene.
        Play.press(Play.NO, () -> Play.subState() == Play.SCENE);
        Play.press(Play.NO, () -> Play.subState() == Play.IN_GAME_MENU);
        Play.tap(Play.DOWN);
        Play.press(Play.FIRE, () -> Play.subState() == 18);
        Play.tap(Play.LEFT);
        Play.waitFor("music", () -> player() == Player.STARTED);
        Play.press(Play.NO, () -> Play.subState() == Play.IN_GAME_MENU);
    }
}
