/*
 * Produces short hexadecimal strings from Java hash codes. hashOf and hashText delegate to
 * hexHash. splitHash hashes the two halves of a string separately and joins the results with an
 * underscore.
 */
package com.evdavex.util;

public class HashUtil {
	 public static String hexHash(Object obj) {
	        String hash = null;
	        try {
	            hash = Integer.toHexString(obj.hashCode());
	        } catch ( Exception e ) {
	            e.printStackTrace();
	            // If hashCode throws, the object's toString is used instead of a hex code.
	            hash = obj.toString();
	        }

	        return hash;
	    }

	    public static String splitHash(String data) {
	        // For odd lengths the second half gets the extra character: "abc" splits into "a" and
	        // "bc".
	        int mid = data.length() / 2;
	        String start = data.substring(0, mid);
	        String end = data.substring(mid);
	        String s_hash = hashText(start);
	        String e_hash = hashText(end);
	        return new StringBuilder(String.valueOf(s_hash)).append("_").append(e_hash).toString();
	    }

	    public static String hashOf(Object obj) {
	        return hexHash(obj);
	    }

	    public static String hashText(String data) {
	        return hexHash(data);
	    }
}
