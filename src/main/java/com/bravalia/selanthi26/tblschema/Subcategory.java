/*
 * Holds one subcategory's id, a category id, a registered value and a name, stored and returned
 * unchanged through the constructor, setters and getters.
 */
package com.bravalia.selanthi26.tblschema;

public class Subcategory {

    int category_id, subcategory_id, registered;
    String subcategory_name;

    public Subcategory(){

    }

    /**
     * Argument order is category_id, registered, subcategory_id, name. The first three are ints,
     * so swapping subcategory_id and category_id compiles without error.
     */
    public Subcategory(int category_id, int registered, int subcategory_id, String subcategory_name) {
        this.category_id = category_id;
        this.subcategory_id = subcategory_id;
        this.subcategory_name = subcategory_name;
        this.registered = registered;
    }

    public void SetCategoryId(int category_id) {
        this.category_id = category_id;
    }
    public void SetSubcategoryId(int subcategory_id){
        this.subcategory_id = subcategory_id;
    }
    public void SetSubcategoryRegistered(int registered){
        this.registered = registered;
    }
    public void SetSubcategoryName(String subcategory_name){
        this.subcategory_name = subcategory_name;
    }

    public int GetCategoryId() {
        return category_id;
    }
    public int GetSubcategoryId(){
        return subcategory_id;
    }
    public int GetSubcategoryRegistered(){
        return registered;
    }
    public String GetSubcategoryName(){
        return subcategory_name;
    }

}
