/*
 * Shows one image at a time from a list of URLs and pages through them with horizontal flings.
 * open packs the start index and a copy of the URL list into the intent, and onActivityCreate
 * reads them back. The gesture listener moves position within bounds and calls show, which
 * refreshes both the title counter and the image.
 */
package com.elralio.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览, 左右滑动翻页
 */
public class BigPicActivity extends BaseActivity {

	private ImageView iv_pic;
	private List<String> urls;
	private int position;

	public static void open(Context context, int position, List<String> urls) {
		Intent intent = new Intent(context, BigPicActivity.class);

		// Starting an activity from a context that is not an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("position", position);
		intent.putStringArrayListExtra("urls", new ArrayList<String>(urls));
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_big_pic;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		urls = getIntent().getStringArrayListExtra("urls");
		position = getIntent().getIntExtra("position", 0);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);

		final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown keeps the detector receiving the rest of the gesture;
				// without it onFling is never reported.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A leftward fling (negative velocityX) advances and a rightward one goes back. At
				// either end nothing changes: with 3 URLs at position 2, a left fling is ignored.
				if (velocityX < 0 && position < urls.size() - 1) {
					position++;
					show();
				} else if (velocityX > 0 && position > 0) {
					position--;
					show();
				}
				return true;
			}
		});
		iv_pic.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		show();
	}

	private void show() {
		// The counter is 1-based, so position 0 of 5 URLs shows "1/5". urls must be non-empty and
		// position in range, because get(position) is not checked.
		getTitleBar().setCenterShow((position + 1) + "/" + urls.size());
		ImageLoaderUtil.getImageLoader().displayImage(urls.get(position), iv_pic);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onApiCompleted() {
	}
}
