package com.elralio.framework.photo;

/**
 * 拍照/选图参数
 */
public class PhotoParams {

    /**
     * 是否裁剪
     */
    public boolean crop = true;

    /**
     * 裁剪输出的宽高
     */
    public int outputX = 300;
    public int outputY = 300;

}
