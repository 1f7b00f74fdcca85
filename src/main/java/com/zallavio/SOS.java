/*
 * A serializable value holder, so it can be put in a Bundle or Intent extra. It holds the strings
 * unique_id, social_login, phone_number, name and app_id, plus two int flags, alarm_flag and
 * sms_flag. It has no logic of its own: each field is read and written only through its plain
 * getter and setter, or set all at once by the full constructor.
 */
package com.zallavio;

import java.io.Serializable;

public class SOS implements Serializable {

    private String unique_id;
    private String social_login;
    private String phone_number;
    private String name;
    private String app_id;
    /**
     * The flags are plain ints with no range check, so any value passed to the constructor or
     * setter is stored as given.
     */
    private int alarm_flag;
    private int sms_flag;

    /**
     * The no-argument constructor leaves every string null and both flags 0 until the setters fill
     * them.
     */
    public SOS() {}

    public SOS(String unique_id, String social_login, String phone_number, String name, String app_id, int alarm_flag, int sms_flag) {
        this.unique_id = unique_id;
        this.social_login = social_login;
        this.phone_number = phone_number;
        this.name = name;
        this.app_id = app_id;
        this.alarm_flag = alarm_flag;
        this.sms_flag = sms_flag;
    }

    public void setUnique_id(String _unique_id) { unique_id = _unique_id;}
    public void setSocial_login(String _social_login) { social_login = _social_login;}
    public void setPhone_number(String _phone_number) { phone_number = _phone_number;}
    public void setName(String _name) { name = _name;}
    public void setApp_id(String _app_id) { app_id = _app_id;}
    public void setAlarm_flag(int _alarm_flag) { alarm_flag = _alarm_flag;}
    public void setSms_flag(int _sms_flag) { sms_flag = _sms_flag;}

    public String getUnique_id() { return unique_id;}
    public String getSocial_login() { return social_login;}
    public String getPhone_number() { return phone_number;}
    public String getName() { return name;}
    public String getApp_id() { return app_id;}
    public int getAlarm_flag() { return alarm_flag;}
    public int getSms_flag() { return sms_flag;}
}
