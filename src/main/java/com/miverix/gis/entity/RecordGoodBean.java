/*
 * Holds one promotable product as strings: id, image, name, count, selling and market price, and a
 * flag. Every field stays null until its setter runs, and nothing is converted or checked here, so
 * callers must parse the numeric fields themselves.
 */
package com.miverix.gis.entity;

/**
 * 可主推的商品（oneyuan / commodity 数组）。
 */
public class RecordGoodBean {

	private String id;
	private String img;
	private String productname;
	private String procount;
	private String productprice;
	private String marketprice;
	/**
	 * Kept as the raw flag text; this class gives its values no meaning.
	 */
	private String flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProcount() {
		return procount;
	}

	public void setProcount(String procount) {
		this.procount = procount;
	}

	public String getProductprice() {
		return productprice;
	}

	public void setProductprice(String productprice) {
		this.productprice = productprice;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
