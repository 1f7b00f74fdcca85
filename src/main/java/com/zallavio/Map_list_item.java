package com.zallavio;

/**
 * One point of a device's location history: its time as shown in the list, and where it was.
 */
public class Map_list_item {

    private String date;
    private double lat;
    private double lon;

    public Map_list_item(String date, double lat, double lon)
    {
        this.date=date;
        this.lat=lat;
        this.lon=lon;
    }

    public String getDate() {
        return date;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
