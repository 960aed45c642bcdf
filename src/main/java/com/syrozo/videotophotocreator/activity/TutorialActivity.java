/*
 * Shows tutorial slides, named by the tutorial_slide_images string array, in a ViewPager with a
 * page indicator, and acts as the TutorialTouchListner for TutorialPagerAdapter. Tapping a slide
 * moves to the next page. The close button ends the screen with RESULT_OK. The back key does
 * nothing, so closing goes through onCloseButtonPressed.
 */
package com.syrozo.videotophotocreator.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.syrozo.adapter.TutorialPagerAdapter;
import com.syrozo.utils.Constants;
import com.syrozo.videotophotocreator.R;
import com.syrozo.videotophotocreator.util.PMSharedPrefUtil;
import com.syrozo.videotophotocreator.util.TutorialPageIndicator;
import com.syrozo.videotophotocreator.util.TutorialTouchListner;

public class TutorialActivity extends FragmentActivity implements TutorialTouchListner {

    private TutorialPageIndicator mPagerIndicator;
    private ViewPager mViewPager;
    private String[] mTutorialSlideImages;
    /**
     * True when opened with the SHOW_TUTORIAL extra. In that case closing does not write
     * tutorial_slide_shown.
     */
    private boolean isShowTutorialButtonPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_tutorial);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras or a missing key leave this false.
            isShowTutorialButtonPressed = bundle.getBoolean(Constants.SHOW_TUTORIAL);
        }

        mTutorialSlideImages = getResources().getStringArray(R.array.tutorial_slide_images);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(this, mTutorialSlideImages, this, isShowTutorialButtonPressed);
        mViewPager.setAdapter(adapter);
        mPagerIndicator = (TutorialPageIndicator) findViewById(R.id.tutorialIndicator);
        mPagerIndicator.setViewPager(mViewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    public void onSlidePressed(int position) {
        // Advances one page with animation. On the last page the index is past the end, and
        // ViewPager clamps it to the last item.
        mViewPager.setCurrentItem(position + 1, true);
    }

    @Override
    public void onCloseButtonPressed() {
        // Only a first-run showing records the flag. A tutorial reopened on request leaves it
        // unchanged.
        if (!isShowTutorialButtonPressed) {
            PMSharedPrefUtil.setSetting(this, "tutorial_slide_shown", true);
        }
        setResult(RESULT_OK);
        finish();
    }
}
