package delegates;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.PromoBannerItem;

/**
 * The promotion row of the smart word search app.
 */
public class SeparatorDelegate extends HeaderDelegate {
    public SeparatorDelegate() {
        // Differs from HeaderDelegate only in the promotion id, image and title.
        super(PromoBannerItem.ID_PROMO_SMART_WORDS, R.drawable.promo_smart_words, R.string.promo_smart_words);
    }
}
