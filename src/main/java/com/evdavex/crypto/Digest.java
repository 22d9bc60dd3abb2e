/*
 * Computes lowercase hexadecimal MD5 and SHA-1 digests of strings. Each algorithm uses one
 * MessageDigest that is created lazily and kept in a static field. Both methods are synchronized,
 * so the reset, update and digest steps on a shared object never interleave between threads.
 */
package com.evdavex.crypto;

import com.evdavex.util.StringUtils2;

import java.security.MessageDigest;

/** 
 * 数字指纹
 */
public class Digest {

    private static MessageDigest md5Digest = null;
    private static MessageDigest sha1Digest = null;
    
    /** 
     * 求字符串的MD5值
     * @return String hash MD5值 
     */
    synchronized public static String md5( String text ) {
    
        // Created on the first call. If the algorithm is unavailable, the field stays null,
        // creation is retried on every call, and the method returns null.
        if ( md5Digest == null ) {
            try {
                md5Digest = MessageDigest.getInstance("MD5");
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        
        // Text that StringUtils2.isEmpty accepts is handed back unchanged instead of being hashed.
        if ( StringUtils2.isEmpty( text ) ) {
            return text;
        }
        
        String resultString = null;
        if ( md5Digest != null ) {
	     	// Encodes with the platform default charset, so non-ASCII input can hash differently
	     	// on devices with other defaults.
	     	byte[] bytes = text.getBytes();
	     	md5Digest.reset();
	     	md5Digest.update(bytes);
	     	byte[] digesta = md5Digest.digest();
	     	StringBuffer buffer = new StringBuffer();
	         
	     	for ( int i = 0 ; i < digesta.length ; i++) {
	             int b = digesta[i] & 0xff;
	             // Pads values below 16 so every byte yields two characters: 0x0A gives "0a", not
	             // "a". The 16 MD5 bytes therefore give 32 characters.
	             if (b < 0x10) {
	                 buffer.append('0');
	             }
	             
	             buffer.append(Integer.toHexString(b));
	     	}
	     
	     	resultString =  buffer.toString();
        }
        
        return resultString;
    }
    
    /**
     * 求字符串的 SHA-1 签名
     */
    synchronized public static String sha1(String text){
    	if ( sha1Digest == null ) {
    		try {
    			sha1Digest = MessageDigest.getInstance("SHA-1");
    		} catch ( Exception e ) {
    			e.printStackTrace();
    		}
    	}
    	
    	if ( StringUtils2.isEmpty( text ) ) {
    		return text;
    	}
    	
    	String resultString = null;
    	if ( sha1Digest != null ) {
    		byte[] bytes = text.getBytes();
    		sha1Digest.reset();
    		sha1Digest.update(bytes);
    		byte[] digesta = sha1Digest.digest();
    		StringBuffer buffer = new StringBuffer();
    		
    		for ( int i = 0 ; i < digesta.length ; i++) {
    			int b = digesta[i] & 0xff;
    			// Same two-character padding as in md5; the 20-byte SHA-1 digest gives 40
    			// characters.
    			if (b < 0x10) {
    				buffer.append('0');
    			}
    			
    			buffer.append(Integer.toHexString(b));
    		}
    		
    		resultString =  buffer.toString();
    	}
    	
    	return resultString;
    }
    
    
}
