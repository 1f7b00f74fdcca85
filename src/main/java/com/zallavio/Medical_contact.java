package com.zallavio;

/**
 * One emergency contact row of db_medical's MEDICAL_CONTACT table. picture may be null (no picture).
 */
public class Medical_contact {
    private byte[] picture;
    private String name;
    private String phone;

    public Medical_contact(byte[] picture, String name, String phone) {
        this.picture = picture;
        this.name = name;
        this.phone = phone;
    }

    public byte[] getPicture() {
        return this.picture;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }
}
