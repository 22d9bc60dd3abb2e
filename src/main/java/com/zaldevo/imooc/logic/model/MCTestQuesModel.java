/*
 * Represents one exam question with its answer options. It is filled either from an exam-panel
 * JSON object or from an answer-review object that also carries the correct options and the user's
 * answer. The two formats use different keys, so modelWithData picks the parser by its flag.
 * Instances pass between Android components as a Parcelable, with fields written and read in a
 * fixed order.
 */
package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaldevo.base.model.MCDataModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试题目的Model
 */
public class MCTestQuesModel extends MCDataModel implements Parcelable {

	private String id;

	public int index;
	public String questionId;
	public String title ;
	public String type;

	public ArrayList<AnsOption> options = new ArrayList<AnsOption>();
	public String solution;  //标准答案
	public int correctness;     //回答的对错情况
	public String correctOption;    //正确的选项
	
	private String userAnswer;	//用户答案
	
	public MCTestQuesModel(){
	}
	
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * shifts every later value. id is not in the parcel, so it comes back null.
     */
    public MCTestQuesModel(Parcel parcel){
		index = parcel.readInt();
		title = parcel.readString();
		type = parcel.readString();
		questionId = parcel.readString();
		correctOption = parcel.readString();
		solution = parcel.readString();
		correctness = parcel.readInt();
		userAnswer = parcel.readString();
		parcel.readTypedList(options, AnsOption.CREATOR); 
	}
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeString(title);
		dest.writeString(type);
		dest.writeString(questionId);
		dest.writeString(correctOption);
		dest.writeString(solution);
		dest.writeInt(correctness);
		dest.writeString(userAnswer);
		dest.writeTypedList(options);
	}
    
	public static final Parcelable.Creator<MCTestQuesModel> CREATOR = 
			new Creator<MCTestQuesModel>() {

		@Override
		public MCTestQuesModel[] newArray(int size) {
			return new MCTestQuesModel[size]; 
		}

		@Override
		public MCTestQuesModel createFromParcel(Parcel source) {
			return new MCTestQuesModel(source);
		}
	};

	/**
	 * Uses the exam-panel format.
	 */
	@Override
	public MCDataModel modelWithData(Object data) {
		return modelWithData(data, false);
	}

	/**
	 * 获取模型的数据
	 * isLookForAnswers - 是否为查看答案
	 */
	public MCDataModel modelWithData(Object data, boolean isLookForAnswers) {
		MCTestQuesModel quesModel = null;
		if(isLookForAnswers){	//查看答案
			if(!TextUtils.isEmpty(data.toString())){
				quesModel = new MCTestQuesModel();
				try {
					JSONObject obj = new JSONObject(data.toString());
					quesModel.title = obj.optString("body");
					quesModel.type = obj.optString("type");
					quesModel.solution = obj.optString("note");
					String ostr = obj.optString("uanswer");//user answer
					StringBuilder sb = new StringBuilder();//correct answer
					// A missing itemList throws here, leaving the options, correctOption,
					// correctness and user answer unset.
					JSONArray options = obj.getJSONArray("itemList");
					for(int i = 0; i < options.length(); i++){
						JSONObject temp = (JSONObject)options.get(i);
						AnsOption ansOption = new AnsOption();
						ansOption.content = temp.getString("content");
						ansOption.id = temp.getString("index");
						ansOption.isCheck = temp.getBoolean("isAnswer");
						// Ids of the options marked as answers are joined in list order, so
						// options "A" and "C" give "AC". correctness is 1 only when uanswer
						// matches this string exactly, so "CA" gives 0.
						if(ansOption.isCheck){
							sb.append(ansOption.id);
						}
						quesModel.options.add(ansOption);
					}
					quesModel.correctness = ostr.equals(sb.toString()) ? 1 : 0;
					quesModel.correctOption = sb.toString();
					quesModel.setUserAnswer(ostr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{	//获取考试面板
			if(!TextUtils.isEmpty(data.toString())){
				quesModel = new MCTestQuesModel();
				try {
					JSONObject obj = new JSONObject(data.toString());
					// The panel format reads index, questionId and the option ids, and leaves
					// solution, correctness and the user answer unset.
					quesModel.index = obj.optInt("index");
					quesModel.questionId = obj.optString("questionId");
					quesModel.title = obj.optString("title");
					quesModel.type = obj.optString("type");
					JSONArray options = obj.getJSONArray("options");
					for(int i = 0; i < options.length(); i++){
						JSONObject temp = (JSONObject)options.get(i);
						AnsOption ansOption = new AnsOption();
						ansOption.content = temp.getString("content");
						ansOption.id = temp.getString("id");
						quesModel.options.add(ansOption);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}
		return quesModel;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
}
