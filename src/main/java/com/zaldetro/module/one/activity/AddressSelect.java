/*
 * Lets the user pick a province, then a city, then a county from server lists, and returns all
 * three to the caller as RegionBean extras "nation", "city" and "country" with RESULT_OK. Each
 * list reply replaces the adapter. The two breadcrumb TextViews record progress: their text
 * decides which level a tap belongs to, and tapping a crumb returns to that level by clearing the
 * crumbs below it. The current-address row returns Constants.AD_CODE and Constants.COUNTY as the
 * county instead. The back row, the delete label and the Back key close the screen without setting
 * a result.
 */
package com.zaldetro.module.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.module.one.adapter.AddressSelectAdapter;
import com.zaldetro.module.six.bean.RegionBean;

import java.util.ArrayList;
import java.util.List;

public class AddressSelect extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_province;
    private TextView tv_city;
    /**
     * Holds the chosen province; a province tap fills it and it is sent as the "nation" extra.
     */
    RegionBean nation = new RegionBean();
    RegionBean city = new RegionBean();
    /**
     * Filled only at the very end, from a county tap or from the current-address row.
     */
    RegionBean country = new RegionBean();
    private RecyclerView recyclerView;
    private AddressSelectAdapter adapter;
    private TextView tv_select;
    private TextView select_all;
    private TextView tv_delete;
    private LinearLayout ll_current_address;
    private TextView tv_current_address;

    /**
     * Request tags; each one also becomes the level that the new list's click listener accepts.
     */
    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int COUNTY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_select);
        initContext();
        // Starts at the province list; initContext has emptied both crumbs, which the level check
        // relies on.
        CommonModule.getInstance().getProvince(new ResultHandler(PROVINCE));
    }


    private void initContext() {
        ll_current_address = (LinearLayout) findViewById(R.id.ll_current_address);
        ll_current_address.setOnClickListener(this);
        tv_current_address = (TextView) findViewById(R.id.tv_current_address);
        tv_current_address.setText(Constants.COUNTY);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_province.setText("");
        tv_province.setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setText("");
        tv_city.setOnClickListener(this);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        select_all = (TextView) findViewById(R.id.select_all);
        select_all.setOnClickListener(this);


    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_current_address:
                // Uses the app's current county but whatever province and city are held, so if
                // nothing was tapped, those two beans go back as newly constructed ones.
                country.setAdCode(Constants.AD_CODE);
                country.setName(Constants.COUNTY);
                Intent intent = new Intent();
                intent.putExtra("nation", (RegionBean) nation);
                intent.putExtra("city", (RegionBean) city);
                intent.putExtra("country", (RegionBean) country);
                setResult(RESULT_OK, intent);

                finish();
                break;
            case R.id.tv_province:
                // Clearing both crumbs puts the screen back at province level. The held nation and
                // city beans keep their old values until a new tap overwrites them.
                tv_province.setVisibility(View.GONE);
                tv_city.setVisibility(View.GONE);
                tv_province.setText("");
                tv_city.setText("");
                CommonModule.getInstance().getProvince(new ResultHandler(PROVINCE));
                break;
            case R.id.tv_city:
                // Back to city level: the province crumb is rewritten from nation and the city
                // crumb is cleared, so the next tap counts as a city pick.
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.GONE);
                tv_city.setText("");
                tv_province.setText(nation.getName());
                CommonModule.getInstance().getCity(new ResultHandler(CITY), nation.getAdCode());
                break;
        }
    }


    /**
     * The list currently shown; the click listener indexes it by position.
     */
    private List<RegionBean> temp = new ArrayList<>();

    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case PROVINCE:
            case CITY:
            case COUNTY:
                // Every level's reply takes this path: a new adapter is built around the list and
                // re-attached with a fresh layout manager.
                temp.clear();
                temp = (List<RegionBean>) obj;
                adapter = new AddressSelectAdapter(temp, this);
                refreshViewSetting();
                final int level = netNum;
                adapter.setOnItemClickListener(new AddressSelectAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // The level is read from the crumb texts. Both empty means a province was
                        // tapped. Only the province set means a city. Both set means a county,
                        // which ends the screen. Going back a level must therefore clear the
                        // crumbs below it. Taps on a list of another level are ignored.
                        int current = tv_province.getText().toString().trim().length() > 0
                                ? (tv_city.getText().toString().trim().length() > 0 ? COUNTY : CITY) : PROVINCE;
                        // Example: after a province tap sets its crumb, the province list stays on
                        // screen until the cities arrive. A second tap then reads as CITY while
                        // level is PROVINCE, so it is dropped.
                        if (current != level) {
                            return;
                        }
                        if (tv_province.getText().toString().trim().length() > 0) {
                            if (tv_city.getText().toString().trim().length() > 0) {
                                // County tap: all three beans go back to the caller and the screen
                                // closes.
                                country.setAdCode(temp.get(position).getAdCode());
                                country.setName(temp.get(position).getName());
                                Intent intent = new Intent();
                                intent.putExtra("nation", (RegionBean) nation);
                                intent.putExtra("city", (RegionBean) city);
                                intent.putExtra("country", (RegionBean) country);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // City tap: shows and fills the city crumb, stores the city, and
                                // requests that city's counties.
                                tv_city.setVisibility(View.VISIBLE);
                                tv_city.setText(temp.get(position).getName());
                                city.setAdCode(temp.get(position).getAdCode());
                                city.setName(temp.get(position).getName());
                                CommonModule.getInstance().getCounty(new ResultHandler(COUNTY), temp.get(position).getAdCode());
                            }
                        } else {
                            // Province tap: fills the province crumb and the nation bean, then
                            // requests that province's cities.
                            tv_province.setVisibility(View.VISIBLE);
                            tv_province.setText(temp.get(position).getName());
                            nation.setAdCode(temp.get(position).getAdCode());
                            nation.setName(temp.get(position).getName());
                            CommonModule.getInstance().getCity(new ResultHandler(CITY), temp.get(position).getAdCode());
                        }

                    }
                });

                break;
        }
    }


}
