package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Umeng feedback SDK, which can't be had here. There is no feedback service
 * behind it, so it tells the user that feedback can't be sent from this build.
 */
public class FeedbackAgent {
    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    public void startFeedbackActivity() {
        Toast.makeText(mContext, "此版本无法发送反馈", Toast.LENGTH_SHORT).show();
    }
}
