/*
 * Shows one gift-box entry passed in the launching Intent as a serialized GiftBoxBean under
 * "bean": a code image built from its id, its message, its pictures, and the sending shop's
 * picture, name and distance. onCreate must read the bean before initView, since initView
 * dereferences it throughout. initData then loads the UserPrivacy record that the online-chat
 * click compares with the bean's account. Clicks lead back, to chat, to a confirmed phone call, to
 * a confirmed delete request or to the shop detail screen. A successful delete closes the screen,
 * and a granted phone permission restarts the call flow.
 */
package com.zaldetro.module.two.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.injection.EncodingHandler;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.ListPicView;
import com.zaldetro.module.user.miaomiao.redBagPay.adapter.ShopPicAdapter;
import com.zaldetro.module.user.miaomiao.redBagPay.FacilitatorDetail;
import com.zaldetro.module.two.bean.GiftBoxBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GiftCollection extends BaseActivity  implements View.OnClickListener {
    // 删除私信
    public static final int DEL_LETTER = 0;
    public static final int REQUEST_CODE = 0;
    private GiftBoxBean bean;

    private ImageView iv_code;
    private TextView tv_content;
    private DisplayImageOptions options;
    private UserPrivacy userPrivacy;
    private RecyclerView recycler_view_grid;
    /**
     * Replaced in initView by a fixed-size Arrays.asList view over contextPics, so elements can't
     * be added to or removed from it afterwards.
     */
    private List<String> listPic = new ArrayList<>();
    private ShopPicAdapter imageAdapter;
    private CircleImageView iv_shop_pic;
    private TextView tv_shop_name, tv_shop_distance;
    private String[] contextPics;
    private RelativeLayout rl_back,rl_phone, rl_online;

    private TextView iv_delete;
    private LinearLayout ll_shop_info;
    private ImageView iv_pic;
    /**
     * Picture paths each followed by a comma, so every use in initView and in the grid click
     * listener cuts the last character first.
     */
    String leterS = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_collection);
        // Every later step in initView dereferences bean, so the screen expects this extra to be
        // present.
        bean = (GiftBoxBean) getIntent().getSerializableExtra("bean");
        initView();
        initData();
    }


    private void initView() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        iv_delete= (TextView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        iv_code= (ImageView) findViewById(R.id.iv_code);
        // Needs iv_code assigned on the line above, because create2Code writes the bitmap straight
        // into it.
        create2Code(bean.getId());
        tv_content= (TextView) findViewById(R.id.tv_content);
        tv_content.setText(bean.getMessage());
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);

        ViewGroup.LayoutParams para =  iv_pic.getLayoutParams();

        // Makes the main picture square: width is screen width less 30 dp, height equals width. If
        // the screen is 1080 px and 30 dp converts to 90 px, the view is 990 by 990 px.
        int screenWidth = App.getInstance().getDisplayWidth();
        para.width=screenWidth-DipToPx.dip2px(this,30);
        para.height=para.width;
        iv_pic.setLayoutParams(para);

        ll_shop_info= (LinearLayout) findViewById(R.id.ll_shop_info);
        iv_shop_pic = (CircleImageView) findViewById(R.id.iv_shop_pic);
        iv_shop_pic.setIsCircle(false);
        iv_shop_pic.setRoundRect(5);

        tv_shop_name= (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_distance= (TextView) findViewById(R.id.tv_shop_distance);

        rl_phone= (RelativeLayout) findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);
        rl_online= (RelativeLayout) findViewById(R.id.rl_online);
        rl_online.setOnClickListener(this);

        ll_shop_info.setOnClickListener(this);
        //list
        for(int i=0;i<bean.getPicList().size();i++){
            // Two pictures "a.jpg" and "b.jpg" build "a.jpg,b.jpg," here.
            leterS=leterS+bean.getPicList().get(i).getPic()+",";
        }
        // Cuts the trailing comma and splits back into an array. With no pictures the array is
        // empty, since there is no comma to cut.
        contextPics =leterS.isEmpty() ? new String[0] : convertStrToArray( leterS.substring(0,leterS.length()-1));
        listPic = Arrays.asList(contextPics);

        // Exactly one picture shows in the large square iv_pic; zero or several pictures show the
        // three-column grid instead, with iv_pic hidden.
        if(listPic.size()==1){
            recycler_view_grid.setVisibility(View.GONE);
            iv_pic.setVisibility(View.VISIBLE);

        }else{
            recycler_view_grid.setVisibility(View.VISIBLE);
            iv_pic.setVisibility(View.GONE);
        }
        imageAdapter = new ShopPicAdapter(listPic,this);
        recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_view_grid.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new ShopPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Opens the picture viewer with the comma-joined paths, the tapped grid index plus
                // one, and type 1. This only runs for a grid cell that exists, so leterS is not
                // empty here.
                Intent intent=new Intent(GiftCollection.this,ListPicView.class);
                intent.putExtra("pics",leterS.substring(0, leterS.length()-1));
                intent.putExtra("position",position+1);
                intent.putExtra("type",1);
                startActivity(intent);


            }
        });
        // The first picture is loaded into iv_pic whichever layout was chosen; with no pictures
        // nothing is loaded. Paths not starting with "http" are taken as relative and get
        // NetworkConstants.IMG_SERVE prepended.
        if(listPic.isEmpty()) {
        }else if(!listPic.get(0).startsWith("http")) {

            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+listPic.get(0), iv_pic, options);

        }else {
            ImageLoader.getInstance().displayImage(listPic.get(0), iv_pic, options);

        }
        // Same prefix rule for the shop picture; getShopPic must not return null here.
        if(!bean.getShopPic().startsWith("http")) {

            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getShopPic(), iv_shop_pic, options);

        }else {
            ImageLoader.getInstance().displayImage(bean.getShopPic(), iv_shop_pic, options);
        }
        tv_shop_name.setText(bean.getShopName());
        tv_shop_distance.setText("距离 "+bean.getDistance());

    }

    public static String[] convertStrToArray(String str){
        // String.split also drops trailing empty strings, so "a,b," would give two elements just
        // as "a,b" does.
        String[] strArray=str.split(",");//拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    /**
     * Runs after initView, so userPrivacy is only set once onCreate finishes; clicks that read it
     * cannot arrive earlier.
     */
    private void initData() {
        UserPrivacyModule userModule = new UserPrivacyModule(new Handler());
        userPrivacy = userModule.Load();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_online:
                //  在线咨询按钮
                if (userPrivacy.getAccountId().equals(bean.getAccountId())) {
                    // When the viewer's account id equals the bean's, no chat is opened and only
                    // the message is shown.
                    T.showLong(this, "不能自聊");
                } else {
                    String target = bean.getAccountId();
                    // Chat opens only when the IM kit on App is non-null; otherwise the click does
                    // nothing.
                    if (App.getInstance().mIMKit != null) {
                        Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_phone:
                callPhone(bean.getShopPhone());
                break;

            case R.id.iv_delete:
                // Deletion only follows the confirm button. The request carries the bean id and a
                // ResultHandler tagged DEL_LETTER, and the dialog closes at once without waiting
                // for the response.
                new DialogCommon(this).setMessage("确定删除吗？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommen) {
                        //请求删除
                        SixModule.getInstance().delLetter(new ResultHandler(DEL_LETTER),bean.getId());
                        dialogCommen.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommen) {
                        dialogCommen.dismiss();
                    }
                }).show();
                break;

            case R.id.ll_shop_info:
                // Opens the shop detail screen with type 2, passing the shop id under both
                // "shopId" and "id".
                Intent intent = new Intent(GiftCollection.this,FacilitatorDetail.class);
                intent.putExtra("type",2);
                intent.putExtra("shopId", bean.getShopId());
                intent.putExtra("id", bean.getShopId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Encodes text through EncodingHandler, which can throw zxing's WriterException, at a size of
     * 200 dp converted to pixels, and sets the result on iv_code. On either exception the trace is
     * printed, iv_code keeps its previous image and null is returned.
     */
    private Bitmap create2Code(String text) {
        Bitmap bitmap = null;

        try {
            bitmap = EncodingHandler.create2Code(text, DipToPx.dip2px(this,200));
            iv_code.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);

        switch (netNum) {
            case DEL_LETTER:
                finish();

                break;


        }
    }
    /**
     * A null or empty number does nothing. Otherwise the user confirms first, then either an
     * ACTION_CALL intent starts or, without CALL_PHONE permission, the permission is requested
     * with REQUEST_CODE.
     */
    private void callPhone(final String tel) {
        if (tel != null && !TextUtils.isEmpty(tel)) {
            new DialogCommon(this).setMessage("拨打电话 " + tel)
                    .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommen) {
                            if (tel != null) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                                if (ActivityCompat.checkSelfPermission(GiftCollection.this, Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // Both branches send the same request whether or not a
                                    // rationale should be shown.
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(GiftCollection.this, Manifest.permission.CALL_PHONE)) {
                                        ActivityCompat.requestPermissions(GiftCollection.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    } else {
                                        ActivityCompat.requestPermissions(GiftCollection.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    }
                                    // The call waits for the result in onRequestPermissionsResult.
                                    dialogCommen.dismiss();
                                    return;
                                }
                                startActivity(intent);
                            }
                            dialogCommen.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommen) {
                            dialogCommen.dismiss();
                        }
                    }).show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(bean.getShopPhone());
                }
                break;
            default:
                break;

        }
    }

}
