/*
 * A three-level region picker: the user taps a province, then a city, then districts, and each
 * district tap adds to or replaces entries in a multi-select grid. Each CommonModule fetch reports
 * back through successHandle with a level type, which rebuilds the list adapter; the header texts
 * tv_province and tv_city, not the type, decide which level the screen is on. Header taps and the
 * delete button step back a level and fetch again. Confirm returns the selected codes joined by
 * commas and the names joined by spaces; the location row returns the app's located city instead.
 */
package com.zaldetro.module.user.send.activity;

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
import com.zaldetro.module.business.common.bean.RegionBean;
import com.zaldetro.module.user.send.adapter.AreaSelectAdapter;
import com.zaldetro.module.user.send.adapter.SelectRegionAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectRegional extends BaseActivity implements View.OnClickListener {
    /**
     * Level types passed to ResultHandler (0, 1, 2) and matched in successHandle; the same numbers
     * are compared with the level computed from the header texts.
     */
    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int COUNTY = 2;
    private SelectRegionAdapter adapter;
    private TextView tv_province, tv_city, tv_select, tv_confirm;
    private RelativeLayout rl_delete, rl_back;
    /**
     * Copy of the tapped province; the delete button and the city header read its name and adCode
     * to reload that province's cities.
     */
    RegionBean nation = new RegionBean();
    RegionBean city = new RegionBean();
    RegionBean country = new RegionBean();
    /**
     * Mode handed to SelectRegionAdapter, derived from the header texts: 1 with no province, 2
     * with a province only, 3 with both province and city.
     */
    private int code;
    private LinearLayout ll_location_address;
    private TextView select_regional_text;
    private RecyclerView recyclerView;
    /**
     * The region list currently shown; list taps index into it by position.
     */
    private List<RegionBean> temp = new ArrayList<>();
    private RecyclerView recycler_view_grid;
    private AreaSelectAdapter adapterArea;
    /**
     * Selected areas shown in the grid; adapterArea is built on this same list and given it again
     * after each change.
     */
    private List<RegionBean> addressList = new ArrayList<>();
    /**
     * Filled from addressList only when confirm is pressed, then joined into the result extras.
     */
    private List<String> areaList = new ArrayList<>();
    private List<String> adcodeList = new ArrayList<>();
    /**
     * Points at the live activity so other code can call its public methods; onDestroy clears it.
     */
    public static SelectRegional instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.three_select_regional);
        initContext();


        // The first fetch uses type 0, and both headers are empty, so the list opens at province
        // level with code 1.
        CommonModule.getInstance().getProvince(new ResultHandler(0));
    }

    @Override
    protected void successHandle(Object result, int type) {
        switch (type) {
            case PROVINCE:
            case CITY:
            case COUNTY:
                // Empties the previous list before the reference is replaced by the new result.
                temp.clear();
                temp = (List<RegionBean>) result;

                // Empty province gives code 1 and hides delete, because there is no level to step
                // back to; a filled province gives 2, and a filled city as well gives 3.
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
                adapter = new SelectRegionAdapter(temp, this, code);
                refreshViewSetting();
                // Captures the type of the fetch that built this adapter, so the listener can
                // compare it with the level the headers show when a tap arrives.
                final int level = type;
                adapter.setOnItemClickListener(new SelectRegionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // Taps on a list of another level than the header texts ask for are ignored.
                        int current = tv_province.getText().toString().trim().length() > 0
                                ? (tv_city.getText().toString().trim().length() > 0 ? COUNTY : CITY) : PROVINCE;
                        // Example: the province header is filled and the city header empty, so
                        // current is CITY (1); a listener created from a county result (level 2)
                        // then drops the tap.
                        if (current != level) {
                            return;
                        }
                        if (tv_province.getText().toString().trim().length() > 0) {

                            // District level: the tap toggles the district into the selection
                            // instead of fetching another level.
                            if (tv_city.getText().toString().trim().length() > 0) {
                                rl_delete.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.rl_right).setVisibility(View.GONE);
                                // flag becomes true when an entry with the same adCode, pCode and
                                // ppCode is already selected, so the district is not added twice.
                                boolean flag = false;
                                String adCode = temp.get(position).getAdCode();
                                List<RegionBean> adCodeList = new ArrayList<RegionBean>();
                                // Collects entries to drop: the same adCode under other parents,
                                // entries whose parent or grandparent is the tapped code, and
                                // entries that are the tapped area's own parent or grandparent.
                                // For example, a selected city X is dropped when a district with
                                // pCode X is chosen.
                                for (int i = 0; i < addressList.size(); i++) {
                                    if (addressList.get(i).getAdCode().equals(adCode)) {
                                        if (addressList.get(i).getPCode().equals(temp.get(position).getPCode()) && addressList.get(i).getPpCode().equals(temp.get(position).getPpCode())) {
                                            flag = true;
                                        } else {
                                            adCodeList.add(addressList.get(i));
                                        }
                                    } else if (addressList.get(i).getPCode().equals(adCode)) {
                                        adCodeList.add(addressList.get(i));
                                    } else if (addressList.get(i).getPpCode().equals(adCode)) {
                                        adCodeList.add(addressList.get(i));
                                    }

                                    if (addressList.get(i).getAdCode().equals(temp.get(position).getPCode())) {
                                        adCodeList.add(addressList.get(i));
                                    } else if (addressList.get(i).getAdCode().equals(temp.get(position).getPpCode())) {
                                        adCodeList.add(addressList.get(i));
                                    }

                                }

                                if (!flag) {
                                    addressList.add(temp.get(position));
                                }
                                // Removal runs after the add, so whole-city or whole-province
                                // entries that overlap the new district leave the grid.
                                addressList.removeAll(adCodeList);
                                adapterArea.setData(addressList);
                                adapterArea.notifyDataSetChanged();
                            } else {
                                // City level: records the city, shows it in the header and fetches
                                // its districts with type 2.
                                rl_delete.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
                                tv_city.setVisibility(View.VISIBLE);
                                tv_city.setText(temp.get(position).getName());
                                tv_select.setText("选择区");
                                city.setName(temp.get(position).getName());
                                city.setAdCode(temp.get(position).getAdCode());
                                city.setPCode(temp.get(position).getPCode());
                                city.setPpCode(temp.get(position).getPpCode());
                                CommonModule.getInstance().getCounty(new ResultHandler(2),
                                        temp.get(position).getAdCode());
                            }
                        } else {
                            // Province level: records the province in nation and fetches its
                            // cities with type 1.
                            rl_delete.setVisibility(View.VISIBLE);
                            view.findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
                            tv_province.setVisibility(View.VISIBLE);
                            tv_province.setText(temp.get(position).getName());
                            tv_select.setText("选择市");
                            nation.setName(temp.get(position).getName());
                            nation.setAdCode(temp.get(position).getAdCode());
                            nation.setPCode(temp.get(position).getPCode());
                            nation.setPpCode(temp.get(position).getPpCode());
                            CommonModule.getInstance().getCity(new ResultHandler(1),
                                    temp.get(position).getAdCode());
                        }

                    }
                });
                break;
        }

    }

    /**
     * Both header texts start empty, which successHandle reads as province level; the grid has
     * three columns and shares addressList with the activity.
     */
    private void initContext() {

        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_delete.setOnClickListener(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        // 省
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_province.setText("");
        tv_province.setOnClickListener(this);

        // 市
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setText("");
        tv_city.setOnClickListener(this);
        tv_select = (TextView) findViewById(R.id.tv_select);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        adapterArea = new AreaSelectAdapter(addressList, this);
        recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_view_grid.setAdapter(adapterArea);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        select_regional_text = (TextView) findViewById(R.id.select_regional_text);
        ll_location_address = (LinearLayout) findViewById(R.id.ll_location_address);
        ll_location_address.setOnClickListener(this);
        select_regional_text.setText(App.getInstance().getLocationCity());
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this activity, so a newer
        // instance that has replaced it stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes without setting a result.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Delete goes up one level. It checks visibility, whereas successHandle checks text;
            // both are changed together in each branch, so they stay in step.
            case R.id.rl_delete:
                if (tv_province.getVisibility() == View.VISIBLE) {
                    if (tv_city.getVisibility() == View.VISIBLE) {
                        // City is showing: go back to the cities of the saved province.
                        rl_delete.setVisibility(View.VISIBLE);
                        tv_province.setVisibility(View.VISIBLE);
                        tv_city.setVisibility(View.GONE);

                        tv_city.setText("");
                        tv_province.setText(nation.getName());
                        tv_select.setText("选择市");
                        CommonModule.getInstance().getCity(new ResultHandler(1), nation.getAdCode());
                    } else {
                        // Only the province is showing: clear both headers and reload provinces.
                        rl_delete.setVisibility(View.VISIBLE);
                        tv_province.setVisibility(View.GONE);
                        tv_city.setVisibility(View.GONE);
                        tv_province.setText("");
                        tv_city.setText("");
                        tv_select.setText("选择省");
                        CommonModule.getInstance().getProvince(new ResultHandler(0));
                    }
                } else {
                    rl_delete.setVisibility(View.GONE);
                }

                break;
            case R.id.rl_back:
                finish();
                break;
            // The province header resets to the top level whatever level is showing.
            case R.id.tv_province:
                tv_province.setVisibility(View.GONE);
                tv_city.setVisibility(View.GONE);
                tv_province.setText("");
                tv_city.setText("");
                tv_select.setText("选择省");
                rl_delete.setVisibility(View.GONE);
                CommonModule.getInstance().getProvince(new ResultHandler(0));
                break;
            // The city header reloads the cities of the province saved in nation and clears the
            // city text, so the next list is at city level.
            case R.id.tv_city:
                rl_delete.setVisibility(View.VISIBLE);
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.GONE);
                tv_city.setText("");
                tv_province.setText(nation.getName());
                tv_select.setText("选择市");
                CommonModule.getInstance().getCity(new ResultHandler(1), nation.getAdCode());
                break;
            case R.id.tv_confirm:
                // An empty selection shows a toast and leaves the screen open.
                if (addressList.size() > 0) {
                    for (int i = 0; i < addressList.size(); i++) {
                        areaList.add(addressList.get(i).getName());
                        adcodeList.add(addressList.get(i).getAdCode());
                    }

                    Intent intent = new Intent();
                    // listToString ends with a separator, which substring removes; for example,
                    // codes A and B become "A,B," and then "A,B". The size check above keeps the
                    // string from being empty here.
                    intent.putExtra("adCode", listToString(adcodeList, ',').substring(0, listToString(adcodeList, ',').length() - 1));
                    intent.putExtra("address", listToString(areaList, ' ').substring(0, listToString(areaList, ' ').length() - 1));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    T.showShort(this, "请选择区域");
                }
                break;
            // Returns the app's located city code and name, ignoring any grid selection.
            case R.id.ll_location_address:
                Intent intent1 = new Intent();
                intent1.putExtra("adCode", App.getInstance().getLocationCityCode());
                intent1.putExtra("address", App.getInstance().getLocationCity());
                SelectRegional.this.setResult(RESULT_OK, intent1);
                finish();
                break;
        }
    }

    /**
     * Attaches the newly built adapter to the list with a fresh vertical layout manager each time
     * a level loads.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Applies the same add-or-replace rules as a district tap, for an area given by the caller: it
     * adds the area unless an identical one is already selected, removes overlapping parent and
     * child entries, then refreshes the grid.
     */
    public void clickAdd(RegionBean areaListBean, int position) {
        boolean flag = false;
        String adCode = areaListBean.getAdCode();
        List<RegionBean> adCodeList = new ArrayList<RegionBean>();
        for (int i = 0; i < addressList.size(); i++) {
            if (addressList.get(i).getAdCode().equals(adCode)) {
                if (addressList.get(i).getPCode().equals(areaListBean.getPCode()) && addressList.get(i).getPpCode().equals(areaListBean.getPpCode())) {
                    flag = true;
                } else {
                    adCodeList.add(addressList.get(i));
                }
            } else if (addressList.get(i).getPCode().equals(adCode)) {
                adCodeList.add(addressList.get(i));
            } else if (addressList.get(i).getPpCode().equals(adCode)) {
                adCodeList.add(addressList.get(i));
            }

            if (addressList.get(i).getAdCode().equals(areaListBean.getPCode())) {
                adCodeList.add(addressList.get(i));
            } else if (addressList.get(i).getAdCode().equals(areaListBean.getPpCode())) {
                adCodeList.add(addressList.get(i));
            }

        }

        if (!flag) {
            addressList.add(areaListBean);
        }
        addressList.removeAll(adCodeList);
        adapterArea.setData(addressList);
        adapterArea.notifyDataSetChanged();
    }

    /**
     * Removes the grid item at index type from the adapter; id is not read.
     */
    public void cancelOrder(String id, int type) {
        adapterArea.removeItem(type);
    }

    /**
     * Appends the separator after every element, including the last; returns an empty string for
     * an empty list, so callers trimming the last character must check size first.
     */
    public String listToString(List list, char separator) {

        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                sb.append(separator);
            }
            return sb.toString();
        } else {
            return "";
        }
    }

}
