/*
 * Holds three string values, an access count, a shop id and a cache status, set through the
 * constructor or setters and returned unchanged by the getters.
 */
package com.bravalia.selanthi26.tblschema;

public class ShopCache {

    /**
     * access_count is a String, so increasing it means parsing the value, adding to it and setting
     * it back.
     */
    String access_count, shop_id, cache_status;

    public ShopCache(){
    }

    public ShopCache (String access_count, String shop_id, String cache_status) {
        this.access_count = access_count;
        this.shop_id = shop_id;
        this.cache_status = cache_status;
    }

    public void SetAccessCount(String access_count) {
        this.access_count = access_count;
    }
    public void SetShopId(String shop_id){
        this.shop_id = shop_id;
    }
    public void SetCacheStatus(String cache_status){
        this.cache_status = cache_status;
    }

    public String GetAccessCount(){
        return access_count;
    }
    public String GetShopId(){
        return shop_id;
    }
    public String GetCacheStatus(){
        return cache_status;
    }

}
