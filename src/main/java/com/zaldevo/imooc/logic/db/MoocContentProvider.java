package com.zaldevo.imooc.logic.db;

/**
 * 本地数据表名
 */
public class MoocContentProvider {
    //学习记录表(LearnRecordOpenHelper 建表)
    public static String HOMEWORK_LearnRecord_NAME = "learnrecord";
}
