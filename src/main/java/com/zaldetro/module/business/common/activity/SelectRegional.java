/*
 * Lets the user drill down from provinces to cities to counties, gather picked regions into a
 * grid, and return their adCodes and names to the caller as the activity result. Each level's list
 * is requested from CommonModule with a ResultHandler tagged PROVINCE, CITY or COUNTY.
 * successHandle rebuilds the list adapter for that response and installs a tap listener. At
 * province or city level the listener descends one level; at county level it merges the tapped
 * county into addressList. The current level is read back from whether the province and city
 * header texts are empty, so onClick, the tap listener and successHandle all depend on those
 * headers staying in step. Tapping a header or the delete button clears headers and reloads a
 * higher level, while confirm or the located-city row ends the screen with a result.
 */
package com.zaldetro.module.business.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.business.common.adapter.AreaSelectAdapter;
import com.zaldetro.module.business.common.adapter.SelectRegionAdapter;
import com.zaldetro.module.business.common.bean.RegionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区域
 */
public class SelectRegional extends BaseActivity implements View.OnClickListener {
    //选择省-0 选择市-1 选择区-2
    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int COUNTY = 2;
    /**
     * Public and static, so the reference outlives a single screen unless onDestroy clears it.
     */
    public static SelectRegional instance;
    /**
     * Copy of the chosen province; tv_city and rl_delete use its name and adCode to reload the
     * city list.
     */
    RegionBean nation = new RegionBean();
    RegionBean city = new RegionBean();
    RegionBean country = new RegionBean();

    /**
     * Display mode handed to SelectRegionAdapter: 1 when no province is chosen, 2 when only a
     * province is, 3 when both province and city are, so it runs one above the PROVINCE, CITY and
     * COUNTY flags.
     */
    private int code;
    private SelectRegionAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView recycler_view_grid;
    private TextView tv_select;
    private TextView tv_confirm;
    private TextView tv_city;
    private TextView tv_province;
    private TextView select_regional_text;
    private RelativeLayout rl_delete;
    private RelativeLayout rl_back;
    /**
     * Rows currently shown in the list; it is replaced on each response, and tap positions index
     * into it.
     */
    private List<RegionBean> temp = new ArrayList<>();
    /**
     * Regions picked so far; the same list is given to adapterArea, and confirm turns it into the
     * result.
     */
    private List<RegionBean> addressList = new ArrayList<>();
    /**
     * Filled only on confirm, from addressList, and then joined into the result extras.
     */
    private List<String> areaList = new ArrayList<>();
    private List<String> adcodeList = new ArrayList<>();
    private AreaSelectAdapter adapterArea;
    private LinearLayout ll_location_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set on every creation, so it refers to the most recently created screen until
        // that screen is destroyed.
        instance = this;
        setContentView(R.layout.select_regional);
        initContext();
        // The headers are blank after initContext, so this first response is treated as the
        // province level.
        CommonModule.getInstance().getProvince(new ResultHandler(PROVINCE));
    }

    @Override
    protected void onDestroy() {
        // Clear only if no newer screen has replaced the reference, so destroying an older screen
        // cannot wipe a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void successHandle(Object rspData, int flag) {
        switch (flag) {
            case PROVINCE:
            case CITY:
            case COUNTY:
                // Clears the previous list before dropping it; the response list then becomes the
                // rows that tap positions index into.
                temp.clear();
                List<RegionBean> list = (List<RegionBean>) rspData;
                temp = list;
                // Derives the adapter mode from the headers, e.g. province set and city blank
                // gives code 2 and shows the delete button; with no province the button is hidden,
                // which also undoes the VISIBLE that rl_delete leaves when stepping back to
                // provinces.
                if (tv_province.getText().toString().trim().length() > 0) {
                    if (tv_city.getText().toString().trim().length() > 0) {
                        code = 3;
                        rl_delete.setVisibility(View.VISIBLE);
                    } else {
                        code = 2;
                        rl_delete.setVisibility(View.VISIBLE);
                    }
                } else {
                    code = 1;
                    rl_delete.setVisibility(View.GONE);
                }
                // A new adapter is built for each response, and refreshViewSetting attaches it.
                adapter = new SelectRegionAdapter(temp, this, code);
                refreshViewSetting();
                // Captures the level this list was loaded for, so the listener can tell whether
                // its list is still the current one.
                final int level = flag;
                adapter.setOnItemClickListener(new SelectRegionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        //选取区域
                        // Taps on a list of another level than the headers ask for are ignored.
                        int current = tv_province.getText().toString().trim().length() > 0
                                ? (tv_city.getText().toString().trim().length() > 0 ? COUNTY : CITY) : PROVINCE;
                        // Example: after a province tap the header is set and cities are
                        // requested; a second tap on the still-shown province list computes CITY,
                        // which differs from PROVINCE, so it is ignored until the city list
                        // arrives.
                        if (current != level) {
                            return;
                        }
                        if (tv_province.getText().toString().trim().length() > 0) {
                            if (tv_city.getText().toString().trim().length() > 0) {
                                //重复添加时移除之前的区域
                                rl_delete.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.rl_right).setVisibility(View.GONE);
                                //点击省、市、区
                                String adCode = temp.get(position).getAdCode();
                                // Collects picked entries that overlap the tapped county: the same
                                // adCode under different parents, entries whose parent codes name
                                // it, and entries that are its own city or province.
                                List<RegionBean> addressNewList = new ArrayList<>();
                                // Set when an entry with the same adCode and parent codes is
                                // already picked, so the tap neither appends a duplicate nor
                                // removes that entry.
                                int ifAdd = 0;
                                for (int i = 0; i < addressList.size(); i++) {
                                    if (addressList.get(i).getAdCode().equals(adCode)) {
                                        if (addressList.get(i).getPCode().equals(temp.get(position).getPCode()) && addressList.get(i).getPpCode().equals(temp.get(position).getPpCode())) {
                                            ifAdd = 1;
                                        } else {
                                            addressNewList.add(addressList.get(i));
                                        }
                                    } else if (addressList.get(i).getPCode().equals(adCode)) {
                                        addressNewList.add(addressList.get(i));
                                    } else if (addressList.get(i).getPpCode().equals(adCode)) {
                                        addressNewList.add(addressList.get(i));
                                    }
                                    // Example: if a city C was picked and county X has PCode C, C
                                    // is collected here, X is appended, and C is then removed, so
                                    // the county replaces its city.
                                    if (addressList.get(i).getAdCode().equals(temp.get(position).getPCode())) {
                                        addressNewList.add(addressList.get(i));
                                    } else if (addressList.get(i).getAdCode().equals(temp.get(position).getPpCode())) {
                                        addressNewList.add(addressList.get(i));
                                    }
                                }
                                if (ifAdd == 0) {
                                    addressList.add(temp.get(position));
                                }
                                // Removal runs after the loop and the append, so addressList is
                                // not changed while it is being iterated.
                                addressList.removeAll(addressNewList);
                                adapterArea.setData(addressList);
                                adapterArea.notifyDataSetChanged();
                            } else {
                                rl_delete.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
                                //点击市
                                tv_city.setVisibility(View.VISIBLE);
                                // Setting the city header makes later responses and taps count as
                                // county level.
                                tv_city.setText(temp.get(position).getName());
                                tv_select.setText("选择区");
                                city.setName(temp.get(position).getName());
                                city.setAdCode(temp.get(position).getAdCode());
                                city.setPCode(temp.get(position).getPCode());
                                city.setPpCode(temp.get(position).getPpCode());
                                CommonModule.getInstance().getCounty(new ResultHandler(COUNTY), temp.get(position).getAdCode());
                            }
                        } else {
                            rl_delete.setVisibility(View.VISIBLE);
                            view.findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
                            //点击省
                            tv_province.setVisibility(View.VISIBLE);
                            // Setting the province header makes later responses and taps count as
                            // city level; nation keeps this province so tv_city or rl_delete can
                            // reload its cities.
                            tv_province.setText(temp.get(position).getName());
                            tv_select.setText("选择市");
                            nation.setName(temp.get(position).getName());
                            nation.setAdCode(temp.get(position).getAdCode());
                            nation.setPCode(temp.get(position).getPCode());
                            nation.setPpCode(temp.get(position).getPpCode());
                            CommonModule.getInstance().getCity(new ResultHandler(CITY), temp.get(position).getAdCode());
                        }
                    }
                });
                break;
        }


    }

    private void initContext() {
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_delete.setOnClickListener(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_province = (TextView) findViewById(R.id.tv_province);
        // Headers start empty; successHandle and the tap listener read the current level from
        // them.
        tv_province.setText("");
        tv_province.setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setText("");
        tv_city.setOnClickListener(this);
        tv_select = (TextView) findViewById(R.id.tv_select);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        adapterArea = new AreaSelectAdapter(addressList, this);
        // Picked regions are shown three per row in a grid backed by addressList.
        recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_view_grid.setAdapter(adapterArea);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        select_regional_text = (TextView) findViewById(R.id.select_regional_text);
        ll_location_address = (LinearLayout) findViewById(R.id.ll_location_address);
        ll_location_address.setOnClickListener(this);
        // Shows the located city name from App; tapping ll_location_address returns that city
        // directly.
        select_regional_text.setText(App.getInstance().getLocationCity());
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so no region is returned.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_province:
                // Back to the province level: both headers are cleared so the next response and
                // taps count as province level.
                tv_province.setVisibility(View.GONE);
                tv_city.setVisibility(View.GONE);
                tv_province.setText("");
                tv_city.setText("");
                tv_select.setText("选择省");
                rl_delete.setVisibility(View.GONE);
                CommonModule.getInstance().getProvince(new ResultHandler(PROVINCE));
                break;
            case R.id.tv_city:
                // Back to the city list of the stored province, clearing only the city header.
                rl_delete.setVisibility(View.VISIBLE);
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.GONE);
                tv_city.setText("");
                tv_province.setText(nation.getName());
                tv_select.setText("选择市");
                CommonModule.getInstance().getCity(new ResultHandler(CITY), nation.getAdCode());
                break;
            case R.id.tv_confirm:
                // An empty selection only shows a toast and keeps the screen open.
                if (addressList.size() <= 0) {
                    T.showShort(this, "请选择区域");
                } else {
                    for (int i=0;i<addressList.size();i++){
                        areaList.add(addressList.get(i).getName());
                        adcodeList.add(addressList.get(i).getAdCode());
                    }
                    Intent intent=new Intent();
                    // listToString leaves a trailing separator, which substring cuts, e.g. codes A
                    // and B give "A,B," and then "A,B"; the list is non-empty here, so the cut
                    // never reaches below zero.
                    intent.putExtra("adCode",listToString(adcodeList,',').substring(0,listToString(adcodeList,',').length()-1));
                    intent.putExtra("address",listToString(areaList,' ').substring(0,listToString(areaList,' ').length()-1));
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            case R.id.rl_delete:
                // Steps back one level, judged by header visibility: from county level to the city
                // list, and from city level to the province list.
                if (tv_province.getVisibility() == View.VISIBLE) {
                    if (tv_city.getVisibility() == View.VISIBLE) {
                        rl_delete.setVisibility(View.VISIBLE);
                        tv_province.setVisibility(View.VISIBLE);
                        tv_city.setVisibility(View.GONE);
                        tv_city.setText("");
                        tv_province.setText(nation.getName());
                        tv_select.setText("选择市");
                        CommonModule.getInstance().getCity(new ResultHandler(CITY), nation.getAdCode());
                    } else {
                        // The delete button is left visible here; the province response hides it
                        // again because the province header is now empty.
                        rl_delete.setVisibility(View.VISIBLE);
                        tv_province.setVisibility(View.GONE);
                        tv_city.setVisibility(View.GONE);
                        tv_province.setText("");
                        tv_city.setText("");
                        tv_select.setText("选择省");
                        CommonModule.getInstance().getProvince(new ResultHandler(PROVINCE));
                    }

                } else {
                    rl_delete.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_location_address:
                Intent intent=new Intent();
                // Returns the located city instead of the picked list, ignoring addressList.
                intent.putExtra("adCode",App.getInstance().getLocationCityCode());
                intent.putExtra("address",App.getInstance().getLocationCity());
                setResult(RESULT_OK,intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void refreshViewSetting() {
        // A new LinearLayoutManager is attached along with each new adapter.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Applies the same merge as a county tap to any given bean: an exact match is kept without
     * being duplicated, while picked ancestors, descendants and same-code entries under other
     * parents are removed, and the grid is then refreshed.
     */
    public void clickAdd(RegionBean bean, int position) {
        //重复添加是移除之前的区域
        //点击省、市、区
        String adCode = bean.getAdCode();
        List<RegionBean> addressNewList = new ArrayList<>();
        int ifAdd = 0;
        for (int i = 0; i < addressList.size(); i++) {
            if (addressList.get(i).getAdCode().equals(adCode)) {
                if (addressList.get(i).getPCode().equals(bean.getPCode()) && addressList.get(i).getPpCode().equals(bean.getPpCode())) {
                    ifAdd = 1;
                } else {
                    addressNewList.add(addressList.get(i));
                }
            } else if (addressList.get(i).getPCode().equals(adCode)) {
                addressNewList.add(addressList.get(i));
            } else if (addressList.get(i).getPpCode().equals(adCode)) {
                addressNewList.add(addressList.get(i));
            }
            if (addressList.get(i).getAdCode().equals(bean.getPCode())) {
                addressNewList.add(addressList.get(i));
            } else if (addressList.get(i).getAdCode().equals(bean.getPpCode())) {
                addressNewList.add(addressList.get(i));
            }
        }
        if (ifAdd == 0) {
            addressList.add(bean);
        }
        addressList.removeAll(addressNewList);
        adapterArea.setData(addressList);
        adapterArea.notifyDataSetChanged();
    }

    public void cancelOrder(String orderId, int position) {
        // Removes the grid entry at position through adapterArea.
        adapterArea.removeItem(position);
    }



    /**
     * Appends each element followed by separator, so a non-empty list always ends with exactly one
     * trailing separator, and an empty list gives an empty string.
     */
    public String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        // This local temp shadows the field of the same name; the field is left untouched.
        String temp = "";
        if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i)).append(separator);
                }
                temp = sb.toString();
        }
        return temp;
    }
}
