/*
 * A TextView that trims the extra space of the font around its text. onMeasure shrinks the
 * measured height by the gaps between top and ascent and between descent and bottom. onDraw
 * scrolls the content up by the top gap so the glyphs move into the trimmed box.
 */
package com.ellelio.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class ExTextView extends AppCompatTextView {
	public ExTextView(Context context) {
		super(context);
	}

	public ExTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the XML constructor adds vertical centering and turns off font padding.
		setGravity(getGravity() | Gravity.CENTER_VERTICAL);
		setIncludeFontPadding(false);
	}

	public ExTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint.FontMetrics fm = this.getPaint().getFontMetrics();
		if (fm != null) {
			// top and ascent are negative with top lower, so this is the gap above the glyphs. For
			// example, top -30 and ascent -25 scroll by 5.
			int top = (int) (fm.ascent - fm.top);
			if (this.getScrollY() != top) {
				this.setScrollY(top);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Paint.FontMetrics fm = this.getPaint().getFontMetrics();
		if (fm != null) {
			int space = (int) Math.abs(fm.top - fm.ascent) + (int) Math.abs(fm.bottom - fm.descent);
			int width = this.getMeasuredWidth();
			int height = this.getMeasuredHeight();
			// Text containing g, y or p keeps room for descenders. Other text also loses 20% of
			// the text size, e.g. 8 px for 40 px text.
			if (this.getText().toString().contains("g") || this.getText().toString().contains("y") || this.getText().toString().contains("p")) {
				this.setMeasuredDimension(width, height - space);
			} else {
				this.setMeasuredDimension(width, height - space - (int) (this.getTextSize() * 0.2));

			}

		}
	}

}
