/*
 * Builds centred, dimmed dialogs whose body comes from a subclass's createContentView, and records
 * each constructed dialog in the static dialogs map. The map key is the context's string form
 * followed by the Params object's string form. The constructor registers the dialog and wraps the
 * body in a DialogLayout, so a configuration change re-runs applyWindowParams. It also listens to
 * its own dismissal: onDismiss removes the map entry and then forwards to the caller's listener.
 * Subclass show helpers and the static dismiss methods find dialogs through these same keys.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.widget.library.Logger;
import com.widget.library.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供一个通用的框架
 * 支持重复弹窗检查、添加自定义布局
 */
public abstract class BaseDialog extends Dialog implements android.content.DialogInterface.OnDismissListener,DialogLayout.ConfigChangeListener {

	/**
	 * Dialogs by key: an entry is added in the constructor and removed in onDismiss, so a dialog
	 * stays reachable here until it is dismissed.
	 */
	protected static final Map<String,BaseDialog> dialogs = new HashMap<String, BaseDialog>();
	
	
	private DialogInterface.OnDismissListener dismissListener;
	private Params params;
	private String key;
	

	public BaseDialog(Context context,Params params){
		super(context);
		this.params = params;
		this.dismissListener = params.onDismissListener;
		// The key is cached in params per context, so the same Params object maps to the same key
		// until it is used with another context.
		key = this.params.getKey(context);
		Logger.logInfo("CommenBaseDialog", "create:"+key);
		dialogs.put(this.params.getKey(context), this);
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		DialogLayout dialogLayout = new DialogLayout(context);
		dialogLayout.setOnConfigurationChangeListener(this);
		dialogLayout.addView(createContentView(context,this.params));
		setContentView(dialogLayout);
		
		applyWindowParams();
		setCancelable(this.params.cancelable);
		setCanceledOnTouchOutside(this.params.canceledOnTouchOutside);
		
		// The dialog listens to its own dismissal so onDismiss can drop the map entry; the
		// listener from params is called from there rather than registered directly.
		super.setOnDismissListener(this);
		
	}
	/**
	 * 关闭该activity范围内的所有弹窗
	 * @param activity 弹窗所属的activity
	 */
	public static void dismissForActivity(Activity activity){
		if(dialogs.isEmpty())
			return;
		// Keys begin with the context's toString(), so this prefix match selects every registered
		// dialog built with this activity as its context.
		String key =  activity.toString();
		for(String k : dialogs.keySet()){
			if(k.startsWith(key)){
				BaseDialog dialog = dialogs.get(k);
				if(dialog != null)
				{
					dialog.dismiss();
				}
			}
		}
	}
	public static void dismissByParams(Activity activity,Params params)
	{
		Logger.logInfo("CommenBaseDialog", "dismissDialogWithParams:"+params.getKey(activity));
		dismissByKey(params.getKey(activity));
	}
	public static void dismissByKey(String key)
	{
		if(dialogs.isEmpty())return;
		BaseDialog dialog = dialogs.get(key);
		if(dialog != null){
			dialog.dismiss();
		}
	}
	public static void dismissAll()
	{
		if(dialogs.isEmpty())
			return;
		for(String k : dialogs.keySet()){
			BaseDialog dialog = dialogs.get(k);
			if(dialog != null)
			{
				dialog.dismiss();
			}
		}
	}
	/**
	 * 设置自定义的view
	 */
	protected abstract View createContentView(Context context,Params params);
	
	protected void applyWindowParams()
	{
		if(getWindow() != null || this.params != null)
		{
			WindowManager.LayoutParams windowParams = getWindow().getAttributes();
			if(windowParams != null)
			{
				// Width is params.width capped by ScreenUtils.getPopupWidth with factor 0.9;
				// running this again after rotation recomputes the cap for the new screen.
				windowParams.width = Math.min(ScreenUtils.getPopupWidth(getContext(), 0.9f), params.width);
				
				windowParams.height =  params.height;
				windowParams.gravity = Gravity.CENTER;
				windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				windowParams.dimAmount = params.dimAmount;
				getWindow().setAttributes(windowParams);
				// A null background becomes transparent, so only the content view's own drawing
				// shows.
				getWindow().setBackgroundDrawable(params.background == null ? new ColorDrawable(Color.TRANSPARENT) : params.background);
			}
		}
	}
	@Override
	public void onConfigChanged(Configuration newConfiguration) {
		// DialogLayout calls this when the root view sees a configuration change, such as
		// rotation, so size and gravity are applied again.
		applyWindowParams();
	}
	@Override
	public void dismiss() {
		// Any exception from the framework dismiss is printed and swallowed, so the static dismiss
		// helpers do not throw when one dialog fails to close.
		try{
			super.dismiss();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		Logger.logInfo("CommenBaseDialog", "onDismiss:"+key);
		dialogs.remove(key);
	
		if(this.dismissListener != null)
		{
			this.dismissListener.onDismiss(dialog);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The params key listener sees key-up events first; returning true consumes the event, so
		// the default handling, such as back cancelling the dialog, does not run.
		if(this.params != null && this.params.onKeyListener != null){
			if(this.params.onKeyListener.onKey(this, keyCode, event))
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public static class Params {
		public int width;
		public int height;
		public boolean cancelable;
		public boolean canceledOnTouchOutside;
		public float dimAmount;//屏蔽部分颜色 0-1 越大透光越低
		public Drawable background;
		public DialogInterface.OnDismissListener onDismissListener;
		public DialogInterface.OnKeyListener onKeyListener;
		public int paddingLeft;
		public int paddingRight;
		public int paddingTop;
		public int paddingBottom;
		protected String key;
		
		/**
		 * The cached key is reused only while it begins with this context's string. Otherwise it
		 * is rebuilt, so one Params used with two contexts yields two keys, and the cache follows
		 * the latest context.
		 */
		public String getKey(Context context){
			if(key == null || !key.startsWith(context.toString()))
			{
				key = context.toString()+toString();
			}
			return key;
		}
	}
}
