/*
 * Grid adapter that supplies the six share cells, pairing an icon and a label resource by index.
 * PopupWindowShare's click listener maps these same positions to share targets, so reordering
 * either array needs the same change there.
 */
package com.ixrolin.program.common.Share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolin.program.R;

/**
 * 分享适配器
 */

public class ShareAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int[] iconIds=new int[]{R.drawable.icon_share_wechat,R.drawable.icon_share_timeline,R.drawable.icon_share_qq,
			R.drawable.icon_share_qzone,R.drawable.icon_share_sina_weibo,R.drawable.icon_share_message};
	/**
	 * getCount uses this array's length, so iconIds must hold at least as many entries or getView
	 * would index past its end.
	 */
	private static int[] textIds=new int[]{R.string.share_wxhy,R.string.share_wxpyq,R.string.share_qq,R.string.share_qqkj,
			R.string.share_xlwb,R.string.share_message};

	public ShareAdapter(Context context) {
		super();
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return textIds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused and only a missing one is inflated.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.view_share_item, null);
		}
		ImageView imageView=(ImageView) convertView.findViewById(R.id.share_img);
		TextView textView=(TextView) convertView.findViewById(R.id.share_text);
		// Both icon and label are set on every bind, because a recycled cell still shows the
		// values of its previous position.
		imageView.setImageResource(iconIds[position]);
		textView.setText(textIds[position]);
		return convertView;
	}

}
