/*
 * Holds one delivery address with its owner, place, receiver, contact and flags, plus a checked
 * flag for the selection in a list. It is Serializable, and the fixed serialVersionUID keeps
 * serialized copies readable when the field set changes. checked is serialized with the rest,
 * since it is not transient, but toString leaves it out. The boolean getters follow the field
 * names literally, hence isIsDelete and isIsDefault. Every field starts null or false until set.
 */
package com.miverix.gis.entity;

import java.io.Serializable;

/**
 * 收货地址（JSON 数组 address）。checked 为列表中的选中状态，不来自服务器。
 */
public class AddressBean implements Serializable {

	private static final long serialVersionUID = 359162045983611482L;

	private String Id;
	private String Weid;
	private String Province;
	private String City;
	private String Area;
	private String Address;
	private String ReceiverName;
	private String Phone;
	private String CreatTime;
	private boolean IsDelete;
	private boolean IsDefault;
	private boolean checked;

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getWeid() {
		return Weid;
	}

	public void setWeid(String Weid) {
		this.Weid = Weid;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String Province) {
		this.Province = Province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String City) {
		this.City = City;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String Area) {
		this.Area = Area;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String Address) {
		this.Address = Address;
	}

	public String getReceiverName() {
		return ReceiverName;
	}

	public void setReceiverName(String ReceiverName) {
		this.ReceiverName = ReceiverName;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String Phone) {
		this.Phone = Phone;
	}

	public String getCreatTime() {
		return CreatTime;
	}

	public void setCreatTime(String CreatTime) {
		this.CreatTime = CreatTime;
	}

	public boolean isIsDelete() {
		return IsDelete;
	}

	public void setIsDelete(boolean IsDelete) {
		this.IsDelete = IsDelete;
	}

	public boolean isIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(boolean IsDefault) {
		this.IsDefault = IsDefault;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		return "AddressBean [Id=" + Id + ", Weid=" + Weid + ", Province=" + Province + ", City=" + City + ", Area="
				+ Area + ", Address=" + Address + ", ReceiverName=" + ReceiverName + ", Phone=" + Phone
				+ ", CreatTime=" + CreatTime + ", IsDelete=" + IsDelete + ", IsDefault=" + IsDefault + "]";
	}

}
