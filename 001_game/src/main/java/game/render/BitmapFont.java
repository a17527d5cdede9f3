/*
 * Draws text as OpenGL quads cut from a glyph sheet laid out as a 16 by 8 grid, each cell 32 by 64
 * units before scaling. init fills a character-to-cell table and one side-trim table per style,
 * and it must run before any measure or draw call. The current style is static state changed by
 * setStyle or the one-slot pushStyle/popStyle pair, and it selects both the trim table and the
 * bound texture. measureWidth and drawGlyphRun step by the same rule, cell width minus twice the
 * trim, so measured widths match drawn ones.
 */
package game.render;

import game.engine.Textures;

import java.util.Hashtable;

import org.lwjgl.opengl.GL11;

public final class BitmapFont
{
	/**
	 * Maps each character, boxed as a Character key, to its column and row in the glyph grid; a
	 * character with no entry is skipped when drawn.
	 */
	private static Hashtable glyphCoords   = new Hashtable();
	/**
	 * Per-style side trims in cell units. A glyph is drawn shifted left by its trim and advances
	 * cellWidth minus twice the trim, so 'W' with trim 3 in this table advances 32 - 6 = 26.
	 */
	private static Hashtable chillerWidths = new Hashtable();
	private static Hashtable chaparalWidths = new Hashtable();
	private static Hashtable eccentricWidths = new Hashtable();
	
	/**
	 * The sheet is addressed as 16 columns by 8 rows, so each cell spans 1/16 of the texture width
	 * and 1/8 of its height in texture coordinates.
	 */
	private static int GRID_COLUMNS = 16;
	private static int GRID_ROWS = 8;
	
	/**
	 * Integer division gives 512 / 16 = 32 and 512 / 8 = 64, so every glyph quad is 32 units wide
	 * and 64 tall before scaling.
	 */
	private static float cellWidth  = 512 / GRID_COLUMNS;
	private static float cellHeight = 512 / GRID_ROWS;
	
	/**
	 * Read by every measure and draw call; it starts as CHAPARAL.
	 */
	private static FontStyle style      = FontStyle.CHAPARAL;
	/**
	 * A single saved slot, not a stack. It starts equal to the initial style, so popStyle before
	 * any push restores CHAPARAL.
	 */
	private static FontStyle savedStyle = style;
	
	/**
	 * Fills all four tables. measureWidth and the draw calls read glyph cells and trims from them,
	 * so this must run first.
	 */
	public static void init()
	{
		//glyph cell positions in the font sheet grid
		glyphCoords.put('A', new Vector2(0,0));
		// Row 0 holds A to P in columns 0 to 15, and each later row continues left to right; for
		// example, Q starts row 1 at column 0.
		glyphCoords.put('B', new Vector2(1,0));
		glyphCoords.put('C', new Vector2(2,0));
		glyphCoords.put('D', new Vector2(3,0));
		glyphCoords.put('E', new Vector2(4,0));
		glyphCoords.put('F', new Vector2(5,0));
		glyphCoords.put('G', new Vector2(6,0));
		glyphCoords.put('H', new Vector2(7,0));
		glyphCoords.put('I', new Vector2(8,0));
		glyphCoords.put('J', new Vector2(9,0));
		glyphCoords.put('K', new Vector2(10,0));
		glyphCoords.put('L', new Vector2(11,0));
		glyphCoords.put('M', new Vector2(12,0));
		glyphCoords.put('N', new Vector2(13,0));
		glyphCoords.put('O', new Vector2(14,0));
		glyphCoords.put('P', new Vector2(15,0));
		glyphCoords.put('Q', new Vector2(0,1));
		glyphCoords.put('R', new Vector2(1,1));
		glyphCoords.put('S', new Vector2(2,1));
		glyphCoords.put('T', new Vector2(3,1));
		glyphCoords.put('U', new Vector2(4,1));
		glyphCoords.put('V', new Vector2(5,1));
		glyphCoords.put('W', new Vector2(6,1));
		glyphCoords.put('X', new Vector2(7,1));
		glyphCoords.put('Y', new Vector2(8,1));
		glyphCoords.put('Z', new Vector2(9,1));
		glyphCoords.put('.', new Vector2(10,1));
		glyphCoords.put('?', new Vector2(11,1));
		glyphCoords.put(',', new Vector2(12,1));
		glyphCoords.put(';', new Vector2(13,1));
		glyphCoords.put(':', new Vector2(14,1));
		glyphCoords.put('!', new Vector2(15,1));
		glyphCoords.put('a', new Vector2(0,2));
		glyphCoords.put('b', new Vector2(1,2));
		glyphCoords.put('c', new Vector2(2,2));
		glyphCoords.put('d', new Vector2(3,2));
		glyphCoords.put('e', new Vector2(4,2));
		glyphCoords.put('f', new Vector2(5,2));
		glyphCoords.put('g', new Vector2(6,2));
		glyphCoords.put('h', new Vector2(7,2));
		glyphCoords.put('i', new Vector2(8,2));
		glyphCoords.put('j', new Vector2(9,2));
		glyphCoords.put('k', new Vector2(10,2));
		glyphCoords.put('l', new Vector2(11,2));
		glyphCoords.put('m', new Vector2(12,2));
		glyphCoords.put('n', new Vector2(13,2));
		glyphCoords.put('o', new Vector2(14,2));
		glyphCoords.put('p', new Vector2(15,2));
		glyphCoords.put('q', new Vector2(0,3));
		glyphCoords.put('r', new Vector2(1,3));
		glyphCoords.put('s', new Vector2(2,3));
		glyphCoords.put('t', new Vector2(3,3));
		glyphCoords.put('u', new Vector2(4,3));
		glyphCoords.put('v', new Vector2(5,3));
		glyphCoords.put('w', new Vector2(6,3));
		glyphCoords.put('x', new Vector2(7,3));
		glyphCoords.put('y', new Vector2(8,3));
		glyphCoords.put('z', new Vector2(9,3));
		glyphCoords.put('@', new Vector2(10,3));
		glyphCoords.put('/', new Vector2(11,3));
		glyphCoords.put('$', new Vector2(12,3));
		glyphCoords.put('^', new Vector2(13,3));
		glyphCoords.put('&', new Vector2(14,3));
		glyphCoords.put('-', new Vector2(15,3));
		glyphCoords.put('(', new Vector2(0,4));
		glyphCoords.put(')', new Vector2(1,4));
		glyphCoords.put('[', new Vector2(2,4));
		glyphCoords.put(']', new Vector2(3,4));
		glyphCoords.put('{', new Vector2(4,4));
		glyphCoords.put('}', new Vector2(5,4));
		glyphCoords.put('\'', new Vector2(6,4));
		glyphCoords.put('=', new Vector2(7,4));
		glyphCoords.put('%', new Vector2(8,4));
		glyphCoords.put('>', new Vector2(9,4));
		glyphCoords.put('<', new Vector2(10,4));
		glyphCoords.put('*', new Vector2(11,4));
		glyphCoords.put('+', new Vector2(12,4));
		glyphCoords.put('\"', new Vector2(13,4));
		glyphCoords.put('\"', new Vector2(14,4));
		glyphCoords.put('|', new Vector2(15,4));
		glyphCoords.put('0', new Vector2(0,5));
		glyphCoords.put('1', new Vector2(1,5));
		glyphCoords.put('2', new Vector2(2,5));
		glyphCoords.put('3', new Vector2(3,5));
		glyphCoords.put('4', new Vector2(4,5));
		glyphCoords.put('5', new Vector2(5,5));
		glyphCoords.put('6', new Vector2(6,5));
		glyphCoords.put('7', new Vector2(7,5));
		glyphCoords.put('8', new Vector2(8,5));
		glyphCoords.put('9', new Vector2(9,5));
		// Space has its own cell, so it is drawn like any glyph and advances by its trimmed width
		// instead of being skipped.
		glyphCoords.put(' ', new Vector2(10,5));
		glyphCoords.put('_', new Vector2(11,5));
		glyphCoords.put('\u00b0', new Vector2(12,5));

    	//per-glyph side trim for the chiller font
		chillerWidths.put('A', 5);
		chillerWidths.put('B', 5);
		chillerWidths.put('C', 5);
		chillerWidths.put('D', 6);
		chillerWidths.put('E', 5);
		chillerWidths.put('F', 6);
		chillerWidths.put('G', 6);
		chillerWidths.put('H', 5);
		chillerWidths.put('I', 6);
		chillerWidths.put('J', 4);
		chillerWidths.put('K', 4);
		chillerWidths.put('L', 5);
		chillerWidths.put('M', 4);
		chillerWidths.put('N', 5);
		chillerWidths.put('O', 6);
		chillerWidths.put('P', 5);
		chillerWidths.put('Q', 4);
		chillerWidths.put('R', 5);
		chillerWidths.put('S', 7);
		chillerWidths.put('T', 4);
		chillerWidths.put('U', 5);
		chillerWidths.put('V', 5);
		chillerWidths.put('W', 3);
		chillerWidths.put('X', 3);
		chillerWidths.put('Y', 5);
		chillerWidths.put('Z', 3);
		// Punctuation gets large trims: '.' here advances 32 - 2 * 11 = 10 units, against 32 - 2 *
		// 5 = 22 for 'A'.
		chillerWidths.put('.', 11);
		chillerWidths.put('?', 9);
		chillerWidths.put(',', 11);
		chillerWidths.put(';', 11);
		chillerWidths.put(':', 11);
		chillerWidths.put('!', 10);
		chillerWidths.put('a', 8);
		chillerWidths.put('b', 8);
		chillerWidths.put('c', 8);
		chillerWidths.put('d', 7);
		chillerWidths.put('e', 8);
		chillerWidths.put('f', 8);
		chillerWidths.put('g', 8);
		chillerWidths.put('h', 6);
		chillerWidths.put('i', 10);
		chillerWidths.put('j', 8);
		chillerWidths.put('k', 8);
		chillerWidths.put('l', 10);
		chillerWidths.put('m', 5);
		chillerWidths.put('n', 9);
		chillerWidths.put('o', 9);
		chillerWidths.put('p', 8);
		chillerWidths.put('q', 7);
		chillerWidths.put('r', 9);
		chillerWidths.put('s', 8);
		chillerWidths.put('t', 8);
		chillerWidths.put('u', 7);
		chillerWidths.put('v', 8);
		chillerWidths.put('w', 8);
		chillerWidths.put('x', 5);
		chillerWidths.put('y', 7);
		chillerWidths.put('z', 6);
		chillerWidths.put('@', 3);
		chillerWidths.put('/', 6);
		chillerWidths.put('$', 4);
		chillerWidths.put('^', 5);
		chillerWidths.put('&', 4);
		chillerWidths.put('-', 5);
		chillerWidths.put('(', 5);
		chillerWidths.put(')', 5);
		chillerWidths.put('[', 4);
		chillerWidths.put(']', 4);
		chillerWidths.put('{', 4);
		chillerWidths.put('}', 4);
		chillerWidths.put('\'', 8);
		chillerWidths.put('=', 5);
		chillerWidths.put('%', 4);
		chillerWidths.put('>', 5);
		chillerWidths.put('<', 5);
		chillerWidths.put('*', 6);
		chillerWidths.put('+', 3);
		chillerWidths.put('\"', 5);
		chillerWidths.put('\"', 5);
		chillerWidths.put('|', 8);
		chillerWidths.put('0', 5);
		chillerWidths.put('1', 7);
		chillerWidths.put('2', 5);
		chillerWidths.put('3', 4);
		chillerWidths.put('4', 5);
		chillerWidths.put('5', 4);
		chillerWidths.put('6', 6);
		chillerWidths.put('7', 4);
		chillerWidths.put('8', 4);
		chillerWidths.put('9', 5);
		chillerWidths.put(' ', 8);
		chillerWidths.put('\u00b0', 8);
		
    	//per-glyph side trim for the chaparal font
		chaparalWidths.put('A', 5);
		chaparalWidths.put('B', 5);
		chaparalWidths.put('C', 5);
		chaparalWidths.put('D', 5);
		chaparalWidths.put('E', 5);
		chaparalWidths.put('F', 5);
		chaparalWidths.put('G', 5);
		chaparalWidths.put('H', 3);
		chaparalWidths.put('I', 9);
		chaparalWidths.put('J', 6);
		chaparalWidths.put('K', 6);
		chaparalWidths.put('L', 5);
		chaparalWidths.put('M', 1);
		chaparalWidths.put('N', 4);
		chaparalWidths.put('O', 5);
		chaparalWidths.put('P', 4);
		chaparalWidths.put('Q', 5);
		chaparalWidths.put('R', 5);
		chaparalWidths.put('S', 7);
		chaparalWidths.put('T', 7);
		chaparalWidths.put('U', 5);
		chaparalWidths.put('V', 2);
		// A trim of 0 keeps the full 32-unit advance, the widest any glyph can take.
		chaparalWidths.put('W', 0);
		chaparalWidths.put('X', 4);
		chaparalWidths.put('Y', 4);
		chaparalWidths.put('Z', 5);
		chaparalWidths.put('.', 12);
		chaparalWidths.put('?', 5);
		chaparalWidths.put(',', 12);
		chaparalWidths.put(';', 10);
		chaparalWidths.put(':', 10);
		chaparalWidths.put('!', 10);
		chaparalWidths.put('a', 7);
		chaparalWidths.put('b', 7);
		chaparalWidths.put('c', 9);
		chaparalWidths.put('d', 7);
		chaparalWidths.put('e', 7);
		chaparalWidths.put('f', 7);
		chaparalWidths.put('g', 8);
		chaparalWidths.put('h', 6);
		chaparalWidths.put('i', 11);
		chaparalWidths.put('j', 9);
		chaparalWidths.put('k', 8);
		chaparalWidths.put('l', 10);
		chaparalWidths.put('m', 2);
		chaparalWidths.put('n', 6);
		chaparalWidths.put('o', 7);
		chaparalWidths.put('p', 7);
		chaparalWidths.put('q', 8);
		chaparalWidths.put('r', 8);
		chaparalWidths.put('s', 8);
		chaparalWidths.put('t', 10);
		chaparalWidths.put('u', 6);
		chaparalWidths.put('v', 6);
		chaparalWidths.put('w', 3);
		chaparalWidths.put('x', 3);
		chaparalWidths.put('y', 8);
		chaparalWidths.put('z', 6);
		chaparalWidths.put('@', 0);
		chaparalWidths.put('/', 7);
		chaparalWidths.put('$', 0);
		chaparalWidths.put('^', 0);
		chaparalWidths.put('&', 0);
		chaparalWidths.put('-', 8);
		chaparalWidths.put('(', 7);
		chaparalWidths.put(')', 7);
		chaparalWidths.put('[', 0);
		chaparalWidths.put(']', 0);
		chaparalWidths.put('{', 0);
		chaparalWidths.put('}', 0);
		chaparalWidths.put('\'', 0);
		chaparalWidths.put('=', 0);
		chaparalWidths.put('%', 6);
		chaparalWidths.put('>', 0);
		chaparalWidths.put('<', 0);
		chaparalWidths.put('*', 0);
		chaparalWidths.put('+', 0);
		chaparalWidths.put('\"', 0);
		chaparalWidths.put('\"', 0);
		chaparalWidths.put('|', 0);
		chaparalWidths.put('0', 6);
		chaparalWidths.put('1', 8);
		chaparalWidths.put('2', 6);
		chaparalWidths.put('3', 6);
		chaparalWidths.put('4', 6);
		chaparalWidths.put('5', 5);
		chaparalWidths.put('6', 8);
		chaparalWidths.put('7', 6);
		chaparalWidths.put('8', 7);
		chaparalWidths.put('9', 6);
		chaparalWidths.put(' ', 8);
		chaparalWidths.put('_', 3);
		chaparalWidths.put('\u00b0', 8);
		
		//per-glyph side trim for the eccentric font
		eccentricWidths.put('A', 8);
		eccentricWidths.put('B', 8);
		eccentricWidths.put('C', 8);
		eccentricWidths.put('D', 8);
		eccentricWidths.put('E', 8);
		eccentricWidths.put('F', 8);
		eccentricWidths.put('G', 8);
		eccentricWidths.put('H', 8);
		eccentricWidths.put('I', 8);
		eccentricWidths.put('J', 8);
		eccentricWidths.put('K', 8);
		eccentricWidths.put('L', 8);
		eccentricWidths.put('M', 8);
		eccentricWidths.put('N', 8);
		eccentricWidths.put('O', 8);
		eccentricWidths.put('P', 8);
		eccentricWidths.put('Q', 8);
		eccentricWidths.put('R', 8);
		eccentricWidths.put('S', 8);
		eccentricWidths.put('T', 8);
		eccentricWidths.put('U', 8);
		eccentricWidths.put('V', 8);
		eccentricWidths.put('W', 8);
		eccentricWidths.put('X', 8);
		eccentricWidths.put('Y', 8);
		eccentricWidths.put('Z', 8);
		eccentricWidths.put('.', 8);
		eccentricWidths.put('?', 8);
		eccentricWidths.put(',', 8);
		eccentricWidths.put(';', 8);
		eccentricWidths.put(':', 8);
		eccentricWidths.put('!', 8);
		eccentricWidths.put('a', 8);
		eccentricWidths.put('b', 8);
		eccentricWidths.put('c', 8);
		eccentricWidths.put('d', 8);
		eccentricWidths.put('e', 8);
		eccentricWidths.put('f', 8);
		eccentricWidths.put('g', 8);
		eccentricWidths.put('h', 8);
		eccentricWidths.put('i', 8);
		eccentricWidths.put('j', 8);
		eccentricWidths.put('k', 8);
		eccentricWidths.put('l', 8);
		eccentricWidths.put('m', 8);
		eccentricWidths.put('n', 8);
		eccentricWidths.put('o', 8);
		eccentricWidths.put('p', 8);
		eccentricWidths.put('q', 8);
		eccentricWidths.put('r', 8);
		eccentricWidths.put('s', 8);
		eccentricWidths.put('t', 8);
		eccentricWidths.put('u', 8);
		eccentricWidths.put('v', 8);
		eccentricWidths.put('w', 8);
		eccentricWidths.put('x', 8);
		eccentricWidths.put('y', 8);
		eccentricWidths.put('z', 8);
		eccentricWidths.put('@', 8);
		eccentricWidths.put('/', 8);
		eccentricWidths.put('$', 8);
		eccentricWidths.put('^', 8);
		eccentricWidths.put('&', 8);
		eccentricWidths.put('-', 8);
		eccentricWidths.put('(', 8);
		eccentricWidths.put(')', 8);
		eccentricWidths.put('[', 8);
		eccentricWidths.put(']', 8);
		eccentricWidths.put('{', 8);
		eccentricWidths.put('}', 8);
		eccentricWidths.put('\'', 8);
		eccentricWidths.put('=', 8);
		eccentricWidths.put('%', 4);
		eccentricWidths.put('>', 8);
		eccentricWidths.put('<', 8);
		eccentricWidths.put('*', 8);
		eccentricWidths.put('+', 4);
		eccentricWidths.put('\"', 8);
		eccentricWidths.put('\"', 8);
		eccentricWidths.put('|', 8);
		eccentricWidths.put('0', 8);
		eccentricWidths.put('1', 8);
		eccentricWidths.put('2', 8);
		eccentricWidths.put('3', 8);
		eccentricWidths.put('4', 8);
		eccentricWidths.put('5', 8);
		eccentricWidths.put('6', 8);
		eccentricWidths.put('7', 8);
		eccentricWidths.put('8', 8);
		eccentricWidths.put('9', 8);
		eccentricWidths.put(' ', 8);
		eccentricWidths.put('\u00b0', 8);
	}
	
	/**
	 * Overwrites the single saved slot, so a second push before a pop loses the first saved style.
	 */
	public static void pushStyle()
	{
		savedStyle = style;
	}
	/**
	 * Restores the last pushed style and leaves the slot as it is, so repeated pops restore the
	 * same style.
	 */
	public static void popStyle()
	{
		style = savedStyle;
	}
	/**
	 * Takes effect on the next measure or draw call, which picks its trim table and texture by
	 * this value.
	 */
	public static void setStyle(FontStyle p_style)
	{
		style = p_style;
	}

	/**
	 * Sums each character's advance in unscaled cell units, then applies the scale once and
	 * truncates. For example, "Hi" in CHAPARAL gives (32 - 6) + (32 - 22) = 36, and scale 2
	 * returns 72.
	 */
	public static int measureWidth(String value, float scale)
	{
		int posX  = 0;
		int width = 0;
		for(int i=0; i < value.length(); i++)
		{
			// The three checks are exclusive, so for each defined style exactly one table is read
			// per character.
			if(style == FontStyle.CHILLER)
			   {width = (Integer)chillerWidths.get(value.charAt(i));}

			if(style == FontStyle.CHAPARAL)
			   {width = (Integer)chaparalWidths.get(value.charAt(i));}
			   
			if(style == FontStyle.ECCENTRIC)
			   {width = (Integer)eccentricWidths.get(value.charAt(i));}

			// This is the same advance as drawGlyphRun's two translations, -trim and then -trim +
			// cellWidth, which keeps measured and drawn widths equal.
			posX += (int)(cellWidth - (2 * width));
		}
		return (int)(posX * scale);
	}
	/**
	 * Returns the full cell height scaled and truncated, e.g. 64 * 1.5 = 96, whatever the style or
	 * text.
	 */
	public static int lineHeight(float p_scale)
	{
		return (int)(cellHeight * p_scale);
	}

	/**
	 * Draws at scale 1, so one cell unit maps to one unit of the current coordinate space.
	 */
	public static void drawText(int p_x, int p_y, String p_text)
	{
		drawTextScaled(p_x, p_y, p_text, 1f);
	}
	/**
	 * Shifts the current matrix left by half the scaled width, draws, then shifts back, so the
	 * caller's matrix ends where it began. "Hi" in CHAPARAL at scale 2 measures 72 and starts 36
	 * units left of p_x.
	 */
	public static void drawTextCentered(int p_x, int p_y, String p_text, float p_scale)
	{
		float width = BitmapFont.measureWidth(p_text, p_scale);
		// This shift happens outside drawGlyphRun's pushed matrix, in the caller's unscaled space,
		// which is why the already scaled width is used.
		GL11.glTranslatef(width / -2, 0, 0);
		drawGlyphRun(p_x, p_y, p_text, p_scale, 0f);
		GL11.glTranslatef(width / 2, 0, 0);
	}
	/**
	 * Passes an expand of 0, so each glyph quad covers exactly its cell.
	 */
	public static void drawTextScaled(int p_x, int p_y, String p_text, float p_scale)
	{
		drawGlyphRun(p_x, p_y, p_text, p_scale, 0f);
	}

	/**
	 * Binds the texture for the current style, then, inside a pushed matrix, moves to (p_x, p_y),
	 * scales, and steps through the text glyph by glyph. The scale comes after the move, so p_x
	 * and p_y stay unscaled while trims and cell sizes are scaled.
	 */
	private static void drawGlyphRun(int p_x, int p_y, String text, float scale, float expand)
	{
		int width = 0;
			if(style == FontStyle.CHILLER)
			   {GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.leafSprites);}

			if(style == FontStyle.CHAPARAL)
			   {GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.vineSprites);}
			   
			if(style == FontStyle.ECCENTRIC)
			   {GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.topSprites);}
			
		// Pushing keeps the translation, the scaling and the per-glyph steps out of the caller's
		// matrix; the pop at the end undoes them all at once.
		GL11.glPushMatrix();
			GL11.glTranslatef(p_x, p_y, 0);
			GL11.glScalef(scale, scale, scale);
			for(int i=0; i < text.length(); i++)
			{
				if(style == FontStyle.CHILLER)
				   {width = (Integer)chillerWidths.get(text.charAt(i));}

				if(style == FontStyle.CHAPARAL)
				   {width = (Integer)chaparalWidths.get(text.charAt(i));}
				   
				if(style == FontStyle.ECCENTRIC)
				   {width = (Integer)eccentricWidths.get(text.charAt(i));}

				// Draws the glyph shifted left by its trim, cutting the empty margin on the left
				// of its cell.
				GL11.glTranslatef(-width, 0, 0);
				// A positive expand enlarges each quad by that amount on every side; zero or a
				// negative value draws the exact cell.
				if(expand > 0f)
				{
					drawGlyph(text.charAt(i), expand);
				}
				else
				{
					drawGlyph(text.charAt(i), 0f);
				}
				// Moves back by the trim and on by a cell, so the net step is cellWidth - 2 *
				// trim, matching measureWidth.
				GL11.glTranslatef(-width + cellWidth, 0, 0);
			}
		GL11.glPopMatrix();
	}
	/**
	 * Emits one textured quad at the current origin, covering (0,0) to (32,64), widened by expand
	 * on each side.
	 */
	private static void drawGlyph(char letter, float expand)
	{
		Vector2 location = (Vector2)glyphCoords.get(letter);
		if(location != null) //characters without a glyph are skipped
		{
			GL11.glBegin(GL11.GL_QUADS);
				// Texture coordinates span the glyph's grid cell: 'B' at column 1, row 0 takes u
				// from 1/16 to 2/16 and v from 0 to 1/8.
				GL11.glTexCoord2f(location.x / GRID_COLUMNS, (location.y + 1) / GRID_ROWS);
				// Corners go bottom-left, top-left, top-right, bottom-right. Vertex y = cellHeight
				// pairs with v = (row + 1) / 8, and y = 0 pairs with v = row / 8.
				GL11.glVertex2f(-expand, cellHeight + expand);
				
				GL11.glTexCoord2f(location.x / GRID_COLUMNS, location.y / GRID_ROWS);
				GL11.glVertex2f(-expand, -expand);
				
				GL11.glTexCoord2f((location.x + 1) / GRID_COLUMNS, location.y / GRID_ROWS);
				GL11.glVertex2f(cellWidth + expand, -expand);
				
				GL11.glTexCoord2f((location.x + 1) / GRID_COLUMNS, (location.y + 1) / GRID_ROWS);
				GL11.glVertex2f(cellWidth + expand, cellHeight + expand);
			GL11.glEnd();
		}
	}
}
