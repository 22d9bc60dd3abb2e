/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters.
 */
package com.zaldevo.imooc.logic.utils;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * MD5摘要
     * @return 十六进制小写摘要字符串, 取不到MD5算法时返回空串
     */
    public static String MD5(String s){  
        MessageDigest messageDigest=null;  
        try{
            messageDigest = MessageDigest.getInstance("MD5");
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
        char[] charArray=s.toCharArray();
        byte[] byteArray =new byte[charArray.length];
        // Each char is narrowed to its low 8 bits before hashing, e.g. 'a' (0x61) becomes byte
        // 0x61.
        for (int i = 0; i < charArray.length;i++)
            byteArray[i] = (byte)charArray[i];
        byte[] md5Bytes = messageDigest.digest(byteArray);
        StringBuffer hexValue =new StringBuffer();
        for (int i =0; i< md5Bytes.length;i++){
            // Masking turns the signed byte into 0..255, e.g. -1 becomes 255 and prints as ff.
            int val = md5Bytes[i]&0xff;
            // Values below 16 get a leading zero so every byte takes two digits, e.g. 10 gives 0a.
            if(val< 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }   
    
}
