/*
 * Queries ConnectivityManager's active network to tell whether the device is connected at all and
 * whether the active network is Wi-Fi.
 */
package com.renvozo.library.appcia.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private NetworkUtils() {
        throw new UnsupportedOperationException("error");
    }


    /**
     * 判断网络是否正常链接
     *
     * @param context 上下文对象
     * @return true 有网络 false 没有网络
     */
    public static boolean checkNetConnection(Context context) {
        // A null context, a missing service or an exception from the lookup all count as "no
        // network" rather than failing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = null;
        try {
            // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission and throws a
            // SecurityException without it.
            networkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 判断是WIFI或其他
     *
     * @param context 上下文对象
     * @return true 当前WIFI  false 当前基站网络
     */
    public static boolean isInWifi(Context context) {
        if (context == null) {
            return false;
        }

        NetworkInfo network = ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only TYPE_WIFI counts; mobile, ethernet and any other active network type give false, as
        // does having no active network.
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
