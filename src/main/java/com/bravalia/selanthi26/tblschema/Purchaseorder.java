/*
 * Holds one ordered line together with its customer id, purchase id, local code, order status and
 * date. The thirteen-argument constructor fills every field except created_at, which only
 * setCreatedAt writes and GetCreatedAt reads. The getters return fields unchanged with no
 * fallbacks, so unset strings come back as null.
 */
package com.bravalia.selanthi26.tblschema;

public class Purchaseorder {

    /**
     * The three ints default to 0, so an order built with the no-argument constructor reports
     * status 0 and purchase id 0 until they are set.
     */
    int Purchaseid, Localcode, orderstatus;
    String Customerid, Itemid, ItemDesc, Quantity, RetailPurchase, RetailPurchaseUnits,
            Totalcost, Categid, Date, created_at;
    /**
     * RetailUserEntered is declared apart from the other strings, but in the constructor it sits
     * between RetailPurchase and RetailPurchaseUnits.
     */
    String RetailUserEntered;

    public Purchaseorder(){
    }

    /**
     * Argument order mixes types: the String Customerid comes first, then the three ints
     * Purchaseid, Localcode and orderstatus, then nine Strings ending with Date. This order
     * differs from Cart's constructor, which has no customer, code, status or date.
     */
    public Purchaseorder(String Customerid, int Purchaseid, int Localcode, int orderstatus,
                         String Itemid, String ItemDesc, String Quantity, String RetailPurchase,
                         String RetailUserEntered, String RetailPurchaseUnits,
                         String Totalcost, String Categid, String Date) {
        this.Customerid = Customerid;
        this.Purchaseid = Purchaseid;
        this.Itemid = Itemid;
        this.ItemDesc = ItemDesc;
        this.Quantity = Quantity;
        this.Totalcost = Totalcost;
        this.RetailPurchase = RetailPurchase;
        this.RetailPurchaseUnits = RetailPurchaseUnits;
        this.Categid = Categid;
        this.Localcode = Localcode;
        this.RetailUserEntered = RetailUserEntered;
        this.Date = Date;
        this.orderstatus = orderstatus;
    }

    public void SetCustomerid(String Customerid) {
        this.Customerid = Customerid;
    }
    public void SetPurchaseid(int Purchaseid){
        this.Purchaseid = Purchaseid;
    }
    public void SetLocalCode(int Localcode){
        this.Localcode = Localcode;
    }
    /**
     * setCreatedAt starts with a lowercase letter, unlike the other setters, and it is the only
     * method in this class that writes created_at.
     */
    public void setCreatedAt(String created_at){this.created_at = created_at;}
    public void SetItemid(String Itemid){this.Itemid = Itemid; }
    public void SetItemDesc(String ItemDesc){
        this.ItemDesc = ItemDesc;
    }
    public void SetQuantity(String Quantity){
        this.Quantity = Quantity;
    }
    public void SetRetailPurchase(String RetailPurchase) {
        this.RetailPurchase = RetailPurchase;
    }
    public void SetRetailUserEntered(String RetailUserEntered){
        this.RetailUserEntered = RetailUserEntered;
    }
    public void SetRetailPurchaseUnits(String RetailPurchaseUnits) {
        this.RetailPurchaseUnits = RetailPurchaseUnits;
    }
    public void SetTotalcost(String Totalcost){
        this.Totalcost = Totalcost;
    }
    public void SetCategid(String Categid){
        this.Categid = Categid;
    }
    /**
     * Date is stored as a String with no parsing, so its format is whatever the caller supplies.
     */
    public void SetDate(String Date) { this.Date = Date;}
    public void SetOrderStatus(int orderstatus){this.orderstatus = orderstatus; }

    public String GetCustomerid(){
        return Customerid;
    }
    public int GetPurchaseid(){
        return Purchaseid;
    }
    public int GetLocalCode(){
        return Localcode;
    }
    public int GetOrderStatus(){ return orderstatus; }
    public String GetItemid(){
        return Itemid;
    }
    public String GetCreatedAt(){return created_at;}
    public String GetItemDesc(){
        return ItemDesc;
    }
    public String GetQuantity(){
        return Quantity;
    }
    public String GetRetailPurchase(){
        return RetailPurchase;
    }
    public String GetRetailUserEntered(){
        return RetailUserEntered;
    }
    public String GetRetailPurchaseUnits() {
        return RetailPurchaseUnits;
    }
    public String GetTotalcost(){
        return Totalcost;
    }
    public String GetCategid() {
        return Categid;
    }
    public String GetDate() {return Date; }
}
