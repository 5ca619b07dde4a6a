/*
 * Picks up every item at location 3 and checks their order and that the bar ended at offset 55.
 * Selecting 32 scrolls back to 0 and marks slot 0, then selecting 7 combines the pair into item
 * 42, removing both.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class InventoryTest {
    @Test
    public void slotsSelectCombineByRecipeAndScrollWithTheArrows() throws Exception {
        SceneView s = Play.newGame();
        Play.fireAt(330, 240);
        Play.walk(true, 3);
        Play.pickAll();
        assertEquals(List.of(32, 2, 7, 21), Play.items());
        assertEquals(55, s.scrollOffset);
        Play.select(32);
        assertEquals(0, s.scrollOffset);
        assertTrue(((ItemSlot) ImageCache.inventory.get(0)).selected);
        Play.select(7);
        assertEquals(List.of(2, 21, 42), Play.items());
    }
}
