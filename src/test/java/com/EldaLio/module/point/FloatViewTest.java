/*
 * Drives the floating ball view through Robolectric. Touch events sent to its first child move the
 * window by changing its WindowManager.LayoutParams, and a release lets the ball slide to the
 * nearer side edge and swap its icon after a few idle seconds. Other tests tap the ball to open
 * its four-item menu, drag it into a top zone to get a hide confirmation, and check hide, show and
 * destroy, including against a window manager that refuses addView. Each test starts from a fresh
 * activity, view and SDK listener built in setUp, and polling helpers let timed work finish before
 * the asserts.
 */
package com.EldaLio.module.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.EldaLio.R;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.sdk.LSDK;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    /**
     * Each SDK callback is stored as "code obj", so the logout menu item can be checked as the
     * last string.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private FloatView floatView;
    private WindowManager.LayoutParams params;
    private ShadowWindowManagerImpl windows;
    private int width;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LSDK.getInstance().setSDKListener((code, obj) -> results.add(code + " " + obj));
        windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        floatView = new FloatView(activity);
        // These are the live window params, so the x and y read from them follow every drag and
        // slide without being fetched again.
        params = (WindowManager.LayoutParams) floatView.getLayoutParams();
        // Screen width in pixels; the edge a release slides to is chosen by comparing x with half
        // of this.
        width = activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 20 ms so timed work can
     * advance, which bounds a wait at about ten seconds; the final check fails with "timed out" if
     * the condition never held.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // The event goes to the ball child, not to the FloatView itself, with equal down and event
        // times.
        floatView.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A press at (10, 10) of the ball, a move that puts the window at (x, y), and the release. */
    private void drag(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // The window moves by the finger's travel from the press, so a move to (x + 10, y + 10)
        // after a press at (10, 10) leaves the params at (x, y).
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 10);
        touch(MotionEvent.ACTION_UP, x + 10, y + 10);
    }

    /**
     * Press and release at one point with no move, which the ball treats as a tap that opens its
     * menu.
     */
    private void tap() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
    }

    private int iconResId() {
        ImageView icon = (ImageView) floatView.findViewById(R.id.l_float_view_icon_imageView);
        // Reads the resource id the current drawable was loaded from, which tells the plain, left
        // and right icons apart.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private void waitHidden() throws Exception {
        // Hiding finishes later, so the check polls instead of reading the visibility once.
        idleUntil(() -> floatView.getVisibility() == View.GONE);
    }

    @Test
    public void ballDragsSlidesToTheNearerEdgeAndTucksAway() throws Exception {
        // A new ball starts on the left edge at half the screen height.
        assertEquals(0, params.x);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2, params.y);
        assertTrue(windows.getViews().contains(floatView));
        // The count before the drag, used to show the extra window the drag adds and the release
        // removes.
        int windowCount = windows.getViews().size();

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // Press at (10, 10), then move to (width / 2 + 10, 300): the window lands at (width / 2,
        // 290).
        touch(MotionEvent.ACTION_MOVE, width / 2 + 10, 300);
        assertEquals(width / 2, params.x);
        assertEquals(290, params.y);
        assertEquals(windowCount + 1, windows.getViews().size());
        touch(MotionEvent.ACTION_UP, width / 2 + 10, 300);
        assertEquals(windowCount, windows.getViews().size());
        // An x of exactly half the width is not left of the middle, so the slide ends at the right
        // edge, x == width.
        idleUntil(() -> params.x == width);

        // After four idle seconds on the edge, the icon switches to the right-edge drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(R.drawable.l_float_right, iconResId());

        // Landscape changes the display width, and the config change must move the ball to the new
        // right edge rather than keep the old x.
        RuntimeEnvironment.setQualifiers("+land");
        floatView.dispatchConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, params.x);
        assertTrue(params.x != width);
    }

    @Test
    public void ballLeftOfHalfTheWidthGoesToTheLeftEdge() throws Exception {
        // One pixel left of the middle is enough to choose the left edge, x == 0.
        drag(width / 2 - 1, 300);
        idleUntil(() -> params.x == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(R.drawable.l_float_left, iconResId());
    }

    @Test
    public void aNewDragStopsTheSlideOfTheLastRelease() throws Exception {
        // Starts a slide to the right edge that the next press has to stop.
        drag(width / 2, 300);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 110, 310);
        // Waits in real time so that a slide still running would have moved x away from 100 before
        // the assert.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, params.x);
    }

    @Test
    public void hideShowAndDestroy() throws Exception {
        // Hiding ends asynchronously, while show sets VISIBLE at once and resets the icon to the
        // plain drawable.
        floatView.hide();
        waitHidden();
        floatView.show();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertEquals(R.drawable.l_float_img, iconResId());
        floatView.destroy();
        assertFalse(windows.getViews().contains(floatView));

        WindowManager real = activity.getWindowManager();
        // The proxy throws BadTokenException from addView and forwards every other call to the
        // activity's window manager, rethrowing the real exception rather than the reflection
        // wrapper.
        WindowManager refusing = (WindowManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("permission denied for window type");
                    }
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        // Building the view on a context whose window manager refuses addView must not throw, and
        // hide, show and destroy still work on it afterwards.
        FloatView windowless = new FloatView(new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        });
        windowless.hide();
        windowless.show();
        assertEquals(View.VISIBLE, windowless.getVisibility());
        windowless.destroy();
    }

    /**
     * Opens the menu with a tap and checks that it has four items. The ball hides while the menu
     * is up, and after a choice the menu closes and the ball stays hidden.
     */
    private void chooseFromMenu(int item) throws Exception {
        floatView.show();
        tap();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, shadowOf(menu).getItems().length);
        waitHidden();
        shadowOf(menu).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        assertEquals(View.GONE, floatView.getVisibility());
    }

    @Test
    public void menuItemsOpenTheirPagesOrLogOutAndKeepTheBallHidden() throws Exception {
        // Sends a code 1001 login result so the account page has a user name to show.
        LSDK.getInstance().send(1001, new Gson().fromJson("{\"userCode\":\"U1\",\"userName\":\"erin\"}", LoginDao.class));
        chooseFromMenu(0);
        Intent account = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseAccountActivity.class.getName(), account.getComponent().getClassName());
        // Item 0 opens the account page with showingType 1, and building that page from the intent
        // shows the logged-in name.
        assertEquals(1, account.getIntExtra("showingType", 0));
        Activity page = Robolectric.buildActivity(BaseAccountActivity.class, account).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.l_account_text)).getText().toString().contains("erin"));

        chooseFromMenu(1);
        // Item 1 starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        chooseFromMenu(2);
        // Item 2 opens the same page with showingType 3.
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("showingType", 0));

        chooseFromMenu(3);
        // Item 3 reports a logout to the SDK listener as code 6.
        assertEquals("6 logout", results.get(results.size() - 1));
    }

    @Test
    public void plainMenuDismissalBringsTheBallBack() throws Exception {
        tap();
        waitHidden();
        // Dismissing without picking an item brings the ball back.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, floatView.getVisibility());
    }

    private AlertDialog dragInto(int y) throws Exception {
        // Resetting first makes a null result mean this drag opened no dialog.
        ShadowAlertDialog.reset();
        drag(100, y);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void releaseInTheTopZoneAsksToHideTheBall() throws Exception {
        // The zone is 80 dp rounded to pixels; at density 1.0, 80 + 0.5 truncates to 80.
        int zone = (int) (80 * activity.getResources().getDisplayMetrics().density + 0.5f);
        // A release one pixel below the zone opens no dialog, while one exactly at its edge does.
        assertNull(dragInto(zone + 1));

        AlertDialog confirm = dragInto(zone);
        waitHidden();
        // Declining moves the ball just below the zone, to zone + 5, and shows it again.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(zone + 5, params.y);
        assertEquals(View.VISIBLE, floatView.getVisibility());

        confirm = dragInto(20);
        waitHidden();
        // Confirming also moves the ball to zone + 5, then hides it after a delay.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(zone + 5, params.y);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, floatView.getVisibility());
    }
}
