/*
 * Wraps Glide requests that put drawable resources, URIs, local files and remote preview images
 * into image views, optionally with a cross-fade and rounded corners. Each loader first returns
 * without loading when the view belongs to an activity that is finishing. It then issues the
 * request through the application-scoped Glide manager. Preview URLs join a level id with a
 * density bucket chosen from the screen density. Most file loads are keyed by the file's
 * modification time, so a rewritten file replaces its cached image.
 */
package app.achievements;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;

import java.io.File;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {
    /**
     * The corner transforms are built once when the class loads, from a dimension resource, so the
     * application instance must exist before this class is first used. The margin is 0, and the
     * variants differ only in which corner they round.
     */
    private static final RoundedCornersTransformation roundCorners =
            new RoundedCornersTransformation(App.getInstance().getResources().getDimensionPixelSize(2131165765), 0);
    private static final RoundedCornersTransformation topLeftCorners =
            new RoundedCornersTransformation(App.getInstance().getResources().getDimensionPixelSize(2131165765), 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
    private static final RoundedCornersTransformation bottomLeftCorners =
            new RoundedCornersTransformation(App.getInstance().getResources().getDimensionPixelSize(2131165765), 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
    private static final RoundedCornersTransformation topRightCorners =
            new RoundedCornersTransformation(App.getInstance().getResources().getDimensionPixelSize(2131165765), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
    private static final RoundedCornersTransformation bottomRightCorners =
            new RoundedCornersTransformation(App.getInstance().getResources().getDimensionPixelSize(2131165765), 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
    /**
     * One shared cross-fade option is reused by every animated load.
     */
    private static final DrawableTransitionOptions crossFade = DrawableTransitionOptions.withCrossFade();

    /**
     * Only builds the path under internal storage; the directory is not created here.
     */
    public static File getFullImagesDir() {
        return new File(App.getInstance().getFilesDir(), "full_images");
    }

    /**
     * Maps the screen density to a bucket string by upper bounds. Example: density 2.625 is below
     * 3.1 and gives "3.0"; anything at or above 3.1 gives "4.0".
     */
    public static String getDensityName() {
        float density = App.getInstance().getResources().getDisplayMetrics().density;
        if (density < 1.1F) {
            return "1.0";
        } else if (density < 1.6F) {
            return "1.5";
        } else if (density < 2.1F) {
            return "2.0";
        } else if (density < 3.1F) {
            return "3.0";
        }
        return "4.0";
    }

    /**
     * Loads a drawable resource with no transform or transition.
     */
    public static void loadResource(@DrawableRes int id, @NonNull ImageView imageView) {
        // Requests go through the application context, not the view's activity, so Glide does not
        // cancel them with the activity lifecycle. Checking for a finishing activity avoids
        // starting loads for a screen that is closing.
        if (imageView.getContext() instanceof Activity && ((Activity)imageView.getContext()).isFinishing()) {
            return;
        }
        Glide.with(App.getInstance())
                .load(id)
                .into(imageView);
    }

    /**
     * Logs the URI at debug level before loading, with no transform or transition.
     */
    public static void loadUri(Uri uri, @NonNull ImageView imageView) {
        if (imageView.getContext() instanceof Activity && ((Activity)imageView.getContext()).isFinishing()) {
            return;
        }
        Log.d("Test", "mylog URI: "+ uri);
        Glide.with(App.getInstance())
                .load(uri)
                .into(imageView);
    }

    /**
     * Unlike the other file loaders, this one sets no modification-time signature, so a file
     * rewritten at the same path may still show Glide's cached image.
     */
    public static void loadFile(File file, @NonNull ImageView imageView, boolean animate) {
        if (imageView.getContext() instanceof Activity && ((Activity)imageView.getContext()).isFinishing()) {
            return;
        }
        if (animate) {
            Glide.with(App.getInstance())
                    .load(file)
                    .transition(crossFade)
                    .into(imageView);
        } else {
            Glide.with(App.getInstance())
                    .load(file)
                    .into(imageView);
        }
    }

    public static void loadPreview(String id, @NonNull ImageView imageView, boolean animate, RoundedCornersTransformation.CornerType corner) {
        if (imageView.getContext() instanceof Activity && ((Activity)imageView.getContext()).isFinishing()) {
            return;
        }
        // Example: id "abc" on a 2.0 density screen requests PREVIEW_URL followed by
        // "abc.2.0.jpg". No signature is set, so Glide caches by URL alone.
        String url = JigsawApi.PREVIEW_URL + id + "." + getDensityName() + ".jpg";
        RequestManager glide = Glide.with(App.getInstance());
        // A null corner loads the preview unrounded; otherwise the corner type selects one of the
        // prebuilt transforms.
        if (corner == null) {
            if (animate) {
                glide.load(url)
                        .transition(crossFade)
                        .into(imageView);
            } else {
                glide.load(url).into(imageView);
            }
        } else {
            RoundedCornersTransformation options;
            switch (corner) {
                case TOP_LEFT:
                    options = topLeftCorners;
                    break;
                case TOP_RIGHT:
                    options = topRightCorners;
                    break;
                case BOTTOM_LEFT:
                    options = bottomLeftCorners;
                    break;
                case BOTTOM_RIGHT:
                    options = bottomRightCorners;
                    break;
                // Any other corner type, including types that round several corners, falls back to
                // rounding all corners.
                default:
                    options = roundCorners;
                    break;
            }
            if (animate) {
                glide.load(url)
                        .transform(options).transition(crossFade)
                        .into(imageView);
            } else {
                glide.load(url)
                        .transform(options)
                        .into(imageView);
            }
        }
    }

    public static void loadFileWithCorner(File file, @NonNull ImageView imageView, boolean animate, RoundedCornersTransformation.CornerType corner) {
        if (imageView.getContext() instanceof Activity && ((Activity)imageView.getContext()).isFinishing()) {
            return;
        }
        // Each branch keys the request by the file's modification time, so a file rewritten at the
        // same path is reloaded instead of served from Glide's cache.
        if (corner == null) {
            if (animate) {
                Glide.with(App.getInstance())
                        .load(file)
                        .signature(new ObjectKey("" + file.lastModified()))
                        .transition(crossFade)
                        .into(imageView);
            } else {
                Glide.with(App.getInstance())
                        .load(file)
                        .signature(new ObjectKey("" + file.lastModified()))
                        .into(imageView);
            }
        } else {
            RoundedCornersTransformation options;
            switch (corner) {
                case TOP_LEFT:
                    options = topLeftCorners;
                    break;
                case TOP_RIGHT:
                    options = topRightCorners;
                    break;
                case BOTTOM_LEFT:
                    options = bottomLeftCorners;
                    break;
                case BOTTOM_RIGHT:
                    options = bottomRightCorners;
                    break;
                // As in loadPreview, corner types not listed use the all-corners transform.
                default:
                    options = roundCorners;
                    break;
            }
            if (animate) {
                Glide.with(App.getInstance())
                        .load(file)
                        .signature(new ObjectKey("" + file.lastModified()))
                        .transform(options).transition(crossFade)
                        .into(imageView);
            } else {
                Glide.with(App.getInstance())
                        .load(file)
                        .signature(new ObjectKey("" + file.lastModified()))
                        .transform(options)
                        .into(imageView);
            }
        }
    }

    /**
     * Loads a preview with all corners rounded and logs its URL when the load fails.
     */
    public static void loadPreviewWithErrorLog(String id, @NonNull ImageView imageView, boolean animate) {
        if (imageView.getContext() instanceof Activity && ((Activity)imageView.getContext()).isFinishing()) {
            return;
        }
        // Builds the same density-specific URL as loadPreview.
        String url = JigsawApi.PREVIEW_URL + id + "." + getDensityName() + ".jpg";
        RequestManager glide = Glide.with(App.getInstance());
        if (animate) {
            glide.load(url)
                    .transform(roundCorners).transition(crossFade)
                    .listener(new RequestListener<Drawable>() {
                        // Returning false from both callbacks leaves Glide's default handling in
                        // place, so the view still gets the image or the error state. The listener
                        // only adds logging.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.d("Test", "mylog PREVIEW_URL BAD: "+ url);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            glide.load(url)
                    .transform(roundCorners)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.d("Test", "mylog PREVIEW_URL BAD: "+ url);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Rounds all corners and keys the cache by modification time, so an updated file at the same
     * path is reloaded.
     */
    public static void loadFileRounded(File file, @NonNull ImageView imageView, boolean animate) {
        if (imageView.getContext() instanceof Activity && ((Activity)imageView.getContext()).isFinishing()) {
            return;
        }
        if (animate) {
            Glide.with(App.getInstance())
                    .load(file)
                    .signature(new ObjectKey("" + file.lastModified()))
                    .transform(roundCorners).transition(crossFade)
                    .into(imageView);
        } else {
            Glide.with(App.getInstance())
                    .load(file)
                    .signature(new ObjectKey("" + file.lastModified()))
                    .transform(roundCorners)
                    .into(imageView);
        }
    }

    /**
     * Same as loadResource, but with all corners rounded by the shared transform.
     */
    public static void loadResourceRounded(@DrawableRes int id, @NonNull ImageView imageView) {
        if (imageView.getContext() instanceof Activity && ((Activity)imageView.getContext()).isFinishing()) {
            return;
        }
        Glide.with(App.getInstance())
                .load(id)
                .transform(roundCorners)
                .into(imageView);
    }
}
