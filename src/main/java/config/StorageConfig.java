package config;

import java.io.File;

/**
 * Where a file storage keeps its entries and the backups of entries being written.
 */
public interface StorageConfig {
    File getDirectory();
    File getBackupDirectory();
}
