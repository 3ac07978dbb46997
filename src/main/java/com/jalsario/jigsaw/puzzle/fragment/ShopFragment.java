/*
 * Shows the gem store as a three-column grid of six gem packs and turns a tap on a pack into a
 * purchase request. createItems reads each pack's price from Settings by SKU. onViewCreated wraps
 * the items in a ListAdapter whose single ShopDelegate calls purchase. purchase posts a
 * PurchaseRequest on the default EventBus for whichever subscriber handles billing.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.adapter.delegates.ShopDelegate;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.model.ShopItem;

import app.achievements.Settings;

import java.util.ArrayList;
import java.util.List;

import billing.PurchaseRequest;

import adapters.ListAdapter;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

public class ShopFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private ListAdapter adapter;

    /**
     * Prices are read once, when the view is created. Because refresh does nothing, later price
     * changes reach the grid only when the view is rebuilt.
     */
    private List<ShopItem> createItems() {
        List<ShopItem> shopItems = new ArrayList<>();
        String skuGems1000 = "1000gems";
        String skuGems3000 = "3000gems";
        String skuGems5000 = "5000gems";
        String skuGems10000 = "10000gems";
        String skuGems25000 = "25000gems";
        String skuGems50000 = "50000gems";

        // Debug logs of the price Settings returns for each SKU.
        Log.d("PriceFromPlaystore_1000", String.valueOf(Settings.getSkuPrice(skuGems1000)));
        Log.d("PriceFromPlaystore_3000", String.valueOf(Settings.getSkuPrice(skuGems3000)));
        Log.d("PriceFromPlaystore_5000", String.valueOf(Settings.getSkuPrice(skuGems5000)));
        Log.d("PriceFromPlay_10000", String.valueOf(Settings.getSkuPrice(skuGems10000)));
        Log.d("PriceFromPlay_25000", String.valueOf(Settings.getSkuPrice(skuGems25000)));
        Log.d("PriceFromPlay_50000", String.valueOf(Settings.getSkuPrice(skuGems50000)));

        // Ids 0 to 5 follow the grid order, and the fourth argument repeats the number in each
        // SKU.
        shopItems.add(new ShopItem(0, skuGems1000, Settings.getSkuPrice(skuGems1000), 1000, R.drawable.gems_1000, 0));
        shopItems.add(new ShopItem(1, skuGems3000, Settings.getSkuPrice(skuGems3000), 3000, R.drawable.gems_3000, 0));
        shopItems.add(new ShopItem(2, skuGems5000, Settings.getSkuPrice(skuGems5000), 5000, R.drawable.gems_5000, 0));
        shopItems.add(new ShopItem(3, skuGems10000, Settings.getSkuPrice(skuGems10000), 10000, R.drawable.gems_10000, 1));
        shopItems.add(new ShopItem(4, skuGems25000, Settings.getSkuPrice(skuGems25000), 25000, R.drawable.gems_25000, 0));
        shopItems.add(new ShopItem(5, skuGems50000, Settings.getSkuPrice(skuGems50000), 50000, R.drawable.gems_50000, 2));

        return shopItems;
    }

    private void purchase(ShopItem item) {
        // requireActivity throws if the fragment is no longer attached. The "inapp" type and the
        // SKU travel with the request.
        EventBus.getDefault().post(new PurchaseRequest("inapp", item.getSku(), requireActivity()));
    }

    public static Fragment newInstance() {
        return new ShopFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    public void refresh() {
        //Nothing to do
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The raw ArrayList copy lets the ShopItem list reach the adapter without converting its
        // element type.
        final ArrayList items = new ArrayList<>(createItems());

        final ShopDelegate shopDelegate = new ShopDelegate(this::purchase);
        Log.d("checkingGems", String.valueOf(shopDelegate));
        List<AdapterDelegate<List<ListItem>>> adapterDelegates = new ArrayList<>();

        adapterDelegates.add(shopDelegate);
        adapter = new ListAdapter(adapterDelegates, items);
        recyclerView.setHasFixedSize(true);
        // Six items in three columns make two rows. Scrolling to the last index, 5, brings the
        // 50000 pack into view.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }
}
