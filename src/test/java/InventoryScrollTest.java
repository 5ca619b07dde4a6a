/*
 * Each pair is a bar position (0 left arrow, 4 right arrow) and the offset expected after firing
 * there. At 0 the left arrow stays at 0, the right arrow reaches 55 and a second press keeps 55,
 * and the left arrow returns to 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InventoryScrollTest {
    @Test
    public void arrowsStopAtBothEndsOfTheBar() throws Exception {
        SceneView s = Play.newGame();
        for (int id : new int[] {3, 12, 32, 2}) Play.give(id);
        int[][] arrowOffsetAfter = {{0, 0}, {4, 55}, {4, 55}, {0, 0}};
        for (int[] a : arrowOffsetAfter) {
            Play.cursorTo(a[0]);
            Play.tap(Play.FIRE);
            Play.waitFor("the scroll to end", () -> !s.scrollNextRequested && !s.scrollPrevRequested);
            assertEquals(a[1], s.scrollOffset);
        }
    }
}
