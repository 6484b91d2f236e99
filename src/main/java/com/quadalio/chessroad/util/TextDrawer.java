/*
 * Draws one character of a string centred inside a rectangle.
 */
package com.quadalio.chessroad.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 文字绘制
 */
public class TextDrawer {

	/**
	 * 把字符串中第index个字符画在矩形正中
	 */
	public static void drawChar(Canvas canvas, Paint paint, String s, int index, Rect rect) {
		String c = s.substring(index, index + 1);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float x = rect.exactCenterX() - paint.measureText(c) / 2;
		// Ascent is negative, so subtracting half of ascent plus descent from the centre puts the
		// glyph box in the vertical middle.
		float y = rect.exactCenterY() - (fm.ascent + fm.descent) / 2;
		canvas.drawText(c, x, y, paint);
	}
}
