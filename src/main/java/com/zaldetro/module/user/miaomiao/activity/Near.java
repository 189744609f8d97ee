/*
 * Activity that shows a paged list of nearby users fetched through StrollModule, with
 * pull-to-refresh and load-more. Each request carries a ResultHandler tagged GET_LIST or
 * GET_LIST_MORE, and successHandle and failedHandle switch on that tag as netNum. A first-page
 * result replaces the list and adapter and wires the refresh, load-more and item-click listeners,
 * and an item tap opens PersonalDataOther for that user. The public online and addFriend methods
 * take a list item and use the app's IM kit to open a chat or send a contact request. A successful
 * contact request is posted through the handler, which shows a toast and closes the screen.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.wzRecycleView.OnLoadMoreListener;
import com.zaldetro.common.widgets.wzRecycleView.OnRefreshListener;
import com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.zaldetro.module.user.miaomiao.bean.NearManBean;
import com.zaldetro.module.user.stroll.activity.PersonalDataOther;
import com.zaldetro.module.user.stroll.adapter.NearAdapter;

import java.util.ArrayList;
import java.util.List;

public class Near extends BaseActivity implements View.OnClickListener,OnRefreshListener,OnLoadMoreListener{
	private RelativeLayout rl_back;
	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView recyclerView;
	private NearAdapter adapter;
	private LinearLayout ll_order_null;
	private ArrayList<NearManBean> shopListBeanArrayList=new ArrayList<NearManBean>();
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
	 * destroying an older instance does not wipe a newer one's reference.
	 */
	public static Near instance=null;
	public final static int GET_LIST = 0;
	public final static int GET_LIST_MORE = 1;
	public final static int ADD_SUCCESS = 2;
    /**
     * One-based page number sent to getNearManList. It is reset to 1 for every first-page request,
     * raised by onLoad, and lowered again in failedHandle when a GET_LIST_MORE request fails, so
     * the next load asks for the same page.
     */
    int pageNum = 1;
    int pageCount = 10;
    /**
     * Created during field setup, so messages are handled on the thread that built the activity,
     * where the toast and finish run.
     */
    private Handler handler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ADD_SUCCESS:
            	T.showShort(Near.this, "请求已发送");
            	// Closes the list once a contact request has been accepted by the IM service.
            	finish();
            	break;
            default:
            	break;
            }
    	}
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near);
		instance=this;
		initView();
		initData();
	}

	private void initView() {
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		swipeToLoadLayout=(SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		recyclerView.setHasFixedSize(true);
		ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
	}
	private void initData() {
		pageNum=1;
    	// Initial load always asks for page 1 with the GET_LIST tag, so the result replaces the
    	// list.
    	StrollModule.getInstance().getNearManList(new ResultHandler(GET_LIST),pageNum,pageCount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_search:
			// Same first-page request as a pull-to-refresh.
			pageNum=1;
	    	StrollModule.getInstance().getNearManList(new ResultHandler(GET_LIST),pageNum,pageCount);
			break;
		default:
			break;
		}
	}
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
    	super.successHandle(obj, netNum);
    	switch (netNum) {
		case GET_LIST:
			swipeToLoadLayout.setRefreshing(false);
			shopListBeanArrayList.clear();
			shopListBeanArrayList=(ArrayList<NearManBean>) obj;
			// A new adapter is built for every first-page result, wrapping the list just received.
			adapter=new NearAdapter(shopListBeanArrayList,this);
			if(shopListBeanArrayList.size()>0){
				ll_order_null.setVisibility(View.GONE);
				swipeToLoadLayout.setVisibility(View.VISIBLE);
				// Attaches the new adapter to the recycler and registers the refresh and load-more
				// listeners.
				refreshViewSetting();
			}else{
				ll_order_null.setVisibility(View.VISIBLE);
				swipeToLoadLayout.setVisibility(View.GONE);
			    swipeToLoadLayout.setVisibility(View.VISIBLE);
			    refreshViewSetting();
			}
			// The listener reads the field at click time, so position indexes whatever list the
			// field holds then.
			adapter.setOnItemClickListener(new NearAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					Intent i = new Intent(Near.this, PersonalDataOther.class);
					i.putExtra("name", shopListBeanArrayList.get(position).getNickname());
					i.putExtra("pic", shopListBeanArrayList.get(position).getPic());
					i.putExtra("accountId", shopListBeanArrayList.get(position).getAccountId());
					startActivity(i);
				}
			});
			break;
		case GET_LIST_MORE:
			swipeToLoadLayout.setLoadingMore(false);
			ArrayList<NearManBean> temp_list = (ArrayList<NearManBean>) obj;
			break;
		default:
			break;
		}
    }
	/**
	 * 设置刷新布局
	 */
	private void refreshViewSetting() {
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Registered again on every first-page result, replacing the previous listener.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically with direction 1 is false once the list can't scroll further
                // down, so stopping at the bottom switches the layout into its loading-more state.
                if (newState==RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)){
                	swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
	}

    /**
     * 刷新
     */
    private void onFresh() {
		// Returning to page 1 lets a later load-more continue from page 2.
		pageNum=1;
    	StrollModule.getInstance().getNearManList(new ResultHandler(GET_LIST),pageNum,pageCount);
    }

    /**
     * 加载
     */
    private void onLoad() {
    	// The page is advanced before the request, and failedHandle steps it back if the request
    	// fails.
    	pageNum++;
    	StrollModule.getInstance().getNearManList(new ResultHandler(GET_LIST_MORE),pageNum,pageCount);
    }
	@Override
	public void onLoadMore() {
    	onLoad();
	}

	@Override
	public void onRefresh() {
    	onFresh();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Clears any spinner still running so the screen does not come back with a stuck
		// indicator.
		if(swipeToLoadLayout.isRefreshing()){
	    	swipeToLoadLayout.setRefreshing(false);
		}
		if(swipeToLoadLayout.isLoadingMore()){
	    	swipeToLoadLayout.setLoadingMore(false);
	    }
	}
    @Override
    protected void failedHandle(Object obj, int netNum) {
    	super.failedHandle(obj, netNum);
    	// Both indicators are cleared whichever request failed, since either one may be showing.
    	swipeToLoadLayout.setRefreshing(false);
    	swipeToLoadLayout.setLoadingMore(false);
    	if (netNum == GET_LIST_MORE) {
    		// Undoes the increment from onLoad. For example, page 3 failing leaves pageNum at 2,
    		// so the next load asks for page 3 again.
    		pageNum--;
    	}
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
    public void online(NearManBean item,int position){
    	// Loads the signed-in user's stored privacy data to compare its account id with the tapped
    	// item.
    	UserPrivacyModule upm = new UserPrivacyModule(new Handler());
	   	UserPrivacy up = upm.Load();
    	if(up.getAccountId().equals(item.getAccountId())){
    		T.showLong(this, "不能自聊");
    	}else{
    		String target=item.getAccountId();
    		// With no IM kit, the tap does nothing.
    		if(App.getInstance().mIMKit != null){
        		Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_APP_KEY");//IM 应用的 appKey
        		startActivity(intent);
        	}	
    	}
    }
    public void addFriend(NearManBean item,int position){
    	// Only ids from the cached contact list are compared. A match shows a toast and sends no
    	// request. When the IM kit is null, the tap does nothing.
    	if(App.getInstance().mIMKit == null){
    		return;
    	}
    	List<IYWDBContact> contactList = App.getInstance().mIMKit.getContactService().getContactsFromCache();
		List<String> friendList=new ArrayList<String>();
		// Collects the cached contacts' user ids so the item's account id can be checked with
		// contains.
		for(int i=0;i<contactList.size();i++){
			friendList.add(contactList.get(i).getUserId());
		}
		if(friendList.contains(item.getAccountId())){
			T.showShort(Near.this, "已是好友");
		}else{
			IWxCallback wxCallback = new IWxCallback(){
				@Override
				public void onSuccess(Object... result) {
					handler.sendEmptyMessage(ADD_SUCCESS);
				}
				@Override
				public void onProgress(int progress) {
				}	
				@Override
				public void onError(int i, String s) {
				}	
				};
				// Sends the request using the IM core's app key and show name with an empty third
				// argument. Only onSuccess reacts, by posting ADD_SUCCESS to the handler.
				App.getInstance().mIMKit.getContactService().addContact(item.getAccountId(),App.getInstance().mIMKit.getIMCore().getAppKey(),"",App.getInstance().mIMKit.getIMCore().getShowName(), wxCallback);
		}
    }
}
