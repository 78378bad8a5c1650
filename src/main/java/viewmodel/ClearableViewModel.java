/*
 * When the model is cleared, the first size slots of store.values are set to null and size is
 * reset to 0. This releases the references while the array keeps its capacity.
 */
package viewmodel;

import factories.ModelFactory;

import androidx.lifecycle.ViewModel;

import arrays.SparseValues;

public class ClearableViewModel extends ViewModel {
    public static final ModelFactory FACTORY = new ModelFactory(1);
    public final SparseValues store = new SparseValues();

    @Override
    public final void onCleared() {
        SparseValues store = this.store;
        int size = store.size;
        Object[] values = store.values;

        for (int i = 0; i < size; ++i) {
            values[i] = null;
        }

        store.size = 0;
    }
}
