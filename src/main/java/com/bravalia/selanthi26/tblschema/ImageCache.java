/*
 * Holds four string values for one image entry: an image id, a shop id, an image path and versno.
 * The constructor or setters store them and the getters return them unchanged.
 */
package com.bravalia.selanthi26.tblschema;

public class ImageCache {

    /**
     * versno is stored as a String behind GetVersionNo and SetVersionNo, so the caller must parse
     * it before any numeric comparison.
     */
    String image_id, shop_id, image_path, versno;

    public ImageCache(){
    }

    public ImageCache (String image_id, String shop_id, String image_path, String versno) {
        this.image_id = image_id;
        this.shop_id = shop_id;
        this.image_path = image_path;
        this.versno = versno;
    }

    public void SetImageId(String image_id) {
        this.image_id = image_id;
    }
    public void SetShopId(String shop_id){
        this.shop_id = shop_id;
    }
    public void SetImagePath(String image_path){
        this.image_path = image_path;
    }
    public void SetVersionNo(String versno){
        this.versno = versno;
    }

    public String GetImageId(){
        return image_id;
    }
    public String GetShopId(){
        return shop_id;
    }
    public String GetImagePath(){
        return image_path;
    }
    public String GetVersionNo(){
        return versno;
    }
}
