package net.melvero.iqianhe.entity;

//阳光私募投资团队
public class PrivateTeamMode {
//	"CompanyName": 基金公司名称
	public String CompanyName;
//	"Name": 投资经理
	public String Name;
//	"TeamInfo": 团队成员
	public String TeamInfo;
//	"CompanyDescrition": 基金公司描述
	public String CompanyDescrition;
//	"Description": "1",安全开关
	public String Description;
//	"InvestmentIdeas": "2"团队投资理念
	public String InvestmentIdeas;
}
