/*
 * MIDlet entry point that keeps itself, its Display, one GameCanvas and an intro slot in static
 * fields; startApp shows the canvas, pauseApp pauses through GameCanvas, and exitApp ends the
 * application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Mzmid extends MIDlet {

    static Display display;
    public static GameCanvas screen;
    public static Mzmid instance;
    public static ItemSlot introConfig;

    public Mzmid() {
        instance = this;
        introConfig = new ItemSlot();
        introConfig.title = "Тайна";
        introConfig.message = "Включить звук?";
        display = Display.getDisplay(this);
        // By this point the intro slot is already filled in and the display is fetched.
        screen = new GameCanvas(this);
    }

    protected void pauseApp() {
        GameCanvas.pauseAll();
    }

    protected void startApp() throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(screen);
    }

    protected void destroyApp(boolean param) throws MIDletStateChangeException {
        notifyDestroyed();
    }


    public static void exitApp() {
        instance.notifyDestroyed();
        // Once this is cleared, a second exitApp call would dereference null.
        instance = null;
    }
}
