/*
 * Tool run as a JUnit test that starts the app as the home screen would and reports what the first
 * screen shows, with no assertions on content. It resolves the launcher activity from the
 * manifest, drives it to visible, and idles through the intro. It then lays out the window at
 * 411×891 and prints an indented text tree of the visible views. Finally it draws the window into
 * a PNG. The mdpi qualifier makes one dp one pixel, so the 411×891 dp screen matches the 411×891
 * pixel layout and bitmap, and NATIVE graphics mode makes draw produce real pixels.
 */
package mobile.android.cepm_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stub server, points the app at it, launches the app the way the home screen
 * does (the Application, then the MAIN/LAUNCHER activity resolved from the manifest), lets the intro
 * animation finish, prints what the screen shows and writes a PNG of it (launcher.png in the build
 * directory). Run: mvn -q test -Dtest=LaunchApp (a plain "mvn test" does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // TestServer.start returns the stub server; its base URL is printed for reference.
        System.out.println("=== stub server: " + TestServer.start().baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        // Fails with a readable message rather than an index error when no launcher activity is
        // declared.
        if (found.isEmpty()) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        String name = found.get(0).activityInfo.name;
        launcher.setClassName(context, name);
        // Loads whichever class the manifest names, so the launch does not depend on MainActivity.
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), launcher);
        // visible() attaches the window, so the decor view below has something to measure and
        // draw.
        Activity activity = controller.setup().visible().get();
        // The logo fades for 4 s, moves for 1.5 s, then the content fades in for 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        View root = activity.getWindow().getDecorView();
        // Exact measure specs force the window to the full screen size, matching the device
        // qualifiers.
        root.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(891, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 411, 891);
        StringBuilder out = new StringBuilder("=== " + context.getClass().getName()
                + " started, launcher activity " + name + "\n");
        dump(root.findViewById(android.R.id.content), 0, out);
        System.out.print(out);

        Bitmap bitmap = Bitmap.createBitmap(411, 891, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output directory comes from the buildDir system property, defaulting to "target".
        File png = new File(System.getProperty("buildDir", "target"), "launcher.png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath());
        // Closing the screen ends its tip rotation.
        controller.pause().stop().destroy();
    }

    /**
     * Walks the tree depth first, skipping null, INVISIBLE and GONE views along with their
     * subtrees. A view that describe renders as null adds no indent, so its children print at the
     * same depth; for example, an unnamed layout holding a button prints the button at its own
     * depth.
     */
    private static void dump(View view, int depth, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = describe(view);
        if (line != null) {
            out.append("  ".repeat(depth)).append(line).append('\n');
        }
        // The dot container is not descended into, because describe already renders its dots on
        // one line.
        if (view instanceof ViewGroup && view.getId() != R.id.tip_indicator_container_view) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), line == null ? depth : depth + 1, out);
            }
        }
    }

    private static String describe(View view) {
        // Only ids above 0xffff, such as resource ids, get an entry name looked up; NO_ID (-1) and
        // small generated ids get no suffix.
        String id = view.getId() > 0xffff ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Button is tested before TextView because a Button is also a TextView.
        if (view instanceof Button) {
            return "[" + ((Button) view).getText() + "] button" + id;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // TextViews with empty text are left out of the listing.
            return text.getText().length() == 0 ? null : "TextView" + id + " \"" + text.getText() + "\""
                    + (view.hasOnClickListeners() ? " (clickable)" : "");
        }
        if (view.getId() == R.id.tip_indicator_container_view) {
            // One dot per tip, filled for the tip on screen.
            StringBuilder dots = new StringBuilder("tip dots");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView dot = (ImageView) ((ViewGroup) view).getChildAt(i);
                // With four dots and tip 0 on screen, this yields "tip dots (*) ( ) ( ) ( )".
                dots.append(shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.tip_selected_indicator
                        ? " (*)" : " ( )");
            }
            return dots.toString();
        }
        // Any other view appears only when it has a resource id.
        return id.isEmpty() ? null : view.getClass().getSimpleName() + id;
    }
}
