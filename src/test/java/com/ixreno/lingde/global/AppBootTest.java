/*
 * Checks the app's start-up under Robolectric. App must register itself and a CrashHandler, and
 * onCreate must load the saved SettingData into StaticValueUtils and apply its language to
 * activities built afterwards. A destroyed BaseActivity must be collectable, and BaseActivity must
 * inflate layouts with the AutoLayout scaling containers. The settings live in static fields, so
 * resetSettings restores the defaults after every test.
 */
package com.ixreno.lingde.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixreno.lingde.R;
import com.ixreno.lingde.model.SettingData;
import com.ixreno.lingde.ui.base.AutoRadioGroup;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.utils.CrashHandler;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppBootTest {

    @After
    public void resetSettings() {
        StaticValueUtils.languageType = Locale.ENGLISH;
        StaticValueUtils.mapType = 0;
        StaticValueUtils.unit = 0;
        StaticValueUtils.showMode = 0;
        StaticValueUtils.handMode = 0;
    }

    @Test
    public void appBootsLoadsSavedSettingsAndAppliesTheLanguage() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        // The handler is the JVM-wide default for uncaught exceptions, installed when the
        // application was created.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        SettingData data = new SettingData();
        data.setLanguageType(2);
        data.setMapType(1);
        data.setUnitMode(1);
        data.setShowMode(1);
        data.setHandType(1);
        // Robolectric already ran onCreate before the test; it is called again by hand so it reads
        // the settings just saved.
        CustomUtil.saveSettingData(app, new Gson().toJson(data));
        app.onCreate();
        assertEquals(Locale.SIMPLIFIED_CHINESE, StaticValueUtils.languageType);
        assertEquals(1, StaticValueUtils.mapType);
        assertEquals(1, StaticValueUtils.unit);
        assertEquals(1, StaticValueUtils.showMode);
        assertEquals(1, StaticValueUtils.handMode);

        // Built after onCreate, so the activity's strings come from the simplified Chinese
        // resources.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertEquals("骑行", activity.getString(R.string.tab_sport));
        assertEquals("开始", activity.getString(R.string.start));

        data.setLanguageType(3);
        CustomUtil.saveSettingData(app, new Gson().toJson(data));
        app.onCreate();
        assertEquals(Locale.TAIWAN, StaticValueUtils.languageType);
        // Built again after the second onCreate to read the Taiwan resources.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertEquals("開始", activity.getString(R.string.start));
    }

    @Test
    public void aClosedActivityIsNotKeptByTheApp() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        // Only a weak reference is kept, so nothing in the test stops the activity from being
        // collected.
        WeakReference<BaseActivity> activity = new WeakReference<>(controller.get());
        controller.pause().stop().destroy();
        controller = null;
        // System.gc is only a request, so it is tried up to 20 times. The assert fails if
        // anything, the App included, still holds the activity after that.
        for (int i = 0; i < 20 && activity.get() != null; i++) {
            System.gc();
        }
        assertNull(activity.get());
    }

    @Test
    public void baseActivitySwapsContainersForScalingOnes() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Inflated with the activity's own inflater, so the plain containers in activity_main come
        // back as their Auto scaling versions.
        View root = activity.getLayoutInflater().inflate(R.layout.activity_main, null);
        assertTrue(root instanceof AutoLinearLayout);
        assertTrue(root.findViewById(R.id.fl_content) instanceof AutoFrameLayout);
        View tabs = root.findViewById(R.id.rg_tabs);
        assertTrue(tabs instanceof AutoRadioGroup);

        // 120px of the 1334px design height, scaled to the screen's height
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // The height follows the display's height, not the 800 pixels measured with: a 1334-pixel
        // screen keeps 120, and an 800-pixel one gets 120 * 800 / 1334 = 71.
        assertEquals(120 * screenHeight / 1334, ((ViewGroup.LayoutParams) tabs.getLayoutParams()).height);
    }
}
