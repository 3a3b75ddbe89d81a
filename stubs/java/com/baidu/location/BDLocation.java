// Stand-in for the Baidu location SDK's BDLocation: one fix of a LocationClient, with its city,
// district and street (null when not asked for or not known) and its address.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String district;
    private final String street;
    private final Address address;

    BDLocation(double latitude, double longitude, String city, String district, String street, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
        this.street = street;
        this.address = new Address(address);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public Address getAddress() {
        return address;
    }
}
