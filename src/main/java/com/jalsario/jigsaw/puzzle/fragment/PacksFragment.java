/*
 * Shows the puzzle packs in a grid and handles the taps on each pack card. setupAdapter builds the
 * list adapter once per view with a single PackDelegate whose listener routes taps: a pack with a
 * SKU becomes a purchase request on the EventBus, a gem-priced pack is unlocked when the gem
 * balance covers it, and open or premium taps go to the host's TabCallback. refreshPacks reloads
 * the packs from JigsawApi, stamps each with its unlocked flag from Settings and hands a new list
 * to the adapter. It runs after setup, after a gem unlock, on refresh and on a PackUnlockedEvent.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.adapter.delegates.PackDelegate;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.model.Pack;

import events.PackUnlockedEvent;

import app.achievements.Analytics;
import app.achievements.SoundManager;
import app.achievements.Settings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import billing.PurchaseRequest;

import adapters.ListAdapter;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

public class PacksFragment extends BaseFragment {

    /**
     * Filled in by PacksFragment_ViewBinding from the inflated layout.
     */
    @BindView(R.id.packs_recycler_view)
    RecyclerView recyclerView;
    /**
     * Built in setupAdapter and cleared in onDestroyView; while it is null, refreshPacks does
     * nothing.
     */
    private ListAdapter adapter;
    /**
     * Host activity, cast in onAttach and cleared in onDetach.
     */
    private TabCallback tabCallback;

    private void setupAdapter() {
        // Guards against building a second adapter for the same view; onDestroyView resets it, so
        // each new view gets its own adapter.
        if (adapter == null) {
            List<AdapterDelegate<List<ListItem>>> delegateAdapters = new LinkedList<>();
            PackDelegate packDelegate = new PackDelegate(new PackDelegate.PackListener() {
                @Override
                public void onGemsBuy(Pack pack) {
                    SoundManager.playSound(SoundManager.Sound.TAP);
                    // A non-empty SKU means the pack is sold for money, so the gem price is not
                    // checked on this path.
                    if (!pack.getSku().isEmpty()) {
                        Log.d("jkdsjkfjkdshnbfgjsd","calllef "+pack.getSku());
                        // The pack is not unlocked here; whichever subscriber takes the
                        // PurchaseRequest carries out the purchase.
                        EventBus.getDefault().post(new PurchaseRequest(
                                "inapp",
                                pack.getSku(),
                                requireActivity()));
                    } else if (Settings.getUserGemsCount() >= pack.getPrice()) {
                        // Reached only for packs without a SKU whose price is within the balance;
                        // for example, 120 gems and a price of 100 leave 20 after unlockPack.
                        unlockPack(pack);
                    } else {
                        // not enough gems
                        showToast(2131886540);
                    }
                }

                @Override
                public void onPackOpen(Pack pack) {
                    SoundManager.playSound(SoundManager.Sound.TAP);
                    tabCallback.onPackSelected(pack);
                }

                @Override
                public void onBuyPremium() {
                    SoundManager.playSound(SoundManager.Sound.TAP);
                    if (tabCallback != null) {
                        tabCallback.onShopRequested();
                    }
                }
            });
            delegateAdapters.add(packDelegate);

            // Starts empty; the refreshPacks call at the end of setup fills it.
            adapter = new ListAdapter(delegateAdapters, new ArrayList<>());
            recyclerView.setHasFixedSize(true);
            // The column count comes from an integer resource rather than a constant in code.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(2131427360)));
            recyclerView.setAdapter(adapter);
            refreshPacks();
        }
    }

    public static PacksFragment newInstance() {
        return new PacksFragment();
    }

    /**
     * Marks the pack unlocked in Settings, takes its price off the balance by adding the negative
     * amount, then reloads the list so the card shows its new state. This method does not check
     * the balance itself, so callers must check it first, as onGemsBuy does.
     */
    private void unlockPack(Pack pack) {
        Analytics.log(Analytics.AnalyticsEvent.PackUnlocked);
        Settings.unlockPackAndNotify(pack);
        Settings.addUserGems(-pack.getPrice());
        refreshPacks();
    }

    private void refreshPacks() {
        if (adapter != null) {
            // Each pack's unlocked flag is recomputed from Settings on every refresh, so the cards
            // follow unlocks made elsewhere.
            List<Pack> packs = JigsawApi.getInstance().getPacks();
            for (Pack pack : packs) {
                pack.setUnlocked(Settings.isPackUnlocked(pack));
            }
            // A new ArrayList of the packs is handed to the adapter rather than the list JigsawApi
            // returned.
            adapter.setItems(new ArrayList<>(packs));
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131558516;
    }

    @Override
    public void refresh() {
        refreshPacks();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Gives a clearer message when the host activity does not implement TabCallback.
            tabCallback = (TabCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TabCallback");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter along with the view makes the next onViewCreated build a fresh one
        // and turns later refreshes into no-ops until then.
        adapter = null;
    }

    @Override
    public void onDetach() {
        tabCallback = null;
        super.onDetach();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onPackUnlockedEvent(PackUnlockedEvent event) {
        // Any pack unlock announced on the EventBus reloads the list.
        refreshPacks();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, since setup configures recyclerView.
        setupAdapter();
    }
}
