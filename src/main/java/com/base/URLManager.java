/*
 * Holds the server addresses the app calls, as public static strings built once when the class
 * loads by joining a base address to an endpoint path. The base address, the picture host and the
 * news page address can each be overridden through the JVM system properties "urlhead",
 * "PictureURLHead" and "neturlnews". Many paths end in "/" so callers can append segments; for
 * example Doctor_Score_list requests ScoreList + id + "/" + page + "/" + pagecount, which with
 * guid "abc" on the first page ends in "orderscore/getList.action/abc/1/10". The fields are not
 * final, so reassigning urlhead later does not rebuild any address already derived from it.
 */
package com.base;

public class URLManager {
	/**
	 * Java runs static initializers in textual order, so this field must stay above every field
	 * that concatenates it. The system property is read only once, at class load.
	 */
	public static String urlhead = System.getProperty("urlhead", "http://www.clinic.example/TumourMobileService/");//Head地址
	/**
	 * The base for avatar images. ApkURL is also built from this host rather than from urlhead.
	 */
	public static String PictureURLHead = System.getProperty("PictureURLHead", "http://www.clinic.example:8080/");//头像图片头地址
	//医生列表
	public static String DoctorList = urlhead + "doctor/queryDoctorList.action/";
	//除微信、闪速服务外，服务列表
	public static String OrderList = urlhead + "order/getOrderList.action/";
	//病程列表
	public static String MedicalCords = urlhead + "medicalCords/getModel.action";
	//用户详细信息
	public static String UserInfo = urlhead + "user/getUser.action";
	//瘤种列表
	public static String TumourList = urlhead + "basedata/getTumouList.action";
	//内部列表
	public static String ParentData = urlhead + "basedata/getListByParentDataCode.action/";
	//省份列表
	public static String Provinces = urlhead + "basedata/getProvinces.action";
	//城市列表
	public static String Citys = urlhead + "basedata/getCitys.action/";
	//医院列表
	public static String Hospitals = urlhead + "basedata/getHospitalList.action/";
	//抢答评论列表
	public static String ConmunicationList = urlhead + "conmunication/getList.action/";
	//抢答-发表评论
	public static String AddComunication = urlhead + "conmunication/add.action";
	//病程详情-各项数目
	public static String DetailsCount = urlhead + "/getDetailsCount.action/";
	//根据分类和guid获取医生详细信息接口
	public static String DoctorModel = urlhead + "doctor/getModel.action/";
	//患者端，7服务（除微信、闪速服务外）开通的医生列表
	public static String OpenServiceList = urlhead + "doctor/getOpenServiceList.action/";
	//根据某种服务类型来获取医生的列表
	public static String ServiceListByType = urlhead + "doctor/getServiceList.action/";
	//登录
	public static String login = urlhead + "login/userLogin.do";
	//体检报告列表
	public static String MedicalrecordsList = urlhead + "medicalRecordsCheck/getList.action";
	//体检报告详情
	public static String RecordDetail = urlhead + "medicalRecordsCheck/getDetailList.action/";
	//新增体检报告
	public static String AddRecord = urlhead + "medicalRecordsCheck/add.action";
	//详情接口
	public static String OrderDetail = urlhead + "order/getModel.action/";
	//加号接口
	public static String plusorder = urlhead + "order/plus.action";
	//电话咨询接口
	public static String phoneorder = urlhead + "order/phone.action";
	//特需门诊接口
	public static String specilorder =urlhead + "order/specil.action";
	//签约接口
	public static String signorder = urlhead + "order/sign.action";
	//微信提交订单接口
	public static String payorder = urlhead + "order/payOrder.action";
	//微信退款接口
	public static String chargeBack = urlhead + "order/chargeBack.action";
	//微信确认收货
	public static String confirmOrder = urlhead + "order/confirmOrder.action";
	//签约进行中的教授 接口
	public static String getSignProfessorNow = urlhead + "order/getSignProfessorNow.action/";
	//打分接口
	public static String AddScore = urlhead + "orderscore/add.action";
	//评分列表
	public static String ScoreList = urlhead + "orderscore/getList.action/";
	//采血
	public static String TaskInfo = urlhead + "task/getModel.action/";
	//更新采血任务状态接口
	public static String updateTaskStatus = urlhead + "task/updateStatus.action/";
	//用户服务列表
	public static String TaskList = urlhead + "task/getPageList.action/";
	/**
	 * Same task module as TaskList but the getList path instead of getPageList. The trailing slash
	 * lets callers append segments.
	 */
	public static String TaskList2 = urlhead + "task/getList.action/";
	//获取对应care_type所需上传的体检报告类型
	public static String Templet = urlhead + "templet/getList.action/";
	//患者关注接口
	public static String Attention = urlhead + "userAttention/getList.action";
	//修改用户信息
	public static String UpdateUserInfo = urlhead + "user/updateUser.action";
	//注册接口
	public static String regist = urlhead + "user/regist.do";
	//修改密码接口
	public static String UpdatePwd = urlhead + "user/updatePassWord.action";
	//找回密码
	public static String UpdatePwdForFind = urlhead + "user/findOutPsw.do";
	//修改头像
	public static String UpdatePic = urlhead + "user/updatePersonPic.action";
	//获取验证码
	public static String getCode = urlhead + "util/getCode.do/";
	//验证手机号码是否被占用
	public static String existMobile = urlhead + "user/isExist.do/";
	//修改手机号码
	public static String UpdatePhone = urlhead + "user/updatePhone.action";
	//查看当前用户是否已经关注此医生
	public static String IsAttention = urlhead + "userAttention/getModel.action/";
	//患者关注接口
	public static String AddAttention = urlhead + "userAttention/update.action";
	//删除体检报告接口
	public static String DelCheck = urlhead + "medicalRecordsCheck/delete.action";
	//首页头像
	public static String firstdoctor = urlhead + "doctor/queryProfessorList.action";
	//个人首页未读咨询数
	public static String information = urlhead + "conmunication/getNoReadMessages.action/";
	//新闻列表
	public static String news = urlhead + "notice/getList.action";
	//新闻详情
	public static String newsdetail = urlhead + "notice/getModel.action/";
	/**
	 * Resolves to exactly the same address as newsdetail.
	 */
	public static String newsdetailbytype = urlhead + "notice/getModel.action/";
	//版本更新
	public static String	VersionURL = urlhead + "util/getVersion.do/001";
	//版本更新地址
	public static String 	ApkURL  = PictureURLHead + "App/Android/FengLingPatient.apk";

	//诊疗历程
	public static String treatmentlist = urlhead + "medicalCords/getDetailsInfos.action/";
	
	/**
	 * Has no trailing slash, so it is used as a complete address.
	 */
	public static String firstcheck = urlhead + "medicalRecordsCheck/getDate.action";

	/**
	 * Ends in "id=", so callers append an id to form the query string. It is read from its own
	 * system property and does not follow an overridden urlhead.
	 */
	public static String neturlnews = System.getProperty("neturlnews", "http://www.clinic.example/news/information4mobile.xhtml?id=");

}
