/*
 * Resolves a host name to its addresses through the system resolver and never throws to the
 * caller. Any failure comes back as an empty list. One shared instance is reached through
 * getInstance.
 */
package com.renvozo.library.dns

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class FastDns {


    private val systemDns = OaidProvider()

    private val lock = Object()

    private var dnsCacheManager = ConcurrentHashMap<String, Any>()

    private val compileHostThreadPool: ExecutorService by lazy {
        ThreadPoolExecutor(1, 4, 60L, TimeUnit.SECONDS, LinkedBlockingQueue(), ThreadPoolExecutor.DiscardPolicy())
    }



    fun lookup(domain: String): List<InetAddress> {
        try {
            // The inner catch turns a NullPointerException into an UnknownHostException with the
            // original cause. The outer catch then swallows that along with every other Throwable.
            val list = try {
                InetAddress.getAllByName(domain).toList()
            } catch (e: NullPointerException) {
                // some systems throw a NullPointerException instead of UnknownHostException
                throw UnknownHostException("Broken system behaviour for dns lookup of $domain").apply { initCause(e) }
            }
            return list
        } catch (ex: Throwable) {
            // An empty result is the only sign of failure, so callers cannot tell an unknown host
            // apart from any other error.
            return ArrayList()
        }
    }



    companion object {
        @Volatile
        private var instance: FastDns? = null


        @JvmStatic
        fun getInstance(): FastDns {
            // Double-checked locking on the volatile field creates at most one FastDns, even when
            // several threads call this at the same moment.
            if (instance == null) {
                synchronized(FastDns::class) {
                    if (instance == null) {
                        instance = FastDns()
                    }
                }
            }
            return instance!!
        }
    }
}
