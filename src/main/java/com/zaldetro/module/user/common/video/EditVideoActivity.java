/*
 * Publishes a recorded video with a text post; the intent's int "type" extra picks the panels
 * shown, the saved draft used and the publish call made. onCreate reads the video, frame and form
 * values from the intent, then calls InitView, which fills the text box from the drafts in
 * UserPrivacy and wires submit. For types 2 and 10, submit checks the form and passes it to a
 * confirm screen. For every other type it fetches a token, and successHandle, submitUpdate,
 * listenerVoice, upLoadPic, listener and handler then upload the video, then the frame, then send
 * the publish request. Until a publish succeeds, onPause saves the text as that type's draft.
 */
package com.zaldetro.module.user.common.video;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.bumptech.glide.Glide;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.module.business.firmiana.send.ExtensionRedBag;
import com.zaldetro.module.business.firmiana.send.ExtensionRedSetUp;
import com.zaldetro.module.business.firmiana.send.ExtensionRedSetUpConform;
import com.zaldetro.module.business.publicNo.FansMarketing;
import com.zaldetro.module.business.publicNo.PublicNo;
import com.zaldetro.module.business.publicNo.release.SendCustomerCircle;
import com.zaldetro.module.business.publicNo.release.SendPublicNo;
import com.zaldetro.module.business.search.SearchDynamic;
import com.zaldetro.module.business.search.SendDynamicData;
import com.zaldetro.module.business.second.BusinessQA;
import com.zaldetro.module.business.second.QAConformOrder;
import com.zaldetro.module.business.second.release.SendSecondAdvertisement;
import com.zaldetro.module.user.send.activity.SendSecondHand;
import com.zaldetro.module.user.stroll.sendHand.SecondHand;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 视频发布界面
 */
public class EditVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the token fetch; ResultHandler(GETTOKEN) brings it back to successHandle,
     * which then starts the video upload.
     */
    private static final int GETTOKEN = 0;
    /**
     * Same string as the literal passed to the frame upload in upLoadPic.
     */
    public static final String IMG_API = "sdhimg";
    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this screen, so other
     * classes can reach the open screen through it; it is null before the first onCreate.
     */
    public static EditVideoActivity instance = null;
    /**
     * Message.what sent to handler once the frame upload finishes; handler then sends the publish
     * request for the type.
     */
    public static final int PUBLISH=5;
    /**
     * Request code for the publish request; its success clears the type's draft, refreshes other
     * screens and closes this one.
     */
    public static final int REPORTATTENTION =6;
    private ImageView imageviewvideo;
    private EditText edit_content;
    /**
     * Starts with the intent's "mobile" extra; it is checked only for type 4, where ll_mobile is
     * shown, and sent with addUserSecondHand.
     */
    private EditText et_text;//手机号
    private TextView tv_count;
    /**
     * optionA to optionD are the answer pickers for type 2; the one tapped gets drawableLeft and
     * sets answerNo to "1" to "4".
     */
    private TextView optionA;
    private TextView optionB;
    private TextView optionC;
    private TextView optionD;

    private TextView submitButton;
    private TextView tvvideosize;
    private TextView tvlztime;
    /**
     * Local paths of the recorded video and its frame picture, from the intent; submit needs both
     * non-empty, and the back key and enametv delete both files.
     */
    private String videoPath;
    private String framePicPath;
    /**
     * voiceUrl holds the uploaded video's URL and getUrl the uploaded frame's URL; handler joins
     * them as "<video url>,<frame url>", so both must be set before PUBLISH is sent.
     */
    private String voiceUrl;
    private String getUrl;
    /**
     * Filled from the GETTOKEN result before submitUpdate runs; listenerVoice reads this field
     * when it starts the frame upload.
     */
    private String token;
    /**
     * Character cap for edit_content, shown by tv_count as "length/300" and kept by the
     * TextWatcher in InitView.
     */
    int num = 300;
    public static final int SIZETYPE_B = 1;  //获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;  //获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;  //获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;  //获取文件大小单位为GB的double值
    private LinearLayout actionbar;
    
    private TextView tv_tip;
    private TextView tv_tip_fans;
    /**
     * Red bag fields for type 10, filled from the intent extras "money", "redNum", "minFee",
     * "time" and "note" and passed to ExtensionRedSetUpConform on submit.
     */
    private EditText et_money;
    private EditText et_num;
    private EditText et_min_fee;
    private EditText et_time;
    private EditText et_note;
    
    
    private TextView tv_a;
    private TextView tv_b;
    private TextView tv_c;
    private TextView tv_d;
    /**
     * Text of options A to D for type 2; submit needs all four non-empty and joins them with
     * commas into options.
     */
    private EditText tv_a_text;
    private EditText tv_b_text;
    private EditText tv_c_text;
    private EditText tv_d_text;
    
    private EditText et_ask;
    /**
     * The intent's "options" split on commas; listPic starts as an empty list and is replaced by a
     * fixed-size Arrays.asList view of that array.
     */
    private String[] contextPics ;
   private List<String> listPic =new ArrayList<String>();
   /**
    * "0" means no answer chosen and blocks type 2 submit; "1" to "4" stand for options A to D.
    * options and nos are filled only by a type 2 submit.
    */
   private String answerNo="0";
   private String options="";
   private String nos="";
   private RelativeLayout rl_a;
   private RelativeLayout rl_b;
   private RelativeLayout rl_c;
   private RelativeLayout rl_d;
   
   private ImageView iv_jia ;
   private ImageView iv_jian_a;
   private ImageView iv_jian_b;
   private ImageView   iv_jian_c;
   
   
    private ImageView iv_jian_d   ;
    /**
     * drawableLeft marks the chosen option and drawableLeftTwo each of the others; both are loaded
     * once and shared by all four pickers as left compound drawables.
     */
    private Drawable drawableLeft;
    private Drawable drawableLeftTwo;
    private LinearLayout ll_bottom;
    
    
   private LinearLayout ll_ask_answer;
   private LinearLayout ll_second_top;
   private LinearLayout ll_red_bag_top;
   private LinearLayout ll_fans_marketing;
   /**
    * ifAsk is set to 1 by a type 2 submit. ifOpen records whether the last ll_ask_answer tap
    * showed (1) or hid (0) ll_bottom.
    */
   private int ifAsk=-1;
   private int ifOpen=0;
   private LinearLayout ll_mobile;
   private LinearLayout ll_if_ask;
   private TextView tv_activity_title;
   private TextView tv_price;
   private TextView sum_shop,button_in,button_out;
   /**
    * The total shown in tv_money: first the intent's "money" as a double string, then price times
    * the day count after each button_in or button_out tap. Example: price "2.5" with 4 days gives
    * "10.0".
    */
   private String allPrice;
   private TextView tv_money;
   private String price;
   private String day;
   /**
    * module loads and saves the draft text of each type; userPrivacy is the snapshot loaded once
    * in onCreate and read by InitView.
    */
   private UserPrivacyModule module;
   private UserPrivacy  userPrivacy;
   /**
    * Becomes 1 when the publish succeeds, which stops onPause from saving the text back over the
    * draft the success handler has just cleared.
    */
   private int ifSuccess=0;
   /**
    * The two payment rows and their checkboxes; onClick keeps at most one box checked.
    */
   private LinearLayout aliPay;
   private LinearLayout wxPay;
   private CheckBox aliCheck;
   private CheckBox wxCheck;
   private int ifSend=0;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so other screens can reach this one while it is open.
        instance = this;
        setContentView(R.layout.activity_editvideo);
       tv_tip = (TextView) findViewById(R.id.tv_tip);
       tv_tip_fans = (TextView) findViewById(R.id.tv_tip_fans);
       
       
       ll_fans_marketing = (LinearLayout) findViewById(R.id.ll_fans_marketing);
       
       ll_red_bag_top = (LinearLayout) findViewById(R.id.ll_red_bag_top);
       et_money = (EditText) findViewById(R.id.et_money);
       et_num = (EditText) findViewById(R.id.et_num);
       et_min_fee = (EditText) findViewById(R.id.et_min_fee);
       et_time = (EditText) findViewById(R.id.et_time);
       et_note = (EditText) findViewById(R.id.et_note);
       
       // The red bag fields take the intent's values; an absent extra gives null, which a TextView
       // shows as empty text.
       et_num.setText(getIntent().getStringExtra("redNum"));
       et_money.setText(getIntent().getStringExtra("money"));
       et_min_fee.setText(getIntent().getStringExtra("minFee"));
       et_time.setText(getIntent().getStringExtra("time"));
       et_note.setText(getIntent().getStringExtra("note"));
       
       // allPrice is set only when "money" is present and non-empty; Double.parseDouble turns "10"
       // into "10.0", and a non-numeric value throws here.
       if (getIntent().getStringExtra("money")!=null&& getIntent().getStringExtra("money").length()>0) {
		   allPrice = String.valueOf(Double.parseDouble(getIntent().getStringExtra("money")));
	   }
       price = getIntent().getStringExtra("price");

		day = getIntent().getStringExtra("day");
		// The drafts are loaded here, before InitView reads userPrivacy to fill the text box.
		module= new UserPrivacyModule(new Handler());
		userPrivacy =   module.Load();
       
       
       ll_second_top = (LinearLayout) findViewById(R.id.ll_second_top);
       tv_activity_title = (TextView) findViewById(R.id.tv_activity_title);
       tv_price = (TextView) findViewById(R.id.tv_price);
       sum_shop = (TextView) findViewById(R.id.sum_shop);
       button_out = (TextView) findViewById(R.id.button_out);
       button_in = (TextView) findViewById(R.id.button_in);
       tv_money = (TextView) findViewById(R.id.tv_money);
       
       // tv_money, tv_price and sum_shop form the type 2 price panel: the total, the daily price
       // and the day count that button_in and button_out change.
       tv_money.setText(allPrice);
      
       tv_activity_title.setText(getIntent().getStringExtra("title"));
       tv_price.setText("价格："+price+"元/天");
       sum_shop.setText(day);
       
       
       ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
       et_text = (EditText) findViewById(R.id.et_text);

        // Unlike the eback button, which only finishes, this deletes the recorded video and frame
        // files before closing, as the back key does.
        TextView enametv = (TextView) findViewById(R.id.enametv);
        enametv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(!  TextUtils.isEmpty(videoPath)){
            		new File(videoPath).delete();

            	}
            	
            	if(!  TextUtils.isEmpty(framePicPath)){
            		new File(framePicPath).delete();

            	}                 
            	
            	finish();
            }
        });

        //获取视频时长
        String videoDuration = getIntent().getStringExtra("videoDuration");

        //获取视频文件大小
        int videoSize = getIntent().getIntExtra("videoSize", 0);
        Log.d("videoSize","videoDuration:"+videoDuration);
        // The byte count is shown in MB with two decimals. Example: 3000000 bytes is 2.861... MB
        // and is shown as 2.86; a missing "videoSize" extra gives 0 and shows 0.0.
        double videofilesize = FormetFileSize(videoSize, SIZETYPE_MB);
        Log.d("videoSize","videofilesize:"+videofilesize);

        videoPath = getIntent().getStringExtra("videoPath");
        framePicPath= getIntent().getStringExtra("framePicPath");

        tvvideosize = (TextView) findViewById(R.id.tvvideosize);
        tvlztime  = (TextView) findViewById(R.id.tvlztime);
        tvvideosize.setText("视频大小："+videofilesize+"MB");
        tvlztime.setText("录制时长："+videoDuration);

        FrameLayout framelayoutvideo = (FrameLayout) findViewById(R.id.framelayoutvideo);
        imageviewvideo = (ImageView) findViewById(R.id.imageviewvideo);
        
        
        // Shows the frame picture as the video preview, or the jc_play_normal drawable when it
        // cannot be loaded.
        Glide.with(this)  // 第一步
        .load(framePicPath)  // 第二步
        .error(R.drawable.jc_play_normal)
        .into(imageviewvideo);  // 第三步

        // InitView has to run here: it assigns submitButton, which the type branches below
        // restyle, and it reads userPrivacy and et_text, which are set above.
        InitView();

        // Tapping the preview plays the video in WidthMatchVideo when a path exists, and shows a
        // toast otherwise.
        framelayoutvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!  TextUtils.isEmpty(videoPath)){
                    Intent intent =new Intent(EditVideoActivity.this, WidthMatchVideo.class);
                    intent.putExtra("videoPath",videoPath);
                    startActivity(intent);
                }else{
                    Toast.makeText(EditVideoActivity.this, "视频路径无效", Toast.LENGTH_SHORT).show();
                }

            }
        });
        
        
        
        actionbar=  (LinearLayout) findViewById(R.id.actionbar);
        
        
        
        
        ll_ask_answer = (LinearLayout) findViewById(R.id.ll_ask_answer);
        
        ll_ask_answer.setOnClickListener(this);
        
        
        
        
        
        // Rows C and D, with the add button and the two remove buttons, let the user show or hide
        // options C and D; onClick handles them.
        rl_a = (RelativeLayout) findViewById(R.id.rl_a);
        rl_b = (RelativeLayout) findViewById(R.id.rl_b);
        rl_c = (RelativeLayout) findViewById(R.id.rl_c);
        rl_d = (RelativeLayout) findViewById(R.id.rl_d);
        
        tv_a = (TextView) findViewById(R.id.tv_a);
        tv_b = (TextView) findViewById(R.id.tv_b);
        tv_d = (TextView) findViewById(R.id.tv_d);
        tv_c = (TextView) findViewById(R.id.tv_c);
        
        
        
        
        optionA = (TextView) findViewById(R.id.a);
        optionB = (TextView) findViewById(R.id.b);
        optionD = (TextView) findViewById(R.id.d);
        optionC = (TextView) findViewById(R.id.c);
        
        tv_a_text = (EditText) findViewById(R.id.tv_a_text);
        tv_b_text = (EditText) findViewById(R.id.tv_b_text);
        tv_c_text = (EditText) findViewById(R.id.tv_c_text);
        tv_d_text = (EditText) findViewById(R.id.tv_d_text);
        
        
       
        optionA.setOnClickListener(this);
        optionB.setOnClickListener(this);
        optionC.setOnClickListener(this);
        optionD.setOnClickListener(this);
        
        et_ask = (EditText) findViewById(R.id.et_ask);
        
        
        iv_jia = (ImageView) findViewById(R.id.iv_jia);
        
        iv_jian_c = (ImageView) findViewById(R.id.iv_jian_c);
        iv_jian_d = (ImageView) findViewById(R.id.iv_jian_d);
        
        
        iv_jia .setOnClickListener(this);
        
        iv_jian_c .setOnClickListener(this);
        iv_jian_d .setOnClickListener(this);
        
        
        drawableLeft = getResources().getDrawable(R.drawable.select);

        drawableLeftTwo = getResources().getDrawable(R.drawable.select_null);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        
        ll_if_ask = (LinearLayout) findViewById(R.id.ll_if_ask);
        
        // ll_bottom starts visible while ifOpen is 0, so the first ll_ask_answer tap keeps it
        // shown and the second hides it.
        ll_bottom.setVisibility(View.VISIBLE);
        
        // Each known type sets which panels show and the colours of the submit button and action
        // bar: 2 shows the price and question panels, 4 the phone field and 10 the red bag panel.
        // Types 3 and 4 use the main colour, and 2, 5, 10, 11 and 12 the vice colour. Any other
        // type leaves the layout as inflated.
        if (getIntent().getIntExtra("type", -1)==2) {
        	
        	
        	 ll_second_top.setVisibility(View.VISIBLE);
        	 
        	 ll_red_bag_top.setVisibility(View.GONE);
        	 ll_if_ask.setVisibility(View.VISIBLE);
        	 
        	 ll_fans_marketing.setVisibility(View.GONE);
       
   		 submitButton.setBackgroundResource(R.drawable.solid_vice_color);
   		 actionbar.setBackgroundResource(R.color.project_title_vice_bg);
   		 ll_mobile.setVisibility(View.GONE);

		}else if (getIntent().getIntExtra("type", -1)==3) {
			 ll_second_top.setVisibility(View.GONE);
			 ll_if_ask.setVisibility(View.GONE);
			 
			 ll_red_bag_top.setVisibility(View.GONE);
			 ll_fans_marketing.setVisibility(View.GONE);
			 
			 
	   		 submitButton.setBackgroundResource(R.drawable.solid_main_color);
	   		 actionbar.setBackgroundResource(R.color.project_main_color);
	   		 ll_mobile.setVisibility(View.GONE);
	   		 

		}else if (getIntent().getIntExtra("type", -1)==4) {
			 ll_second_top.setVisibility(View.GONE);
			 ll_red_bag_top.setVisibility(View.GONE);
			 ll_if_ask.setVisibility(View.GONE);
			 
			 ll_fans_marketing.setVisibility(View.GONE);
			 
	   		 submitButton.setBackgroundResource(R.drawable.solid_main_color);
	   		 actionbar.setBackgroundResource(R.color.project_main_color);
	   		 ll_mobile.setVisibility(View.VISIBLE);
		}else if (getIntent().getIntExtra("type", -1)==11) {
			 ll_second_top.setVisibility(View.GONE);
			 ll_red_bag_top.setVisibility(View.GONE);
			 ll_if_ask.setVisibility(View.GONE);
			 
			 ll_fans_marketing.setVisibility(View.GONE);
			 
	   		 submitButton.setBackgroundResource(R.drawable.solid_vice_color);
	   		 actionbar.setBackgroundResource(R.color.project_title_vice_bg);
	   		 ll_mobile.setVisibility(View.GONE);
		}else if (getIntent().getIntExtra("type", -1)==10) {
			
			 ll_second_top.setVisibility(View.GONE);
			 ll_red_bag_top.setVisibility(View.VISIBLE);
			 ll_if_ask.setVisibility(View.GONE);
			 
			 ll_fans_marketing.setVisibility(View.GONE);
			 
			 
	   		 submitButton.setBackgroundResource(R.drawable.solid_vice_color);
	   		 actionbar.setBackgroundResource(R.color.project_title_vice_bg);
	   		 ll_mobile.setVisibility(View.GONE);
		}
        
        else if (getIntent().getIntExtra("type", -1)==5) {
			 ll_second_top.setVisibility(View.GONE);
			 ll_red_bag_top.setVisibility(View.GONE);
			 ll_if_ask.setVisibility(View.GONE);
			 
			 
	   		 submitButton.setBackgroundResource(R.drawable.solid_vice_color);
	   		 actionbar.setBackgroundResource(R.color.project_title_vice_bg);
	   		 ll_mobile.setVisibility(View.GONE);
	   		 ll_fans_marketing.setVisibility(View.GONE);
		}
        else if (getIntent().getIntExtra("type", -1)==12) {
			 ll_second_top.setVisibility(View.GONE);
			 ll_red_bag_top.setVisibility(View.GONE);
			 ll_if_ask.setVisibility(View.GONE);
			 
			 
	   		 submitButton.setBackgroundResource(R.drawable.solid_vice_color);
	   		 actionbar.setBackgroundResource(R.color.project_title_vice_bg);
	   		 ll_mobile.setVisibility(View.GONE);
	   		 ll_fans_marketing.setVisibility(View.GONE);
		}
        
		
		// For type 2 the chosen answer, the question and the option texts are restored from the
		// intent.
		if (getIntent().getIntExtra("type", -1)==2) {
			
			// For type 2, answerNo comes from the intent, or stays "0" (none chosen) when the
			// intent has none. "1" to "4" marks option A to D as chosen, and any other value
			// leaves all four marks as laid out.
			if (getIntent().getStringExtra("answerNo") != null) {
				answerNo = getIntent().getStringExtra("answerNo");
			}
			 if(getIntent().getStringExtra("answerNo")!=null&&getIntent().getStringExtra("answerNo").equals("1") ){

			       optionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
			      optionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			       optionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			       optionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);


			      optionA.setCompoundDrawablePadding(4);//图标与文字的间距
			       optionB.setCompoundDrawablePadding(4);
			       optionC.setCompoundDrawablePadding(4);
			       optionD.setCompoundDrawablePadding(4);

			}else if(getIntent().getStringExtra("answerNo")!=null&&getIntent().getStringExtra("answerNo").equals("2") ){


				optionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
				 optionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
				 optionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
				 optionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);


				 optionA.setCompoundDrawablePadding(4);//图标与文字的间距
				 optionB.setCompoundDrawablePadding(4);
				 optionC.setCompoundDrawablePadding(4);
				 optionD.setCompoundDrawablePadding(4);

		}else if(getIntent().getStringExtra("answerNo")!=null&&getIntent().getStringExtra("answerNo").equals("3") ){


			optionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			 optionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			 optionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
			 optionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);


			 optionA.setCompoundDrawablePadding(4);//图标与文字的间距
			 optionB.setCompoundDrawablePadding(4);
			 optionC.setCompoundDrawablePadding(4);
			 optionD.setCompoundDrawablePadding(4);

	}else if(getIntent().getStringExtra("answerNo")!=null&&getIntent().getStringExtra("answerNo").equals("4") ){


		optionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
		 optionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
		 optionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
		 optionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);


		 optionA.setCompoundDrawablePadding(4);//图标与文字的间距
		 optionB.setCompoundDrawablePadding(4);
		 optionC.setCompoundDrawablePadding(4);
		 optionD.setCompoundDrawablePadding(4);

}


			 et_ask .setText(getIntent().getStringExtra("question"));
			 
			    
			 // Options are split on commas and filled from A onward, one per field: two values
			 // fill A and B. A count of 0 or more than 4 fills none, so an option holding a comma
			 // can push the count past 4.
			 if( getIntent().getStringExtra("options")!=null&&getIntent().getStringExtra("options").length()>0){
			        contextPics = convertStrToArray(getIntent().getStringExtra("options"), ",");
			        
			        listPic = Arrays.asList(contextPics);
			        
			       
			        if (listPic.size()==4) {
			        	 tv_a_text.setText(listPic.get(0));
			 			
			 			tv_b_text.setText(listPic.get(1));
			 			
			 			 tv_c_text.setText(listPic.get(2));
			 			 
			 			tv_d_text.setText(listPic.get(3));
					}else if (listPic.size()==3) {
						
						
						tv_a_text.setText(listPic.get(0));
						
						tv_b_text.setText(listPic.get(1));
						
						 tv_c_text.setText(listPic.get(2));
						 
						 
					}else if (listPic.size()==2) {
						 
						 tv_a_text.setText(listPic.get(0));
							
							tv_b_text.setText(listPic.get(1));
					}else if (listPic.size()==1) {
						
						
						tv_a_text.setText(listPic.get(0));
						
						
					}
			        
			 }
			 
		}
		
		
		// Adds one day, up to the intent's "time" limit, and recomputes the total. sum_shop and
		// "time" must hold whole numbers, or parseInt throws. Example: price "3", 2 days, time
		// "5": a tap gives 3 days and "9.0"; with 5 days shown, the tap only shows the toast.
		button_in.setOnClickListener(new View.OnClickListener() {
    		
    		
    		@Override
    		public void onClick(View v) {
    			
    			int total = Integer.parseInt(sum_shop.getText().toString().trim());
				if(total==Integer.parseInt(getIntent().getStringExtra("time"))){
            		
            		
            		T.showShort(EditVideoActivity.this, "活动仅剩"+getIntent().getStringExtra("time")+"天");

				}else{
	    			total++;


	    			sum_shop.setText(total+"");
	    			
	    			allPrice = String.valueOf(Double.parseDouble(price)* total);
	    			tv_money.setText(allPrice);
				}
    			
    		}
    	});
		
		

    	// Removes one day but never goes below 1; the total is recomputed even when the count
    	// stays. Example: price "3" at 1 day shows the toast and keeps "3.0".
    	button_out.setOnClickListener(new View.OnClickListener() {


    		@Override
    		public void onClick(View v) {

    			int total = Integer.parseInt(sum_shop.getText().toString().trim());
    			if (total == 1) {

    				T.showShort(EditVideoActivity.this, "数量不能小于1");

    			} else {
    				total--;
    			}


    			sum_shop.setText(total + "");
    			
    			allPrice = String.valueOf(Double.parseDouble(price)* total);
    			tv_money.setText(allPrice);

    		}
    	});
    	
        
    	aliPay =   (LinearLayout) findViewById(R.id.ll_ali_pay);
		
		wxPay =  (LinearLayout) findViewById(R.id.ll_wx_pay);
		
		
		
		aliCheck =   (CheckBox) findViewById(R.id.cb_ali_pay);
		wxCheck =   (CheckBox) findViewById(R.id.cb_wx_pay);
		
		
		
		 aliCheck.setOnClickListener(this);
		 wxCheck.setOnClickListener(this);
		 
		 
		 // Both payment boxes start unchecked.
		 wxCheck.setChecked(false);
		 aliCheck.setChecked(false);
		 
		 
    }
    
    
    
    /**
     * Splits str with split read as a regular expression; String.split drops trailing empty
     * strings, so "a,b," gives two items and "," gives none.
     */
    public static String[] convertStrToArray(String str,String split ){  
        return str.split(split);
      }  
    
    /**
     * Converts a byte count to the unit picked by sizeType and rounds it to two decimals by
     * formatting and parsing back. Locale.US keeps the decimal separator a dot, so Double.valueOf
     * can read the text. Example: 1572864 bytes as SIZETYPE_MB is 1.5, formatted "1.50", returned
     * 1.5. An unknown sizeType returns 0.
     */
    private static double FormetFileSize(long fileS, int sizeType) {
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double fileSizeLong = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
            default:
                break;
        }
        return fileSizeLong;
    }


    /**
     * Returns the byte count that FileInputStream.available reports for an existing file; a
     * missing file is created empty, logged and counted as 0.
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
        } else {
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * Adds up the sizes of each file under directory f, going down into subdirectories. f must be
     * a directory, as listFiles returns null otherwise and the loop would throw.
     */
    private static long getFileSizes(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }
    
    
    


    /**
     * 初始化view
     *
     */
    private void InitView() {
        ImageView back = (ImageView) findViewById(R.id.eback);//返回键


        // Each known type loads its own saved draft into the text box, with the cursor at the end;
        // onPause writes that same draft back. Any other type keeps the box as laid out.
        edit_content = (EditText) findViewById(R.id.et_sendmessage);////内容
        if (getIntent().getIntExtra("type", -1)==3) {
			 edit_content .setText(userPrivacy.getGuangguang());
			 edit_content.setSelection(edit_content.getText()
                     .toString().length());
			 
		}else if (getIntent().getIntExtra("type", -1)==4) {
			 edit_content .setText(userPrivacy.getSecondHand());
			 edit_content.setSelection(edit_content.getText()
                     .toString().length());
		}else if (getIntent().getIntExtra("type", -1)==2) {
			 edit_content .setText(userPrivacy.getAdvertisement());
			 edit_content.setSelection(edit_content.getText()
                     .toString().length());
			 
		}else if (getIntent().getIntExtra("type", -1)==5) {
			 edit_content .setText(userPrivacy.getPublicNo());
			 edit_content.setSelection(edit_content.getText()
                     .toString().length());
			 
		}else if (getIntent().getIntExtra("type", -1)==10) {
			 edit_content .setText(userPrivacy.getDandelion());
			 edit_content.setSelection(edit_content.getText()
                     .toString().length());
			 
		}else if (getIntent().getIntExtra("type", -1)==11) {
			 
			  System.out.println("0321-+----------->>>>>>"+userPrivacy.getDynamic());
			 edit_content .setText(userPrivacy.getDynamic());
			 edit_content.setSelection(edit_content.getText()
                     .toString().length());
			 
		}else if (getIntent().getIntExtra("type", -1)==12) {
			 edit_content .setText(userPrivacy.getCustomer_circle());
			 edit_content.setSelection(edit_content.getText()
                    .toString().length());
		}
        
        // et_text starts with the intent's "mobile" extra.
        et_text .setText(getIntent().getStringExtra("mobile"));
       
        

        // The first count uses the trimmed text, while afterTextChanged counts every character,
        // spaces at the ends included.
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setText(edit_content.getText().toString().trim().length() + "/"
                + num);
        edit_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // temp keeps the text as it stands after the change, so afterTextChanged can
                // compare its length with num.
                temp = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_count.setText(s.length() + "/" + num);
                selectionStart = edit_content.getSelectionStart();
                selectionEnd = edit_content.getSelectionEnd();

                // num caps the text at 300 characters. Past the cap, the character just before the
                // cursor is removed. Example: typing a 301st character at the end deletes the
                // range 300 to 301 and leaves the cursor at 300: the delete runs this watcher
                // again, which stores that cursor in selectionEnd before it is copied below.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edit_content.setText(s);
                    edit_content.setSelection(tempSelection);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Assigned here rather than in onCreate, so the restyling in onCreate depends on InitView
        // having run first.
        submitButton = (TextView) findViewById(R.id.eimgxie);
        // Submit needs both the video and the frame path. Types 2 and 10 check their forms and
        // open a confirm screen with the values; every other type shows the loading dialog and
        // asks for a token, and the upload chain starts in successHandle.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(framePicPath) ) {


                    // Type 4 needs a phone number; once that check passes it takes the upload path
                    // like the other types.
                    if (getIntent().getIntExtra("type", -1)==4) {
                    	
                    	  if (TextUtils.isEmpty(et_text.getText()
                                  .toString().trim())) {
                              Toast.makeText(EditVideoActivity.this, "请输入联系电话", Toast.LENGTH_SHORT)
                              .show();
                              return;
                      }
					}
                  // The question, all four option texts and a chosen answer are checked in that
                  // order, and the first one missing stops submit with a toast; C and D are
                  // required even when their rows are hidden.
                  if (getIntent().getIntExtra("type", -1)==2) {
                	  
                		if (StringUtils.isEmpty((et_ask.getText().toString().trim()))) {
	    						
                			T.showLong(EditVideoActivity.this, "请设置问题");
                			
                			return;
	    				}         	
                		
                		
                		if (tv_a_text.getText().toString().trim().length()<=0) {
	    						
                			T.showLong(EditVideoActivity.this, "请设置填写选项A");
                			
                			return;
	    				}  
	    				
                		
                		if (tv_b_text.getText().toString().trim().length()<=0) {
	    						
                			T.showLong(EditVideoActivity.this, "请设置填写选项B");
                			
                			return;
	    				}  
                		
                		if (tv_c_text.getText().toString().trim().length()<=0) {
	    						
                			T.showLong(EditVideoActivity.this, "请设置填写选项C");
                			
                			return;
	    				}  
                		
                		
                		if (tv_d_text.getText().toString().trim().length()<=0) {
	    						
                			T.showLong(EditVideoActivity.this, "请设置填写选项D");
                			
                			return;
	    				}  
	    				
	    				
	    				if (answerNo.equals("0")) {
							
							T.showLong(EditVideoActivity.this, "请设置答案");
                			
                			return;
						}  
	    							
                		
                		// Example: options "red", "blue", "green", "pink" give
                		// "red,blue,green,pink"; nos is always "1,2,3,4".
                		options = tv_a_text.getText().toString().trim()+","+tv_b_text.getText().toString().trim()+","+tv_c_text.getText().toString().trim()+","+tv_d_text.getText().toString().trim();
                		
                		nos= "1,2,3,4" ;
                		
                		ifAsk=1;
                		
                		// Submit is switched off while the next screen opens; onResume switches it
                		// back on when this screen returns.
                		submitButton.setClickable(false);
                       	submitButton.setFocusable(false);

						// The confirm screen gets the chosen day count and total from the price
						// panel, with the frame path under the key "getPath".
						Intent intent1 =new Intent(EditVideoActivity.this, QAConformOrder.class)
						.putExtra("content", edit_content.getText()
                                .toString().trim())
						 .putExtra("id", getIntent().getStringExtra("id"))
						 .putExtra("title", getIntent().getStringExtra("title"))
						 .putExtra("price", getIntent().getStringExtra("price"))
	             		.putExtra("day", sum_shop.getText().toString().trim())
	             		.putExtra("money", allPrice)
						.putExtra("type", "1")
						.putExtra("answerNo", answerNo)
						 .putExtra("question", et_ask.getText().toString().trim())
						 .putExtra("options", options)
						 .putExtra("nos", nos)
	                     .putExtra("videoPath", videoPath)
	                     .putExtra("getPath", framePicPath);
						 startActivity(intent1);
                   
					}else if (getIntent().getIntExtra("type", -1)==10) {


						 if (StringUtils.isEmpty((et_money.getText().toString().trim()))) {
			    						
			     			T.showLong(EditVideoActivity.this, "请设置单个红包面额");
			     			
	    							return;
	    						
			     			}
						 
						 
						 // A non-numeric amount, such as a lone decimal point, is refused like an
						 // empty one.
						 double amount;
						 try {
							 amount = Double.parseDouble(et_money.getText().toString().trim());
						 } catch (NumberFormatException e) {
							 T.showLong(EditVideoActivity.this, "请设置单个红包面额");
							 return;
						 }
						 // Example: "0.00" parses to 0.0 and is refused, while "0.5" passes.
						 if (amount <= 0) {
		    						
		    				T.showLong(EditVideoActivity.this, "红包面额要大于0元");
		    				
   							return;
   						
		    			}
						
	                	
						 submitButton.setClickable(false);
	                   	submitButton.setFocusable(false);
						 
						 
						 // The red bag values are passed as typed and trimmed, with the frame path
						 // under "getPath".
						 Intent intent1 =new Intent(EditVideoActivity.this, ExtensionRedSetUpConform.class)
							.putExtra("money", et_money.getText().toString().trim())
							 .putExtra("content", edit_content.getText()
	                                .toString().trim())
							 .putExtra("minFee", et_min_fee.getText().toString().trim())
							 .putExtra("time", et_time.getText().toString().trim())
							 .putExtra("note", et_note.getText().toString().trim())
							.putExtra("type", "1")
							.putExtra("videoPath", videoPath)
		                     .putExtra("getPath", framePicPath)
		                     .putExtra("redNum", et_num.getText().toString().trim());
							 startActivity(intent1);
                   
					}else if (getIntent().getIntExtra("type", -1)==5) {

						// Type 5 and the final branch do the same steps: switch submit off, show
						// the loading dialog and fetch a token.
						submitButton.setClickable(false);
	                   	submitButton.setFocusable(false);
						
						ProgressDialogUtil.showLoading(EditVideoActivity.this); 
						
						//获取Token
						UserModule.getInstance()
						.getToken(new ResultHandler(GETTOKEN));


				} else {
	                 	
	                 	submitButton.setClickable(false);
	                   	submitButton.setFocusable(false);
	                   	
						ProgressDialogUtil.showLoading(EditVideoActivity.this); 
						
						//获取Token
						UserModule.getInstance()
						.getToken(new ResultHandler(GETTOKEN));


					}

                } else {
                    Toast.makeText(EditVideoActivity.this, "录制视频失败，请重新录制", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Submit is switched off before each confirm screen or upload, and returning here switches it
     * back on; upload and publish failures switch it on through uploadFailed and failedHandle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        
		submitButton.setClickable(true);
    	submitButton.setFocusable(true);
        
    }
    /**
     * Uploads the video file on WantuPic.SERVICE under the random name "android-<random>.mp4",
     * with listenerVoice taking the result. An exception while starting the upload ends the
     * publish through uploadFailed.
     */
    private void submitUpdate(String token) {

        if (videoPath.length() != 0) {
            final String val =  videoPath;

            final String picname = "android-" + WantuPic.getRandomString() + ".mp4";


            WantuPic.SERVICE.submit(new Runnable() {
                public void run() {

                    try {
                    	 File filePackage = new File(val );
                    
                        App.wantuService.upload(filePackage, WantuPic.optionVoice(picname), listenerVoice, token);
                    } catch (Exception e) {
                        e.printStackTrace();
                        uploadFailed();
                    }
                }
            });
        }


    }
    /**
     * GETTOKEN stores the token and starts the upload; REPORTATTENTION means the publish
     * succeeded. The field is written before submitUpdate because listenerVoice reads it later.
     */
    @Override
    protected void successHandle(Object responseObject, int requestCode)
            throws Exception {
        super.successHandle(responseObject, requestCode);
  if (requestCode == GETTOKEN) {
        	
        	token = (String) responseObject;

        	submitUpdate(token);
        	
            
        }else if (requestCode == REPORTATTENTION) {
        	
            // ifSuccess is set first, so onPause, which runs as the screen finishes, does not save
            // the text back over the draft cleared below.
            ifSuccess=1;
        	
        	ProgressDialogUtil.dismiss(this);
        	    T.showShort(EditVideoActivity.this, "发布成功");
        	  
        	    
        	    // Each type passes "" in its own draft slot and null in the rest, in the slot
        	    // order onPause uses: types 5, 2 and 10 take slots 1 to 3, types 3 and 4 slots 6
        	    // and 7, and types 11 and 12 slots 8 and 9. Type 10 also passes "" in slot 8.
        	    if  (getIntent().getIntExtra("type", -1)==3) {
       			 
                	module.saveEditInfo(null,null, null, null,null, "",null, null, null);
                	
       		} else if  (getIntent().getIntExtra("type", -1)==4) {
       			
       			 // These calls go through static instance fields of other screens. Each screen
       			 // must still be alive, or the call meets a null instance; the send screen is
       			 // skipped when it is gone.
       			 SecondHand.instance.initData();
         		   if (SendSecondHand.instance != null) {
         			   SendSecondHand.instance.finish();
         		   }
         		   
       			module.saveEditInfo(null,null, null, null,null, null,"", null, null);
				} else if  (getIntent().getIntExtra("type", -1)==2) {
					
					 // Type 2 closes SendSecondAdvertisement if it is still open, then refreshes
					 // BusinessQA.
					 if (SendSecondAdvertisement.instance != null) {
						 SendSecondAdvertisement.instance.finish();
					 }
            		   
            		   BusinessQA.instance.onFresh();
					
					module.saveEditInfo(null,"", null, null,null, null,null, null, null);
				}else if  (getIntent().getIntExtra("type", -1)==5) {
					
					 SendPublicNo.instance.finish();
					 
					 FansMarketing.instance.onFresh();
					 FansMarketing.instance.freshData();
					
					module.saveEditInfo("",null, null, null,null, null,null, null, null);
					
				}else if  (getIntent().getIntExtra("type", -1)==10) {
					
					 ExtensionRedSetUp.instance.finish();
					 
					 ExtensionRedBag.instance.onFresh();
					
					module.saveEditInfo(null,null, "", null,null, null,null, "", null);
					
				}else if  (getIntent().getIntExtra("type", -1)==11) {
					
					 SendDynamicData.instance.finish();
					 
					 SearchDynamic.instance.onFresh();
					
					module.saveEditInfo(null,null, null, null,null, null,null, "", null);
				}else if  (getIntent().getIntExtra("type", -1)==12) {
					
					 SendCustomerCircle.instance.finish();
					 
					 PublicNo.instance.onFresh();
					
					module.saveEditInfo(null,null, null, null,null, null,null, null, "");
					
				}
        	    
        	   // The screen closes after a success, and submit is switched back on.
        	   finish();
        	   
        	   submitButton.setClickable(true);
           	submitButton.setFocusable(true);
           
        	
        }
        
    }


    /**
     * Callbacks for the video upload. On success the video URL is stored and the frame upload
     * starts, so the frame always goes up after the video.
     */
    UploadListener listenerVoice = new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result result = uploadTask.getResult();
            String url = result.url;

            voiceUrl=url;
            
            upLoadPic(token);
        }

        // A failed upload ends the chain here. Neither the frame upload nor the publish step
        // follows; the dialog is closed and submit is switched back on.
        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result result = uploadTask.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };
    /**
     * Uploads the frame picture on WantuPic.SERVICE as "android-<random>-video_pic.jpg", with
     * listener taking the result. It is called with the token field the video upload used.
     */
    private void upLoadPic(final String token) {

        if (framePicPath.length() != 0) {
            final   String val = framePicPath  ;
            final String picname = "android-" + WantuPic.getRandomString() + "-video_pic.jpg";
            WantuPic.SERVICE.submit(new Runnable() {
                public void run() {

                    try {

                        // The frame is scaled against the display width and height, with 80 passed
                        // as the quality. If no bytes come back, nothing is uploaded and the
                        // publish ends as failed.
                        byte[] arr = BitmapUtil.getSmallBitmapBytes(val, App
                                .getInstance().getDisplayWidth(), App.getInstance()
                                .getDisplayHeight(), 80);
                        if (arr != null) {

                            App.wantuService.upload(arr,
                                    "sdhimg",
                                    WantuPic.option(picname),
                                    listener, token);
                        } else {
                            uploadFailed();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        uploadFailed();
                    }
                }
            });
        }


    }

    /**
     * Posts to handler, so the dialog, button and toast are handled on handler's thread, whichever
     * thread reported the failure. The same toast shows for video and frame failures.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(EditVideoActivity.this);
                submitButton.setClickable(true);
                submitButton.setFocusable(true);
                T.showLong(EditVideoActivity.this, "图片上传失败");
            }
        });
    }

    /**
     * Callbacks for the frame upload. Success stores the frame URL and sends PUBLISH through
     * handler, so the publish request is sent from handler's thread.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result result = uploadTask.getResult();
            String url = result.url;
            getUrl=url;
            
        	handler.sendEmptyMessage(PUBLISH);
        }
        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result result = uploadTask.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };
    /**
     * Created as a field with no Looper argument, so it uses the Looper of the thread that builds
     * the activity. On PUBLISH it sends the publish request for the type, tagged REPORTATTENTION.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            if (msg.what == PUBLISH  ) {

            	// Types 3 and 12 both call addUserNew with the same arguments. Type 4 adds the
            	// phone number. Type 2 adds the answer, question, options, nos and the intent's
            	// "id" and "day". Types 5 and 10 call addGoodStreet with answer "0" and empty
            	// question fields, and type 11 calls addTopic.
            	if  (getIntent().getIntExtra("type", -1)==3) {
          			
					CommonModule.getInstance()
					.addUserNew(new ResultHandler(REPORTATTENTION),
							edit_content.getText()
							.toString().trim(),
							voiceUrl+","+getUrl
							 ,"1");
					
				} else if  (getIntent().getIntExtra("type", -1)==4) {
   					
					CommonModule.getInstance()
					.addUserSecondHand(new ResultHandler(REPORTATTENTION),
							edit_content.getText()
							.toString().trim(),
							voiceUrl+","+getUrl, 
							 "1",et_text .getText().toString().trim());
					
				}
          	    else if  (getIntent().getIntExtra("type", -1)==2) {
          			
					BusinessModule.getInstance()
					.addGoodStreet(new ResultHandler(REPORTATTENTION),
							edit_content.getText()
							.toString().trim(),
							voiceUrl+","+getUrl
							, "1",answerNo,
							 et_ask.getText().toString().trim(),options,nos, getIntent().getStringExtra("id"), getIntent().getStringExtra("day")
							);
					
				}
           	    else if (getIntent().getIntExtra("type", -1)==10) {
           	    	
           	    	BusinessModule.getInstance()
					.addGoodStreet(new ResultHandler(REPORTATTENTION),
							edit_content.getText()
							.toString().trim(),
							voiceUrl+","+getUrl
							   , "1", "0", "", "", "", "", "" );
           
				}
           	    
           	 else if (getIntent().getIntExtra("type", -1)==11) {
           	    	
           	    	CommonModule.getInstance()
					.addTopic(new ResultHandler(REPORTATTENTION),
							edit_content.getText()
							.toString().trim(),
							voiceUrl
							+","+getUrl
							 , "1");
           
				}
           	 else if (getIntent().getIntExtra("type", -1)==12) {
           		CommonModule.getInstance()
					.addUserNew(new ResultHandler(REPORTATTENTION),
							edit_content.getText()
							.toString().trim(),
							voiceUrl+","+getUrl, 
							 "1");
				}
           	    else if (getIntent().getIntExtra("type", -1)==5) {
          			
					BusinessModule.getInstance()
					.addGoodStreet(new ResultHandler(REPORTATTENTION),
							edit_content.getText()
							.toString().trim(),
							voiceUrl+","+getUrl
							  , "1", "0", "", "", "", "", "" );
					
				}
            	
            }
            
           
        }
    };

    /**
     * Clears the static only when it still points here, so destroying an older screen cannot clear
     * a newer one's reference.
     */
    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Until a publish succeeds, each known type saves the current trimmed text into its own draft
     * slot and then reloads the drafts; the slot order matches the one used after a success.
     */
    @Override
    protected void onPause() {
        super.onPause();


        if (  getIntent().getIntExtra("type", -1)==3) {
			
			
			if (ifSuccess==0) {
				
			 	module.saveEditInfo(null, null, null,null, null, edit_content.getText()
                    .toString().trim(),null, null, null);
			 	
			 	module.Load();
			}
		} else if  (getIntent().getIntExtra("type", -1)==4) {
			
			if (ifSuccess==0) {
				
				module.saveEditInfo(null, null, null,null, null, null,edit_content.getText()
	                    .toString().trim(), null, null);
				 module.Load();
			}
			
		}
		else if  (getIntent().getIntExtra("type", -1)==2) {
			
			
			if (ifSuccess==0) {
				
				module.saveEditInfo(null, edit_content.getText()
	                    .toString().trim(), null,null,null, null,null, null, null);
				
				 module.Load();
				
			}
			
		}
          	    else if  (getIntent().getIntExtra("type", -1)==5) {
					
					
					if (ifSuccess==0) {
						
						module.saveEditInfo( edit_content.getText()
			                    .toString().trim(), null, null,null,null, null,null, null, null);
						 module.Load();
					}
					
				}
		
           	 else if (getIntent().getIntExtra("type", -1)==10) {
           	    	
						if (ifSuccess==0) {
						
						module.saveEditInfo(null, null, edit_content.getText()
			                    .toString().trim(), null,null, null,null, null, null);
						
						 module.Load();
					}
				
				}else if (getIntent().getIntExtra("type", -1)==11) {
	           	    	
					if (ifSuccess==0) {
					
						module.saveEditInfo(null, null, null,null,null, null,null, edit_content.getText()
			                    .toString().trim(), null);
					
					 module.Load();
				}
					
					
				}
           	 else if (getIntent().getIntExtra("type", -1)==12) {
           		if (ifSuccess==0) {
	           			module.saveEditInfo(null, null, null,null,null, null,null, null, edit_content.getText()
			                    .toString().trim());
	           			
	           			 module.Load();
           		}
           	 }
    }

    /**
     * 监听Back键按下事件:
     * 删除录制的视频和截图后关闭界面,返回true表示已处理该事件.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
        	
        	
        	if(!  TextUtils.isEmpty(videoPath)){
        		new File(videoPath).delete();

        	}
        	
        	if(!  TextUtils.isEmpty(framePicPath)){
        		new File(framePicPath).delete();

        	}
            
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Any failed request, either the token fetch or the publish, closes the loading dialog and
     * switches submit back on, so the user can try again.
     */
    @Override
    protected void failedHandle(Object responseObject, int requestCode) {
        super.failedHandle(responseObject, requestCode);
        ProgressDialogUtil.dismiss(this);
        
        submitButton.setClickable(true);
        submitButton.setFocusable(true);
	}
    /**
     * Handles taps on the payment boxes, the question panel toggle, the four answer pickers and
     * the add and remove buttons for options C and D.
     */
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		

		// A tapped box toggles itself before this runs; clearing both boxes and checking it again
		// keeps it checked even when it was already checked, and leaves the other one unchecked.
		case R.id.cb_ali_pay:
			clearChecked();
			
			
			aliCheck.setChecked(true);
			
			break;
			
			case R.id.cb_wx_pay:
				
				clearChecked();
				
				
				wxCheck.setChecked(true);
				break;
		
		
		case R.id.ll_ask_answer:
			
			 // ifOpen flips on each tap and sets ll_bottom's visibility to match.
			 if (ifOpen==0) {
				 
				 ifOpen=1;
				 ll_bottom.setVisibility(View.VISIBLE);
			} else {
				
				ifOpen=0;
				 ll_bottom.setVisibility(View.GONE);
				
			}
			break;
		// Each picker stores its number in answerNo and moves drawableLeft to itself, leaving
		// drawableLeftTwo on the other three.
		case R.id.a:
			
			 answerNo="1";
			optionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
			optionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			optionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			optionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			
			
			optionA.setCompoundDrawablePadding(4);//图标与文字的间距
			optionB.setCompoundDrawablePadding(4);
			optionC.setCompoundDrawablePadding(4);
			optionD.setCompoundDrawablePadding(4);
			
			break;
			
		case R.id.b:
			
			answerNo="2";
			optionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			optionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
			optionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			optionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			
			
			optionA.setCompoundDrawablePadding(4);//图标与文字的间距
			optionB.setCompoundDrawablePadding(4);
			optionC.setCompoundDrawablePadding(4);
			optionD.setCompoundDrawablePadding(4);
			
			break;
			
		case R.id.c:
			
			
			answerNo="3";
			optionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			optionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			optionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
			optionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			
			
			optionA.setCompoundDrawablePadding(4);//图标与文字的间距
			optionB.setCompoundDrawablePadding(4);
			optionC.setCompoundDrawablePadding(4);
			optionD.setCompoundDrawablePadding(4);
			
			break;
			
		case R.id.d:
			
			
			answerNo="4";
			optionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			optionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			optionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
			optionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
			
			
			optionA.setCompoundDrawablePadding(4);//图标与文字的间距
			optionB.setCompoundDrawablePadding(4);
			optionC.setCompoundDrawablePadding(4);
			optionD.setCompoundDrawablePadding(4);
			
			break;
		
		// The add button shows row C first; once C is visible it shows row D, moves the remove
		// button from C to D and shows optionD.
		case R.id.iv_jia:
			
			
			 if (rl_c.getVisibility()==View.VISIBLE) {
					
				 rl_d.setVisibility(View.VISIBLE);
					
				iv_jian_c.setVisibility(View.GONE);
			
				iv_jian_d.setVisibility(View.VISIBLE);
				
				optionD.setVisibility(View.VISIBLE);
				}else{
					
					rl_c.setVisibility(View.VISIBLE);
					
					iv_jian_c.setVisibility(View.VISIBLE);
					
					optionC.setVisibility(View.VISIBLE);
				}
			
			break;
			
			
		// Hiding row C makes optionC INVISIBLE, so it keeps its space; answerNo is left as it is.
		case R.id.iv_jian_c:
			
			
			rl_c.setVisibility(View.GONE);
			
			optionC.setVisibility(View.INVISIBLE);
			
			
			break;
			
		// Hiding row D gives the remove button back to row C, so rows are removed starting from
		// the last one shown.
		case R.id.iv_jian_d:
			
		
			rl_d.setVisibility(View.GONE);
			
			iv_jian_c.setVisibility(View.VISIBLE);
			
			optionD.setVisibility(View.INVISIBLE);
			
			break;
			
		default:
			break;
		}
	}
    
    
    /**
     * Unchecks both payment boxes before onClick checks the tapped one.
     */
    private void clearChecked() {
  		wxCheck.setChecked(false);
  		aliCheck.setChecked(false);
  	}
    
    
}
