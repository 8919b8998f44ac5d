/*
 * Loads certificate types from the server and shows their names in a list. Tapping a name posts
 * that type on the event bus under "cer_choice", which AddPeopleActivity's onChoiceCerType
 * receives, and then closes this screen. The adapter starts empty and onGetTypes fills it from the
 * reply.
 */
package com.elralio.framework.ui.mine.people;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.CerTypeListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.List;

import org.simple.eventbus.EventBus;

public class ChoiceCerTypeActivity extends BaseActivity {

	private ListView lv_cer;
	private CerAdapter mAdapter;

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_choice_certype;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("选择证件类型");
		lv_cer = (ListView) findViewById(R.id.lv_cer);
		// Null data gives an empty list until onGetTypes supplies the rows.
		mAdapter = new CerAdapter(this, null);
		lv_cer.setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		APIParams params = new APIParams();
		params.put("token", getToken());
		// The reply reaches onGetTypes, whose annotation URL matches this request.
		APIManager.getInstance().doPost(
				"https://203.0.113.10:8090/app/open/base/getCertificateType", params, this);
		showProgressDialog();
	}

	@APICallback(bean = CerTypeListResult.class, url = "https://203.0.113.10:8090/app/open/base/getCertificateType")
	public void onGetTypes(APIResponse resp) {
		CerTypeListResult res = (CerTypeListResult) resp.getData();
		// replaceAll swaps the whole list for the server's rows.
		mAdapter.replaceAll(res.getDatas().getRows());
	}

	@Override
	public void onApiCompleted() {
	}

	class CerAdapter extends KsfcBaseAdapter<CerTypeListResult.CerType> {

		public CerAdapter(Context context, List<CerTypeListResult.CerType> data) {
			super(context, R.layout.item_cer_type, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, final CerTypeListResult.CerType data) {
			helper.setText(R.id.tv_name, data.getCertificateName());
			// Only the name text view takes the click. Finishing right after the post returns the
			// user to the form that subscribed.
			helper.setOnClickListener(R.id.tv_name, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(data, "cer_choice");
					finish();
				}
			});
		}
	}

}
