/*
 * Title bar built in code from left, center and right parts, each a LinearLayout holding an image
 * and/or text. A TitleMode name spells out which of these show, and setMode parses it; hideLoading
 * reapplies the stored mode to undo showLoading. Taps on a part go through onClick to the
 * OnTitleActionListener. The height defaults to 48dp unless the parent fixes it exactly.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏: 左(图片或文字)、中(文字)、右(图片或文字), 由 TitleMode 决定显示哪些部分
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

	/**
	 * Each name is left_center_right, and each piece is IMG, TEXT or NULL; setMode splits the name
	 * on "_", so new constants must keep this pattern. Only TEXT in the center has an effect.
	 */
	public enum TitleMode {
		IMG_TEXT_NULL, TEXT_TEXT_NULL, NULL_TEXT_NULL, NULL_TEXT_TEXT, IMG_TEXT_TEXT, TEXT_TEXT_TEXT, IMG_NULL_IMG
	}

	public interface OnTitleActionListener {
		void onTitleLeftClick();

		void onTitleRightClick();

		void onTitleCenterClick();
	}

	/**
	 * The three part layouts are the click targets compared in onClick.
	 */
	private final LinearLayout left, center, right;
	private final ImageView leftImg, rightImg;
	private final TextView leftText, centerText, rightText, loadingText;
	private final ProgressBar loading;
	private TitleMode mode;
	private OnTitleActionListener listener;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Orange default background; setBgShow replaces it.
		setBackgroundColor(0xFFFF8A00);

		leftImg = new ImageView(context);
		// The default back arrow uses a stroke of 2dp; setLeftShow(int) replaces it with a
		// resource image.
		leftImg.setImageDrawable(new BackArrow(dp(2)));
		leftText = text(context, 15);
		left = part(context, leftImg, leftText);
		// Each part fills the bar's height; the rule pins it to the left edge, the center, or the
		// right edge.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(left, lp);

		// The spinner and its text start hidden and appear only after showLoading.
		loading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		loading.setVisibility(GONE);
		loadingText = text(context, 15);
		loadingText.setVisibility(GONE);
		centerText = text(context, 18);
		// The spinner, loading text and title sit side by side in the center part.
		center = part(context, loading, loadingText, centerText);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(center, lp);

		rightImg = new ImageView(context);
		rightText = text(context, 15);
		right = part(context, rightImg, rightText);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(right, lp);

		// Back image plus title is the default until a screen sets another mode.
		setMode(TitleMode.IMG_TEXT_NULL);
	}

	private TextView text(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setTextColor(0xFFFFFFFF);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setSingleLine(true);
		return tv;
	}

	/**
	 * Each part gets 12dp of horizontal padding and this bar as its click listener, so the whole
	 * padded part is the tap target.
	 */
	private LinearLayout part(Context context, View... views) {
		LinearLayout ll = new LinearLayout(context);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.setPadding(dp(12), 0, dp(12), 0);
		for (View v : views) {
			ll.addView(v);
		}
		ll.setOnClickListener(this);
		return ll;
	}

	private int dp(float v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When the parent does not fix the height, as with wrap_content, the bar is forced to
		// 48dp; an exact height from the parent is kept.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setMode(TitleMode mode) {
		this.mode = mode;
		// Example: IMG_TEXT_TEXT splits into IMG, TEXT and TEXT, which shows the left image, the
		// center title and the right text.
		String[] parts = mode.name().split("_");
		show(left, leftImg, leftText, parts[0]);
		// Only the title's visibility changes; the center part stays visible, so loading can show
		// in any mode.
		centerText.setVisibility("TEXT".equals(parts[1]) ? VISIBLE : GONE);
		show(right, rightImg, rightText, parts[2]);
	}

	private void show(View part, ImageView img, TextView tv, String kind) {
		// NULL hides the whole part, which also removes its tap target.
		part.setVisibility("NULL".equals(kind) ? GONE : VISIBLE);
		img.setVisibility("IMG".equals(kind) ? VISIBLE : GONE);
		tv.setVisibility("TEXT".equals(kind) ? VISIBLE : GONE);
	}

	public void setCenterShow(String text) {
		centerText.setText(text);
	}

	public void setLeftShow(String text) {
		leftText.setText(text);
	}

	public void setLeftShow(int drawableId) {
		leftImg.setImageResource(drawableId);
	}

	public void setRightShow(String text) {
		rightText.setText(text);
	}

	public void setRightShow(int drawableId) {
		rightImg.setImageResource(drawableId);
	}

	public void setBgShow(int drawableId) {
		setBackgroundResource(drawableId);
	}

	public void setActionListener(OnTitleActionListener listener) {
		this.listener = listener;
	}

	public void showLoading(String text) {
		loadingText.setText(text);
		loading.setVisibility(VISIBLE);
		loadingText.setVisibility(VISIBLE);
		// The title is hidden while loading so the spinner text takes its place.
		centerText.setVisibility(GONE);
	}

	public void hideLoading() {
		loading.setVisibility(GONE);
		loadingText.setVisibility(GONE);
		// Reapplying the stored mode restores the title only when the mode shows it, instead of
		// forcing it visible.
		setMode(mode);
	}

	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, taps are ignored.
		if (listener == null) {
			return;
		}
		// Only the three parts register this listener, so any view other than left or right is the
		// center.
		if (v == left) {
			listener.onTitleLeftClick();
		} else if (v == right) {
			listener.onTitleRightClick();
		} else {
			listener.onTitleCenterClick();
		}
	}

	/** 默认的返回箭头 "<" */
	private static class BackArrow extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();

		BackArrow(int stroke) {
			paint.setColor(0xFFFFFFFF);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(stroke);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		public int getIntrinsicWidth() {
			// The intrinsic size scales with the stroke: a 4px stroke gives 24 by 40.
			return (int) (paint.getStrokeWidth() * 6);
		}

		@Override
		public int getIntrinsicHeight() {
			return (int) (paint.getStrokeWidth() * 10);
		}

		@Override
		public void draw(Canvas canvas) {
			float w = getBounds().width(), h = getBounds().height(), s = paint.getStrokeWidth();
			path.reset();
			// Draws "<" from top right to middle left to bottom right, inset by one stroke width
			// so the round caps stay inside the bounds.
			path.moveTo(getBounds().left + w - s, getBounds().top + s);
			path.lineTo(getBounds().left + s, getBounds().top + h / 2);
			path.lineTo(getBounds().left + w - s, getBounds().top + h - s);
			canvas.drawPath(path, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// TRANSLUCENT because only the strokes are drawn and the rest stays transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
