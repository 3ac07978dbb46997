package errors;

/**
 * Thrown when a storage entry cannot be written, read or removed.
 */
public class StorageException extends RuntimeException {
    public StorageException(String message) {
        super(message);
    }

    /**
     * Wraps the underlying failure as unchecked, keeping it as the cause.
     */
    public StorageException(Exception cause) {
        super(cause);
    }
}
