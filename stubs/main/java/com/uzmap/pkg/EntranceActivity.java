package com.uzmap.pkg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

/**
 * Stand-in for the web-app engine's entrance Activity: the window that shows the app's page.
 * Its content is a RelativeLayout (the window that modules insert their views into) holding the
 * page, a {@link UZWebView}. Results of activities that a module started come back to that module.
 */
public class EntranceActivity extends Activity {
    private RelativeLayout window;
    private UZWebView page;
    private final SparseArray<UZModule> resultTargets = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = new RelativeLayout(this);
        page = new UZWebView(this);
        window.addView(page, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(window);
    }

    public RelativeLayout getWindowLayout() {
        return window;
    }

    public UZWebView getPage() {
        return page;
    }

    public void startActivityForResult(UZModule module, Intent intent, int requestCode) {
        resultTargets.put(requestCode, module);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UZModule module = resultTargets.get(requestCode);
        resultTargets.remove(requestCode);
        if (module != null) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }
}
