/*
 * Runs one point-and-click scene screen: it draws the current location's map, pickable objects,
 * flag-driven overlays, a scrolling three-slot inventory bar and a sliding message band, and turns
 * key presses into hand moves and taps. update() is the per-frame driver. It polls keys through
 * handleInput, which either moves the hand over the scene (fire calls handleTouch) or, once the
 * hand is pushed above the scene, steps a five-position cursor over the inventory bar (fire calls
 * handleInventoryTouch). A scene tap is checked against pickups in interactiveObjects, then
 * item-use zones in triggers, then exits, while combinations merges two inventory items. Progress
 * lives in boolean flags and the shared ImageCache.inventory Vector, and every scene change
 * reloads image slot 0 and calls restoreState to put the hand back at its spawn point.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SceneView
{
    /**
     * Owning canvas: it supplies locationIndex, the scene number that every table below is
     * filtered by, along with the inRect hit test and setState.
     */
    GameCanvas game;
    /**
     * Pan offset of the map in screen pixels. doPan keeps each value between (screen size − limit)
     * and 0, and paint adds it to every map-space coordinate.
     */
    private int mapX, mapY;
    private Image handImage;
    /**
     * Left edge of the three-slot strip. The constructor centers a 160-px area, e.g. (480 − 160) /
     * 2 = 160 on a 480-px screen.
     */
    int inventoryX =0;
    int inventoryY=  5;
    /**
     * Spawn snapshot, taken once in the constructor after moveHandTo. restoreState copies it back
     * on every scene change.
     */
    public int savedMapX, savedPointerX, savedMapY, savedPointerY, savedCursorY, savedCursorX;
    public boolean messageVisible = false; // Флаг: видимо ли всплывающее окно
    public boolean messageFading = false;  // Флаг: уходит ли окно вниз
    public int messageY; // На сколько окно сообщения выдвинуто снизу экрана
    public int messageTimer; // Счетчик кадров паузы показа сообщения
    /**
     * Set when item 37 is received, and hides the scene-6 hint about something at the bottom.
     */
    boolean keyFound =false;
    /**
     * One template per item id, built from ImageCache.itemNames[0]. openItem and insertItem add
     * copies of a template, not the template itself.
     */
    private ItemSlot[] itemSlots;
    /**
     * Horizontal pitch of the slots: a 50-px frame plus a 5-px gap. Scrolling moves by a fifth of
     * it, 11 px per frame.
     */
    int slotSpacing = 55;
    int slotSize = 50;
    /**
     * How far the item row is shifted left, in pixels. At 0, items 0–2 are shown; each slot of
     * shift is 55 px, up to (size − 3) × 55.
     */
    public int scrollOffset;
    public boolean scrollPrevRequested; // Флаг: запрошено ли листание влево
    public boolean scrollNextRequested; // Флаг: запрошено ли листание вправо
    /**
     * Direction of the last finished scroll: 1 after a next-scroll, 2 after a previous-scroll or
     * after update pulls the row back.
     */
    public int scrollDirection;

    /**
     * Loaded by the constructor into ImageCache slot i + 2, so entry i is drawn with index i + 2.
     * The daoj paths land on 13–50 and 63–81 (item icons, through itemIds), tooj on 53 (arrow),
     * xtool on 54 (selection frame), eff1–eff7 on 56–62 (pickup effect frames), and the later
     * single entries on 82–91 (drawExtras overlays and the edge shade). Empty entries still take a
     * position, so removing one would shift every later index.
     */
    public String[] imagePaths =
            {	"drawable/tool1",
                    "drawable/tool2",
                    "drawable/tool4",
                    "drawable/tool5" ,
                    "drawable/tool6" ,
                    "drawable/tool9"	,
                    "drawable/tool12"	,
                    "drawable/tool15"	,
                    "drawable/tool18"	,
                    "drawable/tool19"	,
                    "drawable/tool20"	,
                    "drawable/daoj0"	,
                    "drawable/daoj1" ,
                    "drawable/daoj2",
                    "drawable/daoj3",
                    "drawable/daoj4",
                    "drawable/daoj5" ,
                    "drawable/daoj6"	,
                    "drawable/daoj7"	,
                    "drawable/daoj8"	,
                    "drawable/daoj9",
                    "drawable/daoj10",
                    "drawable/daoj11",
                    "drawable/daoj12",
                    "drawable/daoj13" ,
                    "drawable/daoj14"	,
                    "drawable/daoj15"	,
                    "drawable/daoj16"	,
                    "drawable/daoj17",
                    "drawable/daoj18",
                    "drawable/daoj19",
                    "drawable/daoj20",
                    "drawable/daoj21" ,
                    "drawable/daoj22"	,
                    "drawable/daoj23"	,
                    "drawable/daoj24"	,
                    "drawable/daoj25",
                    "drawable/daoj26",
                    "drawable/daoj27",
                    "drawable/daoj28",
                    "drawable/daoj29" ,
                    "drawable/daoj30"	,
                    "drawable/daoj31"	,
                    "drawable/daoj32"	,
                    "drawable/daoj33",
                    "drawable/daoj34",
                    "drawable/daoj35",
                    "drawable/daoj36",
                    "drawable/daoj37" ,
                    "drawable/tool0",
                    "",
                    "drawable/tooj",
                    "drawable/xtool",
                    "",
                    "drawable/eff1",
                    "drawable/eff2",
                    "drawable/eff3",
                    "drawable/eff4",
                    "drawable/eff5",
                    "drawable/eff6",
                    "drawable/eff7",
                    "drawable/daoj38"	,
                    "drawable/daoj39"	,
                    "drawable/daoj40",
                    "drawable/daoj41",
                    "drawable/daoj42",
                    "drawable/daoj43",
                    "drawable/daoj44"	,
                    "drawable/daoj45"	,
                    "drawable/daoj46"	,
                    "drawable/daoj47",
                    "drawable/daoj48"	,
                    "drawable/daoj49"	,
                    "drawable/daoj50"	,
                    "drawable/daoj51",
                    "drawable/daoj52",
                    "drawable/daoj53",
                    "drawable/daoj54",
                    "drawable/daoj55" ,
                    "drawable/daoj56",
                    "drawable/men",
                    "drawable/tizi",
                    "drawable/fengx",
                    "drawable/luz",
                    "drawable/zawu",
                    "drawable/zxx",
                    "",
                    "drawable/lunzi",
                    "",
                    "drawable/caewaa",
                    "",

            };


    /**
     * Maps an item id (ItemSlot.index) to the ImageCache index of its icon. Ids 0–37 map to 13–50
     * and ids 38–56 to 63–81, which skips the effect frames at 56–62. Example: item 40 gives
     * itemIds[40] = 65.
     */
    public int itemIds[]=
            {13,  14,  15,  16, 17,   18,  19,  20,  21,  22,   23,  24, 25,  26,  27,   28,  29,  30,  31,  32,   33,  34,  35,  36,  37,   38,  39, 40,  41,  42,   43,  44,  45,  46,  47,   48,  49,  50,  63,  64,   65,  66, 67,  68,  69,   70,  71,  72,  73,  74,   75,  76, 77,  78,  79,   80,  81

            };

    // 2D-массив якорей для расстановки интерактивных элементов на сцене
    // Формат строки: {Индекс_экрана, Спрайт, Режим, Состояние(0-на месте, 1-анимация, 2-взят), X, Y, Ширина, Высота, Выдается_предмет, Номер_кадра}
    public int[][] interactiveObjects = {

            // Сцена 4
            {4, 16, 0, 0, 393, 203, 40, 40, 3, 56},
            {4, 25, 0, 0, 126, 139, 40, 40, 12, 56},
            {4, 45, 0, 0, 313, 223, 40, 40, 32, 56},

            // Сцена 3
            {3, 15, 0, 0, 119, 259, 40, 40, 2, 56},
            {3, 20, 0, 0, 228, 249, 40, 40, 7, 56},
            {3, 34, 0, 0, 266, 213, 40, 40, 21, 56},

            // Сцена 6
            {6, 29, 0, 0, 114, 229, 40, 40, 16, 56},
            {6, 48, 0, 0, 406, 186, 40, 40, 35, 56},

            // Сцена 1
            {1, 26, 0, 0, 168, 247, 40, 40, 13, 56},
            {1, 31, 0, 0, 355, 202, 40, 40, 18, 56},
            {1, 22, 0, 0, 84, 216, 40, 40, 9, 56},

            // Сцена 14
            {14, 21, 0, 0, 114, 212, 40, 40, 8, 56},
            {14, 30, 0, 0, 219, 151, 40, 40, 17, 56},
            {14, 49, 0, 0, 409, 209, 40, 40, 36, 56},
    };
    /**
     * Scene geometry used by exits, triggers, the edge hover and isInsideMap. It is fixed at
     * 480×320, separately from GameCanvas.screenWidth and screenHeight.
     */
    public int screenWidth=480;
    public int screenHeight=320;
    /**
     * Width of the left and right exit strips and height of the bottom strip: 60 px.
     */
    public  int tileSize=64-4;
    /**
     * Top of the side exit strips, below the 48-px inventory bar.
     */
    public  int tileY=59;  //x 480,320
    /**
     * handleTouch scans these rows in order, and the first row whose scene matches and whose
     * rectangle holds the tap wins. Example: a tap at (30, 150) on scene 4 hits {4, 0, 59, 60,
     * 320, 1}, lies in the left strip, and starts a type-1 transition to scene 1. The last row's
     * door rectangle is the same as the key zone in triggers, so with item 37 selected the trigger
     * runs first and returns.
     */
    public  int exits[][]={


            // --- ТОЧКИ ПЕРЕХОДОВ МЕЖДУ ЛОКАЦИЯМИ ---
            // Формат данных: {Номер_сцены_откуда, Координата_Х, Координата_Y, Ширина, Высота, Номер_сцены_куда}

// Переходы для Сцены 4
            {4, 0, tileY, tileSize, screenHeight, 1}, // Левый край: ведет на локацию 1
            {4, screenWidth - tileSize, tileY, tileSize, screenHeight, 3}, // Правый край: ведет на локацию 3

// Переходы для Сцены 3
            {3, 0, tileY, tileSize, screenHeight, 4}, // Левый край: ведет на локацию 4
            {3, screenWidth - tileSize, tileY, tileSize, screenHeight, 6}, // Правый край: ведет на локацию 6

// Переходы для Сцены 1
            {1, 0, tileY, tileSize, screenHeight, 6}, // Левый край: ведет на локацию 6
            {1, screenWidth - tileSize, tileY, tileSize, screenHeight, 4}, // Правый край: ведет на локацию 4

// Переходы для Сцены 6
            {6, 0, tileY, tileSize, screenHeight, 3}, // Левый край: ведет на локацию 3
            {6, screenWidth - tileSize, tileY, tileSize, screenHeight, 1}, // Правый край: ведет на локацию 1

// Переход для Сцены 14
// Особенность: зона во всю ширину экрана у нижнего края
            {14, 0, screenHeight - tileSize, screenWidth, tileSize, 1}, // Нижний край: ведет на локацию 1

// Со Сцены 1 на Сцену 14 (пока замок закрыт, нужен ключ)
            {1, 237, 89, 76, 146, 14},
    };

    // Таблица зон-триггеров: применение выбранного предмета в зоне сцены
    // Формат: {ID_сцены, ID_нужного_предмета, X, Y, Ширина, Высота, ID_результата, Режим(0-выдать результат, 1-использовать предмет), Оставить_предмет(0-нет, 1-да)}
    public int triggers[][] = {

            {6, 2,  256, 163, 57, 76, 34, 0, 0}, // Предмет 2 на сцене 6 -> выдает предмет 34
            {6, 28, 176, 121, 70, 73, 37, 0, 0}, // Предмет 28 на сцене 6 -> выдает предмет 37

            {1, 37, 237, 89, 76, 146, 0, 1, 0}, // Ключ 37 на сцене 1 -> открывает замок

            {5, 10, 92, 175, 140, 53, 35, 0, 0}, // Предмет 10 на сцене 5 -> выдает предмет 35

            {10, 22, 201, 94, 74, 88, 36, 0, 0}, // Предмет 22 на сцене 10 -> выдает предмет 36

            {7, 27, 129, 104, 82, 171, 0, 1, 0}, // Предмет 27 на сцене 7 -> ladderPlaced

            {3, 12, 159, 226, 46, 50, 0, 1, 0},  // Предмет 12 на сцене 3 -> ставит рычаг

            {3, 47, 108, 192, 75, 26, 0, 1, 0},  // Предмет 47 на сцене 3 (только с рычагом) -> fireLit

            {17, 26, 0, 120, screenWidth, screenHeight, 0, 1, 0}, // Предмет 26 на сцене 17 (зона во всю ширину) -> переход на сцену 0

            {11, 23, 108, 212, 101, 49, 0, 1, 0}, // Предмет 23 на сцене 11 -> hasTool

            {11, 19, 120, 150, 86, 48, 52, 0, 0}, // Предмет 19 на сцене 11 (только при hasTool) -> выдает предмет 52

            {6, 30, 256, 163, 57, 76, 29, 0, 0},  // Предмет 30 на сцене 6 -> выдает предмет 29

            {4, 51, 82, 235, 65, 61, 0, 1, 0},   // Предмет 51 на сцене 4 -> horseChecked
            {4, 51, 198, 231, 56, 57, 0, 1, 0},  // Предмет 51 на сцене 4 -> horseChecked
            {4, 55, 325, 194, 116, 100, 0, 1, 0} // Предмет 55 на сцене 4 -> wheelFixed
    };


    // Таблица рецептов крафта (смешивание двух предметов из инвентаря)
    // Формат: {ID_Предмета_А, ID_Предмета_Б, ID_Результата, Режим_удаления(0-оба, 1-только предмет из последнего поля), Принудительно_удаляемый_ID}
    public  int combinations[][]={

           {34, 3, 28, 0, 3},
            {0, 34,  38,  0,  0},
            {1, 34,  39,  0,  0},
            {0,  1,  40,  0,  0},

            {40, 34, 27,  0,  0},
            {38,  1, 27,  0,  0},
            {39,  0, 27,  0,  0},

            {7,   8, 41,  0,  0},
            {7,  32, 42,  0,  0},
            {8,  32, 43,  0,  0},

            {41, 32, 31,  0,  0},
            {42,  8, 31,  0,  0},
            {43,  7, 31,  0,  0},

            {9,  13, 44,  0,  0},
            {35, 13, 45,  0,  0},
            {35,  9, 46,  0,  0},

            {44, 35, 47,  0,  0},
            {45,  9, 47,  0,  0},
            {46, 13, 47,  0,  0},

            {29, 17, 48,  0,  0},
            {16, 17, 49,  0,  0},
            {29, 16, 50,  0,  0},

            {48, 16, 51,  0,  0},
            {49, 29, 51,  0,  0},
            {50, 17, 51,  0,  0},

            {4,   5, 24,  0,  0},
            {24,  6, 25,  0,  0},
            {14, 15, 32,  0,  0},
            {21, 36, 33,  0,  0},

            {18, 20, 53,  0,  0},
            {33, 52, 54,  0,  0},
            {53, 54, 55,  0,  0},

            {11, 12, 56,  0,  0},

            {33, 18, 55,  0,  0}
    };
    /**
     * Progress flags set by the item-use triggers in handleTouch. drawExtras reads them to draw
     * overlays, and handleTouch uses them to gate exits, triggers and hints.
     */
    public boolean lockOpened;
    public  boolean ladderPlaced;
    public boolean leverPlaced;

    public boolean fireLit;
    public boolean hasBucket;
    /**
     * Set by the scene-3 fire branch of handleTouch, so item 25 turns into item 26 only once.
     */
    public boolean torchLit;
    /**
     * Until this is set, an exit whose target is 0 goes to scene 17 instead. The item-26 trigger
     * on scene 17 sets it and jumps to scene 0.
     */
    public boolean hasMap;


    /**
     * Set by item 23 on scene 11. The item-19 trigger there pays out item 52 only after this is
     * set.
     */
    public boolean hasTool;

    /**
     * Once horseChecked and wheelFixed are both true, the next tap in handleTouch switches the
     * canvas to the ending state.
     */
    public boolean horseChecked;

    public boolean wheelFixed;


    /**
     * Edge shade drawn during a scene change: 1 left, 2 right, 3 bottom, 0 none. These values
     * match the directions of drawEdgeShade.
     */
    public int transitionType;
    public  int transitionTarget;
    /**
     * update counts this from 0 to 2 and switches scenes on the following frame.
     */
    public int transitionFrame;
    /**
     * While this is true, handleTouch ignores taps.
     */
    public boolean transitioning;
    int slotsOnScreen =3;
    String pendingName[];
    /**
     * Item id (not position) of the selected inventory entry, or -1. Triggers and recipes match on
     * it, and update resets it once no entry with that id remains.
     */
    private int selectedSlot=-1;
    /**
     * Id of the second entry tapped while one is already selected; it is passed to combineItems.
     */
    private int pendingSlot=-1;
    /**
     * Pixels moved by the current arrow scroll. It reaches 55 after five 11-px steps, which ends
     * the scroll, and arrow taps are accepted only while it is 0.
     */
    public int scrollRemainder;
    /**
     * Direction codes shared by handleInput, moveHand, movePointer, moveCursor, canPan, doPan and
     * isInsideMap.
     */
    static final byte DIR_UP = 0;
    static final byte DIR_DOWN = 1;
    static final byte DIR_LEFT = 2;
    static final byte DIR_RIGHT = 3;

    /**
     * Map size used by doPan. Offsets are clamped to [screen size − limit, 0], so when a limit
     * equals the screen size the map cannot pan along that axis.
     */
    private int mapWidthLimit = 480;
    private int mapHeightLimit = 320;
    /**
     * Pixels per move, used for the pointer, the cursor and panning.
     */
    public  int stepX=10;
    public int stepY=10;
    /**
     * Hand position in map coordinates. paint draws the hand at pan offset + pointer, and
     * handleTouch tests the pointer against the map-space rectangles in the tables.
     */
    public int pointerY=0;
    public int pointerX=0;
    /**
     * Hand position in screen coordinates. moveCursor keeps it within the screen, and canPan
     * compares it with the screen center.
     */
    int cursorX;
    int cursorY;
    /**
     * Index into inventoryCursor; handleInput wraps it to 0..4.
     */
    private int dragFrame;

    /**
     * True while the hand is on the inventory bar. isInsideMap sets it when the hand is pushed
     * above y 40, and a down press clears it.
     */
    private boolean dragging;

    /**
     * The order of steps matters. The image array is replaced first. setImage then fills slot 0
     * with the current scene's map, slot 1 with the slot frame, and slots 2..92 from imagePaths.
     * Finally the hand is walked to its spawn point and that position is snapshotted for
     * restoreState.
     */
    public SceneView(GameCanvas parent)
    {
        game = parent;
        inventoryX = (GameCanvas.screenWidth - 160) / 2;
        // Drops any earlier cache and allocates 100 slots, enough for the highest index used, 92.
        ImageCache.images = null;
        ImageCache.images = new Image[100];




        ImageCache.setImage(0, "drawable/map" + game.locationIndex);
        ImageCache.setImage(1, "drawable/tool" );
        for (int i = 0; i < imagePaths.length; i++) {
            ImageCache.setImage(2+i, imagePaths[i]);
        }
        initItems();

        handImage = ImageCache.loadImage("drawable/shou");
        // Moves the hand 240 px right and 160 px down through the normal move logic before the
        // snapshot below, so every scene entry restores this spot.
        moveHandTo(15, 10);
        System.out.println(mapX+"/////"+pointerX+"/////"+mapY+"/////"+pointerY+"----"+cursorY+"----"+cursorX);
        savedMapX = mapX; savedPointerX = pointerX;
        savedMapY = mapY; savedPointerY = pointerY;
        savedCursorY = cursorY; savedCursorX = cursorX;
    }

    /**
     * Puts the pan, pointer and cursor back to the spawn snapshot. It is called after every scene
     * change, so offsets from the previous scene never carry over.
     */
    public void restoreState()
    {
        mapX = savedMapX; pointerX = savedPointerX;
        mapY = savedMapY; pointerY = savedPointerY;
        cursorY = savedCursorY; cursorX = savedCursorX;
    }


    /**
     * Releases the hand image and every cached image but keeps the array itself; the constructor
     * replaces the array anyway.
     */
    public void releaseImages()
    {
        handImage = null;
        for (int i = 0; i < ImageCache.images.length; i++)
        {
            if (ImageCache.images[i] != null) {
                ImageCache.images[i] = null;
            }
        }
    }

    /**
     * ImageCache.initCache must run before itemNames is read. One template is built per name in
     * row 0, and its index equals its position, which is the item id used by all the tables.
     */
    private void initItems()
    {
        ImageCache.initCache();
        itemSlots = new ItemSlot[ImageCache.itemNames[0].length];
        {
            for (int i = 0; i < itemSlots.length; i++)
            {
                itemSlots[i] = new ItemSlot();
                itemSlots[i].index = i;
                itemSlots[i].title = ImageCache.itemNames[0][i];
            }
        }

    }

    /**
     * Appends a copy of template idx with count clr to the shared inventory, scrolls so the newest
     * entry is visible, and announces it. showMessage accepts text only when no message is
     * showing, so the announcement is dropped if another message is still on screen.
     */
    private void openItem(int idx, int clr)
    {
        ItemSlot s = new ItemSlot();
        s.copyFrom(itemSlots[idx]);
        s.count = clr;
        ImageCache.inventory.addElement(s);
        updateScrollLimit();
        showMessage("Открыто - "   +itemSlots[idx].title);
        // Item 37 is the key that the scene-1 lock trigger asks for; receiving it also hides the
        // scene-6 hint.
        if (idx == 37) {
            keyFound = true;
        }

    }

    /**
     * Places a copy of template idx at atPos, the position that was tapped, and clears the
     * selection. atPos can exceed the size after combineItems removed entries, so it is pulled
     * back by one. Example: with [A, B, C] and C tapped at position 2, removing A and C leaves
     * size 1, atPos becomes 1, and the result is appended.
     */
    private void insertItem(int idx, int clr, int atPos)
    {
        ItemSlot s = new ItemSlot();
        s.copyFrom(itemSlots[idx]);
        s.count = clr;
        if (atPos > ImageCache.inventory.size()) {
            atPos--;
        }
        ImageCache.inventory.insertElementAt(s, atPos);
        clearSelection();
    }

    /**
     * Decrements the count of the entry at idx and removes it; an empty inventory is left alone.
     * Removing the last entry also clears the selection.
     */
    private void removeItemAt(int idx)
    {
        if (ImageCache.inventory.size() > 0)
        {
            ItemSlot s = (ItemSlot)ImageCache.inventory.elementAt(idx);
            s.count -= 1;
            ImageCache.inventory.removeElementAt(idx);
            if (idx == ImageCache.inventory.size())
            {
                clearSelection();
            }
        }
    }

    /**
     * Removes the entries whose item id matches, scanning the shared Vector forward.
     */
    private void removeItemsById(int id)
    {
        for (int i = 0; i < ImageCache.inventory.size(); i++)
        {
            ItemSlot s = (ItemSlot)ImageCache.inventory.elementAt(i);
            if (s.index == id) {
                removeItemAt(i);
            }
        }
    }

    private void clearSelection()
    {
        selectedSlot = -1;
        pendingSlot = -1;
    }

    /**
     * Draw order sets the layering: black backdrop, map 49 px down below the inventory bar, flag
     * overlays, pickups, inventory, transition shade, hover shade, hand, and the message band on
     * top.
     */
    public void paint(Graphics g)
    {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        ImageCache.drawImage(g, 0, 0 + mapX, 49 +mapY, null);

        drawExtras(g, mapX, mapY);
        drawHotspots(g, mapX, mapY);

        drawInventory(g);
        // Type 0 draws nothing, so a shade appears here only while a transition is running.
        drawEdgeShade(g, transitionType);
        // Hover hints: while the pointer is in an exit strip, the matching edge shade and arrow
        // are drawn. Scene 14 uses only the bottom strip; every other scene uses the left and
        // right strips.
        if (!transitioning)
        {
            if (game.locationIndex == 14)
            {
                if (game.inRect(pointerX, pointerY, 0, screenHeight- tileSize, screenWidth, tileSize)) {
                    drawEdgeShade(g, 3);
                }
            } else {

                if (game.inRect(pointerX, pointerY, 0, tileY, tileSize, screenHeight)) {
                    drawEdgeShade(g, 1);
                }
                if (game.inRect(pointerX, pointerY, screenWidth - tileSize, tileY, tileSize, screenHeight)) {
                    drawEdgeShade(g, 2);
                }
            }
        }
        if (!dragging)
        {
            // Map mode: the hand follows the pointer plus the pan offset.
            g.drawImage(handImage, mapX + pointerX, mapY + pointerY, 0);
        } else {

            // Inventory mode: the hand sits at one of the five inventoryCursor positions.
            g.drawImage(handImage, inventoryX + inventoryCursor[dragFrame][0], inventoryY + inventoryCursor[dragFrame][1], 0);
        }
        if (messageVisible)
        {
            g.setColor(0);
            // messageY is how far the band has risen, so its top is at screenHeight − messageY and
            // the text sits 10 px inside it. At messageY 0 the band lies just below the screen.
            int y = GameCanvas.screenHeight - messageY;
            g.fillRect(0, y, GameCanvas.screenWidth, GameCanvas.font.getHeight() + 20);
            g.setColor(255, 255, 255);
            int sx = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(messageText)) / 2;
            int sy = GameCanvas.screenHeight + 10 - messageY;
            g.drawString(messageText, sx, sy, 0);
        }
    }

    public String messageText;
    /**
     * Starts the slide-in only when no message is showing; a call made during another message is
     * ignored, not queued.
     */
    public void showMessage(String text)
    {
        if (!messageVisible)
        {
            messageText = text;
            messageFading = false;
            messageTimer = 0;
            messageVisible = true;
        }
    }

    /**
     * Draws overlays for the progress flags of the current scene. Each index is an imagePaths
     * position + 2: for example 82 (drawable/men) is drawn on scene 1 once lockOpened is set, and
     * 89 (drawable/lunzi) on scene 4 once wheelFixed is set.
     */
    public void drawExtras(Graphics g, int xOff, int yOff)
    {
        if ((game.locationIndex == 1)&&lockOpened) {
            ImageCache.drawImage(g, 82, 228 + xOff, 45 + yOff, null);
        }
        if ((game.locationIndex == 7)&&ladderPlaced) {
            ImageCache.drawImage(g, 83, 136 + xOff, 45 + yOff, null);
        }
        if (game.locationIndex == 3)
        {
            if (leverPlaced) {
                ImageCache.drawImage(g, 84, 163 + xOff, 228 + yOff, null);
            }
            if (fireLit) {
                ImageCache.drawImage(g, 85, 102 + xOff, 192 + yOff, null);
            }
        }
        if ((game.locationIndex == 11)&&hasTool)
        {
            ImageCache.drawImage(g, 86, 116 + xOff, 66 + yOff, null);
        }
        if (game.locationIndex == 4)
        {

            if (wheelFixed) {
                ImageCache.drawImage(g, 89, 329 + xOff, 175 + yOff, null);
            }
        }
    }

    /**
     * Direction 1 tiles a 10-px strip of image 87 down the left edge from y 50, direction 2 down
     * the right edge at x = width − 41, and direction 3 along the bottom at y = height − 41. Each
     * loop runs size / 10 + 1 times so a partial last tile still reaches the edge, e.g. 320 / 10 +
     * 1 = 33 tiles. Each direction also draws arrow image 53 centered on its edge.
     */
    public void drawEdgeShade(Graphics g, int direction)
    {
        if (direction == 1)
        {
            for (int i = 0; i < GameCanvas.screenHeight / 10 + 1; i++) {
                ImageCache.drawRegionImage(g, 87, 0,0,10,41,4,0,50+i*10, 0);
            }
            //箭头1
             ImageCache.drawImage(g, 53, 0+ 9, 0+(GameCanvas.screenHeight-34)/2+24, null);
        }
        if (direction == 2)
        {
            for (int i = 0; i < GameCanvas.screenHeight / 10 + 1; i++) {
                ImageCache.drawRegionImage(g, 87, 0,0,10,41,4,0 + GameCanvas.screenWidth - 41, 50+i*10, 0);
            }
            //箭头2
            ImageCache.drawRegionImage(g, 53, 0,0, 22, 34, 2,  GameCanvas.screenWidth - 22-9 , 0+(GameCanvas.screenHeight-34)/2+24, 0);
        }
        if (direction == 3) {

            for (int i = 0; i < GameCanvas.screenWidth / 10 + 1; i++) {
                ImageCache.drawImage(g, 87, 0+ i * 10, GameCanvas.screenHeight - 41, null);
            }
            //箭头3
            ImageCache.drawRegionImage(g, 53, 0,0, 22, 34, 6, (GameCanvas.screenWidth-34)/2, (GameCanvas.screenHeight-41)+9, 0);
        }
    }

    /**
     * Draws three empty frames at the 55-px pitch, without scrolling.
     */
    private void drawSlots(Graphics g, int xStart, int yStart) {
        for (int i = 0; i < slotsOnScreen; i++)
        {
            int x = xStart + i * slotSpacing;
            ImageCache.drawImage(g, 1, x, yStart, null);
        }
    }

    /**
     * Paints the 47-px black bar with a 2-px white rule and the two scroll arrows, at the same
     * spots that handleInventoryTouch tests. It then draws the item row clipped to the 165-px
     * strip, so items shifted by scrollOffset vanish at its edges.
     */
    public void drawInventory(Graphics g)
    {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, GameCanvas.screenWidth,48-1);
        g.setColor(255, 255, 255);
        g.fillRect(0, 48-1, GameCanvas.screenWidth, 2);

        ImageCache.drawImage(g, 53,inventoryX-22-10, 7,  null);
        ImageCache.drawRegionImage(g, 53,0,0, 22, 34,2,inventoryX+(slotsOnScreen *slotSpacing) - 5+10, 7, 0);

        // The clip must be reset at the end of this method, or later drawing in paint would be cut
        // to this strip.
        g.setClip(inventoryX, inventoryY, slotsOnScreen *slotSpacing, 100);
        if (ImageCache.inventory.size() > 0)
        {
            // With fewer than three items, the three fixed frames are drawn. From three items up,
            // each item draws its own frame so the frames scroll with it.
            if (ImageCache.inventory.size() < slotsOnScreen ) {
                drawSlots(g, inventoryX, inventoryY);
            }
            for (int i = 0; i < ImageCache.inventory.size(); i++)
            {
                ItemSlot s = (ItemSlot)ImageCache.inventory.elementAt(i);
                if (ImageCache.inventory.size() >= slotsOnScreen ) {
                    ImageCache.drawImage(g, 1, inventoryX + i * slotSpacing - scrollOffset, inventoryY, null);
                }
                if (s.selected)
                {
                    ImageCache.drawImage(g, 54, inventoryX + i * slotSpacing - scrollOffset, inventoryY, null);
                    if (dragging)
                    {
                        // While the hand is on the bar, the selected item's title is shown
                        // centered below the strip.
                        int x = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(s.title)) / 2;
                        int y = inventoryY + 52;
                        drawText(g, s.title, x, y);
                    }
                }
                // The icon is inset (50 − 40) / 2 = 5 px inside its frame, and itemIds turns the
                // item id into its image index.
                ImageCache.drawImage(g, itemIds[s.index], inventoryX + (slotSize-40)/2 + i * slotSpacing - scrollOffset, inventoryY + (slotSize-40)/2, null);
            }
        } else {
            drawSlots(g, inventoryX, inventoryY);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * A black box sized to the string keeps the white text readable over the scene.
     */
    public void drawText(Graphics g, String str, int x, int y)
    {
        int w = GameCanvas.font.stringWidth(str);
        g.setColor(0, 0, 0);
        g.fillRect(x, y, w, GameCanvas.font.getHeight());
        g.setColor(255, 255, 255);
        g.drawString(str, x, y, 0);
    }

    public void drawSprite(Graphics g, int idx, int x, int y)
    {
        ImageCache.drawImage(g, idx, x, y, null);
    }

    /**
     * Handles each mode-0 pickup row of the current scene by its state. State 0 draws the object's
     * sprite. State 1 plays the pickup effect: it advances column 9 by one frame per paint from 56
     * to 62 (the eff images) and then marks the row taken. State 2 draws nothing. The effect is
     * offset by (w − 184) / 2 and (h − 172) / 2, which for a 40×40 box is 72 px left and 66 px up.
     */
    public void drawHotspots(Graphics g, int xOff, int yOff)
    {
        for (int i = 0; i < interactiveObjects.length; i++)
        {
            if (interactiveObjects[i][0] == game.locationIndex)
            {
                if (interactiveObjects[i][2] == 0)
                {
                    if (interactiveObjects[i][3] == 0) {
                        ImageCache.drawImage(g, interactiveObjects[i][1], interactiveObjects[i][4] + xOff, interactiveObjects[i][5] + yOff, null);
                    }
                    if (interactiveObjects[i][3] == 1)
                    {
                        // Кадры анимации подбора идут до 62, затем предмет считается взятым
                        if (interactiveObjects[i][9] != 62) {
                            interactiveObjects[i][9]++;
                        } else {
                            interactiveObjects[i][3] = 2;
                        }
                        drawSprite(g, interactiveObjects[i][9], interactiveObjects[i][4] + (interactiveObjects[i][6]-184)/2 + xOff, interactiveObjects[i][5] +(interactiveObjects[i][7]-172)/2 + yOff);
                    }
                }
                if (interactiveObjects[i][2] == 1) {
                }
            }
        }
    }


    /**
     * Looks up the unordered pair in combinations, so 7 with 8 and 8 with 7 both give 41. Mode 0
     * removes every entry of both ids; mode 1 removes only entries with the id in column 4. The
     * result is inserted at the tapped position through insertItem, which also clears the
     * selection. Every recipe row is checked, and each matching row is applied.
     */
    public void combineItems(int firstIdx, int secondIdx, int atPos)
    {
        for (int i = 0; i < combinations.length; i++)
        {
            if (((combinations[i][0] == firstIdx) && (combinations[i][1] == secondIdx)) || ((combinations[i][0] == secondIdx) && (combinations[i][1] == firstIdx)))
            {
                if (combinations[i][3] == 0)
                {
                    removeItemsById(combinations[i][0]);
                    removeItemsById(combinations[i][1]);
                }
                if (combinations[i][3] == 1) {
                    removeItemsById(combinations[i][4]);
                }
                insertItem(combinations[i][2], 1, atPos);
            }
        }
    }

    /**
     * Tap handler for the inventory bar, fed from the inventoryCursor positions. The 22×47 arrow
     * zones beside the strip react only when there are more than three items and no scroll is
     * running. Inside the strip, each entry's 50×50 frame, shifted by scrollOffset, is hit-tested.
     * If something is already selected, the tapped entry is combined with it; then the tapped
     * entry becomes selected and every other entry is deselected.
     */
    public void handleInventoryTouch(int x, int y) {
        if (ImageCache.inventory.size() > slotsOnScreen ) {
            if ((scrollRemainder == 0) && (game.inRect(x, y, inventoryX - 22 - 10, 7, 22, 47))) {
                scrollPrevRequested = true;
                scrollRemainder = 0;
            }
            if ((scrollRemainder == 0) && (game.inRect(x, y, inventoryX +(slotsOnScreen *slotSpacing) - 5+10, 7, 22, 47)))
            {
                scrollNextRequested = true;
                scrollRemainder = 0;
            }
        }
        if (game.inRect(x, y, inventoryX, inventoryY, slotsOnScreen *slotSpacing, slotSize)) {
            for (int i = 0; i < ImageCache.inventory.size(); i++)
            {
                ItemSlot s = (ItemSlot)ImageCache.inventory.elementAt(i);
                if ((selectedSlot != -1) && (game.inRect(x, y, inventoryX + i * slotSpacing - scrollOffset, inventoryY, 50, 50)))
                {
                    // Selection is tracked by item id, so the recipe lookup uses ids while i gives
                    // the insert position.
                    pendingSlot = s.index;
                    combineItems(selectedSlot, pendingSlot, i);
                }
                if (game.inRect(x, y, inventoryX + i * slotSpacing - scrollOffset, inventoryY, 50, 50))
                {
                    // After a combine, the tapped entry may already be gone from the Vector.
                    // update then finds no entry with selectedSlot's id and resets it to -1.
                    if (!s.selected) {
                        pendingName = null;
                        s.selected = true;
                        selectedSlot = s.index;
                        pendingSlot = -1;
                    }
                }
                    else
                {
                    s.selected = false;
                }
            }
        }
    }

    /**
     * Resolves a fire press at the pointer, in map coordinates. The order is: ignore during
     * transitions, the ending check, the scene-3 fire uses, pickups, item-use triggers, exits,
     * then hint messages. Pickups don't return, so one tap can pick up an object and still reach
     * the later checks.
     */
    public void handleTouch(int x, int y)
    {
        if (transitioning) {
            return;
        }
        // With both puzzle flags set, any tap ends the game through the canvas state.
        if ((wheelFixed)&&(horseChecked))
        {
            game.setState(GameCanvas.STATE_ENDING_STORY);
            return;
        }
        // With the fire lit, tapping it with item 25 gives item 26 once, guarded by torchLit.
        // Tapping it with item 31 gives item 30 and has no such guard.
        if ((game.locationIndex == 3)&&fireLit) {

            if (game.inRect(x, y, 108, 192, 75, 26)&&!torchLit&&(selectedSlot==25))
            {
                removeItemsById(25);
                openItem(26, 1);
                torchLit = true;
                return;
            }
            if (game.inRect(x, y, 108, 192, 75, 26)&&(selectedSlot==31))
            {
                removeItemsById(31);
                openItem(30, 1);
                return;
            }
        }
        // Column 8 is the item granted. State 1 then starts the effect in drawHotspots, and rows
        // in state 2 are no longer hit-tested.
        for (int i = 0; i < interactiveObjects.length; i++)
        {
            if ((interactiveObjects[i][0] == game.locationIndex)&& (interactiveObjects[i][2] == 0))
            {
                if ((interactiveObjects[i][3] == 0) && (game.inRect(x, y, interactiveObjects[i][4], interactiveObjects[i][5], interactiveObjects[i][6], interactiveObjects[i][7])))
                {
                    openItem(interactiveObjects[i][8], 1);
                    interactiveObjects[i][3] = 1;
                }
            }
        }

        for (int i = 0; i < triggers.length; i++)
        {
            // A trigger needs both the scene and the selected item id to match. Example: item 2
            // selected on scene 6, tapped within (256, 163, 57, 76), gives item 34.
            if ((triggers[i][0] == game.locationIndex) && (triggers[i][1] == selectedSlot))
            {
                if (game.inRect(x, y, triggers[i][2], triggers[i][3], triggers[i][4], triggers[i][5])) {


                    // Mode 0 trades the item (unless column 8 keeps it) for the result in column
                    // 6. It does not return, so later trigger rows and the exits are still checked
                    // with the same selection.
                    if (triggers[i][7] == 0)
                    {
                        // Item 19 on scene 11 pays out only after hasTool is set.
                        if ((triggers[i][1] == 19)&&(!hasTool)) {
                            return;
                        }

                        if (triggers[i][8] == 0) {
                            removeItemsById(triggers[i][1]);
                        }
                        openItem(triggers[i][6], 1);
                    }

                    // Mode 1 consumes the item and sets a flag chosen by the item id, through the
                    // independent checks below. For example, item 27 on scene 7 sets ladderPlaced,
                    // which drawExtras then shows.
                    if ((triggers[i][7] == 1) && (triggers[i][8] == 0))
                    {
                        // Item 47 lights the fire only once the lever (item 12) is placed.
                        // Otherwise the tap is ignored and the item is kept.
                        if ((triggers[i][1] == 47)&&(!leverPlaced)) {
                            return;
                        }
                        removeItemsById(triggers[i][1]);
                        if ((triggers[i][1] == 55)&&(!wheelFixed)) {
                            wheelFixed=true;
                        }
                        if ((triggers[i][1] == 51)&&(!horseChecked)) {
                            horseChecked=true;
                        }
                        // Item 26 on scene 17 sets hasMap and jumps straight to scene 0, with no
                        // transition frames.
                        if ((triggers[i][1] == 26)&&(!hasMap))
                        {
                            hasMap=true;
                            game.locationIndex=0;
                            restoreState();
                            ImageCache.setImage(0, "drawable/map" + game.locationIndex);
                        }
                        if ((triggers[i][1] == 23)&&(!hasTool))
                        {
                            hasTool=true;
                        }
                        if ((triggers[i][1] == 37)&&(!lockOpened))
                        {
                            showMessage("Замок открыт! ");
                            lockOpened = true;
                        }
                        if ((triggers[i][1] == 47)&&(!fireLit))
                        {
                            fireLit = true;
                        }
                        if ((triggers[i][1] == 27)&&(!ladderPlaced))
                        {
                            ladderPlaced = true;
                        }
                        if ((triggers[i][1] == 12)&&(!leverPlaced))
                        {
                            leverPlaced = true;
                        }
                        // Clearing the selection and returning here keeps the exit checks from
                        // also acting on this tap; on scene 1 the key zone is the same rectangle
                        // as the door exit.
                        clearSelection();
                        return;
                    }
                }
            }
        }
        for (int i = 0; i < exits.length; i++)
        {
            if ((exits[i][0] == game.locationIndex) && game.inRect(x, y, exits[i][1], exits[i][2], exits[i][3], exits[i][4]))
            {
                // The door to scene 14 refuses until lockOpened is set and tells the player a key
                // is needed. A target of 15 needs ladderPlaced and gives no message.
                if ((exits[i][5] == 14) && (!lockOpened))
                {
                    showMessage("Нужен ключ!");
                    return;
                }
                if ((exits[i][5] == 15) && (!ladderPlaced)) {
                    return;
                }

                // Leaving a scene finishes any pickup effect still playing, so a return visit
                // doesn't resume it.
                for (int p = 0; p < interactiveObjects.length; p++) {
                    if (interactiveObjects[p][3] == 1) {
                        interactiveObjects[p][3] = 2;
                    }
                }
                // Without hasMap, an exit to scene 0 is rerouted to scene 17 with a bottom-edge
                // transition.
                if ((exits[i][5]==0)&&!hasMap)
                {
                        transitioning = true;
                        transitionType = 3;
                        transitionTarget = 17;
                        return;
                    }


                // The transition type comes from the tapped strip, not from the row: left strip 1,
                // right strip 2, bottom strip 3 (scene 14 only).
                if (game.inRect(x, y, 0, tileY, tileSize, screenHeight)&&(game.locationIndex!=14))
                {
                    transitioning = true;
                    transitionType = 1;
                    transitionTarget = exits[i][5];
                    return;
                }
                if (game.inRect(x, y, screenWidth - tileSize, tileY, tileSize, screenHeight)&&(game.locationIndex!=14))
                {
                    transitioning = true;
                    transitionType = 2;
                    transitionTarget = exits[i][5];
                    return;
                }
                if (game.inRect(x, y, 0, screenHeight - tileSize, screenWidth, tileSize)&&(game.locationIndex==14))
                {
                    transitioning = true;
                    transitionType = 3;
                    transitionTarget = exits[i][5];
                    return;
                }
                // An exit outside the edge strips, such as the scene-1 door at (237, 89, 76, 146),
                // switches scenes at once.
                game.locationIndex = exits[i][5];
                restoreState();
                ImageCache.setImage(0, "drawable/map" + game.locationIndex);
                return;
            }
        }
        // Hint messages for spots the checks above did not handle; the horse and wheel hints stop
        // once their flags are set.
        if (game.locationIndex == 4)
        {
            if ((!horseChecked)&&game.inRect(x, y, 79, 139, 153,71))
            {
                showMessage("Лошадь");
            }
            if ((!wheelFixed)&&game.inRect(x, y, 346, 204, 98, 91))
            {
                showMessage("Здесь было колесо?");
            }

        }
        if (game.locationIndex == 6)
        {
            if (game.inRect(x, y, 261, 180, 48, 55))
            {
                showMessage("Ведро с водой");
            }
            if ((!keyFound)&&game.inRect(x, y, 178, 124, 81, 55))
            {
                showMessage("На дне что-то есть?");
            }

        }
        if ((game.locationIndex == 3) && (!leverPlaced) && game.inRect(x, y, 98, 191, 103, 93)) {
            showMessage("Нужен рычаг! ");
        }
    }

    /**
     * Ends whichever arrow scroll is pending and records its direction. It is called once a full
     * 55-px slot has been scrolled.
     */
    public void updateScrollDirection() {
        if (scrollNextRequested) {
            scrollNextRequested = false;
            scrollDirection = 1;
        }
        if (scrollPrevRequested) {
            scrollPrevRequested = false;
            scrollDirection = 2;
        }
    }

    /**
     * Jumps the row to its right end so the newest item is visible, e.g. 5 items give (5 − 3) × 55
     * = 110. With three or fewer items the offset is left as it is.
     */
    public void updateScrollLimit()
    {
        if (ImageCache.inventory.size() > slotsOnScreen)
        {
            scrollOffset = (ImageCache.inventory.size() - slotsOnScreen ) * slotSpacing;
        }
    }

    /**
     * Per-frame step. Input is handled first, so moves and taps take effect before the animations
     * below advance.
     */
    public void update() {
        handleInput();
        // --- Логика плавного появления и исчезновения окна сообщений ---
        if (messageVisible) {
            // Each phase takes whole frames. Example with a 16-px font: the band rises 8 px per
            // frame and passes 36 after 5 frames (at 40), holds for 10 frames, then sinks back to
            // 0 in 5 frames.
            if (!messageFading) {
                // Фаза 1: Плавное выезжание окна снизу экрана
                if (messageY < GameCanvas.font.getHeight() + 20) {
                    // Увеличиваем Y, сдвигая окно вверх (на полвысоты шрифта за кадр)
                    messageY += GameCanvas.font.getHeight() / 2;
                }
                // Фаза 2: Выезжание завершено — ждем 10 кадров
                else if (messageTimer < (10)) {
                    messageTimer++;
                }
                // Фаза 3: Время паузы вышло — переключаемся на режим сворачивания окна
                else {
                    messageFading = true;
                    messageTimer = 0;
                }
            } else {
                // Фаза 4: Плавное уезжание окна обратно за нижнюю границу экрана
                if (messageY > 0) {
                    // Уменьшаем Y, опуская окно вниз (на полвысоты шрифта за кадр)
                    messageY -= GameCanvas.font.getHeight() / 2;
                } else {
                    // Фаза 5: Окно полностью скрыто. Сбрасываем флаги,
                    // чтобы игра могла вывести следующее сообщение
                    messageFading = false;
                    messageVisible = false;
                }
            }
        }
        if (transitioning)
        {
            // The scene switch happens on the third update after transitioning is set (frame 0 → 1
            // → 2 → switch); then the new map is loaded and the hand is reset.
            if (transitionFrame < 2)
            {
                transitionFrame++;
            } else {
                transitionType = 0;
                transitionFrame = 0;
                transitioning = false;
                game.locationIndex = transitionTarget;
                restoreState();
                ImageCache.setImage(0, "drawable/map" + game.locationIndex);
            }
        }
        // Counts the entries with the selected id. If none remain, because a trigger or recipe
        // used them, the selection is dropped so later taps don't act with an item the player no
        // longer has.
        int idx = 0;
        for (int i = 0; i < ImageCache.inventory.size(); i++)
        {
            ItemSlot s = (ItemSlot)ImageCache.inventory.elementAt(i);
            if (s.index == selectedSlot) {
                idx++;
            }
        }
        if (idx == 0) {
            selectedSlot = -1;
        }
        // If the row is scrolled past its end, e.g. after a combine shortened it, it moves back 11
        // px per frame; going from 110 to a new end of 55 takes five frames.
        if (ImageCache.inventory.size() >= slotsOnScreen )
        {
            if (scrollOffset > (ImageCache.inventory.size() -slotsOnScreen ) * slotSpacing)
            {
                scrollOffset -= slotSpacing / 5;
                scrollDirection = 2;
            }
        }
        // A next-scroll moves 11 px per frame. After five frames scrollRemainder reaches 55,
        // exactly one slot, and the request ends; reaching the end of the row also ends it.
        if (scrollNextRequested)
        {
            if (scrollOffset < (ImageCache.inventory.size() - slotsOnScreen ) * slotSpacing)
            {
                scrollOffset += slotSpacing / 5;
                scrollRemainder += slotSpacing / 5;
            } else {
                scrollNextRequested = false;
            }
            if (scrollRemainder >= slotSpacing)
            {
                scrollRemainder = 0;
                updateScrollDirection();
            }
        }
        // Same stepping as the next-scroll above, toward offset 0.
        if (scrollPrevRequested)
        {
            if (scrollOffset > 0)
            {
                scrollOffset -= slotSpacing / 5;
                scrollRemainder += slotSpacing / 5;
            } else {
                scrollPrevRequested = false;
            }
            if (scrollRemainder >= slotSpacing)
            {
                scrollRemainder = 0;
                updateScrollDirection();
            }
        }
    }

    /**
     * Map mode: an arrow moves the hand if isInsideMap allows the step, with no clearKeys, so a
     * key flag that stays set moves the hand again every frame. Inventory mode: left and right
     * step through the five bar positions and down returns to the map. These clear the keys, so
     * each press counts once.
     */
    public void handleInput()
    {
        if (GameCanvas.keyUp)
        {
            if (!dragging)
            {
                if (isInsideMap(DIR_UP)) {
                    moveHand(DIR_UP);
                }
            }
        }
        if (GameCanvas.keyLeft)
        {
            if (!dragging)
            {
                if (isInsideMap(DIR_LEFT)) {
                    moveHand(DIR_LEFT);
                }
            } else {
                GameCanvas.clearKeys();
                dragFrame--;
            }
        }
        if (GameCanvas.keyRight)
        {
            if (!dragging)
            {
                if (isInsideMap(DIR_RIGHT)) {
                    moveHand(DIR_RIGHT);
                }
            } else {
                GameCanvas.clearKeys();
                dragFrame++;
            }
        }
        if (GameCanvas.keyDown)
        {
            if (!dragging)
            {
                if (isInsideMap(DIR_DOWN)) {
                    moveHand(DIR_DOWN);
                }
            } else {
                GameCanvas.clearKeys();
                dragging = false;
            }
        }
        // Wraps the bar cursor: right past 4 goes to 0, and left past 0 goes to 4.
        if (dragging)
        {
            dragFrame = dragFrame > 4 ? 0 : dragFrame;
            dragFrame = dragFrame < 0 ? 4 : dragFrame;
        }
        // Fire taps the map at the pointer, or the bar at the cursor position. Keys are cleared
        // first so one press gives one tap.
        if (GameCanvas.keyFire)
        {
            GameCanvas.clearKeys();
            if (!dragging)
            {
                handleTouch(pointerX, pointerY);
            } else {
                // The x offsets −25 and 175 fall in the left and right arrow zones, and 20, 75 and
                // 125 fall in slots 0, 1 and 2, since slot i spans i × 55 to i × 55 + 50.
                handleInventoryTouch(inventoryX + inventoryCursor[dragFrame][0], inventoryY + inventoryCursor[dragFrame][1]);
            }
        }
    }
    // Позиции курсора над панелью инвентаря (относительно inventoryX, inventoryY)
    int inventoryCursor[][]=
            {
                    {-25, 20},
                    {20, 20},
                    {75, 20},
                    {125, 20},
                    {175, 20}
            };
 /**
  * Walks the hand with moveHand, without the isInsideMap check, by column × 16 and row × 16 px.
  * For (15, 10) that is 240 px, or 24 right steps of 10, and 160 px, or 16 down steps.
  */
 private void moveHandTo(int column, int row)
 {
     for (int i = 0; i < column*16; i += stepX) {
         moveHand(DIR_RIGHT);
     }
     for (int i = 0; i < row*16; i += stepY) {
         moveHand(DIR_DOWN);
     }
 }

    /**
     * If the cursor is past the screen center and the map can still scroll, the map pans and only
     * the map-space pointer moves, so the hand keeps its place on screen. Otherwise the on-screen
     * cursor and the pointer move together.
     */
    private void moveHand(int dir)
    {
        if (canPan(dir))
        {
            if (doPan(dir, stepX, stepY)) {
                movePointer(dir);
            } else {
                moveCursor(dir, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
        } else {
            moveCursor(dir, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * Steps only the map-space pointer; the callers decide whether the cursor moves too.
     */
    public void movePointer(int dir)
    {
        switch (dir)
        {
            case DIR_UP:
                pointerY -= stepY;
                break;
            case DIR_DOWN:
                pointerY += stepY;
                break;
            case DIR_LEFT:
                pointerX -= stepX;
                break;
            case DIR_RIGHT:
                pointerX += stepX;
                break;
        }
    }

    /**
     * Moves the screen cursor and the pointer by one step if the cursor is still inside the given
     * bounds. The test comes before the step, so the cursor can land exactly on a bound, e.g. 470
     * → 480 with maxX 480.
     */
    public void moveCursor(int dir, int minX, int minY, int maxX, int maxY)
    {
        switch (dir)
        {
            case DIR_UP:
                if (cursorY > minY)
                {
                    cursorY -= stepY;
                    movePointer(dir);
                }
                break;
            case DIR_DOWN:
                if (cursorY < maxY)
                {
                    cursorY += stepY;
                    movePointer(dir);
                }
                break;
            case DIR_LEFT:
                if (cursorX > minX)
                {
                    cursorX -= stepX;
                    movePointer(dir);
                }
                break;
            case DIR_RIGHT:
                if (cursorX < maxX)
                {
                    cursorX += stepX;
                    movePointer(dir);
                }
                break;
        }
    }

    /**
     * Allows a pan only once the cursor has reached the screen center on the side it is moving
     * toward. The vertical tests use cursorY − 30, so on a 320-px screen panning down needs
     * cursorY ≥ 190.
     */
    private boolean canPan(int dir)
    {
        int y = cursorY-30;
        int w = GameCanvas.screenWidth / 2;
        int h = GameCanvas.screenHeight / 2;
        if (dir == DIR_RIGHT)
        {
            if (cursorX < w) {
                return false;
            }
            return true;
        }
        if (dir == DIR_LEFT)
        {
            if (cursorX > w) {
                return false;
            }
            return true;
        }
        if (dir == DIR_DOWN)
        {
            if (y < h) {
                return false;
            }
            return true;
        }
        if (dir == DIR_UP)
        {
            if (y > h) {
                return false;
            }
            return true;
        }
        return true;
    }



    /**
     * Shifts the map one step and clamps it to [screen − limit, 0]. It returns false when the map
     * is already at the edge, so moveHand falls back to moving the cursor. The down and right
     * test, offset − step > bound − step, is the same as offset > bound.
     */
    private boolean doPan(int dir, int stepX, int stepY)
    {
        switch (dir)
        {
            case DIR_UP:
                if (mapY < 0)
                {
                    mapY += stepY;
                    if (mapY > 0) {
                        mapY = 0;
                    }
                    return true;
                }
                return false;
            case DIR_DOWN:
                if (mapY - stepY > GameCanvas.screenHeight-mapHeightLimit - stepY)
                {
                    mapY -= stepY;
                    if (mapY < GameCanvas.screenHeight-mapHeightLimit) {
                        mapY = (GameCanvas.screenHeight-mapHeightLimit);
                    }
                    return true;
                }
                return false;
            case DIR_LEFT:
                if (mapX < 0)
                {
                    mapX += stepX;
                    if (mapX > 0) {
                        mapX = 0;
                    }
                    return true;
                }
                return false;
            case DIR_RIGHT:
                if (mapX - stepX > GameCanvas.screenWidth-mapWidthLimit - stepX)
                {
                    mapX -= stepX;
                    if (mapX < GameCanvas.screenWidth-mapWidthLimit) {
                        mapX = (GameCanvas.screenWidth - mapWidthLimit);
                    }
                    return true;
                }
                return false;
        }
        return true;
    }


    /**
     * Tests the hand's box after the proposed step, with left = pointerX − 21 and top = pointerY −
     * 16. A top under 40 switches to inventory mode instead of moving, e.g. pointerY 60 pressing
     * up gives 60 − 16 − 10 = 34. Otherwise the 42×33 box must keep left at −12 or more and stay
     * inside the 480×320 scene size.
     */
    private boolean isInsideMap(int dir)
    {
        int left = pointerX-21;
        int top = pointerY-16;
        switch (dir)
        {
            case DIR_UP:
                top -= stepY;
                break;
            case DIR_DOWN:
                top += stepY;
                break;
            case DIR_LEFT:
                left -= stepX;
                break;
            case DIR_RIGHT:
                left += stepX;
                break;
        }
        // Курсор ушел выше сцены — переключаемся на панель инвентаря
        if (top < 40)
        {
            dragging = true;
            return false;
        }
        if ((left >= -12)&&(top >= 40)&&((left + 42) < screenWidth)&&(top + 33 < screenHeight)) {
            return true;
        }
        return false;
    }
}
