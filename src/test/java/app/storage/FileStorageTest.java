/*
 * Checks FileStorage against a temporary data folder and a backup folder. A save replaces the
 * earlier value and leaves no .bak behind. A .bak file found in the backup folder is returned by
 * load in place of the saved value and then deleted. An empty value is refused, and loading a key
 * never saved throws StorageException.
 */
package app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import config.StorageConfig;
import errors.StorageException;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileStorageTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File dir;
    private File backup;
    private FileStorage storage;

    @Before
    public void setUp() throws Exception {
        dir = folder.newFolder("data");
        backup = folder.newFolder("backup");
        // The anonymous StorageConfig points both folders into the TemporaryFolder, so each test
        // starts with them empty and they are deleted afterwards.
        storage = new FileStorage(new StorageConfig() {
            @Override public File getDirectory() { return dir; }
            @Override public File getBackupDirectory() { return backup; }
        });
    }

    @Test
    public void savesListsLoadsAndRemoves() {
        storage.save("a", new byte[] {1, 2, 3});
        // The second save replaces the first: list still shows one key, and the finished save
        // leaves no backup file.
        storage.save("a", new byte[] {4});
        assertArrayEquals(new String[] {"a"}, storage.list());
        assertArrayEquals(new byte[] {4}, storage.load("a"));
        assertFalse(new File(backup, "a.bak").exists());
        storage.remove("a");
        assertEquals(0, storage.list().length);
    }

    @Test
    public void leftoverBackupWinsOnLoad() throws Exception {
        storage.save("k", new byte[] {9, 9});
        Files.write(new File(backup, "k.bak").toPath(), new byte[] {7});
        // A .bak written by hand beside a saved key wins over the saved bytes, and load removes
        // it.
        assertArrayEquals(new byte[] {7}, storage.load("k"));
        assertFalse(new File(backup, "k.bak").exists());
    }

    @Test(expected = StorageException.class)
    public void refusesEmptyValue() {
        // An empty array is refused, so no key can hold zero bytes.
        storage.save("e", new byte[0]);
    }

    @Test(expected = StorageException.class)
    public void loadingMissingKeyFails() {
        storage.load("missing");
    }
}
