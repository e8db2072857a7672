package net.melvero.iqianhe.entity;

//分享信息列表		
public class ShareItemMode {
	public String ShareContent;//产品分享——app
	public String SharePath;//产品分享——网页
	public String ImagePath;//图片
	public String Title;
	public String ProductID;
	public String ShareID;//分享序号
	/**
	 * Type is a string code: "1" means app, "2" web page, "3" image.
	 */
	public String Type;//1.app  2.网页 3。图片
}
