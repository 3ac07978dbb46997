package app.game;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.levels.Difficulty;

/**
 * Runs savePreviewImage off the main thread; the arguments must be a Difficulty followed by a
 * Bitmap.
 */
public class GenerationTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object ... objects) {
            SyncManager.getInstance().savePreviewImage((Difficulty)objects[0], (Bitmap) objects[1]);
            return null;
        }

        /**
         * Starts the task once; an AsyncTask cannot be executed a second time.
         */
        public void start(Difficulty difficulty, Bitmap bitmap) {
            execute(difficulty, bitmap);
        }
    }
