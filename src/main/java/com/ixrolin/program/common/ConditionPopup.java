/*
 * Shows a two-level picker popup: the left list holds categories from conditionList, and the right
 * list holds the chosen category's options, headed by an inserted placeholder at index 0. Before
 * showPopup, callers must supply setConditionList, setCondition and setConditionSetListener,
 * because showing and applying read them without null checks. showPopup copies the saved
 * condition.list_more into selectedRecords as clones, and list clicks edit only those copies. The
 * set button writes fresh clones and a key/value result map back into the condition, notifies the
 * listener and dismisses; reset and plain dismissal leave the saved condition untouched.
 */
package com.ixrolin.program.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.adapter.ConditionListAdapter;
import com.ixrolin.program.adapter.ConditionListMoreAdapter;
import com.ixrolin.program.model.ConditionObject;

import java.util.ArrayList;
import java.util.List;

public class ConditionPopup {
	PopupWindow popupWindow;
	List<ConditionObject> conditionList;
	List<ConditionObject> currentSubList;
	ListView firstListView;
	ListView secondListView;
	Button resetButton;
	Button setButton;
	ConditionListMoreAdapter moreAdapter;
	ConditionListAdapter adapter;
	private Context context;
	
	private PopupConditionRecord condition;
	private PopupCallbacks.ConditionSetListener listener;
	
	/**
	 * Working copy of (category index, option index) pairs, where an option index of 0 means the
	 * placeholder, so no choice in that category. The same category can appear more than once, and
	 * lookups use the first match.
	 */
	private List<PopupConditionMoreRecord> selectedRecords = new ArrayList<PopupConditionMoreRecord>();
	/**
	 * Scratch list used to filter selectedRecords without removing items from it while indexing
	 * through it.
	 */
	private List<PopupConditionMoreRecord> tempRecords = new ArrayList<PopupConditionMoreRecord>();
	
	/**
	 * Index of the category currently shown in the right list; set back to 0 on dismiss and on
	 * reset.
	 */
	private int selectedPosition = 0;
	
	public ConditionPopup(Context context) {
		this.context = context;
		initPopupWindow();
	}
	
	public void initPopupWindow() {
		View menuView = LayoutInflater.from(context).inflate(R.layout.view_find_condition_more, null);
		// -1 by -1 is MATCH_PARENT in both directions, and false makes the window non-focusable.
		popupWindow = new PopupWindow(menuView, -1, -1, false);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Needs context to be an Activity whose layout has R.id.more_text; otherwise this
				// cast or lookup throws on every dismissal.
				selectedPosition = 0;
				((TextView)((Activity)context).findViewById(R.id.more_text)).setTextColor(context.getResources().getColor(R.color.main_text_color));
			}
		});
		
		((LinearLayout)menuView.findViewById(R.id.below)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		firstListView = (ListView)menuView.findViewById(R.id.more_list1);
		firstListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(selectedPosition != position){//左侧选中项发生变化
					selectedPosition = position;
					// Keeps only records that hold a real option, then appends a fresh placeholder
					// record for the new category. With records [(0,2),(1,0)], tapping category 2
					// gives [(0,2),(2,0)]; tapping 0 afterwards gives [(0,2),(0,0)], and the
					// search below finds (0,2) first, so option 2 is highlighted again. remove(m)
					// matches by identity because equals is not overridden.
					tempRecords.clear();
					tempRecords.addAll(selectedRecords);
					for(int i=0; i<selectedRecords.size();i++){
						PopupConditionMoreRecord m = selectedRecords.get(i);
						if(m.more_item2 == 0){
							tempRecords.remove(m);
						}
					}
					selectedRecords.clear();
					selectedRecords.addAll(tempRecords);
					
					PopupConditionMoreRecord item = new PopupConditionMoreRecord();
					item.more_item1 = position;
					selectedRecords.add(item);
					
					moreAdapter.setMoreRecords(selectedRecords);
					moreAdapter.notifyDataSetInvalidated();
					
					int second = 0;
					for(int i=0;i<selectedRecords.size();i++){
						PopupConditionMoreRecord m = selectedRecords.get(i);
						if(m.more_item1 == position){
							second = m.more_item2;
							break;
						}
					}
					
					// addDefaultOption inserts the placeholder into the category's own list, so it
					// is added once and stays for later shows.
					currentSubList = conditionList.get(position).getList();
					addDefaultOption(currentSubList);
					adapter.setSelectedIndex(second);
					adapter.setConditions(currentSubList);
					adapter.notifyDataSetInvalidated();
					secondListView.setSelection(second);
					
				}
			}
		});
		
		secondListView = (ListView)menuView.findViewById(R.id.more_list2);
		secondListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Updates only the first record for the shown category; if none matches, the tap
				// changes only the highlight.
				for(int i=0;i<selectedRecords.size();i++){
					PopupConditionMoreRecord m = selectedRecords.get(i);
					if(m.more_item1 == selectedPosition){
						m.more_item2 = position;
						break;
					}
				}
				adapter.setSelectedIndex(position);
				adapter.notifyDataSetInvalidated();
			}
		});
		
		resetButton = (Button)menuView.findViewById(R.id.more_reset);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				selectedPosition = 0;
				selectedRecords.clear();
				if(selectedRecords.size()==0){
					PopupConditionMoreRecord item = new PopupConditionMoreRecord();
					item.more_item1 = 0;
					item.more_item2 = 0;
					selectedRecords.add(item);
				}
				
				moreAdapter.setMoreRecords(selectedRecords);
				moreAdapter.notifyDataSetInvalidated();
				
				currentSubList = conditionList.get(0).getList();
				addDefaultOption(currentSubList);
				adapter.setSelectedIndex(0);
				adapter.setConditions(currentSubList);
				adapter.notifyDataSetInvalidated();
				
			}
		});
		
		setButton = (Button)menuView.findViewById(R.id.more_set);
		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both collections are cleared first so the result holds only this session's
				// picks, and the clones stop later edits of selectedRecords from reaching the
				// saved condition.
				condition.list_more.clear();
				condition.result_more.clear();
				for(int i=0;i<selectedRecords.size();i++){
					PopupConditionMoreRecord r = selectedRecords.get(i);
					PopupConditionMoreRecord copy = (PopupConditionMoreRecord)r.clone();
					condition.list_more.add(copy);
					
					// Placeholder picks (index 0) add nothing to result_more. Otherwise the
					// category's key1 maps to the option's val, or to its id as text when val is
					// null or empty; when two records share a category, the later one's value
					// stays in the map.
					if(r.more_item2 > 0){
						String item_key = conditionList.get(r.more_item1).getKey1();
						String item_def = conditionList.get(r.more_item1).getList().get(r.more_item2).getId()+"";
						String item_def2 = conditionList.get(r.more_item1).getList().get(r.more_item2).getVal();
						if(item_def2 == null || item_def2.equals("")) item_def2 = item_def;
						condition.result_more.put(item_key, item_def2);
					}
				}
				listener.onConditionSet(condition);
				popupWindow.dismiss();
			}
		});
		//实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		//设置弹窗的背景
		popupWindow.setBackgroundDrawable(dw);
	}
	
	public void showPopup(View parent) {
		int secondPosition = 0;
		
		// Clones, so edits made while the popup is open reach condition.list_more only through the
		// set button.
		selectedRecords.clear();
		for(int i=0;i<condition.list_more.size();i++){
			PopupConditionMoreRecord r = condition.list_more.get(i);
			PopupConditionMoreRecord copy = (PopupConditionMoreRecord)r.clone();
			selectedRecords.add(copy);
		}
		if(selectedRecords.size()==0){
			PopupConditionMoreRecord item = new PopupConditionMoreRecord();
			item.more_item1 = 0;
			item.more_item2 = 0;
			selectedRecords.add(item);
		}
		
		moreAdapter = new ConditionListMoreAdapter(context, conditionList,selectedRecords);
		firstListView.setAdapter(moreAdapter);
		firstListView.setSelection(selectedRecords.get(0).more_item1);
		
		// The smallest category index among the records becomes the shown category, while the left
		// list scrolls to the first record's category. For example, records [(2,1),(1,3)] scroll
		// to 2 but show category 1 with option 3 highlighted.
		int selected = -1;
		for(int i=0;i<selectedRecords.size();i++){
			PopupConditionMoreRecord r = selectedRecords.get(i);
			if(selected == -1){
				selected = r.more_item1;
			}else{
				if(r.more_item1 < selected) selected = r.more_item1;
			}
		}
		if(selected == -1) selected = 0;
		selectedPosition = selected;
		for(int i=0; i<selectedRecords.size();i++){
			PopupConditionMoreRecord r = selectedRecords.get(i);
			if(r.more_item1 == selectedPosition){
				secondPosition = r.more_item2;
				break;
			}
		}
		currentSubList = conditionList.get(selectedPosition).getList();
		// A null or empty sub-list leaves the right list with its previous adapter, or an empty
		// one on the first show.
		if(currentSubList != null && currentSubList.size()>0){
			addDefaultOption(currentSubList);
			adapter = new ConditionListAdapter(context, currentSubList,secondPosition);
			secondListView.setAdapter(adapter);
			secondListView.setSelection(secondPosition);
		}else if(adapter == null){
			adapter = new ConditionListAdapter(context, new ArrayList<ConditionObject>(), 0);
			secondListView.setAdapter(adapter);
		}

		popupWindow.showAsDropDown(parent);
	}
	
	public void setCondition(PopupConditionRecord condition) {
		this.condition = condition;
	}
	
	public void setConditionSetListener(PopupCallbacks.ConditionSetListener listener) {
		this.listener = listener;
	}
	
	public void setConditionList(List<ConditionObject> list){
		this.conditionList = list;
	}
	
	public void dismissPopup(){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	public void addDefaultOption(List<ConditionObject> list){
		if(list==null || list.size()<=0){
			return;
		}
		// Checks the first element's id so that repeated calls on the same list insert only one
		// placeholder. The list is changed in place, which also changes the category inside
		// conditionList.
		if(list.get(0).getId() != -1){
			ConditionObject defaultObj = new ConditionObject();
			defaultObj.setId(-1);
			defaultObj.setName(context.getResources().getString(R.string.find_tap));
			list.add(0, defaultObj);
		}
	}
	
	public boolean isShowing(){
		// Unlike dismissPopup, this has no null check; the constructor always creates the window
		// through initPopupWindow.
		return popupWindow.isShowing();
	}
	
	
}
