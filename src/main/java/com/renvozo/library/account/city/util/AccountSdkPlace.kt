package com.renvozo.library.account.city.util

import java.io.Serializable

/** A chosen region: country, then optionally province, city and county. */
class AccountSdkPlace @JvmOverloads constructor(
    var country: Country?,
    var province: Province?,
    var city: City?,
    var county: County? = null
) : Serializable {

    /** One level of the region tree; two entries are the same region when their ids are equal. */
    abstract class Region(var id: Int, var name: String?) : Serializable {
        override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass && (other as Region).id == id

        override fun hashCode(): Int = id
    }

    class Country(id: Int, name: String?, var provinces: List<Province>?) : Region(id, name)

    class Province(id: Int, name: String?, var cities: List<City>?) : Region(id, name)

    class City(id: Int, name: String?, var counties: List<County>?) : Region(id, name)

    class County(id: Int, name: String?) : Region(id, name)
}
