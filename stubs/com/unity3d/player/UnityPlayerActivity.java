// Stand-in for the game's launcher activity that Unity builds: it makes itself Unity's current
// activity and, as the game does, hands activity results on to the SDK.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pn.sdk.AlraLor;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AlraLor.onActivityResult(requestCode, resultCode, data);
    }
}
