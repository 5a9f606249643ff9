/*
 * Static helpers used around server discovery: reading the app's version name, picking a local
 * non-loopback IP, validating a dotted IPv4 string, checking a server list for an entry with the
 * same IP and port, and probing for an su binary. None keep state; each method works only from its
 * arguments and the system. TCPServer calls isExistSerInfo to keep the shared server list free of
 * duplicates.
 */
package com.jalvimex.screenhot.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalvimex.screenhot.model.ServerInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class MyTools {

    /**
     * Returns the versionName the package manager reports for the caller's own package, or null if
     * the lookup throws.
     */
    public static String getVersionName(Context con) {
        PackageManager manager = con.getPackageManager();
        String name = null;
        try {
            PackageInfo info = manager.getPackageInfo(con.getPackageName(), 0);
            name = info.versionName;
        } catch (Exception e) {
        }
        return name;
    }

    public static String getLocalIpAddress() {
        try {
            // Walks every interface and every address on it and returns the first non-loopback
            // one, so the result depends on enumeration order and may be IPv4 or IPv6; null means
            // none was found or enumeration failed.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            MyLog.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    public static boolean isRightIp(String s) {
        int no_flag = 0;// 包含非法内容的标志
        int i = 0;
        int dian = 0;// 用于记录分隔符的个数
        char[] chars = s.toCharArray();
        if (s.length() == 0)
            return false;

        // 判断地址总长度是否超过15
        if (s.length() > 15) {
            System.out.println("地址总长超过15");
            no_flag = 1;
        }

        // 判断地址中的字符是否为数值或者分隔符
        for (; i < s.length(); i++) {
            if ((chars[i] < '0' || chars[i] > '9') && (chars[i] != '.')) {
                System.out.println("地址中包含非法字符!");
                no_flag = 1;
                break;
            }
        }

        // 检查分隔符的数目
        for (i = 0; i < s.length(); i++) {
            if (chars[i] == '.')
                dian++;
        }
        if (dian != 3) {
            System.out.println("地址中分隔符只能为3个!");
            no_flag = 1;
        }

        // 检查地址中是否有连续的分隔符
        for (i = 0; i < s.length() - 1; i++) {
            if ((chars[i] == '.') && (chars[i + 1] == '.')) {
                System.out.println("地址中不能出现连续的分隔符!");
                no_flag = 1;
                break;
            }
        }

        // 检查地址尾部是否为分隔符
        if (chars[s.length() - 1] == '.') {
            System.out.println("地址最后位不能为分隔符!");
            no_flag = 1;
        }

        // 检查地址头部是否为分隔符
        if (chars[0] == '.') {
            System.out.println("地址首位不能为分隔符!");
            no_flag = 1;
        }

        // 分割字符串进行检查
        StringTokenizer dian_s;
        dian_s = new StringTokenizer(s, ".");
        while (dian_s.hasMoreTokens()) {
            String str;
            str = dian_s.nextToken();
            char[] strChars = str.toCharArray();

            // flag2 ends as 1 only when the token is non-empty and every character is a digit; any
            // other character resets it to 0 and stops the scan.
            int flag2 = 0;
            for (i = 0; i < str.length(); i++) {
                if ((strChars[i] >= '0') && (strChars[i] <= '9'))
                    flag2 = 1;
                if ((strChars[i] < '0') || (strChars[i] > '9')) {
                    flag2 = 0;
                    break;
                }
            }

            if (flag2 == 1 && no_flag == 0) {// 已非法时不再解析，过长的数字会使parseInt抛出异常
                int x = Integer.parseInt(str);

                // 检查每个段内数字是否正确
                if (x < 0 || x > 255) {
                    System.out.println("地址不在0至255之间!");
                    no_flag = 1;
                }
            }
        }
        boolean can = true;
        if (no_flag == 1)
            can = false;// 含有非法内容
        else
            can = true;// 正常退出
        return can;
    }

    /**
     * Two entries match when the IP strings are equal and the ports are equal; the name is
     * ignored. Null or empty input gives false.
     */
    public static boolean isExistSerInfo(ArrayList<ServerInfo> serverInfos, ServerInfo ser) {
        boolean result = false;
        if (null == serverInfos || null == ser || serverInfos.size() == 0)
            return result;
        for (ServerInfo serTemp : serverInfos) {
            if (serTemp.getIp().equals(ser.getIp())
                    && (serTemp.getPort() == ser.getPort())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Looks for a file named su in each of the five listed directories and returns true at the
     * first one that exists; false if none exists or a check throws.
     */
    public static boolean isRootSystem() {
        final int kSystemRootStateUnknow = -1;
        final int kSystemRootStateDisable = 0;
        final int kSystemRootStateEnable = 1;
        int mSystemRootState = kSystemRootStateUnknow;
        boolean result = true;

        if (mSystemRootState == kSystemRootStateEnable) {
            return result;
        } else if (mSystemRootState == kSystemRootStateDisable) {
            result = false;
            return result;
        }

        File f = null;
        final String kSuSearchPaths[] = { "/system/bin/", "/system/xbin/", "/system/sbin/",
                "/sbin/", "/vendor/bin/" };
        try {
            for (int i = 0; i < kSuSearchPaths.length; i++) {
                f = new File(kSuSearchPaths[i] + "su");
                if (f != null && f.exists()) {
                    return result;
                }
            }
            result = false;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

}
