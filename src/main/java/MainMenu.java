/*
 * Shows a sound prompt over a centred logo: the constructor seeds the static answer from the
 * settings and sets running, paint draws the title, question and two answer labels, and one
 * handleKey call records the answer and clears running.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 开场画面: 标题和 "Включить звук?"
 */
public class MainMenu
{
	/* 仍在询问 */
	public static boolean running;

	/* 回答: 开启声音 */
	public static boolean soundOn;

	/* 设置: 标题, 问题 */
	private ItemSlot config;

	/* 背景 */
	private Image bgImage;

	public MainMenu(Mzmid midlet, ItemSlot settings)
	{
		config = settings;
		running = true;
		soundOn = settings.soundOn;
		bgImage = ImageCache.loadImage("drawable/logo");
	}

	public void paint(Graphics g)
	{
		int w = GameCanvas.screenWidth;
		int h = GameCanvas.screenHeight;
		Font font = GameCanvas.font;
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		// A null logo is skipped, so the text still draws on black.
		if (bgImage != null)
			g.drawImage(bgImage, (w - bgImage.getWidth()) / 2, (h - bgImage.getHeight()) / 2, 0);
		ImageCache.drawOutlinedText(g, config.title, (w - font.stringWidth(config.title)) / 2, h / 4, 0, 0xFFFFFF, 0);
		ImageCache.drawOutlinedText(g, config.message, (w - font.stringWidth(config.message)) / 2, (h - font.getHeight()) / 2, 0, 0xFFFFFF, 0);
		// The labels sit 4 pixels above the bottom edge, in the left and right corners.
		ImageCache.drawOutlinedText(g, "Да", 0, h - font.getHeight() - 2 * 2, 0, 0xFFFFFF, 0);
		ImageCache.drawOutlinedText(g, "Нет", w - font.stringWidth("Нет"), h - font.getHeight() - 2 * 2, 0, 0xFFFFFF, 0);
	}

	/* 左软键: 开启声音, 右软键: 关闭 */
	public void handleKey(int keyCode)
	{
		// Any key except the left soft key turns sound off.
		soundOn = keyCode == ImageCache.SOFT_KEY_LEFT;
		running = false;
	}

	public void release()
	{
		// After release, paint skips the logo.
		bgImage = null;
	}
}
