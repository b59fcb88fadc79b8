/*
 * Shows a web page under a title, both passed through launch as intent extras. initView reads the
 * extras, loads the URL with JavaScript enabled, and a WebChromeClient drives a progress bar that
 * is hidden once loading reaches 100.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.basemvp.BasePresenter;

public class WebViewActivity extends BaseActivity {

    /**
     * These keys are shared by launch and initView; both sides must use the same strings.
     */
    private static String KEY_TITLE_STR = "title";
    private static String KEY_URL_STR = "url";

    @BindView(R.id.wv_web)
    WebView wvWeb;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    public static void launch(Context context, String title, String urlStr) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE_STR, title);
        intent.putExtra(KEY_URL_STR, urlStr);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void initView() {
        // Both extras are read as launch wrote them. The title goes to the title bar and the URL
        // to the WebView.
        String title = getIntent().getStringExtra(KEY_TITLE_STR);
        String url = getIntent().getStringExtra(KEY_URL_STR);
        setTitleTxt(title);
        wvWeb.loadUrl(url);
        wvWeb.getSettings().setJavaScriptEnabled(true);
        wvWeb.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    // Any progress below 100 shows the bar at that value (for example, 40 shows it
                    // at 40), and 100 hides it. A later load that reports progress below 100 shows
                    // the bar again.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);

                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);

                    }
                } catch (Exception e) {
                    // Any exception from updating the bar is printed and swallowed, so loading
                    // continues.
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
}
