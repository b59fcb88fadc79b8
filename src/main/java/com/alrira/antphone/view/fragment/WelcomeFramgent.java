/*
 * Shows one welcome image and moves on to sign-in when the user taps the skip view, or taps the
 * image itself on a page built with isFinish true. The image is a drawable resource id taken from
 * the fragment arguments. newInstance packs both values into a Bundle; onCreateView inflates the
 * layout, lets ButterKnife bind ivWelcome and the skip click, then initView reads the arguments
 * back. Both exits launch SignInActivity and finish the host activity 300 ms later.
 */
package com.alrira.antphone.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrira.antphone.R;
import com.alrira.antphone.view.activity.SignInActivity;

public class WelcomeFramgent extends Fragment {

    @BindView(R.id.iv_welcome)
    ImageView ivWelcome;

    /**
     * Bundle key for the flag that makes the image itself tappable; newInstance and initView share
     * it, so both read and write the same entry.
     */
    private static String KEY_FINISH_BOOLEAN = "isFinish";

    private static String KEY_ID_INT = "id";

    /**
     * Factory to use instead of the constructor: arguments set through setArguments are kept when
     * the system re-creates the fragment.
     */
    public static WelcomeFramgent newInstance(@DrawableRes int id, boolean isFinish) {
        WelcomeFramgent wf = new WelcomeFramgent();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FINISH_BOOLEAN, isFinish);
        bundle.putInt(KEY_ID_INT, id);
        wf.setArguments(bundle);
        return wf;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // Must run before initView, because binding is what assigns ivWelcome.
        ButterKnife.bind(this, view);

        initView();

        return view;
    }

    private void initView() {
        // Depends on newInstance having set arguments, since getArguments() is null otherwise; a
        // Bundle without the id key yields 0.
        int id = getArguments().getInt(KEY_ID_INT);
        // Defaults to false, so only a page created with isFinish true gets the click handler
        // below.
        boolean isFinish = getArguments().getBoolean(KEY_FINISH_BOOLEAN, false);
        ivWelcome.setImageResource(id);
        if (isFinish) {
            ivWelcome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignInActivity.launch(getActivity());
                    // The finish is not done at once but posted 300 ms after the launch call, on a
                    // Handler tied to the looper of the current (UI) thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().finish();
                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * Skip handler wired by the binding class; it takes the same exit path as a tap on the last
     * image.
     */
    @OnClick(R.id.tv_skip)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                SignInActivity.launch(getActivity());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                }, 300);
                break;
        }
    }
}
