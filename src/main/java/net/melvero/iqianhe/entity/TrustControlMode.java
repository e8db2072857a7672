/*
 * Holds a trust product's risk-control fields as strings, such as borrower, mortgage, guarantee
 * and repayment source, plus extra titled analysis entries.
 */
package net.melvero.iqianhe.entity;

import java.util.List;

//信托风险管控
public class TrustControlMode {
    public String AnalysisID;
    public String ProductID;
    public String BorrowerInfo;//借款人信息
    public String MortgageInfo;//抵押信息
    public String RepayMentSource;//还款来源
    public String Risk;//风险
    public String Description;//风控描述
    public String Borrower;//借款人
    public String GuaranteeInfo;//担保信息
    public List<OtherAnalysisListMode> OtherAnalysisList;
}
