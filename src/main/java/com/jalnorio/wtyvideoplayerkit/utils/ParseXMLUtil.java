/*
 * Downloads a course presentation XML, turns it into a flat list of MCXmlSectionModel entries, and
 * later writes local file paths back into that XML or into a separate index file. The four entry
 * methods build a remote base URL and a local data folder, fetch the presentation through
 * CommonUtils, and pass the saved file to parsePresentation. parsePresentation appends one parent
 * model, then its chapter models, then its slide models to the caller's list.
 * writeVideoAndScreenPathToPresentation and writeToPresentionXml edit the downloaded presentation
 * in place once media is stored locally. writeToXml saves a model list as a nodes/chapter/section
 * file, and getNodeListFromLocal reads that same shape back into models.
 */
package com.jalnorio.wtyvideoplayerkit.utils;

import android.text.TextUtils;

import com.jalnorio.wtyvideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.zaldevo.base.utils.CommonUtils;
import com.zaldevo.imooc.logic.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class ParseXMLUtil {

    /**
     * Takes the presentation URL itself rather than a manifest URL. Removing the file part gives
     * the base that slide image paths are resolved against; for example,
     * a/b/Data/jalnorioPresentation.xml gives a/b/.
     */
    public static String xlParseDoubleMp4ToDownload(String path, String webPath, List<MCXmlSectionModel> modelList) {
        String presentPath = null;
        String baseUrl = null;
        // The folder may be spelled Data or data, so the matching literal is removed. A path with
        // neither spelling is left unchanged and then serves as the base.
        if (webPath.contains("/Da")) {
            baseUrl = webPath.replace("Data/jalnorioPresentation.xml", "");
        } else {
            baseUrl = webPath.replace("data/jalnorioPresentation.xml", "");
        }
        // Local target folder is CommonUtils.basePath + path + /data/, so path is expected to be a
        // relative folder name.
        String dataPath = CommonUtils.basePath + path + "/data/";

        // The downloaded file's local path is both parsed and returned, so callers can later pass
        // it to the write methods that edit this file.
        presentPath = CommonUtils.downloadFileWithChinese(webPath, dataPath);
        // An empty id makes parsePresentation trim a trailing slash from the base and number the
        // models 0, 1, 2 and so on, with no prefix.
        parsePresentation(baseUrl, presentPath, "", modelList);
        return presentPath;
    }

    /**
     * Same as the method above but starts from a manifest URL. Removing imsmanifest.xml gives the
     * course base, and the presentation is expected at base + data/jalnorioPresentation.xml.
     */
    public static String xlParseDoubleMp4(String path, String fileUrl, List<MCXmlSectionModel> modelList) {
        String presentPath = null;
        String baseUrl = fileUrl.replace("imsmanifest.xml", "");
        String dataPath = CommonUtils.basePath + path + "/data/";
        String webPath = baseUrl + "data/jalnorioPresentation.xml";
        presentPath = CommonUtils.downloadFileWithChinese(webPath, dataPath);

        parsePresentation(baseUrl, presentPath, "", modelList);
        return presentPath;
    }

    /**
     * Performs the same download and parse as xlParseDoubleMp4 but returns the list it filled
     * instead of the local file path. The returned list is the same object that was passed in.
     */
    public static List<MCXmlSectionModel> getModelList(String path, String fileUrl, List<MCXmlSectionModel> modelList) {
        String presentPath = null;
        String baseUrl = fileUrl.replace("imsmanifest.xml", "");
        String dataPath = CommonUtils.basePath + path + "/data/";
        String webPath = baseUrl + "data/jalnorioPresentation.xml";
        presentPath = CommonUtils.downloadFileWithChinese(webPath, dataPath);

        parsePresentation(baseUrl, presentPath, "", modelList);
        return modelList;
    }

    /**
     * Variant where the presentation lives in a subfolder named by the second segment of path. It
     * uses a capital-D Data folder and the plain CommonUtils.downloadFile.
     */
    public static String parseDoubleMp4(String path, String fileUrl, List<MCXmlSectionModel> modelList) {
        String presentPath = null;
        String baseUrl = fileUrl.replace("imsmanifest.xml", "");
        // For a path like x/y/z the segment is y, giving y/Data/. The path needs at least one
        // slash, or the [1] index throws.
        String path_end = path.split("/")[1] + "/Data/";
        String dataPath = CommonUtils.basePath + path_end;
        String webPath = baseUrl + path_end + "jalnorioPresentation.xml";
        presentPath = CommonUtils.downloadFile(webPath, dataPath);

        // Passing y as id makes each model id start with y (y0, y1, ...) and makes slide image
        // URLs use base + y as their prefix.
        parsePresentation(baseUrl, presentPath, path.split("/")[1], modelList);
        return presentPath;
    }

    public static String YUN_LINK = "yunpan";
    public static String YUNPATH_END = ".VIDEOSEGMENTS/meta.json";
    public static String YUNPATH_FIRST = "videoForSeg/yunPan/";

    /**
     * 创建不加载外部实体和外部DTD的解析器
     */
    private static SAXReader createReader() {
        SAXReader reader = new SAXReader();
        try {
            // Turns off external general entities, external parameter entities and external DTD
            // loading, so parsing reads only the given file. If the parser rejects a feature, the
            // error is printed and the reader is returned with whichever features were already
            // set.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return reader;
    }

    /**
     * 解析presention表的xml文件
     *
     * @param presentPath
     */
    public static void parsePresentation(String webFileUrl, String presentPath, String id,
                                         List<MCXmlSectionModel> arrayList) {

        // Reads the local presentation at presentPath and appends to arrayList: one parent model
        // built from properties, then one model per chapter element, then one per slide element,
        // all pointing back to that parent. A read failure prints the error and returns before
        // anything is added. The root must contain chapters and slides elements, because their
        // elements() calls run without a null check.
        SAXReader reader = createReader();
        Document document = null;
        try {
            document = reader.read(new File(presentPath));
        } catch (DocumentException e) {
            e.printStackTrace();
            return;
        }

        Element rootEle = document.getRootElement();

        // Base for slide images. With an id it is webFileUrl + id; otherwise it is webFileUrl with
        // one trailing slash removed, since a slash is added again before each file name.
        String url = "";

        if (!TextUtils.isEmpty(id)) {
            url = webFileUrl + id;
        } else {
            if (webFileUrl.endsWith("/")) {
                url = webFileUrl.substring(0, webFileUrl.length() - 1);
            } else {
                url = webFileUrl;
            }
        }

        // One counter numbers the parent and every child. The parent gets id + 0, chapters take
        // the next numbers in order, and slides continue after the last chapter; for example, id c
        // with two chapters and one slide gives c0, c1, c2, c3.
        int chapterId = 0;

        Element propertiesEle = getMatchElementByName("properties", rootEle);

        MCXmlSectionModel chapterModel = new MCXmlSectionModel();

        chapterModel.setParent(true);
        // A missing properties element or missing child yields null text here rather than an
        // exception, because getNodeTextFromParent catches the failure.
        String videoUrl = getNodeTextFromParent("video", propertiesEle);

        String screenUrl = getNodeTextFromParent("screen", propertiesEle);

        chapterModel.setVideoUrl(videoUrl);
        chapterModel.setScreenUrl(screenUrl);


        String title = getNodeTextFromParent("title", propertiesEle);

        chapterModel.setTitle(title);

        chapterModel.setId(id + chapterId);

        arrayList.add(chapterModel);

        Element chaptersEle = getMatchElementByName("chapters", rootEle);
        List elements = chaptersEle.elements();
        for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
            Element element = (Element) iter.next();
            // Only children named chapter count; other element names are skipped without advancing
            // the counter.
            if (element.getName().equals("chapter")) {
                chapterId++;
                MCXmlSectionModel sectionModel = new MCXmlSectionModel();
                sectionModel.isChapter = true;
                sectionModel.setParent(false);
                sectionModel.setParentModel(chapterModel);
                String title1 = getNodeTextFromParent("title", element);
                sectionModel.setTitle(title1);
                sectionModel.setId(id + chapterId);
                String time = getNodeTextFromParent("time", element);
                // time is stored both as the number produced by CommonUtils.turnToTime and as the
                // original text, which writeToXml later saves as strTime.
                sectionModel.setTime(CommonUtils.turnToTime(time));
                sectionModel.setStrTime(time);
                arrayList.add(sectionModel);
            }
        }

        Element slidesEle = getMatchElementByName("slides", rootEle);
        List elements2 = slidesEle.elements();
        int oriTime = 0;

        for (Iterator iter = elements2.iterator(); iter.hasNext(); ) {
            Element element = (Element) iter.next();
            if (element.getName().equals("slide")) {
                MCXmlSectionModel sectionModel = new MCXmlSectionModel();
                // The slide's id attribute is kept so that writeToPresentionXml can find this same
                // slide again when writing local image paths.
                sectionModel.elementId = element.attributeValue("id");
                sectionModel.setParent(false);

                String title2 = getNodeTextFromParent("title", element);

                sectionModel.setTitle(title2);

                chapterId++;
                sectionModel.setId(id + chapterId);
                sectionModel.setParentModel(chapterModel);
                String time = getNodeTextFromParent("time", element);
                sectionModel.setTime(CommonUtils.turnToTime(time));
                sectionModel.setStrTime(time);
                String thumb = getNodeTextFromParent("thumb", element);
                if (!TextUtils.isEmpty(thumb)) {
                    sectionModel.thumbName = thumb;
                }

                String file = getNodeTextFromParent("file", element);
                if (!TextUtils.isEmpty(file)) {
                    sectionModel.filePicName = file;
                }

                // A thumb or file value becomes a token-wrapped URL only if it contains .jpg or
                // .png. For example, url a/b and thumb img/1.jpg give a wrapped a/b/img/1.jpg;
                // other values keep only the raw name in thumbName or filePicName.
                if (!TextUtils.isEmpty(thumb)) {
                    if (thumb.contains(".jpg") || thumb.contains(".png")) {
                        sectionModel.setThumbImage(StringUtils.wrapUrlWithToken(url + "/" + thumb));
                    }
                }

                if (!TextUtils.isEmpty(file)) {
                    if (file.contains(".jpg") || file.contains(".png")) {
                        sectionModel.file = StringUtils.wrapUrlWithToken(url + "/" + file);
                        // isVideo_Image is set only when the slide's file value is an image name.
                        sectionModel.isVideo_Image = true;
                    }
                }
                // The parent's time is the sum of slide times only; chapter entries are not
                // included. It is set after the loop, so the parent model already in the list
                // holds the total once parsing finishes.
                oriTime += sectionModel.getTime();
                arrayList.add(sectionModel);
            }
        }
        chapterModel.setTime(oriTime);
    }


    /**
     * 解析presention表的xml文件
     *
     * @param presentPath
     */
    public static void parseLoaclPresentation(String presentPath, String id,
                                              List<MCXmlSectionModel> arrayList) {

        // Same parsing as parsePresentation for a presentation already on disk, except that no
        // base URL is involved. Thumb and file values are stored as they appear in the XML; after
        // writeToPresentionXml has run, these are local paths.
        SAXReader reader = createReader();
        Document document = null;
        try {
            document = reader.read(new File(presentPath));
        } catch (DocumentException e) {
            e.printStackTrace();
            return;
        }

        // Numbers ids the same way as chapterId does in parsePresentation.
        int count = 0;

        Element rootEle = document.getRootElement();

        Element propertiesEle = getMatchElementByName("properties", rootEle);

        MCXmlSectionModel chapterModel = new MCXmlSectionModel();

        chapterModel.setParent(true);
        String videoUrl = getNodeTextFromParent("video", propertiesEle);

        String screenUrl = getNodeTextFromParent("screen", propertiesEle);

        chapterModel.setVideoUrl(videoUrl);
        chapterModel.setScreenUrl(screenUrl);


        String title = getNodeTextFromParent("title", propertiesEle);

        chapterModel.setTitle(title);

        chapterModel.setId(id + count);

        arrayList.add(chapterModel);

        Element chaptersEle = getMatchElementByName("chapters", rootEle);
        List elements = chaptersEle.elements();
        for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
            Element element = (Element) iter.next();

            if (element.getName().equals("chapter")) {
                count++;
                MCXmlSectionModel sectionModel = new MCXmlSectionModel();
                sectionModel.isChapter = true;
                sectionModel.setParent(false);
                sectionModel.setParentModel(chapterModel);
                String title1 = getNodeTextFromParent("title", element);
                sectionModel.setTitle(title1);
                sectionModel.setId(id + count);
                String time = getNodeTextFromParent("time", element);
                sectionModel.setTime(CommonUtils.turnToTime(time));
                sectionModel.setStrTime(time);
                arrayList.add(sectionModel);
            }
        }

        Element slidesEle = getMatchElementByName("slides", rootEle);
        List elements2 = slidesEle.elements();
        int oriTime = 0;
        for (Iterator iter = elements2.iterator(); iter.hasNext(); ) {
            Element element = (Element) iter.next();
            if (element.getName().equals("slide")) {
                MCXmlSectionModel sectionModel = new MCXmlSectionModel();
                sectionModel.elementId = element.attributeValue("id");
                sectionModel.setParent(false);

                String title2 = getNodeTextFromParent("title", element);

                sectionModel.setTitle(title2);

                count++;
                sectionModel.setId(id + count);
                sectionModel.setParentModel(chapterModel);
                String time = getNodeTextFromParent("time", element);
                sectionModel.setTime(CommonUtils.turnToTime(time));
                sectionModel.setStrTime(time);
                String thumb = getNodeTextFromParent("thumb", element);
                if (!TextUtils.isEmpty(thumb)) {
                    sectionModel.thumbName = thumb;
                }

                String file = getNodeTextFromParent("file", element);
                if (!TextUtils.isEmpty(file)) {
                    sectionModel.filePicName = file;
                }


                if (!TextUtils.isEmpty(thumb)) {
                    if (thumb.contains(".jpg") || thumb.contains(".png")) {
                        // Stored unchanged, without a token or base prefix.
                        sectionModel.setThumbImage(thumb);
                    }
                }


                if (!TextUtils.isEmpty(file)) {
                    if (file.contains(".jpg") || file.contains(".png")) {
                        sectionModel.file = file;
                        sectionModel.isVideo_Image = true;
                    }
                }

                oriTime += sectionModel.getTime();
                arrayList.add(sectionModel);
            }
        }
        chapterModel.setTime(oriTime);

    }

    /**
     * Returns the text of the first direct child with the given name, or null when the parent or
     * child is absent. The NullPointerException from calling getText on a missing child is caught
     * and its stack trace printed.
     */
    private static String getNodeTextFromParent(String name, Element parent) {
        String result;
        try {
            Element subEle = getMatchElementByName(name, parent);
            result = subEle.getText();
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据名字,在父节点下，返回一个Element元素
     *
     * @param name
     * @param parentEle
     * @return
     */
    public static Element getMatchElementByName(String name, Element parentEle) {
        // A null name or parent gives null, which lets callers chain lookups through a missing
        // element.
        if (name == null || parentEle == null) {
            return null;
        }

        // Only direct children are checked, in document order, and the first one whose name
        // matches is returned; deeper descendants are never searched.
        List eles = parentEle.elements();
        for (Iterator iter = eles.iterator(); iter.hasNext(); ) {
            Element element = (Element) iter.next();
            if (name.equals(element.getName())) {
                return element;
            }
        }

        return null;
    }


    /**
     * 把data下的presentation表的视频的本地保存路径写入xml
     *
     * @param presentPath
     * @param videoPath
     */
    public static void writeVideoAndScreenPathToPresentation(String presentPath, String id, String videoPath) {
        // Rewrites the video or screen text in properties to a local path. An empty presentPath
        // returns at once. Any exception thrown before the write is printed, and the file is then
        // not rewritten.
        if (TextUtils.isEmpty(presentPath)) {
            return;
        }

        try {
            SAXReader reader = createReader();
            Document document = null;
            document = reader.read(new File(presentPath));

            Element rootEle = document.getRootElement();

            Element propertiesEle = getMatchElementByName("properties", rootEle);

            Element videoEle = getMatchElementByName("video", propertiesEle);
            if (!TextUtils.isEmpty(videoPath)) {
                // Which element changes depends on the file name. A videoPath containing video
                // sets the video element, one containing screen sets the screen element, and a
                // name with both words sets both. For id 42 and video.mp4, the video text becomes
                // VideoConfig.BASE_PATH/42/video.mp4.
                if (videoPath.contains("video")) {
                    videoEle.setText(VideoConfig.BASE_PATH + File.separator + id + File.separator + videoPath);
                }
            }

            Element screenEle = getMatchElementByName("screen", propertiesEle);
            if (!TextUtils.isEmpty(videoPath)) {
                if (videoPath.contains("screen")) {
                    // The screen path uses BASE_DOWNLOAD_PATH plus a /video folder, not BASE_PATH
                    // as the video path does.
                    screenEle.setText(VideoConfig.BASE_DOWNLOAD_PATH + "/video" + File.separator + id + File.separator + videoPath);
                }
            }

            // The whole document is written back over presentPath with pretty-print formatting, so
            // the original file's layout is not kept.
            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding("utf-8");
            XMLWriter write = new XMLWriter(new FileWriter(presentPath), format);
            write.write(document);
            write.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 把data下的presentation表的图片的本地保存路径写入xml
     *
     * @param presentPath
     * @param models
     */
    public static void writeToPresentionXml(String id, String presentPath, List<MCXmlSectionModel> models) {

        // For each non-parent model with an elementId, finds the slide whose id attribute matches
        // and points its file and thumb elements at the local download folder. It then saves the
        // document over presentPath. Models built from chapter elements have no elementId and are
        // skipped.
        try {
            SAXReader reader = createReader();
            Document document = null;
            document = reader.read(new File(presentPath));

            Element rootEle = document.getRootElement();


            for (MCXmlSectionModel item : models) {

                if (item.isParent()) {
                    continue;
                }

                // The slides lookup repeats for every model. A missing slides element throws here,
                // and the caught error means nothing is written.
                Element slidesEle = getMatchElementByName("slides", rootEle);
                List elements2 = slidesEle.elements();
                if (item.elementId != null) {
                    for (Iterator iter2 = elements2.iterator(); iter2.hasNext(); ) {
                        Element element2 = (Element) iter2.next();
                        if (item.elementId.equals(element2.attributeValue("id"))) {
                            Element fileEle = getMatchElementByName("file", element2);
                            Element thumbEle = getMatchElementByName("thumb", element2);

                            String file = null;
                            String thumb = null;

                            // Only names containing a slash change, and only the part after the
                            // first slash is kept. For example, img/1.jpg with id 42 becomes
                            // BASE_DOWNLOAD_PATH/video/42/1.jpg, while a/b/c.jpg would keep just
                            // b.
                            if (item.filePicName != null && item.filePicName.contains("/")) {
                                file = item.filePicName.split("/")[1];
                                fileEle.setText(VideoConfig.BASE_DOWNLOAD_PATH + "/video/" + id + "/" + file);
                            }
                            if (item.thumbName != null && item.thumbName.contains("/")) {
                                thumb = item.thumbName.split("/")[1];
                                thumbEle.setText(VideoConfig.BASE_DOWNLOAD_PATH + "/video/" + id + "/" + thumb);
                            }
                        }
                    }

                }
            }


            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding("utf-8");
            XMLWriter write = new XMLWriter(new FileWriter(presentPath), format);
            write.write(document);
            write.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Empty skeleton that writeToXml writes first, so the file can be read back as a document with
     * a nodes root.
     */
    public static String xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<nodes version=\"1.1\" >" +
            "</nodes>";

    /**
     * 把model写入到xml表
     *
     * @param documentPath
     * @param models
     */
    public static void writeToXml(String documentPath, List<MCXmlSectionModel> models) {
        // Any existing file at documentPath is deleted and replaced by the skeleton before entries
        // are added, so every call writes the list from scratch.
        File xmlFile = new File(documentPath);
        xmlFile.mkdirs();

        if (xmlFile.exists()) {
            xmlFile.delete();
        }

        try {
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(xmlFile), "utf-8");
            writer.write(xmlContent);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This second phase reads back the file just written. If the skeleton write failed, the
        // read throws, the error is printed, and nothing more is done.
        try {
            SAXReader reader = new SAXReader();
            Document document = null;
            document = reader.read(new File(documentPath));

            Element rootEle = document.getRootElement();

            // type is pic when at least one model has a non-null thumb image, otherwise normal.
            // getNodeListFromLocal copies this value into every model it reads.
            boolean hasPic = false;
            for (MCXmlSectionModel mcXmlSectionModel : models) {
                if (mcXmlSectionModel.getThumbImage() != null) {
                    hasPic = true;
                    break;
                }
            }


            rootEle.addAttribute("type", hasPic ? "pic" : "normal");

            // Holds the chapter element of the most recent parent model. The list must start with
            // a parent: a child before any parent makes addElement run on null, and the caught
            // exception stops the write.
            Element parentElement = null;

            for (MCXmlSectionModel model : models) {
                if (model.isParent()) {
                    parentElement = rootEle.addElement("chapter");
                    parentElement.addAttribute("id", model.getId());
                    parentElement.addAttribute("videoUrl", model.getVideoUrl());
                    parentElement.addAttribute("screenUrl", model.getScreenUrl());
                    // time is saved as text and read back later with Integer.valueOf.
                    parentElement.addAttribute("time", model.getTime() + "");
                    parentElement.addAttribute("strTime", model.getStrTime());
                    parentElement.addAttribute("title", model.getTitle());
                } else {
                    // Each child becomes a section under the current chapter and repeats the
                    // parent's videoUrl and screenUrl, so every section in the file carries its
                    // own media URLs.
                    Element childElement = parentElement.addElement("section");
                    childElement.addAttribute("strTime", model.getStrTime());
                    childElement.addAttribute("id", model.getId());
                    childElement.addAttribute("videoUrl", model.getParentModel().getVideoUrl());
                    childElement.addAttribute("screenUrl", model.getParentModel().getScreenUrl());
                    childElement.addAttribute("time", model.getTime() + "");
                    childElement.addAttribute("title", model.getTitle());
                    childElement.addAttribute("thumbImage", model.getThumbImage());
                    childElement.addAttribute("file", model.file);
                }
            }

            // The finished document overwrites the skeleton in documentPath.
            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding("utf-8");
            XMLWriter write = new XMLWriter(new FileWriter(documentPath), format);
            write.write(document);
            write.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析本地xml
     *
     * @param xmlFile
     * @param models
     */
    public static void getNodeListFromLocal(File xmlFile, List<MCXmlSectionModel> models) {
        // Reads the nodes/chapter/section layout that writeToXml saves. Each top-level element is
        // added as a parent model, followed directly by its children, so the list order matches
        // the file.
        try {
            SAXReader reader = new SAXReader();
            Document document = null;
            document = reader.read(xmlFile);

            Element rootEle = document.getRootElement();

            String type = null;
            // A file without a type attribute gives every model the type normal.
            if (rootEle.attribute("type") != null) {
                type = rootEle.attribute("type").getText();
            }


            List<Element> parentLsit = rootEle.elements();
            for (Element parentItem : parentLsit) {
                MCXmlSectionModel model1 = new MCXmlSectionModel();
                // id and time are required on every entry. A missing id gives a null attribute,
                // and a missing or non-numeric time makes Integer.valueOf throw. The outer catch
                // then stops reading, keeping the models added before that point.
                model1.setId(parentItem.attribute("id").getText());
                model1.setTitle(parentItem.attributeValue("title"));
                model1.setVideoUrl(parentItem.attributeValue("videoUrl"));
                model1.setScreenUrl(parentItem.attributeValue("screenUrl"));
                // An absent strTime becomes an empty string, whereas an absent title, videoUrl or
                // screenUrl stays null.
                model1.setStrTime(parentItem.attribute("strTime") == null ? "" : parentItem.attribute("strTime").getText());
                model1.setTime(Integer.valueOf(parentItem.attribute("time").getText()));
                model1.setParent(true);
                model1.setType(type == null ? "normal" : type);
                models.add(model1);

                // Only two levels are read; a section's own children are ignored.
                List<Element> childList = parentItem.elements();

                for (Element childItem : childList) {
                    MCXmlSectionModel model = new MCXmlSectionModel();
                    model.setId(childItem.attribute("id").getText());
                    model.setTitle(childItem.attributeValue("title"));
                    model.setThumbImage(childItem.attribute("thumbImage") == null ? null : childItem.attribute("thumbImage").getText());

                    model.setVideoUrl(childItem.attributeValue("videoUrl"));
                    model.setScreenUrl(childItem.attributeValue("screenUrl"));
                    model.setStrTime(childItem.attribute("strTime") == null ? "" : childItem.attribute("strTime").getText());

                    model.setTime(Integer.valueOf(childItem.attribute("time").getText()));
                    model.setParentModel(model1);
                    model.setType(type == null ? "normal" : type);
                    // elementId and isChapter are not stored by writeToXml, so models read here
                    // keep their default values for them.
                    model.file = childItem.attribute("file") == null ? null : childItem.attribute("file").getText();
                    models.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
