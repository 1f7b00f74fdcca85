/*
 * Plain serializable record of seven free-form strings of a person's medical details; nothing is
 * validated, and null values are stored as given.
 */
package com.zallavio;

import java.io.Serializable;

public class Medical implements Serializable{ // 의료정보와 관련한 클래스
    private String name;
    private String address;
    private String blood;
    private String allergies;
    private String medications;
    private String organ;
    private String note;

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public void setMedications(String medications) {
        this.medications = medications;
    }

    public void setOrgan(String organ) {
        this.organ = organ;
    }

    public void setNote(String note) {
        this.note = note;
    }


    /**
     * Arguments go in field order: name, address, blood, allergies, medications, organ, note;
     * since all are strings, swapping two still compiles.
     */
    public Medical( String name, String address, String blood, String allergies, String medications, String organ, String note ){
        this.name = name ;
        this.address = address;
        this.blood = blood ;
        this.allergies = allergies ;
        this.medications = medications ;
        this.organ = organ;
        this.note = note;
    }

    public String getName() { return this.name ;}
    public String getAddress() {return this.address; }
    public String getBlood() { return this.blood ; }
    public String getAllergies() { return this.allergies ; }
    public String getMedications() { return  this.medications ;}
    public String getOrgan() {return  this.organ;}
    public String getNote() {return  this.note;}
}
