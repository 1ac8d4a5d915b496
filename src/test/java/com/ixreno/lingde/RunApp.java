/*
 * Starts the HTTP server from ServerStandIn, then boots the app's launcher activity under
 * Robolectric with native graphics. The activity is found by resolving a MAIN/LAUNCHER intent
 * within the app's own package, so the manifest decides what runs. The window is laid out at a
 * fixed 720 by 1280 pixels. The test prints the launcher class and every visible non-empty text in
 * tree order, then draws the window into a bitmap saved as a PNG.
 */
package com.ixreno.lingde;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixreno.lingde.http.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, in its host Robolectric, against the server stand-in: the
 * launcher activity is taken from the manifest. Prints what the first screen shows and saves a
 * picture of it to target/screen.png. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Started before the activity, so any request made while the activity is set up finds the
        // server running.
        ServerStandIn.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The resolved component is put on the intent, so the activity receives the intent Android
        // would give it. get(0) throws if the manifest declares no launcher activity.
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name), launch).setup().get();
        // Runs the tasks posted to the main looper during setup, so the view tree is settled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // Measured and laid out by hand at one fixed size, so the printed texts and the picture
        // both describe a 720 by 1280 window, whatever the emulated display is.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        System.out.println("Launcher: " + found.get(0).activityInfo.name);
        printTexts(decor);
        // The bitmap matches the layout size, so the whole window is drawn into it.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and stops at the first view that is INVISIBLE or GONE. Its
     * children are never printed, even those whose own visibility is VISIBLE.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
