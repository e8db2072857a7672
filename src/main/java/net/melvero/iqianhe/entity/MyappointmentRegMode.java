package net.melvero.iqianhe.entity;

import java.util.List;

/**
 * The sample list entries show no Telephone or SalesManID, so those fields can be null.
 */
public class MyappointmentRegMode {
//	"returncode": "1",
	public String returncode;
//	"msg": "",
	public String msg;
	public List<MyappointmentRegList> list;
//	"list": [//列表数据
	//	"SalesManOrgID": "",//业务机构id
	//	"InvitationCode": ""//邀请码
	//	"SelfEvaluation": ""//自我评价
	//	"EmployeeName": ""//员工姓名
	//	"OrgName": ""//机构名称
	//	"HeadImgPath": ""//员工头像路径
//	}
}
