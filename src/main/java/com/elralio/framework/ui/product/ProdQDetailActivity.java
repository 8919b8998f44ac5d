/*
 * Shows one product question with a paged, pull-to-refresh list of its replies. The question comes
 * serialized in the intent, is drawn into a list header, and its id drives loadData. onGetData
 * receives each page and uses PageUtil to replace the rows on a refresh or append them otherwise.
 * Reply buttons on the header and on each row open AskActivity in reply mode, sending users with
 * no user id to login first. After a reply succeeds, AskActivity posts prod_reply, and onReply
 * here answers by reloading page 1.
 */
package com.elralio.framework.ui.product;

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

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.beans.ProdQReplyResult;
import com.elralio.framework.beans.ProdQResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.util.TaskManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.List;

import org.simple.eventbus.Subcriber;

public class ProdQDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {


    private PullToRefreshListView lv;
    private EditText et_comment;
    QAAdapter mAdapter;
    /**
     * Keeps paging state between requests. Each response is fed into it, and it supplies the
     * current page number and whether more pages can load.
     */
    PageUtil mPageUtil = new PageUtil();
    /**
     * Read from the intent before initHeader and loadData run, because both dereference it.
     */
    private ProdQResult.Q q;

    public static void openDetail(Context context, ProdQResult.Q q) {
        Intent intent = new Intent(context, ProdQDetailActivity.class);

        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("q", q);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's reply answers the question's author, so q's user id and nickname become
            // aoid/aoname.
            case R.id.tv_ask_reply:

                // An empty user id counts as not logged in. The login screen opens instead and no
                // reply screen is started.
                if (TextUtils.isEmpty(Session.getInstance().getUserId())) {
                    LoginActivity.login(this);
                } else {
                    UserInfo me = Session.getInstance().getUserInfo();
                    AskActivity.reply(
                            this, q.getId(),
                            me.getUserId(),
                            me.getNickName(),
                            q.getUserId(),
                            q.getNickName());
                }

                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_prod_q_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        q = (ProdQResult.Q) getIntent().getSerializableExtra("q");

        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("问题详情");

        lv = (PullToRefreshListView) findViewById(R.id.lv);
        // BOTH turns on pull-down refresh and pull-up load-more, which reach onPullDownToRefresh
        // and onPullUpToRefresh.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(this);

        // The header is added before setAdapter, the order older ListView versions require for
        // addHeaderView.
        initHeader();

        // The adapter starts with no rows. onGetData fills it once the first page arrives.
        mAdapter = new QAAdapter(this, null);
        lv.setAdapter(mAdapter);
        loadData(1);
        showProgressDialog();
    }

    /**
     * The tag matches the event AskActivity.onReply posts. Reloading page 1 replaces the rows so
     * the new reply appears.
     */
    @Subcriber(tag = "prod_reply")
    public void onReply(String event) {
        loadData(1);
    }

    @Override
    public void onTitleRightClick() {

    }

    private void initHeader() {

        View header = View.inflate(this, R.layout.item_prod_q, null);

        ImageView iv_head = (ImageView) header.findViewById(R.id.iv_head);
        TextView tv_username = (TextView) header.findViewById(R.id.tv_username);
        TextView tv_asktime = (TextView) header.findViewById(R.id.tv_asktime);
        TextView tv_content = (TextView) header.findViewById(R.id.tv_content);
        TextView tv_ask = (TextView) header.findViewById(R.id.tv_ask_reply);
        tv_ask.setOnClickListener(this);
        ImageLoaderUtil.getImageLoader().displayImage("https://203.0.113.10:8090" + q.getPhoto(), iv_head);
        tv_username.setText(q.getNickName());
        tv_content.setText(q.getContent());
        tv_asktime.setText(q.getCreateDate());

        lv.getRefreshableView().addHeaderView(header);
    }

    /**
     * Pages are counted from 1, and page 1 acts as a refresh. Each request asks for up to 15
     * replies.
     */
    private void loadData(int page) {
        APIParams params = new APIParams();
        params.put("problemId", q.getId());
        params.put("token", getToken());
        params.put("pageNo", page);
        params.put("pageSize", 15);
        APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/open/problem/getProblemDetailList", params, this);
    }

    @APICallback(bean = ProdQReplyResult.class, url = "https://203.0.113.10:8090/zhilang/open/problem/getProblemDetailList")
    public void onGetData(APIResponse resp) {
        // Stops the refresh indicator before branching, so it stops whichever branch runs.
        lv.onRefreshComplete();

        ProdQReplyResult res = (ProdQReplyResult) resp.getData();
        mPageUtil.onResponse(resp);
        mPageUtil.setLastCount(res.getDatas().getTotal());
        // A refresh replaces every row. A later page with rows is appended. A later page with none
        // only shows a toast.
        if (mPageUtil.isRefresh(resp)) {
            mAdapter.replaceAll(res.getDatas().getRows());
        } else if (mPageUtil.hasData(res.getDatas())) {
            mAdapter.addAll(res.getDatas().getRows());
        } else {
            showToast("没有更多数据");
        }
    }

    @Override
    public void onApiCompleted() {
        // The indicator is also stopped from this completion hook, not only in onGetData.
        lv.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When no more pages can load, no request is sent. Closing the pull-up indicator is
        // deferred to a runnable run through TaskManager.fore instead of being done inside this
        // callback.
        if (!mPageUtil.isLoadMoreEnable()) {
            showToast("没有更多数据");
            TaskManager.fore(new Runnable() {
                @Override
                public void run() {
                    lv.onRefreshComplete();
                }
            });
        } else {
            // Asks for the page after the last one received. For example, after page 2 this
            // requests page 3.
            loadData(mPageUtil.getCurrentPage() + 1);
        }
    }

    /**
     * Binds each reply row. Each row has its own reply button that targets that reply's author.
     */
    class QAAdapter extends KsfcBaseAdapter<ProdQReplyResult.Reply> {

        public QAAdapter(Context context, List<ProdQReplyResult.Reply> data) {
            super(context, R.layout.item_prod_q_reply, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, final ProdQReplyResult.Reply data) {

            helper.setText(R.id.tv_user1, data.getAnswerName());
            helper.setText(R.id.tv_user2, data.getAnswerObjectName());
            helper.setText(R.id.tv_replytime, data.getCreateDate());
            helper.setText(R.id.tv_content, data.getContent());
            // Here the thread id comes from the row's problemId, and the person answered is the
            // row's author (answerId/answerName), not the question's author.
            helper.setOnClickListener(R.id.tv_reply_reply, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the same login check as the header button. Users with no user id go
                    // to login instead.
                    if (TextUtils.isEmpty(Session.getInstance().getUserId())) {
                        LoginActivity.login(ProdQDetailActivity.this);
                    } else {
                        UserInfo me = Session.getInstance().getUserInfo();

                        AskActivity.reply(
                                ProdQDetailActivity.this,
                                data.getProblemId(),
                                me.getUserId(),
                                me.getNickName(),
                                data.getAnswerId(),
                                data.getAnswerName());
                    }
                }
            });
        }


    }
}
