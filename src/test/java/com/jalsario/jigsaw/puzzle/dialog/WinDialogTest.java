/*
 * Checks the WinDialog that appears when a finished level is tapped on the main screen. It covers
 * saving the picture to the gallery only once after the write permission, reporting a failed
 * write, sharing through a FileProvider, deleting progress after a confirmation, and building the
 * daily collage. open loads the level's picture through JigsawApi, waits for the ImageReadyEvent,
 * marks the level completed and taps it. The nested Gallery provider is registered under
 * MediaStore's authority. It records inserted names and handed-out cursors and writes saved
 * pictures into the cache directory.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import app.achievements.ImageLoader;
import app.achievements.Settings;
import app.game.SyncManager;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.StandInServer;
import com.jalsario.jigsaw.puzzle.TestApp;
import com.jalsario.jigsaw.puzzle.activity.MainActivity;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Level;

import events.ImageReadyEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import repository.LevelRepository;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WinDialogTest {
    @Rule public final StandInServer standIn = new StandInServer();
    private MainActivity main;
    /**
     * Set by onImageReady; open waits until it is non-null.
     */
    private File picture;

    @Before
    public void startMain() throws Exception {
        main = start(MainActivity.class);
    }

    /**
     * A finished level whose picture was downloaded, shown as the main screen shows it.
     */
    private WinDialog open(String id) {
        Level level = LevelRepository.getInstance().getLevel(id);
        EventBus.getDefault().register(this);
        JigsawApi.getInstance().loadLevelImage(level);
        // The download finishes off the test thread, so open waits until the event has delivered
        // the file.
        TestApp.waitFor(() -> picture);
        // Completing the level before the tap is what makes the tap show a WinDialog, which the
        // cast below relies on.
        LevelRepository.getInstance().completeLevel(level);
        main.onImageSelected(level);
        return (WinDialog) ShadowDialog.getLatestDialog();
    }

    @Subscribe
    public void onImageReady(ImageReadyEvent event) {
        picture = event.getFile();
    }

    @Test
    public void downloadSavesThePictureOnceAfterThePermissionIsGranted() {
        // Registering Gallery under MediaStore.AUTHORITY sends the app's gallery calls to it. Its
        // onCreate empties the static lists for this test.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        WinDialog win = open("animals_fox_01");

        win.findViewById(R.id.win_download).performClick();
        // The first tap only asks for WRITE_EXTERNAL_STORAGE; nothing is saved until the result
        // arrives.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants the permission, then delivers the result as the system would, which lets the save
        // go ahead.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        TestApp.waitFor(() -> Gallery.saved.size() == 1);

        // A second tap after the first toast shows another toast but must not insert again. query
        // returns the name already saved, so the picture is not stored twice.
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 1);
        win.findViewById(R.id.win_download).performClick();
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(1, Gallery.saved.size());
        assertEquals("animals_fox_01.jpg", Gallery.saved.get(0));
        // Every cursor handed out by query has been closed.
        assertTrue(Gallery.queried.stream().allMatch(Cursor::isClosed));
        BitmapFactory.Options stored = new BitmapFactory.Options();
        // insert returned a uri ending in "1", the first saved count, so openFile wrote the bytes
        // to the cache file "1". They must decode as a JPEG.
        BitmapFactory.decodeFile(new File(main.getCacheDir(), "1").getAbsolutePath(), stored);
        assertEquals("image/jpeg", stored.outMimeType);
    }

    @Test
    public void aDownloadThatCannotBeWrittenSaysSo() {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // full makes openFile throw. The permission is granted beforehand, so the tap goes
        // straight to the write.
        Gallery.full = true;
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WinDialog win = open("animals_fox_01");

        win.findViewById(R.id.win_download).performClick();
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(main.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsTheChooserAReadablePicture() throws Exception {
        // The FileProvider is set up under the share authority with grantUriPermissions on, so the
        // shared uri can be opened.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.jalsario.jigsaw.fileprovider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        WinDialog win = open("animals_fox_01");

        win.findViewById(R.id.win_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent must carry the read
        // grant flag.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotEquals(0, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = main.getContentResolver().openInputStream(uri)) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            // The stream opened through the uri decodes to the level's 420-pixel-wide picture.
            assertEquals(420, shared.getWidth());
        }
    }

    @Test
    public void deleteAsksThenForgetsTheProgress() {
        WinDialog win = open("animals_fox_01");
        Level level = LevelRepository.getInstance().getLevel("animals_fox_01");
        // A preview bitmap and one saved point give the level progress for the delete to remove.
        SyncManager.getInstance().savePreviewImage(level, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        HashMap<Short, Point> points = new HashMap<>();
        points.put((short) 1, new Point(2, 3));
        SyncManager.getInstance().savePoints(level, points);

        win.findViewById(R.id.winDeleteBtn).performClick();
        DialogConfirmDelete confirm = (DialogConfirmDelete) ShadowDialog.getLatestDialog();
        // Tapping delete only opens the confirmation; the level stays finished until it is
        // confirmed.
        assertTrue(level.isFinished());
        TestApp.waitFor(() -> true);
        confirm.findViewById(R.id.dialog_confirm).performClick();

        // Confirming clears the finished state, the preview file and the saved points.
        assertFalse(level.isFinished());
        assertNull(SyncManager.getInstance().getPreviewImage(level));
        assertTrue(SyncManager.getInstance().getSavedPoints(level).isEmpty());
    }

    @Test
    public void aDailyPicturesCollageIsBuiltFromItsSixPieces() {
        Level daily = LevelRepository.getInstance().getLevel("daily_2024_06_01");
        LevelRepository.getInstance().completeLevel(daily);
        // Tapping a completed daily level builds its collage and shows it in the dialog.
        main.onImageSelected(daily);

        // The collage is written off the main thread: its size is read once it can be.
        File collage = new File(ImageLoader.getFullImagesDir(), "daily_2024_06_01.jpg");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read. outWidth stays non-positive while the
        // file is missing or cannot yet be decoded.
        TestApp.waitFor(() -> {
            BitmapFactory.decodeFile(collage.getAbsolutePath(), bounds);
            return bounds.outWidth > 0;
        });
        // Six pieces in 3 columns and 2 rows of 420x300 make a 1260x600 collage.
        assertEquals(3 * 420, bounds.outWidth);
        assertEquals(2 * 300, bounds.outHeight);
        ImageView shown = ShadowDialog.getLatestDialog().findViewById(R.id.image);
        // Waits until the dialog's image view has been given a drawable.
        TestApp.waitFor(() -> shown.getDrawable());
    }

    @Test
    public void aCollageWithoutAnyOfItsPiecesHasNothingToShare() {
        Level daily = LevelRepository.getInstance().getLevel("daily_2024_06_01");
        // The daily level is given a single piece id that matches no piece, so there is no collage
        // picture to share.
        daily.setFragmentIds(new ArrayList<>(List.of("daily_unknown_piece")));
        LevelRepository.getInstance().completeLevel(daily);
        main.onImageSelected(daily);

        ShadowDialog.getLatestDialog().findViewById(R.id.win_share).performClick();
        // The share tap must start no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The device's gallery: keeps the names of the pictures saved in it.
     */
    public static class Gallery extends ContentProvider {
        /**
         * These fields are static because Robolectric creates the provider instance; the tests
         * read them through the class.
         */
        static final List<String> saved = new ArrayList<>();
        static final List<Cursor> queried = new ArrayList<>();
        static boolean full;

        @Override
        public boolean onCreate() {
            // onCreate runs when a test registers the provider, so each test starts with empty
            // lists and full off.
            saved.clear();
            queried.clear();
            full = false;
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection. Each row holds one value, the name, and
            // only names equal to args[0] are added, so a lookup by display name finds a picture
            // saved earlier.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String name : saved) {
                if (name.equals(args[0])) {
                    cursor.addRow(new Object[] {name});
                }
            }
            // Each cursor is kept so the test can check that the caller closed it.
            queried.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            saved.add(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // The returned uri ends in the 1-based number of pictures saved so far. openFile uses
            // that last segment as the file name.
            return Uri.withAppendedPath(uri, String.valueOf(saved.size()));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (full) {
                throw new FileNotFoundException("no room left");
            }
            File file = new File(App.getInstance().getCacheDir(), uri.getLastPathSegment());
            // Creates the cache file if needed and opens it write-only for the caller to fill.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
