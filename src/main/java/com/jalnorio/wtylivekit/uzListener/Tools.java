package com.jalnorio.wtylivekit.uzListener;

public class Tools {
    public UZModuleListener listener;

    private Tools() {
    }

    public static final Tools getInstance() {
        return ToolsHolder.INSTANCE;
    }

    public void setUZModuleListener(UZModuleListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    private static class ToolsHolder {
        private static final Tools INSTANCE = new Tools();
    }
}
