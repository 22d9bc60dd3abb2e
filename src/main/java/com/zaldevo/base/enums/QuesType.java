package com.zaldevo.base.enums;

public enum QuesType {
	// 多选
	DUOXUAN,
	// 单选
	DANXUAN,
	// 判断
	PANDUAN
}
