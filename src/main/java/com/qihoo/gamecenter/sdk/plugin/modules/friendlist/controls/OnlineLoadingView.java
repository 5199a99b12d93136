/*
 * Switches an area between a loading state and a retry state, using child views looked up by
 * resource name. initViews must run once those children exist, because each field comes from
 * findViewById on this view. Until then the fields are null, and the show methods only toggle this
 * view. showLoading shows loadingBar with loadingText and hides the retry view; showError does the
 * reverse and connects the retry view to RetryClickListener.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.ResourceUtil;
import com.qihoo.gamecenter.sdk.plugin.RetryClickListener;
import com.qihoo.gamecenter.sdk.plugin.OnRetryListener;

public class OnlineLoadingView extends FrameLayout {
	
	private	LoadingProgressView loadingBar = null;
	private View retryView = null;
	private ImageView retryImage = null;
	private TextView retryTips = null;
	private OnRetryListener clickListener = null;
	private String loadingText = null;
	
	public Context context = null;
	
	/**
	 * Built with this view; getClickListener gives it the OnRetryListener stored by
	 * setOnClickListener.
	 */
	private View.OnClickListener retryClickListener = new RetryClickListener(this);
	
	public OnlineLoadingView(Context context) {
		this(context,null);
	}
	
	public OnlineLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public OnlineLoadingView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public static OnRetryListener getClickListener(OnlineLoadingView view){
		return view.clickListener;
	}
	
	/**
	 * 初始化各子空间
	 */
	public final void initViews()
	{
		loadingBar = (LoadingProgressView) findViewById(ResourceUtil.getViewId(context,"gbox_loading_bar"));
		retryView = findViewById(ResourceUtil.getViewId(context,"gbox_comment_retry"));
		// The default loading text comes from a string resource, and setLoadingTip can replace it
		// only after this line has run.
		loadingText = context.getResources().getString(ResourceUtil.getStringId(context,"qihoo_Downloading"));
		retryImage = (ImageView) findViewById(ResourceUtil.getViewId(context,"gbox_comment_retry_image"));
		retryTips = (TextView) findViewById(ResourceUtil.getViewId(context,"gbox_comment_retry_tips"));
	}
	
	/**
	 * 加载状态
	 */
	public final void showLoading(){
		this.setVisibility(View.VISIBLE);
		if(loadingBar != null){
			loadingBar.setVisibility(View.VISIBLE);
			loadingBar.show(loadingText);
		}
		if(retryView != null)
			retryView.setVisibility(View.GONE);
	}
	
	/**
	 * 错误状态
	 */
	public final void showError()
	{
		this.setVisibility(View.VISIBLE);
		if(loadingBar != null){
			loadingBar.setVisibility(View.GONE);
			loadingBar.hide();
		}
		if(retryView != null)
		{
			// Only retryView is null-checked here, so retryImage and retryTips must also have been
			// found by initViews.
			retryImage.setBackgroundResource(ResourceUtil.getDrawableId(context,"qihoo_no_net"));
			retryTips.setText(context.getResources().getString(ResourceUtil.getStringId(context,"qihoo_error_tips")));
			retryView.setVisibility(View.VISIBLE);
			retryView.setOnClickListener(retryClickListener);
		}
	}	
	
	/**
	 * 隐藏自身
	 */
	public final void hide(){
		this.setVisibility(View.GONE);
		if(loadingBar != null)
			loadingBar.hide();
	}
	
	/**
	 * 设置提示
	 * @param loadingTip
	 */
	public void setLoadingTip(String loadingTip) {
		// The new tip is stored only when loadingText is already non-null, that is after
		// initViews, so earlier calls are dropped; a null argument is accepted.
		if(this.loadingText != null)
			this.loadingText=loadingTip;
	}
	
	/**
	 * Overloads View.setOnClickListener instead of overriding it, since the parameter is an
	 * OnRetryListener; a plain View.OnClickListener still goes to the framework method.
	 */
	public void setOnClickListener(OnRetryListener listener)
	{
		this.clickListener = listener;
	}
}
