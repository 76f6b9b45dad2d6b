package com.renvozo.library.account.open;

/** User data the host changed, to copy into the stored account user; empty values are left alone. */
public class UserMessage {
    private String uid;
    private String avatar;
    private String screen_name;
    private String phone;
    private String phone_cc;
    private String country;
    private String country_name;
    private String province;
    private String province_name;
    private String city;
    private String city_name;
    private String birthday;
    private String gender;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_cc() {
        return phone_cc;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getProvince() {
        return province;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity() {
        return city;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }
}
