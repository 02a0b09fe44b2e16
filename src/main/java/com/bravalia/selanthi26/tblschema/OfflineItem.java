/*
 * Holds an item record with ids, name, category links, packed and availability values, rating,
 * vote count, contact, product detail, weight type, current and old price, and a custom string.
 * The sixteen-argument constructor fills every field in one call, while the no-argument
 * constructor plus the setters fills them one at a time. Only the two retail getters change what
 * they return, giving fallbacks for null.
 */
package com.bravalia.selanthi26.tblschema;

public class OfflineItem {

    int itemId;
    String item_name;
    int Categid;
    int Subcategid;
    int packed;
    String RetailPurchase;
    String RetailPurchaseUnits;
    int availability;
    /**
     * Vote count, rating, price and old price are ints, so an unset value and a real zero both
     * read as 0, and prices hold no fractional part.
     */
    int vote_count;
    int rating;
    String contact;
    int prd_detail;
    int weight_type;
    int price;
    int old_price;
    String custom;



    public OfflineItem(){
    }

    /**
     * Parameters follow field declaration order exactly. Eleven of the sixteen are ints, so a
     * wrong position among them compiles without error.
     */
    public OfflineItem(int itemId, String item_name, int Categid, int Subcategid, int packed, String RetailPurchase,
                       String RetailPurchaseUnits, int availability, int vote_count, int rating, String contact, int prd_detail, int weight_type, int price, int old_price, String custom) {
        this.itemId = itemId;
        this.item_name = item_name;
        this.Categid = Categid;
        this.Subcategid = Subcategid;
        this.packed = packed;
        this.RetailPurchase = RetailPurchase;
        this.RetailPurchaseUnits = RetailPurchaseUnits;
        this.availability = availability;
        this.vote_count = vote_count;
        this.rating = rating;
        this.contact = contact;
        this.prd_detail = prd_detail;
        this.weight_type = weight_type;
        this.price = price;
        this.old_price = old_price;
        this.custom = custom;
    }

    public void SetCustom(String custom){
        this.custom = custom;
    }

    public void SetVoteCount(int vote_count){
        this.vote_count = vote_count;
    }
    public void SetRating(int rating){
        this.rating = rating;
    }

    public void SetContact(String contact) {
        this.contact = contact;
    }

    /**
     * prd_detail and weight_type are ints here, while Cart keeps values under the same names as
     * Strings, so copying between the two needs a conversion.
     */
    public void SetProductDetail(int prd_detail) {
        this.prd_detail = prd_detail;
    }

    public void SetWeightType(int weight_type) {
        this.weight_type = weight_type;
    }

    public void SetPrice(int price) {
        this.price = price;
    }

    public void SetOldPrice(int old_price) {
        this.old_price = old_price;
    }

    public void SetitemId(int itemId) {
        this.itemId = itemId;
    }

    public int GetVoteCount(){return vote_count;}

    public int GetRating() {
        return rating;
    }

    public String GetContact() {
        return contact;
    }

    public int GetProductDetail() {
        return prd_detail;
    }

    public int GetWeightType() {
        return weight_type;
    }

    public int GetPrice() {
        return price;
    }

    public int GetOldPrice() {
        return old_price;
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
     * Returns "0" when the field is null, as Grocery does, so a caller that parses the result as a
     * number gets zero instead of failing on null.
     */
    public String GetRetailPurchase() {
        if(this.RetailPurchase != null)
            return RetailPurchase;
        return "0";
    }

    /**
     * Returns a single space when no units were stored.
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

    /**
     * Returns custom as stored, which may be null, since it has no fallback unlike the retail
     * getters.
     */
    public String GetCustom() {
        return custom;
    }

}
