/*
 * Keeps one ViewModelProvider.Factory for the whole app, built lazily from the first Application
 * passed in. Every create call goes to an AndroidViewModelFactory, which builds AndroidViewModel
 * subclasses with that Application and other view models with their no-argument constructor.
 */
package t5;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * The app's one view-model factory: it makes view models that take the Application, or none.
 */
public class AdManager implements ViewModelProvider.Factory {
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * factory.
     */
    private static volatile AdManager instance;

    private final ViewModelProvider.AndroidViewModelFactory factory;

    private AdManager(Application application) {
        factory = new ViewModelProvider.AndroidViewModelFactory(application);
    }

    /**
     * Later calls return the first instance and ignore their application argument.
     */
    public static AdManager getInstance(Application application) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(application);
                }
            }
        }
        return instance;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return factory.create(modelClass);
    }
}
