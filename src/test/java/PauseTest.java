/*
 * Pauses first through pauseApp and then through hideNotify. After each, it checks that paused is
 * set and the player is gone, and that holding '5' clears paused in state 2. The next round's wait
 * for music shows that playback resumed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class PauseTest {
    @Test
    public void pausedOrHiddenStopsMusicUntilFive() throws Exception {
        Play.start();
        Play.press(Play.YES, () -> Play.state() == 2);
        for (Runnable pause : new Runnable[] {Mzmid.instance::pauseApp, Mzmid.screen::hideNotify}) {
            Play.waitFor("music", () -> MusicTest.player() == Player.STARTED);
            pause.run();
            assertTrue(GameCanvas.paused);
            assertEquals(0, MusicTest.player());
            Play.press(Play.FIRE, () -> true);
            Play.press('5', () -> !GameCanvas.paused);
            assertEquals(2, Play.state());
        }
    }
}
