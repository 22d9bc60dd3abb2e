/*
 * Lays out a set of labelled CheckTextViews in rows and reports the checked labels as one string.
 * initGroup inflates a layout holding the ll_checkTextView container. setChooseModelAndContent
 * stores the selection mode and labels, then rebuilds the rows through updateLayout. Each item's
 * click handler toggles that item, first clearing every item in single mode. When a
 * CheckedListener is set, the handler passes it whether anything is checked, together with the
 * checked labels joined by "|".
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnorio.webkit.baselib.R;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckTextViewGroup extends RelativeLayout {

    private List<CheckTextView> checkTextViewContainer = new ArrayList<>();// checkTextView的集合
    private View mRootView;// 根布局视图
    private LayoutInflater mLayoutInflater;// 用于加载布局文件
    private LinearLayout mLlCheckTextView;// 用于加入动态创建checkTextView
    private CheckedListener controllerListener;// 选择后同步到activity的监听
    private boolean singleSelection;// 单选多选模式,true 为单选，false为多选
    private String[] content;// checkTextView的名字
    private Context mContext;

    public CheckTextViewGroup(Context context) {
        super(context);
        initGroup(context);
    }

    public CheckTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGroup(context);
    }

    public CheckTextViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGroup(context);
    }

    /**
     * 初始化布局
     */
    private void initGroup(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(getContext());
        mRootView = mLayoutInflater.inflate(R.layout.mo_wtybaselibkit_checkgroup_layout, this);
        mLlCheckTextView = mRootView.findViewById(R.id.ll_checkTextView);
    }

    /**
     * 设置选择模式设置（单选，还是多选）
     *
     * @param singleSelection true 为单选，false为多选
     */
    public void setChooseModelAndContent(boolean singleSelection, String[] content) {
        this.singleSelection = singleSelection;
        this.content = content;
        updateLayout();
    }
    /**
     * 添加checkTextView
     *
     */
    public void updateLayout() {
        try {
            // Clearing both the list and the views lets updateLayout run again without duplicating
            // items or leaving stale references that getCheckResult would still read.
            checkTextViewContainer.clear();
            mLlCheckTextView.removeAllViews();
            int path = 7;// 每行个数
            LinearLayout mLinearLayout = new LinearLayout(mContext);// 用于存放CheckTextView的线性布局
            mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            mLinearLayout.setWeightSum(5);
            LinearLayout.LayoutParams mParentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Each row gets a 15dp top margin and each item a 20dp left margin. The single
            // mParentParams object is reused for every row.
            mParentParams.setMargins(0, DisplayUtils.dp2px(mContext, 15), 0, 0);
            childParam.setMargins(DisplayUtils.dp2px(mContext, 20), 0, 0, 0);
            mLlCheckTextView.addView(mLinearLayout, mParentParams);
            int count = 0;
            for (int i = 0; i < content.length; i++) {

                // 每行满7个后换新的一行
                if (count == path) {
                    mLinearLayout = new LinearLayout(mContext);
                    mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mLlCheckTextView.addView(mLinearLayout, mParentParams);
                    count = 0;
                }
                if (count < path) {
                    // Each item layout is inflated without a parent and then attached to the
                    // current row. The CheckTextView inside it is found by id and labelled from
                    // content in array order.
                    LinearLayout childView = (LinearLayout) mLayoutInflater.inflate(R.layout.mo_wtybaselibkit_checktextview_layout, null);
                    mLinearLayout.addView(childView, childParam);
                    count++;

                    final CheckTextView checkTextView = ((CheckTextView) childView.findViewById(R.id.checkTextView));

                    checkTextView.setText(content[i]);

                    checkTextViewContainer.add(checkTextView);
                    checkTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In single mode every item is cleared before the toggle, so the
                            // toggle always checks the clicked item. Clicking the already selected
                            // item therefore keeps it selected instead of clearing it.
                            if (singleSelection) {// 单选模式
                                resetCheckTextView();
                                checkTextView.toggle();
                            } else {
                                checkTextView.toggle();
                            }
                            if (controllerListener != null) {// activity中绑定的监听
                                String resultStr = getCheckResult();
                                // noEmpty is true only when the joined string has text; otherwise
                                // resultStr is "".
                                controllerListener.commitResult(!TextUtils.isEmpty(resultStr), resultStr);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 将所有CheckTextView重置为未勾选的状态
     */
    public void resetCheckTextView() {
        if (checkTextViewContainer.size() > 0) {
            for (int i = 0; i < checkTextViewContainer.size(); i++) {
                checkTextViewContainer.get(i).setChecked(false);
            }
        }
    }
    /**
     * 取得所有被勾选的CheckTextView上的文字，以"|"分隔
     */
    public String getCheckResult() {
        // Example: items A, B and C with A and C checked give "A|C". A separator is added only
        // once the result already holds text, and nothing checked gives "".
        String resultString = "";
        if (checkTextViewContainer.size() > 0) {
            for (int i = 0; i < checkTextViewContainer.size(); i++) {

                if (checkTextViewContainer.get(i).isChecked()) {
                    if (!TextUtils.isEmpty(resultString)) {
                        resultString += "|";
                    }
                    resultString += checkTextViewContainer.get(i).getText();
                }
            }
        }
        return resultString;
    }
    /**
     * 用于和activity进行通信的监听器
     */
    public interface CheckedListener {
        /**
         * Called after every click with the current result, so the receiver always sees the full
         * selection, not just the change.
         */
        public void commitResult(boolean noEmpty, String resultStr);
    }
    public void setCheckedListener(CheckedListener controllerListener) {
        this.controllerListener = controllerListener;
    }
}
