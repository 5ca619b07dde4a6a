/*
 * Runs a phone game's screens on one full-screen canvas. A background thread ticks every
 * frameDelay milliseconds. Each tick calls updateCurrentState to act on key flags, then repaints
 * and waits for paint to draw the screen for currentState. The key callbacks set public static
 * boolean flags; update code reads a flag and then calls clearKeys, so each press acts once.
 * setState and setSubScreen reset per-screen fields and load that screen's images, and the game
 * state keeps its own subState for its map and in-game menus. Music is one static looping MIDI
 * player, started or stopped each tick to match musicOn.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * 游戏画布
 */
public class GameCanvas extends Canvas implements Runnable
{
	/* 屏幕宽度 */
	public static int screenWidth = 240;

	/* 屏幕高度 */
	public static int screenHeight = 320;
	
	/* 锁定输入 */
	public static boolean inputLocked = false;

	/* 字体 */
	public static Font font = null;

	/* 状态常量 */
	private static final byte STATE_INTRO = 0;  //进入
	private static final byte STATE_SOUND_PROMPT = 1;
	private static final byte STATE_PRESS_KEY = 2; 
	private static final byte STATE_MAIN_MENU = 3;
	private static final byte STATE_EXIT_SCREEN = 4; //退出
	private static final byte STATE_MUSIC_TOGGLE = 5; //音乐
	private static final byte STATE_STORY_PAGE = 6; //介绍
	private static final byte STATE_OPENING_STORY = 7;
	/**
	 * The only public state, so code outside this class can pass it to setState; entering it
	 * releases the scene's images.
	 */
	public static final byte STATE_ENDING_STORY = 8;
	
	private static final byte STATE_STORY_SCROLL = 10; //开场
	private static final byte STATE_GAME = 11;
	/**
	 * STATE_MAP through STATE_MUSIC_SUB are only ever stored in subState, while the lower values
	 * go in currentState.
	 */
	private static final byte STATE_MAP = 12;
	
	private static final byte STATE_TITLE = 15;
	private static final byte STATE_HELP = 16;
	private static final byte STATE_MUSIC_SUB = 18;
	
	private static final byte STATE_QUIT_CONFIRM = 17;

	/* 当前状态及子状态 */
	private int currentState = -1;
	/**
	 * Set only by setSubScreen; while it is -1, drawSubMenu and updateSubState match no case and
	 * do nothing.
	 */
	private int subState = -1;

	/* 帧计数器 */
	public static int frameCounter = 0;

	/* 帧延迟 */
	private static int frameDelay = 50;

	/* 引用主MIDlet */
	private Mzmid midlet = null;

	/* 游戏线程 */
	private Thread gameThread = null;

	/* 输入 */
	public static boolean keySoftLeft = false;
	/**
	 * Each of these key flags is set by keyPressed, cleared by keyReleased or clearKeys, and read
	 * by the update methods on the game thread.
	 */
	public static boolean keySoftRight = false;
	public static boolean keyFire = false;
	public static boolean keyUp = false;
	public static boolean keyDown = false;
	public static boolean keyLeft = false;
	public static boolean keyRight = false;
	public static boolean keyStar = false;
	public static boolean keyHash = false;
	/**
	 * Set by any accepted press, even a code with no case below, and cleared by any release; the
	 * press-any-key screen polls it.
	 */
	public static boolean anyKeyHeld = false;
	public static boolean key0 = false;
	public static boolean key1 = false;
	public static boolean key3 = false;
	public static boolean key7 = false;
	public static boolean key9 = false;


	/* 音乐 */
	private static Player musicPlayer = null;
	/**
	 * Stream behind the current player, closed before startMusic opens a new one.
	 */
	private InputStream musicStream = null;
	/**
	 * Picks the resource /Sound/<n>.mid; changeMusic sets it.
	 */
	private int musicTrack;
	/**
	 * Wanted music state; every unpaused tick starts or stops the player to match it.
	 */
	private boolean musicOn = false;

	/* 菜单 */
	private int menuIndex;
	/**
	 * Wrapped lines of the info page, built lazily by drawStoryPage; setting it to null forces a
	 * rebuild and a scroll reset.
	 */
	private String[] helpText;
	/**
	 * Wrapped lines for drawStoryIntro; its length decides when the scrolling text ends.
	 */
	private String[] storyText;
	/**
	 * Index of the first visible line on the info and help pages.
	 */
	private int scrollOffset;
	private int linesPerPage = 7;
	private int spare = 0;

	/* 地图及场景 */
	public int locationIndex = 0;
	/**
	 * Created by startGame, drawn and updated while subState is STATE_MAP, and released and nulled
	 * on return to the main menu or on the ending story.
	 */
	public SceneView gameScene;

	/* 图像资源 */
	private Image bgImage;
	/**
	 * Three menu images: [0] is a strip cut into item rows, [1] the cursor drawn beside the
	 * selected row, [2] the centred backdrop.
	 */
	private Image[] sprites;
	/**
	 * These three are loaded lazily by drawExitScreen; exitImage holds the button pieces cut out
	 * with drawRegion.
	 */
	private Image lastImage;
	private Image outImage;
	private Image exitImage;

	/* 主菜单 */
	private MainMenu menu;
	/**
	 * Switches the exit screen to its second page, where the soft keys call exitGame.
	 */
	private boolean exitRequested = false;

	/* 文本滚动 */
	int textScroll = 0;

	/* 子菜单索引 */
	private int subMenuIndex;

	/* 暂停标志 */
	public static boolean paused;

	/*
	 * 构造函数
	 */
	public GameCanvas(Mzmid midletRef)
	{
		super();
		// Full-screen mode lets the fixed 240x320 layout use the whole display.
		setFullScreenMode(true);
		midlet = midletRef;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// The intro state is set before the thread starts, so the first tick finds menu already
		// built.
		setState(STATE_INTRO);
		gameThread = new Thread(this);
		gameThread.start();
		// Example: a 16-pixel font gives (320 - 80) / 16 = 15 lines per page.
		linesPerPage = (screenHeight - 80) / font.getHeight();
	}

	/*
	 * 绘制
	 */
	private void paintScreen(Graphics g)
	{
		// MainMenu is built in setState(STATE_INTRO) and does all the drawing for the intro.
		menu.paint(g);
	}

	private void drawPressAnyKey(Graphics g)
	{
		g.drawImage(bgImage, (screenWidth - bgImage.getWidth()) / 2, (screenHeight - bgImage.getHeight()) / 2, 0);
		g.setColor(0xFF, 0xFF, 0xFF);
		String prompt = "Нажмите любую клавишу";
		// frameCounter rises once per 50 ms tick, so the prompt shows for 4 ticks and hides for 4;
		// at frameCounter 5, 5/4 = 1 is odd, so it is hidden.
		if ((frameCounter / 4) % 2 == 0)
		{
			// Baseline is the bottom edge less one font height and a 4-pixel margin, the same row
			// used for soft-key labels on the other screens.
			g.drawString(prompt, (screenWidth - font.stringWidth(prompt)) / 2, screenHeight - font.getHeight() - 2 * 2, 0);
		}
	}

	private void drawStoryPage(Graphics g, int xStart, int yStart, Image bg)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(bg, (screenWidth - bg.getWidth()) / 2, (screenHeight - bg.getHeight()) / 2, 0);
		// The text is built only on first draw after helpText is cleared, and scrollOffset is
		// reset, so every new visit starts at the top.
		if (helpText == null)
		{
			scrollOffset = 0;
			String storyContent = "[Название] Тайна" + "\n";
			storyContent += "[Версия] 1.0.0" + "\n";
			storyContent += "\n" + "[Введение]" + "\n";
			storyContent += "    Заснул...... Он коснулся всех уголков этого мира. В озерах и реках полно крови невинных людей. Говорили, что это злой демон пришёл на нашу землю. Найдите его! Убейте его! Для всего мира и справедливости! Просыпаюсь......";
			storyContent += "\n" + "[Инструкция]" + "\n";
			storyContent += "- 2, 4, 6 и 8 клавиши перемещения;" + "\n";
			storyContent += "- 5 лля использования предмета; " + "\n";
			storyContent += "- правую клавиша для вызова меню." + "\n";
			storyContent += "\n";
			storyContent += "Разработчик: Sample Studio" + "\n";
			storyContent += "Телефон: 000-00000000" + "\n";
			storyContent += "Почта: contact@studio.example" + "\n";
			// Wrap width 240 - 60 = 180 pixels, which leaves room for the 30-pixel left start.
			this.helpText = ImageCache.wrapText(storyContent, screenWidth - 60);
		}
		g.setColor(0x000000);
		// drawScrollList shows linesPerPage lines from scrollOffset; the up/down handlers bound
		// scrolling with ImageCache.lastIndex.
		ImageCache.drawScrollList(g, helpText, xStart, yStart, scrollOffset, linesPerPage, font);
		String back = "Назад";
		// Right-aligned label over the right soft key, which is the key the input code handles to
		// leave this page.
		ImageCache.drawOutlinedText(g, back, screenWidth - font.stringWidth(back), screenHeight - font.getHeight() - 2 * 2, 0, 0xFFFFFF, 0);
		String next = "Дальше";
		ImageCache.drawOutlinedText(g, next, (screenWidth - font.stringWidth(next)) / 2, screenHeight - font.getHeight() - 2 * 2, 0, 0xFFFFFF, 0);
	}

	private void drawMainMenu(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(sprites[2], (screenWidth - sprites[2].getWidth()) / 2, (screenHeight - sprites[2].getHeight()) / 2, 0);
		// Each row is {sourceX, sourceY, width, height} inside sprites[0]; the row order must
		// match the menuIndex cases in updateMainMenu.
		int[][] data = { { 0, 0, 115, 27 }, { 0, 27, 115, 27 }, { 0, 54, 115, 29 }, { 0, 83, 115, 28 }, { 0, 111, 115, 27 } };
		// Rows are 50 pixels apart and the block is centred: at 320 high, top = (320 - 250) / 2 =
		// 35, so rows sit at y 35, 85, 135, 185, 235 and x = (240 - 115) / 2 = 62.
		for (int i = 0; i < data.length; i++)
			g.drawRegion(sprites[0], data[i][0], data[i][1], data[i][2], data[i][3], Sprite.TRANS_NONE, (screenWidth - 115) / 2, (screenHeight
					- data.length * 50) / 2 + i * 50, 0);
		// Cursor is 45 pixels left of the items and 8 pixels above its row; menuIndex 2 gives x
		// 17, y 35 - 8 + 100 = 127.
		g.drawImage(sprites[1], (screenWidth - 115) / 2 - 45, (screenHeight - data.length * 50) / 2 - 8 + menuIndex * 50, 0);
	}

	private void drawMusicToggle(Graphics g, Image bg)
	{
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(bg, (screenWidth - bg.getWidth()) / 2, (screenHeight - bg.getHeight()) / 2, 0);
		// The label follows musicOn live, so the left/right toggle shows on the next paint.
		if (musicOn)
		{
			ImageCache.drawOutlinedText(g, "Музыка: вкл", (screenWidth - font.stringWidth("Музыка: вкл")) / 2, (screenHeight - font.getHeight()) / 2 - 2 * 10, 0,
					0xFFFFFF, 0);
		}
		else
		{
			ImageCache.drawOutlinedText(g, "Музыка: выкл", (screenWidth - font.stringWidth("Музыка: выкл")) / 2, (screenHeight - font.getHeight()) / 2 - 2 * 10, 0,
					0xFFFFFF, 0);
		}
		String tip = " ";
		ImageCache.drawOutlinedText(g, tip, (screenWidth - font.stringWidth(tip)) / 2, (screenHeight - font.getHeight()) / 2 + 2 * 10, 0, 0xFFFFFF, 0);
		String back = "Назад";
		ImageCache.drawOutlinedText(g, back, screenWidth - font.stringWidth(back), screenHeight - font.getHeight() - 2 * 2, 0, 0xFFFFFF, 0);
	}

	private void drawSoundPrompt(Graphics g)
	{
		String soundPrompt = "Включить звук?";
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// bgImage is loaded in setState(STATE_SOUND_PROMPT), so this guard only matters if loading
		// gave null.
		if (bgImage != null)
			g.drawImage(bgImage, (screenWidth - bgImage.getWidth()) / 2, (screenHeight - bgImage.getHeight()) / 2, 0);
		g.setColor(0xFFFFFF);

		ImageCache.drawOutlinedText(g, soundPrompt, (screenWidth - font.stringWidth(soundPrompt)) / 2, (screenHeight - font.getHeight()) / 2, 0,
				0xFFFFFF, 0);
		g.setColor(0xFFFFFF);
		String softKey = "Да";
		// Left label means yes: updateSoundPrompt turns music on for the left soft key and off for
		// the right one.
		ImageCache.drawOutlinedText(g, softKey, 0, screenHeight - font.getHeight() - 2 * 2, 0, 0xFFFFFF, 0);
		softKey = "Нет";
		ImageCache.drawOutlinedText(g, softKey, screenWidth - font.stringWidth(softKey), screenHeight - font.getHeight() - 2 * 2, 0, 0xFFFFFF, 0);
	}

	private void drawExitScreen(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// Loaded once and kept for both pages; leaving through the left soft key on the first page
		// drops all three exit images.
		if (exitImage == null)
			exitImage = ImageCache.loadImage("logo/exit");
		if (!exitRequested)
		{
			if (lastImage == null)
			{
				lastImage = ImageCache.loadImage("logo/last");
			}
			g.drawImage(lastImage, (screenWidth - lastImage.getWidth()) / 2, (screenHeight - lastImage.getHeight()) / 2, 0);
			// Button frames of 39x19 go 10 pixels from each bottom corner and 40 pixels up, and
			// the next two regions lay icons over them, offset 13 pixels in and 3 down.
			g.drawRegion(exitImage, 0, 0, 39, 19, Sprite.TRANS_NONE, 10, screenHeight - 40, 0);
			g.drawRegion(exitImage, 39, 0, 39, 19, Sprite.TRANS_NONE, screenWidth - 49, screenHeight - 40, 0);
			g.drawRegion(exitImage, 78, 5, 13, 13, Sprite.TRANS_NONE, 10 + 13, screenHeight - 40 + 3, 0);
			g.drawRegion(exitImage, 92, 6, 12, 12, Sprite.TRANS_NONE, screenWidth - 49 + 13, screenHeight - 40 + 3, 0);
		}
		else
		{
			if (outImage == null)
				outImage = ImageCache.loadImage("logo/out");
			g.drawImage(outImage, (screenWidth - outImage.getWidth()) / 2, (screenHeight - outImage.getHeight()) / 2, 0);
			// Same frames as the first page, with 29-pixel-wide labels offset 5 pixels in.
			g.drawRegion(exitImage, 0, 0, 39, 19, Sprite.TRANS_NONE, 10, screenHeight - 40, 0);
			g.drawRegion(exitImage, 39, 0, 39, 19, Sprite.TRANS_NONE, screenWidth - 49, screenHeight - 40, 0);
			g.drawRegion(exitImage, 104, 4, 29, 14, Sprite.TRANS_NONE, 10 + 5, screenHeight - 40 + 3, 0);
			g.drawRegion(exitImage, 133, 4, 29, 13, Sprite.TRANS_NONE, screenWidth - 49 + 5, screenHeight - 40 + 3, 0);
		}
	}

	/*
	 * 绘制游戏画面
	 */
	protected void paint(Graphics g)
	{
		// Set on every paint because the Graphics object does not keep the font between calls.
		g.setFont(font);
		// STATE_STORY_SCROLL has no case; it lasts a single tick before startGame moves on.
		switch (currentState)
		{
		case STATE_INTRO:
		{
			paintScreen(g);

			break;
		}
		case STATE_SOUND_PROMPT:
		{
			drawSoundPrompt(g);
			break;
		}
		case STATE_PRESS_KEY:
		{
			drawPressAnyKey(g);
			break;
		}
		case STATE_MAIN_MENU:
		{
			drawMainMenu(g);
			break;
		}
		case STATE_MUSIC_TOGGLE:
		{
			drawMusicToggle(g, bgImage);
			break;
		}
		case STATE_EXIT_SCREEN:
		{
			drawExitScreen(g);
			break;
		}
		case STATE_STORY_PAGE:
		{
			drawStoryPage(g, 30, 10, bgImage);
			break;
		}
		case STATE_OPENING_STORY:
		{
			drawStoryIntro(g, true);
			break;
		}
		case STATE_ENDING_STORY:
		{
			drawStoryIntro(g, false);
			break;
		}
		case STATE_GAME:
		{
			drawSubMenu(g);
			break;
		}
		}
		// Reopens the full clip, so the pause band is drawn across the whole width whatever clip
		// the screen code left.
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0xFF0000);
		g.setColor(0x000000);
		// While paused, updates stop but paint still runs, so this band stays up until keyPressed
		// sees key 5.
		if (paused)
		{
			g.setColor(0x000000);
			g.fillRect(0, (screenHeight - font.getHeight()) / 2, screenWidth, font.getHeight());
			g.setColor(0xFF, 0xFF, 0xFF);
			g.drawString("Нажмите кнопку 5", (screenWidth - font.stringWidth("Нажмите кнопку 5")) / 2, ((screenHeight - font.getHeight()) / 2), 0);
		}
	}

	/**
	 * full selects the opening text with a skip label; false selects the ending text with no skip.
	 */
	private void drawStoryIntro(Graphics g, boolean full)
	{
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		try
		{
			// The text is built once per state entry; setState clears storyText and textScroll.
			if (storyText == null)
			{
				textScroll = 0;
				String storyContent;
				if (full)
				{
					storyContent = "Я не знаю живой ли он." + "\n";
					storyContent += "Его руки были в крови стольких невинных людей," + "\n";
					storyContent += "пусть горит в аду!" + "\n";
					storyContent += "Я пропал на три дня и три ночи, вода вот-вот закончится," + "\n";
					storyContent += "лошадь везла меня, но сил её остановить не было!" + "\n";
					storyContent += "Что это? Видимо большой дом.";
					// Wrap width 240 - 80 = 160 pixels.
					this.storyText = ImageCache.wrapText(storyContent + "Может быть я найду некоторые полезные вещи......", screenWidth - 80);
				}
				else
				{
					storyContent = "Там нету никаких признаков жизни." + "\n";
					storyContent += "Хорошо, что у меня есть эта повозка." + "\n";
					storyContent += "Вскоре я смогу найти его," + "\n";
					storyContent += "там только одна дорога." + "\n";
					storyContent += "Смерть......" + "\n";
					this.storyText = ImageCache.wrapText(storyContent + " \n", screenWidth - 80);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		ImageCache.drawScrollList(g, storyText, 30, screenHeight - this.textScroll, 0, 40, font);
		if (full)
		{
			g.setColor(0);
			// A black strip covers the bottom so the rising text does not run under the skip
			// label.
			g.fillRect(0, screenHeight - font.getHeight() - (2 * 2), screenWidth, 50);
			String softKey = "Пропустить";
			ImageCache.drawOutlinedText(g, softKey, (screenWidth - font.stringWidth(softKey)), screenHeight - font.getHeight() - (2 * 2), 0,
					0xFFFFFF, 0);
		}
	}

	private void drawSubMenu(Graphics g)
	{
		switch (subState)
		{
		case STATE_MAP:
		{
			if (gameScene != null)
				gameScene.paint(g);
			break;
		}
		case STATE_TITLE:
		{
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(sprites[2], (screenWidth - sprites[2].getWidth()) / 2, (screenHeight - sprites[2].getHeight()) / 2, 0);
			// Four rows, cut from the image loaded by setSubScreen(STATE_TITLE), use the same
			// 50-pixel spacing as the main menu; at 320 high the top is (320 - 200) / 2 = 60.
			int[][] data = { { 0, 0, 115, 26 }, { 0, 27, 115, 26 }, { 0, 53, 115, 27 }, { 0, 80, 115, 28 } };
			for (int i = 0; i < data.length; i++)
				g.drawRegion(sprites[0], data[i][0], data[i][1], data[i][2], data[i][3], Sprite.TRANS_NONE, (screenWidth - 115) / 2, (screenHeight
						- data.length * 50) / 2 + i * 50, 0);
			g.drawImage(sprites[1], (screenWidth - 115) / 2 - 45, (screenHeight - data.length * 50) / 2 - 8 + subMenuIndex * 50, 0);
			break;
		}
		case STATE_HELP:
		{
			// The help page is only reached from the title sub-screen, so sprites still holds the
			// images loaded there and sprites[2] is set.
			drawStoryPage(g, 30, 10, sprites[2]);
			break;
		}
		case STATE_QUIT_CONFIRM:
		{
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(sprites[2], (screenWidth - sprites[2].getWidth()) / 2, (screenHeight - sprites[2].getHeight()) / 2, 0);
			String quitPrompt = "Вернуться в главное меню?";
			ImageCache.drawOutlinedText(g, quitPrompt, (screenWidth - font.stringWidth(quitPrompt)) / 2, (screenHeight - font.getHeight()) / 2, 0,
					0xFFFFFF, 0);
			String softKey = "Да";
			ImageCache.drawOutlinedText(g, softKey, 0, screenHeight - font.getHeight() - 2 * 2, 0, 0xFFFFFF, 0);
			softKey = "Нет";
			ImageCache.drawOutlinedText(g, softKey, screenWidth - font.stringWidth(softKey), screenHeight - font.getHeight() - 2 * 2, 0, 0xFFFFFF, 0);
			break;
		}
		case STATE_MUSIC_SUB:
		{
			drawMusicToggle(g, sprites[2]);
			break;
		}
		}

	}

	/*
	 * 运行
	 */
	public void run()
	{
		// Starts at 0, so the first pass through the loop ticks at once.
		long lastUpdateTime = 0;
		while (true)
		{
			// The loop polls the clock without sleeping, so yielding gives other threads, such as
			// the key event thread, a chance to run.
			Thread.yield();
			try
			{
				// At most one tick per frameDelay (50 ms gives about 20 ticks a second).
				if (System.currentTimeMillis() - lastUpdateTime >= frameDelay)
				{
					lastUpdateTime = System.currentTimeMillis();
					// While paused only the state updates stop; the repaint still runs so the
					// pause band is drawn.
					if (!paused)
						updateCurrentState();
					this.repaint();
					// Blocks until paint finishes, so a tick's drawing never overlaps the next
					// update.
					this.serviceRepaints();
					frameCounter++;
					// Wraps after 600 ticks, about 30 s at 50 ms, which keeps the blink divisions
					// small.
					if (frameCounter > 10 * 60)
						frameCounter = 0;
					if (!paused)
					{
						// startMusic builds a player only when none exists, so calling it every
						// tick reuses the one already there.
						if (!musicOn)
							stopMusic();
						else
							startMusic();
					}

				}
			}
			catch (Exception e)
			{
			}
		}
	}

	private void setSubScreen(int state)
	{
		// Every sub-screen change restarts the frame count and forces the help text to be rebuilt.
		frameCounter = 0;
		helpText = null;
		switch (state)
		{
		case STATE_MAP:
		{
			sprites = null;
			// Loads the current map into ImageCache slot 0; locationIndex 4 gives "drawable/map4".
			ImageCache.setImage(0, "drawable/map" + locationIndex);
			// Any input lock is lifted on returning to the map.
			GameCanvas.inputLocked = false;
			break;
		}
		case STATE_TITLE:
		{
			// The map image in slot 0 is dropped before the menu images load, when a scene exists.
			if (gameScene != null)
				ImageCache.images[0] = null;
			sprites = null;
			sprites = new Image[3];
			sprites[0] = ImageCache.loadImage("drawable/zi2");
			sprites[1] = ImageCache.loadImage("drawable/zi1");
			sprites[2] = ImageCache.loadImage("drawable/logo");
			break;
		}
		}
		// Assigned for every state, including those with no loading case (help, quit confirm,
		// music).
		subState = state;
	}

	/*
	 * 状态设置函数
	 */
	public void setState(int state)
	{
		currentState = state;
		// Each state change resets the frame count, pending keys, wrapped text and scroll, so
		// nothing carries over from the previous screen.
		frameCounter = 0;
		clearKeys();
		this.helpText = null;
		this.storyText = null;
		textScroll = 0;
		spare = 0;
		// menu stays null in every state but STATE_INTRO, and only that state's paint and update
		// use it.
		menu = null;
		switch (state)
		{
		case STATE_INTRO:
		{
			menu = new MainMenu(midlet, Mzmid.introConfig);
			break;
		}
		case STATE_SOUND_PROMPT:
		{
			// The old image is unreferenced before the new one loads, so both need not be held at
			// once.
			bgImage = null;
			bgImage = ImageCache.loadImage("drawable/logo");
			break;
		}
		case STATE_PRESS_KEY:
		{
			bgImage = null;
			bgImage = ImageCache.loadImage("drawable/renyi");
			break;
		}
		case STATE_MAIN_MENU:
		{
			bgImage = null;
			sprites = null;
			sprites = new Image[3];
			sprites[0] = ImageCache.loadImage("drawable/zi0");
			sprites[1] = ImageCache.loadImage("drawable/zi1");
			sprites[2] = ImageCache.loadImage("drawable/logo");
			break;
		}
		case STATE_MUSIC_TOGGLE:
		{
			sprites = null;
			bgImage = null;
			bgImage = ImageCache.loadImage("drawable/logo");
			break;
		}
		case STATE_STORY_PAGE:
		{
			sprites = null;
			bgImage = null;
			bgImage = ImageCache.loadImage("drawable/logo");
			break;
		}
		case STATE_ENDING_STORY:
		{
			if (gameScene != null)
			{
				// The scene's images are released before the ending text scrolls.
				gameScene.releaseImages();
				gameScene = null;
			}
			break;
		}
		case STATE_STORY_SCROLL:
		{
			bgImage = null;
			sprites = null;
			break;
		}
		case STATE_GAME:
		{
			// Entering the game always starts on the map sub-screen.
			setSubScreen(STATE_MAP);
		}
		}
	}

	private void updateIntro()
	{
		if (keySoftLeft)
		{
			clearKeys();
			// Soft keys are passed through to MainMenu, which handles the intro screens itself.
			menu.handleKey(ImageCache.SOFT_KEY_LEFT);
		}
		if (keySoftRight)
		{
			clearKeys();
			menu.handleKey(ImageCache.SOFT_KEY_RIGHT);
		}
		// Once MainMenu.running goes false, the intro's sound choice is copied into musicOn and
		// the menu is released before moving on.
		if (!MainMenu.running)
		{
			keySoftLeft = false;
			musicOn = MainMenu.soundOn;
			menu.release();
			menu = null;
			this.setState(STATE_PRESS_KEY);
		}
	}

	private void updateMainMenu()
	{
		if (keyUp)
		{
			clearKeys();
			menuIndex--;
			// Wraps at both ends: up from 0 goes to 4 and down from 4 goes to 0.
			if (menuIndex < 0)
				menuIndex = 4;
		}
		if (keyDown)
		{
			clearKeys();
			menuIndex++;
			if (menuIndex > 4)
				menuIndex = 0;
		}
		if (keyFire || keySoftLeft)
		{
			clearKeys();
			// 0 opening story, 1 music toggle, 2 exitGame(true), 3 info page, 4 exit screen.
			switch (menuIndex)
			{
			case 0:
			{
				setState(STATE_OPENING_STORY);
				break;
			}
			case 1:
			{
				setState(STATE_MUSIC_TOGGLE);
				break;
			}
			case 2:
			{
				this.exitGame(true);
				break;
			}
			case 3:
			{
				setState(STATE_STORY_PAGE);
				break;
			}
			case 4:
			{
				setState(STATE_EXIT_SCREEN);
				break;
			}
			}
		}
	}

	private void updateMusicToggle()
	{
		if (keyLeft || keyRight)
		{
			clearKeys();
			musicOn = !musicOn;
		}
		if (keySoftRight)
		{
			clearKeys();
			setState(STATE_MAIN_MENU);
		}
	}

	private void updateStoryInput()
	{
		if (keyUp)
		{
			clearKeys();
			if (scrollOffset > 0)
				scrollOffset--;
		}
		if (keyDown)
		{
			clearKeys();
			// Scrolling down happens only when the list is at least one page long; the top offset
			// is capped at lastIndex - linesPerPage + 3, so lastIndex 20 and 15 lines per page
			// allow offsets up to 8.
			if (ImageCache.lastIndex >= linesPerPage)
			{
				if (scrollOffset < ImageCache.lastIndex - linesPerPage + 3)
					scrollOffset++;
			}
		}
		if (keySoftRight)
		{
			clearKeys();
			setState(STATE_MAIN_MENU);
		}
	}

	private void idle()
	{

	}

	private void startGame()
	{
		// The game always starts at location 4; the scene is built before setState so the map
		// sub-screen has it to draw.
		locationIndex = 4;
		gameScene = new SceneView(this);
		this.setState(STATE_GAME);
	}

	private void updateSoundPrompt()
	{
		if (keySoftLeft)
		{
			keySoftLeft = false;
			musicOn = true;
			this.setState(STATE_PRESS_KEY);
		}
		if (keySoftRight)
		{
			keySoftRight = false;
			musicOn = false;
			this.setState(STATE_PRESS_KEY);
		}
		// Runs on every tick in this state: it closes any player and selects track 0, and the
		// tick's music step then builds a new player if musicOn.
		changeMusic(0);
	}

	private void updateCurrentState()
	{
		switch (currentState)
		{
		case STATE_INTRO:
		{
			updateIntro();
			break;
		}
		case STATE_SOUND_PROMPT:
		{
			updateSoundPrompt();
			break;
		}
		case STATE_PRESS_KEY:
		{
			// Any key leaves this screen, but clearKeys first, so the same press is not read again
			// on the menu.
			if (anyKeyHeld)
			{
				clearKeys();
				setState(STATE_MAIN_MENU);
			}
			break;
		}
		case STATE_MAIN_MENU:
		{
			updateMainMenu();
			break;
		}
		case STATE_EXIT_SCREEN:
		{
			updateExitScreen();
			break;
		}
		case STATE_MUSIC_TOGGLE:
		{
			updateMusicToggle();
			break;
		}
		case STATE_STORY_PAGE:
		{
			updateStoryInput();
			break;
		}
		case STATE_OPENING_STORY:
		{
			// storyText stays null until the first paint, so no scrolling happens before the text
			// exists.
			if (storyText != null)
			{
				// The scroll ends once textScroll reaches (lines + 4) × (font height + 2); 10
				// lines at a 16-pixel font give 14 × 18 = 252 pixels, or 126 ticks.
				if (this.textScroll < storyText.length * (font.getHeight() + 2) + 4 * (font.getHeight() + 2))
					textScroll += 2;
				else
				{
					this.textScroll = 0;
					this.setState(STATE_STORY_SCROLL);
				}
			}
			// The right soft key skips the rest of the scroll.
			if (keySoftRight)
			{
				clearKeys();
				this.setState(STATE_STORY_SCROLL);
			}
			break;
		}
		case STATE_ENDING_STORY:
		{
			updateEndingStory();
			break;
		}
		case STATE_STORY_SCROLL:
		{
			// This state lasts one tick: startGame builds the scene and enters STATE_GAME.
			startGame();
			break;
		}
		case STATE_GAME:
		{
			updateSubState();
			break;
		}
		}
	}

	private void updateExitScreen()
	{
		if (!exitRequested)
		{
			// On the first page the left soft key goes back to the main menu and drops the exit
			// images; the right soft key moves to the second page.
			if (keySoftLeft)
			{
				clearKeys();
				setState(STATE_MAIN_MENU);
				lastImage = null;
				outImage = null;
				exitImage = null;
			}
			if (keySoftRight)
			{
				clearKeys();
				exitRequested = true;
				lastImage = null;
			}
		}
		// Checked in the same tick, but clearKeys above has already cleared the press that opened
		// this page, so it cannot also pick an exit.
		if (exitRequested)
		{
			if (keySoftLeft)
			{
				clearKeys();
				exitGame(true);
			}
			if (keySoftRight)
			{
				clearKeys();
				exitGame(false);
			}
		}
	}

	public void exitGame(boolean feedback)
	{
		try
		{
			// Both paths stop music first. true also passes a URL to platformRequest before
			// destroyApp; false only calls destroyApp.
			if (feedback)
			{
				if (musicOn)
				{
					musicOn = false;
					stopMusic();
				}
				midlet.platformRequest("http://forum.example");
				midlet.destroyApp(false);
			}
			else
			{
				if (musicOn)
				{
					musicOn = false;
					stopMusic();
				}
				midlet.destroyApp(false);
			}
		}
		catch (Exception e)
		{
			// Any failure in the exit calls falls back to Mzmid.exitApp.
			Mzmid.exitApp();
		}
	}

	private void updateEndingStory()
	{
		if (storyText != null)
		{
			// Same end rule as the opening story, but this scroll has no skip key and returns to
			// the main menu.
			if (this.textScroll < storyText.length * (font.getHeight() + 2) + 4 * (font.getHeight() + 2))
				textScroll += 2;
			else
			{
				this.textScroll = 0;
				this.setState(STATE_MAIN_MENU);
			}
		}
	}

	private void updateGameScene()
	{
		if (gameScene != null)
		{
			// The scene updates first, then the right soft key opens the in-game menu.
			gameScene.update();
		}
		if (keySoftRight)
		{
			clearKeys();
			setSubScreen(STATE_TITLE);
			return;
		}
	}

	private void updateSubState()
	{
		switch (subState)
		{
		case STATE_MAP:
		{
			updateGameScene();
			break;
		}
		case STATE_TITLE:
		{
			updateSubMenu();
			break;
		}
		// Help scrolling follows the same bounds as updateStoryInput.
		case STATE_HELP:
		{
			if (keyUp)
			{
				clearKeys();
				if (scrollOffset > 0)
					scrollOffset--;
			}
			if (keyDown)
			{
				clearKeys();
				if (ImageCache.lastIndex >= linesPerPage)
				{
					if (scrollOffset < ImageCache.lastIndex - linesPerPage + 3)
						scrollOffset++;
				}
			}
			if (keySoftRight)
			{
				clearKeys();
				setSubScreen(STATE_TITLE);
			}
			break;
		}
		case STATE_QUIT_CONFIRM:
		{
			if (keySoftLeft)
			{
				clearKeys();
				// Confirming releases the scene before going back to the main menu; declining
				// returns to the in-game menu.
				if (gameScene != null)
				{
					gameScene.releaseImages();
					gameScene = null;
				}
				setState(STATE_MAIN_MENU);
			}
			if (keySoftRight)
			{
				clearKeys();
				setSubScreen(STATE_TITLE);
			}
			break;
		}
		case STATE_MUSIC_SUB:
		{
			if (keyLeft || keyRight)
			{
				clearKeys();
				musicOn = !musicOn;
			}
			if (keySoftRight)
			{
				clearKeys();
				setSubScreen(STATE_TITLE);
			}
			break;
		}
		}
	}

	private void updateSubMenu()
	{
		if (keyUp)
		{
			clearKeys();
			subMenuIndex--;
			// Wraps over the four entries, 0 to 3.
			if (subMenuIndex < 0)
				subMenuIndex = 3;
		}
		if (keyDown)
		{
			clearKeys();
			subMenuIndex++;
			if (subMenuIndex > 3)
				subMenuIndex = 0;
		}
		if (keyFire || keySoftLeft)
		{
			clearKeys();
			// 0 resume map, 1 music, 2 help, 3 quit confirm; the order matches the rows in
			// drawSubMenu.
			switch (subMenuIndex)
			{
			case 0:
			{
				setSubScreen(STATE_MAP);
				break;
			}
			case 1:
			{
				setSubScreen(STATE_MUSIC_SUB);
				break;
			}
			case 2:
			{
				setSubScreen(STATE_HELP);
				break;
			}
			case 3:
			{
				setSubScreen(STATE_QUIT_CONFIRM);
				break;
			}
			}
		}
		if (keySoftRight)
		{
			clearKeys();
			// The right soft key resumes the map, which reloads its image into slot 0.
			setSubScreen(STATE_MAP);
		}
	}

	/*
	 * 暂停, 停止音乐
	 */
	public static void pauseAll()
	{
		// Static, so it pauses without a canvas reference; the music is stopped only on the first
		// call.
		if (!paused)
		{
			paused = true;
			stopMusic();
		}
		clearKeys();
	}

	/**
	 * Called by the platform when the canvas is hidden; it pauses the same way as pauseAll.
	 */
	protected void hideNotify()
	{
		if (!paused)
		{
			paused = true;
			stopMusic();
		}
		clearKeys();
	}

	/*
	 * 键输入
	 */
	public void keyPressed(int keyCode)
	{
		// While paused, key 5 only resumes and does not also fire; every other key is ignored.
		if (keyCode == KEY_NUM5 && paused)
		{
			paused = false;
			return;
		}
		if (paused)
			return;
		// Presses are dropped while input is locked, and keyReleased also ignores releases then,
		// so flags set before the lock stay until clearKeys.
		if (inputLocked)
			return;
		anyKeyHeld = true;
		switch (keyCode)
		{
		case KEY_NUM1:
			key1 = true;
			break;
		case KEY_NUM3:
			key3 = true;
			break;
		case KEY_NUM7:
			key7 = true;
			break;
		case KEY_NUM9:
			key9 = true;
			break;
		case KEY_NUM0:
			key0 = true;
			break;
		case KEY_STAR:
			keyStar = true;
			break;
		case KEY_POUND:
			keyHash = true;
			break;
		// These raw codes all mean the right soft key.
		case -22:
		case -11:
		case -7:
		case 22:
			keySoftRight = true;
			break;

		// These raw codes all mean the left soft key.
		case -21:
		case -6:
		case 21:
			keySoftLeft = true;
			break;

		case KEY_NUM2:
			keyUp = true;
			break;
		case KEY_NUM8:
			keyDown = true;
			break;

		case KEY_NUM4:
			keyLeft = true;
			break;
		case KEY_NUM6:
			keyRight = true;
			break;

		// These negative codes set the same direction flags as keys 2, 8, 4 and 6.
		case -2:
			keyDown = true;
			break;

		case -1:
			keyUp = true;
			break;

		case -3:
			keyLeft = true;
			break;

		case -4:
			keyRight = true;
			break;

		case KEY_NUM5:
		case -5:
			keyFire = true;
			break;
		}
	}

	public void keyReleased(int keyCode)
	{
		if (inputLocked)
			return;
		// Any release clears anyKeyHeld, even if another key is still down.
		anyKeyHeld = false;
		switch (keyCode)
		{
		case -22:
		case -11:
		case -7:
		case 22:
			keySoftRight = false;
			break;
		case KEY_NUM1:
			key1 = false;
			break;
		case KEY_NUM3:
			key3 = false;
			break;
		case KEY_NUM7:
			key7 = false;
			break;
		case KEY_NUM9:
			key9 = false;
			break;
		case KEY_NUM0:
			key0 = false;
			break;
		case KEY_STAR:
			keyStar = false;
			break;
		case KEY_POUND:
			keyHash = false;
			break;
		case -21:
		case -6:
		case 21:
			keySoftLeft = false;
			break;

		case KEY_NUM2:
			keyUp = false;
			break;
		case KEY_NUM8:
			keyDown = false;
			break;
		case KEY_NUM4:
			keyLeft = false;
			break;
		case KEY_NUM6:
			keyRight = false;
			break;

		case -2:
			keyDown = false;
			break;

		case -1:
			keyUp = false;
			break;

		case -3:
			keyLeft = false;
			break;

		case -4:
			keyRight = false;
			break;

		case KEY_NUM5:
		case -5:
			keyFire = false;
			break;
		}
	}

	/*
	 * 清除键
	 */
	public static void clearKeys()
	{
		// Update code calls this after acting on a key, so a held key acts once until it is
		// pressed again.
		keySoftLeft = false;
		keySoftRight = false;
		keyFire = false;
		keyUp = false;
		keyDown = false;
		keyLeft = false;
		keyRight = false;
		keyStar = false;
		keyHash = false;
		anyKeyHeld = false;
		key1 = false;
		key3 = false;
		key7 = false;
		key9 = false;
		key0 = false;
	}

	/*
	 * 音乐控制, 开始/停止
	 */
	private void startMusic()
	{
		try
		{
			if (musicPlayer == null)
			{
				if (musicStream != null)
					musicStream.close();
				// The path is built from musicTrack; track 0 gives "/Sound/0.mid".
				musicStream = this.getClass().getResourceAsStream("/Sound/" + this.musicTrack + ".mid");
				musicPlayer = Manager.createPlayer(musicStream, "audio/midi");
				// A loop count of -1 repeats the track without end.
				musicPlayer.setLoopCount(-1);
			}
			// These run on every call; errors are swallowed, so a missing or broken track just
			// leaves no music.
			musicPlayer.realize();
			musicPlayer.prefetch();
			musicPlayer.start();
		}
		catch (Exception e)
		{

		}
	}

	private void changeMusic(int track)
	{
		try
		{
			if (musicPlayer != null)
			{
				// Closing and nulling the player makes the next startMusic build a new one for the
				// new track.
				musicPlayer.close();
				musicPlayer = null;
			}
		}
		catch (Exception e)
		{

		}
		this.musicTrack = track;
	}

	public static void stopMusic()
	{
		try
		{
			if (musicPlayer != null)
			{
				// The player is rewound and closed, then nulled, so the next start builds a fresh
				// one.
				musicPlayer.stop();
				musicPlayer.setMediaTime(0);
				musicPlayer.close();
				musicPlayer = null;
			}
		}
		catch (MediaException mE)
		{

		}
	}

	public boolean inRect(int x, int y, int x2, int y2, int width, int height)
	{
		// Strict bounds: with x2 10 and width 20, x from 11 to 29 is inside and 10 or 30 is not;
		// the same holds for y.
		if (x > x2 && x < x2 + width && y > y2 && y < y2 + height)
			return true;
		return false;
	}
}
