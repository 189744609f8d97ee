/*
 * Lists areas from CommonModule.getOpenAdCodeList as one flat list, or lets the user take the
 * located area from App. A single tap fills the province, city and county selection and the
 * Constants fields from that row, then calls SecondModule.getAdCodeSwitch. The SUCCESS reply is
 * handled as in the three-level selector: it saves the location, settles the area code and
 * coordinates, opens the main screen chosen by Constants.IF_MAIN, and finishes.
 */
package com.zaldetro.module.user.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.module.business.common.bean.RegionBean;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.main.MainNewNoLeftTwo;
import com.zaldetro.module.user.manage.adapter.AddressSelectAdapter;
import com.zaldetro.module.user.splash.WelcomeBean;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectOpen extends BaseActivity implements View.OnClickListener{
    /**
     * The only action code; successHandle ignores replies tagged with anything else.
     */
    private static final int PROVINCE = 0;
    private RecyclerView recyclerView;
    private AddressSelectAdapter adapter;
    private RelativeLayout rl_back;
    private TextView tv_current_address;
    private LinearLayout ll_current_address;
    RegionBean nation = new RegionBean();
    RegionBean city = new RegionBean();
    RegionBean country = new RegionBean();
    private WelcomeBean welcomeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.five_address_select);
        initContext();
        // The list arrives in successHandle tagged PROVINCE, though each row already names a full
        // area.
        CommonModule.getInstance().getOpenAdCodeList(new ResultHandler(PROVINCE));
    }
    private void initContext() {
        ll_current_address = (LinearLayout) findViewById(R.id.ll_current_address);
        ll_current_address.setOnClickListener(this);
        tv_current_address = (TextView) findViewById(R.id.tv_current_address);
        tv_current_address.setText(App.getInstance().getLocationCity());
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    public void onBackPressed() {
        finish();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_current_address:
                // Uses App's located codes and names for every level, then asks for the area
                // switch without showing a list choice.
                country.setAdCode(App.getInstance().getLocationCountryCode());
                country.setName(App.getInstance().getLocationCounty());
                city.setAdCode(App.getInstance().getLocationCityCode());
                city.setName(App.getInstance().getLocationCity());
                Constants.PROJECT_TYPE = App.getInstance().getLocationCountryCode();
                Constants.PROJECT_CITY_CODE = App.getInstance().getLocationCityCode();
                Constants.COUNTY = App.getInstance().getLocationCounty();
                Constants.CITY = App.getInstance().getLocationCity();
                Constants.LAT = String.valueOf(App.getInstance().getLat());//纬度
                Constants.LNG = String.valueOf(App.getInstance().getLng());//经度
                SecondModule.getInstance().getAdCodeSwitch(handler);
                break;
            default:
                break;
        }

    }

    /**
     * Rows of the shown list; the item listener reads them by adapter position, so this must be
     * the list the adapter was built from.
     */
    private List<RegionBean> temp = new ArrayList<>();

    private void refreshViewSetting() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    protected void successHandle(Object result, int action) {

        switch (action) {
            case PROVINCE:
                // The old list is emptied, then temp is pointed at the reply list that the new
                // adapter also receives.
                temp.clear();
                temp = (List<RegionBean>) result;
                adapter = new AddressSelectAdapter(temp, this);
                refreshViewSetting();
                adapter.setOnItemClickListener(new AddressSelectAdapter.OnItemClickListener() {

                    public void onItemClick(View view, int position) {

                            // Each row carries everything at once: pCode and province for the
                            // province, adAdcode and name for the city, and rCode for the county.
                            // The city and county names both take the row's name, so no further
                            // level needs loading and there is no breadcrumb check.
                            nation.setAdCode(temp.get(position).getPCode());
                            nation.setName(temp.get(position).getProvince());
                            city.setAdCode(temp.get(position).getAdCode());
                            city.setName(temp.get(position).getName());
                            Constants.CITY = temp.get(position).getName();
                            Constants.PROJECT_CITY_CODE = temp.get(position).getAdCode();

                            country.setAdCode(temp.get(position).getrCode());
                            country.setName(temp.get(position).getName());
                            Constants.COUNTY = temp.get(position).getName();
                            Constants.PROJECT_TYPE = temp.get(position).getrCode();
                            // Leads to the handler below, which opens the main screen and finishes
                            // this activity.
                            SecondModule.getInstance().getAdCodeSwitch(handler);
                    }
                });
                break;
        }
    }

    public static final int FAILED = 0x0003;
    public static final int SUCCESS = 0x0004;
    /**
     * No-argument Handler created with the activity, so its messages run on the main thread's
     * looper; only SUCCESS is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                welcomeBean = (WelcomeBean) msg.obj;
                // The located values are kept only if the area is open ("1") and the located
                // county code equals the reply's rCode. Otherwise the reply decides, even when the
                // user picked a row from the list.
                if(welcomeBean.getIfOpen().equals("1")&&App.getInstance().getLocationCountryCode().equals(welcomeBean.getrCode())){
                    // Saves the located city and county with all other fields empty, and the reply
                    // to this save goes to a Handler that does not process it.
                    UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
                    userPrivacyModule.save("","", "", "",
                            "", "", "", "","",
                            "", 0, "", "", "",
                            App.getInstance().getLocationCity(), App.getInstance().getLocationCounty(), "", "","");
                    Constants.PROJECT_TYPE = welcomeBean.getrCode();
                    Constants.PROJECT_CITY_CODE = welcomeBean.getAdCode();
                    Constants.COUNTY = App.getInstance().getLocationCounty();
                    Constants.CITY = App.getInstance().getLocationCity();
                    Constants.LAT = String.valueOf(App.getInstance().getLat());//纬度
                    Constants.LNG = String.valueOf(App.getInstance().getLng());//经度
                }else{
                    UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
                    userPrivacyModule.save("","", "", "",
                            "", "", "", "","",
                            "", 0, "", "", "",
                            App.getInstance().getLocationCity(), App.getInstance().getLocationCounty(), "", "","");
                    Constants.PROJECT_TYPE = welcomeBean.getrCode();
                    Constants.PROJECT_CITY_CODE = welcomeBean.getAdCode();
                    // An empty or null name in the reply leaves the value set by the row tap or
                    // the located area in place.
                    if(welcomeBean.getAdName()!=null&&welcomeBean.getAdName().length()>0) {
                        Constants.CITY = welcomeBean.getAdName();
                    }
                    if(welcomeBean.getName()!=null&&welcomeBean.getName().length()>0) {
                        Constants.COUNTY = welcomeBean.getName();
                    }
                    // center is split at its first comma into longitude and latitude, e.g.
                    // "116.4,39.9" gives LNG "116.4" and LAT "39.9". A center without a comma
                    // makes substring throw.
                    Constants.LNG = welcomeBean.getCenter().substring(0, welcomeBean.getCenter().indexOf(","));
                    Constants.LAT = welcomeBean.getCenter().substring(welcomeBean.getCenter().indexOf(",") + 1, welcomeBean.getCenter().length());
                }

                // IF_MAIN 0 selects MainNewNoLeftTwo, and any other value selects MainNewNoLeft;
                // both transitions are opened without animation.
                if (Constants.IF_MAIN==0) {
                    Intent intent =new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setClass(AddressSelectOpen.this,MainNewNoLeftTwo.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }else{
                    Intent intent =new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setClass(AddressSelectOpen.this,MainNewNoLeft.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                finish();
            }
        }
    };

}
