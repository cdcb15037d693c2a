package ctrip.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screen as a user meets it under Robolectric: the activity on top, the activities it
 * starts, its dialogs, and the user's taps, typing and back presses. Permissions the app asks for
 * are granted, as a user would. As the system does, an activity's result goes back to the activity
 * that started it; apps outside this one answer through reply.
 */
public class Screen {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** The activities started for a result, with the activity that waits and the intent it sent. */
    private final Map<Activity, Waiting> waiting = new IdentityHashMap<>();
    /** Intents sent for a result to an app outside this one, the newest last, until `reply` answers them. */
    private final List<Waiting> outside = new ArrayList<>();

    private static class Waiting {
        final Activity caller;
        final Intent request;

        Waiting(Activity caller, Intent request) {
            this.caller = caller;
            this.request = request;
        }
    }

    public Screen(Class<? extends Activity> first) {
        // Android gives each app a folder for its native libraries; Robolectric leaves it unset,
        // and the image loader's library loader (SoLoader) needs it.
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = new File(info.dataDir, "lib").getPath();
        }
        // each device has an Android ID; Robolectric leaves it unset
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (android.provider.Settings.Secure.getString(resolver, android.provider.Settings.Secure.ANDROID_ID) == null) {
            android.provider.Settings.Secure.putString(resolver, android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        }
        // the device has a back camera, its sensor turned as a phone's is, and a media store with no pictures
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        DeviceImages.install();
        // and a fingerprint sensor with one finger enrolled
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        stack.push(Robolectric.buildActivity(first, new Intent(RuntimeEnvironment.getApplication(), first)).setup());
        settle();
    }

    /** Starts an activity in this process, as the system does for an icon or an intent. */
    public void launch(Intent intent) {
        push(intent);
        settle();
    }

    /** The newest activity outside the app answers: RESULT_OK with a URI or a text, or RESULT_CANCELED. */
    public void reply(boolean ok, String answer) throws IOException {
        if (outside.isEmpty()) {
            throw new IllegalArgumentException("no activity outside the app waits for an answer");
        }
        // the system's contacts picker answers with the phone row of a contact on the device (the newest unless named)
        Uri picked = ok && DeviceContacts.picks(outside.get(outside.size() - 1).request) ? DeviceContacts.pickedRow(answer) : null;
        Waiting request = outside.remove(outside.size() - 1);
        Intent data = picked == null ? null : new Intent().setData(picked);
        if (ok && answer != null && picked == null) {
            Uri uri = Uri.parse(answer);
            Uri output = request.request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                // a camera writes its picture where it was asked to
                try (InputStream in = openAnswer(uri);
                     OutputStream out = request.caller.getContentResolver().openOutputStream(output)) {
                    in.transferTo(out);
                }
            } else if (uri.getScheme() != null) {
                data = new Intent().setData(uri);
            } else {
                data = new Intent().putExtra(Intent.EXTRA_TEXT, answer);
            }
        }
        shadowOf(request.caller).receiveResult(request.request, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        settle();
    }

    private InputStream openAnswer(Uri uri) throws IOException {
        if (uri.getScheme() == null) {
            return new java.io.FileInputStream(uri.getPath());
        }
        return activity().getContentResolver().openInputStream(uri);
    }

    /**
     * A finger touches the sensor: the enrolled finger (a match) or a strange one. The
     * authentication under way hears it once; a match ends it.
     */
    public void finger(boolean match) {
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        try {
            if (match) {
                sensor.authenticationSucceeds();
                ReflectionHelpers.setStaticField(ShadowFingerprintManager.class, "pendingCallback", null);
            } else {
                sensor.authenticationFails();
            }
        } catch (IllegalStateException e) {
            throw new IllegalArgumentException("no fingerprint authentication is under way");
        }
        settle();
    }

    public Activity activity() {
        return stack.peek().get();
    }

    /**
     * Runs the main looper for ms milliseconds of clock time, letting as much real time pass and
     * drawing a frame every 16 ms, so that work on other threads (the server stand-in's answers,
     * images) arrives on the way as on a device.
     */
    public void waitFor(long ms) {
        for (long left = ms; left > 0; left -= 16) {
            try {
                Thread.sleep(Math.min(16, left));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
            if (!stack.isEmpty()) {
                drawFrame(activity());
            }
        }
        settle();
    }

    public void tap(String textOrId) {
        View view = find(textOrId);
        if (view == null) {
            throw new IllegalArgumentException("no view shows " + textOrId);
        }
        // as a finger does, the touch goes to the nearest view that takes clicks
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AbsListView) {
                // a list's row takes it as the list's item click
                android.widget.AbsListView list = (android.widget.AbsListView) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    public void type(String id, String text) {
        View view = find(id);
        // a field made of views (a label, an edit box) takes the text in its edit box
        if (view instanceof ViewGroup && !(view instanceof EditText)) {
            view = firstEditText((ViewGroup) view);
        } else if (view != null && !(view instanceof EditText) && view.getParent() instanceof ViewGroup) {
            // a row's label takes the text in the edit box that follows it in the row
            ViewGroup row = (ViewGroup) view.getParent();
            for (int i = row.indexOfChild(view) + 1; i < row.getChildCount() && !(view instanceof EditText); i++) {
                View next = row.getChildAt(i);
                view = next instanceof ViewGroup ? firstEditText((ViewGroup) next) : next;
            }
        }
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no text field " + id);
        }
        ((EditText) view).setText(text);
        settle();
    }

    private static EditText firstEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = firstEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger swipes across the middle of the screen, to the left or to the right. */
    public void swipe(boolean toLeft) {
        View decor = activity().getWindow().getDecorView();
        float from = decor.getWidth() * (toLeft ? 0.8f : 0.2f);
        float to = decor.getWidth() * (toLeft ? 0.2f : 0.8f);
        float y = decor.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            decor.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 10, android.view.MotionEvent.ACTION_MOVE,
                    from + (to - from) * step / 10, y, 0));
        }
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 110, android.view.MotionEvent.ACTION_UP, to, y, 0));
        waitFor(500);
    }

    public void back() {
        List<Dialog> dialogs = shownDialogs();
        List<View> roots = roots();
        View top = roots.get(roots.size() - 1);
        if (isPopup(top)) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (!dialogs.isEmpty()) {
            dialogs.get(dialogs.size() - 1).onBackPressed();
        } else {
            // the key itself, as the device sends it: a page that watches the back key (onKeyDown) sees it
            activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** Follows started and finished activities, and answers permission requests, until nothing changes. */
    private void settle() {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = activity();
            drawFrame(top);
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                changed = true;
            }
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                boolean forResult = forResult(top, started);
                if (push(started) && forResult) {
                    waiting.put(activity(), new Waiting(top, started));
                }
                changed = true;
            } else if (started != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                if (forResult(top, started)) {
                    outside.add(new Waiting(top, started));
                } else {
                    System.out.println("started outside: " + started);
                }
            }
            while (stack.size() > 0 && activity().isFinishing()) {
                Activity done = activity();
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart();
                    Waiting caller = waiting.remove(done);
                    if (caller != null && caller.caller == activity()) {
                        shadowOf(caller.caller).receiveResult(caller.request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    stack.peek().resume();
                }
                changed = true;
            }
        }
    }

    /** Draws the activity's window once, as the display does each frame. */
    private static void drawFrame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        giveSurfaces(decor);
    }

    private static final java.util.Set<View> SURFACED = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** As the display does, a shown TextureView or SurfaceView that has its size gets its surface. */
    private static void giveSurfaces(View view) {
        if (!view.isShown() || view.getWidth() == 0) {
            return;
        }
        if (view instanceof TextureView && !((TextureView) view).isAvailable()) {
            SurfaceTexture surface = new SurfaceTexture(false);
            ((TextureView) view).setSurfaceTexture(surface);
            if (((TextureView) view).getSurfaceTextureListener() != null) {
                ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
            }
        } else if (view instanceof SurfaceView && SURFACED.add(view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Whether the activity sent the intent for a result (the request is then taken off its list). */
    private static boolean forResult(Activity activity, Intent intent) {
        ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
        if (next != null && next.intent.filterEquals(intent)) {
            shadowOf(activity).getNextStartedActivityForResult();
            return next.requestCode >= 0;
        }
        return false;
    }

    private boolean push(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(type, intent).setup());
            return true;
        } catch (ClassNotFoundException e) {
            System.out.println("no activity " + intent.getComponent().getClassName());
            return false;
        }
    }

    public boolean finished() {
        return stack.isEmpty();
    }

    public List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** The roots a user sees: the activity's content, then each shown dialog, then each popup shown over them. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (!stack.isEmpty()) {
            roots.add(activity().getWindow().getDecorView());
        }
        for (Dialog dialog : shownDialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            boolean over = false;
            for (View root : roots) {
                over |= root.getWindowToken() == ((WindowManager.LayoutParams) window.getLayoutParams()).token;
            }
            if (over && isPopup(window) && window.isShown()) {
                roots.add(window);
            }
        }
        return roots;
    }

    /** A popup window (a sub-window, as PopupWindow shows). */
    private static boolean isPopup(View window) {
        int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
        return type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
    }

    public View find(String textOrId) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), textOrId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String textOrId) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), textOrId);
                if (found != null) {
                    return found;
                }
            }
        }
        if (textOrId.equals(idName(view))) {
            return view;
        }
        if (view instanceof TextView && textOrId.equals(((TextView) view).getText().toString())) {
            return view;
        }
        return null;
    }

    /** The whole screen as text: the current activity, then each shown view with its id name, class and text. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        if (stack.isEmpty()) {
            return "no activity (the app has finished)\n";
        }
        out.append("activity: ").append(activity().getClass().getName()).append('\n');
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) {
                out.append(isPopup(roots.get(i)) ? "popup:\n" : "dialog:\n");
            }
            describe(roots.get(i), 1, out);
        }
        for (Waiting request : outside) {
            out.append("started outside: ").append(request.request).append('\n');
        }
        return out.toString();
    }

    private void describe(View view, int depth, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean plain = id == null && (text == null || text.length() == 0);
        if (!plain || !(view instanceof ViewGroup)) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName());
            if (text != null) {
                out.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            }
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), plain ? depth : depth + 1, out);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Saves a picture of the activity's window and its dialogs, drawn by Robolectric's native graphics. */
    public void shot(String file) throws IOException {
        View decor = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : shownDialogs()) {
            View root = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        // each popup where its gravity puts it
        for (View root : roots()) {
            if (isPopup(root)) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                android.graphics.Rect place = new android.graphics.Rect();
                android.view.Gravity.apply(params.gravity, root.getWidth(), root.getHeight(),
                        new android.graphics.Rect(0, 0, decor.getWidth(), decor.getHeight()), params.x, params.y, place);
                canvas.save();
                canvas.translate(place.left, place.top);
                root.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream outStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        }
    }
}
