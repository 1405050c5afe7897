/*
 * Lists a header, the lifetime product, a second header and three subscriptions in one
 * RecyclerView whose adapter keeps the rows and three lookups by product id. onCreateView inflates
 * and wires the list. onViewCreated fills the rows, then subscribes to each product's details and
 * to the repository's purchase events, both tied to the view's lifecycle. Every update rewrites
 * the adapter's data and redraws all rows, and a tap on a product row starts that product's
 * billing flow.
 */
package com.evtavo.hourlyreminder.zAdsInApp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtavo.hourlyreminder.R;
import com.evtavo.hourlyreminder.billing.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import billing.AdsViewModel;
import billing.BillingRepository;
import bindings.FragmentMakePurchaseBinding;
import bindings.InventoryHeaderBinding;
import bindings.InventoryItemBinding;

/**
 * The start page of InAppActivity: the lifetime product and the subscriptions, each with its price
 * and whether it is bought.
 */
public class MakePurchaseFragment extends Fragment {
    public FragmentMakePurchaseBinding binding;
    public final InventoryAdapter adapter = new InventoryAdapter();
    public BillingRepository repository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_make_purchase, container, false);
        binding.inventoryList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.inventoryList.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // InAppActivity made the view model with the billing repository before this view exists.
        repository = new ViewModelProvider(requireActivity()).get(AdsViewModel.class).billingRepository;
        // The adapter belongs to the fragment and outlives its view, so without clearing, a
        // recreated view would append the rows a second time.
        adapter.rows.clear();
        adapter.rows.add(getString(R.string.inventory_header_inapp));
        // Needs at least one in-app id and three subscription ids; shorter arrays throw
        // ArrayIndexOutOfBoundsException here.
        adapter.addProduct(BillingRepository.INAPP_SKUS[0], getString(R.string.settings_inapp_get_all));
        adapter.rows.add(getString(R.string.inventory_header_subs));
        adapter.addProduct(BillingRepository.SUBS_SKUS[0], getString(R.string.sku_title_one_month));
        adapter.addProduct(BillingRepository.SUBS_SKUS[1], getString(R.string.sku_title_three_months));
        adapter.addProduct(BillingRepository.SUBS_SKUS[2], getString(R.string.sku_title_one_year));
        adapter.notifyDataSetChanged();
        // titles holds exactly the four product ids, so one observer is registered per product,
        // and the final loop variable lets each callback store the price under its own id.
        for (final String sku : adapter.titles.keySet()) {
            repository.getSkuDetails(sku).observe(getViewLifecycleOwner(), new Observer<SkuDetails>() {
                @Override
                public void onChanged(SkuDetails details) {
                    adapter.prices.put(sku, details.getPrice());
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // Each event's list replaces the purchased ids as a whole, so an id missing from the
        // latest list shows as not purchased.
        repository.purchaseEvents.observe(getViewLifecycleOwner(), new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> purchased) {
                adapter.purchased.clear();
                adapter.purchased.addAll(purchased);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rows are header titles and product ids; a product row shows its title, price and state, and a
     * tap on it starts its purchase.
     */
    public class InventoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Header titles and product ids in display order; a row counts as a product only when
         * titles has it as a key.
         */
        public final List<String> rows = new ArrayList<>();
        public final HashMap<String, String> titles = new HashMap<>();
        /**
         * Filled as details arrive; until then a product row shows an empty price.
         */
        public final HashMap<String, String> prices = new HashMap<>();
        public final List<String> purchased = new ArrayList<>();

        public void addProduct(String sku, String title) {
            rows.add(sku);
            titles.put(sku, title);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The layout resource id serves as the view type, so onCreateViewHolder can inflate it
            // directly.
            return titles.containsKey(rows.get(position)) ? R.layout.inventory_item : R.layout.inventory_header;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating through DataBindingUtil attaches a binding to the root, which
            // onBindViewHolder gets back with getBinding.
            View view = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false).getRoot();
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is all a holder
            // needs here.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String row = rows.get(position);
            if (!titles.containsKey(row)) {
                InventoryHeaderBinding header = DataBindingUtil.getBinding(holder.itemView);
                header.headerTitle.setText(row);
                return;
            }
            InventoryItemBinding item = DataBindingUtil.getBinding(holder.itemView);
            final String sku = row;
            // The listener is set on every bind because recycled holders may have shown another
            // product before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    repository.launchBillingFlow(requireActivity(), sku);
                }
            });
            item.skuTitle.setText(titles.get(row));
            item.skuPrice.setText(prices.containsKey(row) ? prices.get(row) : "");
            // Chosen by whether the id is in the most recent purchase list.
            item.skuState.setText(purchased.contains(row) ? R.string.already_purchased : R.string.sku_not_purchased);
        }
    }
}
