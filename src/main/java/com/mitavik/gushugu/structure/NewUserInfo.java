/*
 * Carries one user's account data, points, balance, contact details and third-party login open ids
 * as a Serializable bean of private fields, with plain getters and setters and no checks.
 */
package com.mitavik.gushugu.structure;

import java.io.Serializable;

/**
 * 用户信息
 * 
 */
public class NewUserInfo implements Serializable{

	/**
	 * The int and double fields read 0 until set, and the String and Object fields read null. No
	 * serialVersionUID is declared, so Java derives one from the class shape, and adding or
	 * removing members can make earlier serialized copies unreadable.
	 */
	private int id;
	private int userRank;
	private String rankName;
	private String userName;
	private String email;
	private String registerTime;
	private String registerIP;
	/**
	 * Stored as a binary double, so amounts such as 0.1 are held approximately.
	 */
	private double money;
	private int payPoints;
	private int rankPoints;
	/**
	 * Fields typed Object accept any value, and callers must cast it. Java serialization succeeds
	 * only if each value put here is itself serializable; otherwise writing the object throws
	 * NotSerializableException.
	 */
	private Object question;
	private Object answer;
	private String nickName;
	private Object sex;
	private Object telephone;
	private Object fax;
	private String mobile;
	private Object address;
	private Object qq;
	private Object msn;
	private Object wangwang;
	private int state;
	//用户头像
	private String userFace;
	//QQopenId
	private String qqOpenid;
	//weixinopenId
	private String weixinOpenid;
	//sinaopenId
	private String sinaOpenid;
	//alipayopenId
	private String aliOpenid;
	public void setId(int id) {
		this.id = id;
	}

	public void setUserRank(int userRank) {
		this.userRank = userRank;
	}

	public void setRankName(String rankName) {
		this.rankName = rankName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public void setRegisterIP(String registerIP) {
		this.registerIP = registerIP;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setPayPoints(int payPoints) {
		this.payPoints = payPoints;
	}

	public void setRankPoints(int rankPoints) {
		this.rankPoints = rankPoints;
	}

	public void setQuestion(Object question) {
		this.question = question;
	}

	public void setAnswer(Object answer) {
		this.answer = answer;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSex(Object sex) {
		this.sex = sex;
	}

	public void setTelephone(Object telephone) {
		this.telephone = telephone;
	}

	public void setFax(Object fax) {
		this.fax = fax;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setAddress(Object address) {
		this.address = address;
	}

	public void setQq(Object qq) {
		this.qq = qq;
	}

	public void setMsn(Object msn) {
		this.msn = msn;
	}

	public void setWangwang(Object wangwang) {
		this.wangwang = wangwang;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public void setQqOpenid(String qqOpenid) {
		this.qqOpenid = qqOpenid;
	}

	public void setWeixinOpenid(String weixinOpenid) {
		this.weixinOpenid = weixinOpenid;
	}

	public void setSinaOpenid(String sinaOpenid) {
		this.sinaOpenid = sinaOpenid;
	}

	public void setAliOpenid(String aliOpenid) {
		this.aliOpenid = aliOpenid;
	}

	public int getId() {
		return id;
	}

	public int getUserRank() {
		return userRank;
	}

	public String getRankName() {
		return rankName;
	}

	public String getUserName() {
		return userName;
	}

	public String getEmail() {
		return email;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public String getRegisterIP() {
		return registerIP;
	}

	public double getMoney() {
		return money;
	}

	public int getPayPoints() {
		return payPoints;
	}

	public int getRankPoints() {
		return rankPoints;
	}

	public Object getQuestion() {
		return question;
	}

	public Object getAnswer() {
		return answer;
	}

	public String getNickName() {
		return nickName;
	}

	public Object getSex() {
		return sex;
	}

	public Object getTelephone() {
		return telephone;
	}

	public Object getFax() {
		return fax;
	}

	public String getMobile() {
		return mobile;
	}

	public Object getAddress() {
		return address;
	}

	public Object getQq() {
		return qq;
	}

	public Object getMsn() {
		return msn;
	}

	public Object getWangwang() {
		return wangwang;
	}

	public int getState() {
		return state;
	}

	public String getUserFace() {
		return userFace;
	}

	public String getQqOpenid() {
		return qqOpenid;
	}

	public String getWeixinOpenid() {
		return weixinOpenid;
	}

	public String getSinaOpenid() {
		return sinaOpenid;
	}

	public String getAliOpenid() {
		return aliOpenid;
	}

	

}
