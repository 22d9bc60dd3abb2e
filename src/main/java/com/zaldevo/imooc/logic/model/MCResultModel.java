/*
 * Turns a reply whose JSON body has a single "result" key into a model holding that integer;
 * modelWithData can be called on any instance and returns a new one.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * 针对某些接口返回result只有一个Key，则转换成此模型
 */
public class MCResultModel extends MCDataModel {
	private int result;
	private String id;
	/**
	 * @return the result
	 */
	public int getResult() {
		return result;
	}

	@Override
	public MCResultModel modelWithData(Object data) {
		MCResultModel resultModel=null;
		String jsonStr=data!=null?data.toString():null;
		if(jsonStr!=null&&jsonStr.length()>0){
			resultModel = new MCResultModel();
			try {
				JSONObject jsonObject=new JSONObject(jsonStr);
				
			    resultModel.setResult(jsonObject.getInt("result"));
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
		return resultModel;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
