package net.melvero.iqianhe.entity;

/**
 * The field is spelled CitizenID but the sample response says CitzenID, and telephone is lowercase
 * where the field is Telephone; a case-sensitive name match leaves both null.
 */
public class MyAppointmentMode {
	// return {
	// "returncode": "1",//结果：1成功，其他失败
	// "msg": "",//结果信息
	// CitzenID//        顾客ID 
	// SalesManID//        专属顾问  ID
	// InvitationCode//        邀请码
	// SelfEvaluation//        专属顾问自我评价
	// EmployeeName//        专属顾问名字  
	// OrgName//        合作机构（该机构为用户注册绑定的机构）
	// telephone
	// SalesManOrgID//        合作机构ID
	// HeadImgPath//        头像地址
	// };
	public String returncode;// 结果：1成功，其他失败
	public String msg;// 结果信息
	public String CitizenID;// 顾客ID
	public String SalesManID;// 专属顾问
	public String InvitationCode;// 邀请码
	public String SelfEvaluation;// 自我评价
	public String EmployeeName;// 员工
	public String OrgName;// 合作机构（该机构为用户注册绑定的机构）
	public String Telephone;// 电话号码
	public String SalesManOrgID;// 业务机构id
	public String HeadImgPath;// 业务员头像路径
}
