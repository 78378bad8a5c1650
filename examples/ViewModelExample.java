import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import resources.ResourceHolder;

import viewmodel.ClearableViewModel;

/** The view model made by its FACTORY and cleared with its store; a resource closed quietly. */
@RunWith(RobolectricTestRunner.class)
public class ViewModelExample {
    @Test
    public void run() {
        ViewModelStore store = new ViewModelStore();
        ClearableViewModel model = new ViewModelProvider(store, ClearableViewModel.FACTORY).get(ClearableViewModel.class);
        System.out.println("made " + model.getClass().getSimpleName() + ", entries: " + model.store.size);
        store.clear();
        System.out.println("cleared with its store, entries: " + model.store.size);
        ResourceHolder.closeQuietly(new StringReader("settings"));
        ResourceHolder.closeQuietly(null);
        System.out.println("closed a reader quietly, and ignored null");
    }
}
