package delegates;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.PromoBannerItem;

/**
 * The promotion row of the words journey app.
 */
public class TitleDelegate extends HeaderDelegate {
    public TitleDelegate() {
        // Differs from HeaderDelegate only in the promotion id, image and title.
        super(PromoBannerItem.ID_PROMO_WORD_JOURNEY, R.drawable.promo_word_journey, R.string.promo_word_journey);
    }
}
