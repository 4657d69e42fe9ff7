/*
 * Holds a city's ID and name. toString returns only the name, so anything that shows these objects
 * as text shows the name, or null when it is unset.
 */
package com.online.aadhaarapp.Pojo;

public class DistributorCities {

    private String CityID;
    private String CityName;

    public String getCityID() {
        return CityID;
    }

    public void setCityID(String cityID) {
        this.CityID = cityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        this.CityName = cityName;
    }

    @Override
    public String toString() {
        return CityName;
    }

    public String getCityDetails() {
        return CityName;
    }

}
