package net.melvero.iqianhe.entity;

import java.util.List;

//阳光私募风险管控	
public class PrivateControlMode {
	/**
	 * OtherAnalysisList stays null when the response omits it.
	 */
	public String AnalysisID;//风控描述编号
	public String ProductID;//预约产品ID
	public String InvestmentIdeas;//投资理念
	public String RepaymentSource;//收益来源
	public String Risk;//风险
	public String Description;//风控描述
	public String CreateTime;//创建时间
	public String CreatorName;//创建人卡姓名
	public String Creator;//创建者ID
	/**
	 * Each entry carries its own Sort string; nothing here orders the list.
	 */
	public List<OtherAnalysisListMode> OtherAnalysisList;
}
