package com.ixbenex.bilinmarketseller.network;

/**
 * 服务器信息与URL接口定义
 * 
 */
public class ServerInfo {
	// 网站服务地址, 可由系统属性 bilinmarket.server.url 指定
	public static final String SERVER_URL = System.getProperty("bilinmarket.server.url", "http://203.0.113.10/bilinmarket/");
	// 网站图片路径
	public static final String SERVER_IMG_URL = SERVER_URL + "upload/";

	// 当面注册接口地址请求
	public static final String REQUEST_SAVEUSER = SERVER_URL + "privisys/saveUser_userMobileAction.action";
	// 登录地址接口地址请求
	public static final String REQUEST_LOGIN = SERVER_URL + "privisys/login_userSellerMobileAction.action";
	// 修改密码(含重置密码)接口地址请求
	public static final String REQUEST_UPDATEPASSWORD = SERVER_URL + "privisys/updatePassword_userMobileAction.action";
	// 获取版本号地址请求
	public static final String REQUEST_GET_ANDROID_VERSION = SERVER_URL + "privisys/getAndroidVersion_globalparMobileAction.action";
	// 添加商品到数据库
	public static final String REQUEST_SAVEGOODS = SERVER_URL + "privisys/saveGoods_goodsSellerMobileAction.action";
	// 批量上传商品文件
	public static final String REQUEST_FILEUPLOAD = SERVER_URL + "privisys/uploadFile_goodsSellerMobileAction.action";
	// 根据商品ID修改商品
	public static final String REQUEST_UPDATEGOODS = SERVER_URL + "privisys/update_goodsSellerMobileAction.action";
	// 根据市场Id修改市场
	public static final String REQUEST_UPDATEMARKET = SERVER_URL + "privisys/updateMarket_marketSellerMobileAction.action";
	// 根据市场Id获取市场信息
	public static final String REQUEST_FINDMARKETBYID = SERVER_URL + "privisys/findMarketById_marketSellerMobileAction.action";
	// 查询商品通用接口
	public static final String REQUEST_FINDGOODS = SERVER_URL + "privisys/findGoods_goodsSellerMobileAction.action";
	// 根据goodId 获取商品信息
	public static final String REQUEST_FINDGOODSByID = SERVER_URL + "privisys/query_goodsSellerMobileAction.action";
	// 获取地址列表
	public static final String REQUEST_FINDADDRESS = SERVER_URL + "privisys/findAddress_addressMobileAction.action";
	// 新增地址
	public static final String REQUEST_INSERTADDRESS = SERVER_URL + "privisys/insertAddress_addressMobileAction.action";
	// 修改地址
	public static final String REQUEST_UPDATEADDRESS = SERVER_URL + "privisys/updateAddress_addressMobileAction.action";
	// 根据地址ID删除地址
	public static final String REQUEST_DELETEADDRESS = SERVER_URL + "privisys/deleteAddress_addressMobileAction.action";
	// 新增购物车
	public static final String REQUEST_INSERTSHOPPINCART = SERVER_URL + "privisys/insertShoppinCart_shoppingcartMobileAction.action";
	// 根据用户ID查询购物车
	public static final String REQUEST_FINDSHOPPINGCART = SERVER_URL + "privisys/findShoppingCartByUserId_shoppingcartMobileAction.action";
	// 根据购物ID删除购物车
	public static final String REQUEST_DELETESHOPPINCART = SERVER_URL + "privisys/deleteShoppinCart_shoppingcartMobileAction.action";
	// 根据小区ID获取市场列表
	public static final String REQUEST_FINDMARKTBYCOMMUNITY = SERVER_URL + "privisys/findMarket_marketMobile.action";
	// 获取广告列表
	public static final String REQUEST_FINDINDEXBANNER = SERVER_URL + "privisys/findIndexBanner_advertisingMobileAction.action";
	// 新增订单
	public static final String REQUEST_INSERTORDER = SERVER_URL + "privisys/insertOrder_orderMobileAction.action";
	// 根据CREATOR查询订单信息
	public static final String REQUEST_FINDORDER = SERVER_URL + "privisys/findOrderPage_orderSellerMobileAction.action";
	// 修改订单
	public static final String REQUEST_UPDATEORDER = SERVER_URL + "privisys/updateOrder_orderMobileAction.action";
	// 获取商品一级分类
	public static final String REQUEST_FINDGOODSTYPE = SERVER_URL + "privisys/findGoodsType_goodsTypeMobile.action";
	// 获取小区
	public static final String REQUEST_FINDLOACTION = SERVER_URL + "privisys/findLoaction_locationMobile.action";
	// 关于我们地址
	public static final String REQUEST_ABOUT_URL = SERVER_URL + "about.html";
	// 用户协议地址
	public static final String REQUEST_PROTOCOL_URL = SERVER_URL + "protocol.html";

}
