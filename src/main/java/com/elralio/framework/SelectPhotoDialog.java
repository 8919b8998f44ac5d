/*
 * Shows a dialog with three text buttons (take, choose, cancel) and passes the first two to a
 * PhotoUtils built on the hosting Activity. Any click first closes the dialog. Take and choose
 * then call takePicture or selectPicture with the caller's PhotoParams, or new ones if none were
 * set, and always set crop from the static isCropImage. The host Activity must forward its
 * onActivityResult here so PhotoUtils can process the returned image and call the registered
 * listener. setOnPhotoResultListener and setOnSelectPhoto both set the same single listener, so
 * the last call wins.
 */
package com.elralio.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.elralio.framework.datepicker.WheelView;
import com.elralio.framework.photo.PhotoParams;
import com.elralio.framework.photo.PhotoUtils;
import com.elralio.travel.R;

import java.io.File;

public class SelectPhotoDialog extends Dialog implements View.OnClickListener{

    /**
     * 选取后是否裁剪
     */
    public static boolean isCropImage = true;

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private TextView songda_shijian_select_ok;
    private TextView songda_shijian_select_cancle;
    private Context mContext;
    /**
     * When set, this same object goes to PhotoUtils and its crop field is overwritten, so the
     * caller's object changes too.
     */
    PhotoParams mParam;
    private PhotoUtils photoUtils;

    public SelectPhotoDialog(Context context) {
        super(context, R.style.DialogStyle_black);
        mContext = context;
        init();
    }

    public SelectPhotoDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        init();
    }

    protected SelectPhotoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        init();
    }

    private void init(){
        View view = View.inflate(mContext, R.layout.dialog_choice_pic, null);
        TextView take = (TextView) view.findViewById(R.id.tv_take);
        TextView choice = (TextView) view.findViewById(R.id.tv_choice);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // The cast needs the context to be an Activity; any other Context throws
        // ClassCastException while the dialog is being constructed.
        photoUtils = new PhotoUtils((Activity) mContext);

        take.setOnClickListener(this);
        choice.setOnClickListener(this);
        cancel.setOnClickListener(this);

        setContentView(view);
    }

    public void setParam(PhotoParams param){
        mParam = param;
    }

    @Override
    public void onClick(View v) {
       // Runs for every button, including tv_cancel, which has no case below, so for that button
       // closing the dialog is the whole action.
       cancel();
        switch (v.getId()) {
            case R.id.tv_take:
                PhotoParams params = new PhotoParams();
                if(mParam != null){
                    // Assigned by reference, not copied, so setting crop on the next line writes
                    // into mParam.
                    params = mParam;
                }
                params.crop = isCropImage;
                photoUtils.takePicture((Activity) mContext,params);
                break;
            case R.id.tv_choice:
                PhotoParams photoParams = new PhotoParams();
                if(mParam != null){
                    photoParams = mParam;
                }
                photoParams.crop = isCropImage;
                photoUtils.selectPicture((Activity) mContext,photoParams);
                break;
        }
    }

    /**
     * Must be called from the host Activity's onActivityResult, otherwise the taken or picked
     * photo never reaches the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoUtils.onActivityResult(requestCode, resultCode, data);
    }
    
    
    public void setOnPhotoResultListener(PhotoUtils.OnPhotoResultListener onPhotoResultListener){
    	photoUtils.setOnPhotoResultListener(onPhotoResultListener);
    }

    /**
     * Replaces any listener set through setOnPhotoResultListener, and vice versa, with a wrapper
     * that passes bitmap and file to onSelectPhoto.
     */
    public void setOnSelectPhoto(final OnSelectPhoto onSelectPhoto){
        photoUtils.setOnPhotoResultListener(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Bitmap bitmap, File file) {
                onSelectPhoto.getSelect(bitmap, file);
            }
        });
    }

    public interface OnSelectPhoto {
        void getSelect(Bitmap bitmap, File file);
    }

}
