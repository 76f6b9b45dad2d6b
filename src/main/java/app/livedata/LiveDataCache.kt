/*
 * A single shared concurrent map from string keys to MutableLiveData<Any> holders.
 */
package app.livedata

import androidx.lifecycle.MutableLiveData

import java.util.concurrent.ConcurrentHashMap

object LiveDataCache {
    val liveDataByKey = ConcurrentHashMap<String, MutableLiveData<Any>>()
}
