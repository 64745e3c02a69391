/*
 * Builds one shared pair of anti-aliased paints, white bold for titles and yellow for labels, on
 * the first init call and hands the same objects to every caller.
 */
package com.seltarel.jbxxl.style;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The game screen's text paints. init runs once before any scene is built; the sizes are
 * 18 design units, the width VictoryScene reckons for each character.
 */
public final class TextStyles {
	private static TextStyles instance;
	private final Paint titlePaint;
	private final Paint labelPaint;

	private TextStyles() {
		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextSize(18.0f);
		titlePaint.setFakeBoldText(true);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.YELLOW);
		labelPaint.setTextSize(18.0f);
	}

	public static void init() {
		// Later init calls keep the first instance, so paints already handed out are never
		// replaced.
		if (instance == null) {
			instance = new TextStyles();
		}
	}

	/**
	 * Returns null until init has run.
	 */
	public static TextStyles getInstance() {
		return instance;
	}

	public final Paint getTitlePaint() {
		return titlePaint;
	}

	public final Paint getLabelPaint() {
		return labelPaint;
	}
}
