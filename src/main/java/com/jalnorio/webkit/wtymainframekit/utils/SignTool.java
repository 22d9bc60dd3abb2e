/*
 * Computes an MD5 hex fingerprint of the app's own signing certificate and can end the app when it
 * differs from an expected value. CheckSign calls getSignature, which resolves the package name,
 * and getSign then reads that package's signatures and hashes the first non-null one with
 * MD5(byte[]). Lookup failures in getSign yield an empty string, and hashing failures yield null.
 */
package com.jalnorio.webkit.wtymainframekit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class SignTool {
    public static void CheckSign(Activity context, String signValue){
        // The comparison is exact and case-sensitive, so signValue must be the 32-character
        // lowercase hex form that MD5 produces.
        if(!(getSignature(context)).equals(signValue))
        {
            context.finish();
            // finish only closes this activity; System.exit then ends the whole process.
            System.exit(0);
        }
    }

    public static String getSignature(Context context) {
        String sign = getSign(context, getPackageName(context));
        return sign;
    }
    public static String getPackageName(Context context) {
        String pName = context.getApplicationInfo().packageName;
        return pName;
    }
    public static String getSign(Context context, String pkgName)
    {
        String appSignature = "";
        try
        {
            byte[] signature = null;
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            for (int i = 0; i < packageInfo.signatures.length; i++) {
                signature = packageInfo.signatures[i].toByteArray();
                if (signature != null) {
                    break;
                }
            }
            appSignature = MD5(signature);
            return appSignature;
        }
        catch (Exception e)
        {
        }
        return appSignature;
    }
    /**
     * MD5摘要计算(String).
     * @param src String 待计算的数据
     * @return String 十六进制摘要, 失败时为null
     */
    public static String MD5(String src)
    {
        try{
            // getBytes uses the platform default charset, so for non-ASCII text the digest depends
            // on that charset.
            return MD5(src.getBytes());
        }catch (Exception e){
            return null;
        }
    }
    /**
     * MD5摘要计算(byte[]).
     * @param source byte[] 待计算的数据
     * @return String 十六进制摘要, 失败时为null
     */
    public static String MD5(byte[] source) {
        try{
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(source);
            byte[] digest = md5.digest();
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking turns the signed byte into 0..255; for example byte -1 becomes 255,
                // which gives "ff".
                int num = digest[i] & 0xFF;
                String str = Integer.toHexString(num);
                // toHexString drops a leading zero, so 0x0A gives "a"; padding makes it "0a",
                // keeping each byte at two characters and 32 in total.
                if (str.length() < 2) {
                    result.append(0);
                }
                result.append(str);
            }
            return result.toString();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
