/*
 * Walks the account flows of the app under Robolectric: start-screen routing, the welcome pager,
 * password reset by captcha and SMS code, the about screen's update check, forced updates, the
 * privacy web page, three ways of signing out and the no-network banner. Each test drives real
 * activities through the base-class helpers open, next, signIn, waitFor and idle against the local
 * BackendServer, whose state some tests change with setAppVersion or start. The private helpers
 * read and type view text, while assertSignedOut and setConnected hold the shared sign-out checks
 * and the simulated connectivity changes.
 */
package com.alrira.antphone.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrira.antphone.R;
import com.alrira.antphone.VoipApplication;
import com.alrira.antphone.http.UrlConfig;
import com.alrira.antphone.utils.InfoUtils;
import com.alrira.antphone.view.activity.AboutActivity;
import com.alrira.antphone.view.activity.MainActivity;
import com.alrira.antphone.view.activity.MyProfileActivity;
import com.alrira.antphone.view.activity.ResetPasswordActivity;
import com.alrira.antphone.view.activity.SendSmsCodeActivity;
import com.alrira.antphone.view.activity.SignInActivity;
import com.alrira.antphone.view.activity.StartActivity;
import com.alrira.antphone.view.activity.WebViewActivity;
import com.alrira.antphone.view.activity.WelComeActivity;
import com.alrira.antphone.view.dialog.TipDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 4, 27, 28, 29, 32: start routing, welcome, password reset, about/update, web pages, sign-out, network banner. */
public class StartAndAccountTest extends JobTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Reads the message of the most recently shown dialog, so a dialog with a tv_tip_content view
     * must already be showing, as the TipDialog waits below ensure.
     */
    private static String dialogText() {
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_content));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Each open depends on the state the previous step left. A fresh start goes to welcome, the
     * next start goes straight to sign-in, and once signed in a start goes to main and finishes
     * itself.
     */
    @Test
    public void startRoutesFirstToWelcomeThenSignInThenMain() {
        open(StartActivity.class);
        assertNotNull(next(WelComeActivity.class));
        open(StartActivity.class);
        next(SignInActivity.class);
        signIn();
        StartActivity start = open(StartActivity.class);
        next(MainActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void onlyTheLastWelcomePageOrSkipLeadsToSignIn() {
        WelComeActivity welcome = open(WelComeActivity.class);
        ViewPager pager = welcome.findViewById(R.id.vp_welcome);
        // There are five pages, indexes 0 to 4. Pages 0 and 3 must have no click listener, while a
        // tap on page 4 opens sign-in and closes welcome.
        assertEquals(5, pager.getAdapter().getCount());
        assertFalse(page(welcome, 0).hasOnClickListeners());
        // Jumping without animation and idling lets the pager create the fragment for page 4. Page
        // 3 is still attached as its neighbour, so page() can find both.
        pager.setCurrentItem(4, false);
        idle();
        assertFalse(page(welcome, 3).hasOnClickListeners());
        page(welcome, 4).performClick();
        next(SignInActivity.class);
        waitFor("welcome closed", welcome::isFinishing);

        // A fresh welcome instance checks that the skip button also reaches sign-in from the first
        // page.
        WelComeActivity again = open(WelComeActivity.class);
        again.findViewById(R.id.tv_skip).performClick();
        next(SignInActivity.class);
    }

    /** The image of the welcome page at this position (the pager's fragments are tagged by position). */
    private static View page(WelComeActivity welcome, int position) {
        // findFragmentByTag returns null for a page the pager has not created, and getView() would
        // then throw, so callers move the pager before asking for a far page.
        return welcome.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_welcome + ":" + position).getView().findViewById(R.id.iv_welcome);
    }

    @Test
    public void forgotPasswordResetsThroughCaptchaAndSmsCode() {
        SignInActivity signIn = open(SignInActivity.class);
        signIn.findViewById(R.id.tv_sigin_forgot).performClick();
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        // The backend's captcha is looked up by the device IMEI, so the test reads the expected
        // text with that key.
        String key = InfoUtils.getImei(VoipApplication.context);
        waitFor("captcha image", () -> BackendServer.captchaText(key) != null);

        type(reset, R.id.et_reset_account, USER);
        type(reset, R.id.et_reset_code, "XXXX");
        reset.findViewById(R.id.tv_reset_submit).performClick();
        waitFor("wrong captcha refused", () -> "Wrong captcha".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the image asks for a new captcha. The test waits for it, types its text and
        // idles so the field change is handled before submitting.
        reset.findViewById(R.id.iv_reset_code).performClick();
        waitFor("new captcha", () -> BackendServer.captchaText(key) != null);
        type(reset, R.id.et_reset_code, BackendServer.captchaText(key));
        idle();
        reset.findViewById(R.id.tv_reset_submit).performClick();
        SendSmsCodeActivity code = next(SendSmsCodeActivity.class);

        // Picks a code that cannot match: if the real code is 000000 it types 111111, otherwise
        // 000000.
        type(code, R.id.et_acount, "000000".equals(BackendServer.smsCode(USER)) ? "111111" : "000000");
        code.findViewById(R.id.tv_sbumit).performClick();
        waitFor("wrong code refused", () -> "Wrong SMS code".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must keep the screen open; only the right code finishes it.
        assertFalse(code.isFinishing());
        type(code, R.id.et_acount, BackendServer.smsCode(USER));
        idle();
        code.findViewById(R.id.tv_sbumit).performClick();
        waitFor("reset done", code::isFinishing);

        // The new password is the text after the last space of the latest SMS to the user; for
        // example "a b c" yields "c". Signing in with it must reach main.
        String sms = BackendServer.lastSms(USER);
        String password = sms.substring(sms.lastIndexOf(' ') + 1);
        SignInActivity again = open(SignInActivity.class);
        type(again, R.id.et_signin_username, USER);
        type(again, R.id.et_signin_password, password);
        again.findViewById(R.id.tv_signin).performClick();
        next(MainActivity.class);
    }

    @Test
    public void aboutChecksVersionAndOffersTheUpdate() {
        AboutActivity about = open(AboutActivity.class);
        // With the default backend state, the about screen shows 1.0 and the check offers 1.1. The
        // dialog's first button opens the apk download URL in a VIEW intent.
        assertEquals("Version 1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.tv_version).performClick();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals("New version detected：1.1", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_btn_first).performClick();
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(UrlConfig.BASE_URL + "/files/antphone-1100.apk", view.getDataString());

        // New backend values turn the answer into "latest". ShadowDialog.reset() drops the earlier
        // TipDialog so the wait below cannot pass on the old dialog.
        BackendServer.setAppVersion("1000", "1000");
        ShadowDialog.reset();
        idle();
        about.findViewById(R.id.tv_version).performClick();
        waitFor("latest dialog", () -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals("The current version is the latest.", dialogText());
    }

    @Test
    public void forcedUpdateBlocksTheSignInScreen() {
        // The forced-update dialog must appear as soon as sign-in opens, and it must not be
        // cancelable.
        BackendServer.setAppVersion("1200", "1100");
        open(StartActivity.class);
        next(WelComeActivity.class).findViewById(R.id.tv_skip).performClick();
        next(SignInActivity.class);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals("New version detected：1.2", dialogText());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void webPageShowsTitleUrlAndProgress() {
        open(AboutActivity.class).findViewById(R.id.tv_policy).performClick();
        WebViewActivity web = next(WebViewActivity.class);
        WebView webView = web.findViewById(R.id.wv_web);
        ProgressBar bar = web.findViewById(R.id.progress_bar);
        assertEquals("Privacy Directive", text(web, R.id.tv_base_title));
        assertEquals("https://api.app-vendor.example/app/view/licenses.htm", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Robolectric does not load the page, so the test calls the WebChromeClient progress
        // callback itself. At 40 the bar shows with progress 40; at 100 it is hidden.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void signOutFromProfileReturnsToSignIn() {
        MainActivity main = signIn();
        open(MyProfileActivity.class).findViewById(R.id.tv_loginout).performClick();
        assertSignedOut(main);
    }

    @Test
    public void clearingTheUserSignsOutAtOnce() {
        // cleanUser takes effect synchronously, so isLogin is false with no wait.
        signIn();
        VoipApplication.context.cleanUser();
        assertFalse(VoipApplication.context.isLogin());
    }

    @Test
    public void expiredSessionSignsOutOnNextStart() {
        open(StartActivity.class);
        next(WelComeActivity.class);
        signIn().finish();
        BackendServer.start(Integer.parseInt(UrlConfig.BASE_URL.substring(UrlConfig.BASE_URL.lastIndexOf(':') + 1)));
        open(StartActivity.class);
        assertSignedOut(next(MainActivity.class));
    }

    private static void assertSignedOut(MainActivity main) {
        // The one-element array holds the intent because the lambda can only capture effectively
        // final locals. getNextStartedActivity removes each intent it returns, so intents for
        // other screens are skipped and the sign-in one is kept once seen.
        Intent[] signIn = new Intent[1];
        waitFor("sign-in screen", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && SignInActivity.class.getName().equals(next.getComponent().getClassName())) {
                signIn[0] = next;
            }
            return signIn[0] != null && !VoipApplication.context.isLogin();
        });
        // Sign-in must be started with a cleared task, the old main screen must be finishing, and
        // the user's numbers must be gone.
        assertTrue((signIn[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        assertTrue(VoipApplication.context.getUserNumEntityList().isEmpty());
    }

    @Test
    public void networkBannerFollowsConnectivity() {
        // Three banners are watched: the main screen's bar, About opened while online, and a web
        // page opened while offline. All of them must follow connectivity without being reopened.
        View inMain = signIn().findViewById(R.id.tv_network_state_in_bar);
        View banner = open(AboutActivity.class).findViewById(R.id.tv_network_state);
        assertEquals(View.GONE, banner.getVisibility());
        setConnected(false);
        assertEquals("No network connection", text(banner));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, inMain.getVisibility());
        View later = open(WebViewActivity.class).findViewById(R.id.tv_network_state);
        assertEquals(View.VISIBLE, later.getVisibility());
        setConnected(true);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, later.getVisibility());
        assertEquals(View.GONE, inMain.getVisibility());
    }

    private static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow reports no connection.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The CONNECTIVITY_ACTION broadcast plus idle lets registered receivers see the change
        // before the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }
}
