/*
 * Holds one named place as latitude and longitude strings plus a MAC address string, with a getter
 * and setter for each and no checks on any value.
 */
package ehi.ehiapp_library;

public class SafeZone {

    private String safe_zone_name;
    private String latitude;
    private String longitude;
    /**
     * The empty default only matters until construction, since the constructor overwrites it,
     * leaving null if null is passed.
     */
    private String macaddress="";

    /**
     * Package-private, so instances can be created only by code in this package.
     */
    SafeZone(String safe_zone_name, String latitude, String longitude,String macaddress){
        this.safe_zone_name = safe_zone_name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.macaddress=macaddress;

    }

    public void setSafe_zone_name(String safe_zone_name) {
        this.safe_zone_name = safe_zone_name;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMacaddress(String macaddress) { this.macaddress = macaddress; }

    public String getSafe_zone_name() {
        return safe_zone_name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMacaddress() {
        return macaddress;
    }


}
