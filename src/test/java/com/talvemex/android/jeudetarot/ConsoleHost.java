package com.talvemex.android.jeudetarot;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Console host: runs the app's start activity (MainActivity, or the class that the system property
 * console.activity names) under Robolectric, prints the visible screen, then reads commands from
 * standard input until its end:
 *   tap &lt;id-name, image name or text&gt;, back, wait &lt;ms&gt;, screen, type &lt;id-name&gt; &lt;text&gt;, shot &lt;file.png&gt;.
 * Activities that the app starts are run on top of it, and their results go back to their caller.
 * Started by its main (the README's start command), never by the unit tests: its name is none that
 * surefire picks. Build first, then run it alone, as the build's aapt step would take standard input:
 *   mvn -q test-compile
 *   mvn -q exec:java -Dexec.mainClass=com.talvemex.android.jeudetarot.ConsoleHost -Dexec.classpathScope=test
 */
public class ConsoleHost {

    public static void main(String[] args) {
        // Uses the plain Android jars unless a -D option chooses otherwise.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Run as a JUnit test, because Robolectric's Android environment exists only inside its
        // test runner.
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        // The exit code is 0 only when the session ended without a failure. Exiting also ends
        // threads the app left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {

        // One started activity, with the request it was started for (-1: none)
        private static class Started {
            final ActivityController<? extends Activity> controller;
            final Intent intent;
            final int requestCode;

            Started(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
                this.controller = controller;
                this.intent = intent;
                this.requestCode = requestCode;
            }
        }

        /**
         * The top of the stack is the activity on screen. Those below it wait for its result.
         */
        private final Deque<Started> stack = new ArrayDeque<>();

        @Test
        public void run() throws Exception {
            // The device's user allows the location the local network games ask for, and the
            // placeholder sounds play silently.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));

            // A device other than Robolectric's default, e.g. -Dconsole.qualifiers=w731dp-h411dp-land
            if (System.getProperty("console.qualifiers") != null) {
                // Must be set before the first activity is built, so that its layout uses these
                // qualifiers.
                RuntimeEnvironment.setQualifiers(System.getProperty("console.qualifiers"));
            }
            // Each run its own device name (a local game's player name), e.g. -Dconsole.model=Guest
            if (System.getProperty("console.model") != null) {
                ShadowBuild.setModel(System.getProperty("console.model"));
            }
            String name = System.getProperty("console.activity", "com.talvemex.android.jeudetarot.Activities.MainActivity");
            Class<? extends Activity> start = Class.forName(name).asSubclass(Activity.class);
            // Request code -1: when the start activity closes, no caller gets a result.
            stack.push(new Started(Robolectric.buildActivity(start).setup(), null, -1));
            settle();
            printScreen();

            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            // Ends at the end of input, or once every activity has closed.
            while (!stack.isEmpty() && (line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                String[] words = line.split("\\s+", 2);
                String rest = (words.length > 1) ? words[1].trim() : "";
                try {
                    System.out.println("> " + line);
                    switch (words[0]) {
                        case "tap":
                            tap(rest);
                            break;
                        case "back":
                            back();
                            break;
                        case "wait":
                            waitFor(Long.parseLong(rest));
                            break;
                        case "screen":
                            printScreen();
                            break;
                        case "type":
                            type(rest);
                            break;
                        case "shot":
                            shot(rest);
                            break;
                        default:
                            System.out.println("commands: tap <id-name or text> | back | wait <ms> | screen | type <id-name> <text> | shot <file.png>");
                            break;
                    }
                    // Runs after every command, so that what a command posted or started has
                    // happened before the next line is read.
                    settle();
                } catch (Exception | Error e) {
                    Throwable cause = e;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    System.out.println("error: " + e + (cause != e ? " (cause: " + cause + " at " + cause.getStackTrace()[0] + ")" : ""));
                }
            }
            System.out.flush();
        }

        private Activity top() {
            return stack.peek().controller.get();
        }

        private Dialog shownDialog() {
            // Only the latest dialog is considered. Once it is dismissed, the activity's window is
            // used again.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return (dialog != null && dialog.isShowing()) ? dialog : null;
        }

        // The window the user sees: the dialog shown, else the activity's
        private View topRoot() {
            Dialog dialog = shownDialog();
            return (dialog != null) ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        }

        // Runs what is due on the main looper, then starts the activities asked for and closes
        // the finished ones, giving their results to their callers.
        private void settle() throws Exception {
            runDue();
            while (!stack.isEmpty()) {
                Activity activity = top();
                ShadowActivity shadow = shadowOf(activity);
                // Activity.startActivity goes through startActivityForResult with -1, so plain
                // starts are listed here as well.
                ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
                // One step per turn. The loop ends only when the top activity neither starts
                // another nor is finishing.
                if (next != null) {
                    startActivity(next.intent, next.requestCode);
                } else if (activity.isFinishing()) {
                    finishTop();
                } else {
                    return;
                }
                runDue();
            }
            // Reached only when the stack has emptied.
            System.out.println("(the app has closed)");
        }

        private void startActivity(Intent intent, int requestCode) {
            Class<? extends Activity> activityClass = null;
            try {
                if (intent.getComponent() != null) {
                    // Only intents naming a class on the classpath are run. Others are printed and
                    // dropped.
                    activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                }
            } catch (ClassNotFoundException e) {
                activityClass = null;
            }
            if (activityClass == null) {
                System.out.println("(outside the app: " + intent + ")");
                return;
            }
            // The caller is paused before the new activity starts, as the system does.
            stack.peek().controller.pause();
            try {
                stack.push(new Started(Robolectric.buildActivity(activityClass, intent).setup(), intent, requestCode));
            } catch (RuntimeException | Error e) {
                // The caller stays on screen when the new activity cannot start
                stack.peek().controller.resume();
                throw e;
            }
            System.out.println("(started " + activityClass.getSimpleName() + ")");
        }

        private void finishTop() {
            // The shadow is taken first; the result it recorded is read after the activity is
            // destroyed.
            Started done = stack.pop();
            ShadowActivity shadow = shadowOf(done.controller.get());
            done.controller.pause().stop().destroy();
            System.out.println("(closed " + done.controller.get().getClass().getSimpleName() + ")");
            if (stack.isEmpty()) {
                return;
            }
            // Only a start that asked for a result (code 0 or more) gets one back.
            if (done.requestCode >= 0) {
                shadowOf(top()).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            // Resumed after the result is delivered, so onActivityResult runs before onResume, as
            // on a device.
            stack.peek().controller.resume();
        }

        private void printScreen() {
            Dialog dialog = shownDialog();
            System.out.println("== " + top().getClass().getSimpleName() + (dialog != null ? " (dialog)" : ""));
            print(topRoot());
        }

        // Shown: visible and at least partly inside the window
        private static boolean shown(View view) {
            // getGlobalVisibleRect is false when the view is wholly clipped or off the window.
            return view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect());
        }

        private void print(View view) {
            if (!shown(view)) {
                return;
            }
            String id = idName(view);
            String text = text(view);
            String image = imageName(view);
            // Only views that carry an id, text, a click listener or a clickable image are listed.
            // The rest are only walked through.
            if (id != null || text != null || view.hasOnClickListeners() || (image != null && view.isClickable())) {
                System.out.println((id != null ? id : "-") + " " + view.getClass().getSimpleName()
                        + (text != null ? " \"" + text + "\"" : "")
                        + (image != null ? " image=" + image : "")
                        + (view.isEnabled() ? "" : " (disabled)"));
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }

        private static String idName(View view) {
            if (view.getId() == View.NO_ID) {
                return null;
            }
            // Ids that the code gives (not resources) are shown as #<number>
            if ((view.getId() >>> 24) == 0) {
                return "#" + view.getId();
            }
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                // The id is shown in hex when it has no resource name.
                return "#" + Integer.toHexString(view.getId());
            }
        }

        private static String text(View view) {
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.length() > 0) {
                    return text.toString().replace('\n', ' ');
                }
            }
            return null;
        }

        // Name of the drawable an image view shows, so that it can be tapped by it
        private static String imageName(View view) {
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                int resId = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                // Drawables not made from a resource have no positive id, and so no name.
                if (resId > 0) {
                    try {
                        return view.getResources().getResourceEntryName(resId);
                    } catch (RuntimeException e) {
                        return null;
                    }
                }
            }
            return null;
        }

        // The visible view with that id or image name, else with that text, else whose text holds it
        private View find(View view, String key, int pass) {
            if (!shown(view)) {
                return null;
            }
            String text = text(view);
            // Pass 0 matches an id or image name exactly, pass 1 the whole text ignoring case, and
            // pass 2 part of the text.
            boolean match = (pass == 0) ? (key.equals(idName(view)) || key.equals(imageName(view)))
                    : (pass == 1) ? key.equalsIgnoreCase(text != null ? text.trim() : null)
                    : (text != null && text.toLowerCase().contains(key.toLowerCase()));
            if (match) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = find(group.getChildAt(i), key, pass);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private View find(String key) {
            // Each pass walks the whole window, so an exact name anywhere wins over a partial text
            // match found earlier.
            for (int pass = 0; pass < 3; pass++) {
                View found = find(topRoot(), key, pass);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        private void tap(String key) {
            View view = find(key);
            if (view == null) {
                System.out.println("not found: " + key);
                return;
            }
            // A row of a list is chosen through its list, unless a button in the row was tapped
            for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
                if (child.isClickable() && child.hasOnClickListeners()) {
                    break;
                }
                ViewParent parent = child.getParent();
                if (parent instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) parent;
                    int position = list.getPositionForView(child);
                    list.performItemClick(child, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            // Otherwise the nearest clickable view with a listener, from the view upward, takes
            // the click.
            for (View v = view; v != null; v = (v.getParent() instanceof View) ? (View) v.getParent() : null) {
                if (v.isClickable() && v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
            }
            // Views that follow the finger themselves get a touch at the centre of what is seen of them: their
            // scaled rectangle, less what the views drawn above them cover at its right (the next card) or bottom
            Rect seen = new Rect();
            Rect above = new Rect();
            view.getGlobalVisibleRect(seen);
            for (View v = view; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
                ViewGroup group = (ViewGroup) v.getParent();
                for (int i = group.indexOfChild(v) + 1; i < group.getChildCount(); i++) {
                    if (!shown(group.getChildAt(i)) || !group.getChildAt(i).getGlobalVisibleRect(above)) {
                        continue;
                    }
                    // Example: a card spans x 0 to 100 and the next card starts at x 30 over its
                    // middle row. Then seen.right becomes 30 and the touch lands at x 15.
                    if (above.contains(above.left, seen.centerY()) && above.left > seen.left && above.left < seen.right) {
                        seen.right = above.left;
                    } else if (above.contains(seen.centerX(), above.top) && above.top > seen.top && above.top < seen.bottom) {
                        seen.bottom = above.top;
                    }
                }
            }
            float x = seen.exactCenterX();
            float y = seen.exactCenterY();
            long now = SystemClock.uptimeMillis();
            View root = topRoot();
            // Sent to the root so that dispatch picks the target by position, as a finger would.
            // Up 50 ms later at the same point makes a tap.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }

        private void back() {
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            Dialog dialog = shownDialog();
            if (dialog != null) {
                dialog.dispatchKeyEvent(down);
                dialog.dispatchKeyEvent(up);
            } else {
                top().dispatchKeyEvent(down);
                top().dispatchKeyEvent(up);
            }
        }

        // Runs the main looper's due tasks. The clock moves 1 ms every 10 tasks, so that a view
        // that posts itself again until its scroller ends (the carousel) ends as on a device.
        private void runDue() {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // At most 20000 tasks, so that a task that posts itself forever cannot hang the
            // session.
            for (int n = 1; n <= 20000 && !looper.isIdle(); n++) {
                looper.runOneTask();
                if (n % 10 == 0) {
                    // So at most 2000 ms of clock pass in one call.
                    ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                }
            }
        }

        // The clock goes on in 10 ms steps, and the app's own threads in real time
        private void waitFor(long ms) throws InterruptedException {
            // Example, wait 125: the clock moves twelve 10 ms steps and one 5 ms step. Real sleeps
            // of 50, 50 and 25 ms happen at 0, 50 and 100.
            for (long done = 0; done < ms; done += 10) {
                if (done % 50 == 0) {
                    Thread.sleep(Math.min(50, ms - done));
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(10, ms - done)));
                runDue();
            }
        }

        private void type(String rest) {
            String[] words = rest.split("\\s+", 2);
            // Only an exact id name (pass 0) in the shown window selects the field. Text matching
            // is not used.
            View view = find(topRoot(), words[0], 0);
            if (!(view instanceof EditText)) {
                System.out.println("no text field: " + words[0]);
                return;
            }
            ((EditText) view).setText(words.length > 1 ? words[1] : "");
        }

        private void shot(String file) throws Exception {
            View root = topRoot();
            // At least 1 by 1, because a bitmap of zero width or height cannot be created.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(saved " + file + ")");
        }
    }
}
