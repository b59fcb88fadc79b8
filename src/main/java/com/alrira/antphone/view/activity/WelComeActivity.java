/*
 * Shows a swipeable welcome sequence with no title bar. There is one page per drawable in images, each
 * built by WelcomeFramgent.newInstance with its image and a flag marking the final page. Both the
 * adapter's page count and the last-page flag come from the array length, so adding or removing a
 * drawable needs no other change.
 */
package com.alrira.antphone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.alrira.antphone.R;
import com.alrira.antphone.basemvp.BaseActivity;
import com.alrira.antphone.basemvp.BasePresenter;
import com.alrira.antphone.view.fragment.WelcomeFramgent;

public class WelComeActivity extends BaseActivity {

    @BindView(R.id.vp_welcome)
    ViewPager vpWelcome;
    /**
     * The array order is the page order, and its length sets both the page count and which page
     * counts as last.
     */
    int[] images = new int[]{
            R.drawable.icon_welcome1,
            R.drawable.icon_welcome2,
            R.drawable.icon_welcome3,
            R.drawable.icon_welcome4,
            R.drawable.icon_welcome5
    };

    public static void launch(Context context) {
        Intent intent = new Intent(context, WelComeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initView() {
        hiddenTitleBar();
        // The support fragment manager is used because the pages are support-library fragments
        // created by the adapter.
        WelcomePagerAdapter welcomePagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager());
        vpWelcome.setAdapter(welcomePagerAdapter);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    class WelcomePagerAdapter extends FragmentPagerAdapter {

        public WelcomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // With five drawables, only position 4 gets isLast set to true.
            boolean isLast = position == images.length - 1;
            return WelcomeFramgent.newInstance(images[position], isLast);
        }

        @Override
        public int getCount() {
            // The page count always matches the array, so getItem never indexes past it.
            return images.length;
        }
    }
}
