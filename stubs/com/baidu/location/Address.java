// Stand-in for the Baidu location SDK (not the real SDK): the address parts of a location result.
package com.baidu.location;

public final class Address {
    public final String city;
    public final String district;
    public final String street;
    public final String country;

    Address(String city, String district, String street, String country) {
        this.city = city;
        this.district = district;
        this.street = street;
        this.country = country;
    }
}
