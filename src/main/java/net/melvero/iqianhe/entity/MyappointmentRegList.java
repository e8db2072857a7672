package net.melvero.iqianhe.entity;

/**
 * The mapper fills fields by name, so a renamed field silently stays null.
 */
public class MyappointmentRegList {
//	"SalesManOrgID": "043e0326-a4b7-46db-ac86-9bba8e590a31",//业务机构id
	public String SalesManOrgID;
//	"InvitationCode": "333",//邀请码
	public String InvitationCode;
//	"SelfEvaluation": "333",//自我评价
	public String SelfEvaluation;
//	"EmployeeName": "333",//员工姓名
	public String EmployeeName;
//	"OrgName": "333",//机构名称
	public String OrgName;
//	"HeadImgPath": "",//员工头像路径
	public String HeadImgPath;
//	"Telephone": "",//电话号码
	public String Telephone;
//	"SalesManID": "33"//业务员ID
	public String SalesManID;
}
