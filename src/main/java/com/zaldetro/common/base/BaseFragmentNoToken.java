/*
 * Abstract fragment base in which a subclass supplies getLayoutId, initView and initData and the
 * base drives them from the fragment lifecycle. onCreateView inflates the layout only once, keeps
 * it in rootView and calls initView on it each time; onActivityCreated then calls initData. The
 * title helpers, findViewById and the default click actions work on rootView or the hosting
 * activity, so they need onCreateView to have run and the fragment to be attached. Network results
 * arrive through ResultHandler, which routes them to successHandle or failedHandle, and failures
 * end in checkError's toasts.
 */
package com.zaldetro.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.volley.NetworkError;
import com.zaldetro.common.data.volley.ServerError;
import com.zaldetro.common.data.volley.TimeoutError;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.data.volley.toolbox.DiskBasedCache;
import com.zaldetro.common.data.volley.toolbox.ImageLoader;
import com.zaldetro.common.data.volley.volleyUtils.BitmapUtil;
import com.zaldetro.common.utils.NetworkUtil;
import com.zaldetro.common.utils.T;

import java.io.File;

/**
 * @描述 没有Token页面基类
 */
public abstract class BaseFragmentNoToken extends Fragment {

    /**
     * Message.what values that ResultHandler acts on; others are ignored.
     */
    public static final int SUCCESS = 1;
    public static final int FAIELD = 2;
    /**
     * Inflated layout, kept across view re-creation so one fragment instance keeps one view tree;
     * null until the first onCreateView.
     */
    protected View rootView;
    protected View titleParent;
    private FragmentManager fragmentManager;
    private View nullParent;

    /**
     * Here a home-key reason ends the whole process with System.exit(0), and the recent-apps
     * reason does nothing; it only runs while registered with a context.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    System.exit(0);
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    // 表示长按home键,显示最近使用的程序列表
                }
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only while rootView is null keeps the existing views and their state when the
        // fragment's view is created again, e.g. on return from the back stack.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so a reused rootView still attached to its old
        // container must be detached, or adding it to the new container throws
        // IllegalStateException.
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, including when rootView is reused, so a subclass's initView
        // must cope with being called again on the same views.
        initView(rootView);
        fragmentManager = getFragmentManager();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs after initView, so a subclass can rely on its views being set up when it
        // loads data.
        initData();
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (nullParent != null) {
                nullParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bound to the Looper of the thread that creates it; netNum is passed unchanged to both hooks
     * so several requests can be told apart.
     */
    public class ResultHandler extends Handler {
        private int netNum = -1;

        public ResultHandler(int netNum) {
            super();
            this.netNum = netNum;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case SUCCESS:
                    // An exception from successHandle is printed and swallowed; failedHandle is
                    // called without that guard.
                    try {
                        successHandle(message.obj, netNum);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FAIELD:
                    failedHandle(message.obj, netNum);
                    break;
            }

        }
    }

    /**
     * Timeout, server and network errors all show the same fixed text, and code 60000 shows the
     * error's own message; any other error shows nothing. Unlike the activity version there is no
     * return value, and a ParseError gets no case of its own, so only its code decides.
     */
    public void checkError(VolleyError error) {
        if (error == null)
            return;
        if (error instanceof TimeoutError) {
            T.showLong(getActivity(), "网络连接不可用");
        } else if (error instanceof ServerError) {
            T.showLong(getActivity(), "网络连接不可用");
        } else if (error instanceof NetworkError) {
            T.showLong(getActivity(), "网络连接不可用");
        } else if (error.getCode() == 60000) {
            T.showLong(getActivity(), error.getMessage());
        } else if (error.getCode() == 70000) {
        }
    }

    /**
     * @return:返回布局id
     * @Description:布局
     */
    public abstract int getLayoutId();

    /**
     * Called from each onActivityCreated, after initView.
     */
    protected abstract void initData();

    /**
     * Receives rootView on every onCreateView, whether freshly inflated or reused.
     */
    protected abstract void initView(View view);

    /**
     * Looks up rl_title in rootView, so it must run after onCreateView; each slot shows its string
     * or is hidden when it is null or empty, and the left view finishes the hosting activity on
     * click.
     */
    protected void setTitleNames(String leftName, String title, String rightName) {

        titleParent = rootView.findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView tvTitleLeft = (TextView) titleParent.findViewById(R.id.tv_title_left);

            tvTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            setTitles(leftName, tvTitleLeft);
            TextView tvTitle = (TextView) titleParent.findViewById(R.id.tv_title);
            setTitles(title, tvTitle);
            TextView tvTitleRight = (TextView) titleParent.findViewById(R.id.tv_title_right);

            tvTitleRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    rightClick();
                }
            });
            setTitles(rightName, tvTitleRight);
        }
    }

    private void setTitles(String titles, TextView tvTitle) {
        if (titles != null && !titles.isEmpty()) {
            tvTitle.setText(titles);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Left image (0 means the default back icon) that finishes the hosting activity, centre text,
     * and a right image where 0 leaves the right view unchanged.
     */
    protected void setTitleImg(int mLeftView, String centerView, int mRightView) {
        titleParent = rootView.findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView title_left = (TextView) titleParent.findViewById(R.id.tv_title_left);
            title_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            setLeftImg(mLeftView, title_left);
            TextView title_center = (TextView) titleParent.findViewById(R.id.tv_title);
            setTitles(centerView, title_center);
            TextView title_right = (TextView) titleParent.findViewById(R.id.tv_title_right);
            title_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rightClick();
                }
            });
            setRightImg(mRightView, title_right);
        }
    }

    // 设置左图
    private void setLeftImg(int imgId, TextView title) {
        // 0 is replaced by the default back drawable, so the left view always shows an icon.
        if (imgId == 0) {
            imgId = R.drawable.aliwx_common_back_btn_pressed;
        }
        if (title != null) {
            // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            Drawable drawable = getResources().getDrawable(imgId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            title.setCompoundDrawables(drawable, null, null, null);
            title.setVisibility(View.VISIBLE);
        }
    }

    private void setRightImg(int imgId, TextView title) {

        // No default image: 0 or a null view leaves the view untouched.
        if (title != null && imgId != 0) {
            // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            Drawable drawable = getResources().getDrawable(imgId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            title.setCompoundDrawables(null, null, drawable, null);
            title.setVisibility(View.VISIBLE);
        }

    }

    protected void rightClick() {
    }

    protected void nullClick() {
        if (nullParent != null) {
            nullParent.setVisibility(View.GONE);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);

    }

    public void replaceFragment(int resId, Fragment fragment) {
    }

    /**
     * Looks only inside rootView, so it works only after onCreateView.
     */
    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }


    /**
     * The payload must be a VolleyError or null; any other type makes the cast throw
     * ClassCastException.
     */
    protected void failedHandle(Object message, int netNum) {
        VolleyError error = (VolleyError) message;
        checkError(error);
    }

    protected void successHandle(Object message, int netNum) throws Exception {
    }

    /**
     * Memory image cache keyed by URL; with the default sizeOf of 1, maxSize is a count of
     * bitmaps, not bytes.
     */
    public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        public BitmapCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }

    }

    /**
     * Stores each bitmap as BitmapUtil's byte array and decodes it on every hit; a miss returns
     * null.
     */
    public class DiskBitmapCache extends DiskBasedCache implements ImageLoader.ImageCache {
        public DiskBitmapCache(File rootDirectory, int maxCacheSizeInBytes) {
            super(rootDirectory, maxCacheSizeInBytes);
        }

        public DiskBitmapCache(File rootDirectory) {
            super(rootDirectory);
        }

        @Override
        public Bitmap getBitmap(String url) {
            final Entry requestedItem = get(url);

            if (requestedItem == null) {
                return null;
            }

            return BitmapFactory.decodeByteArray(requestedItem.data, 0, requestedItem.data.length);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            final Entry entry = new Entry();
            entry.data = BitmapUtil.convertBitmapToBytes(bitmap);
            put(url, entry);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
