/*
 * Lets the user write either a new question about a product or a reply inside a question's thread.
 * The static ask and reply launchers put ids into intent extras, and onActivityCreate reads them
 * back into fields. The isReply flag is set to true only by reply, and it decides which of the two
 * posts the title-bar confirm button sends. Each response comes back to the method whose
 * @APICallback url matches the posted url. That method shows a toast, posts a tagged EventBus
 * event and closes the screen.
 */
package com.elralio.framework.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import org.simple.eventbus.EventBus;

public class AskActivity extends BaseActivity {

    private EditText et_content;
    private String proID;
    /**
     * Defaults to false, so an intent built by ask() takes the new-question branch.
     */
    private boolean isReply;
    private String qid;
    private String aid;
    private String aname;
    private String aoid;
    private String aoname;

    public static void ask(Context context, String proId) {
        Intent intent = new Intent(context, AskActivity.class);

        // Starting an activity from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity fails.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("proID", proId);
        context.startActivity(intent);
    }

    /**
     * qid is the question thread, aid/aname the user writing the reply and aoid/aoname the user
     * being answered. ProdQDetailActivity passes the logged-in user as aid/aname.
     */
    public static void reply(Context context,
                             String qid,
                             String aid,
                             String aname,
                             String aoid,
                             String aoname) {
        Intent intent = new Intent(context, AskActivity.class);

        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("qid", qid);
        intent.putExtra("aid", aid);
        intent.putExtra("aname", aname);
        intent.putExtra("aoid", aoid);
        intent.putExtra("aoname", aoname);
        // Only this launcher sets the flag, which switches onTitleRightClick to the reply post.
        intent.putExtra("isReply", true);
        context.startActivity(intent);
    }

    /**
     * Empty text only shows a toast and sends nothing. Otherwise exactly one of the two posts is
     * sent, chosen by isReply.
     */
    @Override
    public void onTitleRightClick() {
        final String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容");
        } else if (isReply) {
            APIParams params = new APIParams();
            params.put("problemId", qid);
            params.put("token", getToken());
            params.put("answerId", aid);
            params.put("answerName", aname);
            params.put("answerObjectId", aoid);
            params.put("answerObjectName", aoname);
            params.put("content", content);
            // The same url string appears in onReply's @APICallback, which pairs this request with
            // that handler.
            APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/notOpen/problem/putProblemDetail", params, this);
            showProgressDialog("正在提交");
        } else {
            APIParams params = new APIParams();
            params.put("userId", Session.getInstance().getUserId());
            params.put("token", getToken());
            params.put("productId", proID);
            params.put("content", content);
            // This url matches onAsk's @APICallback. proID is null here if the screen was opened
            // through reply().
            APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/notOpen/problem/putProblem", params, this);
            showProgressDialog("正在提交");
        }
    }

    @APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/problem/putProblem")
    public void onAsk(APIResponse resp) {
        showToast("提问成功");
        // Only the tag matters to subscribers, so the payload is an empty string. Subscribers
        // listen for prod_ask here and prod_reply in onReply.
        EventBus.getDefault().post("", "prod_ask");
        finish();
    }

    @APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/problem/putProblemDetail")
    public void onReply(APIResponse resp) {
        showToast("回复成功");
        // ProdQDetailActivity subscribes to this tag and reloads its first page so the new reply
        // shows.
        EventBus.getDefault().post("", "prod_reply");
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_prod_ask;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
        getTitleBar().setCenterShow("问题列表");
        getTitleBar().setRightShow("确定");

        // In ask mode only proID is set and the reply extras stay null. In reply mode proID is
        // null.
        proID = getIntent().getStringExtra("proID");
        qid = getIntent().getStringExtra("qid");
        aid = getIntent().getStringExtra("aid");
        aname = getIntent().getStringExtra("aname");
        aoid = getIntent().getStringExtra("aoid");
        aoname = getIntent().getStringExtra("aoname");
        isReply = getIntent().getBooleanExtra("isReply", false);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void onApiCompleted() {

    }
}
