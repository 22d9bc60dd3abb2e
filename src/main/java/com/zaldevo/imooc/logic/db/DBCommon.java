package com.zaldevo.imooc.logic.db;

import android.net.Uri;

/**
 * 本地数据库(MoocContentProvider)的表、列与访问地址
 */
public class DBCommon {
    //MoocContentProvider 的 authority
    public static final String AUTHORITY = "cn.com.zaldevo.mooc";

    public static final class AddressColumns {
        public static final Uri CONTENT_URI_ADDRESS = Uri.parse("content://" + AUTHORITY + "/"
                + MoocContentProvider.ADDRESS_TABLE_NAME);

        //address 表查询的列
        public static final String[] projects = new String[]{"_id", "id", "pid", "name", "subname", "pinyin",
                "areano", "type", "od"};

        //地址表: 国家、省、市、区, pid 是上一级的 id
        public static final String CREATE_TABLE_ADDRESS = "CREATE TABLE IF NOT EXISTS address ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, pid INTEGER, name TEXT, subname TEXT, "
                + "pinyin TEXT, areano INTEGER, type TEXT, od INTEGER)";
    }
}
