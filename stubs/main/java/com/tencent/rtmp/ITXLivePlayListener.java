package com.tencent.rtmp;

import android.os.Bundle;

/** Stand-in for the LiteAV SDK's live player listener (the SDK is not served). */
public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
