/*
 * Holds the SQL constants for one download-records table: its name and the statement that creates
 * it.
 */
package com.zaldevo.imooc.logic.whatydb;

/**
 * 
 * 所有的表名常量类
 *
 */

public class MCSqlContanst {
	
	

	public static final String TABLE_SFPDWONLOAD_NAME = "";

	/**
	 * IF NOT EXISTS lets this run on every open without failing once the table exists; chapter_seq
	 * becomes 0 when an insert leaves it out.
	 */
	public static final String CREATE_TABLE_SFPDWONLOAD = " CREATE TABLE IF NOT EXISTS "
			+ TABLE_SFPDWONLOAD_NAME
			+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT "
			+ ",courseId VARCHAR , courseName VARCHAR , courseImageUrl VARCHAR , chapter_seq INTEGER DEFAULT 0, "
			+ "section_seq INTEGER , sectionId VARCHAR , sectionName VARCHAR , " +
					"filename VARCHAR , fileSize LONG , downloadSize LONG , downloadUrl VARCHAR, type VARCHAR,resourceSection VARCHAR)";

}
