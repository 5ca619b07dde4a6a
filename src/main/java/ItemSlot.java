/**
 * Mutable holder for a titled message with a level starting at 1, a score, sound and vibration
 * flags, an index, a count and a selection flag; copyFrom overwrites every field from another
 * slot.
 */
public class ItemSlot {
    public String title;
    public String message;
    public int level = 1;
    public int score;
    public boolean soundOn;
    public boolean vibrateOn;
    public int index;
    public int count;
    public boolean selected;

    // Copy all fields from another slot.
    public final void copyFrom(ItemSlot other) {
        this.score = other.score;
        this.title = other.title;
        this.message = other.message;
        this.level = other.level;
        this.soundOn = other.soundOn;
        this.vibrateOn = other.vibrateOn;
        this.index = other.index;
        this.count = other.count;
        this.selected = other.selected;
    }
}
