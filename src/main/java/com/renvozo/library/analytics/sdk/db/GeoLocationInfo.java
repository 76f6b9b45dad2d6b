/*
 * Holds seven location strings and turns them into either a compact JSON string or ContentValues,
 * both using the same one-letter keys (cs, n, p, c, d, t, s). Each setter clears the cached JSON
 * so the next getJson call rebuilds it, and fromContentValues rebuilds it right after loading. The
 * JSON applies per-field length limits, while the ContentValues copy takes every value as it is.
 */
package com.renvozo.library.analytics.sdk.db;

import org.json.JSONObject;
import android.content.ContentValues;

import com.renvozo.library.analytics.base.utils.JsonUtil;

public class GeoLocationInfo {
    private String coordinateSys;
    private String country;
    private String province;
    private String city;
    private String district;
    private String town;
    private String street;

    /**
     * Null or empty counts as stale, and getJson rebuilds in both cases.
     */
    private String cachedJson = null;

    public void setCoordinate_sys(String cs) {
        this.coordinateSys = cs;
        cachedJson = null;
    }

    public void setCountry(String country) {
        this.country = country;
        cachedJson = null;
    }

    public void setProvince(String provice) {
        this.province = provice;
        cachedJson = null;
    }

    public void setCity(String city) {
        this.city = city;
        cachedJson = null;
    }

    public void setStreet(String street) {
        this.street = street;
        cachedJson = null;
    }

    public void setDistrict(String district) {
        this.district = district;
        cachedJson = null;
    }

    public void setTown(String town) {
        this.town = town;
        cachedJson = null;
    }

    public String getCity() {
        return city;
    }

    public String getCoordinate_sys() {
        return coordinateSys;
    }

    public String getCountry() {
        return country;
    }

    public String getDistrict() {
        return district;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }

    public String getTown() {
        return town;
    }

    /**
     * Adds each field only when it is non-empty and within its limit: country and province up to
     * 20 characters, city 1 to 19, district and town up to 10, street up to 25, and coordinate
     * system any length. A 20-character city is left out while a 20-character province is kept,
     * yet fillContentValues still stores both.
     */
    private void buildJson() {
        JsonUtil.JsonIgnoreErrorWrapper json = JsonUtil.with(new JSONObject());
        if (this.coordinateSys != null && this.coordinateSys.length() > 0) {
            json.put("cs", this.coordinateSys);
        }
        if (this.country != null && this.country.length() > 0 && country.length() <= 20) {
            json.put("n", this.country);
        }
        if (this.province != null && this.province.length() > 0 && province.length() <= 20) {
            json.put("p", this.province);
        }
        if (this.city != null && this.city.length() > 0 && city.length() < 20) {
            json.put("c", this.city);
        }
        if (this.district != null && this.district.length() > 0 && district.length() <= 10) {
            json.put("d", this.district);
        }
        if (this.town != null && this.town.length() > 0 && town.length() <= 10) {
            json.put("t", this.town);
        }
        if (this.street != null && this.street.length() > 0 && street.length() <= 25) {
            json.put("s", this.street);
        }
        cachedJson = json.toString();
    }

    /**
     * Puts all seven keys even when their values are null, so the ContentValues always has the
     * same set of keys.
     */
    public void fillContentValues(ContentValues contentValues) {
        contentValues.put("cs", coordinateSys);
        contentValues.put("n", country);
        contentValues.put("p", province);
        contentValues.put("c", city);
        contentValues.put("d", district);
        contentValues.put("t", town);
        contentValues.put("s", street);
    }

    public String getJson() {
        if (cachedJson == null || cachedJson.length() == 0) {
            buildJson();
        }
        return cachedJson;
    }

    /**
     * Missing keys become null fields, and the JSON cache is rebuilt at once instead of on the
     * next getJson.
     */
    public void fromContentValues(ContentValues contentValues) {
        coordinateSys = contentValues.getAsString("cs");
        country = contentValues.getAsString("n");
        province = contentValues.getAsString("p");
        city = contentValues.getAsString("c");
        district = contentValues.getAsString("d");
        town = contentValues.getAsString("t");
        street = contentValues.getAsString("s");

        buildJson();
    }
}
