/*
 * Stores the signed-in user's profile as string values in a private SharedPreferences file and
 * reads them back into one UserPrivacy object per instance. The save methods are called directly
 * on the caller's thread and only overwrite keys whose argument passes their check. Loading and
 * clearing run on the AsyncTask background thread, chosen by the Integer code passed to execute.
 * Load fills this instance's UserPrivacy and posts it to the constructor's Handler, so results
 * reach the caller through that Handler rather than through the task result. An AsyncTask instance
 * executes only once, so each background request needs a new instance.
 */
package com.zaldetro.common.data.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;

import java.text.DecimalFormat;

/**
 * 
 * @ClassName: UserPrivacyModule
 * @Description: 用户的基本信息的保存,读写设计ui所以使用了handler来进行ui的操作。
 *
 */
public class UserPrivacyModule extends AsyncTask<Object, Object, Object>{
    /**
     * Name of the preferences file that every storage method here opens. The constants below are
     * keys within it, and the string value of each key, not the constant's name, is what ends up
     * on disk. Changing a value therefore leaves data saved under the old key unread.
     */
    public static final String USER_CONTEXT="hongbao";
	public static final String ID="id";
	private static final String ACCOUNT="account";
	public static final String PASSWORD="passwprd";
	private static final String PASSWD="passwd";
	public static final String MOBILE="mobile";
	public final static String ACCOUNTID="accountId";
	public final static String NICKNAME="nickName";
	private static final String IMGURL="imgurl";
	public final static String SCORE="score";
	private static final String TYPE="type";
	private static final String MONEY="money";
	private static final String TOKEN="token";
	public static final String WANTUTOKEN="wantuToken";
	public static final String WANTU_TOKEN = "wantu";
	private static final String MID="mid";
	private static final String COUNT="count";
	private static final String PARENT_ID="parentId";
	private static final String PEACH_NUM="peachNum";
	public static final String CITY="city";
	public static final String CITYID="cityId";
	public static final String COUNTRY="country";
	public static final String COUNTRYID="countryId";
	public static final String PROVINCE="province";
	public static final String PROVINCEID="provinceId";
	public static final String SEX="sex";
	public static final String GRADE="grade";
	public static final String BIND="bind";
	public static final String LOGINSTATUE="loginStatue";
	public static final String ROOMID="roomid";
	public static final String COMMUNITYNUM="commnuityNum";
	public static final String ISBROADCAST="isBroadcast";
	public static final String ADADMIN="adAdmin";
	public static final String IMADMIN="imAdmin";
	private static final String EMAIL="email";
	private static final String CARDTYPE="cardType";
	private static final String PUBLICNO="publicNo";
	private static final String ADVERTISEMENT="advertisement";
	private static final String DANDELION="dandelion";
	private static final String PERSONNEL="personnel";
	private static final String ENTER="enter";
	public static final String SHOWWHAT="showWhat";
	private static final String GUANGGUANG="guangguang";
	private static final String SECONDHAND="secondHand";
	private static final String DYNAMIC="dynamic";
	private static final String CUSTOMER_CIRCLE="customer_circle";
	
	/**
	 * Created once in the constructor and refilled in place by each Load, so a reference taken
	 * from getPrivacy or Load reflects later loads on the same instance.
	 */
	private UserPrivacy privacy;
	
	/**
	 * Request codes for the switch in doInBackground. GET_USER_CACHE is also the what of the
	 * Message that Load posts, so the Handler recognises a load result by it.
	 */
	public static final int GET_USER_CACHE = 0x0100;
	public static final int CLEAR_USER_CACHE = 0x0102;
	public static final int CLEAR_USER_ENTER=0x0103;
	public static final int CLEAR_USER_PUBLICNO=0x0104;
	public static final int CLEAR_USER_ADVERTISEMENT=0x0105;
	public static final int CLEAR_USER_DANDELION=0x0106;
	public static final int CLEAR_USER_PERSONNEL=0x0107;
	public static final int CLEAR_USER_GUANGGUANG=0x0108;
	public static final int CLEAR_USER_SECONDHAND=0x0109;
	public static final int CLEAR_USER_DYNAMIC=0x010A;
	public static final int CLEAR_USER_CUSTOMER_CIRCLE=0x010B;
	
	/**
	 * Receives Load's result. It is used without a null check, so it must be non-null whenever
	 * Load runs.
	 */
	private final Handler handler;
	
	public UserPrivacyModule( Handler handler) {
		this.privacy = new UserPrivacy();
		this.handler = handler;
	}
	
	/**
	 * Returns the same object that Load fills; its fields come from storage only after a Load has
	 * run on this instance.
	 */
	public UserPrivacy getPrivacy() {
		return privacy;
	}

	/**
	 * 
	 * @Title: Load
	 * @Description: 获取本地账户数据和基本信息。
	 */
	public UserPrivacy Load(){
		SharedPreferences sp=App.getInstance().getSharedPreferences(USER_CONTEXT, App.getInstance().MODE_PRIVATE);
		privacy.setId(sp.getString(ID,""));
		privacy.setAccount(sp.getString(ACCOUNT, ""));
		privacy.setPassword(sp.getString(PASSWORD,""));
		// The single IMGURL value fills both the image URL and the portrait.
		privacy.setImgUrl(sp.getString(IMGURL, ""));
		privacy.setPortrait(sp.getString(IMGURL, ""));
		privacy.setMobile(sp.getString(MOBILE, ""));
		privacy.setAccountId(sp.getString(ACCOUNTID, ""));
		privacy.setNickName(sp.getString(NICKNAME, ""));
		privacy.setType(sp.getString(TYPE, ""));
		privacy.setPasswd(sp.getString(PASSWD, ""));
		// MONEY is stored as text that save formats in the default locale, where the decimal mark
		// may be a comma. For example, "12,50" becomes "12.50" and parses to 12.5. The missing-key
		// default is "0", and clear writes "0" rather than "", so the parse still succeeds after a
		// clear.
		privacy.setMoney(Double.valueOf(sp.getString(MONEY, "0").replace(',', '.')));
		privacy.setToken(sp.getString(TOKEN, ""));
		privacy.setMid(sp.getString(MID, ""));
		privacy.setCount(sp.getString(COUNT, ""));
		privacy.setPeachNum(sp.getString(PEACH_NUM, ""));
		privacy.setParentId(sp.getString(PARENT_ID, ""));
		privacy.setScore(sp.getString(SCORE, ""));
		privacy.setSex(sp.getString(SEX, ""));
		privacy.setGrade(sp.getString(GRADE, ""));
		privacy.setCity(sp.getString(CITY, ""));
		privacy.setCityId(sp.getString(CITYID, ""));
		privacy.setCountry(sp.getString(COUNTRY, ""));
		privacy.setCountryId(sp.getString(COUNTRYID, ""));
		privacy.setProvince(sp.getString(PROVINCE, ""));
		privacy.setProvinceId(sp.getString(PROVINCEID, ""));
		privacy.setBind(sp.getString(BIND, ""));
		privacy.setLoginStatue(sp.getString(LOGINSTATUE, ""));
		privacy.setRoomid(sp.getString(ROOMID, ""));
		privacy.setCommnuityNum(sp.getString(COMMUNITYNUM, ""));
		privacy.setIsBroadcast(sp.getString(ISBROADCAST, ""));
		privacy.setAdAdmin(sp.getString(ADADMIN, ""));
		privacy.setImAdmin(sp.getString(IMADMIN, ""));
		privacy.setEmail(sp.getString(EMAIL, ""));
		privacy.setCardType(sp.getString(CARDTYPE, ""));
		privacy.setPublicNo(sp.getString(PUBLICNO, ""));
		privacy.setAdvertisement(sp.getString(ADVERTISEMENT, ""));
		privacy.setDandelion(sp.getString(DANDELION, ""));
		privacy.setPersonnel(sp.getString(PERSONNEL, ""));
		privacy.setEnter(sp.getString(ENTER, ""));
		privacy.setGuangguang(sp.getString(GUANGGUANG, ""));
		privacy.setSecondHand(sp.getString(SECONDHAND, ""));
		privacy.setDynamic(sp.getString(DYNAMIC, ""));
		privacy.setCustomer_circle(sp.getString(CUSTOMER_CIRCLE, ""));
		
		// Sent from whichever thread runs Load: the background thread when reached through
		// doInBackground, or the caller's thread when Load is called directly. The Handler
		// delivers it on the thread its Looper belongs to.
		Message msg = new Message();
        msg.obj = privacy;
        msg.what = GET_USER_CACHE;
        handler.sendMessage(msg);
		return privacy;
	}
	
	/**
	 * Dispatches on params[0], which must be an Integer code from above. A missing argument
	 * throws, as does a non-Integer one, and an unknown code does nothing. It always returns null,
	 * so callers get data only through the Handler for GET_USER_CACHE, or by reading the
	 * preferences afterwards.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		switch((Integer)params[0]){
		case CLEAR_USER_CACHE:
			clear();
			break;
		case GET_USER_CACHE:
			Load();
			break;
		case CLEAR_USER_ENTER:
			clearEnter();
			break;
		case CLEAR_USER_PUBLICNO:
			clearPublicNo();
			break;
		case CLEAR_USER_ADVERTISEMENT:
			clearAdvertisement();
			break;
		case CLEAR_USER_DANDELION:
			clearDandelion();
			break;
		case CLEAR_USER_PERSONNEL:
			clearPersonnel();
			break;
		case CLEAR_USER_GUANGGUANG:
			clearGuangguang();
			break;
		case CLEAR_USER_SECONDHAND:
			clearSecondHand();
			break;
		case CLEAR_USER_DYNAMIC:
			clearDynamic();
			break;
		case CLEAR_USER_CUSTOMER_CIRCLE:
			clearCustomerCircle();
			break;
		}
		return null;
	}
	
	/**
	 * This remover and the five that follow delete their key and commit synchronously, so the
	 * change is on disk before doInBackground returns. Load then reads the "" default for that
	 * key.
	 */
	private void clearEnter() {
		SharedPreferences sp=App.getInstance().getSharedPreferences(USER_CONTEXT, App.getInstance().MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.remove(ENTER);
		editor.commit();
	}
	
	private void clearPublicNo() {
		SharedPreferences sp=App.getInstance().getSharedPreferences(USER_CONTEXT, App.getInstance().MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.remove(PUBLICNO);
		editor.commit();
	}
	
	private void clearAdvertisement() {
		SharedPreferences sp=App.getInstance().getSharedPreferences(USER_CONTEXT, App.getInstance().MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.remove(ADVERTISEMENT);
		editor.commit();
	}
	
	private void clearDandelion() {
		SharedPreferences sp=App.getInstance().getSharedPreferences(USER_CONTEXT, App.getInstance().MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.remove(DANDELION);
		editor.commit();
	}
	
	private void clearPersonnel() {
		SharedPreferences sp=App.getInstance().getSharedPreferences(USER_CONTEXT, App.getInstance().MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.remove(PERSONNEL);
		editor.commit();
	}
	private void clearGuangguang() {
		SharedPreferences sp=App.getInstance().getSharedPreferences(USER_CONTEXT, App.getInstance().MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.remove(GUANGGUANG);
		editor.commit();
	}
	/**
	 * This method and the next two write "" instead of removing the key, and use apply, which
	 * returns before the disk write. Reads in this process see the new value at once, and Load
	 * yields "" either way.
	 */
	private void clearSecondHand() {
		SharedPreferences sp=App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(SECONDHAND, "");
		editor.apply();
	}
	private void clearDynamic() {
		SharedPreferences sp=App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(DYNAMIC, "");
		editor.apply();
	}
	
	private void clearCustomerCircle() {
		SharedPreferences sp=App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(CUSTOMER_CIRCLE, "");
		editor.apply();
	}
	
	/**
	 * Resets every listed key to "" in one apply, except MONEY, which is set to "0" so that Load's
	 * number parse still works. Keys not listed here, ACCOUNT and "uname" among them, keep their
	 * stored values.
	 */
	private void clear() {
		SharedPreferences sp = App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ID, "");
        editor.putString(PASSWORD, "");
        editor.putString(MOBILE, "");
        editor.putString(ACCOUNTID, "");
        editor.putString(NICKNAME, "");
        editor.putString(IMGURL, "");
        editor.putString(PASSWD, "");
        editor.putString(TYPE, "");
        editor.putString(MONEY, "0");
        editor.putString(TOKEN, "");
        editor.putString(CARDTYPE, "");
        editor.putString(COUNT, "");
        editor.putString(PEACH_NUM, "");
        editor.putString(PARENT_ID, "");
        editor.putString(SEX, "");
        editor.putString(GRADE, "");
        editor.putString(SCORE, "");
        editor.putString(CITY, "");
        editor.putString(CITYID, "");
        editor.putString(COUNTRY, "");
        editor.putString(COUNTRYID, "");
        editor.putString(PROVINCE, "");
        editor.putString(PROVINCEID, "");
        editor.putString(BIND, "");
        editor.putString(LOGINSTATUE, "");
        editor.putString(ROOMID, "");
        editor.putString(COMMUNITYNUM, "");
        editor.putString(ISBROADCAST, "");
        editor.putString(ADADMIN, "");
        editor.putString(IMADMIN, "");
        editor.putString(EMAIL, "");
        editor.putString(PUBLICNO, "");
        editor.putString(ADVERTISEMENT, "");
        editor.putString(DANDELION, "");
        editor.putString(PERSONNEL, "");
        editor.putString(ENTER, "");
        editor.putString(GUANGGUANG, "");
        editor.putString(SECONDHAND,"");
        editor.putString(DYNAMIC,"");
        editor.putString(CUSTOMER_CIRCLE,"");
        editor.putString(MID,"");
        App.getInstance().clearCache();
        editor.apply();
	}
	
	/**
	 * Writes a batch of profile fields in one apply. A null or empty String argument leaves that
	 * key's stored value unchanged, so callers pass null or "" for fields they do not want to
	 * touch.
	 */
	public void save(String id,String account,String password, String mobile,String  accountId, String userName ,
			String nickName,String imgUrl,String type,String passwd,double money,String token,String bind,
			String loginStatue,String roomid,String commnuityNum,String isBroadcast,String adAdmin,String imAdmin){
		SharedPreferences sp = App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if(!TextUtils.isEmpty(id)){
        	editor.putString(ID, id);
        }
        if(!TextUtils.isEmpty(account)){
        	editor.putString(ACCOUNT, account);
        }
        if(!TextUtils.isEmpty(password)){
        	editor.putString(PASSWORD, password);
        }
        if(!TextUtils.isEmpty(mobile)){
        	editor.putString(MOBILE, mobile);
        }
        if(!TextUtils.isEmpty(accountId)){
        	editor.putString(ACCOUNTID, accountId);
        }
        if(!TextUtils.isEmpty(mobile)){
        	editor.putString(MOBILE, mobile);
        }
        if(!TextUtils.isEmpty(userName)){
        	// Stored under the literal key "uname", which Load does not read back.
        	editor.putString("uname", userName);
        }
        if(!TextUtils.isEmpty(nickName)){
        	editor.putString(NICKNAME, nickName);
        }
        if(!TextUtils.isEmpty(imgUrl)){
        	editor.putString(IMGURL, imgUrl);
        }
        if(!TextUtils.isEmpty(type)){
        	editor.putString(TYPE, type);
        }
        if(!TextUtils.isEmpty(passwd)){
        	editor.putString(PASSWD, passwd);
        }
        // A money value of exactly 0 counts as absent and is skipped, so save leaves any stored
        // amount in place in that case. Only clear resets MONEY to "0".
        if(money!=0){
        	// Always two decimals: 12.5 gives "12.50" and 3.456 gives "3.46". The decimal mark
        	// follows the default locale, and Load's comma replacement undoes that.
        	DecimalFormat fnum  =   new  DecimalFormat("0.00"); 
        	editor.putString(MONEY, fnum.format(money));
        }
        if(!TextUtils.isEmpty(token)){
        	editor.putString(TOKEN, token);
        }
        if(!TextUtils.isEmpty(bind)){
        	editor.putString(BIND, bind);
        }
        if(!TextUtils.isEmpty(loginStatue)){
        	editor.putString(LOGINSTATUE, loginStatue);
        }
        if(!TextUtils.isEmpty(roomid)){
        	editor.putString(ROOMID, roomid);
        }
        if(!TextUtils.isEmpty(commnuityNum)){
        	editor.putString(COMMUNITYNUM, commnuityNum);
        }
        if(!TextUtils.isEmpty(isBroadcast)){
        	editor.putString(ISBROADCAST, isBroadcast);
        }
        if(!TextUtils.isEmpty(adAdmin)){
        	editor.putString(ADADMIN, adAdmin);
        }
        if(!TextUtils.isEmpty(imAdmin)){
        	editor.putString(IMADMIN, imAdmin);
        }
        editor.apply();
	}
	
	/**
	 * Follows the same skip-if-null-or-empty rule as save for each field, except email.
	 */
	public void saveLoginInformation(String id,String accountId,String password, String mobile,String  nickName,
			String imgUrl,String token,String email,String count,String peachNum,String parentId,String cardType,String mid){
		SharedPreferences sp = App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if(!TextUtils.isEmpty(id)){
        	editor.putString(ID, id);
        }
        if(!TextUtils.isEmpty(accountId)){
        	editor.putString(ACCOUNTID, accountId);
        }
        if(!TextUtils.isEmpty(password)){
        	editor.putString(PASSWORD, password);
        }
        if(!TextUtils.isEmpty(mobile)){
        	editor.putString(MOBILE, mobile);
        }
        if(!TextUtils.isEmpty(nickName)){
        	editor.putString(NICKNAME, nickName);
        }
        if(!TextUtils.isEmpty(imgUrl)){
        	editor.putString(IMGURL, imgUrl);
        }
        if(!TextUtils.isEmpty(token)){
        	editor.putString(TOKEN, token);
        }
        if(!TextUtils.isEmpty(count)){
        	editor.putString(COUNT, count);
        }
        if(!TextUtils.isEmpty(peachNum)){
        	editor.putString(PEACH_NUM, peachNum);
        }
        if(!TextUtils.isEmpty(parentId)){
        	editor.putString(PARENT_ID, parentId);
        }
        if(!TextUtils.isEmpty(cardType)){
        	editor.putString(CARDTYPE, cardType);
        }
        if(!TextUtils.isEmpty(mid)){
        	editor.putString(MID, mid);
        }
        // Written unconditionally, so an empty email overwrites the previous one.
        // SharedPreferences treats a null value as removing the key, and Load then reads it as "".
        editor.putString(EMAIL,email);
        
        editor.apply();
	}
	
	/**
	 * Here only null skips a field, unlike the emptiness check in save. Passing "" therefore
	 * overwrites a stored value with an empty one.
	 */
	public void saveEditInfo(String publicNo, String advertisement, String dandelion,String personnel,String enter,String guangguang,String secondHand, String dynamic,String customer_circle){
		SharedPreferences sp = App.getInstance().getSharedPreferences(USER_CONTEXT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if(publicNo!=null){
        	editor.putString(PUBLICNO, publicNo);
        }
        if(advertisement!=null){
        	editor.putString(ADVERTISEMENT, advertisement);
        }
        if(dandelion!=null){
        	editor.putString(DANDELION, dandelion);
        }
        if(personnel!=null){
        	editor.putString(PERSONNEL, personnel);
        }
        if(enter!=null){
        	editor.putString(ENTER, enter);
        }
        if(guangguang!=null){
        	editor.putString(GUANGGUANG, guangguang);
        }
        if(secondHand!=null){
        	editor.putString(SECONDHAND, secondHand);
        }
        if(dynamic!=null){
        	editor.putString(DYNAMIC, dynamic);
        }
        if(customer_circle!=null){
        	editor.putString(CUSTOMER_CIRCLE, customer_circle);
        }
        editor.apply();
	}

}
