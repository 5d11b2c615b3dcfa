// Stand-in for a rewarded-ad network (the code names none): it plays no ad. An ad unit listed
// in ad_units.json of the app's assets "shows" at once and grants the reward listed for it; any
// other unit has no ad. Answers come on the main thread.
package com.pn.standin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class RewardedAd {
    public interface Listener {
        void onAdStart();

        void onReward(String label, int amount);

        void onAdComplete();

        void onAdFailed(String reason);
    }

    public static void show(Activity activity, String adUnitId, Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject reward;
            try (InputStream in = activity.getAssets().open("ad_units.json")) {
                reward = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONObject(adUnitId);
            } catch (Exception e) {
                listener.onAdFailed(e.toString());
                return;
            }
            if (reward == null) {
                listener.onAdFailed("no ad for unit " + adUnitId);
                return;
            }
            listener.onAdStart();
            listener.onReward(reward.optString("label"), reward.optInt("amount"));
            listener.onAdComplete();
        });
    }
}
