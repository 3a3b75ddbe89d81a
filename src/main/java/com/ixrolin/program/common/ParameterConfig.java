/*
 * Holds app-wide constants: timing values, page size, integer codes for house types, sale states
 * and purchase-flow steps, string tags that label list screens and verification-code requests,
 * image size tags, and push on/off values. Every field is static, and all are final except
 * AUTO_LOGIN_SUCCESS, a mutable flag that starts false in each process and that any code can set.
 * Some codes share a value, such as TYPE_NEWS_INFO and TYPE_HAND_HOUSE_Q, which are both 4, so a
 * single int cannot tell those two apart.
 */
package com.ixrolin.program.common;

/**
 * 应用系统参数配置类
 */
public class ParameterConfig {
	/** Toast显示时间 */
	public static final int TOAST_TIME = 1500;
	/**支持多选>*/
	public static final int SELECT_TYPE_MORE = 1;
	/**只支持单选>*/
	public static final int SELECT_TYPE_SINGLE = 0;
	/**获取手机号码验证码间隔60秒*/
	public static final int GET_TEL_CODE_TIME = 60*1000;
	/** 默认app端用户标示 */
	public static final int APP_TAG = 8;
	/** 默认系统端用户标示，不可删改 */
	public static final int SYS_TAG = 2;
	/**
	 * 列表每页分页条目为20条
	 */
	public static final int COUNT_HOUSE_PAGE = 20;
	
	//===============================首页状态码====================================//
	/**房源为签约房*/
	public static final int QG_HOUST_TYPE=0;
	/**房源为推荐房*/
	public static final int QZ_HOUST_TYPE=1;
	//=============================新房状态码======================================
	/**新房--特价房 */ 
	public static final int NEW_HOUSE_INFORM_DEPRECIATE = 1;
	/**新房--开盘信息*/ 
	public static final int NEW_HOUSE_INFORM_OPEN = 2;
	/**新房--特惠信息*/ 
	public static final int NEW_HOUSE_INFORM_FAVORABLE = 3;
	
	/**
	 * 楼盘信息 收藏取消标示
	 */
	public static final int COLLECTSTATUS_YES = 1;
	/**
	 * Pairs with COLLECTSTATUS_YES: 1 marks a collected listing and 0 an uncollected one, so any
	 * other value matches neither.
	 */
	public static final int COLLECTSTATUS_NO = 0;
	
	/**
	 * 业态服务类型
	 */
	public static final int NEW_HOUSE_YETAI_ZZ = 1;
	/**
	 * The service-type codes run 1, 2 and 3 in declaration order, and none of them uses 0, so a
	 * default int field of 0 matches no service type.
	 */
	public static final int NEW_HOUSE_YETAI_SP = 2;
	public static final int NEW_HOUSE_YETAI_XZL = 3;
	
	/** 新房楼盘状态-销售 */
	public static final int NEW_HOUSE_SALE = 177;
	/** 新房楼盘状态-即将销售 */
	public static final int NEW_HOUSE_SALEING = 178;
	/** 新房楼盘状态-售罄 */
	public static final int NEW_HOUSE_SALEED = 179;
	
	/**购房流程-注册*/
	public final static int USER_STATUS_REGISTER = 1;
	/**购房流程-未注册*/
	public final static int USER_STATUS_UNREGISTER = 0;
	/**购房流程-看房*/
	public final static int USER_STATUS_LOOKHOUSE = 2;
	/**购房流程-划定备选*/
	public final static int USER_STATUS_PLAN_NUM = 3;
	/**购房流程-预订认购*/
	public final static int USER_STATUS_SUBSCRIPTION = 4;
	/**购房流程-签约*/
	public final static int USER_STATUS_CONTRACT = 5;
	
	/**判断是否自动登录系统 */
	public static boolean AUTO_LOGIN_SUCCESS = false;
	
	/**我要看房列表页*/
	public static final String HAND_HOUSE_LIST_TYPE = "HAND_HOUSE_LIST_TYPE";
	/**猜你在搜二手房列表页.错误信息*/
	public static final String HAND_HOUSE_LIKE_LIST_TYPE = "HAND_HOUSE_LIKE_LIST_TYPE";
	/**详细信息页-相似二手房列表页.错误信息*/
	public static final String HAND_HOUSE_SAME_LIST_TYPE = "HAND_HOUSE_SAME_LIST_TYPE";
	/**猜你在搜租房列表页.错误信息*/
	public static final String RENT_HOUSE_LIKE_LIST_TYPE = "RENT_HOUSE_LIKE_LIST_TYPE";
	/**详细信息页-相似租房列表页.错误信息*/
	public static final String RENT_HOUSE_SAME_LIST_TYPE = "RENT_HOUSE_SAME_LIST_TYPE";
	/**购房流程显示-直接推荐 */
	public static final int USER_RECOMMEND_DIRECT = 1;
	/**购房流程显示-间接推荐 */
	public static final int USER_RECOMMEND_INDIRECT = 2;
	
	/**导航图自动切换时间 */
	public static final int CAROUSEL_TIME = 5000;
	/**房源信息类型：首页  */
	public static final int TYPE_HOME_PAGER = 0;
	/**房源信息类型：新房楼盘  */
	public static final int TYPE_NEW_HOUSE = 1;
	/**房源信息类型：二手房*/
	public static final int TYPE_HAND_HOUSE = 2;
	/**房源信息类型：租房信息*/
	public static final int TYPE_RENT_HOUSE = 3;
	/**房源信息类型：资讯信息*/
	public static final int TYPE_NEWS_INFO = 4;
	/**房源信息类型：二手房求购*/
	public static final int TYPE_HAND_HOUSE_Q = 4;
	/**房源信息类型：租房求租*/
	public static final int TYPE_RENT_HOUSE_Q = 5;
	
	
	/**
	 * Image size tag for house-list pictures, paired with IMG_SIZE_HEAD_PIC; the two differ only
	 * in the numbers within the tag, and both are used exactly as written.
	 */
	public static final String IMG_SIZE_HOUSE_LIST = "@!img_240_180";
	public static final String IMG_SIZE_HEAD_PIC = "@!img_100_100";
	/**修改密码*/
	public static final String HTTP_GET_CODE_CHANGE_PW = "http_get_code_change_pw";
	/**委托*/
	public static final String HTTP_GET_CODE_ENTRUST = "http_get_code_entrust";
	/**看房*/
	public static final String HTTP_GET_CODE_LOOK_HOUSE = "http_get_code_look_house";
	/**看房-二手房*/
	public static final String HTTP_GET_CODE_LOOK_HOUSE_HAND = "http_get_code_look_house_hand";
	/**找回密码接口*/
	public static final String HTTP_GET_CODE_FIND_PW = "http_get_code_find_pw";
	/**用户登录*/
	public static final String HTTP_GET_CODE_LOGIN = "http_get_code_login";
	/**用户注册*/
	public static final String HTTP_GET_CODE_REGISTER = "http_get_code_register";
	/**开盘信息接口*/
	public static final String HTTP_GET_CODE_OPEN_PRICE = "http_get_code_open_price";
	/**特价信息页接口*/
	public static final String HTTP_GET_CODE_DOWN_PRICE = "http_get_code_down_price";
	/**特惠信息页接口*/
	public static final String HTTP_GET_CODE_FAVORABLE = "http_get_code_favorable";

	/** 极光推送接收开关设置-开  */
	public static final String JPUSH_ON = "ON";
	
	/** 极光推送接收开关设置-关  */
	public static final String JPUSH_OFF = "OFF";

	/**
	 * Like the other static final primitives and strings here, this is a compile-time constant
	 * that Java inlines into the code using it, so that code must be rebuilt when the value
	 * changes.
	 */
	public static final int SMS_SITE_COUNT = 6;
}
