package com.zaldevo.imooc.logic.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 自测的题型统计: 题型(DANXUAN/DUOXUAN/PANDUAN) -> 题数和每题分数
 */
public class MCTestInfo {
	public Map<String, MCTestStatisticInfo> statisticInfo = new HashMap<String, MCTestStatisticInfo>();
}
