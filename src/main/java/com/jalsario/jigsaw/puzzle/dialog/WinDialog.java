/*
 * Shows the win screen after a level is finished: the level's picture, a row of action buttons,
 * and a count of daily mega pieces that unlocks a mega level once it reaches 63. loadWinImage
 * finds the level's local jpg (with a ".small" suffix in low-res mode), downloads missing pictures
 * through Glide and writes them with cacheDrawable, which calls loadWinImage again until a collage
 * can be built by saveCollageImage. That work sets the shared imageFile and shareUri, which the
 * download, share, Facebook and Instagram handlers read. The constructor starts a chain of
 * animations: buttons, then either the Next button or flying coins, and the last coin enables
 * Next. The dialog registers on EventBus when built and unregisters when detached from the window.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import base.BaseDialog;

import com.jalsario.jigsaw.puzzle.model.Level;

import com.bumptech.glide.Glide;
import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.activity.GameActivity;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;

import events.LevelDeletedEvent;
import events.PieceRectEvent;
import events.PermissionRequestEvent;

import app.achievements.Analytics;
import app.achievements.SoundManager;
import app.achievements.DiscountHelper;
import app.achievements.ImageLoader;
import app.achievements.Settings;

import events.PermissionGrantedEvent;
import events.ShareEvent;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import animation.ViewAnimation;
import repository.LevelRepository;
import app.game.SyncManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class WinDialog extends BaseDialog {

    /**
     * The finished level; a non-empty fragment id list makes it a collage level, otherwise it has
     * a single picture.
     */
    private final Level level;
    /**
     * Starts at the daily points read from Settings and goes up by one as each coin lands; this is
     * the number shown in megaImageProgress.
     */
    private int megaPieces;

    /**
     * The six views that scale in one after another; onButtonAnimated compares its shared counter
     * against the size of this list.
     */
    @BindViews({R.id.megaImageRoot, R.id.win_facebook, R.id.win_instagram, R.id.win_share, R.id.win_download, R.id.winDeleteBtn})
    List<View> buttons;

    @BindView(R.id.megaImageRoot)
    ViewGroup megaImageRoot;
    @BindView(R.id.megaImageBtn)
    ImageView megaImageBtn;
    @BindView(R.id.megaImageProgress)
    TextView megaImageProgress;
    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.root)
    ViewGroup root;
    @BindView(R.id.winLevelBg)
    ImageView winLevelBg;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.winNextBtn)
    View winNextBtn;
    @BindView(R.id.winDeleteBtn)
    ImageView winDeleteBtn;
    @BindView(R.id.rightPanelBg)
    ImageView rightPanelBg;
    /**
     * Gates the Next and Delete buttons. It is true at once outside a game; inside a game it turns
     * true once the coin or Next-button animation finishes.
     */
    private boolean actionsEnabled;
    /**
     * FileProvider content Uri for the local picture. It stays null until the jpg exists on disk,
     * and it is set by loadWinImage or saveCollageImage.
     */
    private Uri shareUri;
    /**
     * 1 when opened from GameActivity, otherwise 0. It is used as a flag and also passed along in
     * PermissionRequestEvent.
     */
    private int fromGame;
    /**
     * Set in onDetachedFromWindow so that unlockMegaLevel does not open another dialog after this
     * one is gone.
     */
    private boolean detached;
    /**
     * Local jpg behind shareUri; saveToGallery reads the picture bytes from this file.
     */
    private File imageFile;

    public WinDialog(Context context, Level level) {
        super(context);
        // Not cancelable, so the dialog closes only through dismiss, either from Next or after a
        // delete.
        setCancelable(false);

        this.level = level;
        // Any context other than GameActivity counts as "not from a game". That enables actions at
        // once, keeps the Delete button, and skips the coin animation.
        fromGame = context instanceof GameActivity ? 1 : 0;

        megaPieces = Settings.getDailyPoints();
        ImageLoader.loadResource(R.drawable.bg_stub, bg);
        ImageLoader.loadResource(R.drawable.win_left_panel, rightPanelBg);
        ImageLoader.loadResource(R.drawable.win_level, winLevelBg);

        // Sets shareUri right away only if the picture file already exists. Otherwise the value
        // arrives later from Glide callbacks.
        loadWinImage();

        updateMegaProgress();

        // Only a single-picture level whose file is already on disk is shown here; collage levels
        // are shown by loadWinImage's own posted load.
        if (shareUri != null && level.getFragmentIds().isEmpty()) {
            ImageLoader.loadUri(shareUri, image);
        }

        // Reads the daily points again into a local variable. At 63 or more, the full mega picture
        // is shown and the counter is hidden.
        int megaPieces = Settings.getDailyPoints();
        if (megaPieces >= 63) {
            megaImageBtn.setImageResource(R.drawable.mega_picture_full);
            megaImageProgress.setVisibility(View.INVISIBLE);
        } else {
            megaImageBtn.setImageResource(R.drawable.mega_picture);
            megaImageProgress.setVisibility(View.VISIBLE);
        }
        actionsEnabled = fromGame == 0;
        if (fromGame == 1) {
            winDeleteBtn.setVisibility(View.GONE);
        }
        // Deferred through bg's message queue so the button sequence starts after construction.
        // The megaPieces captured here later decides whether coins fly.
        bg.post(() -> animateButtonsIn(megaPieces, level));

        // The check avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_win;
    }

    /**
     * Builds a 3-wide, 2-high collage from the children's local jpgs and saves it as the parent's
     * jpg. The canvas size comes from the first decoded child, and the other children are assumed
     * to be the same size.
     */
    private void saveCollageImage(Level parent) {
        File imageDir = ImageLoader.getFullImagesDir();
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String id : parent.getFragmentIds()) {
            if (Settings.isLowResVersion()) {
                id = id + ".small";
            }
            String imageName = id + ".jpg";
            File imageFile = new File(imageDir, imageName);
            // Creates the images folder if it is missing, even though this loop only reads files.
            if (imageFile.getParentFile() != null && !imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            // Children not yet on disk are skipped, so later ones move up a slot. For example, if
            // child 1 is missing, child 2 takes its place at column 0, row 1.
            if (imageFile.exists()) {
                bitmaps.add(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
            }
        }
        Bitmap newBmap = null;
        Canvas canvas = null;
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap child = bitmaps.get(i);
            if (newBmap == null) {
                newBmap = Bitmap.createBitmap(child.getWidth() * 3, child.getHeight() * 2, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(newBmap);
            }
            // Slots fill down each column first: i=0 at (0,0), i=1 at (0,1), i=2 at (1,0), up to
            // i=5 at (2,1).
            int col = i / 2;
            int row = i % 2;
            canvas.drawBitmap(child, child.getWidth() * col, child.getHeight() * row, null);
        }
        // When no child file could be read, nothing is written, and imageFile and shareUri keep
        // their previous values.
        if (newBmap == null) {
            return;
        }
        String id = parent.getId();
        if (Settings.isLowResVersion()) {
            id = id + ".small";
        }
        String imageName = id + ".jpg";
        File imageFile = new File(imageDir, imageName);
        try {
            if (imageFile.getParentFile() != null && !imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            imageFile.createNewFile();
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(imageFile));
            // The collage is saved as a JPEG at quality 100, under the parent id with the same
            // ".small" rule as its children.
            newBmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The shared fields change only when the file exists after writing. A failed write is
        // logged and leaves them as they were.
        if (imageFile.exists()) {
            this.imageFile = imageFile;
            // FileProvider.getUriForFile throws if no provider is set up for this authority with a
            // path that covers the images folder.
            shareUri = FileProvider.getUriForFile(getContext(), "com.jalsario.jigsaw.fileprovider", imageFile);
        }
    }

    // Glide calls its listeners on its own threads, several at once: one file is written and the
    // collage built at a time, so no pass reads a child still being written or writes it twice.
    private synchronized void cacheDrawable(File imageFile, Drawable drawable) {
        // A file that already exists is never overwritten, because the first write wins.
        // loadWinImage runs again either way.
        if (!imageFile.exists()) {
            try {
                if (imageFile.getParentFile() != null && !imageFile.getParentFile().exists()) {
                    imageFile.getParentFile().mkdirs();
                }
                imageFile.createNewFile();

                Bitmap btmp;
                // A BitmapDrawable's bitmap is saved as it is. Any other drawable is drawn at its
                // own size, or onto a 1x1 bitmap when it reports no size (for example -1).
                if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                    btmp = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                        btmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    } else {
                        btmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    }
                    Canvas canvas = new Canvas(btmp);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(imageFile));
                btmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Calling loadWinImage again rechecks which files are still missing. Once none are, that
        // pass builds the collage and shows it; for a single-picture level, it sets shareUri from
        // the file just written.
        loadWinImage();
    }

    /**
     * Called once the coin total reaches 63. It refreshes the mega button, picks the day's level
     * from the mega list through DiscountHelper, unlocks it, and announces it.
     */
    private void unlockMegaLevel() {
        List<Level> megaLevels = JigsawApi.getInstance().getMega630Levels();
        // With no mega levels available, nothing changes, not even the button image.
        if (megaLevels == null || megaLevels.isEmpty()) {
            return;
        }
        int megaPieces = Settings.getDailyPoints();
        if (megaPieces >= 63) {
            megaImageBtn.setImageResource(R.drawable.mega_picture_full);
            megaImageProgress.setVisibility(View.INVISIBLE);
        } else {
            megaImageBtn.setImageResource(R.drawable.mega_picture);
            megaImageProgress.setVisibility(View.VISIBLE);
        }
        Level megaLevel = DiscountHelper.getDailyItem(megaLevels);
        // An already unlocked daily level ends here, so the announcement is shown only the first
        // time.
        if (megaLevel.isUnlocked()) {
            return;
        }
        LevelRepository.getInstance().unlockLevel(megaLevel);

        Context context = getContext();
        // The unlock is already saved at this point; only the popup is skipped when the dialog has
        // left the window.
        if (detached) {
            return;
        }
        new UnlockedMegaLevelDialog(context, megaLevel).show();
    }

    private void updateMegaProgress() {
        // Shows the count against the fixed target, for example "12/63".
        megaImageProgress.setText(String.format(Locale.getDefault(), "%d/%d", megaPieces, 63));
    }

    /**
     * Covers three cases: a collage level, whose children are downloaded and then combined; a
     * single picture already on disk; and a single picture that still has to be downloaded. Each
     * case ends with imageFile and shareUri set once the file exists.
     */
    private void loadWinImage() {
        File imageFolder = ImageLoader.getFullImagesDir();
        String id = level.getId();
        if (Settings.isLowResVersion()) {
            id = id + ".small";
        }
        String imageName = id + ".jpg";
        File mainLevelImage = new File(imageFolder, imageName);
        if (!level.getFragmentIds().isEmpty()) {
            final List<Level> pending = new ArrayList<>();
            for (String childId : level.getFragmentIds()) {
                String childImageId = childId;
                if (Settings.isLowResVersion()) {
                    childImageId = childId + ".small";
                }
                String childImageName = childImageId + ".jpg";
                File childImage = new File(imageFolder, childImageName);
                // Children whose jpg is already on disk are not fetched again.
                if (childImage.exists()) {
                    continue;
                }
                Level childLevel = LevelRepository.getInstance().getLevel(childId);
                // Ids the repository does not know are left out of pending, so they are never
                // downloaded.
                if (childLevel != null) {
                    pending.add(childLevel);
                }
            }
            // Every known child is on disk, so the collage is built once and reused after that.
            if (pending.isEmpty()) {
                String imageId = level.getId();
                if (Settings.isLowResVersion()) {
                    imageId = imageId + ".small";
                }
                String levelImageName = imageId + ".jpg";
                File levelImage = new File(imageFolder, levelImageName);
                if (!levelImage.exists()) {
                    saveCollageImage(level);
                } else {
                    imageFile = levelImage;
                    shareUri = FileProvider.getUriForFile(App.getInstance(), "com.jalsario.jigsaw.fileprovider", levelImage);
                }

                // This pass may run on a Glide thread; the image view is set on the main thread.
                image.post(() -> Glide.with(App.getInstance()).load(shareUri).apply(RequestOptions.fitCenterTransform())
                        .into(image));

            } else {
                // A one-element array lets the anonymous listeners share and change the count.
                // Only successful loads increase it.
                int[] loadedCount = new int[]{0};
                for (Level childLevel : pending) {
                    String levelId = childLevel.getId();
                    if (Settings.isLowResVersion()) {
                        levelId = levelId + ".small";
                    }
                    String childImageName = levelId + ".jpg";
                    File childImageFile = new File(imageFolder, childImageName);

                    // submit() loads the picture with no view target; the listener receives the
                    // result and writes it to childImageFile.
                    Glide.with(App.getInstance()).load(JigsawApi.BUNNY_URL + childImageName)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException exception, Object obj, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide finish the failure in its usual
                                    // way, and the counter is not increased.
                                    return false;
                                }

                                private void loadTargetImage() {
                                    Glide.with(App.getInstance()).load(shareUri).apply(RequestOptions.fitCenterTransform())
                                            .into(image);
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object obj, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    cacheDrawable(childImageFile, resource);
                                    loadedCount[0]++;
                                    // When the last pending child arrives, loadWinImage runs again
                                    // and finds every file present, so it builds the collage. The
                                    // picture is then loaded into the view on the UI thread.
                                    if (loadedCount[0] == pending.size()) {
                                        loadWinImage();
                                        if (getContext() instanceof Activity) {
                                            ((Activity) getContext()).runOnUiThread(this::loadTargetImage);
                                        }
                                    }
                                    // Returning true tells Glide the listener has handled the
                                    // resource.
                                    return true;
                                }
                            }).submit();
                }
            }
        } else if (mainLevelImage.exists()) {
            imageFile = mainLevelImage;
            // Uses the level's jpg as it is; nothing is displayed from this branch.
            shareUri = FileProvider.getUriForFile(getContext(), "com.jalsario.jigsaw.fileprovider", mainLevelImage);
        } else {
            Glide.with(App.getInstance()).load(JigsawApi.BUNNY_URL + imageName).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException exception, Object obj, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object obj, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Shows the downloaded picture. cacheDrawable then writes it, and its call
                    // back into loadWinImage takes the file-exists branch to set shareUri.
                    image.setImageDrawable(resource);
                    cacheDrawable(mainLevelImage, resource);
                    return true;
                }
            }).submit();
        }
    }

    /**
     * Scales Next in over 300 ms. At the start it reports the picture's on-screen rectangle; at
     * the end it turns on the button.
     */
    private void animateNextButton() {
        ViewAnimation.animate(winNextBtn)
                .interpolator(new AccelerateInterpolator())
                .duration(300L)
                .scale(0f, 1f)
                .onStart(this::notifyPieceRect)
                .onStop(this::enableNextButton)
                .start();
    }

    private void scheduleLevelCoins(final int amount) {
        // Deferred so winLevelBg's size and position are read after pending layout.
        // animateMegaPieces still falls back to the screen size when they are zero.
        winLevelBg.post(() -> animateMegaPieces(amount));
    }

    private void notifyPieceRect() {
        // Only inside a game, and only when the id's second-to-last character is not '_'. For
        // example, "abc_3" posts nothing, while "abc12" posts its rectangle.
        if (fromGame == 1) {
            if (level.getId().charAt(level.getId().length() - 2) != '_') {
                int[] location = new int[2];
                image.getLocationInWindow(location);
                // The rectangle is in window coordinates and covers the picture view's full
                // bounds.
                Rect rect = new Rect(location[0], location[1], location[0] + image.getWidth(), location[1] + image.getHeight());
                // Posted as sticky, so a subscriber that registers later still receives the latest
                // rectangle.
                EventBus.getDefault().postSticky(new PieceRectEvent(level, rect));
            }
        }
    }

    private void enableNextButton() {
        // The pressed-state animator is attached only on API 21 and up, where state list animators
        // exist.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            winNextBtn.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getContext(),
                    R.animator.button_animator));
        }
        actionsEnabled = true;
    }

    /**
     * Each coin that lands adds one to the shown count and removes its view. Only the coin with
     * the last index checks for an unlock and shows Next; it lands last, because every coin has
     * the same timing and a start 100 ms later than the one before.
     */
    private void onMegaPieceFlown(final ImageView coin, final int index, final int totalPieces) {
        megaPieces++;
        updateMegaProgress();
        root.removeView(coin);
        if (index == totalPieces - 1) {
            // For example, starting at 60 with 4 coins, the count reaches 64, which is at least
            // 63, so the daily mega level is unlocked.
            if (megaPieces >= 63) {
                unlockMegaLevel();
            }
            actionsEnabled = true;
            animateNextButton();
        }
    }

    private void animateMegaPieces(final int pieces) {
        // One coin for every ten pieces, rounded up: 35 pieces gives 4 coins, 100 gives 10, and 0
        // gives none, in which case no onMegaPieceFlown call follows.
        final int coinCount = (int) Math.ceil(pieces / 10f);
        // The points are saved to Settings before any coin moves; the field megaPieces catches up
        // one coin at a time.
        Settings.addDailyPoints(coinCount);
        int[] location = new int[2];
        winLevelBg.getLocationOnScreen(location);

        Random random = new Random(System.currentTimeMillis());
        int w = winLevelBg.getWidth();
        int h = winLevelBg.getHeight();
        // A view not yet laid out reports 0, so the display size is used instead.
        if (w == 0 || h == 0) {
            w = App.getInstance().getResources().getDisplayMetrics().widthPixels;
            h = App.getInstance().getResources().getDisplayMetrics().heightPixels;
        }

        long delay = 0L;
        for (int i = 0; i < coinCount; i++) {
            // Coins start inside the middle 80% of the panel. For example, with w=500, x runs from
            // location+50 to location+449, since nextInt(400) gives 0 to 399.
            float xPos = location[0] + w * 0.1f + random.nextInt((int) (w * 0.8f));
            float yPos = location[1] + h * 0.1f + random.nextInt((int) (h * 0.8f));
            final ImageView coin = new ImageView(getContext());
            coin.setImageResource(R.drawable.coin);
            coin.setX(xPos);
            coin.setY(yPos);
            coin.setScaleX(0f);
            coin.setScaleY(0f);
            root.addView(coin);
            final int index = i;
            // Each coin grows in over 150 ms, pulses for 50 ms, then speeds toward megaImageRoot
            // over 500 ms. When it arrives, it is counted and removed.
            ViewAnimation.animate(coin)
                    .startDelay(delay)
                    .scale(0f, 1f).duration(150L)
                    .thenAnimate(coin).duration(50L)
                    .pulse()
                    .thenAnimate(coin)
                    .duration(500L)
                    .interpolator(new AccelerateInterpolator())
                    .toX(megaImageRoot.getX())
                    .toY(megaImageRoot.getY())
                    .onStop(() -> onMegaPieceFlown(coin, index, coinCount))
                    .start();
            // Each coin starts 100 ms after the one before it.
            delay += 100;
        }
    }

    private void onButtonAnimated(View button, int[] count, int megaPieces, Level level) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            button.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getContext(),
                    R.animator.button_animator));
        }
        // The counter array is shared by all the buttons, so only the last button to finish goes
        // on to the next step.
        count[0]++;
        if (count[0] < buttons.size()) {
            return;
        }
        // Outside a game, or when the mega count was already at 63 or more when the dialog opened,
        // Next appears at once. Otherwise coins fly first, based on the level's element count.
        if (fromGame != 1 || megaPieces >= 63) {
            animateNextButton();
        } else {
            scheduleLevelCoins(level.getElements());
        }
    }

    private void animateButtonsIn(int megaPieces, Level level) {
        final int[] count = {0};
        // Start delays are 500, 600 and so on up to 1000 ms across the six buttons, each scaling
        // in over 300 ms.
        long delay = 500L;
        for (final View b : buttons) {
            ViewAnimation.animate(b)
                    .interpolator(new AccelerateInterpolator())
                    .startDelay(delay)
                    .duration(300L)
                    .scale(0f, 1f)
                    .onStop(() -> onButtonAnimated(b, count, megaPieces, level))
                    .start();
            delay += 100;
        }
    }


    @OnClick(R.id.winDeleteBtn)
    void onDeleteClick(final View v) {
        // Ignored until the opening animations have enabled actions.
        if (!actionsEnabled) {
            return;
        }
        // Nothing is deleted until the confirm dialog runs this callback.
        DialogConfirmDelete dialogConfirmDelete = new DialogConfirmDelete(getContext(), () -> {
            LevelRepository.getInstance().deleteLevel(level);
            File previewImage = SyncManager.getInstance().getPreviewImage(level);
            if (previewImage != null) {
                previewImage.delete();
            }
            // A LevelDeletedEvent is posted for each removed level so that subscribers can drop
            // it.
            EventBus.getDefault().post(new LevelDeletedEvent(level));

            // A collage level also removes every child the repository still holds, along with each
            // child's preview file.
            if (!level.getFragmentIds().isEmpty()) {
                for (String id : level.getFragmentIds()) {
                    Level saved = LevelRepository.getInstance().getLevel(id);
                    if (saved != null) {
                        LevelRepository.getInstance().deleteLevel(saved);
                        File child = SyncManager.getInstance().getPreviewImage(saved);
                        if (child != null) {
                            child.delete();
                        }
                        EventBus.getDefault().post(new LevelDeletedEvent(saved));
                    }
                }
            }
            Toast.makeText(App.getInstance(), R.string.complete_dialog_puzzle_deleted, Toast.LENGTH_SHORT).show();
            // The delete button shrinks away, and the dialog closes only after that animation
            // ends.
            ViewAnimation.animate(v)
                    .interpolator(new AccelerateInterpolator())
                    .duration(300L)
                    .scale(1f, 0f)
                    .onStop(this::dismiss)
                    .start();
        });
        dialogConfirmDelete.show();
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistering stops PermissionGrantedEvent from starting a download after the dialog is
        // gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        detached = true;
        super.onDetachedFromWindow();
    }

    @OnClick(R.id.win_download)
    void onDownloadClick() {
        SoundManager.playSound(SoundManager.Sound.TAP);
        // On API 23 and up, storage access is asked for through an event and this click ends.
        // onPermissionGrantedEvent calls this method again later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && PackageManager.PERMISSION_GRANTED != App.getInstance().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EventBus.getDefault().post(new PermissionRequestEvent(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, fromGame));
            return;
        }
        // A missing Uri triggers another image load. That can fill the fields at once only when
        // the file already exists; downloads finish later.
        if (shareUri == null || imageFile == null) {
            loadWinImage();
        }
        if (shareUri != null && imageFile != null) {
            File file;
            File imageDir = ImageLoader.getFullImagesDir();
            String imageId = level.getId();
            if (Settings.isLowResVersion()) {
                imageId = imageId + ".small";
            }
            String imageName = imageId + ".jpg";
            // The gallery name comes from the level's own jpg name, while the bytes are still read
            // from imageFile.
            file = new File(imageDir, imageName);
            // Gallery writes run on a new thread; results come back as toasts posted to the main
            // looper.
            new Thread(() -> saveToGallery(file)).start();
        }
    }

    private void showAlreadyInGallery() {
        Toast.makeText(getContext(), R.string.dialog_tutorial_gallery_title, Toast.LENGTH_SHORT).show();
    }

    private void showSavedToGallery() {
        Toast.makeText(getContext(), R.string.dialog_tutorial_gallery_title, Toast.LENGTH_SHORT).show();
    }

    /**
     * On API 29 and up, the picture is added through MediaStore under Pictures/images. On older
     * versions, the file is copied there directly and the media scanner is notified.
     */
    private void saveToGallery(File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = App.getInstance().getContentResolver();
                ContentValues contentValues = new ContentValues();
                // ".jpg" is added only when the name lacks it; for example, "abc.small.jpg" stays
                // as it is.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName().contains(".jpg") ? file.getName() : file.getName() + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "images");
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns.DISPLAY_NAME},
                        MediaStore.MediaColumns.DISPLAY_NAME + "=?",
                        new String[]{file.getName()},
                        null);
                // A gallery entry that already has this name ends the save with a toast, and no
                // event is logged.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                    new Handler(Looper.getMainLooper()).post(this::showAlreadyInGallery);
                    return;
                }
                if (cursor != null) {
                    cursor.close();
                }
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (imageUri != null) {
                    OutputStream outputStream = resolver.openOutputStream(imageUri);
                    if (outputStream != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The local jpg is decoded and written again as a JPEG at quality 100,
                        // rather than copied byte for byte.
                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    }
                }
            } else {
                // The direct file path below API 29 depends on the storage permission checked in
                // onDownloadClick.
                File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "images");
                if (!target.exists()) {
                    target.mkdirs();
                }
                if (imageFile == null) {
                    return;
                }
                File copy = new File(target, (file.getName().contains(".jpg") ? file.getName() : file.getName() + ".jpg"));
                try {
                    copy.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try (FileChannel out = new FileOutputStream(copy).getChannel();
                     FileChannel in = new FileInputStream(imageFile).getChannel()) {
                    in.transferTo(0, in.size(), out);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Rethrown so the outer catch shows the download-failed toast and skips the
                    // success message.
                    throw e;
                }
                // The scan broadcast asks the media scanner to add the copied file so gallery apps
                // can find it.
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(copy)));
            }
        } catch (IOException error) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(), R.string.download_failed, Toast.LENGTH_SHORT).show());
            return;
        }
        // This toast and the log entry run after every save path that does not return early.
        new Handler(Looper.getMainLooper()).post(this::showSavedToGallery);
        Analytics.logWithItem(Analytics.AnalyticsEvent.OnShareClick, "Download");
    }

    @OnClick(R.id.win_share)
    void onShareClick() {
        SoundManager.playSound(SoundManager.Sound.TAP);

        // Only a Uri already set is shared; unlike the other buttons, this one does not try
        // loadWinImage first.
        if (shareUri != null) {
            final String text = "https://play.google.com/store/apps/details?id=com.jalsario.jigsaw.puzzle";
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            // The read grant lets whichever app is chosen open the content Uri.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/jpeg");
            // Added to the read grant above, so the receiving app can read the picture.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            getContext().startActivity(Intent.createChooser(shareIntent, null));

            Analytics.logWithItem(Analytics.AnalyticsEvent.OnShareClick, "Share");
        }
    }

    @OnClick(R.id.win_facebook)
    void onFacebookClick() {
        SoundManager.playSound(SoundManager.Sound.TAP);
        if (shareUri == null) {
            loadWinImage();
        }
        if (shareUri != null) {
            // The picture and a store link caption are packed and posted as a ShareEvent; nothing
            // is shown from this dialog itself.
            SharePhoto shareContent = new SharePhoto.Builder()
                    .setImageUrl(shareUri)
                    .setCaption("https://play.google.com/store/apps/details?id=com.jalsario.jigsaw.puzzle")
                    .build();
            SharePhotoContent shareMessage = new SharePhotoContent.Builder()
                    .addPhoto(shareContent)
                    .build();
            EventBus.getDefault().post(new ShareEvent(shareMessage));

            Analytics.logWithItem(Analytics.AnalyticsEvent.OnShareClick, "Facebook");
        }
    }

    @OnClick(R.id.win_instagram)
    void onInstagramClick() {
        SoundManager.playSound(SoundManager.Sound.TAP);

        if (level == null) {
            return;
        }

        String instagramPackage = "com.instagram.android";

        if (shareUri == null) {
            loadWinImage();
        }

        if (shareUri != null) {
            Intent feedIntent = new Intent(Intent.ACTION_SEND);
            feedIntent.setType("image/*");
            feedIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            // setFlags replaces every earlier flag and adds no read grant, so access for Instagram
            // is granted directly below.
            feedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            feedIntent.setPackage(instagramPackage);

            // The story intent is offered as an extra option in the chooser, next to the feed
            // share.
            Intent storiesIntent = new Intent("com.instagram.share.ADD_TO_STORY");
            storiesIntent.setDataAndType(shareUri, "jpg");
            storiesIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            storiesIntent.setPackage(instagramPackage);
            storiesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            storiesIntent.putExtra("content_url", "https://play.google.com/store/apps/details?id=com.jalsario.jigsaw.puzzle");

            // A direct grant lets the Instagram package read shareUri whichever of the two intents
            // is chosen.
            App.getInstance().grantUriPermission(
                    instagramPackage,
                    shareUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
            );

            Intent chooserIntent = Intent.createChooser(feedIntent, App.getInstance().getString(R.string.share_to));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{storiesIntent});

            // When nothing can handle the chooser, the store page for Instagram is opened: first
            // through the market scheme, then through the web address. If both fail, nothing
            // happens.
            if (App.getInstance().getPackageManager().resolveActivity(chooserIntent, 0) != null) {
                getContext().startActivity(chooserIntent);
            } else {
                try {
                    getContext().startActivity(
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.instagram.android")
                            )
                    );
                } catch (android.content.ActivityNotFoundException anfe) {
                    try {
                        getContext().startActivity(
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android")
                                )
                        );
                    } catch (android.content.ActivityNotFoundException ignored) {

                    }
                }
            }
            Analytics.logWithItem(Analytics.AnalyticsEvent.OnShareClick, "Instagram");
        }
    }

    @OnClick(R.id.winNextBtn)
    void onNextClick() {
        // Next does nothing until the animations have enabled actions.
        if (!actionsEnabled) {
            return;
        }
        dismiss();
    }

    @Subscribe
    public void onPermissionGrantedEvent(PermissionGrantedEvent event) {
        onDownloadClick();
    }
}
