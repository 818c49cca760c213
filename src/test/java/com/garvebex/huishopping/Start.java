/*
 * Resolves the screen class from the screen property, optionally signs the seed user in, builds an
 * Intent with string extras, and runs the activity through setup under Robolectric at 360x640 dp,
 * hdpi. After idling for the wait period it prints the visible texts of the window's view tree. It
 * then draws the decor view into a PNG beside the resource package. NATIVE graphics mode gives
 * draw real pixels.
 */
package com.garvebex.huishopping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The app's start (not a test): with the stub server running, launches one screen under Robolectric,
 * lets it load, prints the texts it shows and saves a PNG of it in the build directory.
 * mvn -B test -Dtest=Start [-Dscreen=ui.user.TaskActivity] [-Dextras=key=value,key2=value2] [-Dwait=ms]
 * [-Dsignin=true] (the seed user signed in first)
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Start extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String screen = System.getProperty("screen", "ui.main.MainActivity");
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                screen.startsWith("com.") ? screen : "com.garvebex.huishopping." + screen);
        // True only when the property equals "true", ignoring case. It runs before the activity is
        // built, so the screen starts signed in.
        if (Boolean.getBoolean("signin")) {
            signIn();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Splits on commas, then each pair at its first '=': "id=5,q=a=b" gives id "5" and q
        // "a=b". Pairs with no '=' or a leading '=' are skipped, so the empty default adds
        // nothing. Values are always strings and can't contain a comma.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // setup takes the activity through its start-up lifecycle until it is visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // a few seconds of idling: the server's replies and the pictures arrive meanwhile
        long end = System.currentTimeMillis() + Long.getLong("wait", 3000);
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        View decor = activity.getWindow().getDecorView();
        // "(finished)" marks a screen that called finish while starting up.
        System.out.println("==== " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
        print(decor);
        // setup has laid the decor out at the configured screen size, 360 dp × 1.5 = 540 px wide
        // and 640 dp × 1.5 = 960 px tall.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // For example, start-TaskActivity.png; each run overwrites the file for that screen.
        File png = new File(buildDir(), "start-" + type.getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("==== picture: " + png);
    }

    /** Every shown text, one a line; a list's rows one a line, their texts joined by " | ". */
    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their texts print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Each child of a list is a row, flattened by collect into one line instead of being
        // walked by print.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collect(list.getChildAt(i), texts);
                System.out.println("  row: " + String.join(" | ", texts));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are dropped, so a row with no text prints as just "  row: ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The build directory: where the resource package named in Robolectric's test config lies. */
    private static File buildDir() throws Exception {
        Properties config = new Properties();
        try (InputStream in = Start.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // The properties file lies on the test classpath, and the resource package's parent folder
        // is taken as the place for the pictures.
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }
}
