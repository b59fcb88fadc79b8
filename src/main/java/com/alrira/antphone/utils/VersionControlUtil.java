/*
 * Handles app version checks. checkUpdate asks the server whether an update is forced and stores
 * the answer in shared preferences. checkForcedUpdate later reads those preferences and shows a
 * blocking dialog that opens the download link and exits. getVersionName and getFormatVersion
 * convert between the dotted version and the server's compact digit form.
 */
package com.alrira.antphone.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.entity.CheckVersionEntity;
import com.alrira.antphone.http.BaseHttpResult;
import com.alrira.antphone.http.ErrorMsg;
import com.alrira.antphone.http.HttpJsonCallback;
import com.alrira.antphone.http.HttpUtil;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.view.dialog.TipDialog;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class VersionControlUtil {
    private static VersionControlUtil instance;

    public static VersionControlUtil build() {
        if(instance == null) {
            instance = new VersionControlUtil();
        }
        return instance;
    }

    public String getVersionName() {
        PackageManager manager = VoipApplication.context.getPackageManager();
        // Falls back to 1.0 if the package manager cannot find this app's own package.
        String versionName = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(VoipApplication.context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public String getFormatVersion(String minifyVer) {
        double version = Integer.parseInt(minifyVer);
        String stringVer = ""+(version/1000);
        stringVer = stringVer.replace(".", "");
        stringVer = stringVer.replaceAll("(.{1})", "$1.");
        stringVer = stringVer.substring(0, stringVer.length()-1);
        return stringVer;
    }

    public void openLinkBySystem(Activity activity, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        i.setData(content_url);
        activity.startActivity(i);
    }

    public void checkForcedUpdate(final Activity activity) {
        try {
            // Acts only when the last successful checkUpdate marked the update as forced. Any
            // exception, such as a stored version that is not a number, is printed and no dialog
            // is shown.
            boolean isForced = SpConfigUtil.build().getBoolean("FORCED_UPDATE");
            if(!isForced) {
                return;
            }
            TipDialog tip = DialogUtils.buildTipDialog(activity);
            // The dialog cannot be cancelled, so the button is the only way past it.
            tip.setTitleTxt("New Version Update").setContextTxt("New version detected：" + VersionControlUtil.build().getFormatVersion(SpConfigUtil.build().getString("FORCED_VERSION"))).setBtn("Update").setDialogCancelable(false).setListener(new TipDialog.OnDialotClickListener() {
                @Override
                public void onDialogClick(int which) {
                    tip.dismiss();
                    // Button 0 opens the stored URL in the system browser, then finishes the
                    // activity and ends the process.
                    if (which == 0) {
                        String url = SpConfigUtil.build().getString("FORCED_URL");
                        VersionControlUtil.build().openLinkBySystem(activity, url);
                        activity.finish();
                        System.exit(0);
                    }
                }
            }).show();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void checkUpdate() {
        try {
            // FORCED_TIME is written only after a successful reply. A success today skips the
            // request, while a failed check is retried on the next call.
            long updatetime = SpConfigUtil.build().getLong("FORCED_TIME", 0);
            if(updatetime != 0) {
                if(TimeUtil.IsToday(updatetime)) return;
            }
            String version = VersionControlUtil.build().getVersionName();
            // Pads the installed version to four digits: "1.2" becomes "12", and two zeros are
            // added to give "1200". A version with four or more digits is sent with only its dots
            // removed.
            version = version.replace(".", "");
            int verlen = version.length();
            int numLen = 4 - verlen;
            String s = numLen > 0 ? String.format("%1$0" + numLen + "d", 0) : "";
            version = version+s;
            Map<String, Object> map = new HashMap<>();
            map.put("appVersion", version);
            HttpUtil.build().doGetRequest(UrlConfig.URL_CHECK_UPDATE_GET, map, new HttpJsonCallback<BaseHttpResult<CheckVersionEntity>>() {
                @Override
                public void onFail(ErrorMsg error) {
                    // A failed request clears the forced flag, so no update dialog appears until a
                    // later check succeeds.
                    SpConfigUtil.build().put("FORCED_UPDATE", false);
                }

                @Override
                public void onSucc(BaseHttpResult<CheckVersionEntity> info) {
                    SpConfigUtil.build().put("FORCED_TIME", System.currentTimeMillis());
                    CheckVersionEntity entity = info.data;
                    // A value of 1 stores the flag with the version and URL that checkForcedUpdate
                    // will show; any other value clears the flag.
                    if (entity.forcedUpdate == 1) {
                        SpConfigUtil.build().put("FORCED_UPDATE", true);
                        SpConfigUtil.build().put("FORCED_VERSION", entity.version);
                        SpConfigUtil.build().put("FORCED_URL", entity.url);
                    } else {
                        SpConfigUtil.build().put("FORCED_UPDATE", false);
                    }
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
