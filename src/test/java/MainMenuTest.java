/*
 * Checks that the pointer wraps from 0 to 4 and back. Entries 1, 3 and 4 open states 5, 6 and 4
 * and return on the key paired with each. After the loop the pointer sits on 4, so DOWN reaches 0,
 * where YES opens state 7.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {
    static int pointer() { return (Integer) Play.field(Mzmid.screen, "menuIndex"); }

    @Test
    public void pointerWrapsAroundAndEachEntryOpensItsScreen() throws Exception {
        Play.mainMenu();
        Play.tap(Play.UP);
        assertEquals(4, pointer());
        Play.tap(Play.DOWN);
        assertEquals(0, pointer());
        int[][] entryScreenBack = {{1, 5, Play.NO}, {3, 6, Play.NO}, {4, 4, Play.YES}};
        for (int[] e : entryScreenBack) {
            while (pointer() != e[0]) Play.tap(Play.DOWN);
            Play.press(Play.FIRE, () -> Play.state() == e[1]);
            Play.press(e[2], () -> Play.state() == Play.MAIN_MENU);
        }
        Play.tap(Play.DOWN);
        Play.press(Play.YES, () -> Play.state() == 7);
    }
}
