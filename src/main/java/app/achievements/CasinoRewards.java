/*
 * Builds the prize list for a casino wheel on demand, together with a random still-locked pack, a
 * random still-locked level and a tab icon that shows whether a pack prize is on offer. getIconRes
 * runs the build whenever iconRes is zero, so calling reset and then getIconRes regenerates
 * everything. The other getters only return what the last build left. One shared instance holds
 * this state.
 */
package app.achievements;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.CasinoGift;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.model.Pack;

import com.jalsario.jigsaw.puzzle.model.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CasinoRewards {

    private static CasinoRewards instance;

    /**
     * A random still-locked pack, or null when every pack is unlocked; it decides whether the
     * fourth gift is a pack or 300 gems, and which tab icon is used.
     */
    private Pack pack;
    /**
     * A random locked level with unlock type premium, else one with diamonds, else null.
     */
    private Level premiumProduct;
    private List<CasinoGift> gifts;
    /**
     * Zero doubles as the not-yet-built flag that getIconRes checks.
     */
    private int iconRes;

    private CasinoRewards() {
    }

    public static CasinoRewards getInstance() {
        if (instance == null) {
            instance = new CasinoRewards();
        }
        return instance;
    }

    private void loadGifts() {
        // Copied before shuffling so the list JigsawApi returns is not reordered.
        List<Pack> packs = new ArrayList<>(JigsawApi.getInstance().getPacks());
        Collections.shuffle(packs);
        pack = null;
        for (Pack p : packs) {
            if (!p.isUnlocked()) {
                pack = p;
                break;
            }
        }
        List<Category> categories = JigsawApi.getInstance().getCategories();
        List<Level> levels = new ArrayList<>();
        for (Category category : categories) {
            levels.addAll(category.getLevels());
        }
        Collections.shuffle(levels);

        // Premium wins: a locked diamonds level is sought only when no locked premium level
        // exists. hasPremium records which pass succeeded and picks the level gift's icon.
        premiumProduct = null;
        boolean hasPremium = false;
        for (Level level : levels) {
            if (level.getUnlockType().equals("premium") && !level.isUnlocked()) {
                hasPremium = true;
                premiumProduct = level;
                break;
            }
        }
        if (premiumProduct == null) {
            for (Level level : levels) {
                if (level.getUnlockType().equals("diamonds") && !level.isUnlocked()) {
                    premiumProduct = level;
                    break;
                }
            }
        }

        // The list always holds six gifts in this order: 100 gems, locked level, 50 gems, pack or
        // 300 gems, 150 gems, no ads.
        gifts = new ArrayList<>();
        gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 100, R.drawable.gift_1, "+100"));
        gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.LOCKED_LEVEL, 1,
                hasPremium ? R.drawable.gift_2 : R.drawable.gift_2b,
                App.getInstance().getString(R.string.medium_diamonds_level)));
        gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 50, R.drawable.gift_3, "+50"));
        if (pack == null) {
            //All packs are opened
            iconRes = R.drawable.casino_tab_btn_active;
            gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 300, R.drawable.gift_6, "+300"));
        } else {
            iconRes = R.drawable.casino_new_tab_btn_active;
            gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.PACK, 1, R.drawable.gift_5,
                    App.getInstance().getString(R.string.any_new_pack)));
        }
        gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 150, R.drawable.gift_4, "+150"));
        gifts.add(new CasinoGift(CasinoGift.CasinoGiftType.NO_ADS, 1, R.drawable.gift_ad,
                App.getInstance().getString(R.string.disable_ads)));
    }

    public Level getPremiumProduct() {
        return premiumProduct;
    }

    public int getIconRes() {
        if (iconRes == 0) {
            loadGifts();
        }
        return iconRes;
    }

    /**
     * Null until getIconRes has built the gifts once; returns the live list, not a copy.
     */
    public List<CasinoGift> getGifts() {
        return gifts;
    }

    public Pack getPack() {
        return pack;
    }

    /**
     * Only clears the flag; the old gifts, pack and level stay readable until the next getIconRes
     * call rebuilds them with fresh shuffles.
     */
    public void reset() {
        iconRes = 0;
    }
}
