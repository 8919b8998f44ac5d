/*
 * Holds the server endpoint URLs the app calls, plus the base host used to build image URLs. Every
 * value is a compile-time String constant, so other classes can use them as annotation values, as
 * TLAdapter does with PUT_COLLECTION and CANCEL_COLLECTION in @APICallback. Every endpoint except
 * APP_DOWNLOAD shares the host and port in baseUrl. Their paths fall into an open group and a
 * notOpen group.
 */
package com.elralio.framework.common;

/**
 * Interface fields are implicitly public, static and final, so the modifiers on each line add
 * nothing. Because the values are constants, the compiler copies them into every class that uses
 * them, and those classes must be recompiled after a value changes.
 */
public interface ApiConstant {

    /**
     * 需要保存为地址变量的接口
     */
    public final static String GET_INDEX_PRODUCT_LIST = "https://203.0.113.10:8090/api/open/product/getIndexProductList";
    public final static String TAKEN = "https://203.0.113.10:8090/api/open/getToken";
    public final static String LOGIN = "https://203.0.113.10:8090/api/open/user/login";
    public final static String REGISTER = "https://203.0.113.10:8090/api/open/user/register";
    public final static String SEND_SMS = "https://203.0.113.10:8090/api/open/sms/sendCode";
    public final static String BANK_LIST = "https://203.0.113.10:8090/api/open/base/getBankList";
    public final static String GET_CER_TYPE = "https://203.0.113.10:8090/api/open/base/getCertificateType";
    public final static String FIND_PWD = "https://203.0.113.10:8090/api/open/user/resetLoginPwd";

    /**
     * The problem endpoints split reading the list and its details (open group) from posting a
     * question or a reply (notOpen group).
     */
    public final static String PROD_Q_LIST = "https://203.0.113.10:8090/api/open/problem/getProblemList";//常见问题
    public final static String PROD_Q_DETAIL = "https://203.0.113.10:8090/api/open/problem/getProblemDetailList";//常见问题详情
    public final static String PROD_ASK = "https://203.0.113.10:8090/api/notOpen/problem/putProblem";//发布常见问题
    public final static String PROD_A = "https://203.0.113.10:8090/api/notOpen/problem/putProblemDetail";//回复常见问题
    public final static String ABOUT_US = "https://203.0.113.10:8090/api/open/base/getContextList";//关于我们(获取文本)


    /**
     * Reading the content list and its comments is in the open group, while publishing, commenting
     * and liking further down are in the notOpen group.
     */
    public final static String STREET_LIST = "https://203.0.113.10:8090/api/open/content/getContentList";//获取街道列表
    public final static String GET_STREET_COMMENT = "https://203.0.113.10:8090/api/open/comment/getCommentList";//获取我的伙伴圈评论列表

    /**
     * GET_LABEL reads the full label list from the open group; SAVE_LABEL and GET_MY_LABEL below
     * act on one user and sit in the notOpen group.
     */
    public final static String GET_LABEL = "https://203.0.113.10:8090/api/open/base/getLableList";//标签列表
    public final static String SAVE_LABEL = "https://203.0.113.10:8090/api/notOpen/user/saveUserLable";//保存我的标签

    //地址管理
    public final static String ADDRESS_LIST = "https://203.0.113.10:8090/api/notOpen/address/getAddressList";//查询地址列表
    /**
     * Address, passenger and bank card endpoints follow the same four-part pattern of list,
     * update, delete and put (add), each under its own path.
     */
    public final static String ADDRESS_EDIT = "https://203.0.113.10:8090/api/notOpen/address/updateAddress";//编辑地址列
    public final static String ADDRESS_DROP = "https://203.0.113.10:8090/api/notOpen/address/deleteAddress";//删除地址列
    public final static String ADDRESS_PUT = "https://203.0.113.10:8090/api/notOpen/address/putAddress";//新增地址

    //参加人员管理
    public final static String PEOPLE_LIST = "https://203.0.113.10:8090/api/notOpen/passenger/getPassengerList";//查询列表
    public final static String PEOPLE_MODIFY = "https://203.0.113.10:8090/api/notOpen/passenger/updatePassenger";//编辑
    public final static String PEOPLE_DELETE = "https://203.0.113.10:8090/api/notOpen/passenger/deletePassenger";//删除
    public final static String PEOPLE_ADD = "https://203.0.113.10:8090/api/notOpen/passenger/putPassenger";//新增

    //银行卡
    public final static String BANKCARD_LIST = "https://203.0.113.10:8090/api/notOpen/userBank/getUserBankList";//获取用户绑定的银行卡列表
    public final static String BANKCARD_MODIFY = "https://203.0.113.10:8090/api/notOpen/userBank/updateUserBank";//修改话绑定的银行卡
    public final static String BANKCARD_DELETE = "https://203.0.113.10:8090/api/notOpen/userBank/deleteUserBank";//删除绑定的银行卡
    public final static String BANKCARD_ADD = "https://203.0.113.10:8090/api/notOpen/userBank/putUserBank";//新增绑定的银行卡

    public final static String PUBLISH_STREET = "https://203.0.113.10:8090/api/notOpen/content/putContent";//我的伙伴圈 发布
    public final static String MY_STREET_LIST = "https://203.0.113.10:8090/api/notOpen/content/getMyContentList";//获取我的伙伴圈列表
    public final static String MODIFY_USER_INFO = "https://203.0.113.10:8090/api/notOpen/user/updateUserInfo";//用户提交修改个人信息
    public final static String GET_MY_LABEL = "https://203.0.113.10:8090/api/notOpen/user/getLableByUserId";//获取同意标签列表
    public final static String PUT_STREET_COMMENT = "https://203.0.113.10:8090/api/notOpen/comment/putComment";//新增评论
    /**
     * PUT_STREET_LIKE and CANCEL_STREET_LIKE are a pair; a like toggle posts one or the other
     * depending on the current state, as TLAdapter does with the collection pair.
     */
    public final static String PUT_STREET_LIKE = "https://203.0.113.10:8090/api/notOpen/like/putLike";//点赞接口
    public final static String CANCEL_STREET_LIKE = "https://203.0.113.10:8090/api/notOpen/like/cancelLike";//取消点赞
    public final static String EXIT = "https://203.0.113.10:8090/api/notOpen/user/logout";//退出登录
    public final static String GET_VERSION = "https://203.0.113.10:8090/api/open/base/getVertion";//获取版本
    public final static String GET_PACKAGE_LIST = "https://203.0.113.10:8090/api/open/product/getPackageList";//获取套餐列表
    public final static String GET_PRODUCT_LIST = "https://203.0.113.10:8090/api/open/product/getProductList";//获取产品列表
    public final static String GET_PRODUCT_DETAIL = "https://203.0.113.10:8090/api/open/product/getProduct";//获取产品详情
    public final static String GET_PACKAGE_DETAIL = "https://203.0.113.10:8090/api/open/product/getPackage";//获取套餐详情
    public final static String GET_COLLECTION_LIST = "https://203.0.113.10:8090/api/notOpen/collection/getCollectionList";//获取我的收藏列表
    public final static String DELETE_COLLECTION = "https://203.0.113.10:8090/api/notOpen/collection/deleteCollection";//删除我的收藏
    /**
     * Standard and crowdfunding products use separate order endpoints, and crowdfunding has two:
     * one to sign up and one to support.
     */
    public final static String PUT_STANDARD_SIGN_ORDER = "https://203.0.113.10:8090/api/notOpen/order/putStandardOrder";//标准产品订单
    public final static String PUT_ZC_SIGN_ORDER = "https://203.0.113.10:8090/api/notOpen/order/putSignUpOrder";//众筹产品报名订单
    public final static String PUT_ZC_SUPPORT_ORDER = "https://203.0.113.10:8090/api/notOpen/order/putSupportOrder";//众筹产品支持订单
    public final static String ORDER_CANCEL = "https://203.0.113.10:8090/api/notOpen/order/cancelOrder";//取消订单
    /**
     * APP_DOWNLOAD has no explicit port, so it goes to the default HTTPS port rather than the one
     * in baseUrl, and its path is outside both the open and notOpen groups.
     */
    public final static String APP_DOWNLOAD = "https://203.0.113.10/api/app/download";//APP下载
    public final static String ORDER_LIST = "https://203.0.113.10:8090/api/notOpen/order/getOrderList";//获取用户订单列表
    public final static String ORDER_DETAIL = "https://203.0.113.10:8090/api/notOpen/order/getOrderDetail";//获取用户订单详情
    public final static String MONEY_RECORD = "https://203.0.113.10:8090/api/notOpen/accountRecord/getAccountRecordList";//获取账户流水
    public final static String BANLANCE_PAY = "https://203.0.113.10:8090/api/notOpen/pay/balancePay";//提交余额支付
    public final static String TIXIAN = "https://203.0.113.10:8090/api/notOpen/takeMoney/putTakeMoneyOrder";//提现申请
    public final static String TIXIAN_RECORD = "https://203.0.113.10:8090/api/notOpen/takeMoney/getTakeMoneyList";//获取提现记录
    public final static String KF_ORDER_LIST = "https://203.0.113.10:8090/api/notOpen/kfOrder/findOrderList";//获取快飞用户订单列表

    /**
     * The three pay-password endpoints split reset, first-time set and change into separate calls.
     */
    public final static String PAYWD_RESET = "https://203.0.113.10:8090/api/notOpen/user/resetPayPwd";//提交重置支付密码
    public final static String PAYWD_SET = "https://203.0.113.10:8090/api/notOpen/user/setPayPwd";//提交设置支付密码
    public final static String PAYWD_MODIFY = "https://203.0.113.10:8090/api/notOpen/user/modifyPayPwd";//提交修改支付密码

    public final static String ALI_PAY = "https://203.0.113.10:8090/api/notOpen/pay/alipay";//支付宝支付
    public final static String WX_PAY = "https://203.0.113.10:8090/api/notOpen/pay/wxpay";//微信支付

    /**
     * LOGO points at a static image file rather than an API method.
     */
    public final static String LOGO = "https://203.0.113.10:8090/api/static/logo2.png";
    public final static String CANCEL_COLLECTION = "https://203.0.113.10:8090/api/notOpen/collection/cancelCollection";
    public final static String PUT_COLLECTION = "https://203.0.113.10:8090/api/notOpen/collection/putCollection";


    public final static String GET_MESSAGE_LIST ="https://203.0.113.10:8090/api/notOpen/base/getMessageList";
    /**
     * 基础地址
     */
    public final static String baseUrl = "https://203.0.113.10:8090";

}
