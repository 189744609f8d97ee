/*
 * Walks the user through a three-level region pick: the province list loads on create, a province
 * tap loads its cities, a city tap loads its counties, and a county tap returns the three chosen
 * RegionBeans as the result. The texts of tv_province and tv_city record how far the pick has got,
 * and the tap handler derives the current level from them. Every list response reaches
 * successHandle with its level as netNum and replaces the shown list and adapter. A shortcut row
 * returns the device's located city and county instead, and both exits copy the choice into
 * Constants.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.module.business.common.bean.RegionBean;
import com.zaldetro.module.user.manage.adapter.AddressSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressSelect extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private RelativeLayout rl_back;
    private AddressSelectAdapter adapter;
    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_select;
    private TextView tv_delete;
    /**
     * Chosen province, city and county, sent back under the extras nation, city and country; the
     * same instances are updated in place at each step.
     */
    RegionBean nation=new RegionBean();
    RegionBean city=new RegionBean() ;
    RegionBean country=new RegionBean();
    /**
     * Each level doubles as the request code of its ResultHandler and as the netNum that
     * successHandle switches on.
     */
    private static final int PROVINCE=0;
    private static final int CITY=1;
    private static final int COUNTY=2;
    /**
     * List currently shown; replaced by every response and indexed by tap positions.
     */
    private List<RegionBean> temp=new ArrayList<>();
    private TextView select_all;
    private TextView tv_current_address;
    private LinearLayout ll_current_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_select);
        initContext();
        CommonModule.getInstance().getProvince(this.new ResultHandler(PROVINCE));
    }
    private void initContext() {
        ll_current_address= (LinearLayout) findViewById(R.id.ll_current_address);
        ll_current_address.setOnClickListener(this);
        tv_current_address= (TextView) findViewById(R.id.tv_current_address);
        tv_current_address.setText(App.getInstance().getLocationCity());
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_province= (TextView) findViewById(R.id.tv_province);
        // Empty labels mean the province level to the tap handler.
        tv_province.setText("");
        tv_province.setOnClickListener(this);
        tv_city= (TextView) findViewById(R.id.tv_city);
        tv_city.setText("");
        tv_city.setOnClickListener(this);
        tv_select= (TextView) findViewById(R.id.tv_select);
        tv_delete= (TextView) findViewById(R.id.tv_delete);
        // Leaves without setting a result, so the caller gets RESULT_CANCELED.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        select_all= (TextView) findViewById(R.id.select_all);
        select_all.setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_current_address:
                // Uses the app's located county and city. nation is left as it is, so it holds
                // whatever province was last tapped, or an empty bean.
                country.setAdCode(App.getInstance().getLocationCountryCode());
                country.setName(App.getInstance().getLocationCounty());

                city.setAdCode(App.getInstance().getLocationCityCode());
                city.setName(App.getInstance().getLocationCity());

                // PROJECT_TYPE takes the county code and PROJECT_CITY_CODE the city code, the same
                // mapping the county-tap path uses.
                Constants.PROJECT_TYPE=App.getInstance().getLocationCountryCode();
                Constants.PROJECT_CITY_CODE=App.getInstance().getLocationCityCode();

                Constants.COUNTY=App.getInstance().getLocationCounty();
                Constants.CITY=App.getInstance().getLocationCity();

                Intent intent=new Intent();
                intent.putExtra("nation",nation);
                intent.putExtra("city",city);
                intent.putExtra("country",country);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_province:
                // Going back to provinces clears both labels, so the computed level returns to
                // PROVINCE. The old nation and city values stay until new taps overwrite them.
                tv_province.setVisibility(View.GONE);
                tv_city.setVisibility(View.GONE);
                tv_province.setText("");
                tv_city.setText("");
                CommonModule.getInstance().getProvince(this.new ResultHandler(PROVINCE));
                break;
            case R.id.tv_city:
                // Going back to cities keeps the province label, restored from nation, and clears
                // only the city label, so the level becomes CITY before the city list of nation
                // reloads.
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.GONE);
                tv_city.setText("");
                tv_province.setText(nation.getName());
                CommonModule.getInstance().getCity(this.new ResultHandler(CITY),nation.getAdCode());
                break;
        }
    }


    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum){

            case PROVINCE:
            case CITY:
            case COUNTY:
                // clear empties the list the previous adapter showed before the field is pointed
                // at the response list.
                temp.clear();
                temp=(List<RegionBean>) obj;
                adapter = new AddressSelectAdapter(temp, this);
                refreshViewSetting();
                // Fixes the level of this list so the listener can compare it with the level the
                // labels show.
                final int level=netNum;
                adapter.setOnItemClickListener(new AddressSelectAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // Taps on a list of another level than the labels ask for are ignored.
                        int current=tv_province.getText().toString().trim().length()>0
                                ?(tv_city.getText().toString().trim().length()>0?COUNTY:CITY):PROVINCE;
                        // For example, after a province tap its label is filled at once, but the
                        // province list stays until the city response arrives; a second tap there
                        // computes CITY, differs from PROVINCE and is dropped.
                        if(current!=level){
                            return;
                        }
                        if(tv_province.getText().toString().trim().length()>0){

                            if(tv_city.getText().toString().trim().length()>0){
                                // County level: records the county, copies its name and code into
                                // Constants and returns all three beans.
                                country.setAdCode(temp.get(position).getAdCode());
                                country.setName(temp.get(position).getName());
                                Constants.COUNTY=temp.get(position).getName();
                                Constants.PROJECT_TYPE=temp.get(position).getAdCode();
                                Intent intent=new Intent();
                                intent.putExtra("nation",nation);
                                intent.putExtra("city",city);
                                intent.putExtra("country",country);
                                setResult(RESULT_OK,intent);
                                finish();
                            }else {
                                // City level: shows and fills the city label, which moves the
                                // level to COUNTY, records the city in the bean and in Constants,
                                // then requests its counties.
                                tv_city.setVisibility(View.VISIBLE);
                                tv_city.setText(temp.get(position).getName());
                                city.setAdCode(temp.get(position).getAdCode());
                                city.setName(temp.get(position).getName());

                                Constants.CITY=temp.get(position).getName();
                                Constants.PROJECT_CITY_CODE=temp.get(position).getAdCode();
                                CommonModule.getInstance().getCounty(AddressSelect.this.new ResultHandler(COUNTY),temp.get(position).getAdCode());
                            }

                        }else {
                            // Province level: filling the label moves the level to CITY, then the
                            // province is recorded and its cities are requested.
                            tv_province.setVisibility(View.VISIBLE);
                            tv_province.setText(temp.get(position).getName());
                            nation.setAdCode(temp.get(position).getAdCode());
                            nation.setName(temp.get(position).getName());
                            CommonModule.getInstance().getCity(AddressSelect.this.new ResultHandler(CITY),temp.get(position).getAdCode());
                        }
                    }

                });

                break;
        }
    }
}
