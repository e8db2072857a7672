/*
 * Keeps one user's account values in private fields behind plain getters and setters: a key, login
 * id, telephone, sex, nickname, head image path, and the organization, citizen and salesman ids
 * that the field comments say tell organizations, users and salesmen apart. No setter checks or
 * changes its input, so each field stays null until it is set and accepts null or empty strings as
 * given.
 */
package net.melvero.iqianhe.entity;

public class UserInfo {
	private String key;
	private String loginid;
	private String telephone;
	private String sex;

	// 业务员机构id (用于区分那个机构)
	private String salesmanorgid;

	private String citizenid;// citizenID (用于区分是那个用户)

	private String salesmanid;// salesmanID(用于区分业务员)

	private String nicename;
	private String headimgpath;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLoginid() {
		return loginid;
	}

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSalesmanorgid() {
		return salesmanorgid;
	}

	public void setSalesmanorgid(String salesmanorgid) {
		this.salesmanorgid = salesmanorgid;
	}

	public String getSalesmanid() {
		return salesmanid;
	}

	public void setSalesmanid(String salesmanid) {
		this.salesmanid = salesmanid;
	}

	public String getCitizenid() {
		return citizenid;
	}

	public void setCitizenid(String citizenid) {
		this.citizenid = citizenid;
	}

	public String getNicename() {
		return nicename;
	}

	public void setNicename(String nicename) {
		this.nicename = nicename;
	}

	public String getHeadimgpath() {
		return headimgpath;
	}

	public void setHeadimgpath(String headimgpath) {
		this.headimgpath = headimgpath;
	}
}
