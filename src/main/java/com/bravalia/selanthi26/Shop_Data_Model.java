package com.bravalia.selanthi26;

/**
 * One shop row of the connected-shops list.
 */
public class Shop_Data_Model {
	private String shop_name;
	private String location;
	private String image_path;
	private int delivery_Id;
	private String phone_number;
	// Rows of the customer's own connected shops never set it and can be launched; rows from the
	// server take the shop's book_allowed value.
	private int booking_allowed = 1;

	// The callers always pass a = 2 and b = 0; nothing reads them back.
	public Shop_Data_Model(String shopName, String location, String imagePath, int a, int b, int deliveryId, String phone) {
		this.shop_name = shopName;
		this.location = location;
		this.image_path = imagePath;
		this.delivery_Id = deliveryId;
		this.phone_number = phone;
	}

	public void SetBooking_allowed(int booking_allowed) {
		this.booking_allowed = booking_allowed;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getLocation() {
		return location;
	}

	public String getImage_path() {
		return image_path;
	}

	public int getDelivery_Id() {
		return delivery_Id;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public int getBooking_allowed() {
		return booking_allowed;
	}
}
