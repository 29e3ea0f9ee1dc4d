/*
 * Classifies the active network as Wi-Fi (1), mobile (2) or not connected (0), and turns that into
 * a status text. From Android M it checks the transports of the active network's capabilities;
 * before M it checks the legacy NetworkInfo type. Wi-Fi is tested first, so a network with both
 * transports counts as Wi-Fi. Any other transport, such as Ethernet, falls through to 0.
 */
package com.VelmeNex.Top40Radio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtil {
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    public static int getConnectivityStatus(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            // No connectivity service or no active network counts as not connected.
            if ( cm == null )return TYPE_NOT_CONNECTED;
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (nc == null) return TYPE_NOT_CONNECTED;
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return TYPE_WIFI;
            }
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return TYPE_MOBILE;
            }
        }else{
            if ( cm == null )return TYPE_NOT_CONNECTED;
            NetworkInfo  netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null)return TYPE_NOT_CONNECTED;
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
        }
        return TYPE_NOT_CONNECTED;
    }

    public static String getConnectivityStatusString(Context context) {
        int conn = NetworkUtil.getConnectivityStatus(context);
        // status can stay null only if the result is none of the three constants.
        String status = null;
        if (conn == NetworkUtil.TYPE_WIFI) {
            status = "Wifi enabled";
        } else if (conn == NetworkUtil.TYPE_MOBILE) {
            status = "Mobile data enabled";
        } else if (conn == NetworkUtil.TYPE_NOT_CONNECTED) {
            status = "no connection";
        }
        return status;
    }
}
