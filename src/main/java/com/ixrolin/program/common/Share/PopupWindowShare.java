/*
 * Bottom-anchored share sheet. show inflates a grid of six share targets, dims the host activity,
 * and sends each tapped cell to one share method. Each share method builds ShareSDK
 * Platform.ShareParams from the fields stored by setShareContent and hands them to the platform
 * looked up by its string key. Call setShareContent, and usually setPlatformActionListener, before
 * show, because the share methods read those fields only when a cell is tapped. The context must
 * be an Activity, because dimming casts it.
 */
package com.ixrolin.program.common.Share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.ixrolin.program.R;
import com.ixrolin.program.common.popupwindow.DimBackgroundHelper;
import com.ixrolin.program.ui.ToastUtil;

/**
 * 分享弹窗
 */

public class PopupWindowShare extends PopupWindow {
	
	/**
	 * Used for inflation, ShareSDK lookups and toasts, and cast to Activity for dimming, so
	 * callers must pass an Activity.
	 */
	private Context context;
	/**
	 * Attached to each platform right before sharing so the caller receives ShareSDK's result
	 * callbacks; it stays null if setPlatformActionListener is never called.
	 */
	private PlatformActionListener listener;
	/**
	 * All four are written together by setShareContent; imageUrl may be null, and then no image
	 * parameter is set.
	 */
	private String shareUrl, title, text, imageUrl;
	
	public PopupWindowShare(Context context){
		this.context=context;
	}

	/** 分享到Qz **/
	private void shareToQZone(){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(shareUrl);
		sp.setText(text);
		if(imageUrl!=null)
			sp.setImageUrl(imageUrl);
		sp.setComment("");
		sp.setSite("sharesite");
		sp.setSiteUrl("www.sharesite.example");
		Platform qzone = ShareSDK.getPlatform (context, "QZone");
		qzone.setPlatformActionListener(listener); 
		qzone.share(sp);
	}
	
	/** 分享信息 **/
	private void shareToSms(){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setAddress("");
		// The text message gets a single comma-joined body, e.g. title "A", text "B", url "u"
		// gives "A,B,u".
		sp.setText(title+","+text+","+shareUrl);

		Platform cn = ShareSDK.getPlatform(context, "ShortMessage");
		cn.setPlatformActionListener(listener);
		cn.share(sp);
	}

	/** 分享到QQ **/
	public void shareToQq () {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(shareUrl);
		sp.setText(text);
		if(imageUrl!=null)
			sp.setImageUrl(imageUrl);
		sp.setComment("");
		sp.setSite("sharesite");
		sp.setSiteUrl("www.sharesite.example");

		Platform qq = ShareSDK.getPlatform ("QQ");
		qq.setPlatformActionListener(listener);
		qq.share(sp);
	}
	
	/** 显示弹框 **/
	public void show(View view){
		// A new content view and adapter are built on every call, so each show starts from fresh
		// views.
		View contentView = LayoutInflater.from(context).inflate(R.layout.view_share, null);
		GridView gridView=(GridView)contentView.findViewById(R.id.share_gridview);
		ShareAdapter adapter=new ShareAdapter(context);
		gridView.setAdapter(adapter);
		setContentView(contentView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Dims the activity to half opacity; the dismiss listener below sets it back to full.
		DimBackgroundHelper.setBackgroundAlpha(0.5f,(Activity)context);//设置屏幕透明度
		// Gives the popup a background drawn fully transparent, so only the inflated layout is
		// visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		gridView.setOnItemClickListener(new ShareItemClickListener(this));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				DimBackgroundHelper.setBackgroundAlpha(1f,(Activity)context);
			}
		});
		// Placed at the bottom centre of the window that holds view, with zero offsets; the width
		// is MATCH_PARENT, so it spans the screen.
		showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}
	
	public void setShareContent(String shareUrl,String title,String text,String imageUrl){
		this.shareUrl=shareUrl;
		this.title=title;
		this.text=text;
		this.imageUrl=imageUrl;
	}

	/** 分享到微信好友 **/
	public void shareToWechat(){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(1);
		sp.setShareType(4);
		sp.setTitle(title);
		sp.setUrl(shareUrl);
		sp.setText(text);
		if(imageUrl!=null)
			sp.setImageUrl(imageUrl);
		
		Platform wechat = ShareSDK.getPlatform("Wechat");
		wechat.setPlatformActionListener(listener); 
		wechat.share(sp);
	}
	
	/** 分享到朋友圈**/
	public void shareToWechatMoments(){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(1);
		sp.setShareType(4);
		sp.setTitle(title);
		sp.setUrl(shareUrl);
		sp.setText(text);
		if(imageUrl!=null)
			sp.setImageUrl(imageUrl);

		Platform wechat = ShareSDK.getPlatform("WechatMoments");
		wechat.setPlatformActionListener(listener); 
		wechat.share(sp);
	}

	/** 分享到新浪微博**/
	public void shareToSinaWeibo(){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(1);
		sp.setShareType(4);
		sp.setTitle(title);
		sp.setUrl(shareUrl);
		sp.setText(text);
		if(imageUrl!=null)
			sp.setImageUrl(imageUrl);
		
		Platform weibo = ShareSDK.getPlatform("SinaWeibo");
		weibo.setPlatformActionListener(listener); 
		weibo.share(sp);
	}
	
	/**
	 * Holds the popup so it can dismiss it once the chosen share has been started.
	 */
	private class ShareItemClickListener implements AdapterView.OnItemClickListener{
		
		private PopupWindow popupWindow;
		
		public ShareItemClickListener(PopupWindow popupWindow){
			this.popupWindow=popupWindow;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View view,int position, long id) {
			ToastUtil.showToastRes(context, R.string.string_share_start_hint, Toast.LENGTH_SHORT);
			// Positions follow the array order in ShareAdapter, e.g. tapping the fourth cell gives
			// position 3 and calls shareToQZone; any position above 5 only shows the toast and
			// dismisses.
			if(position==0)
				shareToWechat();
			else if(position==1)
				shareToWechatMoments();
			else if(position==2)
				shareToQq ();
			else if(position==3)
				shareToQZone();
			else if(position==4)
				shareToSinaWeibo();
			else if(position==5)
				shareToSms();
			popupWindow.dismiss();
			DimBackgroundHelper.setBackgroundAlpha(1f,(Activity)context);
		}
	}
}
