package com.elralio.framework.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图及裁剪
 */
public class PhotoUtils {

    private static final int REQUEST_TAKE = 0x101;
    private static final int REQUEST_PICK = 0x102;
    private static final int REQUEST_CROP = 0x103;

    private Activity mActivity;
    private PhotoParams mParams = new PhotoParams();
    private File mFile;
    private OnPhotoResultListener mListener;

    public PhotoUtils(Activity activity) {
        mActivity = activity;
    }

    public void takePicture(Activity activity, PhotoParams params) {
        mActivity = activity;
        mParams = params;
        mFile = newFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
        activity.startActivityForResult(intent, REQUEST_TAKE);
    }

    public void selectPicture(Activity activity, PhotoParams params) {
        mActivity = activity;
        mParams = params;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TAKE:
                onPicture(mFile);
                break;
            case REQUEST_PICK:
                if (data == null || data.getData() == null) {
                    return;
                }
                File file = newFile();
                try {
                    InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                onPicture(file);
                break;
            case REQUEST_CROP:
                onResult(mFile);
                break;
        }
    }

    public void setOnPhotoResultListener(OnPhotoResultListener listener) {
        mListener = listener;
    }

    private void onPicture(File file) {
        if (mParams.crop) {
            mFile = new File(file.getParentFile(), "crop_" + file.getName());
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(file), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", mParams.outputX);
            intent.putExtra("outputY", mParams.outputY);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
            mActivity.startActivityForResult(intent, REQUEST_CROP);
        } else {
            onResult(file);
        }
    }

    private void onResult(File file) {
        // 按 1024 像素以内解码
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap != null && mListener != null) {
            mListener.onPhotoResult(bitmap, file);
        }
    }

    private File newFile() {
        return new File(mActivity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
    }

    public interface OnPhotoResultListener {
        void onPhotoResult(Bitmap bitmap, File file);
    }
}
