/*
 * A serializable holder for five String values (num, yxHour, allFee, maxFee, redIds), each kept
 * exactly as set, with no parsing, checks or defaults.
 */
package com.zaldetro.module.user.miaomiao.redBagPay.bean;

import java.io.Serializable;

/**
 * Every field starts as null until its setter is called, so readers must expect null for any value
 * never filled in.
 */
public class MergeNumMoneyBean implements Serializable{
	private String num;
	private String yxHour;
	private String allFee;
	private String maxFee;
	private String redIds;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getYxHour() {
		return yxHour;
	}

	public void setYxHour(String yxHour) {
		this.yxHour = yxHour;
	}

	public String getAllFee() {
		return allFee;
	}

	public void setAllFee(String allFee) {
		this.allFee = allFee;
	}

	public String getMaxFee() {
		return maxFee;
	}

	public void setMaxFee(String maxFee) {
		this.maxFee = maxFee;
	}

	public String getRedIds() {
		return redIds;
	}

	public void setRedIds(String redIds) {
		this.redIds = redIds;
	}
}
