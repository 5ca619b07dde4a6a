/*
 * Runs each exit path in a child JVM started from this class's main with the same classpath,
 * because closing the MIDlet ends the JVM it runs in. The child prints LINK OPENED when the
 * emulator logs the forum address. The parent reads the child's merged output and requires that
 * the process ended by itself with status 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.microemu.log.Logger;

/** Closing the MIDlet ends the emulator's JVM, so each way runs in a JVM of its own. */
public class ExitTest {
    /** The child: the main menu, then the keys given; "link" when the forum link is expected. */
    public static void main(String[] args) throws Exception {
        // A count of 0 lets the shutdown hook return at once. A count of 1 makes it wait up to 20
        // seconds for the link, so the JVM cannot exit before the link is logged.
        CountDownLatch link = new CountDownLatch(args[0].equals("link") ? 1 : 0);
        Logger.addAppender(e -> {
            if (e.getMessage().contains("http://forum.example")) {
                System.out.println("LINK OPENED");
                link.countDown();
            }
        });
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                link.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        }));
        // --quit goes to the emulator ahead of the MIDlet name; the child then taps each key code
        // given after the first argument.
        Play.start("--quit");
        Play.mainMenu();
        for (int i = 1; i < args.length; i++) Play.tap(Integer.parseInt(args[i]));
    }

    static String run(String... args) throws Exception {
        File out = File.createTempFile("exit", ".log");
        out.deleteOnExit();
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "ExitTest"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        // destroyForcibly runs even after a normal end, so no child outlives the test. The log is
        // read before the asserts so that a failure message can include it.
        boolean ended = p.waitFor(90, TimeUnit.SECONDS);
        p.destroyForcibly();
        String log = new String(Files.readAllBytes(out.toPath()));
        assertTrue("the MIDlet did not close:\n" + log, ended);
        assertEquals(0, p.exitValue());
        return log;
    }

    @Test
    public void secondExitScreenClosesOnNo() throws Exception {
        // UP from entry 0 wraps to entry 4, and FIRE opens its exit screen; two NO presses then
        // close without opening the link.
        assertFalse(run("close", "" + Play.UP, "" + Play.FIRE, "" + Play.NO, "" + Play.NO).contains("LINK OPENED"));
    }

    @Test
    public void secondExitScreenOpensTheForumLinkAndClosesOnYes() throws Exception {
        assertTrue(run("link", "" + Play.UP, "" + Play.FIRE, "" + Play.NO, "" + Play.YES).contains("LINK OPENED"));
    }

    @Test
    public void menuEntryTwoOpensTheForumLinkAndCloses() throws Exception {
        assertTrue(run("link", "" + Play.DOWN, "" + Play.DOWN, "" + Play.FIRE).contains("LINK OPENED"));
    }
}
