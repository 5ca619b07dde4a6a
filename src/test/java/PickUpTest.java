/*
 * Fires on a marked spot to show its hint and waits for it to fade. It then fires on an item,
 * which adds item 3 with its title and a pick-up message and moves object 0's field 3 to 2, with
 * field 9 at 62.
 */
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class PickUpTest {
    @Test
    public void fireOnAnItemTakesItAndOnAMarkedSpotShowsItsHint() throws Exception {
        SceneView s = Play.newGame();
        Play.fireAt(90, 150);
        assertEquals("Лошадь", s.messageText);
        Play.waitFor("the message to go", () -> !s.messageVisible);
        Play.fireAt(400, 210);
        assertEquals(List.of(3), Play.items());
        assertEquals("Магнит", ((ItemSlot) ImageCache.inventory.get(0)).title);
        assertEquals("Открыто - Магнит", s.messageText);
        Play.waitFor("the pick-up animation", () -> s.interactiveObjects[0][3] == 2);
        assertEquals(62, s.interactiveObjects[0][9]);
    }
}
