package com.renvozo.library.account.bean;

/** A chosen region posted to the account web page: each level's id and name. */
public class AccountSdkCityBean extends AccountSdkBaseBean {
    private String country;
    private String countryStr;
    private String province;
    private String provinceStr;
    private String city;
    private String cityStr;
    private String county;
    private String countyStr;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryStr() {
        return countryStr;
    }

    public void setCountryStr(String countryStr) {
        this.countryStr = countryStr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceStr() {
        return provinceStr;
    }

    public void setProvinceStr(String provinceStr) {
        this.provinceStr = provinceStr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityStr() {
        return cityStr;
    }

    public void setCityStr(String cityStr) {
        this.cityStr = cityStr;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCountyStr() {
        return countyStr;
    }

    public void setCountyStr(String countyStr) {
        this.countyStr = countyStr;
    }
}
