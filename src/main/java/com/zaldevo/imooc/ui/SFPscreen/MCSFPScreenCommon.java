/*
 * Creates and saves download records for a section that pairs a screen recording with a lecturer
 * video. startDownLoad turns one XML section into one or two saved records, each started by the
 * shared private builder and then given its own URL, id and name. It returns the sizes summed,
 * matching the size argument of insertMainInfo, which saves one summary record for the whole
 * section.
 */
package com.zaldevo.imooc.ui.SFPscreen;

import android.content.Context;
import android.text.TextUtils;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.model.MCCourseModel;
import com.zaldevo.imooc.logic.model.MCSectionModel;

public class MCSFPScreenCommon {



    /**
     * Returns the sum of initFileSize over saved records. A parent yields two records, a
     * non-parent with a thumbnail yields one, and anything else saves nothing and returns 0.
     */
    public static long startDownLoad(Context context, MCXmlSectionModel model,MCSectionModel sectionModel,MCCourseModel courseModel) {

        long fileSize = 0;
        if (model.isParent()) {
            MCDownloadVideoNode node = modelDownloadNodeWithDate(context, model, sectionModel, courseModel);
            node.downloadUrl = model.getScreenUrl();
            // The "ppt" and "video" suffixes keep the two records built from one id distinct.
            node.setSectionId(model.getId() + "ppt");
            node.setSectionName("[ppt视频] " + model.getTitle());
            fileSize += node.initFileSize(node.downloadUrl);
            node.saveInitVideoNodeToDB();

            MCDownloadVideoNode node1 = modelDownloadNodeWithDate(context, model, sectionModel, courseModel);
            // Replaces the screen URL the builder already set.
            node1.downloadUrl = model.getVideoUrl();
            node1.setSectionId(model.getId() + "video");
            node1.setSectionName("[讲师视频] " + model.getTitle());
            fileSize += node1.initFileSize(node1.downloadUrl);
            node1.saveInitVideoNodeToDB();

        } else if (!TextUtils.isEmpty(model.getThumbImage())) {
            MCDownloadVideoNode node1 = modelDownloadNodeWithDate(context, model, sectionModel, courseModel);
            node1.downloadUrl = model.getThumbImage();//缩略图地址
            node1.setSectionName("[缩略图] " + model.getTitle());
            // The thumbnail record keeps the section id with no suffix.
            node1.setSectionId(model.getId());
            fileSize += node1.initFileSize(node1.downloadUrl);
            node1.saveInitVideoNodeToDB();
        }

        return fileSize;
    }

    public static void insertMainInfo(Context context,MCSectionModel sectionModel,MCCourseModel courseModel,long size){

        // fileSize comes from the caller rather than initFileSize, and the id gets the "SFP"
        // suffix.
        MCDownloadVideoNode node = new MCDownloadVideoNode(context);
        node.setSectionId(sectionModel.getId()+ "SFP");
        node.setCourseId(courseModel.getId());
        node.setCourseName(courseModel.getName());
        node.setCourseImageUrl(courseModel.getImageUrl());
        node.setSectionName(sectionModel.getName());
        node.fileSize = size;
        node.downloadSize = 0L;
        node.setNodeType(MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE);
        node.setResourceSection(sectionModel.getId());
        node.saveInitVideoNodeToDB();
    }

    public static void deleteTheMedia() {
    }

    //------------------private----------------//

    private static MCDownloadVideoNode modelDownloadNodeWithDate(Context context, MCXmlSectionModel model,MCSectionModel sectionModel,MCCourseModel courseModel) {
        // Sets no section id, so every caller must set one before saving. fileSize starts at 1,
        // downloadSize at 0.
        MCDownloadVideoNode node = new MCDownloadVideoNode(context);
        node.setCourseId(courseModel.getId());
        node.setCourseName(courseModel.getName());
        node.setCourseImageUrl(courseModel.getImageUrl());
        node.setSectionName(model.getTitle());
        node.fileSize = 1L;
        node.downloadSize = 0L;
        node.downloadUrl = model.getScreenUrl();
        node.setNodeType(MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE);
        node.setResourceSection(sectionModel.getId());
        return node;
    }

}
