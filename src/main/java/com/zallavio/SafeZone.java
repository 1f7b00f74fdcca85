package com.zallavio;

/**
 * One safe zone row of db_safezone.db: its name, its centre as text, and the device it belongs to
 * ("macname-mac").
 */
public class SafeZone {
    private String name;
    private String latitude;
    private String longitude;
    private String macaddress;

    public SafeZone(String name, String latitude, String longitude, String macaddress) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.macaddress = macaddress;
    }

    public String getName() {
        return this.name;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getMacaddress() {
        return this.macaddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
