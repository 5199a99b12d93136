/*
 * Inflates the loading layout into itself and runs a rotation animation on one child beside a tip
 * text. show restarts the animation from the beginning each time, and hide stops it and removes
 * the view from layout.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.ResourceUtil;
import com.qihoo.gamecenter.sdk.plugin.LoadingClickListener;

public class LoadingProgressView extends FrameLayout {
	private Context context;
	private View motionView;
	private TextView tipsView;
	private Animation rotateAnim;
	public LoadingProgressView(Context context) {
		this(context,null);
	}
	public LoadingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Inflating with this as the root attaches the layout to this view and returns this view,
		// so later lookups search its children.
		View fl = inflater.inflate(ResourceUtil.getLayoutId(this.context,"qihoo_gbox_loading_layout"),this);
		motionView = fl.findViewById(ResourceUtil.getViewId(this.context,"gbox_loading_motion"));
		tipsView = (TextView)fl.findViewById(ResourceUtil.getViewId(this.context,"gbox_loading_tips"));
		rotateAnim = AnimationUtils.loadAnimation(this.context,
				this.context.getResources().getIdentifier("qihoo_rotate_anim", "anim", this.context.getPackageName()));
		this.setOnClickListener(new LoadingClickListener(this));
	}
	
	public final void hide(){
		rotateAnim.reset();
		motionView.clearAnimation();
		this.setVisibility(View.GONE);
	}
	
	public final void show(String text) {
		// A null text keeps the tip shown before.
		if(text != null)
			tipsView.setText(text);
		// Resetting and clearing before starting means a repeated show starts the rotation over
		// instead of continuing the old run.
		rotateAnim.reset();
		motionView.clearAnimation();
		motionView.startAnimation(rotateAnim);
		this.setVisibility(View.VISIBLE);
	}	
}
