package com.uzmap.pkg.uzcore.uzmodule.param;

import android.view.animation.Animation;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * Stand-in for the web-app engine's parameters of a frame animation (made by the engine from the
 * page's call): the animation, the offset in px by which the frame stays moved when the animation
 * keeps its end state, and the call that gets the result.
 */
public class AnimationParam {
    public int offsetX;
    public int offsetY;
    private final Animation animation;
    private final UZModuleContext context;

    public AnimationParam(UZModuleContext context, Animation animation, int offsetX, int offsetY) {
        this.context = context;
        this.animation = animation;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public Animation getAnimation() {
        return animation;
    }

    public boolean isFillAfter() {
        return animation.getFillAfter();
    }

    public boolean hasOffset() {
        return offsetX != 0 || offsetY != 0;
    }

    public void success(JSONObject ret, boolean delete) {
        context.success(ret, delete);
    }
}
