/*
 * Finds the launcher activity through the package manager instead of naming a class, so the
 * picture follows whichever activity the manifest marks. The qualifiers fix the screen size, and
 * native graphics mode makes drawing produce real pixels.
 */
package com.lanletix.bgmonitor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (the application, then the manifest's MAIN/LAUNCHER activity) and
 * writes a picture of its first screen to target/first-screen.png. Not part of the test suite:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowFirstScreen {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; if the manifest declares no launcher activity the list is
        // empty and the call throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> activityClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setClassName makes the intent explicit for the resolved activity; setup runs create,
        // start and resume, so the views are laid out before they are drawn.
        Activity activity = Robolectric.buildActivity(activityClass,
                main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)).setup().get();

        View decor = activity.getWindow().getDecorView();
        // The size comes from that layout pass: 360dp at xhdpi (2 px per dp) gives a full-width
        // decor view of 720 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or opening the stream throws.
        File picture = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen: " + activityClass.getName() + " -> " + picture.getAbsolutePath());
    }
}
