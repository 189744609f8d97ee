/*
 * Form for creating or editing one address: a name, an 11-character mobile, an area picked on
 * MapSelectAddress and a detail line. The modify extra chooses the save path: 1 edits the id
 * carried in the address extra, and anything else creates a new address. Whether the address extra
 * is present decides only the title and whether the fields are prefilled. Saving disables the
 * commit button, validates the fields, then calls CommonModule.addAddress. successHandle returns
 * RESULT_OK with the rebuilt bean and finishes, while failedHandle or a failed check turns the
 * button back on.
 */
package com.zaldetro.module.user.common.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.common.address.bean.AddressListBean;
import com.zaldetro.module.user.common.address.bean.PassAddressBean;

/**
 * 编辑地址
 */

public class AddressModify extends BaseActivity implements View.OnClickListener {
  public static final int ADDRESS_LIST = 0x00;
  public static final int MODIFY_ADDRESS = 0x01;

  /**
   * Request code for the map picker; its reply sets nation and the area label.
   */
  private static final int SELECTCITY = 0;

  private TextView nameType;
  private TextView tv_address_title;
  private Button addressCommit;
  private AddressListBean transmitBean;
  private AddressListBean listBean;
  private int modify;
  private String addressId;
  private EditText mobile;
  private String regionId;
  private TextView tv_address_pros;
  private EditText name;
  private EditText addressDetail;
  private RelativeLayout rl_click;
  private ImageView iv_close;
  /**
   * Starts empty so getAdCode can be read before any pick, and is replaced only when the picker
   * returns a bean.
   */
  private PassAddressBean nation = new PassAddressBean();
  private int from;
  private int grade;
  private RelativeLayout select_address;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.address_modify);

    // Views must be bound before initViewsData writes into them.
    initView();

    modify = getIntent().getIntExtra("modify", -1);
    from = getIntent().getIntExtra("from", -1);
    // A non-null bean changes the title and prefills the fields. nation is not filled from it, so
    // its area code stays unset until a new pick.
    transmitBean = (AddressListBean) getIntent().getSerializableExtra("address");
    if (transmitBean != null) {
      tv_address_title.setText("编辑地址");
      initViewsData();
    } else {
      tv_address_title.setText("添加新地址");
    }
  }

  private void initViewsData() {      //对修改原地址对各个控件都进行初始化
    name.setText(transmitBean.getName());
    mobile.setText(transmitBean.getMobile());
    tv_address_pros.setText(transmitBean.getArea());
    addressDetail.setText(transmitBean.getAddress());
  }

  private void initView() {
    rl_click = ((RelativeLayout) findViewById(R.id.rl_click));
    rl_click.setOnClickListener(this);
    tv_address_title= ((TextView) findViewById(R.id.tv_address_title));

    iv_close= ((ImageView) findViewById(R.id.iv_close));
    iv_close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    tv_address_pros = ((TextView) findViewById(R.id.tv_address_pros));

    addressDetail = ((EditText) findViewById(R.id.et_detail_address));
    name = ((EditText) findViewById(R.id.et_name));
    mobile = ((EditText) findViewById(R.id.et_mobile));
    addressCommit = ((Button) findViewById(R.id.bt_address_commit));
    addressCommit.setOnClickListener(this);
    nameType = (TextView) findViewById(R.id.tv_name);

    select_address= ((RelativeLayout) findViewById(R.id.select_address));
    select_address.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      // Both this and iv_close finish without setResult, so the caller gets RESULT_CANCELED and
      // keeps its list.
      case R.id.rl_click:
        finish();
        break;

      case R.id.select_address:
        startActivityForResult(
            new Intent(AddressModify.this, MapSelectAddress.class).putExtra("type", 1),
            SELECTCITY);
        break;

      case R.id.bt_address_commit:
        // Disabled before saving so repeated taps cannot send several requests. Each outcome turns
        // it back on: a failed check in saveAddress, failedHandle, or successHandle.
        addressCommit.setClickable(false);
        addressCommit.setFocusable(false);
        saveAddress();
        break;
    }
  }

  //添加、编辑地址
  private void saveAddress() {
    if (!validateParams()) {
      addressCommit.setClickable(true);
      addressCommit.setFocusable(true);
      return;
    }

    // Edit mode reads transmitBean, which editAddress supplies together with modify 1. The stored
    // id is taken from it on the first save.
    if (modify == 1) { // 编辑地址
      if (addressId == null) {
        addressId = transmitBean.getId();
        addressCommit.setClickable(false);
        addressCommit.setFocusable(false);
      }

      // In edit mode a missing area code is sent as an empty string, while the add branch below
      // passes getAdCode as it is. A new address is sent with an empty id.
      CommonModule.getInstance()
          .addAddress(new ResultHandler(MODIFY_ADDRESS), transmitBean.getId(),
              mobile.getText().toString().trim(), name.getText().toString().trim(),
              addressDetail.getText().toString().trim(),
              tv_address_pros.getText().toString().trim(), nation.getAdCode() == null ? "" : nation.getAdCode());
    } else { //添加新地址
      CommonModule.getInstance()
          .addAddress(new ResultHandler(MODIFY_ADDRESS), "",
              mobile.getText().toString().trim(), name.getText().toString().trim(),
              addressDetail.getText().toString().trim(),
              tv_address_pros.getText().toString().trim(), nation.getAdCode());
    }
  }

 //添加、编辑地址之前进行非空判断
 private boolean validateParams() {
    // Checks run in this order and stop at the first failure, each showing its own toast. The area
    // label is checked without trimming, so a label of only spaces passes.
    if (TextUtils.isEmpty(name.getText().toString().trim())) {
      T.showLong(this, "请填写收货人");
      return false;
    }

    if (TextUtils.isEmpty(mobile.getText().toString().trim())) {
      T.showLong(this, "请填写手机号码");
      return false;
    }

    // The length is taken from the trimmed text. Exactly 11 characters are required, and they
    // are not checked to be digits.
    if (mobile.getText().toString().trim().length() != 11) {
      T.showLong(this, "手机号格式不正确");
      return false;
    }

    if (tv_address_pros.getText().toString().length() <= 0) {
      T.showLong(this, "请选择地址");
      return false;
    }

    if (TextUtils.isEmpty(addressDetail.getText().toString().trim())) {
      T.showLong(this, "请填写详细地址");
      return false;
    }
    return true;
  }

  //编辑、添加地址成功之后的操作
  protected void successHandle(Object data, int flag) throws Exception {
    super.successHandle(data, flag);
    switch (flag) {
      case MODIFY_ADDRESS:
        // The response data is taken as the saved address id and overrides whatever id the bean
        // held.
        String newId = (String) data;
        listBean = setMyAddressBean();
        listBean.setId(newId);
        Intent intent = new Intent();
        intent.putExtra("address", listBean);

        setResult(RESULT_OK, intent);
        // finish() only schedules the close, so the button is still re-enabled below.
        finish();

        addressCommit.setClickable(true);
        addressCommit.setFocusable(true);
        break;
    }
  }

  /**
   * Hides the keyboard for the window that holds v; any exception is printed and not rethrown.
   */
  private void hideSoftKey(View v) {
    try {//隐藏软键盘
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void failedHandle(Object data, int flag) {
    super.failedHandle(data, flag);
    switch (flag) {
      case MODIFY_ADDRESS:
        // Re-enables commit so the user can retry after a failed save.
        addressCommit.setClickable(true);
        addressCommit.setFocusable(true);
        break;
    }
  }

  /**
   * Reuses listBean across saves. address joins the area label and the detail with no separator,
   * so area "A" and detail "B" give "AB".
   */
  private AddressListBean setMyAddressBean() {
    if (listBean == null) {
      listBean = new AddressListBean();
    }
    listBean.setName(name.getText().toString().trim());
    listBean.setMobile(mobile.getText().toString().trim());
    listBean.setId(listBean.getId());
    listBean.setAddress(tv_address_pros.getText().toString().trim()
        + addressDetail.getText().toString().trim());

    return listBean;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled picks are ignored, and data is expected to be non-null once this check passes.
    if (resultCode != RESULT_OK) return;

    switch (requestCode) {


      case SELECTCITY:
        // Without a bean extra the previous nation is kept, and the label is rebuilt from it as
        // title followed by name.
        if (data.getSerializableExtra("bean") != null) {
          nation = (PassAddressBean) data.getSerializableExtra("bean");
        }
        tv_address_pros.setText(nation.getTitile() + nation.getName());

        break;
    }
  }
}
