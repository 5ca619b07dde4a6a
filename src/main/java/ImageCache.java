/*
 * Holds static drawing and text helpers shared across the game, along with key-code constants, an
 * item name table, the image slot array and the inventory vector. Images are loaded from PNG
 * resources into numbered slots of images, and the draw methods silently skip empty slots. Text is
 * wrapped by pixel width using GameCanvas.font. It is drawn with a one-pixel outline, and scroll
 * lists are built on that outlined drawing.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageCache {
    /**
     * Negative values are device key codes for the soft and navigation keys, while the KEY_0 to
     * KEY_HASH values below are the character codes of the keypad keys.
     */
    public static final int SOFT_KEY_LEFT = -6;
    public static final int SOFT_KEY_RIGHT = -7;
    public static final int KEY_UP = -1;
    public static final int KEY_LEFT = -2;
    public static final int KEY_RIGHT = -3;
    public static final int KEY_DOWN = -4;
    public static final int KEY_FIRE = -5;
    public static final int KEY_ACTION = -11;
    public static final int SOFT_KEY_THIRD = -21;
    public static final int SOFT_KEY_FOURTH = -22;
    public static final int CODE_ONE = 1;
    public static final int CODE_SIX = 6;
    public static final int CODE_TWO = 2;
    public static final int CODE_FIVE = 5;
    public static final int CODE_TWENTY = 20;
    public static final int KEY_1 = '1';
    public static final int KEY_2 = '2';
    public static final int KEY_3 = '3';
    public static final int KEY_4 = '4';
    public static final int KEY_5 = '5';
    public static final int KEY_6 = '6';
    public static final int KEY_7 = '7';
    public static final int KEY_8 = '8';
    public static final int KEY_9 = '9';
    public static final int KEY_0 = '0';
    public static final int KEY_STAR = '*';
    public static final int KEY_HASH = '#';
    /**
     * Set by drawScrollList to the last valid index of the most recently drawn list.
     */
    public static int lastIndex;
    /**
     * Never allocated here, so it must be assigned before any call to setImage or the draw
     * methods.
     */
    public static Image[] images;
    public static Vector inventory;
    public static String[][] itemNames = new String[][]
            {{"Длинная палка", "Короткая палка", "Лён", "Магнит", "Сосна", "Сломанные баннеры", "Кувшин", "Железный прут", "Долото",
                    "Солома", "Пустое ведро", "Снаряжение", "Деревянная ручка", "Камни", "Гигантская акула-молот", "Короткая палка",
                    "Небольшие гвозди", "Молот", "Деревянное колесо", "Пустой кувшин", "Длинные гвозди", "Железо", "Топор", "Уголь", "Факел",
                    "Легковоспламеняющийся факел", "Горящий факел", "Лестница", "Верёвка и магнит", "Железная подкова", "Накаленная подкова",
                    "Грубая железная подкова", "Лопата", "Ось", "Верёвка", "Ведро угля", "Филиал", "Ключ", "Длинные палки и веревка",
                    "Короткие палки и веревка", "Длинные и короткие палки", "Железо и долото", "Железный прут и железо", "Стамески и железо",
                    "Камни и солома", "Шишки", "Трава", "Огонь", "Подкова и молот", "Гвоздь и молоток", "Подкова и ногти", "Для лошади",
                    "Сало", "Колеса работают", "Смажьте ось", "Для повозки", "Сильфон"}};

    /**
     * The index is clamped to 0 through length-1 before drawing. For example, with 10 strings,
     * scrollIndex 12 and visible 4, result becomes 9 and only string 9 is drawn. For an empty
     * array the clamp gives 0 and the loop breaks at once.
     */
    static public int drawScrollList(Graphics g, String[] strArray,
                                     int x, int y, int scrollIndex, int visible, Font f) {
        int result = scrollIndex;     // final index
        int spacer = 2;      // spacing between line

        g.setFont(f);

        // set last index to draw
        lastIndex = strArray.length - 1;
        if (result >= (strArray.length - 1)) {
            result = strArray.length - 1;
        }
        // keep selection in range
        if (result <= 0) {
            result = 0;
        }

        for (int i = 0; i < visible; i++) {
            if ((i + result) >= strArray.length) {
                break;    // array ends
            }
            // Draw string
            drawOutlinedText(g, strArray[i + result],
                    x, y + i * (f.getHeight() + spacer), 0, 0xFFFFFF, 0);
        }
        return result;   // return final calculated index
    }

    /**
     * The line width starts at minus the first character's width, so that character is not
     * counted. Lines break before the character that reaches w, and that character starts the next
     * line. For "ab" with a large w, the appended newline closes the only line "ab". An empty
     * string yields one empty line.
     */
    static public String[] wrapText(String str, int w) {
        int i;    // line count
        int c;    // scan chars
        int start;
        int width;
        int charWidth;   // individual char width

        String[] result;   // return array
        Vector temp = new Vector();

        width = 1;
        // The appended newline makes sure the last line is flushed into the vector.
        str += '\n';
        // start one char before for offset issue
        start = 0;
        width = -GameCanvas.font.charWidth(str.charAt(0));
        i = 0;
        c = 0;

// scan all chars
        for (c = 0; c < str.length(); c++) {
            // get this char
            if (str.charAt(c) == KEY_STAR || str.charAt(c) == KEY_HASH) {
                // Star and hash are measured as this fixed wide glyph rather than by their own
                // width.
                charWidth = GameCanvas.font.charWidth('陶');    // give width of Chinese character as a star glyph
            } else {
                charWidth = GameCanvas.font.charWidth(str.charAt(c));
            }
            // get pixel width of all chars
            width += charWidth;
            // length not reached? keep count
            if ((width < w) && (str.charAt(c) != '\n')) {
                continue;
            }

            // width reached, store this line
            temp.addElement(str.substring(start, c));

            // switch to next line
            start = c;
            // After a newline, the next line starts past it. After a width break, it starts at the
            // breaking character.
            if (str.charAt(c) == '\n') {
                start++;     // skip newline character
            }
            i++;     // go to next string (row)
            // The width resets to zero, so the character that begins the new line is not counted.
            width = 0;
        }


// output result
        result = new String[temp.size()];
        for (int j = 0; j < temp.size(); j++) {
            result[j] = (String) (temp.elementAt(j));
        }

// return array
        return result;
    }

    /**
     * The name becomes the absolute resource path "/name.png". An IOException yields null, leaving
     * the slot empty.
     */
    static public Image loadImage(String name) {
        Image ii = null;
        try {
            ii = Image.createImage("/" + name + ".png");
        } catch (IOException e) {
        }
        return ii;
    }

    /**
     * A null slot draws nothing. The key parameter is not read.
     */
    static public void drawImage(Graphics g, int index, int x, int y, String key) {
        if (images[index] != null) {
            g.drawImage(images[index], x, y, 0);
        }
    }

    static public void drawRegionImage(Graphics g, int index, int x, int y, int w, int h, int trans, int tx, int ty, int a) {
        if (images[index] != null) {
            g.drawRegion(images[index], x, y, w, h, trans, tx, ty, a);
        }
    }


    /**
     * The slot ends up null if the resource fails to load.
     */
    static public void setImage(int index, String name) {
// clear previous image
        if (images[index] != null) {
            images[index] = null;
        }
        images[index] = loadImage(name);
    }

    /**
     * The text is drawn four times, offset one pixel left, right, up and down in the outline
     * color, and then once in the fill color on top.
     */
    static public void drawOutlinedText(Graphics g, String str, int x, int y, int colorOutline, int colorFill, int anchor) {
        g.setFont(GameCanvas.font);
        g.setColor(colorOutline);
        g.drawString(str, x - 1, y, anchor);
        g.drawString(str, x + 1, y, anchor);
        g.drawString(str, x, y - 1, anchor);
        g.drawString(str, x, y + 1, anchor);
        g.setColor(colorFill);
        g.drawString(str, x, y, anchor);
    }

    static public final void initCache() {
        // Replaces any previous inventory with an empty vector.
        inventory = new Vector();// initialize entries
    }
}
