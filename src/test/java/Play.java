import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/** Drives the real MIDlet in MicroEmulator, headless in this JVM, with keys as the emulator hands them on. */
class Play {
    /**
     * Soft keys and Fire come as negative codes, directions as digit characters, so UP is '2',
     * which is 50.
     */
    static final int YES = -6, NO = -7, FIRE = -5, UP = '2', DOWN = '8', LEFT = '4', RIGHT = '6';
    static final int MAIN_MENU = 3, SCENE = 12, IN_GAME_MENU = 15;

    static void start(String... args) throws Exception {
        // The emulator starts once per JVM, and later calls only wait for a screen.
        if (Mzmid.screen == null) {
            System.setProperty("java.awt.headless", "true");
            List<String> all = new ArrayList<>(Arrays.asList(args));
            all.add(0, "--usesystemclassloader");
            all.add("Mzmid");
            Headless.main(all.toArray(new String[0]));
        }
        waitFor("the first screen", () -> Mzmid.screen != null && state() >= 0);
    }

    static Object field(Object owner, String name) {
        try {
            // A Class owner means a static field, read with null as the instance.
            Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    static int state() { return (Integer) field(Mzmid.screen, "currentState"); }
    static int subState() { return (Integer) field(Mzmid.screen, "subState"); }
    static boolean musicOn() { return (Boolean) field(Mzmid.screen, "musicOn"); }
    static SceneView scene() { return Mzmid.screen.gameScene; }
    static boolean inBar() { return (Boolean) field(scene(), "dragging"); }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Every wait gives up after 30 seconds and polls every 5 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(5);
        }
    }

    /** Holds the key until the game has done what is expected of it. */
    static void press(int key, BooleanSupplier done) throws InterruptedException {
        Mzmid.screen.keyPressed(key);
        try {
            waitFor("key " + key, done);
        } finally {
            // Released in finally so that a timed-out wait leaves no key held for the next test.
            Mzmid.screen.keyReleased(key);
        }
    }

    /** A key that the game clears once it has read it; returns when that frame is done. */
    static void tap(int key) throws InterruptedException {
        // After the key clears, two frame-counter changes are needed, since the first may only end
        // a frame already under way.
        press(key, () -> !GameCanvas.anyKeyHeld);
        for (int i = 0; i < 2; i++) {
            int frame = GameCanvas.frameCounter;
            waitFor("a frame", () -> GameCanvas.frameCounter != frame);
        }
    }

    /** Answers the sound question with Нет and opens the main menu. */
    static void mainMenu() throws Exception {
        start();
        press(NO, () -> state() == 2);
        press(FIRE, () -> state() == MAIN_MENU);
    }

    /** From the first screen to a new game's scene at location 4, skipping the opening story. */
    static SceneView newGame() throws Exception {
        mainMenu();
        press(FIRE, () -> state() == 7);
        press(NO, () -> subState() == SCENE);
        return scene();
    }

    /** Walks the hand, a step a key, to a point of the scene (multiples of 10), then fires there. */
    static void fireAt(int x, int y) throws InterruptedException {
        SceneView s = scene();
        if (inBar()) press(DOWN, () -> !inBar());
        while (s.pointerX != x || s.pointerY != y) {
            int px = s.pointerX, py = s.pointerY;
            // One step at a time, x first and then y.
            int key = px < x ? RIGHT : px > x ? LEFT : py < y ? DOWN : UP;
            press(key, () -> s.pointerX != px || s.pointerY != py);
        }
        tap(FIRE);
    }

    /** Through the right (or left) edge of the scene to the next location. */
    static void walk(boolean right, int to) throws InterruptedException {
        waitFor("the message to go", () -> !scene().messageVisible);
        // Fire at x 440 or 30 on row 150 takes the hand through that edge.
        fireAt(right ? 440 : 30, 150);
        waitFor("location " + to, () -> Mzmid.screen.locationIndex == to && !scene().transitioning);
    }

    /** Fires on each item of this location that is still there. */
    static void pickAll() throws InterruptedException {
        for (int[] o : scene().interactiveObjects) {
            if (o[0] == Mzmid.screen.locationIndex && o[3] == 0) {
                waitFor("the message to go", () -> !scene().messageVisible);
                // The object's corner plus 20 is rounded down to tens, so 123,57 becomes 140,70.
                fireAt((o[4] + 20) / 10 * 10, (o[5] + 20) / 10 * 10);
            }
        }
    }

    /** Puts an item into the inventory as the game's slots hold it, where the way to it is another test's. */
    static void give(int id) {
        ItemSlot slot = new ItemSlot();
        slot.index = id;
        slot.title = ImageCache.itemNames[0][id];
        ImageCache.inventory.addElement(slot);
    }

    static List<Integer> items() {
        List<Integer> ids = new ArrayList<>();
        for (Object o : ImageCache.inventory) ids.add(((ItemSlot) o).index);
        return ids;
    }

    static int cursor() { return (Integer) field(scene(), "dragFrame"); }

    /** Moves the hand in the inventory bar to a position: 0 left arrow, 1..3 slots, 4 right arrow. */
    static void cursorTo(int position) throws InterruptedException {
        if (!inBar()) press(UP, Play::inBar);
        while (cursor() != position) tap(cursor() < position ? RIGHT : LEFT);
    }

    /** Fires on the slot holding the item, scrolling the bar with its arrows first where needed. */
    static void select(int id) throws InterruptedException {
        SceneView s = scene();
        int at = items().indexOf(id);
        // The bar shows three slots, and this is the item's visible slot, 0 to 2. With spacing 55
        // and offset 55, item 3 is in slot 2.
        while (at - s.scrollOffset / s.slotSpacing < 0 || at - s.scrollOffset / s.slotSpacing > 2) {
            int from = s.scrollOffset;
            cursorTo(at < from / s.slotSpacing ? 0 : 4);
            tap(FIRE);
            // The offset must have changed and also rest on a slot boundary, so a scroll still
            // moving is not taken as done.
            waitFor("the bar to scroll", () -> s.scrollOffset != from && s.scrollOffset % s.slotSpacing == 0);
        }
        // Bar positions are one higher than visible slots, because 0 is the left arrow.
        cursorTo(at - s.scrollOffset / s.slotSpacing + 1);
        tap(FIRE);
    }

    /** Selects the item and fires with it at a point of the scene. */
    static void use(int id, int x, int y) throws InterruptedException {
        select(id);
        fireAt(x, y);
    }
}
