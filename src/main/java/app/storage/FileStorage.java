/*
 * Stores byte arrays as files named by key in one directory, with crash recovery through a second
 * backup directory. A save first moves the current file to "<key>.bak" in the backup directory,
 * writes the new bytes, then deletes the backup. A load that finds a leftover backup treats the
 * main file as an interrupted write, replaces it with the backup, and reads that. Reads and writes
 * go through memory-mapped file channels, and I/O errors are rethrown as StorageException.
 */
package app.storage;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import config.StorageConfig;
import errors.StorageException;

public final class FileStorage implements Storage {
    private static final String[] EMPTY_KEYS = new String[0];
    private final File directory;
    private final File backupDirectory;

    public FileStorage(StorageConfig settings) {
        this.directory = settings.getDirectory();
        this.backupDirectory = settings.getBackupDirectory();
    }

    private void saveWithBackup(String key, byte[] data) {
        // Empty data is rejected before anything is moved, so the old value stays intact.
        if (data.length == 0) throw new StorageException(String.format("%s key's value is zero bytes for saving", key));
        File file = new File(this.directory, key);
        File fileBackup = new File(this.backupDirectory, key + ".bak");
        // The order matters: if writeFile throws, the backup is never deleted, and the next load
        // restores it in place of the partial file.
        this.moveFile(file, fileBackup);
        this.writeFile(file, data);
        this.deleteFile(fileBackup);
    }

    private void deleteFile(File file) {
        if (!file.exists()) return;
        file.delete();
    }

    private byte[] loadFile(String key) {
        File fileBackup = new File(this.backupDirectory, key + ".bak");
        File file = new File(this.directory, key);

        if (fileBackup.exists()) { // a leftover backup means the last save did not finish
            // The main file may hold a partial write, so it is removed before the backup is moved
            // back.
            this.deleteFile(file);
            this.moveFile(fileBackup, file);
        }

        return this.readFile(file);
    }

    private byte[] readFile(File file) {
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;

        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            fileChannel = randomAccessFile.getChannel();
            int length = (int) randomAccessFile.length();
            // The file is mapped read-only over its full length and copied into a fresh array, so
            // the returned bytes do not depend on the mapping.
            MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, length);
            byte[] data = new byte[length];
            mappedByteBuffer.get(data);
            return data;
        } catch (Exception e) {
            throw new StorageException(e);
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (fileChannel != null) {
                    fileChannel.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private String[] listKeys() {
        String[] keys = directory.list();
        // A missing or unreadable directory gives an empty array instead of null; backups live in
        // the other directory, so they never show up as keys.
        return null == keys ? FileStorage.EMPTY_KEYS : keys;
    }

    private void removeFile(String key) {
        // Only the main file is deleted; a backup left in the backup directory for this key is
        // untouched.
        try {
            File file = new File(this.directory, key);
            if (!file.exists()) return;
            file.delete();
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    private void writeFile(File file, byte[] data) {
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            // Truncating to zero drops old content longer than the new data; mapping data.length
            // bytes read-write then grows the file to exactly that size.
            randomAccessFile.setLength(0L);
            fileChannel = randomAccessFile.getChannel();
            MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0L, data.length);
            mappedByteBuffer.put(data);
            fileChannel.write(mappedByteBuffer);
            // force flushes the mapped bytes to the storage device before the backup is deleted.
            mappedByteBuffer.force();
        } catch (Exception e) {
            throw new StorageException(e);
        } finally {
            try {
                if (randomAccessFile != null) randomAccessFile.close();
                if (fileChannel != null) fileChannel.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void moveFile(File from, File to) {
        if (!from.exists()) return;
        // An existing target is deleted first so the rename has a free path.
        if (to.exists()) to.delete();
        from.renameTo(to);
    }

    @Override
    public void save(String key, byte[] data) {
        this.saveWithBackup(key, data);
    }

    @Override
    public String[] list() {
        return this.listKeys();
    }

    @Override
    public byte[] load(String key) {
        return this.loadFile(key);
    }

    @Override
    public void remove(String key) {
        this.removeFile(key);
    }

}
