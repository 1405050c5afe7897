/*
 * Maps layout resources and their root view tags to the generated binding classes that the
 * data-binding runtime asks for. layoutIdToCode turns a layout id into a code from 1 to 22, and
 * getDataBinder switches on that code. There the root view's tag must match the tag built into
 * that layout, and a mismatch throws instead of returning a binding. tagToLayoutId serves the
 * reverse lookup in getLayoutId, and brIdToName names the binding variables.
 * counter_detail_fragment is the only layout with several tags, one per resource qualifier folder,
 * each giving its own binding class.
 */
package com.evtavo.hourlyreminder;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import bindings.ActivityAddEditLayoutBinding;
import bindings.ActivityDetailLayoutBinding;
import bindings.AddEditCounterFragmentBinding;
import bindings.CounterDetailFragmentBinding;
import bindings.CounterDetailFragmentLandBinding;
import bindings.CounterDetailFragmentXlargeBinding;
import bindings.CounterDetailFragmentXlargeLandBinding;
import bindings.CounterDetailReminderFragmentBinding;
import bindings.CountersRecyclerviewItemBinding;
import bindings.DndItemAccesspointBinding;
import bindings.FragmentMakePurchaseBinding;
import bindings.FragmentSentenceBinding;
import bindings.GradientLayoutBinding;
import bindings.HistoryFragmentBinding;
import bindings.HistoryRecyclerviewItemBinding;
import bindings.HistoryTimelineItemBinding;
import bindings.InventoryHeaderBinding;
import bindings.InventoryItemBinding;
import bindings.SentenceRecyclerviewItemBinding;
import bindings.SumFragmentBinding;
import bindings.SummaryFragmentBinding;

import com.evtavo.hourlyreminder.databinding.ActivityInAppBinding;

import databinding.ActivityDndWifiBinding;

import z6.ActivitySentencetBinding;
import z6.CountersFragmentBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keyed by layout resource id. SparseIntArray.get returns 0 for an id that was never put, and
     * getDataBinder reads 0 as a layout it does not handle, so the codes start at 1.
     */
    public static final SparseIntArray layoutIdToCode = new SparseIntArray(22);

    static {
        // Each code here must match its case in getDataBinder. Renumbering one side alone would
        // build the wrong binding class for a layout or reject its correct tag.
        layoutIdToCode.put(R.layout.activity_add_edit_layout, 1);
        layoutIdToCode.put(R.layout.activity_detail_layout, 2);
        layoutIdToCode.put(R.layout.activity_dnd_wifi, 3);
        layoutIdToCode.put(R.layout.activity_in_app, 4);
        layoutIdToCode.put(R.layout.activity_sentencet, 5);
        layoutIdToCode.put(R.layout.add_edit_counter_fragment, 6);
        layoutIdToCode.put(R.layout.counter_detail_fragment, 7);
        layoutIdToCode.put(R.layout.counter_detail_reminder_frament, 8);
        layoutIdToCode.put(R.layout.counters_fragment, 9);
        layoutIdToCode.put(R.layout.counters_recyclerview_item, 10);
        layoutIdToCode.put(R.layout.dnd_item_accesspoint, 11);
        layoutIdToCode.put(R.layout.fragment_make_purchase, 12);
        layoutIdToCode.put(R.layout.fragment_sentence, 13);
        layoutIdToCode.put(R.layout.gradient_layout, 14);
        layoutIdToCode.put(R.layout.history_fragment, 15);
        layoutIdToCode.put(R.layout.history_recyclerview_item, 16);
        layoutIdToCode.put(R.layout.history_timeline_item, 17);
        layoutIdToCode.put(R.layout.inventory_header, 18);
        layoutIdToCode.put(R.layout.inventory_item, 19);
        layoutIdToCode.put(R.layout.sentence_recyclerview_item, 20);
        layoutIdToCode.put(R.layout.sum_fragment, 21);
        layoutIdToCode.put(R.layout.summary_fragment, 22);
    }

    /**
     * The tag each layout's root carries, per layout id; getLayoutId reads it the other way round.
     */
    public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(25);

    static {
        // Holds one name per layout listed in layoutIdToCode, in the same order; these become the
        // default-folder tags.
        String[] names = {"activity_add_edit_layout", "activity_detail_layout", "activity_dnd_wifi",
                "activity_in_app", "activity_sentencet", "add_edit_counter_fragment",
                "counter_detail_fragment", "counter_detail_reminder_frament", "counters_fragment",
                "counters_recyclerview_item", "dnd_item_accesspoint", "fragment_make_purchase",
                "fragment_sentence", "gradient_layout", "history_fragment", "history_recyclerview_item",
                "history_timeline_item", "inventory_header", "inventory_item", "sentence_recyclerview_item",
                "sum_fragment", "summary_fragment"};
        // Resource ids parallel to names: entry i of this array belongs to entry i of names, so
        // both arrays must keep the same order and length.
        int[] ids = {R.layout.activity_add_edit_layout, R.layout.activity_detail_layout, R.layout.activity_dnd_wifi,
                R.layout.activity_in_app, R.layout.activity_sentencet, R.layout.add_edit_counter_fragment,
                R.layout.counter_detail_fragment, R.layout.counter_detail_reminder_frament, R.layout.counters_fragment,
                R.layout.counters_recyclerview_item, R.layout.dnd_item_accesspoint, R.layout.fragment_make_purchase,
                R.layout.fragment_sentence, R.layout.gradient_layout, R.layout.history_fragment, R.layout.history_recyclerview_item,
                R.layout.history_timeline_item, R.layout.inventory_header, R.layout.inventory_item, R.layout.sentence_recyclerview_item,
                R.layout.sum_fragment, R.layout.summary_fragment};
        for (int i = 0; i < names.length; i++) {
            // Builds the default-folder tag, for example "layout/inventory_item_0" mapped to
            // R.layout.inventory_item.
            tagToLayoutId.put("layout/" + names[i] + "_0", ids[i]);
        }
        // The qualified variants of counter_detail_fragment resolve to the same id as its default
        // tag, so any of the four tags gives R.layout.counter_detail_fragment.
        tagToLayoutId.put("layout-land/counter_detail_fragment_0", R.layout.counter_detail_fragment);
        tagToLayoutId.put("layout-xlarge/counter_detail_fragment_0", R.layout.counter_detail_fragment);
        tagToLayoutId.put("layout-xlarge-land/counter_detail_fragment_0", R.layout.counter_detail_fragment);
    }

    /**
     * Names of the binding variables by BR id.
     */
    public static final String[] brIdToName = {"_all", "inputListener", "viewModel"};

    @Override
    public final int getLayoutId(String tag) {
        // A null tag skips the map lookup, and a tag absent from the map gives null too. Both end
        // as 0, which tells the caller no layout matches that tag.
        Integer layoutId = tag == null ? null : tagToLayoutId.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public final String convertBrIdToString(int brId) {
        // Bounds-checks before indexing, so ids outside 0 to 2 give null, for example 3 or -1,
        // while 2 gives "viewModel".
        return brId >= 0 && brId < brIdToName.length ? brIdToName[brId] : null;
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Exactly one mapper is returned, so the list is sized for one entry.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Adds the binding library's own mapper as the single dependency, so ids it knows are
        // resolved there rather than here.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Holds the switch code from layoutIdToCode, or 0 when layoutId is not listed.
        int localizedLayoutId = layoutIdToCode.get(layoutId);
        // An unlisted layout returns null rather than throwing; only listed layouts reach the tag
        // checks below.
        if (localizedLayoutId <= 0) {
            return null;
        }
        Object tag = view.getTag();
        // A listed layout whose root has no tag cannot be matched to a binding class, so this
        // throws a RuntimeException instead of guessing one.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Every case except 7 accepts exactly one tag. Any other value, including a tag belonging
        // to another layout, throws IllegalArgumentException naming the layout and the tag
        // received.
        switch (localizedLayoutId) {
            case 1:
                if (!"layout/activity_add_edit_layout_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_add_edit_layout is invalid. Received: " + tag);
                }
                return new ActivityAddEditLayoutBinding(bindingComponent, view);
            case 2:
                if (!"layout/activity_detail_layout_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_detail_layout is invalid. Received: " + tag);
                }
                return new ActivityDetailLayoutBinding(bindingComponent, view);
            case 3:
                if (!"layout/activity_dnd_wifi_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_dnd_wifi is invalid. Received: " + tag);
                }
                return new ActivityDndWifiBinding(bindingComponent, view);
            case 4:
                if (!"layout/activity_in_app_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_in_app is invalid. Received: " + tag);
                }
                return new ActivityInAppBinding(bindingComponent, view);
            case 5:
                if (!"layout/activity_sentencet_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_sentencet is invalid. Received: " + tag);
                }
                return new ActivitySentencetBinding(bindingComponent, view);
            case 6:
                if (!"layout/add_edit_counter_fragment_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for add_edit_counter_fragment is invalid. Received: " + tag);
                }
                return new AddEditCounterFragmentBinding(bindingComponent, view);
            case 7:
                // The root tag tells which resource folder the layout was inflated from. For
                // example, a view from layout-xlarge-land carries
                // "layout-xlarge-land/counter_detail_fragment_0" and gets
                // CounterDetailFragmentXlargeLandBinding. The checks compare whole strings, so
                // their order does not change which binding is built.
                if ("layout/counter_detail_fragment_0".equals(tag)) {
                    return new CounterDetailFragmentBinding(bindingComponent, view);
                }
                if ("layout-xlarge-land/counter_detail_fragment_0".equals(tag)) {
                    return new CounterDetailFragmentXlargeLandBinding(bindingComponent, view);
                }
                if ("layout-xlarge/counter_detail_fragment_0".equals(tag)) {
                    return new CounterDetailFragmentXlargeBinding(bindingComponent, view);
                }
                if ("layout-land/counter_detail_fragment_0".equals(tag)) {
                    return new CounterDetailFragmentLandBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for counter_detail_fragment is invalid. Received: " + tag);
            case 8:
                if (!"layout/counter_detail_reminder_frament_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for counter_detail_reminder_frament is invalid. Received: " + tag);
                }
                return new CounterDetailReminderFragmentBinding(bindingComponent, view);
            case 9:
                if (!"layout/counters_fragment_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for counters_fragment is invalid. Received: " + tag);
                }
                return new CountersFragmentBinding(bindingComponent, view);
            case 10:
                if (!"layout/counters_recyclerview_item_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for counters_recyclerview_item is invalid. Received: " + tag);
                }
                return new CountersRecyclerviewItemBinding(bindingComponent, view);
            case 11:
                if (!"layout/dnd_item_accesspoint_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for dnd_item_accesspoint is invalid. Received: " + tag);
                }
                return new DndItemAccesspointBinding(bindingComponent, view);
            case 12:
                if (!"layout/fragment_make_purchase_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for fragment_make_purchase is invalid. Received: " + tag);
                }
                return new FragmentMakePurchaseBinding(bindingComponent, view);
            case 13:
                if (!"layout/fragment_sentence_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for fragment_sentence is invalid. Received: " + tag);
                }
                return new FragmentSentenceBinding(bindingComponent, view);
            case 14:
                if (!"layout/gradient_layout_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for gradient_layout is invalid. Received: " + tag);
                }
                return new GradientLayoutBinding(bindingComponent, view);
            case 15:
                if (!"layout/history_fragment_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for history_fragment is invalid. Received: " + tag);
                }
                return new HistoryFragmentBinding(bindingComponent, view);
            case 16:
                if (!"layout/history_recyclerview_item_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for history_recyclerview_item is invalid. Received: " + tag);
                }
                return new HistoryRecyclerviewItemBinding(bindingComponent, view);
            case 17:
                if (!"layout/history_timeline_item_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for history_timeline_item is invalid. Received: " + tag);
                }
                return new HistoryTimelineItemBinding(bindingComponent, view);
            case 18:
                if (!"layout/inventory_header_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for inventory_header is invalid. Received: " + tag);
                }
                return new InventoryHeaderBinding(bindingComponent, view);
            case 19:
                if (!"layout/inventory_item_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for inventory_item is invalid. Received: " + tag);
                }
                return new InventoryItemBinding(bindingComponent, view);
            case 20:
                if (!"layout/sentence_recyclerview_item_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for sentence_recyclerview_item is invalid. Received: " + tag);
                }
                return new SentenceRecyclerviewItemBinding(bindingComponent, view);
            case 21:
                if (!"layout/sum_fragment_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for sum_fragment is invalid. Received: " + tag);
                }
                return new SumFragmentBinding(bindingComponent, view);
            case 22:
                if (!"layout/summary_fragment_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for summary_fragment is invalid. Received: " + tag);
                }
                return new SummaryFragmentBinding(bindingComponent, view);
            // Not reached for any code stored in layoutIdToCode, since cases 1 to 22 cover all of
            // them.
            default:
                return null;
        }
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // No layout here is bound from several root views. The result is null when there are no
        // views, the layout is unlisted or the first view has a tag; only a listed layout whose
        // first view lacks a tag throws.
        if (views.length == 0 || layoutIdToCode.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
}
