/*
 * Tracks SlideLayout items so one can close the others. onChange adds or removes a layout, and
 * both closeAll methods close and drop tracked layouts, one of them sparing a given layout,
 * returning whether any close happened.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.widget.SlideLayout;

import java.util.ArrayList;
import java.util.List;

public class SlideManager {
    private List<SlideLayout> slides = new ArrayList<>();

    public void onChange(SlideLayout layout, boolean add) {
        if (add) {
            // Duplicates are kept, and ArrayList.remove drops only the first equal entry.
            slides.add(layout);
        } else {
            slides.remove(layout);
        }
    }

    /**
     * @param layout 此项不受控制
     * @return true:执行了关闭动作.false:没有执行关闭动作
     */
    public boolean closeAll(SlideLayout layout) {
        // An empty list returns false without looping.
        if (slides.size() <= 0) return false;
        boolean flag = false;
        for (int i = 0; i < slides.size(); i++) {
            SlideLayout temp = slides.get(i);
            // Null entries and the spared layout stay in the list.
            if (temp != null && temp != layout) {
                temp.close();
                slides.remove(temp);
                // Steps back because removal shifts later items left. Example: [A, B, C] sparing
                // B: i=0 closes A and returns to 0, B is kept, i=1 closes C; result [B], returns
                // true.
                i--;
                flag = true;
            }
        }
        return flag;
    }

    /**
     * @return true:执行了关闭动作.false:没有执行关闭动作
     */
    public boolean closeAll() {
        if (slides.size() <= 0) return false;
        boolean flag = false;
        for (int i = 0; i < slides.size(); i++) {
            SlideLayout temp = slides.get(i);
            // Only nulls are kept, so afterwards the list holds nothing but null entries.
            if (temp != null) {
                temp.close();
                slides.remove(temp);
                i--;
                flag = true;
            }
        }
        return flag;
    }
}
