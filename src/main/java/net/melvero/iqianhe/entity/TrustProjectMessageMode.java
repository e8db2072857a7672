/*
 * Holds a trust project's details as strings, such as investment domain, financing party, interest
 * payment mode, issue date, trust type and bank account.
 */
package net.melvero.iqianhe.entity;

/*
* 信托项目信息
* */
public class TrustProjectMessageMode {
	public String InvestDomain;//投资领域
	public String FinancingName;//融资主体
	public String FundPurpose;//资金用途
	public String PayInterestMode;//付息方式
	public String IssuerDate;//设立日期
	public String BankAccount;
	public String BankAccountName;
	public String BankName;
	public String MixtureRatio;//配资比售
	public String TrustType;//信托类型
	public String IssuerProvince;
	public String IssuerArea;
}
