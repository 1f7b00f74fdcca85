package com.zallavio;

/**
 * One row of db_user's USERINFO_TABLE: the signed-in user's e-mail, phone number (country code
 * and number, without '+') and name.
 */
public class User2 {
    private String email;
    private String phone;
    private String name;

    public User2(String email, String phone, String name) {
        this.email = email;
        this.phone = phone;
        this.name = name;
    }

    public String getPhone() {
        return this.phone;
    }
}
