/*
 * Serves two roles: an upload picture slot using flag, goodsBmp, imgData and filePath, or a
 * discount option whose discount text SupDiscAdapter shows in its spinner rows. Fields the role
 * does not use stay null, false or 0.0.
 */
package com.miverix.gis.entity;

import android.graphics.Bitmap;

/**
 * 上传商品用的图片格子（flag 为有图片，可删除）或折扣选项（discount 文字，discountNum 数值）。
 */
public class Bean {

	private boolean flag;
	private Bitmap goodsBmp;
	private byte[] imgData;
	private String filePath;
	private String discount;
	private double discountNum;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public Bitmap getGoodsBmp() {
		return goodsBmp;
	}

	public void setGoodsBmp(Bitmap goodsBmp) {
		this.goodsBmp = goodsBmp;
	}

	public byte[] getImgData() {
		return imgData;
	}

	public void setImgData(byte[] imgData) {
		this.imgData = imgData;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public double getDiscountNum() {
		return discountNum;
	}

	public void setDiscountNum(double discountNum) {
		this.discountNum = discountNum;
	}

}
