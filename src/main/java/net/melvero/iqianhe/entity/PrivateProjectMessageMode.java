package net.melvero.iqianhe.entity;

/*
* 阳光私募项目信息
* */
public class PrivateProjectMessageMode {
	/**
	 * Every date and fee is free text; nothing here validates a format.
	 */
	public String IssueDate;//发行日期
	public String ProductTerm;//产品期限
	public String OpenDate;//首次开放日
	/**
	 * ProductKind carries the code, ProductKindName the display text for the same rule.
	 */
	public String ProductKind;//资金返还规则(等于下面参数）
	public String ProductKindName;//资金返还规则
	public String BuildDate;//成立日期
	public String InvestScope;//投资范围
	public String DistributionMode;//分配模式
	public String IncreaseAmount;//增资金额
	public String Duration;//期限
	public String Scale;//项目规模
	public String Issuer;//发行人
	public String SplitRatio;//分成比例
	public String ExitFee;//赎回费
	public String BankName;//开户银行
	public String ManageFee;//管理费
	public String BankAccount;//银行账号
	public String BankAccountName;//开户人姓名
	public String OtherFee;//其他费用
	public String ClosurePeriod;//封闭期
}
