/*
 * Builds a grid of tappable tiles from a list of score items and opens the matching screen when a
 * tile is tapped. initView skips items that are already complete, or the real-name item when the
 * user's isAuthority is "2", and places the rest three to a row by absolute margins. A tap first
 * requires login. creatIntent then attaches the user and member data as JSON extras and picks a
 * target component from the item's operation code. For plugin modules it checks installation and
 * version, and it returns null to cancel the launch. removeDyOrZyzView uses cached login data to
 * drop at most one entry from mData, then rebuilds the grid.
 */
package com.iflytek.scoresystem.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.scoresystem.R;
import com.iflytek.scoresystem.activity.HomeActivity;
import com.iflytek.scoresystem.base.ScoreApp;
import com.iflytek.scoresystem.base.ScoreBaseActivity;
import com.iflytek.scoresystem.bean.GetScoreBean;
import com.iflytek.scoresystem.bean.ResultRegisterBO;
import com.iflytek.scoresystem.bean.UserDataBO;
import com.iflytek.scoresystem.utils.Constant;
import com.iflytek.scoresystem.utils.LoginUtils;
import com.iflytek.socialservices.lib.base.Account;
import com.socks.library.KLog;

import java.util.ArrayList;

/**已开通模块图标布局*/
public class GetScoreLayout extends RelativeLayout {

	private LayoutInflater mInflater;
	private Context mContext;
	/**两个item之间的水平间距*/
	private int spaceHor = 25;
	/**两个item之间的垂直间距*/
	private int spaceVer = 25;
	/**列数*/
	private int mCountX = 3;
	/**
	 * Tile size in pixels; the constructor makes it square and derives it from the screen width.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Holds the list last passed to initView; removeDyOrZyzView removes from it and rebuilds from
	 * it.
	 */
	private ArrayList<GetScoreBean> mData = new ArrayList<GetScoreBean>();
	public GetScoreLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GetScoreLayout(Context context) {
		this(context, null);
	}

	public GetScoreLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Sizes scale with screen width: at pixelWidth 1080, spaceHor = (int) 50.976 = 50 and
		// mWidth = (int) 303.48 = 303, so three columns take 3*303 + 2*50 = 1009 px. spaceVer
		// keeps its fixed 25.
		spaceHor = (int) (ScoreApp.pixelWidth * 0.0472f);
		mWidth = (int) (ScoreApp.pixelWidth * 0.281f);
		mHeight = mWidth;
	}
	
	/**
	 * 初始化view
	 * 
	 * @param children
	 */
	public void initView(ArrayList<GetScoreBean> children) {
		if (children == null) {
			return;
		}
		// Keeps the caller's list object itself, so a later removal in removeDyOrZyzView also
		// shrinks the caller's list.
		mData = children;
		// Clears earlier tiles so each call rebuilds the grid from scratch instead of appending.
		this.removeAllViews();
		
		// Counts only the tiles actually shown, so skipped items leave no gap: if item 0 is
		// skipped, item 1 goes to grid slot 0.
		int effect = 0;
		int mSize = children.size();
		for (int i = 0; i < mSize; i++) {
			final GetScoreBean bean = children.get(i);
			String code = bean.getOperCode();
			boolean isMine = false;
			// Completed items are never shown; the real-name item is also hidden once the
			// logged-in user's isAuthority is "2".
			if(bean.isComplete() || (Constant.PAGE_CODE_SMRZ.equals(code) && "2".equals(LoginUtils.getsInstance().getLoginUser().isAuthority))){
				isMine = true;
			}
			if(isMine){
				continue;
			}
			// Inflated without a parent; addSelectItem supplies the layout params that position
			// it.
			View child = mInflater.inflate(R.layout.item_yqjf, null);
			ImageView pic = (ImageView) child.findViewById(R.id.item_yqjf_pic);
			TextView title = (TextView) child.findViewById(R.id.yqjf_title);
			TextView score = (TextView) child.findViewById(R.id.yqjf_score);
			// With a blank image name the image view keeps whatever the item layout sets.
			if (StringUtils.isNotBlank(bean.getImgName())) {
				// getIdentifier returns 0 when no mipmap has that name, which selects the fallback
				// icon below.
				int img_res = this.mContext.getResources().getIdentifier(bean.getImgName(), "mipmap", mContext.getPackageName());
		    	Log.d("gettt", "res="+img_res);
		    	if(img_res>0){
		    		pic.setImageResource(img_res);
		    	}else{
		    		pic.setImageResource(R.mipmap.icon_yqhy);
		    	}
			}
			title.setText(bean.getTitle());
			String scoreflag=bean.getScore();
			Log.d("gettt", "score="+scoreflag);
			// The score badge shows only for a non-blank value other than "+0" on a
			// non-integral-type item: "+5" is shown, while "+0" or "" hides the view.
			if(StringUtils.isNotBlank(scoreflag) && !"+0".equals(scoreflag) && !bean.isIntegralType()){
				score.setVisibility(View.VISIBLE);
				score.setText(scoreflag);
			}else{
				score.setVisibility(View.GONE);
			}
			child.setTag(bean);
			// The listener captures this bean, so each tile opens its own item no matter where it
			// sits in the grid.
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoActivity(bean);
				}
			});
			this.addSelectItem(child, effect);
			effect++;
		}
	}
	
	/**
	 * 从启动页返回后判断，由于在启动页下了管理信息，会导致本地缓存未及时更新，取消相应入口。
	 */
	public void removeDyOrZyzView(){
		// Reads the cached member and volunteer records that can be out of date after returning
		// from another screen.
		ResultRegisterBO dyInfo = LoginUtils.getsInstance().getDyInfo();
		UserDataBO.Volunteer volunteer = LoginUtils.getsInstance().getmVolunteer();
		for (GetScoreBean bean : mData) {
			String code = bean.getOperCode();
			if((Constant.PAGE_CODE_DY_DYBD.equals(code) && dyInfo != null && "1".equals(dyInfo.state))||
							(Constant.PAGE_CODE_GY_CWZYZ.equals(code) && volunteer != null && 1 == volunteer.auditStatus)){
				KLog.v("ScoreLayout", "name="+bean.getTitle()+" code="+code+" vol="+volunteer+" size="+mData.size());
				// Returning right after the removal matters: continuing the for-each over a list
				// just changed would throw ConcurrentModificationException. So each call removes
				// at most one entry.
				mData.remove(bean);
				// Rebuilds from the shortened list, which again reassigns mData and re-lays out
				// every tile.
				initView(mData);
				return;
			}
		}
	}
	
	/**
	 * Sends a logged-out user to login; otherwise builds the intent and starts it. A null result
	 * from creatIntent means a handler has already shown a toast or started a screen itself.
	 */
	private void gotoActivity(GetScoreBean bean) {
		LoginUtils loginUtils = LoginUtils.getsInstance();
		if (!loginUtils.isLogin()) {
			// mContext must be a ScoreBaseActivity. gotoAuthority uses the same request code.
			loginUtils.gotoLoginForResult((ScoreBaseActivity) mContext,ScoreApp.REQUEST_LOGIN);
			return;
		}
		try {
			Intent intent = creatIntent(bean);
			// An intent with no component is dropped silently, because there is no target to
			// start.
			if (intent != null && intent.getComponent() != null) {
				this.mContext.startActivity(intent);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			KLog.w("errorrrr", "act not found");
			BaseToast.showToastNotRepeat(mContext, R.string.toast_download, 2000);
		}
	}
	
	/**
	 * 动作跳转
	 */
	private Intent creatIntent(GetScoreBean bean) {
		Intent intent = new Intent(); 
		String param = "";
		LoginUtils loginUtils = LoginUtils.getsInstance();
		// param stays "" when logged out; the XC_FBHD and XC_FBHT branches pass it as "mId".
		if (loginUtils.isLogin()) {
			param = loginUtils.getUserId();
		}
		
		// The bean's own component is the default target; branches below may replace it or null
		// the whole intent.
		ComponentName cn = bean.getAppComponent();
		if (cn != null) {
			intent.setComponent(cn);
		}
		// 传入登录信息
		if (loginUtils.isLogin()) {
			intent.putExtra("user_info", new Gson().toJson(loginUtils.getLoginUser()));
		}
		//传入党员信息
		ResultRegisterBO dyInfo = loginUtils.getDyInfo();
		if(dyInfo!=null){
			intent.putExtra("dy_info", new Gson().toJson(dyInfo));
        }
		// These extras are added for every item before the code-specific branch runs.
		intent.putExtra("score_flag", bean.getScore());
		intent.putExtra("community_code", Constant.AEAR_CODE);
		intent.putExtra("community_name", Constant.AEAR_NAME);
		
		// Each operation code gets at most one branch. Codes with no branch keep the bean's
		// component and the shared extras.
		String appCode = bean.getOperCode();
		if (Constant.PAGE_CODE_YQHY.equals(appCode)) {
			ComponentName cn1 = new ComponentName("com.iflytek.smartzonebh", "com.iflytek.smartzone.activity.JoinActivity");
            intent.setComponent(cn1);
		}else if (Constant.PAGE_CODE_SZSQ.equals(appCode)) { // 修改家庭地址
			ComponentName cn1 = new ComponentName("com.iflytek.smartzonebh", "com.iflytek.smartzone.activity.ModifyAddressActivity");
            intent.setComponent(cn1);
		}else if (Constant.PAGE_CODE_SMRZ.equals(appCode)) { // 实名认证
			// gotoAuthority starts the screen itself and always returns null, so gotoActivity
			// starts nothing more.
			intent = gotoAuthority(intent);
		}else if (Constant.PAGE_CODE_YHZC.equals(appCode)) {
			ComponentName cn1 = new ComponentName("com.iflytek.smartzonebh", "com.iflytek.smartzone.activity.RegisterActivity");
            intent.setComponent(cn1);
		}
		
		else if (Constant.PAGE_CODE_XC_CJQZ.equals(appCode)) {
			// toast returns true when the module is missing or needs an update; nulling the intent
			// cancels the launch.
			if(toast("xc")){
				intent = null;
			}
		}else if (Constant.PAGE_CODE_XC_FBHD.equals(appCode)) {
			intent.putExtra("mId",param);
			if(toast("xc")){
				intent = null;
			}
		}else if (Constant.PAGE_CODE_XC_FBHT.equals(appCode)) {
			intent.putExtra("mId",param);
			if(toast("xc")){
				intent = null;
			}
		}
		
		else if (Constant.PAGE_CODE_DY_FBHD.equals(appCode)) {
			intent.putExtra("mode", 1);
			intent.putExtra("circle_id", Constant.AEAR_CODE);
			if(toast("dy")){
				intent = null;
			}else{
				// Only when the plugin is usable does checkDY add membership and community checks,
				// which may also null the intent.
				intent = checkDY(intent);
			}
		}else if (Constant.PAGE_CODE_DY_FBHT.equals(appCode)) {
			intent.putExtra("mode", 0);
			intent.putExtra("circle_id", Constant.AEAR_CODE);
			if(toast("dy")){
				intent = null;
			}else{
				intent = checkDY(intent);
			}
		}else if (Constant.PAGE_CODE_DY_LLNR.equals(appCode)) {
			ComponentName cn1 = new ComponentName("com.iflytek.socialdy", "com.iflytek.socialdy.activity.DYHomeActivity_");
            intent.setComponent(cn1);
            if(toast("dy")){
				intent = null;
			}
		}else if (Constant.PAGE_CODE_DY_PLSHYK.equals(appCode)) {
			ComponentName cn1 = new ComponentName("com.iflytek.socialdy", "com.iflytek.socialdy.activity.ShykActivity_");
            intent.setComponent(cn1);
            if(toast("dy")){
				intent = null;
			}else{
				intent = checkDY(intent);
			}
		}else if (Constant.PAGE_CODE_DY_CJGYHD.equals(appCode)) {
			ComponentName cn1 = new ComponentName("com.iflytek.socialdy", "com.iflytek.socialdy.activity.ActivitiesListActivity_");
            intent.setComponent(cn1);
            if(toast("dy")){
				intent = null;
			}else{
				intent = checkDY(intent);
			}
		}else if (Constant.PAGE_CODE_DY_DYBD.equals(appCode)) { // 党员报到
			ComponentName cn1 = new ComponentName("com.iflytek.socialdy", "com.iflytek.socialdy.activity.RegisterAddressActivity_");
            intent.setComponent(cn1);
            if(toast("dy")){
				intent = null;
			}else{
				// gotoDY may redirect to the registration result screen instead of the component
				// set above.
				intent = gotoDY(intent);
			}
		}
		
		else if (Constant.PAGE_CODE_GY_CJHD.equals(appCode)) {
			if(toast("gy")){
				intent = null;
			}
		}else if (Constant.PAGE_CODE_GY_CWZYZ.equals(appCode)) { // 邻里帮客
			if(toast("gy")){
				intent = null;
			}else{
				// gotoVolunteer adds real-name and audit-status checks before the launch.
				intent = gotoVolunteer(intent);
			}
		}
		// 活动报名
		else if (Constant.PAGE_CODE_MRQD.equals(appCode)) {
			if (mContext instanceof HomeActivity) {
				((HomeActivity) mContext).signUp();
	        }
			// This code never launches an activity from here; it only calls HomeActivity.signUp
			// when the context is a HomeActivity.
			intent = null;
		}
		return intent;
	}
	
	/**
	 * 判断插件是否安装、是否需要更新，需要提示时返回true
	 */
	private boolean toast(String moudle){
		// Defaults to "needs a prompt" and becomes false only when the app is installed and its
		// plugin-map entry is not "2".
		boolean is = true;
		if(!isAppInstalled(moudle)){
			KLog.w("errorrrr", "******uninstall******");
			BaseToast.showToastNotRepeat(mContext, R.string.toast_download, 2000);
		}else{
			String vercode = Constant.sPluginMap.get(moudle);
			if("2".equals(vercode)){
				// Builds a per-module string name, e.g. "dy" gives "toast_update_dy", and resolves
				// it at runtime in the string resources.
				String stringName = "toast_update_"+moudle;
		    	int stringID = getResources().getIdentifier(stringName, "string", mContext.getPackageName());
		    	String str = getResources().getString(stringID);
		    	KLog.w("errorrrr", "******should update******");
				BaseToast.showToastNotRepeat(mContext, str, 2000);
			}else{
				is = false;
			}
		}
		return is;
	}
	
	/**
	 * 判断App是否安装
	 */
	private boolean isAppInstalled(String key){
		boolean installed = true;
		String pkgName = "";
		// Maps a module key to a package name; an unlisted key leaves pkgName empty.
		if("xc".equals(key)){
			pkgName = "com.iflytek.neighborhoodcircle";
		}else if("dy".equals(key)){
			pkgName = "com.iflytek.socialdy";
		}else if("gy".equals(key)){
			pkgName = "com.iflytek.publicservice";
		}else if("jz".equals(key)){
			pkgName = "com.iflytek.housekeep";
		}else if("yl".equals(key)){
			pkgName = "com.iflytek.medical";
		}
        PackageManager packageManager = mContext.getPackageManager();
        try {
			// Only the thrown NameNotFoundException marks the package as absent; the returned info
			// is not used.
			packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
        return installed;
    }
	
	/**
	 * 党员之家、个人日记点击判断
	 */
	private Intent checkDY(Intent intent){
		//判断是否是党员，不是的提示报到
		ResultRegisterBO dyInfo = LoginUtils.getsInstance().getDyInfo();
		// A null dyInfo passes this check and goes straight to the community check. Only a present
		// record whose state is not "1" is rejected here.
		if (dyInfo != null && !"1".equals(dyInfo.state)) {
			BaseToast.showToastNotRepeat(mContext, "请点击党员报到，认证党员身份", 2000);
			intent = null;
		}else{
			Account loginUser=LoginUtils.getsInstance().getLoginUser();
			// The user's own communityCode must equal Constant.AEAR_CODE, the same code sent as
			// "community_code" and "circle_id".
			if(!Constant.AEAR_CODE.equals(loginUser.communityCode)){
				BaseToast.showToastNotRepeat(mContext, "报到社区无法查看该社区的内容!", 2000);
				intent = null;
			}
		}
		return intent;
	}
	
	/**
	 * 进入实名认证
	 */
	private Intent gotoAuthority(Intent intent){
		Account account = LoginUtils.getsInstance().getLoginUser();
		if (account == null){
			return null;
		}
		// Blank, "0", "3", "4" and any unlisted value all open the certify screen; only "2" and
		// "1" stop here.
		if(StringUtils.isBlank(account.isAuthority) || "0".equals(account.isAuthority) || "3".equals(account.isAuthority) || "4".equals(account.isAuthority)){
			ComponentName cn1 = new ComponentName("com.iflytek.smartzonebh", "com.iflytek.smartzone.activity.CertifyConfirmActivity");
            intent.setComponent(cn1);
		}else if("2".equals(account.isAuthority)){
			return null;
		}else if("1".equals(account.isAuthority)){
			BaseToast.showToastNotRepeat(mContext, "实名认证正在进行中,请稍后", 2000);
			return null;
		}else{
			ComponentName cn1 = new ComponentName("com.iflytek.smartzonebh", "com.iflytek.smartzone.activity.CertifyConfirmActivity");
            intent.setComponent(cn1);
		}
		
		// Starts the screen here with REQUEST_LOGIN and then returns null, so the caller never
		// launches a second copy.
		intent.putExtra("app_intent", "smrz");
		((ScoreBaseActivity) mContext).startActivityForResult(intent, ScoreApp.REQUEST_LOGIN);
		return null;
	}
	
	/**
	 * 申请公益义工
	 */
	private Intent gotoVolunteer(Intent intent){
		UserDataBO.Volunteer volunteer = LoginUtils.getsInstance().getmVolunteer();
		Account account = LoginUtils.getsInstance().getLoginUser();
		if(volunteer != null){
			Log.d("jjj", "volunteer.auditStatus="+volunteer.auditStatus+" real="+volunteer.realAuth);
		}
		// Checks run in order: real-name status first, then auditStatus 3, then a missing
		// volunteer record. A null volunteer skips the first two checks and gets the lookup-failed
		// toast.
		if(volunteer != null && account != null && !"2".equals(account.isAuthority)){
			BaseToast.showToastNotRepeat(mContext, "请点击实名认证，认证身份", 2000);
			return null;
		}
		if(volunteer != null && volunteer.auditStatus == 3){
			BaseToast.showToastNotRepeat(mContext, "审核中", 2000);
			return null;
		}else if(volunteer == null){
			BaseToast.showToastNotRepeat(mContext, "获取帮客信息失败", 2000);
			return null;
		}

		return intent;
	}
	
	/**
	 * 点击党员报到
	 */
	private Intent gotoDY(Intent intent){
		Account account = LoginUtils.getsInstance().getLoginUser();
		// A null account is not rejected here; only a present account whose isAuthority is not "2"
		// gets the real-name toast.
		if(account != null && !"2".equals(account.isAuthority)){
			BaseToast.showToastNotRepeat(mContext, "请点击实名认证，认证身份", 2000);
			return null;
		}
		ResultRegisterBO dyInfo = LoginUtils.getsInstance().getDyInfo();
		// State "0" blocks the launch. State "2" reroutes to the result screen with the state and
		// reason as extras. A null record or any other state keeps the registration screen.
		if (dyInfo != null && "0".equals(dyInfo.state)) {
			BaseToast.showToastNotRepeat(mContext, "审核中", 2000);
			return null;
		}else if (dyInfo != null && "2".equals(dyInfo.state)) {
			intent.putExtra("mResultRegister", dyInfo.state);
			intent.putExtra("mFaileReason", dyInfo.reason);
			ComponentName cn1 = new ComponentName("com.iflytek.socialdy", "com.iflytek.socialdy.activity.RegisterResultActivity");
			intent.setComponent(cn1);
		}
		
		return intent;
	}
	
	/**
	 * 为RelativeLayout添加子item
	 * @param mView
	 * @param location
	 */
	protected void addSelectItem(View mView, int location) {
		LayoutParams p = setItemPosition(mWidth, mHeight, location);
		// Index -1 appends the view. addViewInLayout adds it without requesting a new layout for
		// each tile.
		addViewInLayout(mView, -1, p, true);
	}
	
	/**
	 * 设置Item坐标值
	 * 
	 * @param w
	 *            ：宽
	 * @param h
	 *            ：高
	 * @param location
	 * @return
	 */
	protected LayoutParams setItemPosition(int w, int h, int location) {
		Log.v("GetScoreLayout", "setItemPosition width=" + w + " h=" + h);
		LayoutParams layoutParams = new LayoutParams(w, h);
		// Slot to row and column: with mCountX 3, location 4 gives x = 1 and y = 1. At 303 px
		// tiles that is leftMargin (50 + 303) * 1 = 353 and topMargin (25 + 303) * 1 = 328.
		int x = location % mCountX;
		int y = location / mCountX;
		layoutParams.leftMargin = (spaceHor + w) * x;
		layoutParams.topMargin = (spaceVer + h) * y;
		Log.d("GetScoreLayout","x="+x+" y="+y);
		return layoutParams;
	}
	
}
