package com.ixrolin.program.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 找房查询选项记录
 */
public class PopupConditionRecord {
	/** 找房类型 */
	public int tag = 0;
	
	/** 区域 第一级索引 */
	public int area_item1 = 0;
	/** 区域 第二级索引 */
	public int area_item2 = 0;
	/** 区域 第三级索引 */
	public int area_item3 = 0;
	
	/** 类型 第一级索引 */
	public int type_item1 = 0;
	/** 类型 第二级索引 */
	public int type_item2 = 0;
	
	/** 价格 第一级索引 */
	public int price_item1 = 0;
	/** 价格 第二级索引 */
	public int price_item2 = 0;
	
	/** 优惠 第一级索引 */
	public int preferential_item1 = 0;
	
	/** 搜索关键字 */
	public String text = "";
	
	/** 更多 列表选项记录 */
	public List<PopupConditionMoreRecord> list_more = new ArrayList<PopupConditionMoreRecord>();
	
	/**结果地址区域*/
	public Map<String, String> result_area = new HashMap<String, String>();
	/**结果价格区域*/
	public Map<String, String> result_price= new HashMap<String, String>();
	/**结果优惠区域*/
	public Map<String, String> result_preferential= new HashMap<String, String>();
	/**结果更多区域*/
	public Map<String, String> result_more= new HashMap<String, String>();
	
}
