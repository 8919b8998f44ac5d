/*
 * Lets the user pick a city from a filterable, indexed list, or use the city of the latest
 * location fix, and then reports the choice. onActivityCreate builds a header holding the GPS row
 * and a history list, fills the main list from mDialog, and starts a location request. That
 * request's callback writes the city, or a failure text, into the GPS row. A chosen city is saved
 * under key "city" in the "city" preferences and posted on EventBus with tag "city_choice", and
 * the activity finishes. Cities chosen from the list are also appended to a JSON history kept
 * under key "history".
 */
package com.elralio.framework.location;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.adapter.ChoiceCityAdapter;
import com.elralio.framework.beans.ChoiceCityResult.City;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.widget.SideBar;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travel.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 选择城市页面
 */
public class CityChoiceActivity extends BaseActivity {
    private SideBar indexBar;
    private TextView mDialogText;
    private ChoiceCityAdapter mAdapter;
    private List<City> mData;

    private List<City> hisCitys;
    private PreferencesManager pfm;
    private ChoiceCityAdapter hisAdapter;
    private EditText et_search;
    private ListView lv_city;
    private ListView lv_his;
    private TextView tv_gps;
    private ImageView iv_re_gps;
    private SelectCityDiaLog mDialog;

    public int getHeadSize() {
        return 1;
    }

    @Override
    public void onTitleLeftClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_choice_city;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        getTitleBar().setCenterShow("选择城市");

        lv_city = (ListView) findViewById(R.id.lv_city);
        et_search = (EditText) findViewById(R.id.et_search);
        indexBar = (SideBar) findViewById(R.id.sideBar);
        mDialogText = (TextView) findViewById(R.id.dialog);
        mDialogText.setVisibility(View.INVISIBLE);

        // initHeader must run before lv_city gets its adapter, because older Android versions
        // throw when a header view is added after setAdapter. It also binds tv_gps and iv_re_gps,
        // which getLocation needs when loadData calls it.
        initHeader();
        mDialog = new SelectCityDiaLog(this);
        mData = new ArrayList<City>();

        mAdapter = new ChoiceCityAdapter(CityChoiceActivity.this);
        lv_city.setAdapter(mAdapter);
        indexBar.setVisibility(View.VISIBLE);
        indexBar.setListView(lv_city);
        indexBar.setAdapter(mAdapter);
        indexBar.setTextView(mDialogText);
        indexBar.setListView(lv_city);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null or empty text is turned into "" before filtering, so the adapter's filter
                // always gets a non-null query.
                if (mAdapter != null) {
                    if (!TextUtils.isEmpty(s)) {
                        mAdapter.getFilter().filter(s);
                    } else {
                        mAdapter.getFilter().filter("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loadData();
    }

    /**
     * 历史数据
     */
    private void initHeader() {
        // The history is read as a JSON array of City. A missing value or a parse error gives an
        // empty list rather than a failure.
        pfm = KsfcFramework.getPreferencesManager("city");
        String history = pfm.get("history");
        if (TextUtils.isEmpty(history)) {
            hisCitys = new ArrayList<City>();
        } else {
            try {
                hisCitys = JSON.parseArray(history, City.class);
            } catch (Exception e) {
                hisCitys = new ArrayList<City>();
                e.printStackTrace();
            }
        }

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.iv_re_gps:
                    getLocation();
                    break;
                // Tapping the GPS name uses the latest fix held by LocationManager. With no fix or
                // no city it starts a new request instead. A city taken this way is saved and
                // posted but is not added to the history.
                case R.id.tv_gpsName:
                    KsFcLocation lastLocation = LocationManager.getInstance().getLastLocation();
                    String cityName = lastLocation == null ? null : lastLocation.getCity();
                    if (TextUtils.isEmpty(cityName)) {
                        getLocation();
                    } else {
                        KsfcFramework.getPreferencesManager("city")
                            .put("city", cityName);
                        EventBus.getDefault()
                            .post(new City(cityName), "city_choice");
                        finish();
                    }
                    break;
                default:
                    break;
                }
            }
        };
        View head = View.inflate(this, R.layout.head_choice_city, null);
        lv_his = (ListView) head.findViewById(R.id.lv_his_city);
        tv_gps = (TextView) head.findViewById(R.id.tv_gpsName);
        iv_re_gps = (ImageView) head.findViewById(R.id.iv_re_gps);
        tv_gps.setOnClickListener(listener);
        iv_re_gps.setOnClickListener(listener);
        hisAdapter = new ChoiceCityAdapter(this);
        hisAdapter.setData(hisCitys, false);
        lv_his.setAdapter(hisAdapter);
        // The history list is bound but kept hidden, so only the GPS row of the header shows.
        lv_his.setVisibility(View.GONE);
        lv_city.addHeaderView(head);

    }

    /**
     * Called with a city from the list. The history is rewritten only when contains finds no equal
     * City, so choosing the same city again does not duplicate it. A new entry is appended at the
     * end.
     */
    public void onChoiceCity(City city) {
        KsfcFramework.getPreferencesManager("city")
            .put("city", city.getName());
        EventBus.getDefault().post(city, "city_choice");
        if (!hisCitys.contains(city)) { // 更新历史
            hisCitys.add(city);
            pfm.put("history", JSON.toJSONString(hisCitys));
            hisAdapter.notifyDataSetChanged();
        }
        finish();

    }

    /**
     * Fills the main adapter with every city from mDialog, then starts locating.
     */
    private void loadData() {
        mData = mDialog.getAllCitys();
        mAdapter.setData(mData, true);
        getLocation();
    }

    /**
     * Hides the refresh icon and shows a pending text until LocationManager calls back. Each call
     * registers a fresh callback, which LocationManager drops once it has delivered a result or a
     * failure.
     */
    private synchronized void getLocation() {
        iv_re_gps.setVisibility(View.INVISIBLE);
        tv_gps.setText("定位中");
        LocationManager.OnLocationReceive callBack = new LocationManager.OnLocationReceive() {
            @Override
            public void onLoction(KsFcLocation location) {
                iv_re_gps.setVisibility(View.VISIBLE);
                // A fix that arrives without a city name still comes through onLoction, so an
                // empty city is shown here as a failure.
                if (TextUtils.isEmpty(location.getCity())) {
                    tv_gps.setText("定位失败");
                } else {
                    tv_gps.setText(location.getCity());
                }
            }

            @Override
            public void onFail() {
                iv_re_gps.setVisibility(View.VISIBLE);
                tv_gps.setText("定位失败");
            }
        };
        LocationManager.getInstance().startLocation(callBack);
    }

    @Override
    public void onApiCompleted() {
    }

}
