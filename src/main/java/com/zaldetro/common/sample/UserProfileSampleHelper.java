/*
 * Customises contact avatars and nicknames in the IM kit's contact service, and opens a profile
 * screen when an avatar is tapped. initProfileCallback registers two callbacks. The first is a
 * head-click listener that stores the clicked user id, fragment and activity in static fields and
 * then opens PersonalDataOther. The second is a profile callback that answers contact lookups from
 * the mUserInfo cache and fetches missing profiles in the background. The static handler starts
 * its activity from the one saved by the last head click, so it must not get a what-0 message
 * before a click has set mContent.
 */
package com.zaldetro.common.sample;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.zaldetro.common.base.App;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.zaldetro.module.user.stroll.headline.PersonalDataOther;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义头像和昵称示例代码
 */
public class UserProfileSampleHelper {

	private final static String TAG = UserProfileSampleHelper.class.getSimpleName();
	private static FragmentActivity mContent;
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);    // 此处可以更新UI

			// A what-0 message must carry a ShopDetailBean in obj. The bean is sent as a
			// serialized "bean" extra and also as separate name, picture and account id extras.
			// Other what values are ignored.
			if (msg.what == 0) {
				ShopDetailBean shopBean = (ShopDetailBean) msg.obj;
				Intent intent = new Intent(mContent, PersonalDataOther.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", shopBean);
				intent.putExtra("name", shopBean.getShop().getShopName());
				intent.putExtra("pic", shopBean.getShop().getShopPic());
				intent.putExtra("accountId", shopBean.getShop().getAccountId());
				intent.putExtras(bundle);
				mContent.startActivity(intent);
			}
		}
	};
	/**
	 * 按userId缓存的联系人头像和昵称信息
	 */
	private static Map<String,IYWContact> mUserInfo =new HashMap<>();
	public static final int SUCCESS = 0;
	public static final int FAILED = 1;
	private static String userId;
	public static Fragment fragmentInstance;
	private static boolean enableUseLocalUserProfile = true;

	public static void initProfileCallback() {
		// With this flag off, the method returns before either listener is registered.
		if(!enableUseLocalUserProfile)
			return;

		final YWIMKit mIMKit = App.getInstance().mIMKit;
		// If it is called before App has created the kit, it returns without registering anything,
		// so it has to run after mIMKit is set.
		if (mIMKit == null) return;

		final IYWContactService contactManager = mIMKit.getContactService();

		// 头像点击事件，可以跳转到详情页，也可以执行其他操作，如弹出对话框
		contactManager.setContactHeadClickListener(new IYWContactHeadClickListener()	{
			@Override
			public void onUserHeadClick(Fragment fragment, YWConversation ywConversation, String userId, String s2, boolean b3) {
				UserProfileSampleHelper.userId = userId;
				fragmentInstance = fragment;
				// Kept for the static handler, which starts its activity from this one.
				mContent = fragment.getActivity();
				Intent intent = new Intent(fragment.getActivity(), PersonalDataOther.class);
				intent.putExtra("accountId", userId);
				fragment.getActivity().startActivity(intent);
			}

			@Override
			public void onCustomHeadClick(Fragment fragment, YWConversation ywConversation) {

			}

			@Override
			public void onTribeHeadClick(Fragment fragment, YWConversation ywConversation, long tribeId) {

			}
		});

		// 返回用户或者群的头像昵称,如果返回空，表示无用户昵称
		contactManager.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {
			@Override
			public Intent onShowProfileActivity(String s, String s1) {
				return null;
			}

			@Override
			public IYWContact onFetchContactInfo(final String userId, final String appkey) {
				// Accounts this check rejects get null. Only accepted ones go through the cache
				// and the fetch below.
				if(isNeedSpecialHandleAccount(userId, appkey)){

					IYWContact userInfo = mUserInfo.get(userId);
					if(userInfo != null) {
						YWLog.d(TAG + "@profile", "onFetchContactInfo Hit! " + userInfo.toString());
						return userInfo;
					} else {
						// The placeholder shows the user id as the nickname and has no avatar.
						// Caching it before the fetch means repeat lookups during the fetch hit
						// the cache instead of starting another fetch.
						UserInfo defaultUserInfo = new UserInfo(userId, null, userId, appkey);
						mUserInfo.put(userId, defaultUserInfo);

						List<String> ids = new ArrayList<String>();
						ids.add(userId);
						YWLog.d(TAG + "@profile", "onFetchContactInfo Not-Hit! " + "fetchUserProfile " + userId);
						contactManager.fetchUserProfile(ids, appkey, new IWxCallback() {
							@Override
							public void onSuccess(Object... objects) {
								if (objects != null && objects.length > 0) {
									List<YWProfileInfo> infos = (List<YWProfileInfo>) objects[0];
									if (infos.size() > 0) {
										YWProfileInfo info = infos.get(0);
										// Built with the requested userId, so the notify call
										// below names the id the kit asked about. The placeholder
										// is dropped, and the result is cached under the id
										// reported in the fetched profile.
										IYWContact userInfo = new UserInfo(info.nick, info.icon, userId, appkey);
										mUserInfo.remove(userId);
										mUserInfo.put(info.userId, userInfo);
										YWLog.d(TAG + "@profile", "fetchUserProfile notifyContactProfileUpdate! " + userInfo.toString());
										contactManager.notifyContactProfileUpdate(userInfo.getUserId(), appkey);
									}
								}
							}

							@Override
							public void onProgress(int i) {

							}

							@Override
							public void onError(int i, String s) {
								// Dropping the placeholder lets the next lookup for this user try
								// the fetch again.
								mUserInfo.remove(userId);
							}
						}) ;
						// Returned at once. The fetched nick and icon reach the kit later through
						// notifyContactProfileUpdate.
						return defaultUserInfo;
					}
				}
				return null;
			}

			@Override
			public void updateContactInfo(Contact contact) {

			}
		});
	}

	private static boolean isNeedSpecialHandleAccount( String userId, String appkey) {
		return false;
	}


	/**
	 * Contact record handed to the kit. The constructor takes nick, avatar, userId and appKey in
	 * that order, all as strings, so callers must keep the order straight.
	 */
	private static class UserInfo implements IYWContact {

		private String mUserNick;
		private String mAvatarPath;
		private String mUserId;
		private String mAppKey;
		/** 自己指定本地头像资源id，可以跟AvatarPath二选一,为0表示无效*/
		private int mLocalResId;

		public UserInfo(String userNick, String avatarPath, String userId, String appKey) {
			this.mUserNick=userNick;
			this.mAvatarPath=avatarPath;
			this.mUserId=userId;
			this.mAppKey=appKey;
		}

		@Override
		public String getAppKey() {
			return mAppKey;
		}

		@Override
		public String getAvatarPath() {
			// A non-zero local resource id takes precedence and is returned as decimal text, so
			// 2131165 becomes "2131165". At 0, the avatar path is returned.
			if(mLocalResId != 0) {
				return "" + mLocalResId;
			}
			return mAvatarPath;
		}

		@Override
		public String getShowName() {
			return mUserNick;
		}

		@Override
		public String getUserId() {
			return mUserId;
		}

		@Override
		public String toString() {
			return "UserInfo{" +
					"mUserNick='" + mUserNick + '\'' +
					", mAvatarPath='" + mAvatarPath + '\'' +
					", mUserId='" + mUserId + '\'' +
					", mAppKey='" + mAppKey + '\'' +
					", mLocalResId=" + mLocalResId +
					'}';
		}
	}
}
