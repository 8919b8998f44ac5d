/*
 * Assistant tab whose title bar shows only the centered text "助理" and whose single button opens
 * ChatActivity with the fixed chat user "support_agent" and chatType 1. Clicks reach onClick
 * because onViewCreated registers button1 through setViewClick; any other view id is ignored.
 */
package com.elralio.framework.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

public class HelperFragment extends BaseFragment {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("toChatUsername", "support_agent");
                intent.putExtra("chatType", 1);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_zhuli;
    }

    @Override
    public void onApiCompleted() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setMode(TitleBar.TitleMode.NULL_TEXT_NULL);
        getTitleBar().setCenterShow("助理");
        setViewClick(R.id.button1);
    }
}
