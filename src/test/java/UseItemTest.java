/*
 * Fires at spots in locations 4 and 3 that must yield items 12 and 2. Using 12 at 170,240 sets
 * leverPlaced and leaves only item 2. At location 6, item 2 is traded for item 34 with its pick-up
 * message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class UseItemTest {
    @Test
    public void itemsUsedOnTheirZonesChangeTheSceneOrGiveItems() throws Exception {
        SceneView s = Play.newGame();
        Play.fireAt(140, 150);
        Play.walk(true, 3);
        Play.fireAt(130, 270);
        Play.use(12, 170, 240);
        assertTrue(s.leverPlaced);
        assertEquals(List.of(2), Play.items());
        Play.walk(true, 6);
        Play.use(2, 260, 170);
        assertEquals(List.of(34), Play.items());
        assertEquals("Открыто - Верёвка", s.messageText);
    }
}
