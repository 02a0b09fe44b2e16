/*
 * Holds six string values for one customer: id, mobile number, name, address, email and pincode.
 * Values pass in through the constructor or setters and come back through the getters with no
 * trimming, validation or format checks.
 */
package com.bravalia.selanthi26.tblschema;

public class Customer {

    /**
     * The id and pincode are Strings too, so any leading zeros are kept. Fields not set after the
     * no-argument constructor read as null.
     */
    String Customerid, Mobno, Customername, CustomerAddress, CustomerEmailid, CustomerPincode;

    public Customer(){
    }

    /**
     * All six parameters are Strings in field order, so swapping two arguments compiles without
     * error.
     */
    public Customer(String Customerid, String Mobno, String Customername, String CustomerAddress,
                    String CustomerEmailid, String CustomerPincode) {
        this.Customerid = Customerid;
        this.Mobno = Mobno;
        this.Customername = Customername;
        this.CustomerAddress = CustomerAddress;
        this.CustomerEmailid = CustomerEmailid;
        this.CustomerPincode = CustomerPincode;
    }

    public void SetCustomerid(String Customerid) {
        this.Customerid = Customerid;
    }
    public void SetMobno(String Mobno){
        this.Mobno = Mobno;
    }
    public void SetCustomername(String Customername){
        this.Customername = Customername;
    }
    public void SetCustomerAddress(String CustomerAddress){
        this.CustomerAddress = CustomerAddress;
    }
    public void SetCustomerEmailid(String CustomerEmailid) {
        this.CustomerEmailid = CustomerEmailid;
    }
    public void SetCustomerPincode(String CustomerPincode){
        this.CustomerPincode = CustomerPincode;
    }

    public String GetCustomerid(){
        return Customerid;
    }
    public String GetMobno(){
        return Mobno;
    }
    public String GetCustomername(){
        return Customername;
    }
    public String GetCustomerAddress(){
        return CustomerAddress;
    }
    public String GetCustomerEmailid(){
        return CustomerEmailid;
    }
    public String GetCustomerPincode(){
        return CustomerPincode;
    }
}
