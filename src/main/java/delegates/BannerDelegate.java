/*
 * Adapter delegate that claims level items with no fragment ids, makes a full-width LevelView for
 * each, and binds it with the background and margin choice fixed at construction. Creation and
 * binding are split: the tap handler is attached once per created view, while each bind only swaps
 * the level the view shows.
 */
package delegates;

import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.jalsario.jigsaw.puzzle.model.Level;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.view.LevelView;

import java.util.List;

/**
 * The level card of a grid: a LevelView for each level that is played whole (a level made of
 * fragments has its own row). A tap marks the level seen and hands it to the listener.
 */
public class BannerDelegate extends AbsListItemAdapterDelegate<Level, ListItem, BannerDelegate.ViewHolder> {

    public interface Listener {
        void onLevelSelected(Level level);
    }

    private final Listener listener;
    private final int backgroundRes;
    private final boolean largeMargins;

    public BannerDelegate(Listener listener, @DrawableRes int backgroundRes, boolean largeMargins) {
        this.listener = listener;
        this.backgroundRes = backgroundRes;
        this.largeMargins = largeMargins;
    }

    @Override
    protected boolean isForViewType(@NonNull ListItem item, @NonNull List<ListItem> items, int position) {
        // Only a Level whose fragment list is empty is claimed; any other item is left for the
        // adapter's other delegates.
        return item instanceof Level && ((Level) item).getFragmentIds().isEmpty();
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        LevelView levelView = new LevelView(parent.getContext());
        levelView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The handler is set once per view but asks the view for its level at tap time, so a
        // recycled view reports the level it was last bound to.
        levelView.setOnClickListener(v -> {
            // The level is marked seen before the listener gets it.
            levelView.markAsSeen();
            listener.onLevelSelected(levelView.getLevel());
        });
        return new ViewHolder(levelView);
    }

    /**
     * Payloads are ignored, so every bind, partial or not, sets the level, background and margins
     * anew.
     */
    @Override
    protected void onBindViewHolder(@NonNull Level item, @NonNull ViewHolder holder, @NonNull List<Object> payloads) {
        ((LevelView) holder.itemView).setLevel(item, backgroundRes, largeMargins);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull LevelView itemView) {
            super(itemView);
        }
    }
}
