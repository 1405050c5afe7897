/*
 * Keeps a BillingRepository in a ViewModel so it survives configuration changes. The Factory
 * supplies the repository, because the default factory cannot pass constructor arguments.
 */
package billing;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Holds the billing repository for the purchase screen and the alarm screen.
 */
public class AdsViewModel extends ViewModel {
    public final BillingRepository billingRepository;

    public AdsViewModel(BillingRepository billingRepository) {
        this.billingRepository = billingRepository;
    }

    public static class Factory implements ViewModelProvider.Factory {
        private final BillingRepository repository;

        public Factory(BillingRepository repository) {
            this.repository = repository;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Any class that AdsViewModel can be assigned to is served; any other request throws.
            if (modelClass.isAssignableFrom(AdsViewModel.class)) {
                return modelClass.cast(new AdsViewModel(repository));
            }
            throw new IllegalArgumentException("Unknown ViewModel class " + modelClass.getName());
        }
    }
}
