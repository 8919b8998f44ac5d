package com.elralio.framework.location;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.beans.ChoiceCityResult.City;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部城市, 读取 assets/citys.json (按拼音排序)
 */
public class SelectCityDiaLog {

	private Context mContext;

	public SelectCityDiaLog(Context context) {
		mContext = context;
	}

	public List<City> getAllCitys() {
		try {
			InputStream in = mContext.getAssets().open("citys.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return JSON.parseArray(out.toString("UTF-8"), City.class);
		} catch (IOException e) {
			e.printStackTrace();
			return new ArrayList<City>();
		}
	}
}
