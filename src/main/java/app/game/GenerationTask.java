package app.game;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.jalsario.jigsaw.puzzle.model.Level;

/**
 * Runs savePreviewImage off the main thread; the arguments must be a Level followed by a
 * Bitmap.
 */
public class GenerationTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object ... objects) {
            SyncManager.getInstance().savePreviewImage((Level)objects[0], (Bitmap) objects[1]);
            return null;
        }

        /**
         * Starts the task once; an AsyncTask cannot be executed a second time.
         */
        public void start(Level difficulty, Bitmap bitmap) {
            execute(difficulty, bitmap);
        }
    }
