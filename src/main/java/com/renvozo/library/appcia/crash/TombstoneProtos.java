package com.renvozo.library.appcia.crash;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Android tombstone (platform tombstone.proto) as read from an ApplicationExitInfo trace: a
 * protobuf wire-format reader with the accessors the text renderer uses. Fields that are absent
 * read as their protobuf defaults.
 */
public final class TombstoneProtos {

    private TombstoneProtos() {
    }

    public enum Architecture {
        ARM32, ARM64, X86, X86_64, RISCV64, NONE;

        static Architecture of(long value) {
            return value >= 0 && value < values().length ? values()[(int) value] : NONE;
        }
    }

    /**
     * A bytes field.
     */
    public static final class Bytes {
        private final byte[] data;

        Bytes(byte[] data) {
            this.data = data;
        }

        public int size() {
            return data.length;
        }

        public boolean isEmpty() {
            return data.length == 0;
        }

        public byte[] toByteArray() {
            return data.clone();
        }

        public String toStringUtf8() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /**
     * The fields of one message by number, each with every value it was given, in order: varints
     * and fixed numbers as Long, length-delimited ones as byte[].
     */
    abstract static class Message {
        private final Map<Integer, List<Object>> fields = new LinkedHashMap<>();

        Message(byte[] data) {
            int[] pos = {0};
            try {
                while (pos[0] < data.length) {
                    long key = readVarint(data, pos);
                    int number = (int) (key >>> 3);
                    int wireType = (int) (key & 7);
                    Object value;
                    switch (wireType) {
                        case 0:
                            value = readVarint(data, pos);
                            break;
                        case 1:
                            value = readFixed(data, pos, 8);
                            break;
                        case 2: {
                            int length = (int) readVarint(data, pos);
                            byte[] bytes = new byte[length];
                            System.arraycopy(data, pos[0], bytes, 0, length);
                            pos[0] += length;
                            value = bytes;
                            break;
                        }
                        case 5:
                            value = readFixed(data, pos, 4);
                            break;
                        default:
                            throw new IllegalArgumentException("wire type " + wireType);
                    }
                    List<Object> values = fields.get(number);
                    if (values == null) {
                        values = new ArrayList<>(1);
                        fields.put(number, values);
                    }
                    values.add(value);
                }
            } catch (ArrayIndexOutOfBoundsException | NegativeArraySizeException e) {
                throw new IllegalArgumentException("truncated message", e);
            }
        }

        private static long readVarint(byte[] data, int[] pos) {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                byte b = data[pos[0]++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IllegalArgumentException("malformed varint");
        }

        private static long readFixed(byte[] data, int[] pos, int size) {
            long result = 0;
            for (int i = 0; i < size; i++) {
                result |= (long) (data[pos[0]++] & 0xff) << (8 * i);
            }
            return result;
        }

        final boolean has(int number) {
            return fields.containsKey(number);
        }

        private Object last(int number) {
            List<Object> values = fields.get(number);
            return values == null ? null : values.get(values.size() - 1);
        }

        final long number(int number) {
            Object value = last(number);
            return value instanceof Long ? (Long) value : 0L;
        }

        final boolean bool(int number) {
            return number(number) != 0;
        }

        final byte[] raw(int number) {
            Object value = last(number);
            return value instanceof byte[] ? (byte[]) value : new byte[0];
        }

        final String string(int number) {
            return new String(raw(number), StandardCharsets.UTF_8);
        }

        final List<byte[]> raws(int number) {
            List<Object> values = fields.get(number);
            if (values == null) {
                return Collections.emptyList();
            }
            List<byte[]> result = new ArrayList<>(values.size());
            for (Object value : values) {
                if (value instanceof byte[]) {
                    result.add((byte[]) value);
                }
            }
            return result;
        }

        final List<String> strings(int number) {
            List<String> result = new ArrayList<>();
            for (byte[] raw : raws(number)) {
                result.add(new String(raw, StandardCharsets.UTF_8));
            }
            return result;
        }
    }

    public static final class Tombstone extends Message {
        private static final Tombstone DEFAULT = new Tombstone(new byte[0]);

        Tombstone(byte[] data) {
            super(data);
        }

        public static Tombstone getDefaultInstance() {
            return DEFAULT;
        }

        public static Tombstone parseFrom(InputStream input) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new Tombstone(out.toByteArray());
        }

        public Architecture getArch() {
            return Architecture.of(number(1));
        }

        public Architecture getGuestArch() {
            return has(24) ? Architecture.of(number(24)) : Architecture.NONE;
        }

        public String getBuildFingerprint() {
            return string(2);
        }

        public String getRevision() {
            return string(3);
        }

        public String getTimestamp() {
            return string(4);
        }

        public int getPid() {
            return (int) number(5);
        }

        public int getTid() {
            return (int) number(6);
        }

        public int getUid() {
            return (int) number(7);
        }

        public List<String> getCommandLineList() {
            return strings(9);
        }

        public boolean hasSignalInfo() {
            return has(10);
        }

        public Signal getSignalInfo() {
            return new Signal(raw(10));
        }

        public String getAbortMessage() {
            return string(14);
        }

        public List<Cause> getCausesList() {
            List<Cause> result = new ArrayList<>();
            for (byte[] raw : raws(15)) {
                result.add(new Cause(raw));
            }
            return result;
        }

        public int getCausesCount() {
            return raws(15).size();
        }

        public Map<Integer, Thread> getThreads() {
            return threadMap(16);
        }

        public Map<Integer, Thread> getGuestThreads() {
            return threadMap(25);
        }

        private Map<Integer, Thread> threadMap(int number) {
            Map<Integer, Thread> result = new LinkedHashMap<>();
            for (byte[] raw : raws(number)) {
                MapEntry entry = new MapEntry(raw);
                result.put((int) entry.number(1), new Thread(entry.raw(2)));
            }
            return result;
        }

        public List<MemoryMapping> getMemoryMappingsList() {
            List<MemoryMapping> result = new ArrayList<>();
            for (byte[] raw : raws(17)) {
                result.add(new MemoryMapping(raw));
            }
            return result;
        }

        public List<LogBuffer> getLogBuffersList() {
            List<LogBuffer> result = new ArrayList<>();
            for (byte[] raw : raws(18)) {
                result.add(new LogBuffer(raw));
            }
            return result;
        }

        public List<FD> getOpenFdsList() {
            List<FD> result = new ArrayList<>();
            for (byte[] raw : raws(19)) {
                result.add(new FD(raw));
            }
            return result;
        }

        public int getProcessUptime() {
            return (int) number(20);
        }

        public List<CrashDetail> getCrashDetailsList() {
            List<CrashDetail> result = new ArrayList<>();
            for (byte[] raw : raws(21)) {
                result.add(new CrashDetail(raw));
            }
            return result;
        }

        public int getPageSize() {
            return (int) number(22);
        }

        public boolean getHasBeen16KbMode() {
            return bool(23);
        }

        public boolean hasStackHistoryBuffer() {
            return has(26);
        }

        public StackHistoryBuffer getStackHistoryBuffer() {
            return new StackHistoryBuffer(raw(26));
        }
    }

    static final class MapEntry extends Message {
        MapEntry(byte[] data) {
            super(data);
        }
    }

    public static final class Signal extends Message {
        Signal(byte[] data) {
            super(data);
        }

        public int getNumber() {
            return (int) number(1);
        }

        public String getName() {
            return string(2);
        }

        public int getCode() {
            return (int) number(3);
        }

        public String getCodeName() {
            return string(4);
        }

        public boolean getHasSender() {
            return bool(5);
        }

        public int getSenderUid() {
            return (int) number(6);
        }

        public int getSenderPid() {
            return (int) number(7);
        }

        public boolean getHasFaultAddress() {
            return bool(8);
        }

        public long getFaultAddress() {
            return number(9);
        }

        public boolean hasFaultAdjacentMetadata() {
            return has(10);
        }

        public MemoryDump getFaultAdjacentMetadata() {
            return new MemoryDump(raw(10));
        }
    }

    public static final class Cause extends Message {
        public enum DetailsCase { MEMORY_ERROR, DETAILS_NOT_SET }

        Cause(byte[] data) {
            super(data);
        }

        public String getHumanReadable() {
            return string(1);
        }

        public DetailsCase getDetailsCase() {
            return has(2) ? DetailsCase.MEMORY_ERROR : DetailsCase.DETAILS_NOT_SET;
        }

        public MemoryError getMemoryError() {
            return new MemoryError(raw(2));
        }
    }

    public static final class MemoryError extends Message {
        public enum LocationCase { HEAP, LOCATION_NOT_SET }

        MemoryError(byte[] data) {
            super(data);
        }

        public LocationCase getLocationCase() {
            return has(3) ? LocationCase.HEAP : LocationCase.LOCATION_NOT_SET;
        }

        public HeapObject getHeap() {
            return new HeapObject(raw(3));
        }
    }

    public static final class HeapObject extends Message {
        HeapObject(byte[] data) {
            super(data);
        }

        public long getAllocationTid() {
            return number(3);
        }

        public List<BacktraceFrame> getAllocationBacktraceList() {
            return frames(this, 4);
        }

        public int getAllocationBacktraceCount() {
            return raws(4).size();
        }

        public long getDeallocationTid() {
            return number(5);
        }

        public List<BacktraceFrame> getDeallocationBacktraceList() {
            return frames(this, 6);
        }

        public int getDeallocationBacktraceCount() {
            return raws(6).size();
        }
    }

    static List<BacktraceFrame> frames(Message message, int number) {
        List<BacktraceFrame> result = new ArrayList<>();
        for (byte[] raw : message.raws(number)) {
            result.add(new BacktraceFrame(raw));
        }
        return result;
    }

    public static final class Register extends Message {
        Register(byte[] data) {
            super(data);
        }

        public String getName() {
            return string(1);
        }

        public long getU64() {
            return number(2);
        }
    }

    public static final class Thread extends Message {
        Thread(byte[] data) {
            super(data);
        }

        public int getId() {
            return (int) number(1);
        }

        public String getName() {
            return string(2);
        }

        public List<Register> getRegistersList() {
            List<Register> result = new ArrayList<>();
            for (byte[] raw : raws(3)) {
                result.add(new Register(raw));
            }
            return result;
        }

        public List<BacktraceFrame> getCurrentBacktraceList() {
            return frames(this, 4);
        }

        public List<MemoryDump> getMemoryDumpList() {
            List<MemoryDump> result = new ArrayList<>();
            for (byte[] raw : raws(5)) {
                result.add(new MemoryDump(raw));
            }
            return result;
        }

        public long getTaggedAddrCtrl() {
            return number(6);
        }

        public List<String> getBacktraceNoteList() {
            return strings(7);
        }

        public long getPacEnabledKeys() {
            return number(8);
        }
    }

    public static final class BacktraceFrame extends Message {
        BacktraceFrame(byte[] data) {
            super(data);
        }

        public long getRelPc() {
            return number(1);
        }

        public String getFunctionName() {
            return string(4);
        }

        public long getFunctionOffset() {
            return number(5);
        }

        public String getFileName() {
            return string(6);
        }

        public long getFileMapOffset() {
            return number(7);
        }

        public String getBuildId() {
            return string(8);
        }
    }

    public static final class ArmMTEMetadata extends Message {
        ArmMTEMetadata(byte[] data) {
            super(data);
        }

        public Bytes getMemoryTags() {
            return new Bytes(raw(1));
        }
    }

    public static final class MemoryDump extends Message {
        public enum MetadataCase { ARM_MTE_METADATA, METADATA_NOT_SET }

        MemoryDump(byte[] data) {
            super(data);
        }

        public String getRegisterName() {
            return string(1);
        }

        public String getMappingName() {
            return string(2);
        }

        public long getBeginAddress() {
            return number(3);
        }

        public Bytes getMemory() {
            return new Bytes(raw(4));
        }

        public MetadataCase getMetadataCase() {
            return has(6) ? MetadataCase.ARM_MTE_METADATA : MetadataCase.METADATA_NOT_SET;
        }

        public ArmMTEMetadata getArmMteMetadata() {
            return new ArmMTEMetadata(raw(6));
        }
    }

    public static final class MemoryMapping extends Message {
        MemoryMapping(byte[] data) {
            super(data);
        }

        public long getBeginAddress() {
            return number(1);
        }

        public long getEndAddress() {
            return number(2);
        }

        public long getOffset() {
            return number(3);
        }

        public boolean getRead() {
            return bool(4);
        }

        public boolean getWrite() {
            return bool(5);
        }

        public boolean getExecute() {
            return bool(6);
        }

        public String getMappingName() {
            return string(7);
        }

        public String getBuildId() {
            return string(8);
        }

        public long getLoadBias() {
            return number(9);
        }
    }

    public static final class FD extends Message {
        FD(byte[] data) {
            super(data);
        }

        public int getFd() {
            return (int) number(1);
        }

        public String getPath() {
            return string(2);
        }

        public String getOwner() {
            return string(3);
        }

        public long getTag() {
            return number(4);
        }
    }

    public static final class LogBuffer extends Message {
        LogBuffer(byte[] data) {
            super(data);
        }

        public String getName() {
            return string(1);
        }

        public List<LogMessage> getLogsList() {
            List<LogMessage> result = new ArrayList<>();
            for (byte[] raw : raws(2)) {
                result.add(new LogMessage(raw));
            }
            return result;
        }
    }

    public static final class LogMessage extends Message {
        LogMessage(byte[] data) {
            super(data);
        }

        public String getTimestamp() {
            return string(1);
        }

        public int getPid() {
            return (int) number(2);
        }

        public int getTid() {
            return (int) number(3);
        }

        public int getPriority() {
            return (int) number(4);
        }

        public String getTag() {
            return string(5);
        }

        public String getMessage() {
            return string(6);
        }
    }

    public static final class CrashDetail extends Message {
        CrashDetail(byte[] data) {
            super(data);
        }

        public Bytes getName() {
            return new Bytes(raw(1));
        }

        public Bytes getData() {
            return new Bytes(raw(2));
        }
    }

    public static final class StackHistoryBufferEntry extends Message {
        StackHistoryBufferEntry(byte[] data) {
            super(data);
        }

        public BacktraceFrame getAddr() {
            return new BacktraceFrame(raw(1));
        }

        public long getFp() {
            return number(2);
        }

        public long getTag() {
            return number(3);
        }
    }

    public static final class StackHistoryBuffer extends Message {
        StackHistoryBuffer(byte[] data) {
            super(data);
        }

        public List<StackHistoryBufferEntry> getEntriesList() {
            List<StackHistoryBufferEntry> result = new ArrayList<>();
            for (byte[] raw : raws(2)) {
                result.add(new StackHistoryBufferEntry(raw));
            }
            return result;
        }
    }
}
