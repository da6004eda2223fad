/*
 * Gathers the string keys for statistics reporting as compile-time constants in one object that
 * holds no state and has no methods, so any code may read them in any order. Each key is a
 * lowercase underscore string, and for most keys it is simply the constant name in lower case.
 * Because const val values are inlined into the calling code, renaming a constant leaves reported
 * data unchanged, while editing a string changes the key that gets reported and means the callers
 * must be rebuilt. Keys are grouped by screen under block comments, and those comments are the
 * only place here that documents the extra fields a report carries.
 */
package com.baidu.netdisk.tradeplatform.stats

/**
 * 统计上报的key
 */
object StatsKeys {
    /** ------------------------------ 页面初始化（竞品对标文档） start-------------------------------- **/

    /**
     * 进入音频搜索结果，行为,包含额外参数
     * 参数{keyword=搜索关键词}
     */
    const val ENTER_AUDIO_SEARCH_RESULT = "enter_audio_search_result"

    /**
     * 进入图片搜索结果，行为,包含额外参数
     * 参数{keyword=搜索关键词}
     */
    const val ENTER_IMAGE_SEARCH_RESULT = "enter_image_search_result"

    /**
     * 进入订单确认页，行为
     * 参数{order_id=订单ID}
     */
    const val ENTER_ORDER_CONFIRM = "enter_order_confirm"

    /**
     * 进入订单结果页，行为
     * 参数{order_id=订单ID}
     */
    const val ENTER_ORDER_RESULT = "enter_order_result"

    /**
     * 点击搜索按钮，行为,包含额外参数
     * 参数{keyword=搜索关键字}
     */
    const val CLICK_SEARCH_BTN = "click_search_btn"

    /**
     * 搜索相关：热词、搜索结果
     */
    const val CLICK_SEARCH_HOT_WORD = "click_search_hot_word"
    /**
     * Search result product and type clicks have no documented parameters, unlike CLICK_SEARCH_BTN
     * above, which carries keyword.
     */
    const val CLICK_SEARCH_RESULT_PRODUCT = "click_search_result_product"
    const val CLICK_SEARCH_RESULT_TYPE = "click_search_result_type"

    /**
     * 排序
     */
    const val CLICK_SORT_DEFAULT = "click_sort_default"
    /**
     * Each sort option has its own key rather than one key plus a sort parameter, so a new sort
     * option needs a new constant here.
     */
    const val CLICK_SORT_HOT = "click_sort_hot"
    const val CLICK_SORT_NEW = "click_sort_new"
    const val CLICK_SORT_PRICE = "click_sort_price"

    /**
     * 筛选
     */
    const val CLICK_FILTRATE = "click_filtrate"
    /**
     * Keys from CLICK_FILTRATE to CLICK_FILTRATE_RESET share the click_filtrate prefix, so they
     * can be grouped by that prefix when reading reports.
     */
    const val CLICK_FILTRATE_CONFIRM = "click_filtrate_confirm"
    const val CLICK_FILTRATE_FORMAT_ITEM = "click_filtrate_format_item"
    /**
     * Price has two keys, one whose string names the edit text and one that names a preset item,
     * so the two ways of setting a price are counted apart.
     */
    const val CLICK_FILTRATE_PRICE_EDITTEXT = "click_filtrate_price_edittext"
    const val CLICK_FILTRATE_PRICE_ITEM = "click_filtrate_price_item"
    const val CLICK_FILTRATE_RESET = "click_filtrate_reset"

    /**
     * 热门音频、热门图片
     */
    const val CLICK_HOT_AUDIO_ITEM = "click_hot_audio_item"
    /**
     * Audio and image each get an item key and a more key, giving four keys under the heading
     * above.
     */
    const val CLICK_HOT_AUDIO_MORE = "click_hot_audio_more"
    const val CLICK_HOT_IMAGE_ITEM = "click_hot_image_item"
    const val CLICK_HOT_IMAGE_MORE = "click_hot_image_more"

    /**
     * 进入图片列表页
     * 参数：{"keyword": "搜索关键字","category": "图片分类", "type": "素材类型","from_area": "来源"}
     */
    const val ENTER_IMAGE_LIST = "enter_image_list"

    /**
     * 图片列表页点击分类
     * 参数：{"category": "图片分类"}
     */
    const val CLICK_IMAGE_LIST_CATEGORY = "click_image_list_category"

    /**
     * 图片列表页点击素材类型
     * 参数：{"type": "素材类型"}
     */
    const val CLICK_IMAGE_LIST_MATERIAL_TYPE = "click_image_list_material_type"

    /**
     * 图片列表页点击商品
     * 参数：{"p_id": "商品id","position": "列表中显示位置"}
     */
    const val CLICK_IMAGE_LIST_PRODUCT = "click_image_list_product"

    /**
     * 进入图片分类
     * 参数：{"category":"一级分类"}
     */
    const val ENTER_IMAGE_CATEGORY = "enter_image_category"

    /**
     * 点击分类
     * @param category 分类
     */
    const val CLICK_IMAGE_CATEGORY = "click_image_category"

    /**
     * 点击音频分类
     * 参数：{"category":"分类"}
     */
    const val CLICK_AUDIO_CATEGORY = "click_audio_category"

    /**
     * 进入音频分类
     * 参数：{"category":"音频分类"}
     */
    const val ENTER_AUDIO_CATEGORY = "enter_audio_category"

    /**
     * 进入音频列表
     * 参数：{"subcategory":"二级分类","parentcategory": "一级分类","from_area": "来源"}
     */
    const val ENTER_SUB_AUDIO_LIST = "enter_sub_audio_list"

    /**
     * 点击音频列表分类
     * 参数：{"subcategory": "二级分类"}
     */
    const val CLICK_AUDIO_LIST_CATEGORY = "click_audio_list_category"

    /**
     * 点击音频列表弹框分类
     * 参数：{"subcategory": "二级分类"}
     */
    const val CLICK_AUDIO_LIST_CATEGORY_PANEL = "click_audio_list_category_panel"

    /**
     * 点击图片列表页分类弹框
     * 参数：{"subcategory": "二级分类"}
     */
    const val CLICK_IMAGE_LIST_CATEGORY_PANEL = "click_image_list_category_panel"

    /**
     * 点击音频列表分类
     * 参数：{"subcategory_id": "二级分类局id"}
     */
    const val CLICK_SUB_HALL_TYPE = "click_sub_hall_type"

    /**
     * 点击音频列表分类筛选项
     * 参数：{"name": "筛选项名称"}
     */
    const val CLICK_SUB_HALL_AUDIO_SORT = "click_sub_hall_audio_sort"

    /**
     * 点击音频列表页商品
     * 参数：{"subcategory_id": "p_id": "商品id","position": "列表中显示位置"}
     */
    const val CLICK_SUB_HALL_PRODUCT = "click_sub_hall_product"

    /**
     * 进入音频播放页，行为
     * 参数：｛“ps_id”:”专辑ID”｝
     */
    const val ENTER_SINGLE_AUDIO_DETAIL = "enter_single_audio_detail"

    /**
     * 进入音频信息页
     */
    const val ENTER_AUDIO_INFO = "enter_audio_info"

    /**
     * 点击音频播放页专辑简介按钮，行为
     */
    const val CLICK_AUDIO_INFO_RELOAD = "click_audio_info_reload"

    /**
     * 点击音频播放页试听按钮，行为
     */
    const val CLICK_AUDIO_INFO_PLAY_DEMO = "click_audio_info_play_demo"

    /**
     * 点击音频播放页继续播放按钮，行为
     */
    const val CLICK_AUDIO_INFO_PLAY = "click_audio_info_play"

    /**
     * 拖拽音频播放页进度条，行为
     */
    const val TOUCH_AUDIO_INFO_SEEK = "touch_audio_info_seek"

    /**
     * 点击购买成功遮罩的马上播放按钮，行为
     */
    const val CLICK_ORDER_AUDIO_SUCCESS_PLAY_NOW = "click_order_audio_success_play_now"

    /**
     * 点击购买成功遮罩的继续选购按钮，行为
     */
    const val CLICK_ORDER_AUDIO_SUCCESS_CONTINUE_BUY = "click_order_audio_success_continue_buy"

    /**
     * 点击购买失败遮罩的去支付按钮，行为
     */
    const val CLICK_ORDER_AUDIO_FAILED_RE_BUY = "click_order_audio_failed_re_buy"

    /**
     * 点击购买失败遮罩的继续选购按钮，行为
     */
    const val CLICK_ORDER_AUDIO_FAILED_CONTINUE_BUY = "click_order_audio_failed_continue_buy"

    /**
     * 进入图片播放页，行为
     * 参数：｛“p_id”:”专辑ID”｝
     */
    const val ENTER_IMAGE_DETAIL = "enter_image_detail"

    /**
     * 点击购买成功遮罩的马上下载按钮，行为
     */
    const val CLICK_ORDER_IMAGE_SUCCESS_DOWNLOAD_NOW = "click_order_image_success_download_now"

    /**
     * 点击购买成功遮罩的继续选购按钮，行为
     */
    const val CLICK_ORDER_IMAGE_SUCCESS_CONTINUE_BUY = "click_order_image_success_continue_buy"

    /**
     * 点击购买失败遮罩的去支付按钮，行为
     */
    const val CLICK_ORDER_IMAGE_FAILED_RE_BUY = "click_order_image_failed_re_buy"

    /**
     * 点击购买失败遮罩的继续选购按钮，行为
     */
    const val CLICK_ORDER_IMAGE_FAILED_CONTINUE_BUY = "click_order_image_failed_continue_buy"

    /**
     * 点击商品首页
     * 参数：{"subcategory_id": "分类id","p_id": "商品id","positon": "商品位置"}
     */
    const val ENTER_PRODUCT_INFO = "enter_product_info"

    /**
     * 点击商品分享
     * 来宾版本 key:product_id
     */
    const val CLICK_PRODUCT_SHARE_PAGE_MOULD = "click_product_share_page_mould"

    /**
     * 商品加入收藏按钮点击
     * 来宾版本 key:product_id
     */
    const val CLICK_PRODUCT_FAVORITE_BUTTON = "click_product_favorite_button"

    /**
     * 商品购买按钮点击
     * 来宾版本 key:product_id
     */
    const val CLICK_PRODUCT_INFO_BUY = "click_product_info_buy"

    /**
     * 商品口令分享详情
     */
    const val PCODE_SHARE_PRODUCT_DETAIL = "pcode_share_product_detail"

    /**
     * 首页-左上单列大图展示
     * 参数：｛“renderindex”:”当前栏次ID”，“renderid”:”app栏次ID”，“p_id”:”产品ID”,"status":状态（0--无广告 1--有广告）｝
     */
    const val BANNER_CARD_DISPLAY = "banner_card_display"

    /**
     * 首页-左上单列大图点击
     * 参数：｛“renderindex”:”当前栏次ID”，“renderid”:”app栏次ID”，“p_id”:”产品ID”,"status":状态（0--无广告 1--有广告）｝
     */
    const val BANNER_CARD_CLICK = "banner_card_click"

    /**
     * 首页-左上单列大图点击
     * 参数：｛“p_id”:”音频ID”，“ps_id:”商品产品ID”，“from_area”:”首页单列大图1”，“src”:”来源信息补充”｝
     */
    const val CLICK_BANNER = "click_banner"

    /**
     * 首页-单列显示卡片展示
     * 参数：｛“renderindex”:”当前栏次ID”，“renderid”:”app栏次ID”，“p_id”:”产品ID”,"status":状态（0--无广告 1--有广告）｝
     */
    const val ENJOY_FREELY_CARD_DISPLAY = "enjoy_freely_card_display"

    /**
     * 首页-单列显示卡片点击
     * 参数：｛“renderindex”:”当前栏次ID”，“renderid”:”app栏次ID”，“p_id”:”产品ID”,"status":状态（0--无广告 1--有广告）｝
     */
    const val ENJOY_FREELY_CARD_CLICK = "enjoy_freely_card_click"

    /**
     * 首页-单列显示卡片领取成功
     * 参数：｛“renderindex”:”当前栏次ID”，“renderid”:”app栏次ID”，“p_id”:”产品ID”,"status":状态（0--无广告 1--有广告）｝
     */
    const val ENJOY_FREELY_CARD_OBTAIN_SUCCESS = "enjoy_freely_card_obtain_success"

    /**
     * 制作推荐卡片展示
     * 参数：｛“renderindex”:”当前栏次ID”，“renderid”:”app栏次ID”，“p_id”:”产品ID”,"status":状态（0--无广告 1--有广告）｝
     */
    const val MAKE_RECOMMEND_CARD_DISPLAY = "make_recommend_card_display"

    /**
     * 制作推荐卡片点击刷新
     * 参数：｛“renderindex”:”当前栏次ID”，“renderid”:”app栏次ID”，“p_id”:”产品ID”,"status":状态（0--无广告 1--有广告）｝
     */
    const val MAKE_RECOMMEND_CARD_REFRESH_CLICK = "make_recommend_card_refresh_click"

    /**
     * 最近关注卡片展示
     * 参数：｛“renderindex”:”当前栏次ID”，“renderid”:”app栏次ID”，“p_id”:”产品ID”,"status":状态（0--无广告 1--有广告）｝
     */
    const val RECENT_ATTENTION_CARD_DISPLAY = "recent_attention_card_display"

    /**
     * 最近关注卡片点击全部
     * 参数：｛“renderindex”:”当前栏次ID”，“renderid”:”app栏次ID”，“p_id”:”产品ID”,"status":状态（0--无广告 1--有广告）｝
     */
    const val RECENT_ATTENTION_CARD_ALL_CLICK = "recent_attention_card_all_click"

    /**
     * 免费领取小说点击
     */
    const val FREE_OBTAIN_NOVEL_CLICK = "free_obtain_novel_click"


    /**
     * 新手引导弹框展示
     * from_area 主要方便区别用户是vip还是免费用户进行不同的统计，单独添加，并与展示来源重合
     */
    const val SHOW_NEW_GUIDE_POPUP = "show_new_guide_popup"

    /**
     * 新手引导弹框 action =1：点击关闭按钮 action =2：点击打开vip 按钮 from_area 主要方便区别用户是vip还是免费用户进行不同的统计，单独添加，并与展示来源重合
     */
    const val CLICK_NEW_GUIDE_POPUP_CLOSE = "click_new_guide_popup_close"
    /**
     * The heading above documents action=1 and action=2 for close and open, yet each also has its
     * own key, so both the key and the action value tell the two clicks apart.
     */
    const val CLICK_NEW_GUIDE_POPUP_OPEN = "click_new_guide_popup_open"

    /**
     * Keys from here to CLICK_MAIN_HALL_LISTEN_AUDIO_ALL have no documented parameters, and all
     * but CLICK_USER_AGREEMENT_URL carry the main_hall fragment in their strings.
     */
    const val ENTER_MAIN_HALL = "enter_main_hall"
    const val SHOW_MAIN_HALL_INDEX_TAB = "show_main_hall_index_tab"
    const val SHOW_MAIN_HALL_BANNER = "show_main_hall_banner"
    const val CLICK_MAIN_HALL_SEARCH_BAR = "click_main_hall_search_bar"
    const val CLICK_USER_AGREEMENT_URL = "click_user_agreement_url"
    const val CLICK_MAIN_HALL_PERSON_CENTER = "click_main_hall_person_center"
    const val CLICK_MAIN_HALL_LISTEN_AUDIO_ITEM = "click_main_hall_listen_audio_item"
    const val CLICK_MAIN_HALL_LISTEN_AUDIO_ALL = "click_main_hall_listen_audio_all"

    /**
     * Four order actions, one key each, all sharing the click_my_order prefix.
     */
    const val CLICK_MY_ORDER_PAY = "click_my_order_pay"
    const val CLICK_MY_ORDER_CANCEL = "click_my_order_cancel"
    const val CLICK_MY_ORDER_INFO = "click_my_order_info"
    const val CLICK_MY_ORDER_BUY_AGAIN = "click_my_order_buy_again"

    /**
     * Bought-item actions are split by media type: the audio keys cover play and info, and the
     * image keys cover info and download.
     */
    const val CLICK_BOUGHT_PLAY_AUDIO = "click_bought_play_audio"
    const val CLICK_BOUGHT_AUDIO_INFO = "click_bought_audio_info"
    const val CLICK_BOUGHT_IMAGE_INFO = "click_bought_image_info"
    const val CLICK_BOUGHT_DOWNLOAD_IMAGE = "click_bought_download_image"

    /**
     * Only some strings in this block contain personal_center; the next three do not, so a filter
     * on that fragment would not catch them.
     */
    const val ENTER_PERSONAL_CENTER = "enter_personal_center"
    const val CLICK_ENTER_AUDIO_PLAYER = "click_enter_audio_player"
    const val CLICK_ENTER_STORE_BUTTON = "click_enter_store_button"
    const val CLICK_PERSONAL_PAGE_GO_TO_SEE_BUTTON = "click_personal_page_go_to_see_button"
    const val CLICK_PERSONAL_CENTER_MY_FAVORITE = "click_personal_center_my_favorite"
    /**
     * Four order views have separate keys: all bought, closed, to pay and all orders.
     */
    const val CLICK_PERSONAL_CENTER_SEE_ALL_BOUGHT = "click_personal_center_see_all_bought"
    const val CLICK_PERSONAL_CENTER_SEE_CLOSED_ORDER = "click_personal_center_see_closed_order"
    const val CLICK_PERSONAL_CENTER_SEE_TO_PAY_ORDER = "click_personal_center_see_to_pay_order"
    const val CLICK_PERSONAL_CENTER_SEE_ALL_ORDER = "click_personal_center_see_all_order"
    /**
     * A single key covers every bought type, and no parameter naming the type is documented here.
     */
    const val CLICK_PERSONAL_CENTER_BOUGHT_TYPE = "click_personal_center_bought_type"

    /**
     * The closing marker below ends the section opened at the top of the object, so keys after it
     * fall outside that section.
     */
    const val CLICK_BUY_IN_VIDEO_PLAYER = "click_buy_in_video_player"
    const val CLICK_DETAIL_IN_VIDEO_PLAYER = "click_detail_in_video_player"

    /** ------------------------------ 页面初始化（竞品对标文档）-------------------------------- **/

    const val DURATION_PAGE_STAY = "duration_page_stay"
    /**
     * These duration and track keys have no documented parameter, unit or format.
     */
    const val DURATION_MEDIA_PLAY = "duration_media_play"
    const val USER_TRACK = "user_track"

    /**
     * 小说购买按钮点击
     * 参数是{"button_type=金额"}
     */
    const val BUY_NOVEL_BUTTON_CLICK = "buy_novel_button_click"

    /**
     * 详情页按钮点击
     */
    const val CLICK_DETAILS_ENJOY_FREELY_BUTTON = "click_details_enjoy_freely_button"
    /**
     * These details-page button keys are click events; their show_ partners appear further down,
     * so showing and clicking one button are reported under two keys.
     */
    const val CLICK_DETAILS_SHARE_ACTIVITY_BUTTON = "click_details_share_activity_button"
    const val CLICK_DETAILS_VIP_BUY_BUTTON = "click_details_vip_buy_button"

    /**
     * 详情页会员标识
     */
    const val SHOW_DETAILS_MEMBER_FLAG = "show_details_member_flag"
    /**
     * Show and click of the member flag form a pair, and comparing their counts gives a click
     * rate: for example, 50 clicks over 1000 shows is 5 percent.
     */
    const val CLICK_DETAILS_MEMBER_FLAG = "click_details_member_flag"

    /**
     * 详情页会员购买按钮展示
     */
    const val SHOW_DETAILS_VIP_BUY_BUTTON = "show_details_vip_buy_button"

    /**
     * 详情页畅享按钮、畅享试用展示
     */
    const val SHOW_DETAILS_ENJOY_FREELY_BUTTON = "show_details_enjoy_freely_button"
    /**
     * Demo enjoy-freely has its own show and click pair, separate from the enjoy-freely button
     * keys.
     */
    const val SHOW_DETAILS_DEMO_ENJOY_FREELY = "show_details_demo_enjoy_freely"
    const val CLICK_DETAILS_DEMO_ENJOY_FREELY = "click_details_demo_enjoy_freely"

    /**
     * 详情页分享活动按钮展示
     */
    const val SHOW_DETAILS_SHARE_ACTIVITY_BUTTON = "show_details_share_activity_button"

    /**
     * 其他商品sku预览、下载
     */
    const val CLICK_OTHER_PRODUCT_SKU_PREVIEW = "click_other_product_sku_preview"
    /**
     * Three keys for other-product SKUs: preview, download and the preview dialog being displayed.
     */
    const val CLICK_OTHER_PRODUCT_SKU_DOWNLOAD = "click_other_product_sku_download"
    const val CLICK_OTHER_PRODUCT_SKU_PREVIEW_DIALOG_DISPLAY = "click_other_product_sku_preview_dialog_display"

    /**
     * 店铺
     */
    const val CLICK_SHOP_ITEM = "click_shop_item"
    /**
     * Shop item and shop more follow the same item and more pairing used by the hot audio and hot
     * image keys.
     */
    const val CLICK_SHOP_MORE = "click_shop_more"

    /**
     * 首页feed
     */
    const val FEED_PRODUCT_DISPLAY = "feed_product_display"
    /**
     * Alongside the display key above, there are five feed click keys, and four of them concern
     * the store shown in the feed.
     */
    const val CLICK_FEED_ITEM_PRODUCT = "click_feed_item_product"
    /**
     * Cancelling and following a store are separate keys, so net follows from the feed are the
     * attention count minus the cancel count: for example, 30 minus 12 gives 18.
     */
    const val CLICK_FEED_STORE_CANCEL_ATTENTION = "click_feed_store_cancel_attention"
    const val CLICK_FEED_STORE_ATTENTION = "click_feed_store_attention"
    const val CLICK_FEED_STORE_HEADER = "click_feed_store_header"
    const val CLICK_FEED_STORE_PRODUCT = "click_feed_store_product"

    /**
     * 资源广场
     */
    const val CLICK_HOME_FEED_ALL_RESOURCE = "click_home_feed_all_resourse"

    /**
     * VIP privilege keys cover a flag dialog with show, close and use-now, plus two recommendation
     * pages, each with an enter key and click keys.
     */
    const val ENTER_VIP_PRIVILEGE_INFO_DIALOG = "enter_vip_privilege_info_dialog"
    const val SHOW_VIP_PRIVILEGE_FLAG_DIALOG = "show_vip_privilege_flag_dialog"
    const val CLICK_VIP_PRIVILEGE_FLAG_DIALOG_CLOSE = "click_vip_privilege_flag_dialog_close"
    const val CLICK_VIP_PRIVILEGE_FLAG_DIALOG_USE_NOW = "click_vip_privilege_flag_dialog_use_now"
    const val ENTER_RECOMMEND_VIP_PRIVILEGE_PAGE = "enter_recommend_vip_privilege_page"
    const val CLICK_RECOMMEND_VIP_PRIVILEGE_PAGE_OBTAIN = "click_recommend_vip_privilege_page_obtain"
    const val CLICK_RECOMMEND_VIP_PRIVILEGE_PAGE_SEE = "click_recommend_vip_privilege_page_see"
    const val ENTER_RECOMMEND_BUY_VIP_PAGE = "enter_recommend_buy_vip_page"
    const val CLICK_RECOMMEND_BUY_VIP_PAGE = "click_recommend_buy_vip_page"

    /**
     * Store-list keys; the two youliao keys form a follow and cancel pair like the feed pair
     * above, but are counted under their own strings.
     */
    const val ENTER_STORE_LIST = "enter_store_list"
    const val CLICK_STORE_LIST_DESC = "click_store_list_desc"
    const val CLICK_STORE_LIST_ITEM = "click_store_list_item"
    const val STORE_ATTENTION_FROM_YOULIAO = "store_attention_from_youliao"
    const val CANCEL_STORE_ATTENTION_FROM_YOULIAO = "cancel_store_attention_from_youliao"
    const val ENTER_STORE_PRODUCT_SOURCE = "enter_store_product_source"

    //  首页浏览单个商品出现次数
    const val SHOW_VIEW_BLOCK = "show_view_block"
    /**
     * One general store product list entry key and four keys named by source, so the source is
     * carried in the key string rather than in a parameter.
     */
    const val ENTER_STORE_PRODUCT_LIST = "enter_store_product_list"
    const val ENTER_STORE_PRODUCT_FROM_RECENT_ATTENTION = "enter_store_product_from_recent_attention"
    const val ENTER_STORE_PRODUCT_FROM_MAKE_RECOMMEND = "enter_store_product_from_make_recommend"
    const val ENTER_STORE_PRODUCT_FROM_YOULIAO = "enter_store_product_from_youliao"
    const val ENTER_STORE_PRODUCT_FROM_HOMEFEED = "enter_store_product_from_homefeed"

    /**
     * The string uses store_products, unlike CLICK_STORE_LIST_ITEM's store_list, so the two are
     * counted as distinct keys.
     */
    const val CLICK_STORE_PRODUCTS_ITEM = "click_store_products_item"

    /**
     * 版权标识点击
     */
    const val SHOW_COPYRIGHT_FLAG = "show_copyright_flag"
    const val CLICK_DETAILS_COPYRIGHT_FLAG = "click_details_copyright_flag"

    /**
     * 包月优惠活动标识点击
     */
    const val SHOW_DETAILS_ACTIVITY_FLAG = "show_details_activity_flag"
    /**
     * Show and click pair for the monthly-offer flag, where both strings carry details_.
     */
    const val CLICK_DETAILS_ACTIVITY_FLAG = "click_details_activity_flag"

    const val ENTER_MY_ORDER = "enter_my_order"
    /**
     * CLICK_ATTENTION_BUTTON has no location fragment, unlike the feed and youliao follow keys, so
     * its string alone does not say where the follow happened.
     */
    const val CLICK_ATTENTION_BUTTON = "click_attention_button"
    const val CLICK_GUIDE = "click_guide"

    /**
     * 专区商品列表
     */
    const val CLICK_FROM_AREA = "click_from_area"
    const val CLICK_AREA_PRODUCT_LIST_SOURCE = "click_area_product_list_item"
    /**
     * These three hold plain values with no click_, enter_ or show_ prefix; they are grouped only
     * by the SUBKEY_FROM_AREA_ name prefix, and nothing here ties them to CLICK_FROM_AREA.
     */
    const val SUBKEY_FROM_AREA_QUERY = "query"
    const val SUBKEY_FROM_AREA_MAIN_HALL_AUDIO = "main_hall_audio"
    const val SUBKEY_FROM_AREA_SUB_HALL_AUDIO = "sub_hall_audio"
    /**
     * Enter key for the area product list, paired with the item click key below.
     */
    const val ENTER_AREA_PRODUCT_LIST = "enter_area_product_list"
    const val CLICK_AREA_PRODUCT_LIST_ITEM = "click_area_product_list_item"

    /**
     * Reload, thumbnail and buy clicks on the image detail page, separate from ENTER_IMAGE_DETAIL
     * and the CLICK_IMAGE_SKU_SELECT_ keys.
     */
    const val CLICK_IMAGE_INIT_RELOADING = "click_image_init_reloading"   //点击重新加载
    const val CLICK_IMAGE_DETAIL_THUMB = "click_image_detail_thumb"   //点击详情图的缩略图
    const val CLICK_IMAGE_DETAIL_BUY = "click_image_detail_buy"   //点击详情页的购买按钮

    /**
     * Novel keys are spread across the object; FREE_OBTAIN_NOVEL_CLICK, BUY_NOVEL_BUTTON_CLICK and
     * READER_NOVEL_READ_TIME sit elsewhere.
     */
    const val NOVEL_DETAIL_DISPLAY = "novel_detail_display"   //小说详情展示
    const val OPEN_NOVEL_READER = "open_novel_reader"   //打开小说阅读器

    /**
     * Shop results in search have a tab and a card, each with show and click keys, and the card
     * has three click targets: more, product and shop. Here the verb is a suffix, so filters on a
     * show_ or click_ prefix miss all six.
     */
    const val SHOP_SEARCH_TAB_SHOW = "shop_search_tab_show"
    const val SHOP_SEARCH_CARD_SHOW = "shop_search_card_show"
    const val SHOP_SEARCH_TAB_CLICK = "shop_search_tab_click"
    const val SHOP_SEARCH_CARD_MORE_CLICK = "shop_search_card_more_click"
    const val SHOP_SEARCH_CARD_PRODUCT_CLICK = "shop_search_card_product_click"
    const val SHOP_SEARCH_CARD_SHOP_CLICK = "shop_search_card_shop_click"

    /**
     * recent 最近 on sale 上架
     */
    const val CLICK_NA_NEW_ITEM = "click_na_new_item"
    /**
     * The new list has item, store and more keys, the free list has all and item, and the on-sale
     * list has more and item.
     */
    const val CLICK_NA_NEW_ITEM_STORE = "click_na_new_item_store"
    const val CLICK_NA_NEW_MORE = "click_na_new_more"
    const val CLICK_NA_FREE_ALL = "click_na_free_all"
    const val CLICK_NA_FREE_ITEM = "click_na_free_item"
    const val CLICK_ON_SALE_MORE = "click_on_sale_more"
    const val CLICK_ON_SALE_ITEM = "click_on_sale_item"

    /**
     * Three clicks in image SKU selection: confirm, auth info and help.
     */
    const val CLICK_IMAGE_SKU_SELECT_CONFIRM = "click_image_sku_select_confirm"
    const val CLICK_IMAGE_SKU_SELECT_AUTH_INFO = "click_image_sku_select_auth_info"
    const val CLICK_IMAGE_SKU_SELECT_HELP = "click_image_sku_select_help"
    /**
     * Shares the na_free fragment with CLICK_NA_FREE_ALL and CLICK_NA_FREE_ITEM.
     */
    const val ENTER_NA_FREE = "enter_na_free"
    /**
     * Five keys share the vf fragment: one enter key and clicks on a product, its sname, more and
     * a url.
     */
    const val CLICK_VF_PRODUCT = "click_vf_product"
    const val CLICK_VF_PRODUCT_SNAME = "click_vf_product_sname"
    const val CLICK_VF_MORE = "click_vf_more"
    const val ENTER_VF_VIEW = "enter_vf_view"
    const val CLICK_VF_URL = "click_vf_url"
    /**
     * Share-commission keys: enter and click for the bar, and a click for the center.
     */
    const val ENTER_SHARE_COMMISSION_BAR = "enter_share_commission_bar"
    const val CLICK_SHARE_COMMISSION_BAR = "click_share_commission_bar"
    const val CLICK_SHARE_COMMISSION_CENTER = "click_share_commission_center"

    /**
     * Share buttons get one key per page (album detail, simple audio detail, image detail), plus
     * one for a button shown with commission info.
     */
    const val CLICK_SHARE_BUTTON_IN_ALBUM_DETAIL = "click_share_button_in_album_detail"
    const val CLICK_SHARE_BUTTON_IN_SIMPLE_AUDIO_DETAIL = "click_share_button_in_simple_audio_detail"
    const val CLICK_SHARE_BUTTON_IN_IMAGE_DETAIL = "click_share_button_in_image_detail"
    const val CLICK_SHARE_BUTTON_WITH_SHARE_COMMISSION_INFO = "click_share_button_with_share_commission_info"

    /**
     * 用户协议
     */
    const val CLICK_USER_AGREEMENT_CONFIRM_BTN = "click_user_agreement_confirm_btn"
    /**
     * Together with CLICK_USER_AGREEMENT_URL further up, three keys concern the user agreement.
     */
    const val CLICK_USER_AGREEMENT_CANCEL_BTN = "click_user_agreement_cancel_btn"

    /**
     * 主页弹框
     * 首页 进入主页 的弹框
     */
    const val SHOW_MAIN_HALL_POPUP = "show_main_hall_popup"
    /**
     * Main-hall popup has one show key and five click targets.
     */
    const val CLICK_MAIN_HALL_POPUP_BANNER = "click_main_hall_popup_banner"
    const val CLICK_MAIN_HALL_POPUP_DETAIL = "click_main_hall_popup_detail"
    const val CLICK_MAIN_HALL_POPUP_GET_BUTTON = "click_main_hall_popup_get_button"
    const val CLICK_MAIN_HALL_POPUP_DETAIL_BUTTON = "click_main_hall_popup_detail_button"
    const val CLICK_MAIN_HALL_POPUP_PRIVILEGE_GET_BUTTON = "click_main_hall_popup_privilege_get_button"

    /**
     * 下拉刷新主页首页
     */
    const val PULL_DOWN_REFRESH_MAIN_HALL_INDEX = "pull_down_refresh_main_hall_index"

    /**
     * 视频专辑
     */
    const val ENTER_VIDEO_ALBUM = "enter_video_album"
    /**
     * Video album has one enter key and clicks on buy, trial, and the list and desc tabs.
     */
    const val CLICK_VIDEO_ALBUM_BUY = "click_video_album_buy"
    const val CLICK_VIDEO_ALBUM_TRIAL = "click_video_album_trial"
    const val CLICK_VIDEO_ALBUM_TAB_LIST = "click_video_album_tab_list"
    const val CLICK_VIDEO_ALBUM_TAB_DESC = "click_video_album_tab_desc"

    /**
     * 视频播放器、购买结果页
     */
    const val ENTER_VIDEO_PLAYER = "enter_video_player"
    /**
     * These player keys carry a tradeplatform_ prefix in both name and string, and all four share
     * vast_player.
     */
    const val TRADEPLATFORM_VAST_PLAYER_FRAME_SHOW = "tradeplatform_vast_player_frame_show"
    const val TRADEPLATFORM_VAST_PLAYER_USER_NUMBER = "tradeplatform_vast_player_user_number"
    const val TRADEPLATFORM_VAST_PLAYER_VIDEO_STUTTER = "tradeplatform_vast_player_video_stutter"
    const val TRADEPLATFORM_VAST_PLAYER_PLAY_ERROR = "tradeplatform_vast_player_play_error"
    /**
     * The video buy result mirrors the four CLICK_ORDER_AUDIO_ result keys: play now and continue
     * buy on success, re-buy and continue buy on failure.
     */
    const val ENTER_VIDEO_BUY_RESULT = "enter_video_buy_result"
    const val CLICK_ORDER_VIDEO_SUCCESS_PLAY_NOW = "click_order_video_success_play_now"
    const val CLICK_ORDER_VIDEO_SUCCESS_CONTINUE_BUY = "click_order_video_success_continue_buy"
    const val CLICK_ORDER_VIDEO_FAILED_RE_BUY = "click_order_video_failed_re_buy"
    const val CLICK_ORDER_VIDEO_FAILED_CONTINUE_BUY = "click_order_video_failed_continue_buy"

    /**
     * 首页feed tab、分类及激励视图
     */
    const val CLICK_FEED_CHANGE_BATCHES = "click_feed_change_batches"
    /**
     * Feed tabs (all, recommend, attention, vip), plus an all-category click, add to the
     * change-batches click.
     */
    const val CLICK_HOME_FEED_ALL_TAB = "click_home_feed_all_tab"
    const val CLICK_HOME_FEED_RECOMMEND_TAB = "click_home_feed_recommend_tab"
    const val CLICK_HOME_FEED_ATTENTION_TAB = "click_home_feed_attention_tab"
    const val CLICK_HOME_FEED_VIP_TAB = "click_home_feed_vip_tab"
    const val CLICK_HOME_FEED_ALL_CATEGORY = "click_home_feed_all_category"
    /**
     * The strings of both incentive-view keys start with business_incentive_ and do not follow
     * their constant names, so logs must be searched by the string, not the name.
     */
    const val SHOW_INCENTIVE_VIEW = "business_incentive_show_trade_view"
    const val CREATE_INCENTIVE_VIEW = "business_incentive_create_trade_view"

    /**
     * 激励广告相关上报
     */
    const val SHOW_TRY_DIALOG_BUY_SVIP = "show_try_dialog_buy_svip"
    /**
     * Try dialogs come in svip and enjoy-freely forms, each with show, buy, close and
     * buy-by-old-price keys, eight keys in all.
     */
    const val SHOW_TRY_DIALOG_BUY_ENJOY_FREELY = "show_try_dialog_buy_enjoy_freely"
    const val CLICK_TRY_DIALOG_BUY_SVIP = "click_try_dialog_buy_svip"
    const val CLICK_TRY_DIALOG_BUY_SVIP_CLOSE = "click_try_dialog_buy_svip_close"
    const val CLICK_TRY_DIALOG_BUY_ENJOY_FREELY = "click_try_dialog_buy_enjoy_freely"
    const val CLICK_TRY_DIALOG_BUY_ENJOY_FREELY_CLOSE = "click_try_dialog_buy_enjoy_freely_close"
    const val CLICK_TRY_DIALOG_SVIP_BUY_BY_OLD_PRICE = "click_try_dialog_svip_buy_by_old_price"
    const val CLICK_TRY_DIALOG_ENJOY_FREELY_BUY_BY_OLD_PRICE = "click_try_dialog_enjoy_freely_buy_by_old_price"

    // 音频专辑详情
    const val ENTER_ALBUM_DETAIL = "enter_album_detail"
    /**
     * Album detail has enter keys for the page, its info and buy success or failure, and clicks on
     * buy, free buy, info, info close, play, sort, trial listen and list.
     */
    const val ENTER_ALBUM_DETAIL_INFO = "enter_album_detail_info"
    const val CLICK_ALBUM_DETAIL_BUY = "click_album_detail_buy"
    const val CLICK_ALBUM_DETAIL_FREE_BUY = "click_album_detail_free_buy"
    const val CLICK_ALBUM_DETAIL_INFO = "click_album_detail_info"
    const val CLICK_ALBUM_DETAIL_INFO_CLOSE = "click_album_detail_info_close"
    const val CLICK_ALBUM_DETAIL_PLAY = "click_album_detail_play"
    const val CLICK_ALBUM_DETAIL_SORT = "click_album_detail_sort"
    const val CLICK_ALBUM_DETAIL_TRIAL_LISTEN = "click_album_detail_trial_listen"
    const val CLICK_ALBUM_LIST = "click_album_list"
    const val ENTER_ALBUM_BUY_SUCCESS = "enter_album_buy_success"
    const val ENTER_ALBUM_BUY_FAILED = "enter_album_buy_failed"

    // 音频专辑详情， 音谱商品中的音频子集
    const val CLICK_ALBUM_CHILDREN_AUDIO = "click_album_children_audio"

    // 详情页
    const val ENTER_ALBUM_CHILDREN_AUDIO_DETAIL_LIST = "enter_album_children_audio_detail_list"
    /**
     * Child audio detail has enter keys for list and rate, and clicks on play, top-bar play, next,
     * rate, buy and rate detail.
     */
    const val ENTER_ALBUM_CHILDREN_AUDIO_DETAIL_RATE = "enter_album_children_audio_detail_rate"
    const val CLICK_ALBUM_CHILDREN_AUDIO_DETAIL_PLAY = "click_album_children_audio_detail_play"
    const val CLICK_ALBUM_CHILDREN_AUDIO_DETAIL_TOP_BAR_PLAY = "click_album_children_audio_detail_top_bar_play"
    const val CLICK_ALBUM_CHILDREN_AUDIO_DETAIL_NEXT = "click_album_children_audio_detail_next"
    const val CLICK_ALBUM_CHILDREN_AUDIO_DETAIL_RATE = "click_album_children_audio_detail_rate"
    const val CLICK_ALBUM_CHILDREN_AUDIO_DETAIL_BUY = "click_album_children_audio_detail_buy"
    const val CLICK_ALBUM_CHILDREN_AUDIO_DETAIL_RATE_DETAIL = "click_album_children_audio_detail_rate_detail"

    // 播放列表弹框
    const val CLICK_ALBUM_CHILDREN_AUDIO_DETAIL_LIST = "click_album_children_audio_detail_list"
    /**
     * Opening the playlist and picking an item from it are counted under separate keys.
     */
    const val CLICK_ALBUM_CHILDREN_AUDIO_DETAIL_LIST_ITEM = "click_album_children_audio_detail_list_item"

    /**
     * 统一会员页面
     */
    const val CLICK_VIP_ACTIVITIES = "click_vip_activities"
    /**
     * Unified member page has a vip activities click and an enjoy-freely detail show.
     */
    const val SHOW_ENJOY_FREELY_DETAIL = "show_enjoy_freely_detail"

    /**
     * Purchased-page keys are an enter key plus clicks on recommended product detail and button,
     * main hall, may-you-like and go-to-see; ENTER_BOUGHT sits with them but lacks the
     * purchased_page fragment.
     */
    const val CLICK_PURCHASED_PAGE_RECOMMEND_PRODUCT_DETAIL = "click_purchased_page_recommend_product_detail"

    const val ENTER_PURCHASED_PAGE = "enter_purchased_page"
    const val CLICK_PURCHASED_PAGE_RECOMMEND_PRODUCT_BUTTON = "click_purchased_page_recommend_product_button"
    const val CLICK_PURCHASED_PAGE_MAIN_HALL_BUTTON = "click_purchased_page_main_hall_button"
    const val CLICK_PURCHASED_PAGE_MAY_YOU_LIKE_PRODUCT = "click_purchased_page_may_you_like_product"
    const val CLICK_PURCHASED_PAGE_GO_TO_SEE_BUTTON = "click_purchased_page_go_to_see_button"
    const val ENTER_BOUGHT = "enter_bought"

    /**
     * 音频相关 #audio
     */
    const val CLICK_AUDIO_RECOMMEND_BUY_CONFIRM = "click_audio_recommend_buy_confirm"
    /**
     * Recommend-buy confirm and cancel, followed by two clicks in the free-audio success dialog:
     * listen now and view now.
     */
    const val CLICK_AUDIO_RECOMMEND_BUY_CANCEL = "click_audio_recommend_buy_cancel"
    const val CLICK_LISTEN_NOW_IN_FREE_AUDIO_SUCCESS_DIALOG = "click_listen_now_in_free_audio_success_dialog"
    const val CLICK_VIEW_NOW_IN_FREE_AUDIO_SUCCESS_DIALOG = "click_view_now_in_free_audio_success_dialog"

    /**
     * 订单确认页
     */
    const val CLICK_ORDER_AUDIO_CONFIRM_SUBMIT = "click_order_audio_confirm_submit"
    /**
     * Order confirm submit keys are split by media, and only the image form has an auth-subject
     * key.
     */
    const val CLICK_ORDER_IMAGE_CONFIRM_SUBMIT = "click_order_image_confirm_submit"
    const val CLICK_ORDER_IMAGE_CONFIRM_AUTH_SUBJECT = "click_order_image_confirm_auth_subject"

    /**
     * 阅读器
     */
    const val READER_NOVEL_READ_TIME = "reader_novel_read_time"

}
