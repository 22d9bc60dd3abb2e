/*
 * Chapter model built from a JSON section object by modelWithData, holding a name, a sequence
 * number and a list of MCSectionModel entries. The getters and setters are plain field access, and
 * getSections hands back the stored list itself.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.imooc.logic.contants.Contants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCChapterModel extends MCDataModel{

	private String id;
	private int courseId;
	private String name;
	private int seq;
	private boolean first;
	/**
	 * @return the first
	 */
	public boolean isFirst() {
		return first;
	}

	/**
	 * @param first the first to set
	 */
	public void setFirst(boolean first) {
		this.first = first;
	}

	private List<MCSectionModel> sections;
	
	/**
	 * @return the courseId
	 */
	public int getCourseId() {
		return courseId;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	

	/**
	 * @return the sections
	 */
	public List getSections() {
		return sections;
	}

	/**
	 * @return the seq
	 */
	public int getSeq() {
		return seq;
	}
	
	
	@Override
	public MCChapterModel modelWithData(Object businessObj) {
		// Null input yields null, and any exception during parsing also yields null rather than a
		// partly filled chapter.
		MCChapterModel chapter = null;
		if(null != businessObj){
			chapter = new MCChapterModel();
			try {
				// businessObj is turned into text with toString and parsed again, so either a
				// JSONObject or a JSON string works.
				JSONObject jsonObj = new JSONObject(businessObj.toString());
				List<MCSectionModel> list = new ArrayList<MCSectionModel>();
				// Only sectionTitle and resources are read; id, courseId and seq keep their
				// defaults.
				chapter.setName(Contants.SPACENOP+jsonObj.getString("sectionTitle"));
				JSONArray array = jsonObj.getJSONArray("resources");
				for(int i = 0;i < array.length();i++){
					MCSectionModel model = new MCSectionModel();
				    // An exception while parsing any single resource makes the whole chapter null.
				    model = model.modelWithData(array.getJSONObject(i));
				    // seq is the 1-based position in resources, so the third entry gets 3.
				    model.setSeq(i+1);
                    String typeName="";
                    // A resource that has a type gets its name prefixed with a space and its
                    // typeInfo in parentheses; a resource without a type keeps its name unchanged.
                    typeName = model.getType()==null?"":" ("+model.getType().typeInfo()+")";
                    model.setName(typeName+model.getName());
				    list.add(model);
				}
				chapter.setSections(list);
			} catch (Exception e) {
				e.printStackTrace();
				chapter = null;
			}
		}
		return chapter;
	}
	

	/**
	 * @param courseId the courseId to set
	 */
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * @param sections the sections to set
	 */
	public void setSections(List<MCSectionModel> sections) {
		this.sections = sections;
	}

	/**
	 * @param seq the seq to set
	 */
	public void setSeq(int seq) {
		this.seq = seq;
	}

	@Override
	public String getId() {
		return id;
	}
	
	public void setId(String id){
		this.id = id;
	}

}
