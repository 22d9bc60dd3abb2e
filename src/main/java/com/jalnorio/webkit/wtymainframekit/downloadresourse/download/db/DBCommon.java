package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db;

import android.net.Uri;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;

/**
 * 下载数据库(mooc.db)的表、列与访问地址
 */
public class DBCommon {

    public static final class DownloadColumns {
        //MoocContentProvider 的地址, authority 为应用包名(VideoConfig.packageName)
        public static final Uri CONTENT_URI_DOWNLOADINFO = Uri.parse("content://" + VideoConfig.packageName
                + "/" + MoocContentProvider.DOWNLOADINFO_TABLE_NAME);
        public static final Uri CONTENT_URI_SFPDOWNLOADINFO = Uri.parse("content://" + VideoConfig.packageName
                + "/" + MoocContentProvider.SFPDOWNLOADINFO_TABLE_NAME);

        //downloadinfo 表查询的列
        public static final String[] projects = new String[]{"courseId", "courseName", "courseImageUrl",
                "chapter_seq", "section_seq", "downloadUrl", "sectionName", "sectionId", "resourceSection",
                "type", "fileSize", "downloadSize", "xmlPath", "itemId", "file_pic", "thumb", "localPath",
                "filename", "download_status", "TASK_ID"};

        //下载资源表: 一行一个下载资源
        public static final String CREATE_TABLE_DOWNLOADINFO = "CREATE TABLE IF NOT EXISTS downloadinfo ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "courseId TEXT, courseName TEXT, courseImageUrl TEXT, chapter_seq INTEGER, section_seq INTEGER, "
                + "downloadUrl TEXT, sectionName TEXT, sectionId TEXT, resourceSection TEXT, type INTEGER, "
                + "fileSize INTEGER, downloadSize INTEGER, xmlPath TEXT, itemId TEXT, file_pic TEXT, thumb TEXT, "
                + "localPath TEXT, filename TEXT, download_status INTEGER, TASK_ID TEXT)";

        //三分屏课件的子资源表: parentid 为 downloadinfo 的 sectionId, 各文件的下载任务 id
        public static final String CREATE_TABLE_SFPDOWNLOADINFO = "CREATE TABLE IF NOT EXISTS sfpdownloadinfo ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "parentid TEXT, videourl TEXT, screenurl TEXT, xmlTaskId TEXT, courseId TEXT, cloudPath TEXT, "
                + "cloudSiteCode TEXT, cloudUserName TEXT, courseName TEXT, subtitleTaskId TEXT, videoTaskId TEXT, "
                + "screenTaskId TEXT, filename TEXT, thumb TEXT, origin TEXT, file_pic TEXT, sectionId TEXT)";
    }
}
