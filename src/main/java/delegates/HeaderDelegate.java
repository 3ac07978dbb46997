/*
 * Adapter delegate for a promotion row: it claims only PromoBannerItem rows whose id equals its
 * own promo id, inflates the promo banner layout, and fills image and title from resources fixed
 * at construction. The public constructor fixes the coloring book promotion. The package-level one
 * lets SeparatorDelegate and TitleDelegate reuse the same binding for other promotions. A tap logs
 * an analytics event and opens the store page, both using the bound item's package name.
 */
package delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import app.achievements.Analytics;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.model.PromoBannerItem;

import java.util.List;

import lanvitec.LanviTecUtils;

/**
 * The promotion row of one of our other apps, here the coloring book; a tap opens its store page.
 */
public class HeaderDelegate extends AbsListItemAdapterDelegate<PromoBannerItem, ListItem, HeaderDelegate.ViewHolder> {
    private final int promoId;
    private final int imageRes;
    private final int titleRes;

    public HeaderDelegate() {
        this(PromoBannerItem.ID_PROMO_COLORING_BOOK, R.drawable.promo_coloring_book, R.string.promo_coloring_book);
    }

    HeaderDelegate(int promoId, @DrawableRes int imageRes, @StringRes int titleRes) {
        this.promoId = promoId;
        this.imageRes = imageRes;
        this.titleRes = titleRes;
    }

    @Override
    protected boolean isForViewType(@NonNull ListItem item, @NonNull List<ListItem> items, int position) {
        // Matching on the id lets several of these delegates share one list, each taking only its
        // own promotion's rows.
        return item instanceof PromoBannerItem && ((PromoBannerItem) item).getId() == promoId;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull PromoBannerItem item, @NonNull ViewHolder holder, @NonNull List<Object> payloads) {
        holder.image.setImageResource(imageRes);
        holder.title.setText(titleRes);
        // The listener is replaced on every bind, so a recycled row logs and opens the package of
        // the item it now shows, not the one from an earlier bind.
        holder.itemView.setOnClickListener(v -> {
            Analytics.logWithItem(Analytics.AnalyticsEvent.PromoBannerClick, item.getPackageName());
            LanviTecUtils.openStore(v.getContext(), item.getPackageName());
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        /**
         * The two views are looked up once per holder, so each bind only sets their content.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.promo_image);
            title = itemView.findViewById(R.id.promo_title);
        }
    }
}
