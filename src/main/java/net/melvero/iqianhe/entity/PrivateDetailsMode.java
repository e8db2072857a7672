package net.melvero.iqianhe.entity;

import java.util.List;

/*
* 阳光私募详情
* */
public class PrivateDetailsMode {
	//	"ProductName": "产品",//产品名称
	public String ProductName;
	//	"ProductID": "12",//产品ID
	public String ProductID;
	//	"ProductState": "",//产品状态
	public String ProductState;
	//	"Comment": "",//投资方向
	public String Comment;
	//	"IssueDate": "",//发行时间
	public String IssueDate;
	//	"Duration": "",//存续期
	public String Duration;
	//	"MinAmount": "",//起投金额
	public String MinAmount;
	//	"EnableTime": "",//开放时间
	public String EnableTime;
	//	"FundProfit": "",//基金收益估算
	public String FundProfit;
	//	"BankProfit": "",//其他信息
	public String BankProfit;
	//	"Notice": "",//产品公告
	public String Notice;
	//	"CumulativeProfit": "",//累计收益
	public String CumulativeProfit;
	//	"UnitValue": "1.5",//实时净值
	public String UnitValue;
	//	"ProfitMode": "",//获利模式
	public String ProfitMode;
	//	"CurrentYearAccumulatedIncome": "11",//本年累计收益
	public String CurrentYearAccumulatedIncome;
	/**
	 * Each tier spans StartAmount to EndAmount as strings; to find the tier for an amount, parse
	 * them first.
	 */
	public List<ProfitItemListMode> ProfitItemList;
//	ProfitItemID	ProductID	StartAmount 	EndAmount	ProfitLevelID	YearIncomeRate	RebateChargeRate  	ProfitMode	Title
}
