/*
 * Records speech with the iFlytek SpeechRecognizer and returns the recognized text to the calling
 * activity. Each tap on tv_click_voice toggles between starting and stopping. A start checks the
 * storage and audio-recording permissions and requests them if needed; StartListener then applies
 * setParam's settings from shared preferences and begins listening. mRecognizerListener merges
 * each result into mIatResults by its sn field and shows the result in et_text after the text
 * extra the caller passed in; the final non-empty result is returned under the "text" extra with
 * RESULT_OK, and the activity finishes. Errors and refused permissions call resetRecordState to
 * put the toggle back to idle.
 */
package com.zaldetro.module.three.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.JsonParser;
import com.zaldetro.common.widgets.view.RippleImageView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function：文字语音识别
 */
public class SendDemandVoice extends BaseActivity implements View.OnClickListener {
    /**
     * Back button; it finishes the activity without setting a result.
     */
    private TextView tv_left;

    /**
     * Not used anywhere in this class.
     */
    private final static int ADDRESS_LIST = 8;

    private final String TAG="SendDemandVoice";

    private EditText et_text;

    private Toast mToast;

    /**
     * A LinkedHashMap keeps the result pieces in arrival order, and a piece that repeats an sn
     * replaces the earlier text in place instead of being appended.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * Holds the code returned by startListening; any value other than ErrorCode.SUCCESS aborts the
     * session.
     */
    private int ret; // 函数调用返回值

    private SpeechRecognizer mIat;// 语音听写对象

    private RecognizerDialog mIatDialog;// 语音听写UI

    // 引擎类型
    private String mEngineType = "cloud";

    private SharedPreferences mSharedPreferences;

    /**
     * Read again from the preference key "r" each time setParam runs, and used to choose between
     * printTransResult and printResult.
     */
    private boolean mTranslateEnable = false;

    private RippleImageView rippleImageView;

    private TextView tv_click_voice;

    /**
     * 0 while idle and 1 while recording; onClick toggles it and resetRecordState sets it back to
     * 0.
     */
    private int ifClose=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_demand_voice);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        et_text = (EditText) findViewById(R.id.et_text);
        rippleImageView= (RippleImageView) findViewById(R.id.rippleImageView);
        tv_click_voice= (TextView) findViewById(R.id.tv_click_voice);
        tv_click_voice.setOnClickListener(this);
        //这里获取语音sdk和应用ID 以及创建语音对象和语音对话框对象
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        // mInitListener is a field initializer, so it is already set when initView runs from
        // onCreate, even though it is declared further down.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        mIatDialog = new RecognizerDialog(this, mInitListener);
        // One Toast is reused, so showTip replaces the text on screen instead of queueing new
        // toasts.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // Private preferences that setParam reads for translation, language, silence timeouts and
        // punctuation.
        mSharedPreferences = getSharedPreferences(
                "com.zaldetro", Activity.MODE_PRIVATE);
    }

    private void initData() {

    }

    /**
     * 语音识别
     */

    private void voiceClick() {
        // 开启语音听写
        requestPermissions(); // 申请权限

    }

    /**
     * Matched in onRequestPermissionsResult to pick out the reply to the request made in
     * requestPermissions.
     */
    static final int VOICE_REQUEST_CODE = 66;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Both grants are required; the indexes follow the request order, storage then audio.
            // An empty array from a cancelled request fails the length check and is treated as a
            // refusal.
            case VOICE_REQUEST_CODE:
                //请求被取消时，grantResults 为空
                if (grantResults.length > 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //允许权限，执行监听操作
                    StartListener();
                } else {
                    Toast.makeText(this, "已拒绝权限！", Toast.LENGTH_SHORT).show();
                    resetRecordState();
                }
            // The case above has no break, so it falls through to default, which only breaks.
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics calls that pair with the FlowerCollector calls in onPause.
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);
    }

    /**
     * 申请权限方法
     */
    private void requestPermissions() {
        //运行时权限适配
        int hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasRecordVoicePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        // Recording starts at once only when both permissions are already held; otherwise both are
        // requested and the flow continues in onRequestPermissionsResult.
        if (hasStoragePermission == PackageManager.PERMISSION_GRANTED && hasRecordVoicePermission == PackageManager.PERMISSION_GRANTED) {
            StartListener();
        } else {
            //没有授予该权限，就去提示用户请求
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, VOICE_REQUEST_CODE);
        }
    }

    /**
     * 开始语音监听
     */
    private void StartListener() {
        // 移动数据分析，收集开始听写事件
        FlowerCollector.onEvent(this, "iat_recognize");

        // Clears the text and stored pieces so earlier sessions' pieces are not merged into the
        // new one.
        et_text.setText(null);// 清空显示内容
        mIatResults.clear();
        // 设置参数
        setParam();
        // Parameters must be set before this call, because the session reads them when it starts.
        ret = mIat.startListening(mRecognizerListener);
        // On a non-success code the tip shows the code and the toggle is reset, so the next tap
        // starts a new attempt.
        if (ret != ErrorCode.SUCCESS) {
            showTip("听写失败,错误码：" + ret);
            resetRecordState();
            return;
        }
        showTip("请开始说话");

    }


    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Only logs the init code; nothing waits on it.
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
        }
    };

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Unlike mRecognizerListener, this returns RESULT_OK on the last result even when the text
        // is empty.
        public void onResult(RecognizerResult results, boolean isLast) {
            if (mTranslateEnable) {
                printTransResult(results);
            } else {
                printResult(results);
            }

            if (isLast) {
                Intent intent = new Intent();
                intent.putExtra("text", et_text.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }

        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            if (mTranslateEnable && error.getErrorCode() == 14002) {

            } else {

            }
        }

    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showTip("开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                showTip(error.getPlainDescription(true));
            } else {
                showTip(error.getPlainDescription(true));
            }
            // Both branches show the same description, and then the toggle is reset so the next
            // tap starts a new session.
            resetRecordState();
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Logs the raw JSON of each result before it is parsed.
            Log.d(TAG, results.getResultString());
            if (mTranslateEnable) {
                printTransResult(results);
            } else {
                printResult(results);
            }

            if (isLast) {
                // An empty final result does not return anything; the activity stays open.
                if (et_text.getText().toString().trim().length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("text", et_text.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Parses each piece's text, stores it under its sn, then rebuilds the full text from every
     * stored piece in order.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        // Stays null if the JSON fails to parse; LinkedHashMap accepts a null key, so such a piece
        // is still stored.
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // The caller's "text" extra is placed in front of the recognized text, and the cursor
        // moves to the end.
        et_text.setText(getIntent().getStringExtra("text") + resultBuffer.toString());
        et_text.setSelection(et_text.length());
    }

    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * Returns the screen to idle: it stops the ripple, restores the start label, and sets ifClose
     * to 0 so the next tap starts recording.
     */
    private void resetRecordState() {
        rippleImageView.stopWaveAnimation();
        tv_click_voice.setText("点击开始记录");
        ifClose = 0;
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // Translation is turned on only by the boolean preference "r", which defaults to false.
        mTranslateEnable = mSharedPreferences.getBoolean("r", false);
        if (mTranslateEnable) {
            Log.i(TAG, "translate enable");
            mIat.setParameter("asr_sch", "1");
            mIat.setParameter("addcap", "translate");
            mIat.setParameter("trssrc", "its");
        }

        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        // Any value other than "en_us" selects Chinese and is used as the accent, with "mandarin"
        // as the default.
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
            mIat.setParameter("accent", null);

            if (mTranslateEnable) {
                mIat.setParameter("orilang", "en");
                mIat.setParameter("translang", "cn");
            }
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);

            if (mTranslateEnable) {
                mIat.setParameter("orilang", "cn");
                mIat.setParameter("translang", "en");
            }
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("audio_format","wav");
        // The recording is written under external storage, which is why requestPermissions also
        // asks for WRITE_EXTERNAL_STORAGE.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }

    private void printTransResult(RecognizerResult results) {
        // Reads the translated ("dst") and original ("src") text out of the result JSON.
        String trans = JsonParser.parseTransResult(results.getResultString(), "dst");
        String oris = JsonParser.parseTransResult(results.getResultString(), "src");

        if (TextUtils.isEmpty(trans) || TextUtils.isEmpty(oris)) {

        } else {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any session still running before the recognizer is destroyed.
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the page and the session in the reverse of the order onResume opened them.
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_click_voice:
                // From idle, starts the ripple and sets the stop label before the permission
                // check, so resetRecordState undoes both if the check or the start fails.
                if(ifClose==0){
                    rippleImageView.startWaveAnimation();
                    tv_click_voice.setText("点击停止记录");
                    ifClose=1;
                    this.voiceClick();
                }else{
                    rippleImageView.stopWaveAnimation();
                    // Stops audio capture for the running session and returns the toggle to idle.
                    mIat.stopListening();
                    tv_click_voice.setText("点击开始记录");
                    ifClose=0;
                }
                break;
        }
    }
}
