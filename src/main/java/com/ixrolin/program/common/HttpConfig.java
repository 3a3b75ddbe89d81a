/*
 * Gathers the server addresses the app calls: five base hosts, API endpoints built by appending
 * action paths to them, page templates with %s slots, and a static-map template. Endpoints split
 * between a common host for accounts, user data, orders and collections, and a house host for
 * listings, filters and search. getFormatUrl fills a template's slots with URL-encoded values, so
 * callers pass raw strings. The fields are plain statics that other classes read directly, such as
 * the image host that BannerHolder prefixes to banner images.
 */
package com.ixrolin.program.common;

import java.net.URLEncoder;

/**
 * The five base hosts are final, while each derived address is a plain static built from them
 * once, when the class initializes. Assigning a new value to a derived field therefore changes
 * only that field, for readers that come after. The API hosts end without a slash and their paths
 * begin with one, while the page and image hosts end with a slash and their suffixes begin without
 * one. Keep that pairing when adding an address, or the joined string gets a doubled or missing
 * slash.
 */
public class HttpConfig {
    /**
     * 服务平台
     */
    //api公用接口调用地址（如登录、注册、获取验证码等）
    public static final String DEFAULT_HOST_API_COMMON = "http://apicommon.housing.example";
    //api地产接口地址
    public static final String DEFAULT_HOST_API_HOUSE = "http://apihouse.housing.example";
    //数据访问地址
    public static final String DEFAULT_HOST_HTTP = "http://m.housing.example/";
    //上传图片访问地址
    public static final String DEFAULT_HOST_IMG_CENTER = "http://center.housing.example/";
    //静态、动态图片地址
    public static final String DEFAULT_HOST_IMG_SITE = "http://img.housing.example/";
    //图形验证码地址
    public static String HOST_API_GET_PICTURE_VERIFY = DEFAULT_HOST_API_COMMON + "/Sms/getImgVerify.action";
    //手机验证码地址
    public static String HOST_API_GET_TEL_CODE = DEFAULT_HOST_API_COMMON + "/Sms/sendSmsCode.action";
    //用户注册地址
    public static String HOST_API_REGISTER = DEFAULT_HOST_API_COMMON + "/Register/reg.action";
    //登录地址
    public static String HOST_API_LOGIN = DEFAULT_HOST_API_COMMON + "/Auth/loginByPwd.action";
    //手机验证码登录
    public static String HOST_API_SMSLOGIN = DEFAULT_HOST_API_COMMON + "/Auth/LoginBySms.action";
    //密码找回
    public static String HOST_API_PW_RETRIEVE = DEFAULT_HOST_API_COMMON + "/User/forgetPassword.action";
    //自动登录
    public static String HOST_API_AUTOLOGIN = DEFAULT_HOST_API_COMMON + "/Auth/loginByCer.action";
    //我的个人信息
    public static String HOST_API_PERSONAL_INFO = DEFAULT_HOST_API_COMMON + "/User/getUserInfo.action";
    //签到
    public static String HOST_API_SIGN_IN = DEFAULT_HOST_API_COMMON + "/User/userSign.action";
    //修改昵称
    public static String HOST_API_UPDATE_NICKNAME = DEFAULT_HOST_API_COMMON + "/User/updateNickName.action";
    //更新性别
    public static String HOST_API_UPDATE_GENDER = DEFAULT_HOST_API_COMMON + "/User/updateSex.action";
    //更新密码
    public static String HOST_API_UPDATE_PWD = DEFAULT_HOST_API_COMMON + "/User/updatePassword.action";
    //更新头像
    public static String HOST_API_UPDATE_HEAD_IMG = DEFAULT_HOST_API_COMMON + "/User/uploadHeadImg.action";
    //更新身份证图片
    public static String HOST_API_UPDATE_ID_CARD_IMG = DEFAULT_HOST_API_COMMON + "/UserAuth/uploadIdcardImg.action";
    //实名认证提交
    public static String HOST_API_REFER_REAL_NAME_AUTH = DEFAULT_HOST_API_COMMON + "/UserAuth/addRealName.action";
    //获取实名认证信息
    public static String HOST_API_GET_REAL_NAME_INFO = DEFAULT_HOST_API_COMMON + "/UserAuth/getRealname.action";
    //修改电话
    public static String HOST_API_UPDATE_TEL = DEFAULT_HOST_API_COMMON + "/User/updateTel.action";

    //获取分站列表
    public static String HOST_API_SITE_LIST = DEFAULT_HOST_API_COMMON + "/Company/getSiteList.action";
    //获取轮播列表
    public static String HOST_API_BANNER_CAROUSEL = DEFAULT_HOST_API_COMMON + "/Carousel/get.action";
    //获取模块数据
    public static String HOST_API_BANNER_MODULE = DEFAULT_HOST_API_COMMON + "/AppBanner/get.action";
    //获取首页各个推荐信息
    public static String HOST_API_HOME_INFO_LIST = DEFAULT_HOST_API_COMMON + "/AppRecom/get.action";
    //首页搜索框下面显示的热词
    public static String HOST_API_SEARCH_HOT_KEYS = DEFAULT_HOST_API_COMMON + "/Hotkeys/get.action";
    //根据关键字搜索房产信息
    public static String HOST_API_SEARCH_BY_KEYS = DEFAULT_HOST_API_HOUSE + "/Search/suggest.action";
    //新房搜索栏目信息
    public static String HOST_API_FILTER_PARAMS = DEFAULT_HOST_API_HOUSE + "/Xf/filterParams.action";
    //新房列表
    public static String HOST_API_NEW_HOUSE_LIST = DEFAULT_HOST_API_HOUSE + "/Xf/searchForList.action";
    //新房特惠列表
    public static String HOST_API_NEW_HOUSE_FAVORABLE_LIST = DEFAULT_HOST_API_HOUSE + "/Xf/searchForTg.action";
    //新房详情
    public static String HOST_API_NEW_HOUSE_INFO = DEFAULT_HOST_API_HOUSE + "/Xf/getInfo.action";
    //新房通知
    public static String HOST_API_NEW_HOUSE_INFORM = DEFAULT_HOST_API_COMMON + "/UserRss/addUserRss.action";
    //新房优惠
    public static String HOST_API_NEW_HOUSE_FAVORABLE = DEFAULT_HOST_API_COMMON + "/UserYh/addByMobile.action";
    //新房动态
    public static String HOST_API_NEW_HOUSE_DYNAMIC_LIST = DEFAULT_HOST_API_HOUSE + "/Zx/pageList.action";
    //新房评论
    public static String HOST_API_NEW_HOUSE_COMMENT = DEFAULT_HOST_API_COMMON + "/UserComment/selectCommentList.action";
    //新房评论提交
    public static String HOST_API_NEW_HOUSE_COMMENT_ISSUE = DEFAULT_HOST_API_COMMON + "/UserComment/addComment.action";
    //地址地图获取新房列表
    public static String HOST_API_MAP_NEW_HOUSE_LIST = DEFAULT_HOST_API_HOUSE + "/Xf/searchForMap.action";

    //二手房搜索列表信息
    public static String HOST_API_FILTER_PARAMS_HAND_HOUSE = DEFAULT_HOST_API_HOUSE + "/Es/filterParams.action";
    //二手房列表
    public static String HOST_API_HAND_HOUSE_LIST = DEFAULT_HOST_API_HOUSE + "/Es/searchForList.action";
    //二手房详情
    public static String HOST_API_HAND_HOUSE_DETAIL = DEFAULT_HOST_API_HOUSE + "/Es/getInfo.action";
    //求购列表搜索项
    public static String HOST_API_FILTER_PARAMS_Q_HAND_HOUSE = DEFAULT_HOST_API_HOUSE + "/Qg/filterParams.action";
    //求购列表
    public static String HOST_API_Q_HAND_HOUSE_LIST = DEFAULT_HOST_API_HOUSE + "/Qg/searchForList.action";
    //求购详情
    public static String HOST_API_Q_HAND_HOUSE_DETAIL = DEFAULT_HOST_API_HOUSE + "/Qg/getInfo.action";
    //求租列表搜索项
    public static String HOST_API_FILTER_PARAMS_Q_Z_HOUSE = DEFAULT_HOST_API_HOUSE + "/Qz/filterParams.action";
    //求租列表
    public static String HOST_API_Q_HAND_Z_LIST = DEFAULT_HOST_API_HOUSE + "/Qz/searchForList.action";
    //求租详情
    public static String HOST_API_Q_HAND_Z_DETAIL = DEFAULT_HOST_API_HOUSE + "/Qz/getInfo.action";
    //地址地图获取二手房列表
    public static String HOST_API_MAP_HAND_HOUSE_LIST = DEFAULT_HOST_API_HOUSE + "/Es/searchForMap.action";

    //租房搜索栏目信息
    public static String HOST_API_FILTER_PARAMS_RENT_HOUSE = DEFAULT_HOST_API_HOUSE + "/Zf/filterParams.action";
    //租房列表
    public static String HOST_API_RENT_HOUSE_LIST = DEFAULT_HOST_API_HOUSE + "/Zf/searchForList.action";
    //租房详情
    public static String HOST_API_RENT_HOUSE_DETAIL = DEFAULT_HOST_API_HOUSE + "/Zf/getInfo.action";
    //获取楼盘蜂蜜信息
    public static String HOST_API_GET_BEE_INFO = DEFAULT_HOST_API_COMMON + "/ShopAndBee/getBeeInfo.action";
    //二手房同户型房源
    public static String HOST_API_HAND_HOUSE_SAME_LIST = DEFAULT_HOST_API_HOUSE + "/Es/sameHouse.action";
    //二手房同小区房源
    public static String HOST_API_HAND_HOUSE_LIKE_LIST = DEFAULT_HOST_API_HOUSE + "/Es/likeHouse.action";
    //租房同户型房源
    public static String HOST_API_RENT_HOUSE_SAME_LIST = DEFAULT_HOST_API_HOUSE + "/Zf/sameHouse.action";
    //租房同小区房源
    public static String HOST_API_RENT_HOUSE_LIKE_LIST = DEFAULT_HOST_API_HOUSE + "/Zf/likeHouse.action";
    //地址地图获取租房列表
    public static String HOST_API_MAP_RENT_HOUSE_LIST = DEFAULT_HOST_API_HOUSE + "/Zf/searchForMap.action";

    //资讯列表tab切换
    public static String HOST_API_NEWS_TAB_LIST = DEFAULT_HOST_API_HOUSE + "/Zx/filterParams.action";
    //资讯列表
    public static String HOST_API_NEWS_LIST = DEFAULT_HOST_API_HOUSE + "/Zx/pageList.action";

    //一键带看-登陆
    public static String HOST_API_ORDER_LOOK_HOUSE_LOGIN = DEFAULT_HOST_API_COMMON + "/SeeOrder/addOrderByLogin.action";
    //一键带看-未登录
    public static String HOST_API_ORDER_LOOK_HOUSE_LOGIN_OUT = DEFAULT_HOST_API_COMMON + "/SeeOrder/addOrderByNotLogin.action";
    //一键带看-我的订单列表
    public static String HOST_API_ORDER_LOOK_HOUSE_LIST = DEFAULT_HOST_API_COMMON + "/SeeOrder/getUserOrderList.action";
    //一键带看- 订单详情
    public static String HOST_API_ORDER_LOOK_HOUSE_DETAIL = DEFAULT_HOST_API_COMMON + "/SeeOrder/getUserOrderDetail.action";

    //委托出租/求租获取列表的栏目项
    public static String HOST_API_ENTRUST_ITEM__LIST = DEFAULT_HOST_API_COMMON + "/UserWt/wtParams.action";
    //委托出租/求租提交-登陆
    public static String HOST_API_ENTRUST_REFER__LOGIN = DEFAULT_HOST_API_COMMON + "/UserWt/addWtByLogin.action";
    //委托出租/求租 图片上传
    public static String HOST_API_UPLOAD_HOUSE_IMG = DEFAULT_HOST_API_COMMON + "/UserHouse/uploadHouseImg.action";
    //委托出售获取栏目项
    public static String HOST_API_ENTRUST_ITEM__LIST_HAND = DEFAULT_HOST_API_COMMON + "/UserHouse/getParam.action";
    //用户房源信息
    public static String HOST_API_ENTRUST_HOUSE_INFO = DEFAULT_HOST_API_COMMON + "/UserHouse/getHouseInfo.action";
    //委托出租/求租提交-未登陆
    public static String HOST_API_ENTRUST_REFER__LOGINOUT = DEFAULT_HOST_API_COMMON + "/UserWt/addWtByNotLogin.action";
    //我的委托列表
    public static String HOST_API_ENTRUST_LIST = DEFAULT_HOST_API_COMMON + "/UserWt/getUserWt.action";
    //我的房源列表
    public static String HOST_API_MY_HOUSE_LIST = DEFAULT_HOST_API_COMMON + "/UserHouse/searchHouseList.action";
    //刷新我的房源
    public static String HOST_API_MY_HOUSE_REFRESH = DEFAULT_HOST_API_COMMON + "/UserHouse/refresh.action";
    //更新我的房源状态
    public static String HOST_API_MY_HOUSE_UPDATE_HOUSE_STATUS = DEFAULT_HOST_API_COMMON + "/UserHouse/updateHouseStatus.action";
    //委托出售/求购提交
    public static String HOST_API_ENTRUST_Q = DEFAULT_HOST_API_COMMON + "/UserHouse/addHouseInfoIssue.action";
    //委托出售/求购修改
    public static String HOST_API_ENTRUST_Q_UPDATE = DEFAULT_HOST_API_COMMON + "/UserHouse/updateHouseInfoIssue.action";
    //委托出租/求租提交
    public static String HOST_API_ENTRUST_C = DEFAULT_HOST_API_COMMON + "/UserHouse/addHouseInfo.action";
    //委托出租/求租修改
    public static String HOST_API_ENTRUST_C_UPDATE = DEFAULT_HOST_API_COMMON + "/UserHouse/updateHouseInfo.action";
    //搜索小区
    public static String HOST_API_SEARCH_XQ_LIST = DEFAULT_HOST_API_COMMON + "/UserHouse/getXqList.action";
    //获取委托详情页面mlet地址
    public static String HOST_API_ENTRUST_REPORT = DEFAULT_HOST_API_COMMON + "/UserWt/getUserWtReport.action";
    //我的收藏列表
    public static String HOST_API_MY_COLLECTS = DEFAULT_HOST_API_COMMON + "/UserCollect/getCollectList.action";
    //取消收藏
    public static String HOST_API_MY_COLLECTS_DELETE = DEFAULT_HOST_API_COMMON + "/UserCollect/delByResId.action";
    //添加收藏
    public static String HOST_API_MY_COLLECTS_ADD = DEFAULT_HOST_API_COMMON + "/UserCollect/addUserCollect.action";
    //收藏列表状态删除操作
    public static String HOST_API_MY_COLLECTS_DELETE_BY_CID = DEFAULT_HOST_API_COMMON + "/UserCollect/delById.action";
    //获取是否收藏
    public static String HOST_API_MY_COLLECTS_IS = DEFAULT_HOST_API_COMMON + "/UserCollect/getIsCollect.action";

    //我的看房轨迹列表
    public static String HOST_API_MY_LOOK_HOUSE_TRACK = DEFAULT_HOST_API_COMMON + "/SeeOrder/getUserSeeList.action";

    //意见建议提交
    public static String HOST_API_FEEDBACK = DEFAULT_HOST_API_COMMON + "/Feedback/add.action";
    //获取app更新版本
    public static String HOST_API_APP_BEST_VERSION = DEFAULT_HOST_API_COMMON + "/Version/get.action";

    //我的意向信息获取参数列表
    public static String HOST_API_INTENT_INFO_PARAM = DEFAULT_HOST_API_COMMON + "/Recommond/getParam.action";
    //我要推荐/客户添加
    public static String HOST_API_CLIENTS_RECOMMEND = DEFAULT_HOST_API_COMMON + "/Recommond/addRecRecord.action";
    //客户信息
    public static String HOST_API_CLIENTS_RECOMMEND_INFO = DEFAULT_HOST_API_COMMON + "/Recommond/getRecUserInfo.action";
    //获取推荐列表
    public static String HOST_API_CLIENTS_RECOMMEND_LIST = DEFAULT_HOST_API_COMMON + "/Recommond/selectRecUsers.action";
    //获取客户状态列表
    public static String HOST_API_CLIENTS_STATUS_LIST = DEFAULT_HOST_API_COMMON + "/Recommond/selectUserDetails.action";
    //积分兑换
    public static String HOST_API_BUY_BY_POINTS = DEFAULT_HOST_API_COMMON + "/GoodsExchange/exchangeGoods.action";
    //分享后请求接口
    public static String HOST_API_SHARE_SUCCESS = DEFAULT_HOST_API_COMMON + "/UserScore/scoreByShare.action";

    /**
     * 原M页面地址
     */
    //新闻详情页面
    public static String HTTP_NEWS_DETAIL = DEFAULT_HOST_HTTP + "Zx/page_artical/%s/app";
    //新房看盘页面
    public static String HTTP_NEW_HOUSE_CHAT = DEFAULT_HOST_HTTP + "Api/price_line?info_id=%s";
    //交易用户注册协议
    public static String HTTP_DEAL_REGISTER = DEFAULT_HOST_HTTP + "Reg/zcxy/app";
    //交易用户带看协议
    public static String HTTP_DEAL_LOOKHOUSE = DEFAULT_HOST_HTTP + "Reg/kfxy/app";
    //M版商品地址
    public static String HTTP_API_GOODS = DEFAULT_HOST_HTTP + "ApiGoods";
    //在线计算工具地址
    public static String HTTP_LOAN_TOOLS = DEFAULT_HOST_HTTP + "Tool/app/";
    //新房详情地址
    public static String HTTP_WEB_NEW_HOUSE_DETAIL = DEFAULT_HOST_HTTP + "Xf/detail/%s";
    //新房户型详情地址
    public static String HTTP_WEB_NEW_HOUSE_TYPE_DETAIL = DEFAULT_HOST_HTTP + "Xf/house_type/%s/%s";
    //二手房详情地址
    public static String HTTP_WEB_HAND_HOUSE_DETAIL = DEFAULT_HOST_HTTP + "House/detail/id/%s";
    //门店详情地址
    public static String HTTP_WEB_STORE_DETAIL = DEFAULT_HOST_HTTP + "Store/detail/id/%s";
    //分享推荐详情地址
    public static String HTTP_WEB_SHARE_RECOMMEND = DEFAULT_HOST_HTTP + "Reg/fxtj/%s";
    //分享推荐LOGO地址
    public static String HTTP_WEB_SHARE_RECOMMEND_LOGO = DEFAULT_HOST_IMG_SITE + "share_logo.jpg@!img_200_150";

    /**
     * 百度地图
     */
    public static String BAIDU_STATIC_MAP_HOST = "http://api.map.baidu.com/staticimage";
    /**
     * Uses indexed slots so one argument fills two places: %1$s is the map center and is reused
     * for the marker, %2$s is the width and %3$s the height. Zoom and marker style are fixed. With
     * getFormatUrl and params {"1.5,2.5", "400", "300"}, the query becomes
     * width=400&height=300&center=1.5%2C2.5&markers=1.5%2C2.5, with the comma escaped by the
     * encoder. The argument order therefore differs from the order the values appear in the query.
     */
    public static String BAIDU_STATIC_MAP = BAIDU_STATIC_MAP_HOST +
            "?width=%2$s&height=%3$s&center=%1$s&markers=%1$s&" +
            "zoom=15&markerStyles=l,,0xf55353";

    /**
     * 获取url,参数都已encode
     *
     * @param UrlFormat 格式
     * @param params    参数列表
     * @return url
     */
    public static String getFormatUrl(String UrlFormat, String[] params) {
        // A null array returns an empty string rather than the unfilled template, so a caller gets
        // "" instead of an address with raw %s slots. Every template passed here is run through
        // String.format, so a literal percent sign in a new template must be written as %%.
        if (params != null) {
            // Encoded copies go into a new array, leaving the caller's array unchanged.
            String[] encodeDs = new String[params.length];
            // Index i of the output matches index i of params, which keeps indexed slots such as
            // %1$s pointing at the intended value.
            for (int i = 0; i < params.length; i++) {
                // The one-argument URLEncoder.encode uses the platform default charset and form
                // encoding: letters, digits and . - * _ stay as they are, a space becomes +, and
                // characters such as / & , become percent escapes. A null element throws
                // NullPointerException. For the path template HTTP_WEB_NEW_HOUSE_DETAIL, an id
                // "a/b" yields the single segment a%2Fb, so a value cannot add path segments or
                // query parameters.
                encodeDs[i] = URLEncoder.encode(params[i]);
            }
            // Only the values are encoded, so the ? & = and / written in the template stay as they
            // are; in HTTP_NEW_HOUSE_CHAT the value lands after info_id= as an escaped query
            // value. String.format fills plain %s slots in order and %n$s slots by index. Extra
            // values are ignored, while too few values throw MissingFormatArgumentException,
            // including an empty array passed with a template that has a slot.
            // HTTP_WEB_NEW_HOUSE_TYPE_DETAIL, for example, needs two values, and they fill its two
            // path segments first then second.
            return String.format(UrlFormat, encodeDs);
        }
        // Reached only for a null array; an empty array still goes through String.format above.
        return "";
    }
}
