/*
 * Tracks puzzle-game achievements by keeping progress counters in one private SharedPreferences
 * file and mirroring them into 33 in-memory Achievement objects. The static initializer reads the
 * stored counters once, resets per-day and daily-streak counters that have gone stale, and builds
 * each badge with its current progress and unlocked state. onPuzzleFinished is the entry point
 * after each finished puzzle: it bumps the piece-count counter, the same-day counter, and then the
 * pack, daily or category counter chosen by the level URL. Badges that become unlocked are queued
 * in pendingUnlocks and handed out one at a time by pollPendingUnlock.
 */
package app.achievements;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.Achievement;
import com.jalsario.jigsaw.puzzle.model.ListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.jalsario.jigsaw.puzzle.model.Level;

public class AchievementManager {
    /**
     * Every badge in display order; getAchievementList copies this list, so its order is the order
     * shown to callers.
     */
    public static final List<Achievement> allAchievements;

    /**
     * FIFO queue of badges unlocked since the last poll, filled by the update methods and drained
     * by pollPendingUnlock; it lives only in memory, so unpolled entries are lost when the process
     * ends.
     */
    private static final List<Achievement> pendingUnlocks = new ArrayList<>();

    private static final Achievement pieces35Ten;
    private static final Achievement pieces35Thirty;
    private static final Achievement pieces35Hundred;

    private static final Achievement pieces70Ten;
    private static final Achievement pieces70Thirty;
    private static final Achievement pieces70Hundred;

    private static final Achievement pieces140Ten;
    private static final Achievement pieces140Thirty;
    private static final Achievement pieces140Hundred;

    private static final Achievement pieces280Ten;
    private static final Achievement pieces280Thirty;
    private static final Achievement pieces280Hundred;

    private static final Achievement oneDayThree;
    private static final Achievement oneDaySeven;
    private static final Achievement oneDayFifteen;

    private static final Achievement packsOne;
    private static final Achievement packsThree;
    private static final Achievement packsFive;

    private static final Achievement natureFive;
    private static final Achievement natureTen;
    private static final Achievement natureThirty;

    private static final Achievement animalsFive;
    private static final Achievement animalsTen;
    private static final Achievement animalsThirty;

    private static final Achievement citiesFive;
    private static final Achievement citiesTen;
    private static final Achievement citiesThirty;

    private static final Achievement allCategoriesOne;
    private static final Achievement allCategoriesThree;
    private static final Achievement allCategoriesTen;

    private static final Achievement dailyThree;
    private static final Achievement dailySeven;
    private static final Achievement dailyTwentyEight;

    /**
     * Maps each achievement id to its badge; the keys match the first constructor argument of
     * every Achievement and the ids used in the "is_finished_" preference keys.
     */
    private static final SparseArray<Achievement> achievementsById;

    static {
        // Runs once, on first use of the class, and needs App.getInstance() to return a live
        // application, so no member of this class may be touched before the application object
        // exists.
        SharedPreferences prefs = getPreferences();
        int finished35Count = prefs.getInt("finished_35_pcs", 0);
        int finished70Count = prefs.getInt("finished_70_pcs", 0);
        int finished140Count = prefs.getInt("finished_140_pcs", 0);
        int finished280Count = prefs.getInt("finished_280_pcs", 0);

        // The last two constructor arguments are the current count and the target that the unlock
        // test compares against; for example, 12 stored 35-piece finishes unlocks the 10 tier, and
        // the 30 tier shows 12 of 30.
        pieces35Ten = new Achievement(0, finished35Count >= 10, R.string.feed_slow_charge, R.string.feed_slow_charge_desc, R.drawable.badge_slow_charge_b, finished35Count, 10);
        pieces35Thirty = new Achievement(1, finished35Count >= 30, R.string.feed_medium_charge, R.string.feed_medium_charge_desc, R.drawable.badge_medium_charge_b, finished35Count, 30);
        pieces35Hundred = new Achievement(2, finished35Count >= 100, R.string.feed_fast_charge, R.string.feed_fast_charge_desc, R.drawable.badge_plug_b, finished35Count, 100);

        pieces70Ten = new Achievement(3, finished70Count >= 10, R.string.feed_fire_tower, R.string.feed_fire_tower_desc, R.drawable.badge_fire_tower_b, finished70Count, 10);
        pieces70Thirty = new Achievement(4, finished70Count >= 30, R.string.feed_fire_forest, R.string.feed_fire_forest_desc, R.drawable.badge_fire_forest_b, finished70Count, 30);
        pieces70Hundred = new Achievement(5, finished70Count >= 100, R.string.feed_fire_hydrant, R.string.feed_fire_hydrant_desc, R.drawable.badge_hydrant_b, finished70Count, 100);

        pieces140Ten = new Achievement(6, finished140Count >= 10, R.string.feed_solar, R.string.feed_solar_desc, R.drawable.badge_solar_b, finished140Count, 10);
        pieces140Thirty = new Achievement(7, finished140Count >= 30, R.string.feed_windmill, R.string.feed_windmill_desc, R.drawable.badge_windmill_b, finished140Count, 30);
        pieces140Hundred = new Achievement(8, finished140Count >= 100, R.string.feed_elephant, R.string.feed_elephant_desc, R.drawable.badge_elephant_b, finished140Count, 100);

        pieces280Ten = new Achievement(9, finished280Count >= 10, R.string.feed_cap, R.string.feed_cap_desc, R.drawable.badge_slow_charge_b, finished280Count, 10);
        pieces280Thirty = new Achievement(10, finished280Count >= 30, R.string.feed_flower, R.string.feed_flower_desc, R.drawable.badge_slow_charge_b, finished280Count, 30);
        pieces280Hundred = new Achievement(11, finished280Count >= 100, R.string.feed_crown, R.string.feed_crown_desc, R.drawable.badge_crown_b, finished280Count, 100);

        // The one-day counter belongs to the date stored beside it; a missing date is set to
        // today, and a stored date other than today resets the count to zero before the badges are
        // built.
        SimpleDateFormat formatter = new SimpleDateFormat("dd:MM:yyyy", Locale.getDefault());
        String todayStr = formatter.format(new Date());
        String date1day = prefs.getString("finished_1_day_date", "");
        if (TextUtils.isEmpty(date1day)) {
            date1day = todayStr;
            prefs.edit().putString("finished_1_day_date", todayStr).apply();
        }
        int finished1day = prefs.getInt("finished_1_day", 0);
        if (!todayStr.equals(date1day)) {
            prefs.edit().putString("finished_1_day_date", todayStr).apply();
            prefs.edit().putInt("finished_1_day", 0).apply();
            finished1day = 0;
        }

        // The stored is_finished flag keeps a same-day badge unlocked after the daily counter has
        // been reset, since finished1day alone would drop back below the target on a new day.
        oneDayThree = new Achievement(12, prefs.getBoolean("is_finished_12", false) || finished1day >= 3, R.string.feed_three_in_a_day, R.string.feed_three_in_a_day_desc, R.drawable.badge_three_per_day_b, finished1day, 3);
        oneDaySeven = new Achievement(13, prefs.getBoolean("is_finished_13", false) || finished1day >= 7, R.string.feed_seven_in_a_day, R.string.feed_seven_in_a_day_desc, R.drawable.badge_seven_per_day_b, finished1day, 7);
        oneDayFifteen = new Achievement(14, prefs.getBoolean("is_finished_14", false) || finished1day >= 15, R.string.feed_fifteen_in_a_day, R.string.feed_fifteen_in_a_day_desc, R.drawable.badge_fifteen_per_day_b, finished1day, 15);

        // finished_packs counts whole packs completed, not levels; updatePackAchievements raises
        // it only when a pack's level count reaches its limit.
        int finishedPacks = prefs.getInt("finished_packs", 0);
        packsOne = new Achievement(15, finishedPacks >= 1, R.string.feed_pack_one, R.string.feed_pack_one_desc, R.drawable.badge_pack_one_b, finishedPacks, 1);
        packsThree = new Achievement(16, finishedPacks >= 3, R.string.feed_pack_three, R.string.feed_pack_three_desc, R.drawable.badge_pack_three_b, finishedPacks, 3);
        packsFive = new Achievement(17, finishedPacks >= 5, R.string.feed_pack_five, R.string.feed_pack_five_desc, R.drawable.badge_pack_five_b, finishedPacks, 5);

        int natureLevelsFinished = prefs.getInt("finished_category_levels_nature", 0);
        natureFive = new Achievement(18, natureLevelsFinished >= 5, R.string.feed_nature_five, R.string.feed_nature_five_desc, R.drawable.badge_nature_five_b, natureLevelsFinished, 5);
        natureTen = new Achievement(19, natureLevelsFinished >= 10, R.string.feed_nature_ten, R.string.feed_nature_ten_desc, R.drawable.badge_nature_ten_b, natureLevelsFinished, 10);
        natureThirty = new Achievement(20, natureLevelsFinished >= 30, R.string.feed_nature_thirty, R.string.feed_nature_thirty_desc, R.drawable.badge_nature_thirty_b, natureLevelsFinished, 30);

        int animalsLevelsFinished = prefs.getInt("finished_category_levels_animals", 0);
        animalsFive = new Achievement(21, animalsLevelsFinished >= 5, R.string.feed_animals_five, R.string.feed_animals_five_desc, R.drawable.badge_animals_five_b, animalsLevelsFinished, 5);
        animalsTen = new Achievement(22, animalsLevelsFinished >= 10, R.string.feed_animals_ten, R.string.feed_animals_ten_desc, R.drawable.badge_animals_ten_b, animalsLevelsFinished, 10);
        animalsThirty = new Achievement(23, animalsLevelsFinished >= 30, R.string.feed_animals_thirty, R.string.feed_animals_thirty_desc, R.drawable.badge_animals_thirty_b, animalsLevelsFinished, 30);

        int citiesLevelsFinished = prefs.getInt("finished_category_levels_cities", 0);
        citiesFive = new Achievement(24, citiesLevelsFinished >= 5, R.string.feed_cities_five, R.string.feed_cities_five_desc, R.drawable.badge_cities_five_b, citiesLevelsFinished, 5);
        citiesTen = new Achievement(25, citiesLevelsFinished >= 10, R.string.feed_cities_ten, R.string.feed_cities_ten_desc, R.drawable.badge_cities_ten_b, citiesLevelsFinished, 10);
        citiesThirty = new Achievement(26, citiesLevelsFinished >= 30, R.string.feed_cities_thirty, R.string.feed_cities_thirty_desc, R.drawable.badge_cities_thirty_b, citiesLevelsFinished, 30);

        // The target for the all-category badges is the number of category keys read below, one
        // per category, so the badge counts categories rather than levels.
        int categoryCount = 9;
        natureLevelsFinished = prefs.getInt("finished_category_levels_nature", 0);
        animalsLevelsFinished = prefs.getInt("finished_category_levels_animals", 0);
        int flowersLevelsFinished = prefs.getInt("finished_category_levels_flowers", 0);
        citiesLevelsFinished = prefs.getInt("finished_category_levels_cities", 0);
        int loveLevelsFinished = prefs.getInt("finished_category_levels_love", 0);
        int peopleLevelsFinished = prefs.getInt("finished_category_levels_people", 0);
        int kidsLevelsFinished = prefs.getInt("finished_category_levels_kids", 0);
        int foodLevelsFinished = prefs.getInt("finished_category_levels_food", 0);
        int otherLevelsFinished = prefs.getInt("finished_category_levels_other", 0);
        // All three all-category badges start locked at zero progress; the checks below either
        // unlock one or set its progress to the number of categories that have reached the tier.
        allCategoriesOne = new Achievement(27, false, R.string.feed_all_categories_one, R.string.feed_all_categories_one_desc, R.drawable.badge_all_categories_one_b, 0, categoryCount);
        allCategoriesThree = new Achievement(28, false, R.string.feed_all_categories_three, R.string.feed_all_categories_three_desc, R.drawable.badge_all_categories_three_b, 0, categoryCount);
        allCategoriesTen = new Achievement(29, false, R.string.feed_all_categories_ten, R.string.feed_all_categories_ten_desc, R.drawable.badge_all_categories_ten_b, 0, categoryCount);
        if (natureLevelsFinished >= 1 && animalsLevelsFinished >= 1
                && flowersLevelsFinished >= 1 && citiesLevelsFinished >= 1
                && loveLevelsFinished >= 1 && peopleLevelsFinished >= 1
                && kidsLevelsFinished >= 1 && foodLevelsFinished >= 1
                && otherLevelsFinished >= 1) {
            allCategoriesOne.setUnlocked(true);
        } else {
            // For example, with nature at 2, animals at 1 and the other seven at 0, the one-level
            // tier shows progress 2 of 9.
            int progress = 0;
            if (natureLevelsFinished >= 1) progress++;
            if (animalsLevelsFinished >= 1) progress++;
            if (flowersLevelsFinished >= 1) progress++;
            if (citiesLevelsFinished >= 1) progress++;
            if (loveLevelsFinished >= 1) progress++;
            if (peopleLevelsFinished >= 1) progress++;
            if (kidsLevelsFinished >= 1) progress++;
            if (foodLevelsFinished >= 1) progress++;
            if (otherLevelsFinished >= 1) progress++;

            allCategoriesOne.setCurrentProgress(progress);
        }

        // Same test at three levels per category; a category with 2 finished counts for the
        // one-level tier but not for this one.
        if (natureLevelsFinished >= 3 && animalsLevelsFinished >= 3
                && flowersLevelsFinished >= 3 && citiesLevelsFinished >= 3
                && loveLevelsFinished >= 3 && peopleLevelsFinished >= 3
                && kidsLevelsFinished >= 3 && foodLevelsFinished >= 3
                && otherLevelsFinished >= 3) {
            allCategoriesThree.setUnlocked(true);
        } else {
            int progress = 0;
            if (natureLevelsFinished >= 3) progress++;
            if (animalsLevelsFinished >= 3) progress++;
            if (flowersLevelsFinished >= 3) progress++;
            if (citiesLevelsFinished >= 3) progress++;
            if (loveLevelsFinished >= 3) progress++;
            if (peopleLevelsFinished >= 3) progress++;
            if (kidsLevelsFinished >= 3) progress++;
            if (foodLevelsFinished >= 3) progress++;
            if (otherLevelsFinished >= 3) progress++;

            allCategoriesThree.setCurrentProgress(progress);
        }

        // Same test at ten levels per category; unlike the other tiers, these three badges take
        // their unlocked state only from the counters, with no stored flag consulted.
        if (natureLevelsFinished >= 10 && animalsLevelsFinished >= 10
                && flowersLevelsFinished >= 10 && citiesLevelsFinished >= 10
                && loveLevelsFinished >= 10 && peopleLevelsFinished >= 10
                && kidsLevelsFinished >= 10 && foodLevelsFinished >= 10
                && otherLevelsFinished >= 10) {
            allCategoriesTen.setUnlocked(true);
        } else {
            int progress = 0;
            if (natureLevelsFinished >= 10) progress++;
            if (animalsLevelsFinished >= 10) progress++;
            if (flowersLevelsFinished >= 10) progress++;
            if (citiesLevelsFinished >= 10) progress++;
            if (loveLevelsFinished >= 10) progress++;
            if (peopleLevelsFinished >= 10) progress++;
            if (kidsLevelsFinished >= 10) progress++;
            if (foodLevelsFinished >= 10) progress++;
            if (otherLevelsFinished >= 10) progress++;

            allCategoriesTen.setCurrentProgress(progress);
        }

        // The stored start date is really the date of the last finished daily puzzle, written by
        // updateDailyAchievements in the same "dd:MM:yyyy" format that is parsed here.
        SimpleDateFormat formatterDaily = new SimpleDateFormat("dd:MM:yyyy", Locale.getDefault());
        String startDate = prefs.getString("finished_daily_start_date", "");
        String today = formatterDaily.format(new Date());
        if (TextUtils.isEmpty(startDate)) {
            startDate = today;
            prefs.edit().putString("finished_daily_start_date", startDate).apply();
        }
        // The daily streak is kept only if the last daily puzzle was finished today or yesterday
        int finishedDaily;
        try {
            Date startDateFormatted = formatterDaily.parse(startDate);
            Calendar todayCal = Calendar.getInstance();
            Calendar startDateCal = Calendar.getInstance();
            if (startDateFormatted != null) {
                startDateCal.setTime(startDateFormatted);
                // The streak check looks at whether the stored date is today or the calendar day
                // before it.
                if (!isSameDay(todayCal, startDateCal)) {
                    // Moving today's calendar back one day lets the same-day check test for
                    // yesterday, including across a year boundary, since Calendar rolls the year
                    // when the day of the year goes below one.
                    todayCal.add(Calendar.DAY_OF_YEAR, -1);
                    if (isSameDay(todayCal, startDateCal)) {
                        finishedDaily = prefs.getInt("finished_daily_count", 0);
                    } else {
                        finishedDaily = 0;
                        // A gap of two or more days breaks the streak: the count is zeroed and the
                        // stored date moved to today, so the next daily finish starts again from
                        // one.
                        prefs.edit().putInt("finished_daily_count", 0).apply();
                        prefs.edit().putString("finished_daily_start_date", formatterDaily.format(new Date())).apply();
                    }
                } else {
                    finishedDaily = prefs.getInt("finished_daily_count", 0);
                }
            } else {
                // A parse that yields no date is treated like a broken streak for display, but
                // nothing is written back here.
                finishedDaily = 0;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            finishedDaily = 0;
        }

        // Like the same-day badges, a stored is_finished flag keeps a streak badge unlocked after
        // the streak has fallen back below its target.
        dailyThree = new Achievement(30, prefs.getBoolean("is_finished_30", false) || finishedDaily >= 3, R.string.play_13, R.string.play_13_desc, R.drawable.badge_daily_three_b, finishedDaily, 3);
        dailySeven = new Achievement(31, prefs.getBoolean("is_finished_31", false) || finishedDaily >= 7, R.string.play_17, R.string.play_17_desc, R.drawable.badge_daily_seven_b, finishedDaily, 7);
        dailyTwentyEight = new Achievement(32, prefs.getBoolean("is_finished_32", false) || finishedDaily >= 28, R.string.play_28, R.string.play_28_desc, R.drawable.badge_daily_twenty_eight_b, finishedDaily, 28);

        // The double-brace form builds an anonymous SparseArray subclass and fills it while the
        // static initializer runs, after every badge field has been assigned.
        achievementsById = new SparseArray<Achievement>() {{
            append(0, pieces35Ten);
            append(1, pieces35Thirty);
            append(2, pieces35Hundred);
            append(3, pieces70Ten);
            append(4, pieces70Thirty);
            append(5, pieces70Hundred);
            append(6, pieces140Ten);
            append(7, pieces140Thirty);
            append(8, pieces140Hundred);
            append(9, pieces280Ten);
            append(10, pieces280Thirty);
            append(11, pieces280Hundred);
            append(12, oneDayThree);
            append(13, oneDaySeven);
            append(14, oneDayFifteen);
            append(15, packsOne);
            append(16, packsThree);
            append(17, packsFive);
            append(18, natureFive);
            append(19, natureTen);
            append(20, natureThirty);
            append(21, animalsFive);
            append(22, animalsTen);
            append(23, animalsThirty);
            append(24, citiesFive);
            append(25, citiesTen);
            append(26, citiesThirty);
            append(27, allCategoriesOne);
            append(28, allCategoriesThree);
            append(29, allCategoriesTen);
            append(30, dailyThree);
            append(31, dailySeven);
            append(32, dailyTwentyEight);
        }};

        // Order here sets the display order: piece tiers, same-day, packs, single categories, all
        // categories, then daily streak.
        allAchievements = new ArrayList<Achievement>() {{
            add(pieces35Ten);
            add(pieces35Thirty);
            add(pieces35Hundred);
            add(pieces70Ten);
            add(pieces70Thirty);
            add(pieces70Hundred);
            add(pieces140Ten);
            add(pieces140Thirty);
            add(pieces140Hundred);
            add(pieces280Ten);
            add(pieces280Thirty);
            add(pieces280Hundred);
            add(oneDayThree);
            add(oneDaySeven);
            add(oneDayFifteen);
            add(packsOne);
            add(packsThree);
            add(packsFive);
            add(natureFive);
            add(natureTen);
            add(natureThirty);
            add(animalsFive);
            add(animalsTen);
            add(animalsThirty);
            add(citiesFive);
            add(citiesTen);
            add(citiesThirty);
            add(allCategoriesOne);
            add(allCategoriesThree);
            add(allCategoriesTen);
            add(dailyThree);
            add(dailySeven);
            add(dailyTwentyEight);
        }};
    }

    /**
     * Clears every stored counter and flag synchronously with commit; the in-memory badges,
     * pendingUnlocks and the static fields built at load keep their current values.
     */
    public static void resetProgress() {
        getPreferences().edit().clear().commit();
    }

    /**
     * Only levels of exactly 35, 70, 140 or 280 pieces move a piece-count counter; any other size
     * falls through the switch and still counts for the same-day and URL-based counters below.
     */
    public static void onPuzzleFinished(Level difficulty) {
        switch (difficulty.getElements()) {
            case 35: {
                onFinished35Pcs();
                break;
            }
            case 70: {
                onFinished70Pcs();
                break;
            }
            case 140: {
                onFinished140Pcs();
                break;
            }
            case 280: {
                onFinished280Pcs();
                break;
            }
        }
        updateOneDayAchievements();

        // The URL prefix picks exactly one further counter: "pack/" levels count toward packs,
        // "daily/" levels toward the streak, and everything else toward the category named by the
        // URL's first segment.
        if (difficulty.getUrl().startsWith("pack/")) {
            updatePackAchievements(difficulty);
        } else if (difficulty.getUrl().startsWith("daily/")) {
            updateDailyAchievements(difficulty);
        } else {
            updateCategoryAchievements(difficulty);
        }
    }

    /**
     * Reads the stored count, adds one and stores it before updating the three tiers; for example,
     * a stored 9 becomes 10, which unlocks and queues the 10-finish tier.
     */
    public static void onFinished140Pcs() {
        SharedPreferences prefs = getPreferences();
        int finished140Count = prefs.getInt("finished_140_pcs", 0) + 1;
        prefs.edit().putInt("finished_140_pcs", finished140Count).apply();

        updateAchievement(pieces140Ten, finished140Count, 10);
        updateAchievement(pieces140Thirty, finished140Count, 30);
        updateAchievement(pieces140Hundred, finished140Count, 100);
    }

    /**
     * Same flow as the other piece counters, using the 280-piece key and tiers.
     */
    public static void onFinished280Pcs() {
        SharedPreferences prefs = getPreferences();
        int finished280Count = prefs.getInt("finished_280_pcs", 0) + 1;
        prefs.edit().putInt("finished_280_pcs", finished280Count).apply();

        updateAchievement(pieces280Ten, finished280Count, 10);
        updateAchievement(pieces280Thirty, finished280Count, 30);
        updateAchievement(pieces280Hundred, finished280Count, 100);
    }

    /**
     * Same flow as the other piece counters, using the 35-piece key and tiers.
     */
    public static void onFinished35Pcs() {
        SharedPreferences prefs = getPreferences();
        int finished35Count = prefs.getInt("finished_35_pcs", 0) + 1;
        prefs.edit().putInt("finished_35_pcs", finished35Count).apply();

        updateAchievement(pieces35Ten, finished35Count, 10);
        updateAchievement(pieces35Thirty, finished35Count, 30);
        updateAchievement(pieces35Hundred, finished35Count, 100);
    }

    /**
     * Same flow as the other piece counters, using the 70-piece key and tiers.
     */
    public static void onFinished70Pcs() {
        SharedPreferences prefs = getPreferences();
        int finished70Count = prefs.getInt("finished_70_pcs", 0) + 1;
        prefs.edit().putInt("finished_70_pcs", finished70Count).apply();

        updateAchievement(pieces70Ten, finished70Count, 10);
        updateAchievement(pieces70Thirty, finished70Count, 30);
        updateAchievement(pieces70Hundred, finished70Count, 100);
    }

    /**
     * The category key is the text before the first "/", so "animals/7" gives "animals"; a URL
     * with no "/" uses the whole URL as the key. A counter is stored for any key, but only nature,
     * animals and cities have their own tiers, while all nine listed categories feed the
     * all-category tiers.
     */
    private static void updateCategoryAchievements(Level difficulty) {
        SharedPreferences prefs = getPreferences();
        String categoryKey = difficulty.getUrl().split("/")[0];
        int finished = prefs.getInt("finished_category_levels_" + categoryKey, 0) + 1;
        prefs.edit().putInt("finished_category_levels_" + categoryKey, finished).apply();

        if (categoryKey.equals("nature")) {
            updateAchievement(natureFive, finished, 5);
            updateAchievement(natureTen, finished, 10);
            updateAchievement(natureThirty, finished, 30);
        }

        if (categoryKey.equals("animals")) {
            updateAchievement(animalsFive, finished, 5);
            updateAchievement(animalsTen, finished, 10);
            updateAchievement(animalsThirty, finished, 30);
        }

        if (categoryKey.equals("cities")) {
            updateAchievement(citiesFive, finished, 5);
            updateAchievement(citiesTen, finished, 10);
            updateAchievement(citiesThirty, finished, 30);
        }

        // All nine counters are reread after the write above so the all-category checks see the
        // level just finished.
        int natureLevelsFinished = prefs.getInt("finished_category_levels_nature", 0);
        int animalsLevelsFinished = prefs.getInt("finished_category_levels_animals", 0);
        int flowersLevelsFinished = prefs.getInt("finished_category_levels_flowers", 0);
        int citiesLevelsFinished = prefs.getInt("finished_category_levels_cities", 0);
        int loveLevelsFinished = prefs.getInt("finished_category_levels_love", 0);
        int peopleLevelsFinished = prefs.getInt("finished_category_levels_people", 0);
        int kidsLevelsFinished = prefs.getInt("finished_category_levels_kids", 0);
        int foodLevelsFinished = prefs.getInt("finished_category_levels_food", 0);
        int otherLevelsFinished = prefs.getInt("finished_category_levels_other", 0);

        if (natureLevelsFinished >= 1 && animalsLevelsFinished >= 1 && flowersLevelsFinished >= 1
                && citiesLevelsFinished >= 1 && loveLevelsFinished >= 1 && peopleLevelsFinished >= 1
                && kidsLevelsFinished >= 1 && foodLevelsFinished >= 1 && otherLevelsFinished >= 1) {
            // The stored flag ensures the badge is queued only once across runs, even though every
            // later category finish passes the same test again.
            if (!isFinished(27)) {
                setFinished(27, true);
                pendingUnlocks.add(allCategoriesOne);
            }
            
            allCategoriesOne.setUnlocked(true);
        } else {
            int progress = 0;
            if (natureLevelsFinished >= 1) progress++;
            if (animalsLevelsFinished >= 1) progress++;
            if (flowersLevelsFinished >= 1) progress++;
            if (citiesLevelsFinished >= 1) progress++;
            if (loveLevelsFinished >= 1) progress++;
            if (peopleLevelsFinished >= 1) progress++;
            if (kidsLevelsFinished >= 1) progress++;
            if (foodLevelsFinished >= 1) progress++;
            if (otherLevelsFinished >= 1) progress++;

            allCategoriesOne.setCurrentProgress(progress);
        }

        // Same pattern as the one-level tier: set the stored flag and queue once, then mark
        // unlocked; otherwise show how many categories have reached three.
        if (natureLevelsFinished >= 3 && animalsLevelsFinished >= 3 && flowersLevelsFinished >= 3
                && citiesLevelsFinished >= 3 && loveLevelsFinished >= 3 && peopleLevelsFinished >= 3
                && kidsLevelsFinished >= 3 && foodLevelsFinished >= 3 && otherLevelsFinished >= 3) {
            if (!isFinished(28)) {
                setFinished(28, true);
                pendingUnlocks.add(allCategoriesThree);
            }
            allCategoriesThree.setUnlocked(true);
        } else {
            int progress = 0;
            if (natureLevelsFinished >= 3) progress++;
            if (animalsLevelsFinished >= 3) progress++;
            if (flowersLevelsFinished >= 3) progress++;
            if (citiesLevelsFinished >= 3) progress++;
            if (loveLevelsFinished >= 3) progress++;
            if (peopleLevelsFinished >= 3) progress++;
            if (kidsLevelsFinished >= 3) progress++;
            if (foodLevelsFinished >= 3) progress++;
            if (otherLevelsFinished >= 3) progress++;

            allCategoriesThree.setCurrentProgress(progress);
        }

        // Same pattern at ten levels per category, with stored flag 29.
        if (natureLevelsFinished >= 10 && animalsLevelsFinished >= 10 && flowersLevelsFinished >= 10
                && citiesLevelsFinished >= 10 && loveLevelsFinished >= 10 && peopleLevelsFinished >= 10
                && kidsLevelsFinished >= 10 && foodLevelsFinished >= 10 && otherLevelsFinished >= 10) {
            if (!isFinished(29)) {
                setFinished(29, true);
                pendingUnlocks.add(allCategoriesTen);
            }
            allCategoriesTen.setUnlocked(true);
        } else {
            int progress = 0;
            if (natureLevelsFinished >= 10) progress++;
            if (animalsLevelsFinished >= 10) progress++;
            if (flowersLevelsFinished >= 10) progress++;
            if (citiesLevelsFinished >= 10) progress++;
            if (loveLevelsFinished >= 10) progress++;
            if (peopleLevelsFinished >= 10) progress++;
            if (kidsLevelsFinished >= 10) progress++;
            if (foodLevelsFinished >= 10) progress++;
            if (otherLevelsFinished >= 10) progress++;

            allCategoriesTen.setCurrentProgress(progress);
        }
    }

    /**
     * Two dates fall on the same calendar day when both the year and the day of the year match.
     */
    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Extends or restarts the daily streak using the date of the previous daily finish, then
     * stores today as that date.
     */
    private static void updateDailyAchievements(Level difficulty) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd:MM:yyyy", Locale.getDefault());
        SharedPreferences prefs = getPreferences();

        String startDate = prefs.getString("finished_daily_start_date", "");
        String today = formatter.format(new Date());
        if (TextUtils.isEmpty(startDate)) {
            startDate = today;
            prefs.edit().putString("finished_daily_start_date", startDate).apply();
        }

        // The count is read before the date check so both the same-day and yesterday branches can
        // add one to it.
        int finishedDaily = prefs.getInt("finished_daily_count", 0);
        try {
            Date startDateFormatted = formatter.parse(startDate);
            Calendar todayCal = Calendar.getInstance();
            Calendar startDateCal = Calendar.getInstance();
            if (startDateFormatted != null) {
                startDateCal.setTime(startDateFormatted);
                // For example, a stored count of 2 with the last daily finish yesterday becomes 3
                // here, which queues and flags the three-day badge; a finish on the same day as
                // the stored date also adds one.
                if (!isSameDay(todayCal, startDateCal)) {
                    todayCal.add(Calendar.DAY_OF_YEAR, -1);
                    if (isSameDay(todayCal, startDateCal)) {
                        finishedDaily++;
                    } else {
                        // A gap restarts the streak with this finish, so a restarted streak is
                        // saved as one.
                        finishedDaily = 1;
                    }
                } else {
                    finishedDaily++;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Storing today as the date after every daily finish makes the next finish compare against
        // this one.
        prefs.edit().putInt("finished_daily_count", finishedDaily).apply();
        prefs.edit().putString("finished_daily_start_date", formatter.format(new Date())).apply();

        // isFinished(30) reads the same "is_finished_30" key written just below, so the badge is
        // queued only on the first finish that reaches three.
        if (finishedDaily >= 3) {
            if (!isFinished(30)) {
                pendingUnlocks.add(dailyThree);
            }
            prefs.edit().putBoolean("is_finished_30", true).apply();
        }
        dailyThree.setCurrentProgress(finishedDaily);

        if (finishedDaily >= 7) {
            if (!isFinished(31)) {
                pendingUnlocks.add(dailySeven);
            }
            prefs.edit().putBoolean("is_finished_31", true).apply();
        }
        dailySeven.setCurrentProgress(finishedDaily);

        if (finishedDaily >= 28) {
            if (!isFinished(32)) {
                pendingUnlocks.add(dailyTwentyEight);
            }
            prefs.edit().putBoolean("is_finished_32", true).apply();
        }
        dailyTwentyEight.setCurrentProgress(finishedDaily);

        // Unlocked state comes from the stored flags rather than the current count, so an earned
        // streak badge stays unlocked after the streak breaks.
        dailyThree.setUnlocked(prefs.getBoolean("is_finished_30", false));
        dailySeven.setUnlocked(prefs.getBoolean("is_finished_31", false));
        dailyTwentyEight.setUnlocked(prefs.getBoolean("is_finished_32", false));
    }

    /**
     * Counts puzzles finished on the current calendar day and unlocks the 3, 7 and 15 tiers; it
     * runs for every finished puzzle, whatever its size or URL.
     */
    public static void updateOneDayAchievements() {
        SharedPreferences prefs = getPreferences();
        SimpleDateFormat formatter = new SimpleDateFormat("dd:MM:yyyy", Locale.getDefault());
        Date today = new Date();
        String todayStr = formatter.format(today);
        String date1day = prefs.getString("finished_1_day_date", "");
        // A finish on another day than the stored one restarts the count, as the static block does
        // at startup, so finishes on both sides of midnight are not added up.
        if (!todayStr.equals(date1day)) {
            prefs.edit().putString("finished_1_day_date", todayStr).apply();
            prefs.edit().putInt("finished_1_day", 0).apply();
        }
        // The counter is read after any reset, so the first finish of a new day gives 1; with two
        // finishes already stored today, this one gives 3 and queues oneDayThree.
        int finished1day = prefs.getInt("finished_1_day", 0) + 1;
        if (finished1day >= 3) {
            if (!isFinished(12)) {
                pendingUnlocks.add(oneDayThree);
            }
            setFinished(12, true);
        }
        // Progress is set even above the target, so after 20 finishes the three tier shows 20.
        oneDayThree.setCurrentProgress(finished1day);
        if (finished1day >= 7) {
            if (!isFinished(13)) {
                pendingUnlocks.add(oneDaySeven);
            }
            setFinished(13, true);
        }
        oneDaySeven.setCurrentProgress(finished1day);
        if (finished1day >= 15) {
            if (!isFinished(14)) {
                pendingUnlocks.add(oneDayFifteen);
            }
            setFinished(14, true);
        }
        oneDayFifteen.setCurrentProgress(finished1day);
        // The new count is stored only after the tier checks, which use the local value.
        prefs.edit().putInt("finished_1_day", finished1day).apply();

        // Unlocked state is taken from the stored flags, so the badges stay unlocked once earned
        // even though the counter restarts each day.
        oneDayThree.setUnlocked(isFinished(12));
        oneDaySeven.setUnlocked(isFinished(13));
        oneDayFifteen.setUnlocked(isFinished(14));
    }

    /**
     * The pack key is the second URL segment, so "pack/cars/4" gives "cars"; the URL must have a
     * segment after "pack/", or the index lookup throws. Levels are counted per pack under
     * "finished_pack_levels_" plus that key.
     */
    public static void updatePackAchievements(Level difficulty) {
        SharedPreferences prefs = getPreferences();

        String packKey = difficulty.getUrl().split("/")[1];
        int finishedLevels = prefs.getInt("finished_pack_levels_" + packKey, 0) + 1;
        prefs.edit().putInt("finished_pack_levels_" + packKey, finishedLevels).apply();
        // Packs need 21 finished levels by default, and 9 for the pack keys listed below; for
        // example, the ninth finished "retro" level completes that pack.
        int finishLimit = 21;
        if (packKey.equals("retro")
                || packKey.equals("abstract")
                || packKey.equals("cars")
                || packKey.equals("fantastic")
                || packKey.equals("fashion")
                || packKey.equals("girls")
                || packKey.equals("love")) {
            finishLimit = 9;
        }
        int finishedPacks = prefs.getInt("finished_packs", 0);
        // Only the finish that reaches the limit adds a completed pack, so later finishes in the
        // same pack do not count it again.
        if (finishedLevels == finishLimit) {
            prefs.edit().putInt("finished_packs", ++finishedPacks).apply();
        }

        // The tiers are refreshed with the pack count whether or not it just rose, and
        // updateAchievement queues a tier only when it first turns unlocked.
        updateAchievement(packsOne, finishedPacks, 1);
        updateAchievement(packsThree, finishedPacks, 3);
        updateAchievement(packsFive, finishedPacks, 5);
    }

    /**
     * Returns a new list on each call, so callers may reorder or trim it without changing
     * allAchievements; the Achievement objects themselves are shared.
     */
    public static List<ListItem> getAchievementList() {
        return new ArrayList<>(allAchievements);
    }

    /**
     * Every counter and flag of this class lives in this one private preference file, which
     * resetProgress clears.
     */
    private static SharedPreferences getPreferences() {
        return App.getInstance().getSharedPreferences("achievements_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Removes and returns the oldest queued unlock, or null when the queue is empty, so a caller
     * can loop until it gets null to show every pending badge in unlock order.
     */
    public static Achievement pollPendingUnlock() {
        if (!pendingUnlocks.isEmpty()) {
            return pendingUnlocks.remove(0);
        }
        return null;
    }

    /**
     * Reads the stored flag "is_finished_" plus the id; an id that was never set reads as false.
     */
    public static boolean isFinished(int achievementId) {
        return getPreferences().getBoolean("is_finished_" + achievementId, false);
    }

    /**
     * Writes asynchronously with apply, and a read through isFinished right after sees the new
     * value because apply updates the in-memory preferences at once.
     */
    public static void setFinished(int achievementId, boolean isFinished) {
        getPreferences().edit().putBoolean("is_finished_" + achievementId, isFinished).apply();
    }

    /**
     * Queues the badge only when the in-memory object goes from locked to unlocked; a tier already
     * unlocked at load, for example the 10 tier with 12 stored finishes, is not queued again when
     * the count reaches 13.
     */
    private static void updateAchievement(Achievement achievement, int newProgress, int needed) {
        boolean wasAlreadyFinished = achievement.isUnlocked();
        achievement.setCurrentProgress(newProgress);
        achievement.setUnlocked(newProgress >= needed);

        if (!wasAlreadyFinished && achievement.isUnlocked()) {
            pendingUnlocks.add(achievement);
        }
    }
}
