package com.zaldevo.base.weblog;

import java.util.Arrays;
import java.util.Collection;

/**
 * 记录访问日志的页面(类名)
 */
public class JalnorioLogParams {
    public static final Collection<String> LOG_LIST = Arrays.asList("DownloadFragment", "FragmentThemeForumReply");
}
