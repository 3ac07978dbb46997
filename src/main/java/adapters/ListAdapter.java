package adapters;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.jalsario.jigsaw.puzzle.model.ListItem;

import java.util.List;

/**
 * The one adapter of every list: each row is drawn by the first delegate that takes its item.
 */
public class ListAdapter extends ListDelegationAdapter<List<ListItem>> {

    /**
     * Delegates are added in list order; when two could take the same item, the one added earlier
     * draws it.
     */
    public ListAdapter(List<AdapterDelegate<List<ListItem>>> delegates, List<ListItem> items) {
        for (AdapterDelegate<List<ListItem>> delegate : delegates) {
            delegatesManager.addDelegate(delegate);
        }
        setItems(items);
    }

    /**
     * Replaces the rows and repaints the list.
     */
    @Override
    public void setItems(List<ListItem> items) {
        super.setItems(items);
        // Every call redraws the whole list, so there are no per-row change animations.
        notifyDataSetChanged();
    }
}
