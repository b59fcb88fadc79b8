/*
 * Runs the splash screen: clears FORCED_UPDATE, starts an update check, and shows a stored cover
 * image if its file exists. After a delay it routes to the welcome screen on first launch, or else
 * to home or sign-in depending on login state.
 */
package com.alrira.antphone.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.utils.SpConfigUtil;
import com.alrira.antphone.utils.VersionControlUtil;
import com.alrira.antphone.view.view.StartView;

import java.io.File;

public class StartPresenter extends BasePresenter<StartView> {

	public StartPresenter(StartView view) {
		super(view);
	}

	public void init() {
		SpConfigUtil.build().put("FORCED_UPDATE", false);
		VersionControlUtil.build().checkUpdate();
		String cover_imagePath = SpConfigUtil.build().getString("COVER_IAMGE_PATH");

		// The 3000 ms default stays unless the cover file exists.
		long delayTimeEffect = 3000;
		if (!TextUtils.isEmpty(cover_imagePath)) {
			File coverFile = new File(cover_imagePath);
			if (coverFile.exists()) {
				getView().showCover(cover_imagePath);
				delayTimeEffect = SpConfigUtil.build().getLong("COVER_IAMGE_PATH_TIME", 3000);
				// small values are stored in seconds
				if (delayTimeEffect < 3000) {
					// A stored 5 becomes 5000 ms, while a stored 3000 or more is used as
					// milliseconds; a stored 0 gives no delay.
					delayTimeEffect = delayTimeEffect * 1000;
				}
			}
		}
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// An unset IS_FIRST reads as false, so the welcome screen shows once and the flag
				// is then set to true.
				if (!SpConfigUtil.build().getBoolean("IS_FIRST")) {
					SpConfigUtil.build().put("IS_FIRST", true);
					getView().goToWelCome();
				} else {
					if (VoipApplication.context.isLogin()) {
						getView().goToHome();
					} else {
						getView().goToSignIn();
					}
				}
			}
		}, delayTimeEffect);
	}

}
