/*
 * Item 12 used at location 4 changes nothing. At location 3 the spot at 110,200 asks for the
 * lever, and item 47 fails there until item 12 is used at 170,240. After that, 47 lights the fire
 * and both items are gone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class TriggerTest {
    @Test
    public void itemsWorkOnlyOnTheirZoneAndTheFireNeedsTheLeverFirst() throws Exception {
        SceneView s = Play.newGame();
        Play.give(12);
        Play.give(47);
        Play.use(12, 90, 240);
        assertEquals(List.of(12, 47), Play.items());
        assertFalse(s.leverPlaced);
        Play.walk(true, 3);
        Play.fireAt(110, 200);
        assertEquals("Нужен рычаг! ", s.messageText);
        Play.use(47, 110, 200);
        assertEquals(List.of(12, 47), Play.items());
        assertFalse(s.fireLit);
        Play.use(12, 170, 240);
        Play.use(47, 110, 200);
        assertTrue(s.fireLit);
        assertEquals(List.of(), Play.items());
    }
}
