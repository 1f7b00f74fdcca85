/*
 * Holds one account's login and device details as a Serializable value, so it can be written with
 * Java serialization. Every String field starts as an empty string and login_flag starts as 0, so
 * an object from the no-argument constructor has no null fields. Only sms_message can be changed
 * after construction.
 */
package com.zallavio;

import java.io.Serializable;

public class User implements Serializable
{
    private String email = "";

    private String password = "";

    private String name = "";

    private String unique_id = "";

    private String social_login = "";

    private int login_flag;

    private String version = "";

    private String device_info = "";

    private String sms_message = "";

    private String app_id = "";

    public User() {

    }

    /**
     * Parameters map by position to the ten fields in declaration order: single_name becomes name,
     * unique_key becomes unique_id and social_login_flag becomes social_login. Values are stored
     * as given, including null.
     */
    public User(String mEmail, String mPassword, String single_name, String unique_key, String social_login_flag, int login_flag, String version, String device_info, String sms_message, String app_id) {
        this.email = mEmail;
        this.password = mPassword;
        this.name = single_name;
        this.unique_id = unique_key;
        this.social_login = social_login_flag;
        this.login_flag = login_flag;
        this.version = version;
        this.device_info = device_info;
        this.sms_message = sms_message;
        this.app_id = app_id;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public String getSocial_login() {
        return social_login;
    }

    public int getLogin_flag() {
        return login_flag;
    }

    public String getVersion() { return version; }

    public String getDevice_info() { return device_info; }

    public void setSms_message(String sms_message) {
        this.sms_message = sms_message;
    }

    public String getSms_message() {
        return sms_message;
    }

    public String getApp_id() {
        return app_id;
    }
}
