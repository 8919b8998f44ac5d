/*
 * Shows one street post with its comments and lets the user add a comment. The post arrives as a
 * serialized Street extra from openComment or openDetail. onActivityCreate reads it, builds a list
 * header from it and loads comment page 1. loadComment posts a paged request whose reply reaches
 * onGetData, which replaces or appends rows in CommentAdapter through mPageUtil; pull-down reloads
 * page 1 and pull-up asks for the next page. submit posts a new comment, and onComment bumps the
 * local count, reloads page 1 and broadcasts the updated Street under the "comment_add" tag.
 */
package com.elralio.framework.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.framework.BigPicActivity;
import com.elralio.framework.beans.CommentListResult;
import com.elralio.framework.beans.StreetListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.util.TaskManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.utils.DateUtils;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.widget.NineGridlayout;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;

public class StreetDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Holds the paging state; onGetData feeds every comment-list reply into it, and
     * onPullUpToRefresh reads the current page and whether more pages exist from it.
     */
    PageUtil mPageUtil = new PageUtil();
    private EditText et_comment;

    /**
     * Read from the intent in onActivityCreate; submit, loadComment and initHeader dereference it,
     * which only happens after the null check there has passed.
     */
    private StreetListResult.Street mStreet;
    private CommentAdapter mAdapter;
    private PullToRefreshListView lv_comments;

    /**
     * Builds the same intent as openDetail. FLAG_ACTIVITY_NEW_TASK is added when the context is
     * not an Activity, because Android will not start an activity from such a context without it.
     */
    public static void openComment(Context context, StreetListResult.Street street) {
        Intent intent = new Intent(context, StreetDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("street", street);
        context.startActivity(intent);
    }

    public static void openDetail(Context context, StreetListResult.Street street) {
        Intent intent = new Intent(context, StreetDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("street", street);
        context.startActivity(intent);
    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View v) {
        // Only the comment button is registered through setViewClick in onActivityCreate, so it is
        // the only id handled.
        switch (v.getId()) {
            case R.id.bt_comment:
                submit();
                break;
        }

    }

    /**
     * Posts the trimmed text as a comment on mStreet's id; empty or whitespace-only input stops at
     * a toast and sends nothing. The reply is handled by onComment.
     */
    private void submit() {
        String comment = et_comment.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            showToast("请输入评论内容");
        } else {
            APIParams params = new APIParams();
            params.put("userId", Session.getInstance().getUserId());
            params.put("token", getToken());
            params.put("contentId", mStreet.getId());
            params.put("content", comment);
            APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/notOpen/comment/putComment", params, this);
            showProgressDialog("正在提交");
        }
    }

    /**
     * Paired with submit by this url, so the two strings must stay identical. Bumps the local
     * comment count (7 becomes 8), clears the input, reloads comment page 1 so the new comment
     * appears, then posts the updated Street on the "comment_add" tag for the feed screen to copy
     * the count.
     */
    @APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/comment/putComment")
    public void onComment(APIResponse resp) {
        showToast("评论成功");
        mStreet.setCommentNum(mStreet.getCommentNum() + 1);
        et_comment.setText("");
        hideInputMethod();
        loadComment(1);
        EventBus.getDefault().post(mStreet, "comment_add");
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_street_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("详情");
        // A missing extra yields null; the activity then finishes before any view is set up or any
        // request is sent.
        mStreet = (StreetListResult.Street) getIntent().getSerializableExtra("street");
        if (mStreet == null) {
            showToast("内容不存在");
            finish();
        } else {
            lv_comments = (PullToRefreshListView) findViewById(R.id.lv_comments);
            // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
            // onPullUpToRefresh respectively.
            lv_comments.setMode(PullToRefreshBase.Mode.BOTH);
            lv_comments.setOnRefreshListener(this);
            // The header is added before the adapter is set, an order ListView requires on older
            // Android versions.
            initHeader();
            mAdapter = new CommentAdapter(this, null);
            lv_comments.setAdapter(mAdapter);
            et_comment = (EditText) findViewById(R.id.et_comment);
            setViewClick(R.id.bt_comment);
            // This dialog stays up until the first comment page replies.
            showProgressDialog();
            loadComment(1);
        }
    }

    /**
     * Fills the list header with the post itself: avatar, name, relative time, text, and a picture
     * grid whose taps open the full-size viewer.
     */
    private void initHeader() {
        View header = View.inflate(this, R.layout.head_srteet_detail, null);
        lv_comments.getRefreshableView().addHeaderView(header);

        ImageView iv_head = (ImageView) header.findViewById(R.id.iv_head);
        TextView tv_name = (TextView) header.findViewById(R.id.tv_name);
        TextView tv_time = (TextView) header.findViewById(R.id.tv_time);
        TextView tv_content = (TextView) header.findViewById(R.id.tv_content);
        NineGridlayout ng_pic = (NineGridlayout) header.findViewById(R.id.ng_pic);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = "";
        try {
            // Parses publishTime as yyyy-MM-dd HH:mm:ss and passes its epoch milliseconds as a
            // decimal string; if parsing fails, time stays empty and the time label is blank.
            Date publishDate = f.parse(mStreet.getPublishTime());
            time = DateUtils.getTimeState(publishDate.getTime() + "", null);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().displayImage("https://203.0.113.10:8090" + mStreet.getPhoto(), iv_head);
        tv_name.setText(mStreet.getNickName());
        tv_time.setText(time);
        tv_content.setText(mStreet.getContent());
        // The grid is hidden when the image list is null or empty.
        if (mStreet.getImgList() == null || mStreet.getImgList().size() == 0) {
            ng_pic.setVisibility(View.GONE);
        } else {
            ng_pic.setVisibility(View.VISIBLE);
        }
        ng_pic.setImagesData(mStreet.getImgList());
        // Prefixes each image path with the server host; indexes match imgList, so the tapped
        // position picks the same picture in BigPicActivity.
        final List<String> strs = new ArrayList<String>();
        if (mStreet.getImgList() != null) {
            for (int i = 0; i < mStreet.getImgList().size(); i++) {
                strs.add("https://203.0.113.10:8090" + mStreet.getImgList().get(i));
            }
        }
        ng_pic.setImgListener(new NineGridlayout.OnImgItemClickListener() {
            @Override
            public void onclick(int position) {
                BigPicActivity.open(getApplicationContext(), position, strs);
            }
        });
    }

    @Override
    public void onApiCompleted() {
        lv_comments.onRefreshComplete();
    }

    /**
     * Requests one page of 15 comments for this post. Page 1 serves the first load, pull-down and
     * the reload after a new comment; pull-up asks for getCurrentPage() + 1, for example page 3
     * after page 2 has loaded.
     */
    private void loadComment(int page) {
        APIParams params = new APIParams();
        params.put("pageNo", page);
        params.put("pageSize", 15);
        // 必传
        params.put("token", getToken());
        params.put("contentId", mStreet.getId());
        // 非必传，返回时会原样带回
        params.putExtra("pageNo", "" + page);
        APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/open/comment/getCommentList", params, this);
    }

    // 通过反射，将这个方法注册到控制器
    @APICallback(bean = CommentListResult.class, url = "https://203.0.113.10:8090/zhilang/open/comment/getCommentList")
    public void onGetData(APIResponse resp) {
        // 强转类型
        CommentListResult res = (CommentListResult) resp.getData();
        // 调用初始化分页工具
        mPageUtil.onResponse(resp);
        // 分页显示总数，
        mPageUtil.setLastCount(res.getDatas().getTotal());
        //下拉刷新
        if (mPageUtil.isRefresh(resp)) {
            // A refresh reply replaces the list instead of appending, so reloading page 1 after a
            // comment does not stack a second copy of the rows.
            mAdapter.replaceAll(res.getDatas().getRows());
        } else if (mPageUtil.hasData(res.getDatas())) {
            // Later pages that carry rows are appended; a later page without rows only shows the
            // no-more-data toast.
            mAdapter.addAll(res.getDatas().getRows());
        } else {
            showToast("没有更多数据");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadComment(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no further page, no request is sent and so no onApiCompleted follows; the indicator
        // is closed here through TaskManager.fore instead.
        if (!mPageUtil.isLoadMoreEnable()) {
            showToast("没有更多数据");
            TaskManager.fore(new Runnable() {

                @Override
                public void run() {
                    lv_comments.onRefreshComplete(); // 设置加载完成
                }
            });
        } else {
            loadComment(mPageUtil.getCurrentPage() + 1);
        }
    }

    /**
     * Binds one comment row: name, text, and createDate run through the same relative-time
     * conversion as the header, left blank if parsing fails.
     */
    class CommentAdapter extends KsfcBaseAdapter<CommentListResult.Comment> {

        public CommentAdapter(Context context, List<CommentListResult.Comment> data) {
            super(context, R.layout.item_street_comment, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, CommentListResult.Comment data) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = "";
            try {
                Date createDate = f.parse(data.getCreateDate());
                time = DateUtils.getTimeState(createDate.getTime() + "", null);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            helper.setText(R.id.tv_name, data.getNickName());
            helper.setText(R.id.tv_comment, data.getContent());
            helper.setText(R.id.tv_time, time);

        }
    }
}
