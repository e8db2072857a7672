/*
 * A plain bean for one filter choice with a label and an int selection flag; state starts at 0,
 * unselected.
 */
package net.melvero.iqianhe.entity;

//筛选条件
public class FilterDateMode {
	private String name;//显示的名称
	private int state;//0未选中 1选中

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
