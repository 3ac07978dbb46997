/*
 * Adapter delegate for levels split into fragments. A card shows a localized title and six
 * FragmentedLevelViews, one per fragment id, with each fragment's state looked up in
 * LevelRepository. The count of finished fragments decides which pieces get a click handler and
 * which flags each piece receives. Once every fragment is finished, the frame turns gold, the
 * pieces are hidden, the level goes to completeLevel, and a click opens the parent level. Until
 * then the frame is green and a piece click opens its fragment only after that piece's timer has
 * finished.
 */
package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.view.FragmentedLevelView;

import java.util.List;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import com.jalsario.jigsaw.puzzle.model.Level;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

import repository.LevelRepository;

/**
 * Handles only Level items that have fragments; fragment-less ones are left to other
 * delegates.
 */
public class FragmentedLevelsDelegate extends AbsListItemAdapterDelegate<Level, ListItem, FragmentedLevelsDelegate.FragmentedLevelViewHolder> {

    public interface LevelClickListener {
        void onLevelClick(Level level);
    }

    /**
     * Passed into every bind and captured by the click lambdas, which call it without a null
     * check.
     */
    private LevelClickListener listener;

    @DrawableRes
    private int levelBackground;

    public FragmentedLevelsDelegate(LevelClickListener listener, @DrawableRes int levelBackground) {
        this.listener = listener;
        this.levelBackground = levelBackground;
    }

    @Override
    protected boolean isForViewType(@NonNull ListItem item, @NonNull List<ListItem> items, int position) {
        // getFragmentIds is called without a null check, so any Level reaching this delegate must
        // return a non-null list.
        return (item instanceof Level) && (!((Level) item).getFragmentIds().isEmpty());
    }

    @Override
    protected void onBindViewHolder(@NonNull Level item, @NonNull FragmentedLevelViewHolder viewHolder, @NonNull List<Object> payloads) {
        viewHolder.bind(item, levelBackground, listener);
    }

    @NonNull
    @Override
    protected FragmentedLevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragmented_level, parent, false);
        return new FragmentedLevelViewHolder(view);
    }

    static class FragmentedLevelViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root)
        ViewGroup root;

        @BindView(R.id.frame)
        View frame;

        @BindView(2131362250)
        TextView title;

        @BindViews({R.id.level01, R.id.level02, R.id.level03, R.id.level04, R.id.level05, R.id.level06 })
        List<FragmentedLevelView> levelViews;

        private Level level;

        FragmentedLevelViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Opens the whole parent level; bound only once every fragment is finished.
         */
        private static void onLevelClick(LevelClickListener listener, Level level, View v) {
            listener.onLevelClick(level);
        }

        /**
         * Opens the fragment only when one exists and its view reports that the timer has
         * finished; otherwise the click does nothing.
         */
        private static void onPieceClick(Level level, FragmentedLevelView levelView, LevelClickListener listener, View v) {
            if (level != null && levelView.isTimerFinished()) {
                listener.onLevelClick(level);
            }
        }

        void bind(@NonNull Level item, @DrawableRes int levelBackground, LevelClickListener listener) {
            this.level = item;

            String levelTitle;
            // The show_english boolean resource picks the English or Russian name. An empty or
            // null name leaves the title text unchanged.
            if (App.getInstance().getResources().getBoolean(R.bool.show_english)) {
                levelTitle = level.getNameEn();
            } else {
                levelTitle = level.getNameRu();
            }

            if (!TextUtils.isEmpty(levelTitle)) {
                title.setText(levelTitle);
            }

            LevelRepository levelRepository = LevelRepository.getInstance();
            // lastSolvedIndex is the number of finished fragments, not a position, and piecesFound
            // ends with the same value. Example: with six fragments of which two are finished, the
            // value is 2, so pieces 0 to 2 get handlers, piece 2 gets true for i ==
            // lastSolvedIndex, and pieces 3 to 5 get true for i > lastSolvedIndex.
            int lastSolvedIndex = 0;

            int piecesFound = 0;
            for (int i = 0; i < item.getFragmentIds().size(); i++) {
                // A fragment id that the repository cannot resolve returns null and counts as
                // unfinished.
                Level fragment = levelRepository.getLevel(this.level.getFragmentIds().get(i));
                if (fragment != null && fragment.isFinished()) {
                    piecesFound++;
                    lastSolvedIndex++;
                }
            }

            // Pieces are bound only when the number of fragments equals the number of piece views,
            // six; otherwise just the title set above changes.
            if (this.level.getFragmentIds().isEmpty() || (item.getFragmentIds().size() != levelViews.size())) {
                return;
            }

            for (int i = 0; i < item.getFragmentIds().size(); i++) {
                FragmentedLevelView levelView = levelViews.get(i);
                Level fragment = levelRepository.getLevel(this.level.getFragmentIds().get(i));

                // The index selects the corner rounding: 0 top-left, 1 bottom-left, 4 top-right, 5
                // bottom-right, and 2 and 3 unrounded. Piece 0 is passed false for the equality
                // flag even when lastSolvedIndex is 0.
                switch (i) {
                    case 0:
                        levelView.setLevel(fragment, levelBackground, CornerType.TOP_LEFT, false, i > lastSolvedIndex);
                        break;

                    case 1:
                        levelView.setLevel(fragment, levelBackground, CornerType.BOTTOM_LEFT, i == lastSolvedIndex, i > lastSolvedIndex);
                        break;

                    case 2:
                    case 3:
                        levelView.setLevel(fragment, levelBackground, null, i == lastSolvedIndex, i > lastSolvedIndex);
                        break;

                    case 4:
                        levelView.setLevel(fragment, levelBackground, CornerType.TOP_RIGHT, i == lastSolvedIndex, i > lastSolvedIndex);
                        break;

                    case 5:
                        levelView.setLevel(fragment, levelBackground, CornerType.BOTTOM_RIGHT, i == lastSolvedIndex, i > lastSolvedIndex);
                        break;

                    default:
                        break;
                }

                // When all fragments are finished, every piece is hidden and leads to the whole
                // level, and completeLevel is called from inside this loop once for each piece on
                // every bind.
                if (piecesFound == item.getFragmentIds().size()) {
                    frame.setBackgroundResource(R.drawable.level_image_border_gold);
                    levelView.setPiecesVisible(false);
                    levelRepository.completeLevel(item);

                    if (fragment != null) {
                        // A piece whose fragment is null gets no new listener here.
                        levelView.setOnClickListener(v -> onLevelClick(listener, item, v));
                    }
                } else {
                    frame.setBackgroundResource(R.drawable.level_image_border_green);
                    levelView.setPiecesVisible(true);

                    // Pieces up to and including lastSolvedIndex respond to clicks. Later pieces
                    // have their listener removed, so a recycled view does not keep a handler from
                    // an earlier bind.
                    if (i <= lastSolvedIndex) {
                        levelView.setOnClickListener(v -> onPieceClick(fragment, levelView, listener, v));
                    } else {
                        levelView.setOnClickListener(null);
                    }
                }
            }
        }
    }
}
