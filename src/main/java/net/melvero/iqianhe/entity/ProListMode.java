package net.melvero.iqianhe.entity;

/**
 * One row type serves both trust and private-fund lists. ProductState values 1 to 5 map to
 * progress stages, and 6 is the default, shown as the seven-day annualized rate.
 */
public class ProListMode {
	//      "ProductName": "美林债券",//产品名称
	public String ProductName;
	//   	"ProductID": "155",//产品ID
	public String ProductID;
	//     	"CreateTime": "2015-07-31 09:05:40:897",//创建时间
	public String CreateTime;
	//     	"ProductKind": "1",
	public String ProductKind;
	//     	"Name": "",//名称
	public String Name;
	//     	"ProductTerm": "",//期限
	public String ProductTerm;
	//   	"ProductState": "",//状态
	//      	1、项目进度条的状态为待处理，待签；
	//      	2、项目进度条的状态为进行中合同审核中、中心录单审核中；
	//      	3、项目进度条的状态为成功有预期收益--预计收益；
	//      	4、项目进度条的状态为结束成功合同到期；
	//      	5、项目进度条的状态为失败预约失败，合同未签。
	//        	6、缺省状态表示七日年化
	public String ProductState;
	//     	"StrComment": "",//评论
	public String StrComment;
	//     	"FundManagerID": "",//基金经理ID
	public String FundManagerID;

	//     	"Progress": "",//进度
	public String Progress;
	//    	"ProgressRate": "",//进度率
	public String ProgressRate;
	//    	"EnableTime": "",//开放时间
	public String EnableTime;
	//     	"Comment": "",//期数
	public String Comment;
	//     	"RebateChargeRate": "",//返利收费比
	public String RebateChargeRate;
	//	"TrustType":"",//信托类型
	public String TrustType;
	//	"MinAmount":"",//最小金额
	public String MinAmount;
	//	"MaxRebateChargeRate":"",//最大返利收费比
	public String MaxRebateChargeRate;
	//	"YearIncomeRate":"",//现金分红预期年化收益率
	public String YearIncomeRate;

	//	"MaxYearIncomeRate":"",//最高现金分红预期年化收益率
	public String MaxYearIncomeRate;

	//	"CurrentYearAccumulatedIncome":"",//本年累计收益
	public String CurrentYearAccumulatedIncome;

	//	"CumulativeProfit":""//累计收益
	public String CumulativeProfit;
}
