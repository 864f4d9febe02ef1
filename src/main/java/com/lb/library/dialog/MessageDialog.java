/*
 * Shows a message dialog with an optional title, message text, caller-supplied view and up to
 * three text buttons, configured by MessageParams. showMessage reuses a live dialog registered
 * under the params key, or builds one. The constructor calls createContentView, which stacks the
 * sections top to bottom in that order and skips any whose params field is null. Buttons call
 * their listener with this dialog and the matching DialogInterface button constant, or dismiss the
 * dialog when no listener is set.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.widget.library.DensityUtils;
import com.widget.library.ScreenUtils;
import com.widget.library.StateDrawables;
import com.widget.library.ViewUtils;

/**
 * 弹窗
 * 
 */
public class MessageDialog extends BaseDialog{
	
	
	public MessageDialog(Context context, MessageParams params) {
		super(context, params);
	}
	
	/**
	 * 显示信息弹窗
	 * @param params 配置
	 */
	public static void showMessage(Activity activity,MessageParams params)
	{
		// Nothing is shown for a finishing activity.
		if(!activity.isFinishing())
		{
			// A live dialog already registered for this activity and these params is shown again
			// rather than duplicated.
			BaseDialog dialog =  dialogs.get(params.getKey(activity));
			
			if(dialog == null)
			{
				dialog = new MessageDialog(activity,params);
			}
			dialog.show();
		}
	}

	public static class MessageParams extends Params
	{
		public int messageColor;// 信息字体颜色
		public float messageSize; // 信息字体大小

		public int positiveColor; // 正面按钮文本颜色
		public Drawable positiveBackground; // 正面按钮背景
		public String positiveText; // 正面按钮文本
		/**
		 * @see android.content.DialogInterface.OnClickListener
		 */
		public DialogInterface.OnClickListener positiveListener;

		public int negativeColor; // 反面按钮文本颜色
		public Drawable negativeBackground; // 反面按钮背景
		public String negativeText; // 反面按钮文本
		/**
		 * @see android.content.DialogInterface.OnClickListener
		 */
		public DialogInterface.OnClickListener negativeListener;

		public int neutralColor; // 中性按钮文本颜色
		public Drawable neutralBackground; // 中性按钮背景
		public String neutralText; // 中性按钮文本
		/**
		 * @see android.content.DialogInterface.OnClickListener
		 */
		public DialogInterface.OnClickListener neutralListener;

		public View customView; // 自定义布局
		public String title;// 标题
		public int titleColor;// 标题颜色
		public int titleSize; // 标题字体大小

		public
		String message; // 信息

		public float buttonTextSize; // 按钮文本大小

		/**
		 * Defaults are: width from ScreenUtils.getPopupWidth with factor 0.9, wrap-content height,
		 * a white background, a dim of 0.35, and cancelling by back or by outside touch. Sizes are
		 * converted from sp to px because the views apply them in pixels. All three buttons get
		 * blue text and a pressed background of that blue at alpha 0x1A; the caller still has to
		 * set the title, message and button texts.
		 */
		public static MessageParams createDefault(Context context) {
			MessageParams params = new MessageParams();
			params.width = ScreenUtils.getPopupWidth(context, 0.9f);
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.background = new ColorDrawable(Color.WHITE);
			params.cancelable = true;
			params.titleSize = DensityUtils.spToPx(context, 20);
			params.messageSize = DensityUtils.spToPx(context, 16);
			params.buttonTextSize = DensityUtils.spToPx(context, 16);
			params.canceledOnTouchOutside = true;
			params.dimAmount = 0.35f;
			// 信息
			params.messageColor = Color.argb(0xFF, 0x66, 0x66, 0x66); // #666666
			params.positiveBackground =  StateDrawables.solidStateDrawable(Color.TRANSPARENT, 0x1A1A9EF1);
			params.positiveColor =  0xFF1A9EF1;
			params.negativeBackground = StateDrawables.solidStateDrawable(Color.TRANSPARENT, 0x1A1A9EF1);
			params.negativeColor = 0xFF1A9EF1;
			params.neutralBackground = StateDrawables.solidStateDrawable(Color.TRANSPARENT, 0x1A1A9EF1);
			params.neutralColor = 0xFF1A9EF1;
			params.titleColor = Color.BLACK; //#000000
			return params;
		}
		
		/**
		 * Starts from Object's identity hash and folds in the text, colour and custom-view fields
		 * with multiplier 31, so separate instances generally differ even when their fields are
		 * equal. The value reaches the dialog key through the default toString used by
		 * Params.getKey. That key is cached, so editing fields after the first lookup with the
		 * same activity does not change it.
		 */
		@Override
		public int hashCode() {
			int result = super.hashCode();
			result = 31 * result + (message == null ? 0 : message.hashCode());
			result = 31 * result + messageColor;
			result = 31 * result + (positiveText == null ? 0 : positiveText.hashCode());
			result = 31 * result + (negativeText == null ? 0 : negativeText.hashCode());
			result = 31 * result + (customView == null ? 0 : customView.hashCode());
			result = 31 * result + positiveColor;
			result = 31 * result + negativeColor;
			result = 31 * result + (neutralText == null ? 0 : neutralText.hashCode());
			result = 31 * result + neutralColor;
			result = 31 * result + (title == null ? 0 : title.hashCode());
			result = 31 * result + titleColor;
			return result;
		}
		
		
	}


	/**
	 * The view gets 24dp side and 8dp top and bottom margins, like the message text. Since addView
	 * needs a child with no parent, one customView can sit in only one dialog layout at a time.
	 */
	private void addCustomView(Context context,final MessageParams params ,LinearLayout contentView)
	{
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = DensityUtils.dpToPx(context, 8);
		param.leftMargin = DensityUtils.dpToPx(context, 24);
		param.rightMargin = param.leftMargin;
		param.bottomMargin = param.topMargin;
		contentView.addView(params.customView,param);
	}
	
	private void addButtonRow(Context context,final MessageParams params ,LinearLayout contentView)
	{
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		int padding = DensityUtils.dpToPx(context,12);
		buttonLayout.setPadding(padding,0, padding, 0);
		buttonLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		int minHeight = DensityUtils.dpToPx(getContext(), 56);
		int buttonPadding = DensityUtils.dpToPx(getContext(), 12);
		int leftMargin = DensityUtils.dpToPx(getContext(), 14);
		contentView.addView(buttonLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minHeight));
		// 有反面按钮时缩小水平内边距，垂直内边距不变
		int buttonHPadding = (params.negativeText != null) ? buttonPadding/2 : buttonPadding;
		int buttonVPadding = buttonPadding/2;
		// Buttons are added as positive, negative, neutral. The right gravity keeps that order
		// from left to right, so the neutral button ends up rightmost.
		if(params.positiveText != null)
		{
			TextView positiveButton = new TextView(context);
			positiveButton.setTextColor(params.positiveColor);
			positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,params.buttonTextSize);
			positiveButton.setText(params.positiveText);
			positiveButton.setAllCaps(true);
			positiveButton.setSingleLine();
			positiveButton.setPadding(buttonHPadding, buttonVPadding, buttonHPadding, buttonVPadding);
			ViewUtils.setBackground(positiveButton, params.positiveBackground); // 应用正面按钮背景
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(params.positiveListener != null)
					{
						params.positiveListener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
					}else{
						MessageDialog.this.dismiss();
					}
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// With a negative button present, the margins are positive 0, negative 7dp (half of
			// 14dp) and neutral 0, so the three sit close together. Without one, the positive and
			// neutral buttons each get 14dp.
			lp.leftMargin = (params.negativeText != null) ?  0 :leftMargin;
			buttonLayout.addView(positiveButton, lp);
		}
		if(params.negativeText != null)
		{
			TextView negativeButton = new TextView(context);
			negativeButton.setTextColor(params.negativeColor);
			negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,params.buttonTextSize);
			negativeButton.setText(params.negativeText);
			negativeButton.setAllCaps(true);
			negativeButton.setSingleLine();
			negativeButton.setPadding(buttonHPadding, buttonVPadding,buttonHPadding,buttonVPadding);
			ViewUtils.setBackground(negativeButton, params.negativeBackground); // 应用反面按钮背景
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(params.negativeListener != null)
					{
						params.negativeListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEGATIVE);
					}else{
						MessageDialog.this.dismiss();
					}
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = leftMargin/2;
			buttonLayout.addView(negativeButton, lp);
		}
		if(params.neutralText != null)
		{
			TextView neutralButton = new TextView(context);
			neutralButton.setTextColor(params.neutralColor);
			neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,params.buttonTextSize);
			neutralButton.setText(params.neutralText);
			neutralButton.setSingleLine();
			neutralButton.setAllCaps(true);
			neutralButton.setPadding(buttonHPadding,buttonVPadding, buttonHPadding, buttonVPadding);
			ViewUtils.setBackground(neutralButton, params.neutralBackground);// 应用中性按钮背景
			neutralButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(params.neutralListener != null)
					{
						params.neutralListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEUTRAL);
					}else{
						MessageDialog.this.dismiss();
					}
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = (params.negativeText == null) ? leftMargin : 0;
			buttonLayout.addView(neutralButton, lp);

		}
	}
	/**
	 * The message may wrap, unlike the title. It uses 1.2x line spacing, 8dp top and bottom
	 * margins and 24dp side margins.
	 */
	private void addMessageText(Context context,final MessageParams params ,LinearLayout contentView)
	{
		TextView messageText = new TextView(context);
		messageText.setTextColor(params.messageColor);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,params.messageSize);
		messageText.setText(params.message);
		messageText.setLineSpacing(0, 1.2f);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = DensityUtils.dpToPx(context, 8);
		param.leftMargin = DensityUtils.dpToPx(context, 24);
		param.rightMargin = param.leftMargin;
		param.bottomMargin = param.topMargin;
		contentView.addView(messageText,param);
	}
	@Override
	protected View createContentView(Context context, Params params) {
		// The cast holds for dialogs made through the MessageDialog constructor; the padding
		// fields of Params are not applied to this layout.
		MessageParams msgParams = (MessageParams) params;
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		if(msgParams.title != null)
		{
			addTitle(context, msgParams, contentLayout);
		}
		if(msgParams.message != null)
		{
			addMessageText(context, msgParams, contentLayout);
		}
		if(msgParams.customView != null)
		{
			addCustomView(context, msgParams, contentLayout);
		}
		// The row appears if any of the three texts is set, but each button inside is still added
		// only when its own text is non-null.
		if(msgParams.neutralText != null
				|| msgParams.positiveText != null
				|| msgParams.negativeText != null)
		{
			addButtonRow(context, msgParams, contentLayout);
		}
		return contentLayout;
	}

	/**
	 * The title uses the same layout as the list dialog title: bold, single line, 24dp top and
	 * side margins and 12dp below.
	 */
	public void addTitle(Context context,final MessageParams params ,LinearLayout contentView)
	{
		TextView titleText = new TextView(context);
		titleText.setTextColor(params.titleColor);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,params.titleSize);
		titleText.setText(params.title);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setSingleLine();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = DensityUtils.dpToPx(context, 24);
		param.leftMargin = param.topMargin;
		param.rightMargin = param.topMargin;
		param.bottomMargin = param.topMargin/2;
		contentView.addView(titleText,param);
	}
}
