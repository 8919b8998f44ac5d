/*
 * Category screen with a keyword search box, a city label and a TagView of labels fetched from the
 * server. On view creation it registers with EventBus. It shows the city saved in the "city"
 * preferences, or else the last known location's city. It starts a location request that saves and
 * shows a city only while none is saved, then posts the label-list request. The callback annotated
 * with the same URL turns the returned rows into tag strings. Tapping a tag or searching opens
 * ProductListActivity with the label name or keyword.
 */
package com.elralio.framework.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elralio.framework.beans.ChoiceCityResult;
import com.elralio.framework.beans.LabelResult;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.location.CityChoiceActivity;
import com.elralio.framework.location.KsFcLocation;
import com.elralio.framework.location.LocationManager;
import com.elralio.framework.ui.product.ProductListActivity;
import com.elralio.framework.widget.TagView;
import com.elralio.travel.R;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class CategoryFragment extends BaseFragment {

    private TagView tagview;
    private EditText et_search;
    private TextView tv_city;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_city:
                // The label changes only in onChoiceCity, when a "city_choice" event is posted.
                startActivity(CityChoiceActivity.class);
                break;
            case R.id.bt_search:
                String key = et_search.getText().toString();
                // TextUtils.isEmpty checks length only, so a keyword of spaces passes and is
                // searched.
                if(TextUtils.isEmpty(key)){
                    showToast("请输入关键词");
                    return;
                }
                // The box is cleared before the list opens, so it is empty when the user comes
                // back.
                et_search.setText("");
                ProductListActivity.openList(getActivity(),key);
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_category;
    }

    @Override
    public void onApiCompleted() {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroy; the city_choice subscriber below works only
        // between the two.
        EventBus.getDefault().register(this);
        tagview = (TagView) findViewById(R.id.tagview);
        et_search = (EditText) findViewById(R.id.et_search);
        setViewClick(R.id.bt_search);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);
        KsFcLocation location = LocationManager.getInstance().getLastLocation();

        // A saved city takes priority over the last location. If neither exists, the label keeps
        // its layout text until the location callback runs.
        if(TextUtils.isEmpty(KsfcFramework.getPreferencesManager("city").get("city"))){
            if(location!=null) {
                if(!TextUtils.isEmpty(location.getCity())){
                    tv_city.setText(getCityStr(location.getCity()));
                }

            }
        }else{
            tv_city.setText(getCityStr(KsfcFramework.getPreferencesManager("city").get("city")));
        }

        LocationManager.getInstance().startLocation(new LocationManager.OnLocationReceive() {
            @Override
            public void onLoction(KsFcLocation location) {
                // Once a city is saved, location results never overwrite it. Only the first
                // successful fix with a non-empty city is stored.
                if(TextUtils.isEmpty(KsfcFramework.getPreferencesManager("city").get("city"))) {
                    if(TextUtils.isEmpty(location.getCity())){
                        tv_city.setText("定位失败");
                    }else {
                        KsfcFramework.getPreferencesManager("city").put("city",location.getCity());
                        tv_city.setText(getCityStr(location.getCity()));
                    }
                }
            }

            @Override
            public void onFail() {
                if(TextUtils.isEmpty(KsfcFramework.getPreferencesManager("city").get("city"))) {
                    tv_city.setText("定位失败");
                }
            }
        });
        loadData();
    }

    /**
     * Shortens long names for the label. A name longer than 4 characters keeps its first 3 plus
     * "...", so a 5-character name becomes 3 characters plus "...". A 4-character name stays
     * whole. Null or empty input is returned unchanged.
     */
    public String getCityStr(String city){
        String tmpCity = city;
        if(!TextUtils.isEmpty(city)&&city.length()>4){
            tmpCity  = city.substring(0,3)+"...";
        }
        return tmpCity;
    }

    private void loadData() {
        APIParams params = new APIParams();
        params.put("token", getToken());
        params.put("level",2);
        // The response is routed to getAllLabel, whose @APICallback carries this same URL.
        APIManager.getInstance().doPost("https://203.0.113.10:8090/zhilang/open/base/getLableList", params, this);
    }

    @APICallback(bean = LabelResult.class, url = "https://203.0.113.10:8090/zhilang/open/base/getLableList")
    public void getAllLabel(APIResponse resp) {
        // Any exception, for example missing data or rows, is caught and printed, and the tags
        // stay as they were.
        try {
            LabelResult labelResult = (LabelResult) resp.getData();
            LabelResult.Data data = labelResult.datas;
            // Final so the click listener can look up the same rows the tags were built from, by
            // matching position.
            final List<LabelResult.Label> rows = data.rows;
            String[] tags = new String[rows.size()];
            for(int i=0;i<tags.length;i++){
                tags[i] = rows.get(i).lablaName;
            }
            tagview.setTags(tags);
            tagview.setOnItemClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onClick(int position) {
                    // A position outside rows is caught here, so a bad tap only prints the
                    // exception.
                    try {
                        LabelResult.Label label = rows.get(position);
                        ProductListActivity.openList(getActivity(),label.lablaName);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Subcriber(tag = "city_choice")
    public void onChoiceCity(ChoiceCityResult.City city){
        if(city!=null){
            tv_city.setText(getCityStr(city.getName()));
            // The label list is requested again after a city is chosen.
            loadData();
        }
    }
}
