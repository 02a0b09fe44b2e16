/*
 * Holds one item's id, name, category and subcategory ids, its packed and availability values as
 * ints, and two retail strings. Unlike the other getters, the two retail getters return a fallback
 * when the field is null, so they never return null.
 */
package com.bravalia.selanthi26.tblschema;

public class Grocery {

    int itemId;
    String item_name;
    int Categid;
    int Subcategid;
    int packed;
    String RetailPurchase;
    String RetailPurchaseUnits;
    int availability;

    public Grocery(){
    }

    public Grocery(int itemId, String item_name, int Categid, int Subcategid, int packed,
                   String RetailPurchase, String RetailPurchaseUnits, int availability) {
        this.itemId = itemId;
        this.item_name = item_name;
        this.Categid = Categid;
        this.Subcategid = Subcategid;
        this.packed = packed;
        this.RetailPurchase = RetailPurchase;
        this.RetailPurchaseUnits = RetailPurchaseUnits;
        this.availability = availability;
    }

    public void SetitemId(int itemId) {
        this.itemId = itemId;
    }
    public int GetitemId(){return itemId;}

    public void SetItemName(String item_name){
        this.item_name = item_name;
    }
    public void SetRetailPurchase(String RetailPurchase){
        this.RetailPurchase = RetailPurchase;
    }
    public void SetRetailPurchaseUnits(String RetailPurchaseUnits){
        this.RetailPurchaseUnits = RetailPurchaseUnits;
    }
    public String GetItemName(){
        return item_name;
    }
    public void SetCategid(int Categid){
        this.Categid = Categid;
    }
    public int GetCategid(){
        return Categid;
    }
    public void SetSubcategid(int Subcategid){
        this.Subcategid = Subcategid;
    }
    public int GetSubcategid(){
        return Subcategid;
    }
    public void Setpacked(int packed){
        this.packed = packed;
    }
    public int Getpacked(){return packed;}

    /**
     * Returns the stored text, or "0" when the field is null. For example, after new Grocery()
     * with no SetRetailPurchase call the result is "0", while an empty string that was set
     * explicitly is returned as is.
     */
    public String GetRetailPurchase() {
        if(this.RetailPurchase != null)
            return RetailPurchase;
        return "0";
    }

    /**
     * Returns a single space instead of null when no units were set, so concatenating the result
     * gives a blank rather than the text "null".
     */
    public String GetRetailPurchaseUnits() {
        if(this.RetailPurchaseUnits != null)
            return RetailPurchaseUnits;
        return " ";
    }

    public void Setavailability(int availability){
        this.availability = availability;
    }
    public int Getavailability(){return availability;}

}
