/*
 * Shows the paged feed of street posts and lets the user like, unlike, comment on or open each
 * one. loadData posts a paged request whose reply reaches onGetData, which uses mPageUtil to
 * replace or append rows in StreetTangAdapter. Like and unlike taps post to the server, and only
 * the reply handlers change isLike and likeNum on the matching rows. The fragment registers on the
 * EventBus in onViewCreated and unregisters in onDestroy; in between, tagged events reload the
 * feed or patch comment and like counts changed on other screens.
 */
package com.elralio.framework.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.BigPicActivity;
import com.elralio.framework.beans.StreetListResult;
import com.elralio.framework.common.BaseFragment;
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
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.NineGridlayout;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class StreetTangFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Holds the paging state fed by each feed reply; onPullUpToRefresh reads the current page and
     * whether more pages exist from it.
     */
    PageUtil mPageUtil = new PageUtil();
    private PullToRefreshListView lv_street;
    private StreetTangAdapter mAdapter;


    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_street_tang;
    }

    @Override
    public void onApiCompleted() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with the unregister in onDestroy; the @Subcriber methods below only receive events
        // between the two calls.
        EventBus.getDefault().register(this);
        getTitleBar().setMode(TitleBar.TitleMode.NULL_TEXT_TEXT);
        getTitleBar().setCenterShow("唐人街");
        getTitleBar().setRightShow("发表");
        getTitleBar().setActionListener(new TitleBar.OnTitleActionListener() {
            @Override
            public void onTitleLeftClick() {

            }

            @Override
            public void onTitleRightClick() {
                // The right title action opens the publish screen; onPublishSuccess reloads page 1
                // whenever a "street_publish" event arrives.
                startActivity(PublishStreetActivity.class);
            }

            @Override
            public void onTitleCenterClick() {

            }
        });
        lv_street = (PullToRefreshListView) findViewById(R.id.lv_street);
        lv_street.setMode(PullToRefreshBase.Mode.BOTH);
        lv_street.setOnRefreshListener(this);
        ListView innerLv = lv_street.getRefreshableView();
        // Puts a 10 dp gap between posts, converted to pixels for the device.
        innerLv.setDividerHeight(WidgetUtil.dip2px(10));
        mAdapter = new StreetTangAdapter(getActivity(), null);
        lv_street.setAdapter(mAdapter);
        // The title-bar loading indicator shown next is cleared in onGetData.
        loadData(1);
        getTitleBar().showLoading("加载中..");
    }


    /**
     * Requests one page of 15 posts for the current user. Page 1 serves the first load, pull-down
     * and publish events; pull-up asks for the page after mPageUtil's current one, for example
     * page 2 after page 1.
     */
    private void loadData(int page) {
        APIParams params = new APIParams();
        // 必传
        params.put("token", getToken());
        params.put("userId", Session.getInstance().getUserId());
        params.put("pageNo", page);
        params.put("pageSize", 15);
        // 非必传，返回时会原样带回
        params.putExtra("pageNo", "" + page);
        params.put("token", getToken());
        APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/open/content/getContentList", params, this);
    }

    // 通过反射，将这个方法注册到控制器
    @APICallback(bean = StreetListResult.class, url = "https://203.0.113.10:8090/zhilang/open/content/getContentList")
    public void onGetData(APIResponse resp, boolean success) {
        // Both indicators are cleared before the success check, so they also end on failure; a
        // failed reply only shows its error and leaves the list as it was.
        lv_street.onRefreshComplete();
        getTitleBar().hideLoading();
        if (!success) {
            resp.showErrorMsg();
        } else {
            // 强转类型
            StreetListResult res = (StreetListResult) resp.getData();
            // 调用初始化分页工具
            mPageUtil.onResponse(resp);
            // 分页显示总数，
            mPageUtil.setLastCount(res.getDatas().getTotal());
            //下拉刷新
            if (mPageUtil.isRefresh(resp)) {
                // A refresh reply replaces the list; later pages that carry rows are appended, and
                // a later page without rows only toasts.
                mAdapter.replaceAll(res.getDatas().getRows());
            } else if (mPageUtil.hasData(res.getDatas())) {
                mAdapter.addAll(res.getDatas().getRows());
            } else {
                showToast("没有更多数据");
            }
        }
    }

    /**
     * Posts a like for the post id; the row is not changed here but in onLike once the server
     * replies.
     */
    public void putLike(String id) {
        APIParams params = new APIParams();
        params.put("userId", Session.getInstance().getUserId());
        params.put("token", getToken());
        params.put("contentId", id);
        APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/notOpen/like/putLike", params, this);
        showProgressDialog("正在提交");
    }

    /**
     * Finds rows by the contentId of the request that produced this reply, so no pending-like
     * state is kept. Each matching row gets isLike 1 and one more like, for example 4 becomes 5;
     * the loop keeps going after a match.
     */
    @APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/like/putLike")
    public void onLike(APIResponse resp) {
        String id = resp.getRequest().getParams().get("contentId");
        if (id != null) {
            List<StreetListResult.Street> dataList = mAdapter.getDataList();
            for (StreetListResult.Street street : dataList) {
                if (id.equals(street.getId())) {
                    street.setIsLike(1);
                    street.setLikeNum(street.getLikeNum() + 1);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Posts an unlike; onCancelLike applies it to the list when the reply arrives.
     */
    public void cancelLike(String id) {
        APIParams params = new APIParams();
        params.put("userId", Session.getInstance().getUserId());
        params.put("token", getToken());
        params.put("contentId", id);
        APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/notOpen/like/cancelLike", params, this);
        showProgressDialog("正在提交");
    }

    /**
     * Counterpart of onLike, found the same way: matching rows get isLike 0 and one fewer like,
     * for example 5 becomes 4.
     */
    @APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/like/cancelLike")
    public void onCancelLike(APIResponse resp) {
        String id = resp.getRequest().getParams().get("contentId");
        if (id != null) {
            List<StreetListResult.Street> dataList = mAdapter.getDataList();
            for (StreetListResult.Street street : dataList) {
                if (id.equals(street.getId())) {
                    street.setIsLike(0);
                    street.setLikeNum(street.getLikeNum() - 1);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Any "street_publish" event reloads from page 1, which replaces the whole list.
     */
    @Subcriber(tag = "street_publish")
    public void onPublishSuccess(String event) {
        loadData(1);
    }

    /**
     * Receives the Street posted by StreetDetailActivity.onComment. That screen works on the
     * Street read back from its intent extra, so the count is copied onto rows with the same id
     * rather than relying on a shared object.
     */
    @Subcriber(tag = "comment_add")
    public void onAddComment(StreetListResult.Street street) {
        List<StreetListResult.Street> dataList = mAdapter.getDataList();
        for (StreetListResult.Street s : dataList) {
            if (s.getId().equals(street.getId())) {
                s.setCommentNum(street.getCommentNum());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Applies a like made elsewhere: only the first row with the id gets isLike 1 and one more
     * like; an id not in the list changes nothing but still redraws.
     */
    @Subcriber(tag = "myStreetLike")
    public void onMyStreetLike(String id) {
        List<StreetListResult.Street> dataList = mAdapter.getDataList();
        for (StreetListResult.Street s : dataList) {
            if (s.getId().equals(id)) {
                s.setIsLike(1);
                s.setLikeNum(s.getLikeNum() + 1);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reverse of onMyStreetLike: only the first matching row gets isLike 0 and one fewer like.
     */
    @Subcriber(tag = "myStreetDisLike")
    public void onMyStreetDisLike(String id) {
        List<StreetListResult.Street> dataList = mAdapter.getDataList();
        for (StreetListResult.Street s : dataList) {
            if (s.getId().equals(id)) {
                s.setIsLike(0);
                s.setLikeNum(s.getLikeNum() - 1);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no further page, no request is sent and onApiCompleted is empty here anyway, so the
        // pull indicator is closed through TaskManager.fore.
        if (!mPageUtil.isLoadMoreEnable()) {
            showToast("没有更多数据");
            TaskManager.fore(new Runnable() {

                @Override
                public void run() {
                    lv_street.onRefreshComplete(); // 设置加载完成
                }
            });
        } else {
            loadData(mPageUtil.getCurrentPage() + 1);
        }
    }

    /**
     * Binds one post row and wires its taps: the comment label opens the detail screen through
     * openComment, the like label likes or unlikes, the picture grid opens the viewer, and the row
     * itself opens openDetail.
     */
    class StreetTangAdapter extends KsfcBaseAdapter<StreetListResult.Street> {

        public StreetTangAdapter(Context context, List<StreetListResult.Street> data) {
            super(context, R.layout.item_street_tang, data);
        }

        @Override
        protected void convert(KsfcBaseAdapterHelper helper, final StreetListResult.Street data) {
            helper.setText(R.id.tv_name, data.getNickName());
            helper.displayImage(R.id.iv_head, "https://203.0.113.10:8090" + data.getPhoto());
            // Parses publishTime as yyyy-MM-dd HH:mm:ss and passes its epoch milliseconds as a
            // decimal string; a parse failure leaves the time label blank.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = "";
            try {
                Date publishDate = f.parse(data.getPublishTime());
                time = DateUtils.getTimeState(publishDate.getTime() + "", null);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            helper.setText(R.id.tv_time, time);
            helper.setText(R.id.tv_content, data.getContent());
            // Labels read the counts stored on the row, so the like and comment handlers above
            // only need to change the Street and notify the adapter.
            helper.setText(R.id.tv_like, "赞(" + data.getLikeNum() + ")");
            helper.setText(R.id.tv_comment, "评论(" + data.getCommentNum() + ")");

            // isLike 0 shows the like label black; any other value shows it red.
            if (data.getIsLike() == 0) {
                helper.setTextColorRes(R.id.tv_like, R.color.black);
            }else {
                helper.setTextColorRes(R.id.tv_like, R.color.red);
            }

            NineGridlayout ng_pic = (NineGridlayout) helper.getView(R.id.ng_pic);
            if (data.getImgList() == null||data.getImgList().size()==0) {
                ng_pic.setVisibility(View.GONE);
            } else {
                ng_pic.setVisibility(View.VISIBLE);
            }
            ng_pic.setImagesData(data.getImgList());
            // Prefixes each image path with the server host; indexes match imgList, so the tapped
            // position opens the same picture in BigPicActivity.
            final List<String> strs = new ArrayList<String>();
            if (data.getImgList() != null) {
                for (int i = 0; i < data.getImgList().size(); i++) {
                    strs.add("https://203.0.113.10:8090" + data.getImgList().get(i));
                }
            }
            ng_pic.setImgListener(new NineGridlayout.OnImgItemClickListener() {
                @Override
                public void onclick(int position) {
                    BigPicActivity.open(getActivity(), position, strs);
                }
            });

            helper.setOnClickListener(R.id.tv_comment, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StreetDetailActivity.openComment(getActivity(), data);
                }
            });

            helper.setOnClickListener(R.id.tv_like, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads isLike at tap time, which changes only when a like or unlike reply
                    // arrives; for example, isLike 0 sends putLike, and onLike then sets it to 1.
                    if (data.getIsLike() == 0) {
                        putLike(data.getId());
                    } else {
                        cancelLike(data.getId());
                    }
                }
            });

            helper.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StreetDetailActivity.openDetail(getActivity(), data);
                }
            });
        }
    }
}
