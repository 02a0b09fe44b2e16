/*
 * Holds shop settings: database and resource paths, delivery charge and threshold, a customer care
 * number, a delivery id and a new_version value.
 */
package com.bravalia.selanthi26.tblschema;

public class ShopConfig {

    /**
     * Charge and threshold are ints with no range check, so negative values are stored as given,
     * and this class never compares the two.
     */
    int dlv_id, dlv_charge, dlv_thrsld, new_version;
    String db_path, res_path, custcare_no;

    public ShopConfig(){
    }

    /**
     * The constructor leaves dlv_id at its default 0 and sets new_version to 0 explicitly.
     * Afterwards SetDeliveryId and SetNewVersion are the methods here that change them.
     */
    public ShopConfig (String db_path, String res_path, int dlv_charge, int dlv_thrsld,
                       String custcare_no) {
        this.db_path = db_path;
        this.res_path = res_path;
        this.dlv_charge = dlv_charge;
        this.dlv_thrsld = dlv_thrsld;
        this.custcare_no = custcare_no;
        this.new_version = 0;
    }

    public void SetDeliveryId(int dlv_id) {
        this.dlv_id = dlv_id;
    }
    public void SetDbPath(String db_path){
        this.db_path = db_path;
    }
    public void SetResourcePath(String res_path){
        this.res_path = res_path;
    }
    public void SetDeliveryCharge(int dlv_charge){
        this.dlv_charge = dlv_charge;
    }
    public void SetDeliveryThreshold(int dlv_thrsld){
        this.dlv_thrsld = dlv_thrsld;
    }
    public void SetcustcareNo(String custcare_no){
        this.custcare_no = custcare_no;
    }
    public void SetNewVersion(int new_version){this.new_version = new_version;}

    public String GetDbPath(){
        return db_path;
    }
    public String GetResourcePath(){
        return res_path;
    }
    public int GetDeliveryCharge(){
        return dlv_charge;
    }
    public int GetDeliveryThreshold(){
        return dlv_thrsld;
    }
    public String GetcustcareNo(){
        return custcare_no;
    }
    public int GetDeliveryId(){
        return dlv_id;
    }
    public int GetNewVersion(){return new_version;}
}
