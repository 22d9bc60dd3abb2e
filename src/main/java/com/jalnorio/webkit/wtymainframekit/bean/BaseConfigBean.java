package com.jalnorio.webkit.wtymainframekit.bean;

import java.util.List;

/**
 * 主框架模块的配置文件（widget/WTYMainFrameKit.json）：主题色和各个标签
 */
public class BaseConfigBean {
    private String themeColor;
    private List<BasicConfigBean> data;
}
