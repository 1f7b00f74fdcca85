/*
 * Holds one country entry as three strings: number, code and name, filled in that order from the
 * picker's parsed resource lines. The picker sorts items by name, and the adapter shows the name
 * and number.
 */
package com.zallavio;

public class SOS_Friend_Country_Item {

    private String country_number;
    private String country_code;
    private String country_name;

    SOS_Friend_Country_Item(String country_number, String country_code, String country_name) {
        this.country_number = country_number ;
        this.country_code = country_code ;
        this.country_name=country_name;
    }

    public void setCountry_number(String country_number) {this.country_number = country_number ;}

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry_number(){return country_number;}

    public String getCountry_code() {
        return this.country_code ;
    }

    public String getCountry_name() {
        return this.country_name ;
    }
}
