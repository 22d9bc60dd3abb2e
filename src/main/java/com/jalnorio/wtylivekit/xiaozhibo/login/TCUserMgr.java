package com.jalnorio.wtylivekit.xiaozhibo.login;

/**
 * 直播用户信息管理：保存当前的直播房间信息
 */
public class TCUserMgr {
    private LiveModel liveModel = new LiveModel();

    private TCUserMgr() {
    }

    public static TCUserMgr getInstance() {
        return TCUserMgrHolder.INSTANCE;
    }

    public LiveModel getLiveModel() {
        return liveModel;
    }

    private static class TCUserMgrHolder {
        private static final TCUserMgr INSTANCE = new TCUserMgr();
    }
}
