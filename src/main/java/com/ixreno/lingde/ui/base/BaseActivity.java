/*
 * Serves as a base for activities: during inflation it swaps five container tags for AutoLayout
 * versions so their children scale with the screen, wraps the base context with the language from
 * StaticValueUtils.languageType, and registers with App on create and unregisters on destroy. It
 * also adds a full-screen progress overlay on top of the content view, which showProgress adds and
 * stopProgress removes, so the two calls are meant to alternate.
 */
package com.ixreno.lingde.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixreno.lingde.R;
import com.ixreno.lingde.global.App;
import com.ixreno.lingde.utils.AppLanguageUtils;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class BaseActivity extends AppCompatActivity {
    private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";
    private static final String LAYOUT_FRAMELAYOUT = "FrameLayout";
    private static final String LAYOUT_LINEARLAYOUT = "LinearLayout";
    private static final String LAYOUT_RADIOGROUP = "RadioGroup";
    private static final String LAYOUT_CARDVIEW = "android.support.v7.widget.CardView";
    private View progressView;
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Names are compared exactly: the four short names match unprefixed tags, while CardView
        // matches only its full support-library class name.
        ViewGroup viewGroup = null;
        if (name.equals(LAYOUT_FRAMELAYOUT))
        {
            viewGroup = new AutoFrameLayout(context, attrs);
        }

        if (name.equals(LAYOUT_RADIOGROUP))
        {
            viewGroup = new AutoRadioGroup(context, attrs);
        }

        if (name.equals(LAYOUT_CARDVIEW))
            viewGroup = new AutoCardView(context,attrs);

        if (name.equals(LAYOUT_LINEARLAYOUT))
        {
            viewGroup = new AutoLinearLayout(context, attrs);
        }

        if (name.equals(LAYOUT_RELATIVELAYOUT))
        {
            viewGroup = new AutoRelativeLayout(context, attrs);
        }

        // Tags not in the list fall through to the normal inflation path.
        if (viewGroup != null)
            return viewGroup;

        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language wrapper is applied before onCreate, so resources resolve in the chosen
        // language; a later change to languageType reaches only activities created afterwards.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, StaticValueUtils.languageType));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The activity is registered with App before super.onCreate runs.
        App.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
    }

    public void showProgress(){
        // Each call inflates a new overlay and overwrites progressView, so a second call before
        // stopProgress leaves the earlier overlay out of reach of stopProgress.
        progressView = LayoutInflater.from(this).inflate(R.layout.progress_toast,null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                ,ViewGroup.LayoutParams.MATCH_PARENT);
        // Added last to the content frame with MATCH_PARENT size, so the overlay covers and draws
        // over the whole layout.
        getRootView().addView(progressView,params);
    }

    public void stopProgress(){
        getRootView().removeView(progressView);
    }

    private ViewGroup getRootView(){
        return (ViewGroup) this.findViewById(android.R.id.content);
    }

    @Override
    protected void onDestroy() {
        // The overlay reference is dropped before the activity leaves App's list.
        progressView = null;
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
