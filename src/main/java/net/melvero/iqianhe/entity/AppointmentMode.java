package net.melvero.iqianhe.entity;

//我的预约
public class AppointmentMode {
	/**
	 * All fields are strings, so the amount and time must be parsed before any arithmetic or
	 * sorting.
	 */
	public String ProductID;//产品ID
	public String ProductName;//产品名称
	public String Amount;//投资额
	public String BusinessName;//所属业务员
	public String BusinessTel;//业务员电话
	public String OrgName;//合作机构或所属机构
	public String CreateTime;//预约时间
	public String CustomerName;//顾客名字
	public String ContactTel;//联系电话咨询方式
}
