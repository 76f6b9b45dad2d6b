/*
 * Stores Parcelable records in a size-limited file under the app's files directory, read and
 * written through FileChannelUtils. Each record is framed as a 4-byte length header, the parcel
 * bytes, and an Integer.MAX_VALUE end marker. appendRecord adds a frame after the current content,
 * while saveRecord writes a single frame through mmapSetFileString. getRecord reads the file back,
 * splits it into frames, and parses the first frame as an MtMemoryBean and the rest as
 * MemoryRecord entries. The public methods are synchronized on the instance, so reads and writes
 * do not interleave.
 */
package com.renvozo.library.appcia.memory.core

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileChannelUtils
import com.renvozo.library.appcia.memory.bean.MtMemoryBean
import com.renvozo.library.appcia.memory.bean.MtMemoryBean.MemoryRecord

import java.io.File

/**
 * 内存信息存储
 * @param memoryRecordFileName: mmap 文件名
 * @param memoryMMapLimitSize : mmap 大小限制
 */
internal class MtMemoryStorage constructor(private val mContext: Context, private val memoryRecordFileName: String = KEY_DEFAULT_MEMORY_RECORD, private val memoryMMapLimitSize: Int = DEFAULT_MEMORY_MMAP_SIZE) {

    /**
     * Builds one frame in four steps: write a placeholder int, write the Parcelable, append the
     * end marker, then rewind to overwrite the placeholder with the data length (dataSize minus
     * the 4-byte header). For a Parcelable that writes 12 bytes, the frame is 4 + 12 + 4 = 20
     * bytes and its header is 12.
     */
    private val parcel2Byte: (Parcelable) -> ByteArray = { parcelable ->
        val parcel = Parcel.obtain()
        parcel.writeInt(0)
        parcelable.writeToParcel(parcel, 0)       //要写入到parcel对象的值
        val originLen = parcel.dataSize() - DATA_START_POSITION
        //write end flag in the end of data parcel
        parcel.writeInt(END_FLAG)
        //update parcel first position
        parcel.setDataPosition(0)
        parcel.writeInt(originLen)
        val result = parcel.marshall()
        parcel.recycle()
        result
    }
    /**
     * Unmarshalls a whole frame body and hands the parcel, rewound to position 0, to the factory.
     * The parcel is recycled once the factory returns, so the factory must finish reading inside
     * the call.
     */
    private val createParcelable: (ByteArray, (Parcel) -> Parcelable) -> Parcelable = { data, create ->
        val parcel = Parcel.obtain()
        parcel.unmarshall(data, 0, data.size)
        parcel.setDataPosition(0)
        val result = create(parcel)
        parcel.recycle()
        result
    }
    /**
     * Reads the 4-byte length header at index. Any value above the limit is clamped to limit + 1,
     * so the caller's range check rejects it.
     */
    private val getDataLen: (Int, ByteArray) -> Int = { index, bytes ->
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, index, DATA_START_POSITION)
        parcel.setDataPosition(0)
        val dataLen = parcel.readInt()
        parcel.recycle()
        if (dataLen > memoryMMapLimitSize) memoryMMapLimitSize + 1 else dataLen
    }
    /**
     * Returns true only when the first int of the 4-byte slice equals END_FLAG.
     */
    private val isValidData: (ByteArray) -> Boolean = { data ->
        val parcel = Parcel.obtain()
        parcel.unmarshall(data, 0, data.size)
        parcel.setDataPosition(0)
        val endFlag = parcel.readInt()
        parcel.recycle()
        endFlag == END_FLAG
    }
    /**
     * Walks the buffer frame by frame. A header of zero or less, or above the limit, discards
     * everything parsed so far and returns an empty list. A frame that runs past the buffer or
     * lacks the end marker stops the walk but keeps the earlier frames. Example: with header 12 at
     * i = 0, the data is at 4..16, the marker at 16..20, and the next frame starts at 20.
     */
    private val splitRecord: (ByteArray) -> List<ByteArray> = splitRecord@{ data ->
        val result = mutableListOf<ByteArray>()
        var i = 0
        while (i in 0 until data.size) {
            val dataLen = getDataLen(i, data)
            if (dataLen <= 0 || dataLen > memoryMMapLimitSize) {
                return@splitRecord listOf()
            }
            val record = ByteArray(dataLen)
            val recordDataIndex = i + DATA_START_POSITION
            val endFlag = ByteArray(DATA_START_POSITION)
            i = recordDataIndex + dataLen
            val endFlagIndex = i
            i += DATA_START_POSITION
            val nextRecordIndex = i
            // The marker slice is bounds-checked before the copy, so a truncated trailing frame
            // ends the walk instead of throwing.
            if (isOutOfBounds(data, endFlag, endFlagIndex, 0, nextRecordIndex)) {
                break
            }
            System.arraycopy(data, endFlagIndex, endFlag, 0, nextRecordIndex - endFlagIndex)
            if (!isValidData(endFlag)) {
                AppCIALog.w1("MtMemory", "invalid memory data, discard")
                break
            }
            if (isOutOfBounds(data, record, recordDataIndex, 0, endFlagIndex)) {
                break
            }
            System.arraycopy(data, recordDataIndex, record, 0, endFlagIndex - recordDataIndex)
            result.add(record)
        }
        result
    }
    /**
     * Checks that [dataStart, dataEnd) lies inside data and that the same length fits in record
     * from recordStart. An empty or reversed range counts as out of bounds.
     */
    private val isOutOfBounds: (ByteArray, ByteArray, Int, Int, Int) -> Boolean = { data, record, dataStart, recordStart, dataEnd ->
        val length = dataEnd - dataStart
        val overDataSize = dataStart < 0 || dataStart >= data.size || dataEnd <= dataStart || dataEnd > data.size
        val overRecordSize = recordStart < 0 || recordStart >= record.size || recordStart + length <= recordStart || recordStart + length > record.size
        overDataSize || overRecordSize
    }

    @Synchronized
    fun appendRecord(parcelable: Parcelable, overThresholdHandler: () -> Unit) {
        val bytes = parcel2Byte(parcelable)
        // The threshold test counts the current content, this frame and 4 more bytes. The append
        // below runs whether or not the handler was called.
        val contentLength = FileChannelUtils.getContentLength(File(mContext.filesDir, memoryRecordFileName), memoryMMapLimitSize)
        if (contentLength + bytes.size + DATA_START_POSITION > memoryMMapLimitSize) {
            AppCIALog.d1("MtMemory", "append memory record is full, so upload")
            overThresholdHandler()
        }
        FileChannelUtils.appendContent(File(mContext.filesDir, memoryRecordFileName), bytes, memoryMMapLimitSize)
    }

    private fun getRecordByte(): ByteArray? {
        return FileChannelUtils.mmapGetFileByte(File(mContext.filesDir, memoryRecordFileName), memoryMMapLimitSize)
    }


    /**
     * With isListAlone false, only the leading bean is returned. Otherwise every later frame is
     * parsed as a MemoryRecord and set as memory_info. Any invalid record makes the whole read
     * return null.
     */
    @Synchronized
    fun getRecord(isListAlone: Boolean = true): MtMemoryBean? {
        val recordByte = getRecordByte()
        if (recordByte == null || recordByte.isEmpty()) {
            return null
        }

        val splitRecord = splitRecord(recordByte)
        if (splitRecord.isEmpty()) {
            return null
        }

        // Frame 0 is always the bean, and it is parsed before the frame-count check.
        val mtRecordBean = createParcelable(splitRecord[0], { MtMemoryBean(it) }) as MtMemoryBean

        // More than INVALID_MEMORY_INFO_ARRAY_SIZE (50 * 1024 = 51,200) records yields
        // null.
        if (splitRecord.size > INVALID_MEMORY_INFO_ARRAY_SIZE) {
            return null
        }

        if (!isListAlone) {
            return mtRecordBean
        }


        val memoryInfoArrayList = ArrayList<MemoryRecord>()
        // Starts at 1 because frame 0 was consumed as the bean.
        for (i in 1 until splitRecord.size) {
            val memoryRecord = createParcelable(splitRecord[i], { MemoryRecord(it) }) as MemoryRecord
            if (!memoryRecord.isValid()) {
                return null
            }
            // A record whose scene_info holds more than 51,200 entries invalidates the whole read.
            memoryRecord.scene_info?.takeIf { it.size > INVALID_MEMORY_INFO_ARRAY_SIZE }?.let { return null }
            memoryInfoArrayList.add(memoryRecord)
        }
        if (memoryInfoArrayList.size > INVALID_MEMORY_INFO_ARRAY_SIZE) {
            return null
        }

        mtRecordBean.memory_info = memoryInfoArrayList
        return mtRecordBean
    }

    /**
     * 清除 mmap 内存
     */
    @Synchronized
    fun resetRecord() {
        FileChannelUtils.reset(File(mContext.filesDir, memoryRecordFileName), memoryMMapLimitSize)
    }

    /**
     * 保存或更新内存信息，内存信息是唯一的
     *
     * @param parcelable 保存的内存信息
     * @param overThresholdHandler 当内存容量达到阈值时调用
     */
    @Synchronized
    fun saveRecord(parcelable: Parcelable, overThresholdHandler: () -> Unit) {
        val bytes = parcel2Byte(parcelable)
        // Unlike appendRecord, an oversized frame is not written at all; only the handler runs.
        if (bytes.size > memoryMMapLimitSize) {
            AppCIALog.d1("MtMemory", "save memory record is full, can't record")
            overThresholdHandler()
        } else {
            FileChannelUtils.mmapSetFileString(File(mContext.filesDir, memoryRecordFileName), bytes, memoryMMapLimitSize)
        }
    }

    /**
     * DATA_START_POSITION is both the header size and the end-marker size, 4 bytes each. The
     * default file limit is 500 * 1024 = 512,000 bytes.
     */
    companion object {
        //长度:start position of end flag
        private const val DATA_START_POSITION = 4
        //end flag
        private const val END_FLAG = Integer.MAX_VALUE
        //invalid memory info
        private const val INVALID_MEMORY_INFO_ARRAY_SIZE = 50 * 1024
        //default memory record file name
        private const val KEY_DEFAULT_MEMORY_RECORD = "memory_record"
        //default memory_record limit size
        private const val DEFAULT_MEMORY_MMAP_SIZE = 500 * 1024
    }
}
