/*
 * Asks the user to rate the app on the Play Store. On Android 5.0 (API 21) and above it uses the
 * Play in-app review flow: it requests a ReviewInfo, and once that task completes successfully it
 * launches the review over the given activity. On older devices it opens the app's store page
 * directly. Both paths take the package name from the shared PnApplication.mPnApplication, so that
 * instance must be set before any call.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnMessage;

public class StoreReviewHelper {
	private static final String TAG = "AlraLor StoreReviewHelper";
	
	public static void openStoreReview(final Activity activity) {
		
		// With SDK_INT 21 or higher the in-app review is used; with 19, control goes straight to
		// the store-page fallback.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			// The manager is built from the application context, not the activity; the activity is
			// only needed later to launch the flow.
			final ReviewManager manager = ReviewManagerFactory.create(PnApplication.mPnApplication);
			Task<ReviewInfo> request = manager.requestReviewFlow();
			request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
				@Override
				public void onComplete(@NonNull Task<ReviewInfo> task) {
					// If requesting the review info fails, nothing more happens: no review is
					// launched and the store page is not opened.
					if(task.isSuccessful()) {
						ReviewInfo reviewInfo = task.getResult();
						// launchReviewFlow needs the ReviewInfo from the completed request, so it
						// can only run inside this callback.
						Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
						flow.addOnCompleteListener(new OnCompleteListener<Void>(){
							@Override
							public void onComplete(@NonNull Task<Void> task) {
								// A successful flow shows the STOREVIEW_ALERT message.
								if(task.isSuccessful()){
									PnLog.d(TAG, "评分结束");
									PnMessage.showMessageTranslate("STOREVIEW_ALERT");
								}
								else if(task.getException() != null) {
									// The exception's message is also shown to the user, not only
									// logged.
									PnLog.e(TAG,"评分异常："+task.getException().toString());
									PnMessage.showMessage(task.getException().getMessage());
								}
							}
						});
					}
				}
			});
		}
		else{
			goStoreReview(activity);
		}
	}

	private static void goStoreReview(Activity activity) {
		try {
			//Facebook后台接入
			FacebookHelper.getInstance().appEventNameRated();
			Uri uri = Uri.parse("market://details?id=" + PnApplication.mPnApplication.getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// Limiting the intent to the Play Store package makes startActivity throw
			// ActivityNotFoundException when that app is absent, which triggers the catch branch.
			goToMarket.setPackage("com.android.vending");
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Uri uri = Uri.parse("market://details?id=" + PnApplication.mPnApplication.getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(goToMarket);
		}
	}
}
