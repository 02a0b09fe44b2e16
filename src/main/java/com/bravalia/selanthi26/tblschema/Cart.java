/*
 * Carries one cart line. The nine-argument constructor sets the core purchase fields, and separate
 * setters add details such as availability, weight type, packing, rating, vote count and user
 * data. Each getter returns its field unchanged, with no parsing and no defaults.
 */
package com.bravalia.selanthi26.tblschema;

public class Cart {

    /**
     * Purchaseid and Puritemcount are ints, so they read as 0 until set. The constructor never
     * sets Puritemcount; it is filled only by SetPurchaseItemCount.
     */
    int Purchaseid, Puritemcount;
    String Itemid, ItemDesc, Quantity, Totalcost, RetailPurchase, RetailPurchaseUnits,
            categid;

    /**
     * The constructor does not set these strings, so they read as null until their setters run,
     * and readers must handle null.
     */
    String RetailUserEntered, availability, weight_type, prd_detail, packed, rating_value,
            vote_count, user_data;
    int id, status;
    String created_at, note;

    public Cart(){
    }

    /**
     * Parameter order differs from field order: RetailUserEntered comes sixth, between
     * RetailPurchase and RetailPurchaseUnits, and Totalcost comes eighth. Puritemcount and the
     * detail fields keep their defaults.
     */
    public Cart(int Purchaseid, String Itemid, String ItemDesc, String Quantity,
                String RetailPurchase, String RetailUserEntered, String RetailPurchaseUnits,
                String Totalcost, String categid) {
        this.Purchaseid = Purchaseid;
        this.Itemid = Itemid;
        this.ItemDesc = ItemDesc;
        this. Quantity = Quantity;
        this.Totalcost = Totalcost;
        this.RetailPurchase = RetailPurchase;
        this.RetailPurchaseUnits = RetailPurchaseUnits;
        this.categid = categid;
        this.RetailUserEntered = RetailUserEntered;
    }

    public void SetAvailability(String availability) {
        this.availability = availability;
    }

    public void SetWeight_type(String weight_type) {
        this.weight_type = weight_type;
    }

    /**
     * Some setter and getter names differ for the same field: SetPrdDetail pairs with
     * GetProductDetail, SetWeight_type with GetWeightType, and SetVotingCount with GetVoteCount.
     */
    public void SetPrdDetail(String prd_detail) {
        this.prd_detail = prd_detail;
    }

    public void SetPacked(String packed) {
        this.packed = packed;
    }

    public void SetRatingValue(String rating_value) {
        this.rating_value = rating_value;
    }

    public void SetVotingCount(String vote_count) {
        this.vote_count = vote_count;
    }

    public void SetUserData(String user_data) { this.user_data = user_data;}

    public void SetPurchaseid(int Purchaseid){
        this.Purchaseid = Purchaseid;
    }

    public void SetPurchaseItemCount(int Puritemcount){
        this.Puritemcount = Puritemcount;
    }

    public void SetItemid(String Itemid){
        this.Itemid = Itemid;
    }
    public void SetItemDesc(String ItemDesc){
        this.ItemDesc = ItemDesc;
    }
    public void SetQuantity(String Quantity){
        this. Quantity = Quantity;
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
    public void SetCategId(String categid){
        this.categid = categid;
    }

    /**
     * Returns the stored int as is, and a result of 0 may mean either unset or a stored zero,
     * since the class does not tell these apart.
     */
    public int GetPurchaseid(){
        return Purchaseid;
    }
    public int GetPurchaseItemCount(){
        return Puritemcount;
    }
    public String GetItemid(){
        return Itemid;
    }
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
    public String GetCategId() {
        return categid;
    }

    public String GetAvailability() {
        return availability;
    }

    public String GetWeightType() {
        return weight_type;
    }

    public String GetProductDetail() {
        return prd_detail;
    }

    public String GetPacked() {
        return packed;
    }

    public String GetRatingValue() {
        return rating_value;
    }

    public String GetVoteCount() {
        return vote_count;
    }

    public String GetUserData() { return user_data; }
}
