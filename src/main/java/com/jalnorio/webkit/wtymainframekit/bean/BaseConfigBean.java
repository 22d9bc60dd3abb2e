package com.jalnorio.webkit.wtymainframekit.bean;

/**
 * 主框架模块配置(assets 下 widget/WTYMainFrameKit.json, 由 Tools.initDataWithJson 用 Gson 读出)
 */
public class BaseConfigBean {
}
