/*
 * Selecting 7 after 2 removes nothing, and selectedSlot becomes 7. Selecting 32 after that
 * combines 7 and 32 into 42, the reverse of the order that InventoryTest uses.
 */
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class RecipeTest {
    @Test
    public void pairWithoutRecipeOnlyMovesTheSelectionAndARecipeWorksInItsOwnOrder() throws Exception {
        Play.newGame();
        Play.give(2);
        Play.give(7);
        Play.give(32);
        Play.select(2);
        Play.select(7);
        assertEquals(List.of(2, 7, 32), Play.items());
        assertEquals(7, Play.field(Play.scene(), "selectedSlot"));
        Play.select(32);
        assertEquals(List.of(2, 42), Play.items());
    }
}
