/*
 * Checks the message center and the collection list for a logged-in user against the stub server.
 * The collection test adds two products through the API. It then removes one by swiping its row
 * open and tapping the revealed menu, and checks both the posted cancel event and the remaining
 * row, which opens its own product's detail.
 */
package com.elralio.framework.jobs;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.MainActivity;
import com.elralio.framework.ui.mine.MsgCenterActivity;
import com.elralio.framework.ui.mine.MyCollectionActivity;
import com.elralio.framework.ui.product.ProductDetailActivity;
import com.elralio.travel.R;

import org.junit.Test;

/** Messages and my collection. */
public class CollectionJobTest extends AppTestBase {

	@Test
	public void messageCenterListsMineAndGlobalMessages() {
		login();
		click(mine(), R.id.mime_msg);
		MsgCenterActivity m = next(MsgCenterActivity.class);
		ListView lv = list(m, R.id.lv_msg);
		// Four messages: the user's own come first and the global welcome comes last.
		waitFor(() -> rows(lv) == 4);
		assertEquals("账户余额变动", text(row(lv, 0), R.id.tv_title));
		assertEquals("欢迎使用唐郎旅游", text(row(lv, 3), R.id.tv_title));
	}

	@Test
	public void collectionListsCancelsBySwipeAndOpensDetail() throws Exception {
		login();
		MainActivity main = mine();
		ask("/zhilang/notOpen/collection/putCollection?productId=1");
		ask("/zhilang/notOpen/collection/putCollection?productId=2");
		click(main, R.id.mime_celection);
		MyCollectionActivity c = next(MyCollectionActivity.class);
		ListView lv = list(c, R.id.managerAddr_lv);
		// Waits for the child views as well, since the swipe below needs a laid-out row with a
		// real width.
		waitFor(() -> rows(lv) == 2 && lv.getChildCount() == 2);
		// Row 0 is product 2: the cancel event names id 2, and the row left behind opens product
		// 1.
		assertEquals("苏州深度3日游", text(row(lv, 0), R.id.item_my_collection_name));

		View swipe = lv.getChildAt(0);
		int w = swipe.getWidth(), y = swipe.getHeight() / 2;
		// Swipes along the row's middle from 10 px inside the right edge to 10 px from the left,
		// which reveals the menu.
		touch(swipe, MotionEvent.ACTION_DOWN, w - 10, y);
		touch(swipe, MotionEvent.ACTION_MOVE, w / 2, y);
		touch(swipe, MotionEvent.ACTION_MOVE, 10, y);
		touch(swipe, MotionEvent.ACTION_UP, 10, y);
		touch(swipe, MotionEvent.ACTION_DOWN, w - 10, y); // the menu 取消收藏 now shows at the right
		touch(swipe, MotionEvent.ACTION_UP, w - 10, y);
		waitFor(() -> rows(lv) == 1);
		assertEquals("[cancel_id 2]", events.got.toString());
		assertEquals("杭州深度2日游", text(row(lv, 0), R.id.item_my_collection_name));

		row(lv, 0).performClick();
		assertEquals("1", next(ProductDetailActivity.class).getIntent().getStringExtra("productId"));
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are the same current uptime. After dispatch, the event goes
		// back to the pool through recycle.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		waitFor(() -> true);
	}
}
