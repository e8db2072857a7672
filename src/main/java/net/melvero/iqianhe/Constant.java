/*
 * Holds the server base address, an application id and the full URL of each remote endpoint the
 * app calls. Each endpoint URL is the base address with a fixed path appended. All of them are
 * computed once during static initialization, in the order they are declared.
 */
package net.melvero.iqianhe;

/**
 * The fields are not final, so other code can reassign them. Reassigning Ip afterwards leaves
 * every URL already built from it unchanged, so each URL would also have to be rebuilt.
 */
public class Constant {

	public static String Ip = System.getProperty("iqianhe.ip", "https://api.example/");
	/**
	 * Kept as a string, so callers can use it as text without converting it.
	 */
	public static String APPID = "1004";
	//登录
	public static String LoginIp=Constant.Ip+"bl/login/";
	//获取验证码
	public static String GETCODEIp=Constant.Ip+"bl/getcode/";
	//验证验证码
	public static String CHECKCODEIp=Constant.Ip+"bl/chkmobile/";
	//重置密码
	public static String RESETPWDIp=Constant.Ip+"bl/resetpwd/";
	//注册接口
	public static String REGISTERIp=Constant.Ip+"bl/register/";
	//私募产品列表
	public static String XTLISTIp=Constant.Ip+"xtproduct/list/";
	//证券产品列表
	public static String SMLISTIp=Constant.Ip+"smproduct/list/";
	//私募管理人列表
	public static String SMMANAGERLISTIp=Constant.Ip+"smfundmanager/list/";
	//私募产品详情
	public static String XTDETAILIp=Constant.Ip+"xtproduct/detail/";
	//证券产品详情
	public static String SMDETAILIp=Constant.Ip+"smproduct/detail/";
	//私募首页
	public static String XTINFORMATIONIp=Constant.Ip+"xtproduct/information/";
	//证券首页
	public static String SMINFORMATIONIp=Constant.Ip+"smproduct/information/";
	//私募基金经理
	public static String XTCONTROLIp=Constant.Ip+"xtproduct/control/";
	//证券基金经理
	public static String SMCONTROLIp=Constant.Ip+"smproduct/control/";
	//投研团队
	public static String SMTEAMIp=Constant.Ip+"smproduct/researchteaminfo/";
	//私募销售信息
	public static String XTSALEINFOIp=Constant.Ip+"xtproduct/saleinfo/";
	//私募收益数据
	public static String XTSHAREINCOIp=Constant.Ip+"xtproduct/shareinfo/";
	//证券收益数据
	public static String SMSHAREINCOIp=Constant.Ip+"smproduct/shareinfo/";
	//我有投顾
	public static String COMMONMYFIp=Constant.Ip+"common/myfinancialadvisor/";
	//约投顾
	public static String COMMENTREGIp=Constant.Ip+"common/registeredfinancingorg/";
	//省市区的投顾
	public static String COMMENTFINIp=Constant.Ip+"common/financingorglistbyarea/";
	//省
	public static String COMMENTPROIp=Constant.Ip+"common/provincelist/";
	//市
	public static String COMMENTCITIp=Constant.Ip+"common/citylist/";
	//区
	public static String COMMENTDISIp=Constant.Ip+"common/districtlist/";
	//私募确认协议
	public static String XTSAVEAGREEMENTIp=Constant.Ip+"xtproduct/saveagreement/";
	//证券确认协议
	public static String SMSAVEAGREEMENTIp=Constant.Ip+"smproduct/saveagreement/";
	//上传头像
	public static String BASEINFOUPUSERIMGIp=Constant.Ip+"baseinfo/upuserimg/";
	//获取用户信息
	public static String GETUSERINFOIp=Constant.Ip+"baseinfo/getuserinfo/";
	//更改用户昵称
	public static String BASEINFOUPUSERNAMEIp=Constant.Ip+"baseinfo/upusername/";
	//更改用户手机验证码
	public static String BASEINFOCHKCODEIp=Constant.Ip+"baseinfo/chkoldtelcode/";
	//更改用户的手机
	public static String BASEINFOUPUSERTELIp=Constant.Ip+"baseinfo/upusertel/";
	//获取已确认的合同
	public static String BASEINFOMYPIp=Constant.Ip+"baseinfo/myproagreementlist/";
	//解绑投顾
	public static String BASEINFOUNBIp=Constant.Ip+"baseinfo/unbindfinancialadvisor/";
	//获取投顾验证码
	public static String BASEINFOGETIp=Constant.Ip+"baseinfo/getfinancialadvisorcode/";
	//绑定投顾
	public static String BASEINFOBINIp=Constant.Ip+"baseinfo/bindfinancialadvisor/";
	//提交建议
	public static String BASEINFOSAVIp=Constant.Ip+"baseinfo/savesuggestion/";
	//修改用户密码
	public static String BASEINFOUPUSERPWDIp=Constant.Ip+"baseinfo/upuserpwd/";
	
}
