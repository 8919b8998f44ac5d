/*
 * Screen for composing a post made of text and picked photos. The add cell of the photo grid opens
 * a picture chooser, and each chosen file path is appended to pics. The title bar's right action
 * sends the text and every photo in one POST, with each photo as a file parameter. A successful
 * reply posts a street_publish event and closes the screen. Leaving with text or photos asks for
 * confirmation first, and the back key takes the same path.
 */
package com.elralio.framework.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.elralio.framework.SelectPhotoDialog;
import com.elralio.framework.adapter.AddPicAdapter;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.lib.dialog.IOSDialog;
import com.elralio.framework.utils.DateUtils;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.io.File;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * 发表唐人街
 */
public class PublishStreetActivity extends BaseActivity {

	private EditText et_content;
	private AddPicAdapter addPicAdapter;
	private SelectPhotoDialog selectPhotoDialog;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_publish_street;
	}

	@Override
	public void onApiCompleted() {

	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.TEXT_TEXT_TEXT);
		getTitleBar().setLeftShow("取消");
		getTitleBar().setCenterShow("发表唐人街");
		getTitleBar().setRightShow("发送");

		et_content = (EditText) findViewById(R.id.et_content);
		GridView gv_pic = (GridView) findViewById(R.id.gv_pic);
		// Built over the pics list itself, so adding to pics and notifying the adapter is how a
		// new photo appears. The pics field initializer runs at construction, before this line
		// reads it.
		addPicAdapter = new AddPicAdapter(this, pics, 6);
		addPicAdapter.setEditMode(true);
		gv_pic.setAdapter(addPicAdapter);
		addPicAdapter.setOnAddCliclListener(new AddPicAdapter.OnAddClickListener() {

			@Override
			public void onClick() {
				// A new dialog is made on each tap. The field keeps the latest one so
				// onActivityResult can pass it the chooser's result.
				selectPhotoDialog = new SelectPhotoDialog(PublishStreetActivity.this);
				// 不裁剪
				SelectPhotoDialog.isCropImage = false;
				selectPhotoDialog.setOnSelectPhoto(new SelectPhotoDialog.OnSelectPhoto() {
					@Override
					public void getSelect(Bitmap bitmap, File path) {
						// Keeps the absolute file path rather than the bitmap, because the upload
						// reads files by path.
						pics.add(path.getAbsolutePath());
						addPicAdapter.notifyDataSetChanged();
					}
				});
				selectPhotoDialog.show();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (selectPhotoDialog != null) {// 重建后的页面没有选图对话框
			selectPhotoDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 存放图片
	ArrayList<String> pics = new ArrayList<String>();

	@Override
	public void onTitleRightClick() {
		String content = et_content.getText().toString();
		// Text is required; photos alone do not publish.
		if (!TextUtils.isEmpty(content)) {
			APIParams params = new APIParams();
			params.put("token", getToken());
			params.put("userId", Session.getInstance().getUserId());
			params.put("publishTime", DateUtils.currentDateTime());
			params.put("content", content);
			params.put("publishAddr", "");
			// Photos are numbered from one in list order. For example, three picks give fileImg1,
			// fileImg2 and fileImg3.
			for (int i = 0; i < pics.size(); i++) {
				params.putFile("fileImg" + (i + 1), pics.get(i));
			}
			APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/notOpen/content/putContent",
					params, this);
			showProgressDialog("正在发表");
		} else {
			showToast("请输入发表内容");
		}

	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8090/zhilang/notOpen/content/putContent")
	public void onPublish(APIResponse resp) {
		 showToast("发表成功");
		 // The empty payload with the street_publish tag lets subscribers on that tag react to the
		 // new post before this screen closes.
		 EventBus.getDefault().post("","street_publish");
		 finish();
	}

	@Override
	public void onTitleLeftClick() {
		String content = et_content.getText().toString();
		// Only a screen with no text and no photos closes without asking.
		if (TextUtils.isEmpty(content) && pics.size() == 0) {
			finish();
		} else {
			IOSDialog.Builder ib = new IOSDialog.Builder(this);
			ib.setTitle("放弃编辑").setMessage("确认放弃输入的内容吗?").setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			ib.create().show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so Back runs the same discard check instead of closing directly.
		onTitleLeftClick();
	}

}
