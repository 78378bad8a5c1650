/*
 * Runs under Robolectric and checks ResultRegistry, ActivityLauncher and UnregisterLauncher
 * against a lifecycle the test drives by hand, then ClearableViewModel's factory and
 * ResourceHolder.closeQuietly. The registry subclass records each launched input, or throws a
 * preset failure instead. The results list collects what registered callbacks receive. After
 * moving the owner through lifecycle events, each test reads these lists and the registry's public
 * maps.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import resources.ResourceHolder;

import results.ResultRegistry;

import support.BaseCallback;

import viewmodel.ClearableViewModel;

/** The activity-result registry pieces, the view model and the resource holder. */
@RunWith(RobolectricTestRunner.class)
public class RegistryAndModelTest {
    private final List<Object> launched = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();
    /**
     * When set, the next launch throws it, standing for a launch that fails.
     */
    private RuntimeException launchFailure;
    private final ResultRegistry registry = new ResultRegistry() {
        @Override
        public void onLaunch(int requestCode, BaseCallback contract, Object input) {
            if (launchFailure != null) {
                throw launchFailure;
            }
            launched.add(input);
        }
    };
    private final LifecycleOwner owner = new LifecycleOwner() {
        // createUnsafe skips the main-thread check, so the test thread can drive lifecycle events.
        final LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(this);

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    };

    /**
     * handleLifecycleEvent walks through the intermediate states, so ON_START from INITIALIZED
     * also passes through CREATED.
     */
    private void move(Lifecycle.Event event) {
        ((LifecycleRegistry) owner.getLifecycle()).handleLifecycleEvent(event);
    }

    @Test
    public void launchRecordsTheKeyAndAStartedCallbackGetsTheResult() {
        // Started before registering, so the callback can take the result as soon as it is
        // dispatched.
        move(Lifecycle.Event.ON_START);
        ActivityLauncher launcher = registry.register("k", owner, new BaseCallback(0), results::add);
        launcher.launch("input");
        assertEquals(List.of("input"), launched);
        assertEquals(List.of("k"), registry.launchedKeys);
        int code = (Integer) registry.requestCodes.get("k");
        assertTrue(registry.dispatchResult(code, 7, null));
        // With no parsed value stored, the callback receives an ActivityResultHolder carrying the
        // raw result code.
        assertEquals(7, ((ActivityResultHolder) results.get(0)).resultCode);
        // code + 1 is not assigned to any key here, so dispatch is expected to report false.
        assertFalse(registry.dispatchResult(code + 1, 7, null));
    }

    @Test
    public void aFailedLaunchIsForgottenAndAnUnregisteredKeyThrows() {
        ActivityLauncher launcher = registry.register("k", owner, new BaseCallback(0), results::add);
        launchFailure = new IllegalArgumentException("no activity");
        assertThrows(IllegalArgumentException.class, () -> launcher.launch("input"));
        // The failure propagates out of launch, and the key must not stay recorded as launched.
        assertTrue(registry.launchedKeys.isEmpty());

        // After the key is unregistered, launch is expected to throw IllegalStateException rather
        // than reach onLaunch.
        new UnregisterLauncher(registry, "k", null).unregister();
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> launcher.launch("input"));
        assertTrue(e.getMessage().startsWith("Attempting to launch an unregistered ActivityResultLauncher"));
    }

    @Test
    public void resultsThatArriveWhileStoppedAreDeliveredOnceOnStart() {
        // Registered while the owner is still INITIALIZED, so results that arrive are held back.
        registry.register("k", owner, new BaseCallback(0), results::add);
        int code = (Integer) registry.requestCodes.get("k");
        registry.dispatchResult(code, 3, new Intent("x"));
        // Both a raw result and a parsed value are now pending for the key. On start the parsed
        // value is expected first, then the holder with code 3.
        registry.parsedResults.put("k", "parsed");
        assertTrue(results.isEmpty());
        move(Lifecycle.Event.ON_START);
        assertEquals("parsed", results.get(0));
        assertEquals(3, ((ActivityResultHolder) results.get(1)).resultCode);
        move(Lifecycle.Event.ON_STOP);
        move(Lifecycle.Event.ON_START);
        // A second start delivers nothing more, so each pending result is delivered only once.
        assertEquals(2, results.size());
        move(Lifecycle.Event.ON_STOP);
        // ON_STOP drops the callback but is expected to keep the request code; only ON_DESTROY
        // removes the code.
        assertFalse(registry.callbacks.containsKey("k"));
        move(Lifecycle.Event.ON_DESTROY);
        assertFalse(registry.requestCodes.containsKey("k"));
    }

    @Test
    public void theFactorysModelIsClearedWithItsStore() {
        ViewModelStore store = new ViewModelStore();
        // ViewModelProvider creates the model through FACTORY and keeps it in the store.
        ClearableViewModel model = new ViewModelProvider(store, ClearableViewModel.FACTORY).get(ClearableViewModel.class);
        // One slot is filled so that the effect of clearing can be seen.
        model.store.values[0] = "kept";
        model.store.size = 1;
        // ViewModelStore.clear makes each stored model run onCleared. The test expects this to
        // empty the model's store: size back to 0 and the slot set to null.
        store.clear();
        assertEquals(0, model.store.size);
        assertNull(model.store.values[0]);
    }

    @Test
    public void closeQuietlyClosesIgnoresNullAndWrapsFailures() {
        boolean[] closed = {false};
        // The lambda stands in for the resource's close method and sets the flag when called.
        ResourceHolder.closeQuietly(() -> closed[0] = true);
        assertTrue(closed[0]);
        // A null resource is expected to be ignored without throwing.
        ResourceHolder.closeQuietly(null);
        IOException failure = new IOException("disk");
        // An IOException from close is expected to come back as a RuntimeException whose cause is
        // that same exception.
        RuntimeException e = assertThrows(RuntimeException.class, () -> ResourceHolder.closeQuietly(() -> {
            throw failure;
        }));
        assertEquals(failure, e.getCause());
    }
}
