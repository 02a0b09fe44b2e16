/*
 * Holds the data for one drawer row: an item name, an image resource id and a count stored as a
 * String. Each field can be read and replaced through its own getter and setter.
 */
package com.bravalia.selanthi26;

public class DrawerItem {
    String ItemName;
    int imgResID;
   String Count;

    public DrawerItem(String itemName, int imgResID, String count) {
        ItemName = itemName;
        this.imgResID = imgResID;
        Count = count;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }
    public int getImgResID() {
        return imgResID;
    }
    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }
    public String getCount() {
        return Count;
    }
    public void setCount(String count) {
        Count = count;
    }
}
