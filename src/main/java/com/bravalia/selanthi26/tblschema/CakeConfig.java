/*
 * Holds seven string values about one item, filled either all at once by the seven-argument
 * constructor or one by one through the setters, and read back through matching getters. Nothing
 * is parsed or checked, so flags, weights, prices and the id list stay exactly as the caller gave
 * them.
 */
package com.bravalia.selanthi26.tblschema;

public class CakeConfig {

    /**
     * Every field is a String, even ones whose names suggest numbers or flags, so callers do any
     * conversion. Any field left unset after the no-argument constructor reads back as null.
     */
    String itemid, isCakewithegg, isCakehasFlavour, minweight, flavourids, egglessprice, designprice;

    public CakeConfig(){
    }

    /**
     * All seven parameters are Strings, so putting two arguments in the wrong order still
     * compiles.
     */
    public CakeConfig(String itemid, String isCakewithegg, String isCakehasFlavour, String minweight,
                      String flavourids, String egglessprice, String designprice) {
        this.itemid = itemid;
        this.isCakewithegg = isCakewithegg;
        this.isCakehasFlavour = isCakehasFlavour;
        this.minweight = minweight;
        this.flavourids = flavourids;
        this.egglessprice = egglessprice;
        this.designprice = designprice;
    }

    public void SetItemid(String itemid) {
        this.itemid = itemid;
    }
    public void SetIsCakewithegg(String isCakewithegg){
        this.isCakewithegg = isCakewithegg;
    }
    public void SetIsCakehasFlavour(String isCakehasFlavour){
        this.isCakehasFlavour = isCakehasFlavour;
    }
    public void SetMinweight(String minweight){
        this.minweight = minweight;
    }
    public void SetFlavourids(String flavourids){
        this.flavourids = flavourids;
    }
    public void SetEgglessprice(String egglessprice){
        this.egglessprice = egglessprice;
    }
    public void SetDesignprice(String designprice){
        this.designprice = designprice;
    }

    public String GetItemid() {
        return itemid;
    }
    public String GetIsCakewithegg(){
        return isCakewithegg;
    }
    public String GetIsCakehasFlavour(){
        return isCakehasFlavour;
    }
    public String GetMinweight(){
        return minweight;
    }
    public String GetFlavourids(){
        return flavourids;
    }
    public String GetEgglessprice(){
        return egglessprice;
    }
    public String GetDesignprice(){
        return designprice;
    }
}
