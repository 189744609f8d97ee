/*
 * Records speech with the speech SDK and returns the recognized text to the calling screen.
 * Tapping tv_click_voice toggles between idle and recording; starting first asks for storage and
 * audio permission, then StartListener resets earlier results, applies settings from shared
 * preferences through setParam and begins listening. Partial results arrive in
 * mRecognizerListener, are merged in order by their "sn" field and shown in et_text. The final
 * result, when its text is not blank, is sent back under the "text" extra with RESULT_OK and the
 * screen closes. Any failure along the way returns the button to its idle state.
 */
package com.zaldetro.module.user.send.activity;

import android.Manifest;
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
import com.iflytek.cloud.SpeechConstant;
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

public class SendDemandVoice extends BaseActivity implements View.OnClickListener {


    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog mIatDialog;
    // 引擎类型
    private String mEngineType = "cloud";
    private int ret; // 函数调用返回值
    /**
     * Also used as the page name for the analytics calls in onResume and onPause.
     */
    private final String TAG = "SendDemandVoice";
    /**
     * Preference store that setParam reads on every start, so changed settings apply to the next
     * recording.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Refreshed from the "r" preference in setParam; when true, results go to printTransResult
     * instead of printResult.
     */
    private boolean mTranslateEnable;
    private EditText et_text;
    private RippleImageView rippleImageView;
    private TextView tv_click_voice, tv_one, tv_tip, tv_tip_two,tv_left;
    // 录音状态：0 未录音，1 录音中
    private int ifClose = 0;


    /**
     * initView must run first because it creates mIat, the dialog and the toast that later calls
     * use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_demand_voice);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip_two = (TextView) findViewById(R.id.tv_tip_two);
        tv_left=(TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        et_text = (EditText) findViewById(R.id.et_text);
        rippleImageView = (RippleImageView) findViewById(R.id.rippleImageView);
        tv_click_voice = (TextView) findViewById(R.id.tv_click_voice);
        tv_click_voice.setOnClickListener(this);
        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        SpeechUtility.createUtility(SendDemandVoice.this, "appid=YOUR_APP_ID");
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(SendDemandVoice.this, mInitListener);

        // 初始化听写Dialog，如果只使用有UI听写功能，无需创建
        mIatDialog = new RecognizerDialog(SendDemandVoice.this, mInitListener);

        // A single toast is reused by showTip, so each new tip replaces the text of the previous
        // one.
        mToast = Toast.makeText(this,"",Toast.LENGTH_SHORT);

        mSharedPreferences = getSharedPreferences("com.zaldetro",
                MODE_PRIVATE);

        // A "type" extra of 1 selects message mode and hides both tips; any other value, including
        // a missing extra (-1), selects demand mode.
        if(getIntent().getIntExtra("type",-1)==1){
            tv_tip.setVisibility(View.GONE);
            tv_tip_two.setVisibility(View.GONE);
            tv_one.setText("语音发信息");
        }else {
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip_two.setVisibility(View.VISIBLE);
            tv_one.setText("语音发需求");
        }


    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        // Only logs the init code; no call here depends on its value.
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
        }
    };


    /**
     * Delegates to requestPermissions, which either starts listening or asks for permission first.
     */
    private void voiceClick() {
        requestPermissions();
    }

    /**
     * Links the request in requestPermissions to its answer in onRequestPermissionsResult.
     */
    static final int VOICE_REQUEST_CODE = 66;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 录音及存储权限申请结果
        if (requestCode == VOICE_REQUEST_CODE) {
            // Index 0 is storage and index 1 is audio, matching the array order in
            // requestPermissions. Listening starts only when both are granted; a denial shows a
            // toast and resets the record button.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                StartListener();
            } else {

                // onClick already switched the button to its recording state before asking, so a
                // denial must undo that.
                Toast.makeText(this, "已拒绝权限！", Toast.LENGTH_SHORT).show();
                resetRecordState();
            }
        }
    }


    private static final int ADDRESS_LIST = 8;

    /**
     * Paired with the analytics calls in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 开放统计 移动数据统计分析
        FlowerCollector.onResume(SendDemandVoice.this);
        FlowerCollector.onPageStart(TAG);
    }


    private void initData() {

    }

    /**
     * Listening needs both permissions: audio to record, storage because setParam saves the
     * recording under external storage. If either is missing, both are requested and the outcome
     * arrives in onRequestPermissionsResult.
     */
    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(SendDemandVoice.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&

                ContextCompat.checkSelfPermission(SendDemandVoice.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

            StartListener();

        } else {

            ActivityCompat.requestPermissions(SendDemandVoice.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, VOICE_REQUEST_CODE);

        }

    }

    /**
     * Clears the old text and stored results first so sn keys from an earlier session cannot mix
     * with the new one. setParam runs before startListening so each session starts from freshly
     * applied settings.
     */
    private void StartListener() {
        // 移动数据分析，收集开始听写事件
        FlowerCollector.onEvent(SendDemandVoice.this, "iat_recognize");

        et_text.setText(null);// 清空显示内容
        mIatResults.clear();
        // 设置参数

        setParam();
        // A non-success code means no callbacks will follow, so the button is reset here instead
        // of in onError.
        ret = mIat.startListening(mRecognizerListener);
        if (ret != ErrorCode.SUCCESS) {
            showTip("听写失败,错误码：" + ret);
            resetRecordState();
            return;
        }
        showTip("请开始说话");

    }


    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showTip("开始说话");

        }

        // Returns the button to idle so the next tap starts a new recording.
        @Override
        public void onError(SpeechError error) {
            showTip("听写失败,错误码：" + error.getErrorCode());
            resetRecordState();
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入

        }

        // Called for each partial result. The screen closes only when the last result leaves
        // non-blank text in et_text; a blank final result keeps the screen open.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            if (mTranslateEnable) {
                printTransResult(results);
            } else {
                printResult(results);
            }
            if (isLast && et_text.getText().toString().trim().length() > 0) {
                Intent intent = new Intent();
                intent.putExtra("text", et_text.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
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
     * 听写UI监听器。
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

        // Unlike mRecognizerListener, this returns and finishes on the last result even when the
        // text is empty.
        @Override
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

        @Override
        public void onError(SpeechError error) {
            if (mTranslateEnable) {
                error.getErrorCode();
            }
        }

    };


    /**
     * Extracts the spoken text, reads the "sn" field from the raw JSON and stores the text under
     * it. If the JSON cannot be parsed, sn stays null and the text is stored under the null key.
     * For example, sn "1" → "你好" and sn "2" → "世界" join to "你好世界". The joined text is written
     * after the intent's "text" extra.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString returns an empty string when "sn" is absent, so such results share one key
            // and each replaces the one before it.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        et_text.setText(getIntent().getStringExtra("text") + resultBuffer.toString());
        // Moves the cursor to the end of the rebuilt text.
        et_text.setSelection(et_text.length());
    }

    private Toast mToast;

    /**
     * Shows str at once, replacing any tip still on screen.
     */
    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * Matches the stop branch of onClick but does not call stopListening. It is used where
     * listening never started or has already failed.
     */
    private void resetRecordState() {
        rippleImageView.stopWaveAnimation();
        tv_click_voice.setText("点击开始记录");
        ifClose = 0;
    }

    /**
     * Passing null for PARAMS first clears every earlier setting, so each start applies exactly
     * the values set below. With an "en_us" language preference, English is used and the accent is
     * cleared. Any other value, defaulting to "mandarin", selects Chinese and is passed on as the
     * accent. When translation is on, the source and target languages are the reverse of each
     * other.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        mTranslateEnable = mSharedPreferences.getBoolean("r", false);
        if (mTranslateEnable) {
            Log.i(TAG, "translate enable");
            mIat.setParameter(SpeechConstant.ASR_SCH, "1");
            mIat.setParameter(SpeechConstant.ADD_CAP, "translate");
            mIat.setParameter(SpeechConstant.TRS_SRC, "its");
        }

        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
            mIat.setParameter(SpeechConstant.ACCENT, null);

            if (mTranslateEnable) {
                mIat.setParameter(SpeechConstant.ORI_LANG, "en");
                mIat.setParameter(SpeechConstant.TRANS_LANG, "cn");
            }
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);

            if (mTranslateEnable) {
                mIat.setParameter(SpeechConstant.ORI_LANG, "cn");
                mIat.setParameter(SpeechConstant.TRANS_LANG, "en");
            }
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS,
                mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS,
                mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT,
                mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Writing here needs the WRITE_EXTERNAL_STORAGE permission that requestPermissions asks
        // for.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Reads the translated text from the result's "dst" field and the source text from its "src"
     * field.
     */
    private void printTransResult(RecognizerResult results) {
        String trans = JsonParser.parseTransResult(results.getResultString(), "dst");
        String oris = JsonParser.parseTransResult(results.getResultString(), "src");

        if (!TextUtils.isEmpty(trans)) {
            TextUtils.isEmpty(oris);
        }
    }

    /**
     * mIat is released only if initView created it; the current session is cancelled before the
     * object is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 开放统计 移动数据统计分析
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(SendDemandVoice.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 开始/停止录音
            case R.id.tv_click_voice:
                // ifClose is set to 1 before the permission request, so a second tap always takes
                // the stop branch, even while the permission dialog is still pending.
                if (ifClose == 0) {
                    rippleImageView.startWaveAnimation();
                    tv_click_voice.setText("点击停止记录");
                    ifClose = 1;
                    requestPermissions();
                } else {
                    rippleImageView.stopWaveAnimation();
                    // Ends recording. The button text and flag are reset here directly instead of
                    // through resetRecordState.
                    mIat.stopListening();
                    tv_click_voice.setText("点击开始记录");
                    ifClose = 0;
                }
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
