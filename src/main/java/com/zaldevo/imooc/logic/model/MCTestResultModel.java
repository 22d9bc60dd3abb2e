package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * 自测一道题的结果: 对错(1对)、标准答案、解析
 */
public class MCTestResultModel extends MCDataModel {
	private int questionIndex;
	private int correctness;
	private String correctOption;
	private String solution;

	@Override
	public String getId() {
		return String.valueOf(questionIndex);
	}

	@Override
	public MCTestResultModel modelWithData(Object data) {
		MCTestResultModel model = new MCTestResultModel();
		JSONObject json = (JSONObject) data;
		model.questionIndex = json.optInt("questionIndex");
		model.correctness = json.optInt("correctness");
		model.correctOption = json.optString("correctOption");
		model.solution = json.optString("solution");
		return model;
	}

	public int getQuestionIndex() {
		return questionIndex;
	}

	public int getCorrectness() {
		return correctness;
	}

	public String getCorrectOption() {
		return correctOption;
	}

	public String getSolution() {
		return solution;
	}
}
