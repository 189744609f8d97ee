/*
 * Shows the user's saved addresses in a RecyclerView and lets them add, edit, delete or set a
 * default. When the screen is opened with ifManage 1, it also lets them pick one address to return
 * to the caller. Each resume calls initData, which asks CommonModule for the list with a
 * ResultHandler tagged ADDRESS. successHandle switches on that tag, so the list, delete (REMOVE)
 * and set-default (SET) responses all arrive there. Adding and editing both start AddressModify
 * with request code TO_MODIFY_ADDRESS, and a RESULT_OK reply reloads the list. Every reload builds
 * a new adapter, and delete watches for that change.
 */
package com.zaldetro.module.user.common.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.user.common.address.adapter.AddressListAdapter;
import com.zaldetro.module.user.common.address.bean.AddressListBean;
import com.zaldetro.module.user.stroll.shopping.PayOrder;

import java.util.ArrayList;
import java.util.List;

public class AddressList extends BaseActivity implements View.OnClickListener {

    /**
     * Used here as a Handler message code that reloads the list, and as a successHandle flag that
     * closes the screen.
     */
    public static final int EXPRESS_EVENT_ADD = 1;// 新增快递地址完毕
    /**
     * Request code for both the add and the edit trips to AddressModify, and also a Handler
     * message code whose obj must be a VolleyError.
     */
    public static final int TO_MODIFY_ADDRESS = 2;
    private RecyclerView recyclerView;

    /**
     * Set in onCreate so other screens can reach the live instance. It still points to this
     * activity after finish(), until onDestroy clears it.
     */
    public static AddressList instance = null;
    int pageNum = 1;
    int pageCount = 10;
    private List<AddressListBean> addressListBeanList = new ArrayList<AddressListBean>();
    private int currentPosition;
    private AddressListAdapter adapter;
    private Button addAddress;
    /**
     * REMOVE, ADDRESS and SET tag the delete, list and set-default requests and must stay
     * distinct, since successHandle tells the responses apart only by this value.
     */
    private final static int REMOVE = 0x06;
    public static final int ADDRESS = 0x00;// 获取收货地址列表
    private final static int SET = 0x07;

    /**
     * Handles messages on the looper of the thread that built the activity. Code 1 reloads the
     * list, TO_MODIFY_ADDRESS casts obj to VolleyError for checkError (any other object type
     * throws), and ADDRESS_SET shows a toast; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EXPRESS_EVENT_ADD:
                    initData();
                    break;
                case TO_MODIFY_ADDRESS:
                    VolleyError error = (VolleyError) msg.obj;
                    checkError(error);
                    break;
                case ADDRESS_SET:
                    T.showShort(AddressList.this, "设置成功");
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.address_list);
        initContext();
    }

    private void initContext() {
        setTitleImg(R.drawable.aliwx_common_back_btn_normal, "我的地址", 0);
        addAddress = ((Button) findViewById(R.id.bt_add_address));
        addAddress.setOnClickListener(this);
        // The from extra defaults to 0 here. A value of 1 labels the button for a pickup address,
        // 2 or 3 label it for a plain new address, and any other value keeps the layout's own
        // text.
        if (getIntent().getIntExtra("from", 0) == 1) {
            addAddress.setText("新增取件地址");
        } else if (getIntent().getIntExtra("from", 0) == 2 || getIntent().getIntExtra("from", 0) == 3) {
            addAddress.setText("新增地址");
        }
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void leftClick() {
        super.leftClick();
        // Sets PayOrder.instance.ifDelete when the id last picked on this screen (App idSelect)
        // appears in deleteList. back() runs the same check before finishing.
        for (int i = 0; i < deleteList.size(); i++) {
            if (App.getInstance().idSelect.equals(deleteList.get(i))) {
                PayOrder.instance.ifDelete = true;
            }
        }
        finish();
    }

    @Override
    protected void back() {
        super.back();
        for (int i = 0; i < deleteList.size(); i++) {
            if (App.getInstance().idSelect.equals(deleteList.get(i))) {
                PayOrder.instance.ifDelete = true;
            }
        }
        finish();
    }

    public static final int ADDRESS_SET = 0x05;
    public static final int ADDRESS_SET_FAIELD = 0x04;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only while it still points to this activity, so a newer instance
        // created before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen comes back to the foreground,
        // including after AddressModify closes.
        initData();
    }

    private void initData() {
        CommonModule.getInstance().addressList(new ResultHandler(ADDRESS));
    }

    /**
     * Called with the flag given to the ResultHandler of the request that succeeded.
     */
    protected void successHandle(Object data, int flag) {
        switch (flag) {
            case ADDRESS:
                ProgressDialogUtil.dismiss(this);
                // The old list is emptied before the response list replaces it. A fresh adapter is
                // then built, so an adapter captured earlier by delete() no longer matches.
                addressListBeanList.clear();
                addressListBeanList = (List<AddressListBean>) data;
                adapter = new AddressListAdapter(addressListBeanList, this);
                // Installs a new layout manager together with the new adapter on every load.
                refreshViewSetting();
                // 1.设置子Item点击事件监听

                adapter.setOnItemClickListener(new AddressListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Picking only happens when the caller passed ifManage 1; otherwise a row
                        // click does nothing here. The picked bean's id goes into App idSelect,
                        // which leftClick and back later compare with deleteList.
                        if (getIntent().getIntExtra("ifManage", -1) == 1) {
                            currentPosition = position;
                            Intent intent = new Intent();
                            AddressListBean listBean = adapter.getItem(currentPosition);
                            intent.putExtra("address", listBean);
                            // The caller checks RESULT_OK before reading "address".
                            setResult(RESULT_OK, intent);
                            App.getInstance().idSelect = listBean.getId();
                            finish();
                        }
                    }
                });
                break;

            case EXPRESS_EVENT_ADD:
                finish();
                break;
            case REMOVE:
                // Uses the position stored by delete(), not one carried with the response. A list
                // reloaded since then is fetched again instead.
                if (deleteAdapter == adapter) {
                    adapter.removeItem(deletePosition);
                    adapter.notifyDataSetChanged();
                } else {
                    initData();
                }
                break;
            // Redraws the current rows without fetching the list again.
            case SET:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_address:
                // modify 0 makes AddressModify create a new address. from defaults to -1 here,
                // unlike the 0 used in initContext, and mid is forwarded unchanged.
                startActivityForResult(new Intent(AddressList.this, AddressModify.class)
                        .putExtra("modify", 0).putExtra("type", 2)
                        .putExtra("from", getIntent().getIntExtra("from", -1))
                        .putExtra("mid", getIntent().getStringExtra("mid")), TO_MODIFY_ADDRESS);
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TO_MODIFY_ADDRESS:
                // Cancelled or closed forms leave the list as it is, and only RESULT_OK reloads
                // it. The address returned in data is not read.
                if (resultCode != RESULT_OK) {
                    return;
                }
                initData();
                break;
        }
    }

    /**
     * Opens AddressModify in edit mode (modify 1) with the bean, which also makes it prefill its
     * fields. It shares TO_MODIFY_ADDRESS with the add button, so both results are handled the
     * same way.
     */
    public void editAddress(AddressListBean addressListBean) {
        Intent intent = new Intent(this, AddressModify.class);
        intent.putExtra("address", addressListBean);
        intent.putExtra("id", addressListBean.getId());
        intent.putExtra("modify", 1);
        intent.putExtra("mid", getIntent().getStringExtra("mid"));
        intent.putExtra("from", getIntent().getIntExtra("from", -1));
        startActivityForResult(intent, TO_MODIFY_ADDRESS);
    }

    public List<String> deleteList = new ArrayList<>();

    private void confirmDialog() {
        DialogCommon dialogCommon = new DialogCommon(this).setMessage("您确定让取件员到该地址取件吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                dialog.dismiss();
                adapter.getItem(currentPosition);
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        });
        dialogCommon.show();

    }

    private int deletePosition;
    private AddressListAdapter deleteAdapter;

    /**
     * Saves the row position and the adapter showing it before asking for confirmation. The delete
     * request is sent only on OK, and its REMOVE response uses these saved values.
     */
    public void delete(final AddressListBean bean, final int position) {
        deletePosition = position;
        deleteAdapter = adapter;
        DialogCommon dialogCommon = new DialogCommon(this).setMessage("您确定要删除地址吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                CommonModule.getInstance().deleteAddress(new ResultHandler(REMOVE), bean.getId());
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        });
        dialogCommon.show();
    }

    /**
     * Sends the set-default request tagged SET; no row is changed locally before the response
     * arrives.
     */
    public void set(AddressListBean bean, final int position) {
        CommonModule.getInstance().setAddressDefault(new ResultHandler(SET), bean.getId());
    }
}
