/*
 * Reads course manifest and presentation XML with dom4j into a flat list of MCXmlSectionModel
 * entries, where a parent entry is followed by its child entries, and it also writes such a list
 * to a local XML file and reads it back. parseDoubleMp4 downloads an imsmanifest, gets resource
 * folders from parseImsmanifest, and downloads and parses each presentation with
 * parsePresentation; xlParseDoubleMp4 does the same for one presentation in the newer format
 * through parsePresentation_new. Downloaded files are parsed with createReader. writeToXml and
 * getNodeListFromLocal share one layout: a root "nodes" element with "chapter" children that hold
 * "section" children.
 */
package com.zaldevo.base.utils;

import android.text.TextUtils;

import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class ParseXMLUtil {
    /**
     * Starting content that writeToXml writes to its file before loading it back and adding
     * chapters: an empty "nodes" root with a version attribute.
     */
    public static String xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<nodes " + "version=\"1.1\" " + ">" + "</nodes>";

    /**
     * Searches only direct children, not deeper descendants, and returns the first whose name
     * matches exactly; null comes back when either argument is null or nothing matches, so callers
     * walk a tree one level per call.
     */
    public static Element getMatchElementByName(String nodeName, Element element)
    {
        Element result = null;
        if (nodeName == null || element == null) {
            return result;
        }

        for (Iterator leafIt = element.elements().iterator(); leafIt.hasNext();) {
            Element ele2 = (Element)leafIt.next();
            if (nodeName.equals(ele2.getName())) {
                return ele2;
            }
        }

        return result;
    }

    // 解析下载的文件时不加载外部实体
    private static SAXReader createReader() {
        // Features are set in order, so if one throws, the ones after it are not applied; the
        // exception is printed and the reader is returned either way.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reader;
    }

    /**
     * Returns one resource folder per manifest item, in item order: each item's identifierref is
     * looked up among the resources by identifier. If the file cannot be read, an empty list is
     * returned.
     */
    public static List<String> parseImsmanifest(String path) {
        SAXReader reader = createReader();
        Document document = null;
        //读取指定路径下xml文件
        try {
            document = reader.read(new File(path));
        } catch (DocumentException e) {
            e.printStackTrace();
            return new ArrayList<String>();
        }
        //获取根结点
        Element rootElement = document.getRootElement();

        // The first "organization" inside the first "organizations" of the root; items are then
        // taken only from its direct children, so nested items are not visited.
        Element organizationNode =
                getMatchElementByName("organization", getMatchElementByName("organizations", rootElement));

        List<String> listItem = new ArrayList<String>();
        for (Iterator leafIt = organizationNode.elements().iterator(); leafIt.hasNext();) {
            Element ele2 = (Element)leafIt.next();
            if (ele2.getName().equals("item")) {
                listItem.add(ele2
                        .attribute("identifierref").getText());
            }
        }
        //解析resource节点
        Element resourcesNode = getMatchElementByName("resources", rootElement);
        Map<String, String> resourceToUrlMap = new HashMap<String, String>();
        //读取resource子节点
        for (Iterator leafIt = resourcesNode.elements().iterator(); leafIt.hasNext();) {
            Element ele2 = (Element)leafIt.next();
            if (ele2.getName().equals("resource")) {
                String identifier = ele2.attribute("identifier").getText();
                String href = ele2.attribute("href").getText();
                // Keeps the href up to and including its first slash and appends a fixed suffix,
                // e.g. "abc/index.html" gives "abc//JalnorioFlash/Data/"; an href with no slash
                // gives just "/JalnorioFlash/Data/". A repeated identifier overwrites the earlier
                // entry.
                resourceToUrlMap.put(identifier, href.substring(0, href.indexOf("/") + 1) + "/JalnorioFlash/Data/");
            }
        }

        List<String> pathList = new ArrayList<String>();
        // Items whose identifierref has no resource are dropped; two items pointing at one
        // resource both add the same path.
        for (String value : listItem) {
            String pathtmp = resourceToUrlMap.get(value);
            if (!TextUtils.isEmpty(pathtmp)) {
                pathList.add(pathtmp);
            }
        }
        return pathList;
    }

    /**
     * Appends one parent model for the presentation and then one child per slide to the caller's
     * list, which is not cleared first. Ids are the given id plus a counter: the parent gets
     * id+"0" and the slides id+"1", id+"2" and so on.
     */
    public static void parsePresentation(String baseUrl, String path, String id, List<MCXmlSectionModel> list) {
        SAXReader reader = createReader();
        Document document = null;
        //读取指定路径下xml文件
        try {
            document = reader.read(new File(path));
        } catch (DocumentException e) {
            e.printStackTrace();
            return;
        }
        //获取根结点
        Element rootElement = document.getRootElement();
        baseUrl = baseUrl + id + "/JalnorioFlash/";
        Element chapter = getMatchElementByName("properties", rootElement);
        MCXmlSectionModel chapterModel = new MCXmlSectionModel();
        chapterModel.setParent(true);

        String videoUrl = getNodeTextFromParent("video", chapter);
        //如果是有防录屏视频url
        if (videoUrl != null && videoUrl.endsWith(".json")) {
            chapterModel.setVideoUrl(videoUrl);
        } else {
            chapterModel.setVideoUrl(StringUtils.wrapUrlWithToken(baseUrl + videoUrl));
        }

        String screenUrl = getNodeTextFromParent("screen", chapter);
        //如果是有防录屏ppt url
        if (screenUrl != null && screenUrl.endsWith(".json")) {
            chapterModel.setScreenUrl(screenUrl);
        } else {
            chapterModel.setScreenUrl(StringUtils.wrapUrlWithToken(baseUrl + screenUrl));
        }

        chapterModel.setTitle(getNodeTextFromParent("presentationtitle", chapter));
        chapterModel.setId(id + "0");
        list.add(chapterModel);

        int time = 0;
        int count = 1;
        //解析slides节点
        Element slidesNode = getMatchElementByName("slides", rootElement);
        //读取slide子节点
        for (Iterator leafIt = slidesNode.elements().iterator(); leafIt.hasNext();) {
            Element ele2 = (Element)leafIt.next();
            if (ele2.getName().equals("slide")) {
                MCXmlSectionModel sectionModel = new MCXmlSectionModel();
                sectionModel.setParent(false);
                sectionModel.setTitle(getNodeTextFromParent("title", ele2));
                // Post-increment, so the first slide gets id+"1", right after the parent's id+"0".
                sectionModel.setId(id + count++);
                sectionModel.setParentModel(chapterModel);
                String strTime = getNodeTextFromParent("time", ele2);
                sectionModel.setTime(CommonUtils.turnToTime(strTime));
                sectionModel.setStrTime(strTime);
                sectionModel.setStrTime(strTime);
                String str = getNodeTextFromParent("slideimage", ele2);
                if (!TextUtils.isEmpty(str)) {
                    // Only paths containing ".jpg" or ".png" become thumbnails; otherwise the
                    // section's thumbnail is not set here.
                    if (str.contains(".jpg") || str.contains(".png")) {
                        sectionModel.setThumbImage(StringUtils.wrapUrlWithToken(baseUrl + str));
                    }
                }
                time = time + sectionModel.getTime();
                list.add(sectionModel);
            }
        }
        // Set after the loop, so the parent's time is the sum of its slides' times as returned by
        // CommonUtils.turnToTime.
        chapterModel.setTime(time);
    }


    /**
     * 解析新课程中心要求的格式
     */
    public static void parsePresentation_new(String baseUrl, String path, String id, List<MCXmlSectionModel> list) {
        // Same list-building pattern as parsePresentation, for the newer format: one parent, then
        // one flat entry per "chapter" element marked isChapter, then one per "slide"; chapters
        // and slides share one id counter, so slide ids continue after the chapter ids.
        SAXReader reader = createReader();
        Document document = null;

        try {
            document = reader.read(new File(path));
        } catch (DocumentException e) {
            e.printStackTrace();
            return;
        }
        //获取根结点
        Element rootElement = document.getRootElement();
        if (!TextUtils.isEmpty(id)) {
            baseUrl = baseUrl + id;
        } else {
            if (baseUrl.endsWith("/")) {
                int endIndex = baseUrl.length() - 1;
                baseUrl = baseUrl.substring(0, endIndex);
            }
        }

        Element chapter = getMatchElementByName("properties", rootElement);
        MCXmlSectionModel chapterModel = new MCXmlSectionModel();
        chapterModel.setParent(true);

        String videoUrl = getNodeTextFromParent("video", chapter);
        String screenUrl = getNodeTextFromParent("screen", chapter);
        // Unlike parsePresentation, video and screen URLs are stored exactly as read, with no base
        // prefix or token.
        chapterModel.setVideoUrl(videoUrl);
        chapterModel.setScreenUrl(screenUrl);
        chapterModel.setTitle(getNodeTextFromParent("title", chapter));
        chapterModel.setId(id + "0");
        // The parent model points to itself as its own parent model.
        chapterModel.setParentModel(chapterModel);
        list.add(chapterModel);

        int time = 0;
        int count = 1;
        int thumb_count = 0;
        int file_count = 0;
        //解析章节
        Element chaptersNode = getMatchElementByName("chapters", rootElement);
        List<Element> elements = chaptersNode.elements();
        if (elements != null && elements.size() > 0)
            for (Iterator leafIt = chaptersNode.elements().iterator(); leafIt.hasNext(); ) {
                Element ele2 = (Element) leafIt.next();

                if (ele2.getName().equals("chapter")) {
                    MCXmlSectionModel sectionModel = new MCXmlSectionModel();
                    sectionModel.elementId = ele2.attributeValue("id");
                    sectionModel.isChapter = true;
                    sectionModel.setParent(false);
                    sectionModel.setParentModel(chapterModel);
                    sectionModel.setTitle(getNodeTextFromParent("title", ele2));
                    sectionModel.setId(id + count++);
                    String strTime = getNodeTextFromParent("time", ele2);
                    sectionModel.setTime(CommonUtils.turnToTime(strTime));
                    sectionModel.setStrTime(strTime);

                    list.add(sectionModel);
                }
            }
        //解析slides节点
        Element slidesNode = getMatchElementByName("slides", rootElement);
        List<Element> seles_elements = slidesNode.elements();
        if (seles_elements != null && seles_elements.size() > 0) {
            int index = 0;
            //读取slide子节点
            for (Iterator leafIt = slidesNode.elements().iterator(); leafIt.hasNext(); ) {
                // index counts every child of "slides", slide or not, so the last-element check
                // below fires only when the last child element is itself a slide.
                index++;
                Element ele_slide = (Element) leafIt.next();
                if (ele_slide.getName().equals("slide")) {
                    MCXmlSectionModel sectionModel = new MCXmlSectionModel();
                    sectionModel.elementId = ele_slide.attributeValue("id");
                    sectionModel.setParent(false);
                    sectionModel.setTitle(getNodeTextFromParent("title", ele_slide));
                    sectionModel.setId(id + count++);
                    sectionModel.setParentModel(chapterModel);
                    String strTime = getNodeTextFromParent("time", ele_slide);
                    sectionModel.setTime(CommonUtils.turnToTime(strTime));
                    sectionModel.setStrTime(strTime);

                    String thumb = getNodeTextFromParent("thumb", ele_slide);
                    if (!TextUtils.isEmpty(thumb)) {
                        sectionModel.thumbName = thumb;
                    }
                    String file = getNodeTextFromParent("file", ele_slide);
                    if (!TextUtils.isEmpty(file)) {
                        sectionModel.filePicName = file;
                    }
                    // Only the thumbnail and image-file URLs are moved from http to https; the
                    // base and the parent's URLs are left unchanged.
                    String tempBaseurl_1 = baseUrl;
                    if (baseUrl.startsWith("http://")) {
                        tempBaseurl_1 = baseUrl.replace("http://", "https://");
                    }

                    if (!TextUtils.isEmpty(thumb) && (thumb.contains(".jpg") || thumb.contains(".png"))) {
                        thumb_count++;
                        sectionModel.setThumbImage(StringUtils.wrapUrlWithToken(tempBaseurl_1 + "/" + thumb));

                    }
                    // A slide whose file is an image is flagged isVideo_Image and counted in
                    // file_count.
                    if (!TextUtils.isEmpty(file) && (file.contains(".jpg") || file.contains(".png"))) {
                        file_count++;
                        sectionModel.file = StringUtils.wrapUrlWithToken(tempBaseurl_1 + "/" + file);
                        sectionModel.isVideo_Image = true;
                    }
                    // thumb_count and file_count are running totals, so only the final slide gets
                    // the totals for the whole presentation; earlier slides keep their defaults.
                    if (index == seles_elements.size()) {//最后赋值
                        sectionModel.file_count = file_count;
                        sectionModel.thumb_count = thumb_count;
                    }
                    time = time + sectionModel.getTime();
                    list.add(sectionModel);
                }
            }
        }

        // The parent gets the same totals and a time that sums the slides only; chapter entries'
        // times are not added.
        chapterModel.thumb_count = thumb_count;
        chapterModel.file_count = file_count;
        chapterModel.setTime(time);
    }

    /**
     * Returns the text of the named direct child. When the parent element is null or the child is
     * missing, the lookup gives null, getText throws, the exception is printed and null is
     * returned, so callers must accept null.
     */
    private static String getNodeTextFromParent(String selectText, Element chapter) {
        Element video = null;
        try {
            video = getMatchElementByName(selectText, chapter);
            String url = video.getText();
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * mkdirs creates the whole path, including its last part, as directories, and delete removes
     * that last, empty directory, which leaves only the parent directories; if a file already sits
     * at the path, mkdirs fails and delete removes the old file.
     */
    public static void writeToXml(String path, List<MCXmlSectionModel> mlxmlist) {
        File file = new File(path);
        file.mkdirs();
        if (file.exists()) {
            file.delete();
        }
        try {
            // The file is seeded with xmlContent, then read back with dom4j so that chapters can
            // be added to a real root before the whole document is rewritten pretty-printed.
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            writer.write(xmlContent);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SAXReader reader = new SAXReader();
            Document document = reader.read(new File(path));
            //获取根结点
            Element rootElement = document.getRootElement();
            // The root gets type "pic" if any entry has a non-null thumbnail, else "normal";
            // getNodeListFromLocal copies this value into every model it reads.
            boolean type = false;
            for (MCXmlSectionModel m : mlxmlist) {
                if (m.getThumbImage() != null) {
                    type = true;
                    break;
                }
            }
            rootElement.addAttribute("type", type ? "pic" : "normal");
            Element backElement = null;
            for (MCXmlSectionModel mcmodel : mlxmlist) {
                // A parent entry opens a new chapter element, and each following non-parent entry
                // becomes a section of the latest chapter, so the list must start with a parent
                // and every section needs a parent model for its URLs.
                if (mcmodel.isParent()) {
                    backElement = rootElement.addElement("chapter");
                    backElement.addAttribute("id", mcmodel.getId());
                    backElement.addAttribute("videoUrl", mcmodel.getVideoUrl());
                    backElement.addAttribute("screenUrl", mcmodel.getScreenUrl());
                    backElement.addAttribute("time", mcmodel.getTime() + "");
                    backElement.addAttribute("strTime", mcmodel.getStrTime());
                    backElement.addAttribute("title", mcmodel.getTitle());
                } else {
                    Element tempEle = backElement.addElement("section");
                    tempEle.addAttribute("strTime", mcmodel.getStrTime());
                    tempEle.addAttribute("id", mcmodel.getId());
                    tempEle.addAttribute("videoUrl", mcmodel.getParentModel().getVideoUrl());
                    tempEle.addAttribute("screenUrl", mcmodel.getParentModel().getScreenUrl());
                    tempEle.addAttribute("time", mcmodel.getTime() + "");
                    tempEle.addAttribute("title", mcmodel.getTitle());
                    tempEle.addAttribute("thumbImage", mcmodel.getThumbImage());
                }
            }
            // The document is written to the same path through a FileWriter, replacing the seed
            // content.
            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding("utf-8");//指定xml的编码
            //创建xmlwriter对象
            XMLWriter output = new XMLWriter(new FileWriter(path), format);
            //写入
            output.write(document);
            //关闭
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list in file order: each child of the root becomes a parent model and each of
     * its children a section pointing back to it. A missing id or time attribute, or a time that
     * is not an integer, throws; the exception is printed, and the entries already added stay in
     * the list.
     */
    public static void getNodeListFromLocal(File file, List<MCXmlSectionModel> mxlist) {
        try {
            SAXReader reader = new SAXReader();
            Document document = reader.read(file);
            //获取根结点
            Element rootElement = document.getRootElement();
            String txt = null;
            if (rootElement.attribute("type") != null)
                txt = rootElement.attribute("type").getText();

            //获取根下的子节点
            for (Iterator it = rootElement.elements().iterator(); it.hasNext();) {
                Element ele = (Element)it.next();
                MCXmlSectionModel chapterModel = new MCXmlSectionModel();
                chapterModel.setId(ele.attribute("id").getText());
                chapterModel.setTitle(ele.attributeValue("title"));
                chapterModel.setVideoUrl(ele.attributeValue("videoUrl"));
                chapterModel.setScreenUrl(ele.attributeValue("screenUrl"));
                // A missing strTime is read as an empty string rather than null.
                String strTime = ele.attribute("strTime") == null ? "" : ele.attribute("strTime").getText();
                chapterModel.setStrTime(strTime);
                chapterModel.setTime(Integer.valueOf(ele.attribute("time").getText()));
                chapterModel.setParent(true);
                chapterModel.setType(txt == null ? "normal" : txt);
                mxlist.add(chapterModel);
                for (Iterator leafIt = ele.elements().iterator(); leafIt.hasNext();) {
                    Element ele2 = (Element)leafIt.next();
                    MCXmlSectionModel sectionModel = new MCXmlSectionModel();
                    sectionModel.setId(ele2.attribute("id").getText());
                    sectionModel.setTitle(ele2.attributeValue("title"));
                    sectionModel.setThumbImage(
                            ele2.attribute("thumbImage") == null ? null : ele2.attribute("thumbImage").getText());
                    sectionModel.setVideoUrl(ele2.attributeValue("videoUrl"));
                    sectionModel.setScreenUrl(ele2.attributeValue("screenUrl"));
                    String strTime1 = ele2.attribute("strTime") == null ? "" : ele2.attribute("strTime").getText();
                    sectionModel.setStrTime(strTime1);
                    sectionModel.setTime(Integer.valueOf(ele2.attribute("time").getText()));
                    sectionModel.setParentModel(chapterModel);
                    sectionModel.setType(txt == null ? "normal" : txt);
                    mxlist.add(sectionModel);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parseDoubleMp4(String imbmanifeUrl, List<MCXmlSectionModel> list) {
        String filePath = CommonUtils.downloadFile(imbmanifeUrl, CommonUtils.basePath);
        List<String> paths = parseImsmanifest(filePath);
        String href = imbmanifeUrl.replace("imsmanifest.xml", "");
        for (String id : paths) {
            // Each path goes into both a download URL and a local directory, so paths with a ".."
            // segment are skipped.
            if (hasParentSegment(id)) {
                continue;
            }
            String presentationPath =
                    CommonUtils.downloadFile(href + id + "jalnorioPresentation.xml", CommonUtils.basePath + id);
            // The id is made by removing the "/JalnorioFlash/Data/" suffix and then every slash,
            // e.g. "abc//JalnorioFlash/Data/" gives "abc".
            parsePresentation(href, presentationPath, id.replace("/JalnorioFlash/Data/", "").replace("/", ""), list);
        }
    }


    private static boolean hasParentSegment(String relativePath) {
        // Splits on forward and back slashes, so "a/../b" and "a\..\b" match, while a name such as
        // "..a" does not.
        for (String part : relativePath.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析新课程中心要求的格式
     */
    public static String xlParseDoubleMp4(boolean isLocal, String chapterId, String imbmanifeUrl,
                                          List<MCXmlSectionModel> list) {
        // contains is case-sensitive: a URL containing "Data" anywhere has
        // "Data/jalnorioPresentation.xml" removed, and any other URL has the lowercase "data/"
        // form removed. The file is saved under basePath/chapterId/data/ and that local path is
        // returned.
        if (!isLocal) {//本地文件无需下载
            String href = "";
            if (imbmanifeUrl.contains("Data"))
                href = imbmanifeUrl.replace("Data/jalnorioPresentation.xml", "");
            else
                href = imbmanifeUrl.replace("data/jalnorioPresentation.xml", "");
            String presentationPath = CommonUtils.downloadFileWithChinese(imbmanifeUrl, CommonUtils.basePath + "/" + chapterId + "/data/");
            parsePresentation_new(href, presentationPath, "", list);
            return presentationPath;
        } else {
            // With isLocal the argument is taken as a local file path and nothing is downloaded;
            // the base is empty, so thumbnails become "/" plus the name, and an empty string is
            // returned.
            String href = "";
            parsePresentation_new(href, imbmanifeUrl, "", list);
            return "";
        }
    }

}
