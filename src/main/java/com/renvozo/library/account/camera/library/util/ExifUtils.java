/*
 * Works out the EXIF orientation for a captured JPEG and writes it into a saved file.
 * getOrientationFromCameraData reads the orientation already in the JPEG bytes. getExifValue adds
 * a per-model correction and the per-facing adjustment stored by CameraStore, reduces the sum
 * modulo 360, and maps it through getExif to an ExifInterface constant, mirrored for the front
 * camera when asked. setExif then stores that constant in the file's orientation tag, while
 * getRotationAngle returns the sum as degrees.
 */
package com.renvozo.library.account.camera.library.util;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Build;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.util.AccountSdkLog;

import java.io.IOException;

public class ExifUtils{
    private static final String TAG = "ExifUtils";
    public static final int kExif_Normal = ExifInterface.ORIENTATION_NORMAL;
    public static final int kExif_H = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
    public static final int kExif_180 = ExifInterface.ORIENTATION_ROTATE_180;
    public static final int kExif_V = ExifInterface.ORIENTATION_FLIP_VERTICAL;
    public static final int kExif_90H = ExifInterface.ORIENTATION_TRANSPOSE;
    public static final int kExif_90 = ExifInterface.ORIENTATION_ROTATE_90;
    public static final int kExif_90V = ExifInterface.ORIENTATION_TRANSVERSE;
    public static final int kExif_270 = ExifInterface.ORIENTATION_ROTATE_270;

    /**
     * Only 0, 90, 180 and 270 map to rotations; any other angle falls back to normal, or to a
     * horizontal flip when mirrored. Mirroring pairs 0 with FLIP_HORIZONTAL, 180 with
     * FLIP_VERTICAL, 90 with TRANSPOSE and 270 with TRANSVERSE.
     */
    public static int getExif(final int orientation, boolean isMirror) {
        switch (orientation) {
            case 0:
                return isMirror ? kExif_H : kExif_Normal;
            case 180:
                return isMirror ? kExif_V : kExif_180;
            case 90:
                return isMirror ? kExif_90H : kExif_90;
            case 270:
                return isMirror ? kExif_90V : kExif_270;
            default:
                return isMirror ? kExif_H : kExif_Normal;
        }
    }

    /**
     * An IOException while opening or saving is logged and dropped, so the caller gets no signal
     * that the file was left unchanged.
     */
    public static void setExif(String fileName, int exif) {
        try {
            ExifInterface ei = new ExifInterface(fileName);
            AccountSdkLog.d("exif:" + exif);
            ei.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(exif));
            ei.saveAttributes();
        } catch(IOException ex) {
            AccountSdkLog.e("cannot read exif");
        }
    }

    /**
     * Only the front camera is mirrored; the back camera returns false whatever the stored flag
     * says.
     */
    public static boolean isNeedMirror(Context context, boolean isFront) {
        if (isFront) {
            return CameraStore.isAutoMirror(context);
        }
        return false;
    }

    public static int getExifValue(Context context, byte[] data,
                                   boolean isFront, boolean isMirror, int screenRotation) {
        int degree = getOrientationFromCameraData(data);

        int angle = degree + getSpecialDeviceOrientation(isFront, screenRotation);
        if (isFront) {
            int optimumOrientation = CameraStore.getAdjustPictureOrientation(context, MTCamera.Facing.FRONT);
            // A stored adjustment of 1, 2 or 3 counts as quarter turns, and any other value is
            // added as degrees. For example, JPEG orientation 90 plus stored 2 gives 90+180 = 270,
            // which maps to ROTATE_270, or to TRANSVERSE for a mirrored front picture.
            angle += (optimumOrientation == 1 || optimumOrientation == 2 ||
                    optimumOrientation == 3) ? optimumOrientation * 90 : optimumOrientation;
        } else {
            int optimumOrientation = CameraStore.getAdjustPictureOrientation(context, MTCamera.Facing.BACK);

            angle += (optimumOrientation == 1 || optimumOrientation == 2 ||
                    optimumOrientation == 3) ? optimumOrientation * 90 : optimumOrientation;
        }

        // The sum can reach 360 or more, for example 270 + 180 = 450, which becomes 90 here.
        // Without this step, getExif would treat 450 as an unknown angle and return normal.
        angle = angle % 360;

        return getExif(angle, isFront && isMirror);
    }

    /**
     * Same sum as getExifValue, except that no per-model correction is added and the result stays
     * in degrees instead of becoming an EXIF constant.
     */
    public static int getRotationAngle(Context context, byte[] data,
                                boolean isFront, int screenRotation) {
        int degree = getOrientationFromCameraData(data);

        int angle = degree;
        if (isFront) {
            int optimumOrientation = CameraStore.getAdjustPictureOrientation(context, MTCamera.Facing.FRONT);
            angle += (optimumOrientation == 1 || optimumOrientation == 2 ||
                    optimumOrientation == 3) ? optimumOrientation * 90 : optimumOrientation;
        } else {
            int optimumOrientation = CameraStore.getAdjustPictureOrientation(context, MTCamera.Facing.BACK);

            angle += (optimumOrientation == 1 || optimumOrientation == 2 ||
                    optimumOrientation == 3) ? optimumOrientation * 90 : optimumOrientation;
        }

        angle = angle % 360;

        return angle;
    }

    //返回需要旋转的角度
    private static int getSpecialDeviceOrientation(boolean isFrontCam, int screenRotation) {
        AccountSdkLog.d("isFrontCam : " + isFrontCam + " screenRotation = " + screenRotation);
        // Only three Build.MODEL values get a correction, and all others get 0. For one of them
        // both cameras are corrected. With its back camera, screen rotation 90 gives 180-90 = 90,
        // and rotation 0 gives 360, which the caller's modulo turns into 0.
        switch (Build.MODEL) {
            case "M032":
                AccountSdkLog.d("M032");
                if (isFrontCam) {
                    if (screenRotation == 90 || screenRotation == 270) {
                        return 180;
                    }
                }
                break;
            case "M040":
                if (isFrontCam) {
                    if (screenRotation == 90 || screenRotation == 270) {
                        return 0;
                    }
                    return 360 - screenRotation;
                }
                if (screenRotation == 90 || screenRotation == 270) {
                    return 180 - screenRotation;
                }
                return 360 - screenRotation;
            case "HTC Incredible S":
                if (isFrontCam) {
                    if (screenRotation == 90 || screenRotation == 270) {
                        return 180;
                    }
                }
            break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Reads length bytes as one unsigned number. Big-endian reads forward from offset;
     * little-endian starts at the last byte and walks back. So bytes 0x12 0x34 give 0x1234
     * big-endian and 0x3412 little-endian. Lengths above 4 would shift bits out of the int.
     */
    private static int pack(byte[] bytes, int offset, int length, boolean littleEndian) {
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }

        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }

    /**
     * Scans JPEG markers for the APP1 Exif segment, then reads the first IFD of its TIFF data for
     * the orientation tag, mapping EXIF values 1, 3, 6 and 8 to 0, 180, 90 and 270 degrees. Null
     * input, malformed lengths, a missing segment or tag, and any other orientation value all give
     * 0.
     */
    public static int getOrientationFromCameraData(byte[] JPEG) {
        if (JPEG == null) {
            return 0;
        }

        int offset = 0;
        int length = 0;

        // ISO/IEC 10918-1:1993(E)
        while (offset + 3 < JPEG.length && (JPEG[offset++] & 0xFF) == 0xFF) {
            // The loop test has already consumed the 0xFF prefix, so offset points at the marker
            // byte. The scan ends when a byte other than 0xFF appears where a marker should start.
            int marker = JPEG[offset] & 0xFF;

            // Check if the marker is a padding.
            if (marker == 0xFF) {
                // Offset was not advanced, so this second 0xFF is taken as the prefix of the next
                // marker.
                continue;
            }
            offset++;

            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            // Get the length and check if it is reasonable.
            length = pack(JPEG, offset, 2, false);
            // The segment length counts its own two bytes, so anything under 2 is malformed. A
            // segment running past the buffer also ends the search with 0.
            if (length < 2 || offset + length > JPEG.length) {
                AccountSdkLog.e("Invalid length");
                return 0;
            }

            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8 &&
                    pack(JPEG, offset + 2, 4, false) == 0x45786966 &&
                    pack(JPEG, offset + 6, 2, false) == 0) {
                // Skips the 2-byte length and the 6-byte Exif header so that offset points at the
                // TIFF header. length then holds the bytes left in the segment.
                offset += 8;
                length -= 8;
                break;
            }

            // Skip other markers.
            offset += length;
            // Resetting length keeps the Exif parse below from running unless the loop exits
            // through the Exif break.
            length = 0;
        }

        // JEITA CP-3451 Exif Version 2.2
        if (length > 8) {
            // Identify the byte order.
            int tag = pack(JPEG, offset, 4, false);
            // The TIFF data must start with one of the two byte-order headers. The first of them
            // selects little-endian reads for everything after.
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                AccountSdkLog.e("Invalid byte order");
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);

            // Get the offset and check if it is reasonable.
            int count = pack(JPEG, offset + 4, 4, littleEndian) + 2;
            // The IFD offset is relative to the TIFF header, and 2 is added to step over the entry
            // count; the usual offset 8 gives count 10. Smaller values would point inside the
            // 8-byte header, and values past length would point outside the segment.
            if (count < 10 || count > length) {
                AccountSdkLog.e("Invalid offset");
                return 0;
            }
            offset += count;
            length -= count;

            // Get the count and go through all the elements.
            count = pack(JPEG, offset - 2, 2, littleEndian);
            // Each IFD entry is 12 bytes: tag, type, count and a 4-byte value field. The loop
            // stops after the stated number of entries or when fewer than 12 bytes remain.
            while (count-- > 0 && length >= 12) {
                // Get the tag and check if it is orientation.
                tag = pack(JPEG, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    // The orientation is a 2-byte value at the start of the entry's value field, 8
                    // bytes into the entry.
                    int orientation = pack(JPEG, offset + 8, 2, littleEndian);
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                    }
                    AccountSdkLog.d("Unsupported orientation");
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }
        AccountSdkLog.w("Orientation not found");
        return 0;
    }
}
