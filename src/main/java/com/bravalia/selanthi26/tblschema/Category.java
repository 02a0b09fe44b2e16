/*
 * Holds one category's id, name and two int status values. The four-argument constructor or the
 * setters fill them, and the getters return them unchanged.
 */
package com.bravalia.selanthi26.tblschema;

public class Category {

    int category_id, cache_image, registered;
    String category_name;

    public Category(){
    }

    /**
     * The constructor takes registered second and cache_image last, unlike the field declaration
     * order, and it stores all three ints without checking them.
     */
    public Category(int category_id, int registered, String category_name, int cache_image) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.cache_image = cache_image;
        this.registered = registered;
    }

    public void SetCategoryId(int category_id) {
        this.category_id = category_id;
    }
    public void SetCategoryRegistered(int registered){
        this.registered = registered;
    }
    public void SetCategoryName(String category_name){
        this.category_name = category_name;
    }
    public void SetCategoryCacheimageStatus(int cache_image){
        this.cache_image = cache_image;
    }

    public int GetCategoryId() {
        return category_id;
    }

    public int GetCategoryRegistered(){
        return registered;
    }

    public String GetCategoryName(){
        return category_name;
    }

    public int GetCategoryCacheimageStatus(){
        return cache_image;
    }
}
