/*
 * Drives the hand across the scene and into the inventory bar. It checks that panning stops at
 * screenWidth minus 480 while the hand keeps moving, and that the bar's five cursor positions wrap
 * at both ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CursorTest {
    static int mapX() { return (Integer) Play.field(Play.scene(), "mapX"); }

    @Test
    public void handPansTheSceneAndEntersTheInventoryBarFromAbove() throws Exception {
        SceneView s = Play.newGame();
        int x = s.pointerX, y = s.pointerY, mapX = mapX();
        Play.press(Play.RIGHT, () -> s.pointerX > x);
        assertTrue(mapX() < mapX);
        Play.press(Play.RIGHT, () -> mapX() == GameCanvas.screenWidth - 480);
        int end = s.pointerX;
        Play.press(Play.RIGHT, () -> s.pointerX > end);
        assertEquals(GameCanvas.screenWidth - 480, mapX());
        Play.press(Play.DOWN, () -> s.pointerY > y);
        Play.press(Play.UP, Play::inBar);
        // Starting from position 0, RIGHT steps to 1, 2, 3 and 4, then wraps back to 0; LEFT from
        // 0 wraps to 4.
        for (int position : new int[] {1, 2, 3, 4, 0}) {
            Play.tap(Play.RIGHT);
            assertEquals(position, Play.cursor());
        }
        Play.tap(Play.LEFT);
        assertEquals(4, Play.cursor());
        Play.press(Play.DOWN, () -> !Play.inBar());
    }
}
