package com.zaldevo.imooc.ui.homework;

import android.app.Activity;
import android.content.Context;

import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.model.MCHomeworkModel;
import com.zaldevo.imooc.logic.service_.MCStudyService;
import com.zaldevo.uikit.toast.MCToast;

import java.util.List;

/**
 * 作业列表共用的处理
 */
public class MCHomeworkCommon {

	//作业在手机上不能做, 提示到PC端完成
	public static void gotoHomework(MCHomeworkModel model, Activity activity) {
		MCToast.show(activity, "请到PC端完成作业: " + model.getTitle());
	}

	//本地保存过状态的作业(按课程和用户保存, 键为作业id)用本地状态
	public static void replaceHomeworkWithLocal(MCStudyService service, String courseId, String loginId,
			List<MCHomeworkModel> list, Context context) {
		if (list == null) {
			return;
		}
		MCUserDefaults local = MCUserDefaults.getUserDefaults(context, "homework_" + courseId + "_" + loginId);
		for (MCHomeworkModel model : list) {
			String status = local.getString(model.getId());
			if (status.length() > 0) {
				model.setLocalStatus(Integer.parseInt(status));
			}
		}
	}
}
