/*
 * Builds and submits a housing entrust form inside an EntrustIssueBaseActivity, switching between
 * a buy-side layout of popup selectors and a sell-side layout of free-entry fields plus community
 * and image pickers. The host must call setEntrustType and setSourceType before the view is
 * created, because onCreateView picks the starting radio from sourceType and setupModeViews shapes
 * labels, price lists and the rent-mode row from entrustType. Selector TextViews carry their
 * chosen ParameterObject, or a list of them, as the view tag, and the submit handler reads those
 * tags into RequestParams before handing them to one of four http methods on the activity. Pickers
 * launched with request codes 1 and 2 report back through onActivityResult. fillHouseInfo, called
 * after the view exists, restores a saved entry from the activity's mEntrustHouseInfoObject into
 * the same text-and-tag pairs.
 */
package com.ixrolin.program.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrolin.program.EntrustIssueBaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.activities.EntrustUploadImgsActivity;
import com.ixrolin.program.activities.MapSelectActivity;
import com.ixrolin.program.activities.RealNameAuthActivity;
import com.ixrolin.program.activities.SearchXqActivity;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.PopupCallbacks.ActionListener;
import com.ixrolin.program.common.popupwindow.ListPopup;
import com.ixrolin.program.common.popupwindow.ConfirmPopup;
import com.ixrolin.program.model.EntrustParameterObject;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.model.XqListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Form fragment whose view fields are partly bound by ButterKnife and partly looked up by hand in
 * onCreateView; all are null until onCreateView runs, so setupModeViews, updateVisibility and
 * fillHouseInfo must only be called after it.
 */
public class EntrustHandHouseFragment extends BaseFragment {

	EntrustIssueBaseActivity activity;
	/**
	 * Read by setupModeViews, the Ts popup, the submit handler and fillHouseInfo; only the values
	 * 2 and 3 get distinct handling, and any value other than 2 takes the rent-style labels and
	 * shows the rent-mode row.
	 */
	private int entrustType;
	/**
	 * A value of 1 starts the form on the sell radio and makes fillHouseInfo take the title from
	 * getName; any other value starts on buy and uses getTitle.
	 */
	private int sourceType;
	RadioButton buyRadio;
	RadioButton sellRadio;
	RelativeLayout layoutYetai;
	TextView textYetai;
	RelativeLayout layoutArea;
	TextView textArea;
	RelativeLayout layoutZx;
	TextView textZx;
	RelativeLayout layoutTs;
	RelativeLayout layoutMj;
	RelativeLayout layoutMjTwo;
	TextView textMjTwo;
	RelativeLayout layoutZj;
	RelativeLayout layoutZjTwo;
	TextView textZjTwo;
	RelativeLayout layoutJs;
	RelativeLayout layoutJsTwo;
	TextView textJsTwo;
	LinearLayout layoutXq;
    TextView editXq;
	EditText editLd;
	EditText editFloor;
	EditText editTotalFloor;
	EditText editRoom;
	EditText editHall;
	EditText editToilet;
	EditText editArea;
    @BindView(R.id.text_hint_ts) TextView text_hint_ts;
    @BindView(R.id.text_rentmode) TextView text_rentmode;
    @BindView(R.id.text_ts) TextView text_ts;
    @BindView(R.id.edit_title) EditText edit_title;
    @BindView(R.id.imgview_map_xq) ImageView imgview_map_xq;

	TextView hintPrice;
	TextView hintPriceTwo;
	TextView hintUnit;
	EditText editPrice;
	EditText editRemark;
	TextView buttonRefer;

	@BindView(R.id.layout_add) LinearLayout layout_add;
	@BindView(R.id.layout_update) LinearLayout layout_update;
	@BindView(R.id.view_img_pics) ImageView view_img_pics;

	@BindView(R.id.layout_upload) RelativeLayout layout_upload;
	@BindView(R.id.layout_rentmode) RelativeLayout layout_rentmode;

	@BindView(R.id.view_img_count) TextView view_img_count;
	@BindView(R.id.view_zx_star) TextView view_zx_star;

	ConfirmPopup tipPopup;

	/**
	 * Fixed list of three ParameterObjects with ids 1, 2 and 3, built in onCreateView;
	 * fillHouseInfo matches the saved yt against these ids, and the submit handler maps the same
	 * three names back to 1, 2 and 3.
	 */
	List<EntrustParameterObject.ParameterObject> yetaiList = new ArrayList<EntrustParameterObject.ParameterObject>();

	ListPopup selectPopup;

	ArrayList<String> imageQueue = new ArrayList<String>();
	/**
	 * Image names returned by the upload screen; joined with commas into imgStr on a sell submit
	 * and passed back to that screen so it opens with the current set. onActivityResult replaces
	 * the list object, while fillHouseInfo refills it in place.
	 */
	List<String> imageUrls = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) 
    {
    	View rootView = inflater.inflate(R.layout.fragment_entrust_handhouse, container,false);
		// Binding must come before anything touches the @BindView fields, including setupModeViews
		// at the end of this method.
		ButterKnife.bind(this, rootView);
		// The cast ties this fragment to EntrustIssueBaseActivity; its mEntrustParameterObject
		// supplies the popup lists and its http methods perform the submit.
		activity = (EntrustIssueBaseActivity) getActivity();

		selectPopup = new ListPopup(activity);
		tipPopup = new ConfirmPopup(activity);

		buyRadio = (RadioButton) rootView.findViewById(R.id.radio_buy);
		sellRadio = (RadioButton) rootView.findViewById(R.id.radio_sell);

		// Reading sourceType here is why setSourceType has to be called before the view is
		// created; a later call only affects fillHouseInfo's title choice.
		if(sourceType==1){
			sellRadio.setChecked(true);
		}else{
			buyRadio.setChecked(true);
		}

		// Clearing first keeps the list at three entries when the view is recreated, since the
		// field outlives the view.
		yetaiList.clear();
		EntrustParameterObject ep = new EntrustParameterObject();
		EntrustParameterObject.ParameterObject item1 = ep.createParameterObject();
		item1.setId(1);
		item1.setName(activity.getResources().getString(R.string.newhouse_yetai_zz));
		yetaiList.add(item1);

		EntrustParameterObject.ParameterObject item2 = ep.createParameterObject();
		item2.setId(2);
		item2.setName(activity.getResources().getString(R.string.newhouse_yetai_sp));
		yetaiList.add(item2);

		EntrustParameterObject.ParameterObject item3 = ep.createParameterObject();
		item3.setId(3);
		item3.setName(activity.getResources().getString(R.string.newhouse_yetai_xzl));
		yetaiList.add(item3);

		textYetai = (TextView) rootView.findViewById(R.id.text_yetai);
		// The default yetai is preselected with both text and tag, so a submit without touching
		// the row still resolves to yt 1.
		textYetai.setTag(yetaiList.get(0));
		textYetai.setText(activity.getResources().getString(R.string.newhouse_yetai_zz));
		
		layoutYetai = (RelativeLayout) rootView.findViewById(R.id.layout_yetai);
		layoutYetai.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AppUtils.hideSoftInput(activity);

				// The popup is given the target TextView; the submit code later casts that view's
				// tag to ParameterObject, so it relies on the selection reaching the tag as well
				// as the text.
				selectPopup.showSingleSelect(yetaiList, textYetai);
			}
		});
		
		layoutArea = (RelativeLayout) rootView.findViewById(R.id.layout_area);
		textArea = (TextView) rootView.findViewById(R.id.text_area);
		layoutArea.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AppUtils.hideSoftInput(activity);

				selectPopup.showSingleSelect(activity.mEntrustParameterObject.getArea(),textArea);
			}
		});
		
		textZx = (TextView) rootView.findViewById(R.id.text_zx);
		layoutZx = (RelativeLayout) rootView.findViewById(R.id.layout_zx);
		layoutZx.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AppUtils.hideSoftInput(activity);

				selectPopup.showSingleSelect(activity.mEntrustParameterObject.getZx(),textZx);
			}
		});
		
		layoutTs = (RelativeLayout) rootView.findViewById(R.id.layout_ts);
		layoutTs.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AppUtils.hideSoftInput(activity);

				// The feature list depends on the current yetai text only for entrustType 2;
				// entrustType 3 always offers getPt, and any other type opens no popup. The result
				// goes into text_ts, whose tag the submit handler reads as a list.
				if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_sp)) && entrustType==2){
					selectPopup.showMultiSelectPopup(activity.mEntrustParameterObject.getSpTs(),text_ts);
				}else if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_xzl)) && entrustType==2){
					selectPopup.showMultiSelectPopup(activity.mEntrustParameterObject.getXzlTs(),text_ts);
				}else if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_zz)) && entrustType==2){
					selectPopup.showMultiSelectPopup(activity.mEntrustParameterObject.getZzTs(),text_ts);
				}else if(entrustType==3){
					selectPopup.showMultiSelectPopup(activity.mEntrustParameterObject.getPt(),text_ts);
				}
			}
		});
		
		layoutMj = (RelativeLayout) rootView.findViewById(R.id.layout_mj);
		layoutMjTwo = (RelativeLayout) rootView.findViewById(R.id.layout_mj_two);
		textMjTwo = (TextView) rootView.findViewById(R.id.text_mj_two);
		layoutMjTwo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				AppUtils.hideSoftInput(activity);

				selectPopup.showSingleSelect(activity.mEntrustParameterObject.getMj(),textMjTwo);
			}
		});
		
		layoutZj = (RelativeLayout) rootView.findViewById(R.id.layout_zj);
		layoutZjTwo = (RelativeLayout) rootView.findViewById(R.id.layout_zj_two);
		textZjTwo = (TextView) rootView.findViewById(R.id.text_zj_two);
		
		layoutJs = (RelativeLayout) rootView.findViewById(R.id.layout_js);

		textJsTwo = (TextView) rootView.findViewById(R.id.text_js_two);
		layoutJsTwo = (RelativeLayout) rootView.findViewById(R.id.layout_js_two);
		layoutJsTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.hideSoftInput(activity);

				selectPopup.showSingleSelect(activity.mEntrustParameterObject.getHx(),textJsTwo);
			}
		});
		
		layoutXq = (LinearLayout) rootView.findViewById(R.id.layout_xq);
		editXq = (TextView) rootView.findViewById(R.id.edit_xq);
		editLd = (EditText) rootView.findViewById(R.id.edit_ld);
		editFloor = (EditText) rootView.findViewById(R.id.edit_lc);
		editTotalFloor = (EditText) rootView.findViewById(R.id.edit_lc_cut);
		// Same rule as updateVisibility, applied early; setupModeViews at the end of this method
		// calls updateVisibility and sets the full layout.
		if(buyRadio.isChecked()){
			layoutXq.setVisibility(View.GONE);
		}else{
			layoutXq.setVisibility(View.VISIBLE);
		}
		// Selling is only allowed once real-name verification has passed
		sellRadio.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the sell radio cannot become checked; only
				// getIsRealauth() equal to 2 returns false and lets the normal click through. A
				// value of 1 shows the real_name_auth_ing_hint toast, and any other value opens a
				// confirm popup whose confirm action starts RealNameAuthActivity.
				boolean handle = false;
				UserObject mObject = LocalStorage.getAccount(activity);
				if(mObject.getIsRealauth()==1){
					handle = true;
					ToastUtil.showToast(activity,activity.getString(R.string.real_name_auth_ing_hint),ParameterConfig.TOAST_TIME);
				}else if(mObject.getIsRealauth()==2) {
					handle = false;
				}else{
					handle = true;
					// The touch listener runs for every event of a gesture, so this guard keeps
					// the popup from being shown again while it is already open.
					if (tipPopup.isPopupShowing() == false) {
						tipPopup.setConfirmListener(new ActionListener() {
							@Override
							public void onAction() {
								Intent intent = new Intent();
								intent.setClass(activity, RealNameAuthActivity.class);
								startActivity(intent);
							}
						});
						tipPopup.showConfirmHintPopup(activity.getResources().getString(R.string.real_name_auth_no_hint), sellRadio);
					}
				}
				return handle;
			}
		});
		// Only buyRadio has a listener; updateVisibility reads buyRadio's state, so each change to
		// its checked flag re-lays out the buy and sell rows.
		buyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateVisibility();
			}
		});

		editRoom = (EditText) rootView.findViewById(R.id.text_js_s);
		editHall = (EditText) rootView.findViewById(R.id.text_js_t);
		editToilet = (EditText) rootView.findViewById(R.id.text_js_w);
		editArea = (EditText) rootView.findViewById(R.id.text_mj);
        hintPrice = (TextView) rootView.findViewById(R.id.hint_zj);
		hintPriceTwo = (TextView) rootView.findViewById(R.id.hint_zj_two);
		hintUnit = (TextView) rootView.findViewById(R.id.hint_unit);
		editPrice = (EditText) rootView.findViewById(R.id.text_zj);
		editRemark = (EditText) rootView.findViewById(R.id.edit_remark);

		buttonRefer = (TextView) rootView.findViewById(R.id.but_refer);
		buttonRefer.setText(activity.getResources().getString(R.string.entrust_upload_refer_but_text));

		// Validates the form in a fixed order and stops at the first missing required field with a
		// toast, so at most one error shows per tap; only a fully valid form reaches the
		// activity's http call.
		buttonRefer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				UserObject mObject = LocalStorage.getAccount(activity);
				// With no stored account nothing is sent; the contact fields come from the stored
				// account, not from the form.
				if(mObject!=null){
					params.put("userName", mObject.getName());
					params.put("userMobile", mObject.getMobile());
					params.put("userSex", mObject.getSex());
				}else{
					ToastUtil.showToast(activity,activity.getString(R.string.string_login_first),ParameterConfig.TOAST_TIME);
					return;
				}
				// Second gate behind the touch listener: a sell submit is refused unless
				// getIsRealauth() is 2, even when sell was checked through sourceType at startup.
				if(sellRadio.isChecked() && mObject.getIsRealauth()!=2){
					ToastUtil.showToast(activity,activity.getString(R.string.real_name_auth_no_hint),ParameterConfig.TOAST_TIME);
				}else{
					// yt is derived from the visible yetai text, not its tag; for example the
					// newhouse_yetai_xzl string maps to 3, matching the id of the third entry in
					// yetaiList. Text that matches none of the three stops the submit.
					if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_sp))){
						params.put("yt", 2);
					}else if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_xzl))){
						params.put("yt", 3);
					}else if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_zz))){
						params.put("yt", 1);
					}else{
						ToastUtil.showToast(activity,activity.getString(R.string.refer_to_entrust_yt_hint),ParameterConfig.TOAST_TIME);
						return;
					}
					params.put("type", entrustType);
					if(!textArea.getText().toString().equals("")){
						// Non-empty text is taken to mean the tag holds the chosen
						// ParameterObject; regionId is its id.
						params.put("regionId", ((EntrustParameterObject.ParameterObject)textArea.getTag()).getId());
					}else{
						ToastUtil.showToast(activity,activity.getString(R.string.refer_to_entrust_area_hint),ParameterConfig.TOAST_TIME);
						return;
					}
					// Buy mode reads the popup selectors, the Two rows that updateVisibility shows
					// for buy; sell mode reads the free-entry fields instead.
					if(buyRadio.isChecked()){
						if(textJsTwo.getText().toString().equals("")){
							ToastUtil.showToast(activity, activity.getString(R.string.refer_to_entrust_room_hint), ParameterConfig.TOAST_TIME);
							return;
						}else{
							// room here is the selected option's val rather than its id;
							// fillHouseInfo reverses this by matching the saved room number
							// against val.
							params.put("room", ((EntrustParameterObject.ParameterObject)textJsTwo.getTag()).getVal());
						}
						if(textMjTwo.getText().toString().equals("")){
							ToastUtil.showToast(activity, activity.getString(R.string.refer_to_entrust_mj_hint), ParameterConfig.TOAST_TIME);
							return;
						}else{
							EntrustParameterObject.ParameterObject objectMj = (EntrustParameterObject.ParameterObject)textMjTwo.getTag();
							params.put("areaParam", objectMj.getId());
							params.put("areaVal", objectMj.getVal());
						}
						if(textZjTwo.getText().toString().equals("")){
							ToastUtil.showToast(activity, activity.getString(R.string.refer_to_entrust_price_hint), ParameterConfig.TOAST_TIME);
							return;
						}else{
							EntrustParameterObject.ParameterObject objectZj = (EntrustParameterObject.ParameterObject)textZjTwo.getTag();
							params.put("priceParam", objectZj.getId());
							params.put("priceVal", objectZj.getVal());
						}
					}else{
						// Image names are joined in order with commas; for example [a.jpg, b.jpg]
						// becomes a.jpg,b.jpg. An empty list sends no imgStr, so images are
						// optional.
						if(imageUrls!=null && imageUrls.size()>0){
							String imgs = "";
							for(int i=0;i<imageUrls.size();i++){
								if(imgs.equals("")){
									imgs = imageUrls.get(i);
								}else{
									imgs += "," +imageUrls.get(i);
								}
							}
							params.put("imgStr", imgs);
						}
						if(editXq.getText().toString().equals("")) {
							ToastUtil.showToast(activity, activity.getString(R.string.refer_to_entrust_xq_hint), ParameterConfig.TOAST_TIME);
							return;
						}else{
							params.put("xqName", editXq.getText().toString());
							// The tag is an XqListObject set by onActivityResult for request code
							// 2 or by fillHouseInfo; its address and coordinates are sent with the
							// name, and an id of 0 is left out of the request.
							XqListObject community = (XqListObject)editXq.getTag();
							if(community.getId()!=0){
								params.put("xqId", community.getId());
							}
							params.put("xqAddress",community.getAddress());
							params.put("xqLng",community.getLng());
							params.put("xqLat",community.getLat());
						}
						if(editRoom.getText().toString().equals("")){
							ToastUtil.showToast(activity, activity.getString(R.string.refer_to_entrust_room_edit), ParameterConfig.TOAST_TIME);
							return;
						}else{
							// room, hall, toilet, ldNum and the floor values are trimmed before
							// sending, while mj and price are sent as typed; hall, toilet, ldNum
							// and both floors are optional.
							params.put("room",editRoom.getText().toString().trim());
						}
						if(!editHall.getText().toString().equals("")){
							params.put("hall",editHall.getText().toString().trim());
						}
						if(!editToilet.getText().toString().equals("")){
							params.put("toilet",editToilet.getText().toString().trim());
						}
						if(editArea.getText().toString().equals("")){
							ToastUtil.showToast(activity, activity.getString(R.string.refer_to_entrust_mj_edit), ParameterConfig.TOAST_TIME);
							return;
						}else{
							params.put("mj",editArea.getText().toString());
						}
						if(editPrice.getText().toString().equals("")){
							ToastUtil.showToast(activity, activity.getString(R.string.refer_to_entrust_price_hint), ParameterConfig.TOAST_TIME);
							return;
						}else{
							params.put("price",editPrice.getText().toString());
						}
						if(!editLd.getText().toString().equals("")){
							params.put("ldNum",editLd.getText().toString().trim());
						}
						if(!editFloor.getText().toString().equals("")){
							params.put("currentFloor",editFloor.getText().toString().trim());
						}
						if(!editTotalFloor.getText().toString().equals("")){
							params.put("totalFloor",editTotalFloor.getText().toString().trim());
						}
						// Decoration is required only on sell, matching view_zx_star being shown
						// only in that mode; its value is added just below for both modes.
						if(textZx.getText().toString().equals("")){
							ToastUtil.showToast(activity, activity.getString(R.string.refer_to_entrust_zx_hint), ParameterConfig.TOAST_TIME);
							return;
						}
					}
					if(!textZx.getText().toString().equals("")){
						params.put("decorate", ((EntrustParameterObject.ParameterObject)textZx.getTag()).getId());
					}
					// Rent mode is required only when entrustType is 3; for type 2 setupModeViews
					// hides the row and it is never read.
					if(entrustType==3){
						if(text_rentmode.getText().toString().equals("")){
							ToastUtil.showToast(activity, activity.getString(R.string.refer_to_entrust_rentmode_hint), ParameterConfig.TOAST_TIME);
							return;
						}else{
							params.put("rentMode", ((EntrustParameterObject.ParameterObject)text_rentmode.getTag()).getId());
						}
					}
					// text_ts's tag holds the list picked in the multi-select popup or restored by
					// fillHouseInfo; it is serialized with MyApp.gson as tsJson for type 2 or
					// ptJson for type 3, and an empty list or any other type sends neither.
					if(text_ts.getTag()!=null){
						List<EntrustParameterObject.ParameterObject> items = (List<EntrustParameterObject.ParameterObject>)text_ts.getTag();
						if(items.size()>0 && entrustType==2){
							params.put("tsJson", MyApp.gson.toJson(items));
						}else if(items.size()>0 && entrustType==3){
                            params.put("ptJson", MyApp.gson.toJson(items));
                        }
					}
                    // The title check trims, but the untrimmed text is what gets sent.
                    if(edit_title.getText().toString().trim().equals("")){
                        ToastUtil.showToast(activity, activity.getString(R.string.refer_to_entrust_title_hint), ParameterConfig.TOAST_TIME);
                        return;
                    }else{
                        params.put("title",edit_title.getText().toString());
                    }

					params.put("houseDesc", editRemark.getText().toString());
					// siteId comes from the app-wide MyApp.LocationCity rather than from the form.
					params.put("siteId",MyApp.LocationCity.getId());
					
					// Four endpoints: isReIssue picks the update variants, and the buy radio picks
					// the q call over the c call in each pair.
					if(activity.isReIssue){
						if(buyRadio.isChecked()){
							activity.http_refer_entrust_q_update(params);
						}else{
							activity.http_refer_entrust_c_update(params);
						}
					}else{
                        if(buyRadio.isChecked()){
                            activity.http_refer_entrust_q(params);
                        }else{
                            activity.http_refer_entrust_c(params);
                        }
                    }
				}
			}
		});

		setupModeViews();
    	
    	return rootView;
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the upload screen opened in onMainTabClick. Without an imgStr
		// extra the previous imageUrls are kept and redisplayed; an empty or null list restores
		// the add layout and clears the preview.
		if (requestCode == 1 && data!=null) {
			if(data.getSerializableExtra("imgStr")!=null){
				imageUrls = (List<String>) data.getSerializableExtra("imgStr");
			}
			if(imageUrls!=null && imageUrls.size()>0){
				layout_update.setVisibility(View.VISIBLE);
				layout_add.setVisibility(View.GONE);
				// Only the first image is previewed, loaded by name under a fixed host; the count
				// string shows the list size.
				ImageLoader.getInstance().displayImage("http://img.estate-app.example/" + imageUrls.get(0),view_img_pics);
				view_img_count.setText(String.format(activity.getResources().getString(R.string.entrust_upload_img_count),imageUrls.size()));
			}else{
				view_img_pics.setImageDrawable(null);
				layout_update.setVisibility(View.GONE);
				layout_add.setVisibility(View.VISIBLE);
			}
		}else if(requestCode == 2 && data!=null){
			// Request code 2 is shared by the map and search pickers, so both return an
			// XqListObject under xq_obj; a null object leaves the current community unchanged.
			XqListObject xqObj = (XqListObject) data.getSerializableExtra("xq_obj");
			if(xqObj!=null){
				editXq.setText(xqObj.getName());
				editXq.setTag(xqObj);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@OnClick({R.id.layout_upload,R.id.imgview_map_xq,R.id.edit_xq})
	public void onMainTabClick(View v){
		switch (v.getId()) {
			case R.id.layout_upload:
				// The upload screen gets type 2 for entrustType 2 and 3 for anything else, plus
				// the current image list when one exists, and answers through request code 1.
				Intent intent = new Intent(activity, EntrustUploadImgsActivity.class);
				Bundle bundle = new Bundle();
				if(entrustType==2){
					bundle.putInt("type",2);
				}else{
					bundle.putInt("type",3);
				}
				if(imageUrls!=null && imageUrls.size()>0){
					bundle.putSerializable("imgStr", (Serializable) imageUrls);
				}
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
				break;
            // Map selection and community search both use request code 2, so onActivityResult
            // handles them in the same branch.
            case R.id.imgview_map_xq:
				Intent intent_map = new Intent(activity, MapSelectActivity.class);
				startActivityForResult(intent_map, 2);
                break;
            case R.id.edit_xq:
                Intent intent_search = new Intent(activity, SearchXqActivity.class);
                startActivityForResult(intent_search,2);
				break;
		}
	}

	/**
	 * Must be set before onCreateView to affect the starting radio.
	 */
	public void setSourceType(int sourceType){
		this.sourceType = sourceType;
	}

	/**
	 * Must be set before onCreateView, which calls setupModeViews with this value; a later change
	 * alters no labels or listeners until setupModeViews runs again.
	 */
	public void setEntrustType(int house_type){
		this.entrustType = house_type;
	}
	
	/**
	 * Applies the per-type labels and price listener, then updateVisibility; it hides
	 * layout_update first, so it should run before fillHouseInfo, which may show it again.
	 */
	public void setupModeViews(){
		layout_update.setVisibility(View.GONE);
		if(entrustType==2){
			buyRadio.setText(activity.getString(R.string.refer_to_entrust_es_buy));
	        sellRadio.setText(activity.getString(R.string.refer_to_entrust_es_sell));
			hintPrice.setText(activity.getString(R.string.refer_to_entrust_es_zj));
			hintUnit.setText(activity.getString(R.string.refer_to_entrust_es_unit));
			hintPriceTwo.setText(activity.getString(R.string.refer_to_entrust_es_zj));
            text_ts.setHint(activity.getResources().getString(R.string.entrust_hand_ts_h));
            text_hint_ts.setText(activity.getResources().getString(R.string.entrust_hand_ts_hint));

            // The price list is chosen at tap time from the yetai text: newhouse_yetai_sp and
            // newhouse_yetai_xzl share getSyPrice, newhouse_yetai_zz uses getZzPrice, and
            // unmatched text opens nothing.
            layoutZjTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideSoftInput(activity);

                    if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_sp))){
                        selectPopup.showSingleSelect(activity.mEntrustParameterObject.getSyPrice(),textZjTwo);
                    }else if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_xzl))){
                        selectPopup.showSingleSelect(activity.mEntrustParameterObject.getSyPrice(), textZjTwo);
                    }else if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_zz))){
                        selectPopup.showSingleSelect(activity.mEntrustParameterObject.getZzPrice(), textZjTwo);
                    }
                }
            });

            layout_rentmode.setVisibility(View.GONE);
		}else{
			buyRadio.setText(activity.getString(R.string.refer_to_entrust_zf_buy));
	        sellRadio.setText(activity.getString(R.string.refer_to_entrust_zf_sell));
			hintPrice.setText(activity.getString(R.string.refer_to_entrust_zf_zj));
			hintUnit.setText(activity.getString(R.string.refer_to_entrust_zf_unit));
			hintPriceTwo.setText(activity.getString(R.string.refer_to_entrust_zf_zj));
            text_ts.setHint(activity.getResources().getString(R.string.entrust_rent_ts_h));
            text_hint_ts.setText(activity.getResources().getString(R.string.entrust_rent_ts_hint));

            // The rent branch uses the getSyZj and getZzZj pair, with the same sharing between the
            // sp and xzl yetai as the type-2 price listener.
            layoutZjTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideSoftInput(activity);

                    if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_sp))){
                        selectPopup.showSingleSelect(activity.mEntrustParameterObject.getSyZj(),textZjTwo);
                    }else if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_xzl))){
                        selectPopup.showSingleSelect(activity.mEntrustParameterObject.getSyZj(),textZjTwo);
                    }else if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_zz))){
                        selectPopup.showSingleSelect(activity.mEntrustParameterObject.getZzZj(), textZjTwo);
                    }
                }
            });

            // The rent-mode row appears only outside type 2, matching the submit handler, which
            // requires rentMode only for type 3.
            layout_rentmode.setVisibility(View.VISIBLE);
            layout_rentmode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPopup.showSingleSelect(activity.mEntrustParameterObject.getRentMode(), text_rentmode);
                }
            });
		}
		updateVisibility();
	}
	/**
	 * Buy shows the popup-based Two rows and hides the free-entry rows, community, upload and the
	 * decoration star; sell is the exact inverse. The submit handler reads only the rows this
	 * method shows for the current mode.
	 */
	public void updateVisibility(){
		if(buyRadio.isChecked()){
			layoutXq.setVisibility(View.GONE);
			layoutMj.setVisibility(View.GONE);
			layoutZj.setVisibility(View.GONE);
			layoutJs.setVisibility(View.GONE);
			layoutMjTwo.setVisibility(View.VISIBLE);
			layoutZjTwo.setVisibility(View.VISIBLE);
			layoutJsTwo.setVisibility(View.VISIBLE);
			layout_upload.setVisibility(View.GONE);
			view_zx_star.setVisibility(View.GONE);
		}else{
			layoutXq.setVisibility(View.VISIBLE);
			layoutMj.setVisibility(View.VISIBLE);
			layoutZj.setVisibility(View.VISIBLE);
			layoutJs.setVisibility(View.VISIBLE);
			layoutMjTwo.setVisibility(View.GONE);
			layoutZjTwo.setVisibility(View.GONE);
			layoutJsTwo.setVisibility(View.GONE);
			layout_upload.setVisibility(View.VISIBLE);
			view_zx_star.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Restores a saved entry into the form from activity.mEntrustHouseInfoObject and
	 * mEntrustParameterObject, and needs the view created. Each selector is restored by finding
	 * the option whose id or val equals the saved value and setting both text and tag, so a saved
	 * value with no match leaves that row as it was.
	 */
	public void fillHouseInfo(){
		// Yetai and buy/sell are locked, so the restored entry keeps its type and the submit stays
		// on the same q or c endpoint.
		layoutYetai.setEnabled(false);
		buyRadio.setEnabled(false);
		sellRadio.setEnabled(false);
		if(sourceType==1) {
			edit_title.setText(activity.mEntrustHouseInfoObject.getName());
		}else{
			edit_title.setText(activity.mEntrustHouseInfoObject.getTitle());
		}

		for(int i=0;i<yetaiList.size();i++){
			if(activity.mEntrustHouseInfoObject.getYt()==yetaiList.get(i).getId()){
				textYetai.setTag(yetaiList.get(i));
				textYetai.setText(yetaiList.get(i).getName());
				break;
			}
		}
		for(int i=0;i<activity.mEntrustParameterObject.getArea().size();i++){
			EntrustParameterObject.ParameterObject area_item = activity.mEntrustParameterObject.getArea().get(i);
			if(activity.mEntrustHouseInfoObject.getRegion_id() == area_item.getId()){
				textArea.setText(area_item.getName());
				textArea.setTag(area_item);
				break;
			}
		}
		if(!AppUtils.isBlankToBoolean(activity.mEntrustHouseInfoObject.getXq_name())){
			XqListObject xObject = new XqListObject();
            xObject.setId(activity.mEntrustHouseInfoObject.getXq_id());
			xObject.setName(activity.mEntrustHouseInfoObject.getXq_name());
			xObject.setAddress(activity.mEntrustHouseInfoObject.getXq_address());
			xObject.setLng(activity.mEntrustHouseInfoObject.getXq_lng());
			xObject.setLat(activity.mEntrustHouseInfoObject.getXq_lat());
			editXq.setText(xObject.getName());
			editXq.setTag(xObject);
		}
		// Numeric fields are filled only when positive, so a saved 0 leaves the field empty with
		// its hint.
		if(activity.mEntrustHouseInfoObject.getLd_num()>0){
			editLd.setText(""+activity.mEntrustHouseInfoObject.getLd_num());
		}
		if(activity.mEntrustHouseInfoObject.getCurrent_floor()>0){
			editFloor.setText(""+activity.mEntrustHouseInfoObject.getCurrent_floor());
		}
		if(activity.mEntrustHouseInfoObject.getTotal_floor()>0){
			editTotalFloor.setText(""+activity.mEntrustHouseInfoObject.getTotal_floor());
		}
		if(activity.mEntrustHouseInfoObject.getRoom()>0){
			editRoom.setText(""+activity.mEntrustHouseInfoObject.getRoom());
		}
		if(activity.mEntrustHouseInfoObject.getHall()>0){
			editHall.setText(""+activity.mEntrustHouseInfoObject.getHall());
		}
		if(activity.mEntrustHouseInfoObject.getToilet()>0){
			editToilet.setText(""+activity.mEntrustHouseInfoObject.getToilet());
		}
		for(int i=0;i<activity.mEntrustParameterObject.getHx().size();i++){
			EntrustParameterObject.ParameterObject room_item = activity.mEntrustParameterObject.getHx().get(i);
			// The saved room count is compared as a string with each option's val; for example
			// room 3 becomes "3" and selects the option whose val is "3".
			if((""+activity.mEntrustHouseInfoObject.getRoom()).equals(room_item.getVal())){
				textJsTwo.setText(room_item.getName());
				textJsTwo.setTag(room_item);
				break;
			}
		}
		if(!AppUtils.isBlankToBoolean(activity.mEntrustHouseInfoObject.getMj())){
			editArea.setText(activity.mEntrustHouseInfoObject.getMj());
		}
		for(int i=0;i<activity.mEntrustParameterObject.getMj().size();i++){
			EntrustParameterObject.ParameterObject area_item = activity.mEntrustParameterObject.getMj().get(i);
			if(activity.mEntrustHouseInfoObject.getArea_param() == area_item.getId()){
				textMjTwo.setText(area_item.getName());
				textMjTwo.setTag(area_item);
				break;
			}
		}
		if(!AppUtils.isBlankToBoolean(activity.mEntrustHouseInfoObject.getPrice())){
			editPrice.setText(activity.mEntrustHouseInfoObject.getPrice());
		}
		
		// Must run after yetai is restored above, because the list choice compares the yetai text.
		// Both lists start empty, so an unmatched yetai or entrustType restores no price or
		// features, and the null checks below cover getters that return null.
		List<EntrustParameterObject.ParameterObject> price_list = new ArrayList<EntrustParameterObject.ParameterObject>();
        List<EntrustParameterObject.ParameterObject> ts_list = new ArrayList<EntrustParameterObject.ParameterObject>();
		if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_sp)) && entrustType==2){
			price_list = activity.mEntrustParameterObject.getSyPrice();
            ts_list = activity.mEntrustParameterObject.getSpTs();
		}else if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_xzl)) && entrustType==2){
			price_list = activity.mEntrustParameterObject.getSyPrice();
            ts_list = activity.mEntrustParameterObject.getXzlTs();
		}else if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_zz)) && entrustType==2){
			price_list = activity.mEntrustParameterObject.getZzPrice();
            ts_list = activity.mEntrustParameterObject.getZzTs();
		}else if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_sp)) && entrustType==3){
			price_list = activity.mEntrustParameterObject.getSyZj();
            ts_list = activity.mEntrustParameterObject.getPt();
		}else if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_xzl)) && entrustType==3){
			price_list = activity.mEntrustParameterObject.getSyZj();
            ts_list = activity.mEntrustParameterObject.getPt();
		}else if(textYetai.getText().toString().equals(activity.getResources().getString(R.string.newhouse_yetai_zz)) && entrustType==3){
			price_list = activity.mEntrustParameterObject.getZzZj();
            ts_list = activity.mEntrustParameterObject.getPt();
		}
		if(price_list!=null){
			for(int i=0;i<price_list.size();i++){
				EntrustParameterObject.ParameterObject price_item = price_list.get(i);
				if(activity.mEntrustHouseInfoObject.getPrice_param() == price_item.getId()){
					textZjTwo.setText(price_item.getName());
					textZjTwo.setTag(price_item);
					break;
				}
			}
		}

        for(int i=0;i<activity.mEntrustParameterObject.getZx().size();i++){
            EntrustParameterObject.ParameterObject zx_item = activity.mEntrustParameterObject.getZx().get(i);
            if(activity.mEntrustHouseInfoObject.getDecorate()==zx_item.getId()){
                textZx.setText(zx_item.getName());
                textZx.setTag(zx_item);
                break;
            }
        }

		if(activity.mEntrustParameterObject.getRentMode()!=null) {
			for (int i = 0; i < activity.mEntrustParameterObject.getRentMode().size(); i++) {
				EntrustParameterObject.ParameterObject rent_mode = activity.mEntrustParameterObject.getRentMode().get(i);
				if (activity.mEntrustHouseInfoObject.getRent_mode() == rent_mode.getId()) {
					text_rentmode.setText(rent_mode.getName());
					text_rentmode.setTag(rent_mode);
					break;
				}
			}
		}

        // Keeps the options from ts_list whose id, as a string, appears in the saved paramList, in
        // ts_list order; for example paramList ["7","4"] against ids 4 and 7 gives the text
        // "name4,name7". The kept list goes into the tag for submit and the joined names into the
        // text.
        if(ts_list!=null && activity.mEntrustHouseInfoObject.getParamList()!=null) {
            List<EntrustParameterObject.ParameterObject> tags = new ArrayList<EntrustParameterObject.ParameterObject>();
            String tips = "";
            for (int i = 0; i < ts_list.size(); i++) {
                EntrustParameterObject.ParameterObject ts_item = ts_list.get(i);
                for(int j=0;j<activity.mEntrustHouseInfoObject.getParamList().size();j++){
                    if(activity.mEntrustHouseInfoObject.getParamList().get(j).equals(""+ts_item.getId())){
                        tags.add(ts_item);
                        if(tips.equals("")){
                            tips = ts_item.getName();
                        }else{
                            tips += ","+ts_item.getName();
                        }
                        break;
                    }
                }
            }
            text_ts.setText(tips);
            text_ts.setTag(tags);
        }
		
		if(!AppUtils.isBlankToBoolean(activity.mEntrustHouseInfoObject.getHouse_desc())){
			editRemark.setText(activity.mEntrustHouseInfoObject.getHouse_desc());
        }

		// Saved images are copied into imageUrls in place, so a submit resends them and the upload
		// screen opens with them; the loading drawable shows until the first image loads.
		if(activity.mEntrustHouseInfoObject.getImgList()!=null && activity.mEntrustHouseInfoObject.getImgList().size()>0){
			layout_update.setVisibility(View.VISIBLE);
			layout_add.setVisibility(View.GONE);
			view_img_pics.setImageDrawable(activity.getResources().getDrawable(R.drawable.ico_loading_default_one));
			ImageLoader.getInstance().displayImage("http://img.estate-app.example/" + activity.mEntrustHouseInfoObject.getImgList().get(0),view_img_pics);
			view_img_count.setText(String.format(activity.getResources().getString(R.string.entrust_upload_img_count),activity.mEntrustHouseInfoObject.getImgList().size()));
			imageUrls.clear();
			imageUrls.addAll(activity.mEntrustHouseInfoObject.getImgList());
		}else{
			layout_update.setVisibility(View.GONE);
			layout_add.setVisibility(View.VISIBLE);
		}
	}
}
