package net.melvero.iqianhe.entity;

/**
 * The sample response lacks SalesManOrgID and HeadImgPath, so those fields can stay null after
 * parsing.
 */
public class ConsultantMode {
	// return {
	// "returncode": "1",
	// "msg": "",
	// "SalesManID": "53434434565423",
	// "InvitationCode": "123456",
	// "SelfEvaluation": "我是XXX",
	// "EmployeeName":"员工",
	// "OrgName":"机构",
	// "Telephone":"..."
	// };
	public String returncode;// 结果：1成功，其他失败
	public String msg;// 结果信息
	public String SalesManID;// SalesManID
	public String InvitationCode;// 邀请码
	public String SelfEvaluation;// 自我评价
	public String EmployeeName;// 员工
	public String OrgName;// 机构
	public String Telephone;// 电话号码
	public String SalesManOrgID;// 业务机构id
	public String HeadImgPath;// 业务员头像路径
}
