/*
 * Robolectric tests pin down the lifecycle contract of BaseActivity and BaseFragment. Each base is
 * subclassed with hooks that append their names to a calls list, and the test compares that list
 * with the expected order. The activity test runs a full controller setup and teardown and checks
 * EventBus registration at both ends. The debounce test reads the shadow's queue of started
 * intents. The fragment test toggles setUserVisibleHint around commitNow to show when initData
 * fires.
 */
package com.dallelin.hhcc_common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallelin.hhcc_common.base.activitys.CropImageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityFragmentTest {

    /**
     * Records onCreate only after super.onCreate returns and before setContentView runs. Since the
     * expected list puts onCreate ahead of every hook, the hooks must fire from inside
     * setContentView, not from BaseActivity.onCreate.
     */
    public static class HookActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            calls.add("onCreate");
            // A platform layout that holds android.R.id.text1, so initBeforeView can tell whether
            // the layout is already attached when it runs.
            setContentView(android.R.layout.simple_list_item_1);
        }

        @Override
        protected void initBeforeView() {
            // Records true only if the text view can be found, which the test requires, so this
            // hook must run after the content view is installed.
            calls.add("initBeforeView:" + (findViewById(android.R.id.text1) != null));
        }

        @Override
        protected void initView() {
            calls.add("initView");
        }

        @Override
        protected void initAfterView() {
            calls.add("initAfterView");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }
    }

    /**
     * Uses a bare FrameLayout as its view, so the only recorded work is the hook calls.
     */
    public static class HookFragment extends BaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected void initBeforeView() {
            calls.add("initBeforeView");
        }

        @Override
        protected void initView() {
            calls.add("initView");
        }

        @Override
        protected void initAfterView() {
            calls.add("initAfterView");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }
    }

    /** The hooks run in order inside setContentView, after the layout is in, with EventBus registered for the activity's life. */
    @Test
    public void activityHooksRunInOrderInsideSetContentView() {
        // setup() runs create, start, resume and visible, so every hook has fired by the time
        // calls is read.
        ActivityController<HookActivity> controller = Robolectric.buildActivity(HookActivity.class).setup();
        HookActivity activity = controller.get();
        assertEquals(Arrays.asList("onCreate", "initBeforeView:true", "initView", "initAfterView", "initData"), activity.calls);
        assertTrue(EventBus.getDefault().isRegistered(activity));
        // EventBus.getDefault() is process-wide, so this checks that destroy removes the
        // registration and leaves no reference to the finished activity.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    /** A second launch of the same screen within 500 ms is dropped; after that, or for another screen, it goes. */
    @Test
    public void launchDebounceDropsRepeatsWithin500ms() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        // The repeat on the next line falls inside the 500 ms window and is dropped, while the
        // action intent counts as another screen and goes.
        activity.openActivity(CropImageActivity.class);
        activity.openActivity(CropImageActivity.class);
        activity.startActivity(new Intent("some.ACTION"));
        // The shadow hands back the most recent launch first, so the action intent comes out
        // before the single CropImageActivity launch. The third read is null, which proves the
        // repeat was dropped.
        assertEquals("some.ACTION", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(CropImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This launch is expected to go although no time has passed, because the some.ACTION
        // launch came in between. Only a repeat of the immediately preceding screen is dropped.
        activity.openActivity(CropImageActivity.class);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        activity.openActivity(CropImageActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Advances Robolectric's clock past the 500 ms window, so the next identical launch goes
        // through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.openActivity(CropImageActivity.class);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The fragment's view hooks run in onViewCreated, initAfterView after them, and initData only once the fragment is visible, and once. */
    @Test
    public void fragmentLoadsDataLazilyOnceVisible() {
        // A plain FragmentActivity hosts the fragments, so only BaseFragment's own logic is under
        // test.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HookFragment hidden = new HookFragment();
        // Marked invisible before it is added, so commitNow runs the three view hooks but not
        // initData.
        hidden.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hidden).commitNow();
        assertEquals(Arrays.asList("initBeforeView", "initView", "initAfterView"), hidden.calls);

        // Sequence true, false, true. The first true loads the data and the second true must not
        // load it again, so the list gains exactly one initData.
        hidden.setUserVisibleHint(true);
        hidden.setUserVisibleHint(false);
        hidden.setUserVisibleHint(true);
        assertEquals(Arrays.asList("initBeforeView", "initView", "initAfterView", "initData"), hidden.calls);

        // No hint is set, and a support Fragment's user-visible hint defaults to true, so adding
        // this one runs initData right after initAfterView.
        HookFragment visible = new HookFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, visible).commitNow();
        assertEquals(Arrays.asList("initBeforeView", "initView", "initAfterView", "initData"), visible.calls);
    }
}
