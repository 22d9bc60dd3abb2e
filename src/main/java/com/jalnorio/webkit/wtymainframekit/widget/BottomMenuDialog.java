package com.jalnorio.webkit.wtymainframekit.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功效：底部菜单对话框
 * 灰色的标题说明，下面是各个菜单项，最后是“取消”。点菜单项执行它的 OnClickListener（由它决定是否关闭）。
 */
public class BottomMenuDialog extends Dialog {

    private BottomMenuDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private final List<String> menus = new ArrayList<>();
        private final List<View.OnClickListener> listeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder addMenu(String text, View.OnClickListener listener) {
            menus.add(text);
            listeners.add(listener);
            return this;
        }

        public BottomMenuDialog create() {
            final BottomMenuDialog dialog = new BottomMenuDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            if (title != null) {
                root.addView(row(title, Color.GRAY, 14), rowParams());
            }
            for (int i = 0; i < menus.size(); i++) {
                TextView menu = row(menus.get(i), Color.BLACK, 17);
                menu.setOnClickListener(listeners.get(i));
                root.addView(menu, rowParams());
            }
            TextView cancel = row("取消", Color.BLACK, 17);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            root.addView(cancel, rowParams());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        private TextView row(String text, int color, int sizeSp) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setTextColor(color);
            row.setTextSize(sizeSp);
            row.setGravity(Gravity.CENTER);
            return row;
        }

        private LinearLayout.LayoutParams rowParams() {
            int height = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }
}
