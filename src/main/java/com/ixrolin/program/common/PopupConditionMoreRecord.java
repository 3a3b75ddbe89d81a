/*
 * Stores one left/right selection of a two-level list as indices, with option ids and text, and
 * makes shallow copies so ConditionPopup can edit selections apart from the saved condition.
 */
package com.ixrolin.program.common;

/**
 * 更多左右选项记录
 *
 */
public class PopupConditionMoreRecord implements Cloneable {
	/** more列表第一级索引 */
	public int more_item1 = 0;
	/** more列表第二级索引 */
	public int more_item2 = 0;
	/** more 第一级选项 id（数据库关联字段）*/
	public int item1_id = 0;
	/** more 第二级选项 id */
	public int item2_id = 0;
	/** more 第二级选项显示名称 */
	public String text = "";
	
	@Override   
    protected Object clone() {   
		PopupConditionMoreRecord o = null;   
        try{   
            // Cannot throw here because the class implements Cloneable, so a copied record is
            // returned.
            o = (PopupConditionMoreRecord)super.clone();   
        }catch(CloneNotSupportedException e){   
            e.printStackTrace();   
        }   
        return o;   
    }
}
