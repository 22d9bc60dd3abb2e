/*
 * Holds process-wide settings as static fields; the non-final ones are mutable and shared by every
 * reader, and strings start empty or null until assigned.
 */
package com.zaldevo.imooc.logic.utils;

public class Const {
	public final static int PAGESIZE = 10;
	
	public static Boolean WHATYPALYBACKGROUP = false;
	
	public static String[] SENDMAIL = new String[] {};
	
	public static boolean SHOW_USERNAME = false;
	
	public static String USERNAME = "";
	public static String PASSWORD = "";
	
	public static String COOKIE_KEY = "";
	public static String JSESSIONID_KEY = "";
    public static String COOKIE_VALUE = null;	
	
	 public static boolean CAN_REGESIT = true;
	 
	 public static String SITE_LOCAL_URL = 
	 "http://training-site.example";
	 
	 /**
	  * BASE_PATH, SITECODE and DOWNURL are null until assigned.
	  */
	 public static String BASE_PATH ;
	 
	 public static String SITECODE ;
	 
	 public static boolean COLLECTION_CRASH_COMPANY = false;
	 
	 public static String DOWNURL;
	 
	 public final static boolean DO_VC = false;
}
