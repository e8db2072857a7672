package net.melvero.iqianhe.entity;

//收益描述列表	
public class ProfitItemListMode {
	/**
	 * The amounts and rates are strings; parse them before deciding which tier applies.
	 */
	public String ProfitItemID;//收益描述ID
	public String ProductID;//产品ID
	public String StartAmount;//起步金额
	public String EndAmount;//结束金额
	public String ProfitLevelID;//获利级别ID
	public String YearIncomeRate;//年收益比例
	public String RebateChargeRate;//返利收费比
	public String ProfitMode;//获利模式
	public String Title;//描述（分红）
}
