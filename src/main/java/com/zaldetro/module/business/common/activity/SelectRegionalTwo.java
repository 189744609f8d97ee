/*
 * Runs a province-to-city drill-down for picking service areas and hands the picks back to the
 * calling screen. Province lists come from CommonModule.getProvince and city lists from getCity.
 * Each reply lands in successHandle, which rebuilds the list adapter and attaches a tap handler.
 * Whether the province and city labels hold text decides the current level, so those labels double
 * as the screen's state. A picked province is kept in nation and opens its cities; picked lower
 * regions collect in addressList, shown in a three-column grid, and confirm or the located-city
 * row returns codes and names through setResult.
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
import com.zaldetro.module.business.common.adapter.SelectRegionTwoAdapter;
import com.zaldetro.module.business.common.bean.RegionBean;

import java.util.ArrayList;
import java.util.List;

//单代理 商家 选择区域
public class SelectRegionalTwo extends BaseActivity implements View.OnClickListener {
    public static SelectRegionalTwo instance;
    private RelativeLayout rl_delete;
    private RecyclerView recyclerView;
    private RelativeLayout rl_back;
    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_select;
    private RecyclerView recycler_view_grid;
    private TextView tv_confirm;
    private AreaSelectAdapter adapterArea;
    private LinearLayout ll_location_address;
    private TextView select_regional_text;
    private SelectRegionTwoAdapter adapter;
    /**
     * Level flag handed to SelectRegionTwoAdapter, set in successHandle: 1 with no province label
     * text, 2 with a province only, 3 with both province and city text.
     */
    private int code;
    /**
     * Request tags passed to ResultHandler and echoed back as num in successHandle; the tap
     * handler also compares them with the level derived from the labels.
     */
    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int COUNTY = 2;


    /**
     * Province the user drilled into; its name and adCode are reused when the city label or the
     * delete button steps back to its city list.
     */
    RegionBean nation = new RegionBean();
    RegionBean city = new RegionBean();
    RegionBean country = new RegionBean();

    /**
     * Region list currently shown in recyclerView, replaced on each reply; tap handlers index it
     * by row position.
     */
    private List<RegionBean> temp = new ArrayList<RegionBean>();
    /**
     * Regions picked so far, shown by adapterArea in the grid and read on confirm.
     */
    private List<RegionBean> addressList = new ArrayList<>();

    /**
     * Filled only on confirm, in addressList order, then joined into the result extras.
     */
    private List<String> areaList = new ArrayList<String>();
    private List<String> adcodeList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This holds the most recently created activity. onDestroy clears it.
        instance = this;
        setContentView(R.layout.select_regional);
        initContext();
        // First load is the province list, so successHandle first sees num PROVINCE.
        CommonModule.getInstance().getProvince(new ResultHandler(PROVINCE));
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when it still points here, so a newer screen's
        // reference survives an older one's teardown.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void successHandle(Object object, int num) {
        // Only the three request tags are handled; any other num is ignored.
        switch (num) {
            case PROVINCE:
            case CITY:
            case COUNTY:
                // Empties the previous reply's list before temp is pointed at the new one.
                temp.clear();
                temp = (List<RegionBean>) object;

                // No province text gives code 1 and hides delete, since there is no level to step
                // back from; province text gives 2, and city text as well gives 3.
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

                // A fresh adapter per reply, so each list carries its own tap handler tied to that
                // reply's level.
                adapter = new SelectRegionTwoAdapter(temp, this, code);
                refreshViewSetting();
                // Captured so the handler knows which level this list was loaded for.
                final int level = num;
                adapter.setOnItemClickListener(new SelectRegionTwoAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int pos) {
                        //点击事件
                        // Taps on a list of another level than the labels ask for are ignored.
                        int current = tv_province.getText().toString().trim().length() > 0
                                ? (tv_city.getText().toString().trim().length() > 0 ? COUNTY : CITY) : PROVINCE;
                        // Example: tapping the province label clears it at once, yet the city list
                        // stays on screen until provinces arrive; level is CITY but current is
                        // PROVINCE, so the tap returns instead of being read as a province pick.
                        if (current != level) {
                            return;
                        }

                        // Province text present means this is a city or county list and the tap
                        // adds a region; without it the tap picks a province and drills down.
                        if (tv_province.getText().toString().trim().length() > 0) {
                            if (tv_city.getText().toString().trim().length() > 0) {
                                rl_delete.setVisibility(View.VISIBLE);
                                // Hides the row's rl_right view for region picks; a province pick
                                // shows it instead.
                                view.findViewById(R.id.rl_right).setVisibility(View.GONE);
                                String CurrentSelect = temp.get(pos).getAdCode();
                                // ifAdd becomes 1 when the same region, matched by adCode, pCode
                                // and ppCode, is already picked, so it is not added twice.
                                int ifAdd = 0;
                                List<RegionBean> newList = new ArrayList<>();
                                // Collects picked entries that overlap the new one: same adCode
                                // under other parents, its children (pCode or ppCode equal to its
                                // adCode), and its own parent or grandparent. Example: with
                                // province A picked, tapping a city whose pCode is A drops A and
                                // adds the city.
                                for (int i = 0; i < addressList.size(); i++) {
                                    if (addressList.get(i).getAdCode().equals(CurrentSelect)) {
                                        if (addressList.get(i).getPCode().equals(temp.get(pos).getPCode()) && addressList.get(i).getPpCode().equals(temp.get(pos).getPpCode())) { //同一区域已选中：不再重复加入
                                            ifAdd = 1;
                                        } else   //编码相同但上级不同：移除旧的
                                            newList.add(addressList.get(i));
                                    } else if (addressList.get(i).getPCode().equals(CurrentSelect)) {
                                        newList.add(addressList.get(i));
                                    } else if (addressList.get(i).getPpCode().equals(CurrentSelect)) {
                                        newList.add(addressList.get(i));
                                    }
                                    if (addressList.get(i).getAdCode().equals(temp.get(pos).getPCode())) {
                                        newList.add(addressList.get(i));
                                    } else if (addressList.get(i).getAdCode().equals(temp.get(pos).getPpCode())) {
                                        newList.add(addressList.get(i));
                                    }
                                }

                                // Added before removeAll, which then drops every collected
                                // overlap.
                                if (ifAdd == 0)
                                    addressList.add(temp.get(pos));

                                addressList.removeAll(newList);
                                // The grid is refreshed from addressList after each change.
                                adapterArea.setData(addressList);
                                adapterArea.notifyDataSetChanged();
                            } else {
                                rl_delete.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.rl_right).setVisibility(View.GONE);

                                // Same merge as the branch above, applied to a tap when only the
                                // province label is set.
                                String CurrentSelect = temp.get(pos).getAdCode();
                                int ifAdd = 0;
                                List<RegionBean> newList = new ArrayList<>();
                                for (int i = 0; i < addressList.size(); i++) {
                                    if (addressList.get(i).getAdCode().equals(CurrentSelect)) {
                                        if (addressList.get(i).getPCode().equals(temp.get(pos).getPCode()) && addressList.get(i).getPpCode().equals(temp.get(pos).getPpCode())) { //同一区域已选中：不再重复加入
                                            ifAdd = 1;
                                        } else   //编码相同但上级不同：移除旧的
                                            newList.add(addressList.get(i));
                                    } else if (addressList.get(i).getPCode().equals(CurrentSelect)) {
                                        newList.add(addressList.get(i));
                                    } else if (addressList.get(i).getPpCode().equals(CurrentSelect)) {
                                        newList.add(addressList.get(i));
                                    }
                                    if (addressList.get(i).getAdCode().equals(temp.get(pos).getPCode())) {
                                        newList.add(addressList.get(i));
                                    } else if (addressList.get(i).getAdCode().equals(temp.get(pos).getPpCode())) {
                                        newList.add(addressList.get(i));
                                    }
                                }

                                if (ifAdd == 0)
                                    addressList.add(temp.get(pos));

                                addressList.removeAll(newList);
                                adapterArea.setData(addressList);
                                adapterArea.notifyDataSetChanged();
                            }
                        } else {
                            // Province pick: show its name in the label, switch to the city
                            // prompt, keep a copy in nation for later back-steps, and request its
                            // cities; that reply is handled at level CITY.
                            rl_delete.setVisibility(View.VISIBLE);
                            view.findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
                            tv_province.setVisibility(View.VISIBLE);
                            tv_province.setText(temp.get(pos).getName());
                            tv_select.setText("选择市");
                            nation.setName(temp.get(pos).getName());
                            nation.setAdCode(temp.get(pos).getAdCode());
                            nation.setPCode(temp.get(pos).getPCode());
                            nation.setPpCode(temp.get(pos).getPpCode());
                            CommonModule.getInstance().getCity(new ResultHandler(CITY), temp.get(pos).getAdCode());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Must run before any reply arrives, since successHandle reads the labels and adapters set up
     * here.
     */
    private void initContext() {
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_delete.setOnClickListener(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_province = (TextView) findViewById(R.id.tv_province);
        // Labels start empty so the first reply counts as the province level.
        tv_province.setText("");
        tv_province.setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setText("");
        tv_city.setOnClickListener(this);

        tv_select = (TextView) findViewById(R.id.tv_select);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        // adapterArea starts on addressList; later changes pass the list again through setData.
        adapterArea = new AreaSelectAdapter(addressList, this);
        recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_view_grid.setAdapter(adapterArea);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        select_regional_text = (TextView) findViewById(R.id.select_regional_text);
        ll_location_address = (LinearLayout) findViewById(R.id.ll_location_address);
        ll_location_address.setOnClickListener(this);
        // Shows the app's located city; tapping ll_location_address returns it directly.
        select_regional_text.setText(App.getInstance().getLocationCity());
    }


    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://返回
                finish();
                break;

            case R.id.tv_province://返回选择省
                // Back to provinces: both labels are cleared and hidden, which also makes the next
                // reply count as the province level.
                tv_province.setVisibility(View.GONE);
                tv_city.setVisibility(View.GONE);
                tv_province.setText("");
                tv_city.setText("");
                tv_select.setText("选择省");
                rl_delete.setVisibility(View.GONE);
                CommonModule.getInstance().getProvince(new ResultHandler(PROVINCE));
                break;
            case R.id.tv_city://返回选择市
                // Back to the stored province's cities; addressList is left as it is.
                rl_delete.setVisibility(View.VISIBLE);
                tv_province.setVisibility(View.VISIBLE);
                tv_city.setVisibility(View.GONE);
                tv_city.setText("");
                tv_province.setText(nation.getName());
                tv_select.setText("选择市");
                CommonModule.getInstance().getCity(new ResultHandler(CITY), nation.getAdCode());
                break;

            case R.id.tv_confirm:
                // With nothing picked a toast is shown and the screen stays open.
                if (addressList.size() <= 0) T.showShort(this, "请选择区域");
                else {
                    for (int i = 0; i < addressList.size(); i++) {
                        areaList.add(addressList.get(i).getName());
                        adcodeList.add(addressList.get(i).getAdCode());
                    }
                    Intent intent = new Intent();
                    // listToString leaves a trailing separator, cut off here; codes 1 and 2 give
                    // "1,2," and then "1,2". The list is non-empty on this path, so the string has
                    // at least one character to drop.
                    intent.putExtra("adCode", listToString(adcodeList, ',').substring(0, listToString(adcodeList, ',').length() - 1));
                    // Names are joined with spaces the same way, minus the trailing space.
                    intent.putExtra("address", listToString(areaList, ' ').substring(0, listToString(areaList, ' ').length() - 1));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.rl_delete:
                // Delete steps back one level going by label visibility: with the city label shown
                // it reloads the province's cities, with only the province shown it reloads
                // provinces.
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
                        // The button stays visible until the province reply, where successHandle
                        // hides it because the province label is now empty.
                        rl_delete.setVisibility(View.VISIBLE);
                        tv_province.setVisibility(View.GONE);
                        tv_city.setVisibility(View.GONE);
                        tv_province.setText("");
                        tv_city.setText("");
                        tv_select.setText("选择省");
                        CommonModule.getInstance().getProvince(new ResultHandler(PROVINCE));
                    }
                } else {
                    // Already at the province level, so only the button is hidden.
                    rl_delete.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_location_address:
                // Returns the app's located city code and name instead of the picked list.
                Intent intent = new Intent();
                intent.putExtra("adCode", App.getInstance().getLocationCityCode());
                intent.putExtra("address", App.getInstance().getLocationCity());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Gives recyclerView a new linear layout manager and the adapter built by the latest reply.
     */
    private void refreshViewSetting() {
        //布局样式
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        //adapter
        recyclerView.setAdapter(adapter);

    }

    //点击加入
    public void clickAdd(RegionBean regionBean, int pos) {

        // With a province shown, runs the same merge as the tap handler: overlapping picks are
        // dropped and the region is added unless already picked. Without one it treats the row at
        // pos in temp as a province pick and loads its cities; regionBean is not read on that
        // path.
        if (tv_province.getText().toString().trim().length() > 0) {


            String CurrentSelect = regionBean.getAdCode();
            int ifAdd = 0;
            List<RegionBean> newList = new ArrayList<>();
            for (int i = 0; i < addressList.size(); i++) {
                if (addressList.get(i).getAdCode().equals(CurrentSelect)) {
                    if (addressList.get(i).getPCode().equals(regionBean.getPCode()) && addressList.get(i).getPpCode().equals(regionBean.getPpCode())) { //同一区域已选中：不再重复加入
                        ifAdd = 1;
                    } else   //编码相同但上级不同：移除旧的
                        newList.add(addressList.get(i));
                } else if (addressList.get(i).getPCode().equals(CurrentSelect)) {
                    newList.add(addressList.get(i));
                } else if (addressList.get(i).getPpCode().equals(CurrentSelect)) {
                    newList.add(addressList.get(i));
                }
                if (addressList.get(i).getAdCode().equals(regionBean.getPCode())) {
                    newList.add(addressList.get(i));
                } else if (addressList.get(i).getAdCode().equals(regionBean.getPpCode())) {
                    newList.add(addressList.get(i));
                }
            }

            // Example: picking city C again with the same pCode and ppCode leaves ifAdd at 1, so
            // the list keeps its single C.
            if (ifAdd == 0)
                addressList.add(regionBean);

            addressList.removeAll(newList);



            adapterArea.setData(addressList);
            adapterArea.notifyDataSetChanged();
        } else {
            // Unlike the tap handler, this path neither changes the row's rl_right view nor checks
            // the list's level.
            rl_delete.setVisibility(View.VISIBLE);
            tv_province.setVisibility(View.VISIBLE);
            tv_province.setText(temp.get(pos).getName());
            tv_select.setText("选择市");
            nation.setName(temp.get(pos).getName());
            nation.setAdCode(temp.get(pos).getAdCode());
            nation.setPCode(temp.get(pos).getPCode());
            nation.setPpCode(temp.get(pos).getPpCode());
            CommonModule.getInstance().getCity(new ResultHandler(CITY), temp.get(pos).getAdCode());
        }
    }

    /**
     * 移除已选区域
     *
     * @param orderID
     * @param position 要移除的位置
     */
    public void cancelOrder(String orderID, int position) {

        final int cancelItem = position;
        // Removal is delegated to adapterArea.removeItem at the given grid position.
        adapterArea.removeItem(cancelItem);

    }


    /**
     * Appends each element's string form followed by the separator, so a non-empty result always
     * ends with one; an empty list gives an empty string.
     */
    public String listToString(List stringList, char separator) {
        String result = "";
        if (stringList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            // Example: names a and b with a space separator give "a b " here.
            for (int i = 0; i < stringList.size(); i++) {
                sb.append(stringList.get(i)).append(separator);
            }
            return sb.toString();
        } else return result;
    }
}
