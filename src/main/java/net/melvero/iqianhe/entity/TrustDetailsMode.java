package net.melvero.iqianhe.entity;

import java.util.List;

/*
* 信托详情
* */
public class TrustDetailsMode {
	/**
	 * The issuer location and total fields have no sample value, so treat them as optional.
	 */
	public String IssuerProvince;
	public String IssuerArea;
	public String TotalAmount;

	//	"ProductName": "产品",//产品名称
	public String ProductName;
	//	"ProductID": "12",//产品ID
	public String ProductID;
	//	"ProductState": "",//产品状态
	public String ProductState;
	//	"Comment": "",//投资方向
	public String Comment;
	//	"MinAmount": "",//起投金额
	public String MinAmount;
	//	"EnableTime": "",//开放时间
	public String EnableTime;
	//	"FundPurpose": "",//资金用途
	public String FundPurpose;
	//	"Notice": "",//产品公告
	public String Notice;
	public String ProductTerm;//产品期限
	/**
	 * Tiers are shared with private funds through ProfitItemListMode.
	 */
	public List<ProfitItemListMode> ProfitItemList;

	public String InvestDomain;//投资领域
	public String FinancingName;//融资主体
	/**
	 * AgreementTotalCount is described as an amount despite its name.
	 */
	public String AgreementTotalCount;//协议金额
	public String PayInterestMode;//付息方式
	public String IssuerDate;//设立日期
	public String BankAccount;
	public String BankAccountName;
	public String BankName;
	public String MixtureRatio;//配资比售
	public String IncreaseAmount;//增资金额
	public String TrustType;//信托类型
	public String Progress;//进度
}
