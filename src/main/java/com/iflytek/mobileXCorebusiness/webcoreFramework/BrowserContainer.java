/*
 * Hosts a BrowserCore web view with a centered loading spinner on top, and drives the spinner from
 * page events and from page script. As the core's listener, it shows the spinner when a URL
 * beginning with http starts loading, unless that URL is already in the back/forward history. It
 * hides the spinner when a page finishes or fails. The inner NativeUI component, registered under
 * "NativeUI", lets script show or hide the spinner or reload the page. A reload sets isRetring, so
 * the next page start shows the spinner even for a history URL.
 */
package com.iflytek.mobileXCorebusiness.webcoreFramework;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.iflytek.mobileXCorebusiness.base.utils.LogUtil;
import com.iflytek.mobileXCorebusiness.browserFramework.components.Components;
import com.iflytek.mobileXCorebusiness.browserFramework.components.ComponentsResult;

public class BrowserContainer extends FrameLayout implements
		BrowserCoreListener {

	private static final String tag = BrowserContainer.class.getSimpleName();

	private Context context;

	private BrowserCore browserCore;

	private ProgressBar progressBar;
	
	/**
	 * Set by the retry action and cleared at every onPageStarted, so it affects only the first
	 * page start after a reload.
	 */
	private boolean isRetring;

	public BrowserContainer(Context context) {
		super(context);
		init(context, true);
	}

	public BrowserContainer(Context context, boolean isHandleFocusChange) {
		super(context);
		init(context, isHandleFocusChange);
	}

	public void init(Context context, boolean isHandleFocusChange) {
		// LinearLayout params with weight 1 let the container fill the remaining space when its
		// parent is a LinearLayout.
		this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
		this.context = context;

		browserCore = new BrowserCore(context, isHandleFocusChange);
		browserCore.setBrowserCoreListenerListener(this);
		
		// 添加BrowserCore
		addView(browserCore);
		//用于控制ProgressBar的显示、隐藏以及重试
		browserCore.registerComponents("NativeUI", new NativeUI());
		// The spinner is added after browserCore, so the FrameLayout draws it above the page,
		// centered and hidden until a load starts.
		this.progressBar = new ProgressBar(context);
		LayoutParams progressBarParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		progressBar.setLayoutParams(progressBarParam);
		progressBar.setVisibility(View.GONE);
		XmlResourceParser progressBarParser = null;
		try {
			// A failed load of the custom spinner drawable is only logged, which leaves the
			// ProgressBar's default indeterminate drawable; the parser is closed either way.
			progressBarParser = context.getAssets().openXmlResourceParser("assets/progressBar/color_progress_bar.xml");
			Drawable d = Drawable.createFromXml(context.getResources(),  
					progressBarParser);
			progressBar.setIndeterminateDrawable(d);
		} catch (Exception e) {
			LogUtil.w(tag, "parse progressBar drawable file faile", e);
		} finally {
			if (progressBarParser != null) {
				progressBarParser.close();
			}
		}

		// 添加Progressbar
		addView(progressBar);
	}

	/**
	 * 网页背景色 *
	 */
	public void setWebViewBackgroundColor(int color) {
		browserCore.setBackgroundColor(color);
	}
	
	public void setProgressBarDrawable(Drawable d) {
		progressBar.setIndeterminateDrawable(d);
	}
	/**
	 * 析构方法
	 */
	public void onDestroy() {
		dismissProgressBar();
		browserCore.onDestroy();
	}

	public BrowserCore getBrowserCore() {
		return browserCore;
	}
	private boolean isHistoryUrl(String url){
		// A URL counts as history if any entry in a snapshot of the back/forward list matches it
		// exactly, so a variant differing only in query or fragment counts as new.
		WebBackForwardList webBackForwardList = browserCore.copyBackForwardList();
		int size = webBackForwardList.getSize();
		for(int i = 0; i < size; i++){
			WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(i);
			if(webHistoryItem.getUrl().equals(url))
				return true;
		}
		return false;
		
	}
	// ======================
	// BrowserCoreListener===
	// ======================

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String nurl) {
		
		return false;
	}

	@Override
	public void onPageStarted(WebView nview, String nurl, Bitmap favicon) {
		LogUtil.i(tag, "onPageStarted, url is " + nurl);
		//历史记录中的页面不显示进度条，重试时除外
		if(nurl != null && nurl.startsWith("http"))
		{
			// Example: going back to a page already in the list shows no spinner, but after the
			// retry action the same URL shows it, because isRetring is still true here.
			if(isHistoryUrl(nurl) == false || isRetring)
			showProgressBar();
			
		}
		isRetring = false;
	}

	@Override
	public void onPageFinished(WebView nview, String nurl) {
		LogUtil.i(tag, "onPageFinished, nurl is " + nurl);
		dismissProgressBar();
		
	}

	@Override
	public void onProgressChanged(WebView newWebview, int newProgress) {
		LogUtil.i(tag, "onProgressChanged, newProgress is " + newProgress);
	}

	@Override
	public void onLoadResource(WebView nview, String nurl) {
		LogUtil.i(tag, "onLoadResource, url is " + nurl);
	}

	@Override
	public boolean onReceivedError(WebView nview, int errorCode,
			String description, String failingUrl) {
		LogUtil.w(tag, "onReceivedError, errorCode is " + errorCode
				+ " ,description is: " + description + " ,failingUrl is "
				+ failingUrl);
		dismissProgressBar();
		return false;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		
	}

	@Override
	public boolean onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		LogUtil.i(tag, "onDownloadStart, url is " + url);
		return false;
	}

	public class NativeUI implements Components {

		@Override
		public void init(Context iContext, BrowserCore iBrowserCore) {
		}
		@Override
		public void onDestroy() {
		}

		@Override
		public ComponentsResult exec(String iAction, String iCallBack,
				String ijsonArgs) {
			LogUtil.i(tag, "exec start, aciton is " + iAction + " ,args is "
					+ ijsonArgs);
			try {
				// Unknown actions fall through and get the same empty result as a success; only an
				// exception inside a handled action yields an "Error" result.
				if ("showProgressDialog".equals(iAction)) {
					showProgressBar();
					return new ComponentsResult();
				} else if ("dismissProgressDialog".equals(iAction)) {
					dismissProgressBar();
					return new ComponentsResult();
				}
				else if ("retry".equals(iAction)) {
					// isRetring is set right after reload() so the coming onPageStarted shows the
					// spinner even though the URL is in history.
					browserCore.reload();
					isRetring = true;
					return new ComponentsResult();
				}
			} catch (Exception e) {
				LogUtil.e(iAction, "exec error", e);
				return new ComponentsResult("Error", "");
			}
			return new ComponentsResult();
		}
	}

	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void dismissProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}
}
