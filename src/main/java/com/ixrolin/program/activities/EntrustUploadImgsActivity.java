/*
 * Lets the user pick local images, shows them next to images already uploaded, and uploads the
 * picked ones to the server. onCreate reads the upload type and any earlier uploaded names from
 * the intent. initView then rebuilds the flow group from uploadedImgs and selectedPaths, always
 * putting the add tile last. A pick comes back through onActivityResult, which replaces
 * selectedPaths and rebuilds the group. The toolbar action either returns uploadedImgs to the
 * caller or starts one request per pending tile, with thread_count and thread_counted tracking
 * when the batch ends. Each tile's status TextView keeps its state: its tag is a file path while
 * pending and null once uploaded, and its keyed tag holds the server names for that tile.
 */
package com.ixrolin.program.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.popupwindow.LoadingPopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.ResultObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.utils.BitmapUtil;
import com.ixrolin.program.utils.GlideLoader;
import com.ixrolin.program.view.FlowRadioGroup;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.util.ImageUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EntrustUploadImgsActivity extends BaseActivity {

	@BindView(R.id.toolbar_title)
	TextView toolbar_title;
	@BindView(R.id.image_back)
	LinearLayout image_back;
	@BindView(R.id.toolbar_right)
	TextView toolbar_right;
	@BindView(R.id.layout_right)
	LinearLayout layout_right;
	@BindView(R.id.but_group)
	FlowRadioGroup but_group;
	LoadingPopup loadingWindow;//加载中进度条
	ArrayList<String> selectedPaths = new ArrayList<>();//选中的图片路径地址
	List<String> uploadedImgs = new ArrayList<>();//已上传的图片名称
	/**
	 * Sent as the "type" request parameter on every upload; defaults to 2 when the intent has no
	 * "type" extra.
	 */
	int uploadType;
	ImageConfig imageConfig;
	/**
	 * Side length in pixels of each square tile: a third of the display width less 80, so a
	 * 1080-pixel display gives (1080-80)/3 = 333.
	 */
	int itemSize;
	/**
	 * One params object shared by every tile and its image, so all of them stay the same square
	 * size.
	 */
	ViewGroup.LayoutParams itemLayoutParams;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrust_upload_imgs);
		ButterKnife.bind(this);
		loadingWindow = new LoadingPopup(mcontext);
		uploadType = getIntent().getIntExtra("type",2);
		// Replaces the empty default list only when the caller passed "imgStr", so uploadedImgs is
		// not null when initView runs.
		if(getIntent().getSerializableExtra("imgStr") != null){
			uploadedImgs = (List<String>)getIntent().getSerializableExtra("imgStr");
		}
		toolbar_title.setText(mcontext.getResources().getString(R.string.entrust_upload_imgs_title));
		toolbar_right.setText(mcontext.getResources().getString(R.string.entrust_upload_but_text));
		itemSize = (getWindowManager().getDefaultDisplay().getWidth()-80)/3;
		itemLayoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
		initView();

	}
	/**
	 * Back closes the screen without setting a result; the right action either uploads or returns
	 * the result.
	 */
	@OnClick({R.id.image_back, R.id.layout_right})
	public void onMainTabClick(View view) {
		switch (view.getId()) {
			case R.id.image_back:
				this.finish();
				break;
			case R.id.layout_right:
				http_upload_images();
				break;
		}
	}

	public void http_upload_images(){
		// With nothing pending, this returns the uploaded names and closes; "imgStr" is put only
		// when the list is non-empty, so an empty list reaches the caller as a missing extra.
		if(selectedPaths == null || selectedPaths.size() < 1){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			if (uploadedImgs.size() >0)
				bundle.putSerializable("imgStr",(Serializable)uploadedImgs);
			intent.putExtras(bundle);

			setResult(0, intent);
			finish();
		}else{
			// Both counters are reset so that onFinish compares against this batch only.
			thread_count=0;
			thread_counted=0;

			// Hiding and disabling the action stops a second batch from starting while requests
			// are still running.
			layout_right.setVisibility(View.INVISIBLE);
			layout_right.setEnabled(false);

			//上传图片
			for (int i=0;i<but_group.getChildCount()-1;i++){
				// The loop stops one child short to skip the add tile; tiles whose status tag is
				// null are already uploaded and are skipped.
				TextView view_load_status = (TextView)but_group.getChildAt(i).findViewById(R.id.view_load_status);
				if (view_load_status!=null&&view_load_status.getTag() != null)
					startUpload(view_load_status);
			}
			// When no request was started, onFinish never runs, so the action is restored here.
			// This happens when every tile was already uploaded or every image failed to load.
			if (thread_count == 0) {
				layout_right.setVisibility(View.VISIBLE);
				layout_right.setEnabled(true);
				toolbar_right.setText(mcontext.getResources().getString(R.string.entrust_upload_re_img));
			}
		}
	}
	/**
	 * Clears the group before re-adding tiles, so calling it again after a new pick does not
	 * duplicate them. The order is uploaded tiles, then pending tiles, then the add tile, and
	 * http_upload_images relies on the add tile being last.
	 */
	public void initView() {
		but_group.removeAllViews();
		LayoutInflater inflater = ((Activity)(mcontext)).getLayoutInflater();
		//先加载已上传的图片
		if(uploadedImgs!= null && uploadedImgs.size() >0){
			for (int i=0;i<uploadedImgs.size();i++){
				final RelativeLayout itemView = (RelativeLayout)inflater.inflate(R.layout.view_img,null);
				itemView.setLayoutParams(itemLayoutParams);
				ImageView imgView = (ImageView)itemView.findViewById(R.id.view_img);
				imgView.setLayoutParams(itemLayoutParams);
				imgView.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ico_loading_default_one));
				ImageLoader.getInstance().displayImage("http://img.example/"+uploadedImgs.get(i), imgView);
				ImageView deLogo = new ImageView(mcontext);
				deLogo.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_img_delete));
				// The tag holds this tile's name; the String cast below picks List.remove(Object),
				// which removes the first equal entry rather than an index.
				deLogo.setTag(uploadedImgs.get(i));
				deLogo.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						uploadedImgs.remove((String)v.getTag());
						but_group.removeView(itemView);
					}
				});
				RelativeLayout.LayoutParams lp_del = new RelativeLayout.LayoutParams(39, 39);
				int marginsize = 10;
				// Places the 39-pixel delete icon near the top right; with itemSize 333 its left
				// margin is 283, so it ends at 322, 11 pixels from the edge.
				lp_del.setMargins(itemSize-50, marginsize, marginsize, marginsize);
				itemView.addView(deLogo, lp_del);

				TextView upd_status = (TextView)itemView.findViewById(R.id.view_load_status);
				//上传完成，标示为已上传
				upd_status.setText(mcontext.getResources().getString(R.string.entrust_upload_ed));
				upd_status.setWidth(itemSize);
				upd_status.setVisibility(View.VISIBLE);
				// A null tag marks the tile as uploaded, so the upload loop skips it.
				upd_status.setTag(null);
				but_group.addView(itemView);
			}
		}

		if(selectedPaths !=null&&selectedPaths.size()>0){
			toolbar_right.setText(mcontext.getResources().getString(R.string.entrust_upload_images));
			for(int i=0;i<selectedPaths.size();i++){
				final RelativeLayout itemView = (RelativeLayout)inflater.inflate(R.layout.view_img,null);
				itemView.setLayoutParams(itemLayoutParams);
				ImageView imgView = (ImageView)itemView.findViewById(R.id.view_img);
				imgView.setLayoutParams(itemLayoutParams);
				// Decodes the file scaled to the tile size rather than at full resolution.
				imgView.setImageBitmap(ImageUtils.decodeScaleImage(selectedPaths.get(i), itemSize, itemSize));
				ImageView deLogo = new ImageView(mcontext);
				deLogo.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_img_delete));
				deLogo.setTag(selectedPaths.get(i));
				deLogo.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Besides dropping the pending path, this removes any server names the
						// tile gained from a successful upload, so the returned list matches the
						// tiles still shown.
						selectedPaths.remove((String)v.getTag());
						List<String> names = (List<String>)itemView.findViewById(R.id.view_load_status).getTag(R.id.view_load_status);
						if (names != null) {
							for (String name : names)
								uploadedImgs.remove(name);
						}
						but_group.removeView(itemView);
					}
				});
				RelativeLayout.LayoutParams lp_del = new RelativeLayout.LayoutParams(39, 39);
				int marginsize = 10;
				lp_del.setMargins(itemSize-50, marginsize, marginsize, marginsize);
				itemView.addView(deLogo, lp_del);

				TextView upd_status = (TextView)itemView.findViewById(R.id.view_load_status);
				//事先路径，标示为等待上传
				upd_status.setWidth(itemSize);
				// The path in the tag marks the tile as pending, and startUpload reads the file
				// from it; the status label stays hidden until the upload starts.
				upd_status.setTag(selectedPaths.get(i));
				upd_status.setVisibility(View.INVISIBLE);
				but_group.addView(itemView);
			}
		}else{
			toolbar_right.setText(mcontext.getResources().getString(R.string.entrust_upload_but_text));
		}

		RelativeLayout itemView = (RelativeLayout)inflater.inflate(R.layout.view_add_imgs,null);
		itemView.setLayoutParams(itemLayoutParams);
		itemView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passing selectedPaths shows the current picks as already selected; at most 20
				// can be chosen.
				imageConfig = new ImageConfig.Builder(
						// GlideLoader 可用自己用的缓存库
						new GlideLoader())
						// 状态栏颜色
						.steepToolBarColor(mcontext.getResources().getColor(R.color.master_color))
						// 标题的背景颜色
						.titleBgColor(mcontext.getResources().getColor(R.color.master_color))
						// 提交按钮字体的颜色
						.titleSubmitTextColor(getResources().getColor(R.color.white))
						// 标题颜色
						.titleTextColor(getResources().getColor(R.color.white))
						// 开启多选
						.mutiSelect()
						// 多选时的最大数量
						.mutiSelectMaxSize(20)
						// 显示拍照入口
						.showCamera()
						// 已选择的图片路径
						.pathList(selectedPaths)
						// 拍照后存放的图片路径
						.filePath("/ImageSelector/Pictures")
						.build();
				ImageSelector.open((Activity)mcontext, imageConfig);
			}
		});
		but_group.addView(itemView);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1002 with RESULT_OK is handled. The returned list replaces
		// selectedPaths as a whole, and tiles uploaded earlier in this session reappear as
		// uploaded because their paths left selectedPaths and their names joined uploadedImgs.
		if (requestCode == 1002 && resultCode == RESULT_OK) {
			if (data != null) {
				selectedPaths = data.getStringArrayListExtra("select_result");
				initView();
			}
		}
	}
	//多线程上传
	public int thread_count = 0;
	/**
	 * thread_count counts requests started in the current batch; thread_counted counts those whose
	 * onFinish has run.
	 */
	public int thread_counted = 0;


	/**
	 * Increments the counter before building the request, so that a failure to read the image can
	 * take it back.
	 */
	public void startUpload(final TextView view_load_status) {
		thread_count++;
		RequestParams params = new RequestParams();
		params.put("type",uploadType);
		try {
			// The pending path becomes a file URI, then a bitmap, which LocalStorage.saveBitmap
			// stores before it is sent as "img".
			Uri imgUri = Uri.fromFile(new File((String)view_load_status.getTag()));
			if (imgUri!=null) {
				Bitmap bitmap = BitmapUtil.loadBitmap((Activity)(mcontext), imgUri);
				if (bitmap!=null)
					params.put("img", LocalStorage.saveBitmap(mcontext, bitmap));
			}
		} catch (Exception e) {
			// No request is sent on this path, so the increment is undone; otherwise
			// thread_counted could never reach thread_count.
			thread_count--;
			view_load_status.setVisibility(View.VISIBLE);
			view_load_status.setText(mcontext.getResources().getString(R.string.entrust_upload_fail));
			return;
		}

		MyApp.httpclient.post(HttpConfig.HOST_API_UPLOAD_HOUSE_IMG, params, new JsonResponseHandler() {


			@Override
			public void onStart() {
				view_load_status.setVisibility(View.VISIBLE);
				view_load_status.setText(mcontext.getResources().getString(R.string.entrust_upload_start));
			}

			@Override
			public void onRequestFailed() {

				// The tag keeps its path and the path stays in selectedPaths, so the next press of
				// the action retries this tile.
				view_load_status.setText(mcontext.getResources().getString(R.string.entrust_upload_fail));
			}

			@Override
			public void onJsonSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					ResultObject<Map<String,String>> result = MyApp.gson.fromJson(response.toString(), new TypeToken<ResultObject<Map<String,String>>>() {}.getType());
					// Status 1 means success; removing the path shrinks the pending list, and once
					// it is empty the label reverts to the plain upload text.
					if (result.getStatus() == 1) {
						selectedPaths.remove((String)view_load_status.getTag());
						if(selectedPaths.size()<1)
							toolbar_right.setText(mcontext.getResources().getString(R.string.entrust_upload_but_text));

						view_load_status.setText(mcontext.getResources().getString(R.string.entrust_upload_ed));

						view_load_status.setTag(null);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						List<String> names = new ArrayList<>();
						// Every value in the returned map is a stored name. It goes into
						// uploadedImgs for the result and into the tile's keyed tag so that
						// deleting the tile can take it out again.
						if (result.getData()!=null&&result.getData().size()>0) {
							for (Map.Entry<String, String> entry : result.getData().entrySet()) {
								uploadedImgs.add(entry.getValue());
								names.add(entry.getValue());
							}
						}
						view_load_status.setTag(R.id.view_load_status, names);
					} else {
						// Any other status leaves the tag as a path, so the tile stays pending and
						// is retried.
						ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.entrust_upload_fail) + ":" + response.getString("msg"), ParameterConfig.TOAST_TIME);
					}
				}
				catch (Exception e) {
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
				}
			}

			@Override
			public void onFinish() {
				// The batch is over when the finished count reaches the started count; three
				// started uploads restore the action on the third onFinish.
				thread_counted++;
				//所有上传请求都已结束
				if (thread_counted==thread_count){
					layout_right.setVisibility(View.VISIBLE);
					layout_right.setEnabled(true);

					// Leftover paths mean some uploads failed, so the label offers a retry
					// instead.
					if(selectedPaths.size()<1)
						toolbar_right.setText(mcontext.getResources().getString(R.string.entrust_upload_but_text));
					else
						//有些没有上传完成
						toolbar_right.setText(mcontext.getResources().getString(R.string.entrust_upload_re_img));
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Multiplying by 1.0 forces floating-point division before truncating; 512 of 2048
				// bytes shows 25%.
				view_load_status.setText((int)(bytesWritten*1.0/totalSize *100) + "%");
			}
		});

	}
}
