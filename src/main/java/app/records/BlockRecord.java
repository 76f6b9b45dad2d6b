package app.records;

/**
 * One block of a resumable upload, as a row of table Block: where it sits in the file, its size,
 * whether it is uploaded (uploadState 1), and the record key of the upload it belongs to.
 */
public final class BlockRecord {
    public int blockIndex;
    public long offset;
    public long blockSize;
    public int uploadState;
    public String recordKey;
    public String filePath;
    public String contexts;
    /** Seconds since the epoch. */
    public int createdTime;
}
