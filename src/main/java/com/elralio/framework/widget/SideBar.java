/*
 * Index bar of "#" and A to Z drawn in equal slices of the height. Touching or dragging maps the
 * finger's Y to a letter, shows it in the optional hint TextView and scrolls the optional ListView
 * to that letter's section via the SectionIndexer. Releasing clears the highlight and hides the
 * hint.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 字母索引条: 按住一个字母时在提示框中显示它, 并把列表移到该字母的第一行("#" 回到顶部)
 */
public class SideBar extends View {
	/**
	 * 27 entries, and both drawing and hit-testing divide the height by this length.
	 */
	private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private ListView listView;
	private SectionIndexer indexer;
	private TextView textView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF666666);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setAdapter(SectionIndexer indexer) {
		this.indexer = indexer;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// h is each letter's slice; subtracting half of ascent plus descent centers each glyph
		// vertically in its slice.
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, h * i + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Release and cancel clear the highlight and hide the hint without moving the list.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			if (textView != null) {
				textView.setVisibility(INVISIBLE);
			}
			return true;
		}
		setBackgroundColor(0x22000000);
		// Example: height 540 and a touch at y = 100 give 100 / 540 * 27 = 5, which is 'E'.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Clamped because a drag can leave the view, which gives negative or too-large indexes.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		char letter = LETTERS[index];
		if (textView != null) {
			textView.setText(String.valueOf(letter));
			textView.setVisibility(VISIBLE);
		}
		if (listView != null) {
			if (letter == '#') {
				listView.setSelection(0);
			} else if (indexer != null) {
				// The char widens to its code, so the indexer must number sections by letter code;
				// -1 means no row for that letter, and the list stays where it is.
				int position = indexer.getPositionForSection(letter);
				if (position != -1) {
					// ListView positions count header rows while the indexer's do not, so the
					// header count is added.
					listView.setSelection(position + listView.getHeaderViewsCount());
				}
			}
		}
		// Returning true on the down event is what makes the later move and up events arrive here.
		return true;
	}
}
