/*
 * Declares the abstract camera API with its builder, listener callbacks and value types. A Builder
 * collects listeners, a CameraConfig and components. build() wraps a BaseCameraImpl in a
 * StateCamera, passes it and the builder to a new MTCameraDispatcher, and hands that dispatcher to
 * every component registered so far. Callers drive the returned MTCamera through lifecycle and
 * surface callbacks, then change flash, focus, zoom and preview settings. Results flow back
 * through the listener classes declared here, which carry CameraInfo, CameraError and PictureInfo
 * values.
 */
package com.renvozo.library.account.camera.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.renvozo.library.account.camera.library.adapter.FlashAdapter;
import com.renvozo.library.account.camera.library.basecamera.BaseCameraImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract entry point returned by Builder.build(). The concrete object is the MTCameraDispatcher
 * made there, so every abstract method below is served by that class.
 */
public abstract class MTCamera {

    /**
     * Mutable holder for setup options. Its package-private fields are not copied: build() passes
     * the builder itself to the dispatcher, so setters called after build() still change the
     * object the dispatcher holds.
     */
    public static class Builder {
        OnCameraPermissionDeniedListener mOnCameraPermissionDeniedListener;
        OnCameraStateChangedListener mOnCameraStateChangedListener;
        OnDeviceOrientationChangedListener mOnDeviceOrientationChangedListener;
        OnGestureDetectedListener mOnGestureDetectedListener;
        OnAutoFocusListener mOnAutoFocusListener;
        OnPreviewFrameListener mOnPreviewFrameListener;
        OnTakeJpegPictureListener mOnTakeJpegPictureListener;
        OnShutterListener mOnShutterListener;
        /**
         * Starts with a base CameraConfig whose methods return the defaults shown below;
         * setCameraConfig replaces it as given, null included.
         */
        CameraConfig mCameraConfig = new CameraConfig();
        MTGestureDetector mGestureDetector;
        MTCameraContainer mContainer;
        Class mSurfaceClass;
        int mCameraLayoutId;
        int mExtraSecurityPrograms;
        boolean mFpsEnabled = false;
        /**
         * Shared list, not a copy: addCameraComponent gives each component this same list object,
         * so every component sees components added later as well.
         */
        List<MTCameraComponent> mCameraComponents = new ArrayList<>();
        /**
         * Both of these flags start true, so a caller must turn them off explicitly.
         */
        boolean mHighlightScreen = true;
        boolean mShowPreviewCoverOnSwitchCamera = true;

        /**
         * The container is wrapped at once because addCameraComponent and buildBaseCamera both
         * read its context. Each of those is called after this constructor returns.
         */
        public Builder(Object container, Class surfaceClass, int cameraLayoutId) {
            this.mContainer = new MTCameraContainer(container);
            this.mSurfaceClass = surfaceClass;
            this.mCameraLayoutId = cameraLayoutId;
        }

        /**
         * Null and duplicate components are skipped with no error. Duplicates are found through
         * contains, so the component's own equals decides what counts as the same.
         */
        public Builder addCameraComponent(MTCameraComponent cameraComponent) {
            if (cameraComponent == null) {
                return this;
            }
            if (mCameraComponents.contains(cameraComponent)) {
                return this;
            }
            // A component gets the shared list and the context here, but it gets its camera only
            // in build(). Until build() runs, a component has no dispatcher.
            cameraComponent.setCameraComponents(mCameraComponents);
            cameraComponent.setContext(mContainer.getContext());
            mCameraComponents.add(cameraComponent);
            return this;
        }

        /**
         * Stored as given with no null check. Callers usually pass a CameraConfig subclass that
         * overrides the config methods they need.
         */
        public Builder setCameraConfig(CameraConfig cameraConfig) {
            this.mCameraConfig = cameraConfig;
            return this;
        }

        public Builder setExtraSecurityPrograms(int extraSecurityPrograms) {
            this.mExtraSecurityPrograms = extraSecurityPrograms;
            return this;
        }

        public Builder setFpsEnabled(boolean fpsEnabled) {
            this.mFpsEnabled = fpsEnabled;
            return this;
        }

        @Deprecated
        public Builder setGestureDetector(MTGestureDetector gestureDetector) {
            this.mGestureDetector = gestureDetector;
            return this;
        }

        public Builder setHighlightScreen(boolean highlightScreen) {
            this.mHighlightScreen = highlightScreen;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            return this;
        }

        public Builder setOnAutoFocusListener(OnAutoFocusListener onAutoFocusListener) {
            this.mOnAutoFocusListener = onAutoFocusListener;
            return this;
        }

        public Builder setOnCameraStateChangedListener(OnCameraStateChangedListener onCameraStateChangedListener) {
            this.mOnCameraStateChangedListener = onCameraStateChangedListener;
            return this;
        }

        public Builder setOnCameraPermissionDeniedListener(OnCameraPermissionDeniedListener onCameraPermissionDeniedListener) {
            this.mOnCameraPermissionDeniedListener = onCameraPermissionDeniedListener;
            return this;
        }

        public Builder setOnDeviceOrientationChangedListener(OnDeviceOrientationChangedListener onDeviceOrientationChangedListener) {
            this.mOnDeviceOrientationChangedListener = onDeviceOrientationChangedListener;
            return this;
        }

        public Builder setOnGestureDetectedListener(OnGestureDetectedListener onGestureDetectedListener) {
            this.mOnGestureDetectedListener = onGestureDetectedListener;
            return this;
        }

        public Builder setOnPreviewFrameListener(OnPreviewFrameListener onPreviewFrameListener) {
            this.mOnPreviewFrameListener = onPreviewFrameListener;
            return this;
        }

        public Builder setOnShutterListener(OnShutterListener onShutterListener) {
            this.mOnShutterListener = onShutterListener;
            return this;
        }

        public Builder setOnTakeJpegPictureListener(OnTakeJpegPictureListener onTakeJpegPictureListener) {
            this.mOnTakeJpegPictureListener = onTakeJpegPictureListener;
            return this;
        }

        /**
         * Forwards to a static method on FlashAdapter at once instead of storing a field. The call
         * therefore acts when this setter runs, not at build(), and it does not belong to this
         * builder instance.
         */
        public Builder setOnlyMeituSupportFrontFlash(boolean onlyMeituSupportFrontFlash) {
            FlashAdapter.setOnlyMeituSupportFrontFlash(onlyMeituSupportFrontFlash);
            return this;
        }

        public Builder setShowPreviewCoverOnSwitchCamera(boolean show) {
            this.mShowPreviewCoverOnSwitchCamera = show;
            return this;
        }

        /**
         * Each call creates a new BaseCameraImpl on the container's context and wraps it in a
         * StateCamera. Calling build() twice therefore gives two independent camera stacks.
         */
        private StateCamera buildBaseCamera() {
            BaseCameraImpl baseCameraImpl = new BaseCameraImpl(mContainer.getContext());
            return new StateCamera(baseCameraImpl);
        }

        /**
         * Order matters. The base camera must exist before the dispatcher, and the dispatcher must
         * exist before components can be given it. Only components added before this call receive
         * setCamera.
         */
        public MTCamera build() {
            StateCamera baseCamera = buildBaseCamera();
            MTCameraDispatcher dispatcher = new MTCameraDispatcher(baseCamera, this);
            for (MTCameraComponent component : mCameraComponents) {
                component.setCamera(dispatcher);
            }
            return dispatcher;
        }
    }

    /**
     * Both callbacks are abstract. The first receives the matching SecurityProgram entries, which
     * can be compared with equals and opened with launch.
     */
    public static abstract class OnCameraPermissionDeniedListener {
        public abstract void onCameraPermissionDeniedBySecurityPrograms(List<SecurityProgram> securityPrograms);

        public abstract void onCameraPermissionDeniedByUnknownSecurityPrograms();
    }

    /**
     * Every callback has an empty body, so a subclass overrides only the events it needs. The
     * before/after pairs bracket start preview, stop preview, camera switch and aspect-ratio
     * change.
     */
    public static abstract class OnCameraStateChangedListener {
        public void beforeCameraStartPreview(MTCamera camera, CameraInfo info) {
        }

        public void afterCameraStartPreview(MTCamera camera, CameraInfo info) {
        }

        public void onCameraOpenFailed(MTCamera camera, CameraError error) {
        }

        public void onCameraOpenSuccess(MTCamera camera, CameraInfo info) {
        }

        public void onCameraClosed(MTCamera camera, CameraInfo info) {
        }

        public void beforeCameraStopPreview(MTCamera camera, CameraInfo info) {
        }

        public void afterCameraStopPreview(MTCamera camera, CameraInfo info) {
        }

        public void beforeSwitchCamera(MTCamera camera, CameraInfo info) {
        }

        public void afterSwitchCamera(MTCamera camera, CameraInfo info) {
        }

        public void onFlashModeChanged(FlashMode flashMode) {
        }

        public void onFocusModeChanged(FocusMode focusMode) {
        }

        public void beforeAspectRatioChanged(AspectRatio aspectRatio) {
        }

        public void afterAspectRatioChanged(AspectRatio aspectRatio) {
        }
    }

    /**
     * Default handlers do nothing and return false. The boolean results let a subclass report
     * whether it consumed the event.
     */
    public static abstract class OnGestureDetectedListener {
        /**
         * Stays null until setCameraLayout is called. Both isInDisplayArea overloads read it
         * without a check.
         */
        private MTCameraLayout mCameraLayout;

        public void setCameraLayout(MTCameraLayout cameraLayout) {
            this.mCameraLayout = cameraLayout;
        }

        /**
         * Precondition: setCameraLayout must have been called first, or mCameraLayout is null and
         * this throws NullPointerException. Passes the event's x and y to the layout's hit test.
         */
        public boolean isInDisplayArea(MotionEvent e) {
            return mCameraLayout.isInDisplayArea(e.getX(), e.getY());
        }

        public boolean isInDisplayArea(float pointX, float pointY) {
            return mCameraLayout.isInDisplayArea(pointX, pointY);
        }

        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public boolean onLongPress(MotionEvent e) {
            return false;
        }

        public boolean onLongPressUp(MotionEvent e) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        /**
         * Unlike most handlers here, this returns nothing. firstTap carries a flag supplied by the
         * gesture source.
         */
        public void onSingleTap(MotionEvent e1, MotionEvent e2, boolean firstTap) {
        }

        public boolean onTap(MotionEvent e1, MotionEvent e2) {
            return false;
        }

        public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
            return false;
        }

        public boolean onMajorFingerDown(MotionEvent e) {
            return false;
        }

        public boolean onMinorFingerDown(MotionEvent e) {
            return false;
        }

        public boolean onMajorFingerUp(MotionEvent e) {
            return false;
        }

        public boolean onMinorFingerUp(MotionEvent e) {
            return false;
        }

        public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public boolean onPinchBegin(MTGestureDetector gestureDetector) {
            return false;
        }

        public boolean onPinch(MTGestureDetector gestureDetector) {
            return false;
        }

        public void onPinchEnd(MTGestureDetector gestureDetector) {
        }

        /**
         * Receives the current single-pointer position together with the cancelling event.
         */
        public void onCancel(PointF singlePointCurrent, MotionEvent event) {
        }
    }

    /**
     * Both callbacks are empty by default, so a subclass may override either one alone.
     */
    public static abstract class OnDeviceOrientationChangedListener {
        /**
         * called when device orientation has changed.
         */
        public void onDeviceOrientationChanged(int orientation) {

        }

        /**
         * called when device format orientation has changed.
         */
        public void onDeviceFormatOrientationChanged(int formatOrientation) {
        }
    }

    /**
     * All four callbacks are abstract, so every subclass must handle start, cancel, success and
     * failure.
     */
    public static abstract class OnAutoFocusListener {
        /**
         * called when auto focus is triggered.
         */
        public abstract void onAutoFocusStart(MTCamera camera, CameraInfo info);

        /**
         * called when auto focus is canceled.
         */
        public abstract void onAutoFocusCanceled(MTCamera camera, CameraInfo info);

        /**
         * called when auto focus succeeded.
         */
        public abstract void onAutoFocusSuccess(MTCamera camera, CameraInfo info);

        /**
         * called when auto focus failed.
         */
        public abstract void onAutoFocusFailed(MTCamera camera, CameraInfo info);
    }

    /**
     * onPreviewFrame hands over the raw frame bytes with the camera's CameraInfo.
     * onFirstFrameAvailable takes no arguments.
     */
    public static abstract class OnPreviewFrameListener {
        public void onPreviewFrame(MTCamera camera, CameraInfo info, byte[] data) {
        }

        public void onFirstFrameAvailable() {
        }
    }

    /**
     * Only onJpegPictureTaken is abstract. The before, after and failure hooks are optional
     * overrides.
     */
    public static abstract class OnTakeJpegPictureListener {
        public void beforeTakePicture(MTCamera camera, CameraInfo info) {
        }

        /**
         * called when onPictureTaken.
         */
        public abstract void onJpegPictureTaken(MTCamera camera, CameraInfo info, PictureInfo pictureInfo);

        public void afterTakePicture(MTCamera camera, CameraInfo info) {
        }

        public void onTakePictureFailed(MTCamera camera, CameraInfo info) {
        }
    }

    public static abstract class OnShutterListener {
        /**
         * called when shutter snapped.
         */
        public abstract void onShutter();
    }

    /**
     * Each constant stores height then width, and value() divides them. RATIO_4_3 gives 4 / 3 ≈
     * 1.333, RATIO_1_1 gives 1.0, and FULL_SCREEN gives 0 / 1 = 0.
     */
    public enum AspectRatio {
        FULL_SCREEN("[Full Screen]", 0, 1),
        RATIO_4_3("[Ratio 4:3]", 4, 3),
        RATIO_1_1("[Ratio 1:1]", 1, 1);

        /**
         * These fields are not final. Enum constants are single shared instances, so setHeight or
         * setWidth changes value() for every user of that constant.
         */
        private float mHeight;
        private float mWidth;
        private final String mMsg;

        /**
         * Argument order is height then width, the reverse of Size(width, height).
         */
        AspectRatio(String msg, float height, float width) {
            mMsg = msg;
            mHeight = height;
            mWidth = width;
        }

        public void setHeight(float height) {
            this.mHeight = height;
        }

        public void setWidth(float width) {
            this.mWidth = width;
        }

        @Override
        public String toString() {
            return mMsg;
        }

        /**
         * Float division. If setWidth(0) were called, this would return Infinity, or NaN when the
         * height is also 0.
         */
        public float value() {
            return mHeight / mWidth;
        }
    }

    /**
     * Default policy object. Its answers are: null facing, preview size and picture size;
     * FlashMode.OFF; FocusMode.CONTINUOUS_PICTURE; preview params returned unchanged; -1 for fps
     * and beauty level; and true for OIS. Subclasses override methods to change these choices.
     */
    public static class CameraConfig {
        public Facing configDefaultCamera(boolean hasFrontFacing, boolean hasBackFacing) {
            return null;
        }

        public FlashMode configFlashMode(CameraInfo info) {
            return FlashMode.OFF;
        }

        public FocusMode configFocusMode(CameraInfo info) {
            return FocusMode.CONTINUOUS_PICTURE;
        }

        public PreviewSize configPreviewSize(CameraInfo info, PictureSize pictureSize) {
            return null;
        }

        public PictureSize configPictureSize(CameraInfo info) {
            return null;
        }

        /**
         * Returns the same instance it receives. An override may edit it in place or return a
         * different object.
         */
        public PreviewParams configPreviewParams(PreviewParams params) {
            return params;
        }

        public int configPreviewFps() {
            return -1;
        }

        public boolean configMeiosOis() {
            return true;
        }

        public int configMeiosBeautyLevel() {
            return -1;
        }
    }

    /**
     * Parcelable description of a program entry, matched by package, brand or manufacturer. It is
     * passed to OnCameraPermissionDeniedListener and can open its stored Intent.
     */
    public static class SecurityProgram implements Parcelable {
        /**
         * The Creator hands off to the Parcel constructor, which must read fields in the exact
         * order writeToParcel writes them.
         */
        public static final Creator<SecurityProgram> CREATOR = new Creator<SecurityProgram>() {
            @Override
            public SecurityProgram createFromParcel(Parcel source) {
                return new SecurityProgram(source);
            }

            @Override
            public SecurityProgram[] newArray(int size) {
                return new SecurityProgram[size];
            }
        };
        private String mPackageName;
        private Intent mIntent;
        private String mName;
        private String mVersionName;
        private int mVersionCode;
        private String mType;
        private String mBrand;
        private String mManufacturer;
        private String mValue;

        /**
         * Parameter order differs from field order, for example brand comes before manufacturer
         * and type. Callers must follow this signature, not the field list.
         */
        public SecurityProgram(String cName, Intent intent, int versionCode, String versionName, String packageName,
                        String brand, String manufacturer, String type, String value) {
            this.mName = cName;
            this.mIntent = intent;
            this.mVersionCode = versionCode;
            this.mVersionName = versionName;
            this.mPackageName = packageName;
            this.mBrand = brand;
            this.mType = type;
            this.mManufacturer = manufacturer;
            this.mValue = value;
        }

        public int getVersionCode() {
            return mVersionCode;
        }

        public String getVersionName() {
            return mVersionName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public String getBrand() {
            return mBrand;
        }

        public String getManufacturer() {
            return mManufacturer;
        }

        public String getName() {
            return mName;
        }

        public String getType() {
            return mType;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Lists only package name, intent, name, version name and version code. Type, brand,
         * manufacturer and value are not shown.
         */
        @Override
        public String toString() {
            return "SecurityProgram{" +
                    "mPackageName='" + mPackageName + '\'' +
                    ", mIntent=" + mIntent +
                    ", mName='" + mName + '\'' +
                    ", mVersionName='" + mVersionName + '\'' +
                    ", mVersionCode=" + mVersionCode +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            SecurityProgram that = (SecurityProgram) o;
            if (mPackageName != null && that.mPackageName != null) {
                if (mPackageName.equals(that.mPackageName)) {
                    return true;
                }
            }
            if (mBrand != null && that.mBrand != null) {
                if (mBrand.equals(that.mBrand)) {
                    return true;
                }
            }
            return mManufacturer != null && that.mManufacturer != null && mManufacturer.equals(that.mManufacturer);
        }

        /**
         * If the manufacturer is non-empty, it is lowercased and returned when it is one of the
         * six listed names. For example, "HTC" yields "htc". An unlisted manufacturer returns
         * null, and the package name is not tried. Only when the manufacturer is empty is the
         * exact package name mapped to its short code.
         */
        public String getShortPackageName() {
            if (!TextUtils.isEmpty(mManufacturer)) {
                String manufacturer = mManufacturer.toLowerCase();
                switch (manufacturer) {
                    case "samsung":
                        return "samsung";
                    case "xiaomi":
                        return "xiaomi";
                    case "huawei":
                        return "huawei";
                    case "meizu":
                        return "meizu";
                    case "meitu":
                        return "meitu";
                    case "htc":
                        return "htc";
                    default:
                        break;
                }
            } else {
                // The package-name switch needs non-null input, because switching on a null String
                // throws NullPointerException. This guard returns null first.
                if (TextUtils.isEmpty(mPackageName)) return null;
                switch (mPackageName) {
                    case "com.tencent.qqpimsecure":
                        return "sjgj";
                    case "com.qihoo.antivirus":
                        return "qihoo";
                    case "com.qihoo360.mobilesafe":
                        return "qihoo";
                    case "com.lbe.security":
                        return "lbe";
                    case "com.zte.heartyservice":
                        return "zxgj";
                    case "com.coloros.safecenter":
                        return "oppo";
                    case "com.iqoo.secure":
                        return "igj";
                    case "com.kingroot.master":
                        return "jhds";
                    // Both package names map to the same code through fall-through.
                    case "com.yulong.android.seccenter":
                    case "com.yulong.android.security":
                        return "kgj";
                    case "com.lenovo.safecenter":
                        return "laq";
                    default:
                        break;
                }
            }
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mName);
            dest.writeString(this.mPackageName);
            dest.writeString(this.mVersionName);
            dest.writeInt(this.mVersionCode);
            // The Intent is written as a nested Parcelable. The reader restores it with Intent's
            // class loader.
            dest.writeParcelable(this.mIntent, 0);
            dest.writeString(this.mType);
            dest.writeString(this.mBrand);
            dest.writeString(this.mManufacturer);
            dest.writeString(this.mValue);
        }

        /**
         * Reads in exactly the order writeToParcel writes: name, package, version name, version
         * code, intent, type, brand, manufacturer, value.
         */
        public SecurityProgram(Parcel in) {
            this.mName = in.readString();
            this.mPackageName = in.readString();
            this.mVersionName = in.readString();
            this.mVersionCode = in.readInt();
            this.mIntent = in.readParcelable(Intent.class.getClassLoader());
            this.mType = in.readString();
            this.mBrand = in.readString();
            this.mManufacturer = in.readString();
            this.mValue = in.readString();
        }

        /**
         * Does nothing if either the activity or the stored Intent is null. Otherwise it starts
         * the Intent from the given activity.
         */
        public void launch(Activity activity) {
            if (activity != null && mIntent != null) {
                activity.startActivity(mIntent);
            }
        }
    }

    /**
     * Weighted rectangle passed in lists to autoFocus for focus and metering. The coordinates are
     * kept both as separate ints and as a Rect built from them.
     */
    public static class Area {
        public final int weight;
        public final int left;
        public final int top;
        public final int right;
        public final int bottom;
        public final Rect rect;

        public Area(int weight, int left, int top, int right, int bottom) {
            this.weight = weight;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.rect = new Rect(left, top, right, bottom);
        }

        /**
         * Copies the caller's Rect with new Rect(rect), so later changes to that Rect do not reach
         * this Area. A null rect throws NullPointerException on the first field read.
         */
        public Area(int weight, Rect rect) {
            this.weight = weight;
            this.left = rect.left;
            this.top = rect.top;
            this.right = rect.right;
            this.bottom = rect.bottom;
            this.rect = new Rect(rect);
        }

    }

    /**
     * toString returns the constant's own spelling. For example, RED_EYE prints "RED_EYE".
     */
    public enum FlashMode {
        OFF("OFF"), AUTO("AUTO"), ON("ON"), RED_EYE("RED_EYE"), TORCH("TORCH");

        private final String value;

        FlashMode(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * As with FlashMode, toString returns the stored label, which matches the constant name.
     */
    public enum FocusMode {
        AUTO("AUTO"), EDOF("EDOF"), FIXED("FIXED"), INFINITY("INFINITY"), MACRO("MACRO"),
        CONTINUOUS_PICTURE("CONTINUOUS_PICTURE"), CONTINUOUS_VIDEO("CONTINUOUS_VIDEO"), OFF("OFF");

        private final String value;

        FocusMode(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * toString differs from name() for two constants: FRONT prints "FRONT_FACING" and BACK prints
     * "BACK_FACING".
     */
    public enum Facing {
        FRONT("FRONT_FACING"), BACK("BACK_FACING"), EXTERNAL("EXTERNAL");

        private final String value;

        Facing(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Immutable width and height pair. equals and hashCode use only those two ints.
     */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Width over height as floats, for example 640 x 480 gives 1.333. A zero height gives
         * Infinity, or NaN when both values are 0.
         */
        public float getRatio() {
            return (float) width / (float) height;
        }

        @Override
        public boolean equals(Object o) {
            // Uses instanceof, not an exact class check. A PreviewSize and a PictureSize with the
            // same dimensions therefore compare equal.
            if (!(o instanceof Size)) {
                return false;
            }
            Size otherSize = (Size) o;
            return this.width == otherSize.width && this.height == otherSize.height;
        }

        @Override
        public String toString() {
            return "" + width + " x " + height;
        }

        @Override
        public int hashCode() {
            // For example, 640 x 480 hashes to 640 * 32713 + 480 = 20936800. Equal sizes always
            // produce equal hashes, as equals requires.
            return width * 32713 + height;
        }
    }

    public static class PreviewSize extends Size {

        /**
         * Shared 640 x 480 instance. Sharing is possible because Size fields are final.
         */
        public static final PreviewSize SILVER_BULLET_SIZE = new PreviewSize(640, 480);

        public PreviewSize(int width, int height) {
            super(width, height);
        }
    }

    public static class PictureSize extends Size {

        public static final PictureSize SILVER_BULLET_SIZE = new PictureSize(640, 480);

        public PictureSize(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Result of a JPEG capture, delivered to OnTakeJpegPictureListener.onJpegPictureTaken. All
     * fields are public and mutable.
     */
    public static class PictureInfo {
        public byte[] data;
        //画面的正确尺寸
        public AspectRatio aspectRatio;
        //需要裁剪的尺寸
        public RectF cropRect;
        //exif 旋转
        public int exif;
        public int exifRotation;
        // common rotation
        public int rotation;
        public int deviceOrientation;
        public boolean needMirror;

        @Override
        public String toString() {
            // Leaves out the data byte array and prints only the metadata fields.
            return "PictureInfo{" +
                    "aspectRatio=" + aspectRatio +
                    ", cropRect=" + cropRect +
                    ", exif=" + exif +
                    ", exifRotation=" + exifRotation +
                    ", rotation=" + rotation +
                    ", deviceOrientation=" + deviceOrientation +
                    ", needMirror=" + needMirror +
                    '}';
        }
    }

    /**
     * Failure reasons passed to OnCameraStateChangedListener.onCameraOpenFailed, covering opening,
     * closing, preview and parameter setting.
     */
    public enum CameraError {
        UNKNOWN,
        OPEN_CAMERA_ERROR,
        CAMERA_PERMISSION_DENIED,
        CAMERA_IN_USE,
        CAMERA_DISABLED,
        FAILED_TO_GET_CAMERA_INFO,
        OPEN_CAMERA_TIMEOUT,
        CLOSE_CAMERA_ERROR,
        START_PREVIEW_ERROR,
        STOP_PREVIEW_ERROR,
        SET_SURFACE_ERROR,
        SET_FLASH_MODE_ERROR,
        SET_FOCUS_MODE_ERROR,
        SET_PREVIEW_SIZE_ERROR,
        SET_PICTURE_SIZE_ERROR,
        TRIGGER_AUTO_FOCUS_ERROR,
        INIT_CAMERA_PARAMETERS_ERROR,
    }

    /**
     * Layout settings for the preview surface. The surfaceAlign and previewAlign fields hold one
     * of the three ALIGN constants below.
     */
    public static class PreviewParams {
        public static final int ALIGN_CENTER = 0;
        public static final int ALIGN_TOP = 1;
        public static final int ALIGN_BOTTOM = 2;

        //设置SurfaceView在布局中的对齐方式
        public int surfaceAlign = ALIGN_CENTER;
        //如果top或者bottom，设置距离顶部或者底部的偏移距离
        public int surfaceOffsetY = 0;
        //预览边距
        public int previewMarginLeft = 0;
        public int previewMarginTop = 0;
        public int previewMarginRight = 0;
        public int previewMarginBottom = 0;
        //viewfinder的偏移距离
        public int previewOffsetY = 0;

        public int previewAlign = ALIGN_CENTER;
        /**
         * Only field not reset in the public constructor, so a new instance keeps FULL_SCREEN from
         * this initializer.
         */
        public AspectRatio aspectRatio = AspectRatio.FULL_SCREEN;

        public PreviewParams() {
            this.previewMarginLeft = 0;
            this.previewMarginTop = 0;
            this.previewMarginRight = 0;
            this.previewMarginBottom = 0;
            this.surfaceAlign = 0;
            this.surfaceOffsetY = 0;
            this.previewOffsetY = 0;
            this.previewAlign = 0;
        }

        /**
         * Field-by-field copy used by copy(). aspectRatio is an enum reference, so both objects
         * share the same constant and any setHeight or setWidth change made to it.
         */
        private PreviewParams(PreviewParams previewParams) {
            this.previewMarginLeft = previewParams.previewMarginLeft;
            this.previewMarginTop = previewParams.previewMarginTop;
            this.previewMarginRight = previewParams.previewMarginRight;
            this.previewMarginBottom = previewParams.previewMarginBottom;
            this.surfaceAlign = previewParams.surfaceAlign;
            this.surfaceOffsetY = previewParams.surfaceOffsetY;
            this.aspectRatio = previewParams.aspectRatio;
            this.previewOffsetY = previewParams.previewOffsetY;
            this.previewAlign = previewParams.previewAlign;
        }

        public PreviewParams copy() {
            return new PreviewParams(this);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;
            if (!(o instanceof PreviewParams)) return false;
            final PreviewParams aimParams = (PreviewParams) o;
            return this.previewOffsetY == aimParams.previewOffsetY &&
                    this.previewAlign == aimParams.previewAlign &&
                    this.surfaceAlign == aimParams.surfaceAlign &&
                    this.surfaceOffsetY == aimParams.surfaceOffsetY &&
                    this.previewMarginLeft == aimParams.previewMarginLeft &&
                    this.previewMarginTop == aimParams.previewMarginTop &&
                    this.previewMarginRight == aimParams.previewMarginRight &&
                    this.previewMarginBottom == aimParams.previewMarginBottom &&
                    this.aspectRatio == aimParams.aspectRatio;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier fold over the nine fields in a fixed order. A null
            // aspectRatio adds 0.
            int result = surfaceAlign;
            result = 31 * result + surfaceOffsetY;
            result = 31 * result + previewMarginLeft;
            result = 31 * result + previewMarginTop;
            result = 31 * result + previewMarginRight;
            result = 31 * result + previewMarginBottom;
            result = 31 * result + previewOffsetY;
            result = 31 * result + previewAlign;
            result = 31 * result + (aspectRatio != null ? aspectRatio.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "PreviewParams{" +
                    "surfaceAlign=" + surfaceAlign +
                    ", surfaceOffsetY=" + surfaceOffsetY +
                    ", previewMarginLeft=" + previewMarginLeft +
                    ", previewMarginTop=" + previewMarginTop +
                    ", previewMarginRight=" + previewMarginRight +
                    ", previewMarginBottom=" + previewMarginBottom +
                    ", previewOffsetY=" + previewOffsetY +
                    ", previewAlign=" + previewAlign +
                    ", aspectRatio=" + aspectRatio +
                    '}';
        }
    }

    /**
     * Read-only view of the opened camera's identity, capabilities and current settings. It is
     * passed to most listener callbacks and returned by getOpenedCameraInfo.
     */
    public interface CameraInfo {
        String getCameraId();

        Facing getFacing();

        int getOrientation();

        int getDisplayOrientation();

        AspectRatio getCurrentAspectRatio();

        PreviewSize getCurrentPreviewSize();

        PictureSize getCurrentPictureSize();

        FlashMode getCurrentFlashMode();

        FocusMode getCurrentFocusMode();

        boolean isFocusSupported();

        boolean isFlashSupported();

        boolean isMeteringSupported();

        int getCurrentZoom();

        boolean isZoomSupported();

        int getMaxZoom();

        int getMinExposure();

        int getMaxExposure();

        boolean isExposureSupported();

        List<PreviewSize> getSupportedPreviewSizes();

        List<PictureSize> getSupportedPictureSizes();

        List<FlashMode> getSupportedFlashModes();

        List<FocusMode> getSupportedFocusModes();

        int getMaxNumFocusAreas();

        int getMaxNumMeteringAreas();

        int getCurrentPictureRotation();

        boolean isVideoStabilizationSupported();
    }

    /**
     * Lifecycle hooks are to be forwarded from the hosting Activity or Fragment in the platform's
     * usual order, from onCreate to onDestroy.
     */
    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onViewCreated(View view, Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    /**
     * Each surface event has two overloads, one for a SurfaceTexture and one for a SurfaceHolder.
     * A host forwards whichever surface type it uses.
     */
    public abstract void onSurfaceCreated(SurfaceTexture surfaceTexture);

    public abstract void onSurfaceCreated(SurfaceHolder surfaceHolder);

    public abstract void onSurfaceChanged(SurfaceTexture surfaceTexture);

    public abstract void onSurfaceChanged(SurfaceHolder surfaceHolder);

    public abstract void onSurfaceDestroyed(SurfaceTexture surfaceTexture);

    public abstract void onSurfaceDestroyed(SurfaceHolder surfaceHolder);

    /**
     * Takes the same arguments as the platform's permission-result callback, so a host can pass
     * its result straight through.
     */
    public abstract void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void switchCamera();

    /**
     * Returns a boolean instead of throwing. isSupport can be called first to check a mode against
     * the opened camera.
     */
    public abstract boolean setFlashMode(FlashMode flashMode);

    public abstract boolean setFocusMode(FocusMode focusMode);

    public abstract boolean isSupport(FlashMode flashMode);

    public abstract boolean isSupport(FocusMode focusMode);

    public abstract boolean setZoom(int zoom);

    public abstract void setExposure(int exposure);

    public abstract void setPreviewSize(PreviewSize previewSize);

    /**
     * Single-argument form. The two-argument overload below also takes needFlip.
     */
    public abstract void takeJpegPicture(boolean needMirror);

    /**
     * Trigger the autofocus on the given focus and metering areas.
     */
    public abstract void autoFocus(List<Area> focusAreas, List<Area> meteringAreas);

    /**
     * Lets callers ask whether a capture is allowed before calling takeJpegPicture.
     */
    public abstract boolean canTakeJpegPicture();

    public abstract CameraInfo getOpenedCameraInfo();

    public abstract boolean isPreviewing();

    public abstract boolean isOpened();

    public abstract boolean isFrontFacingCameraOpened();

    public abstract boolean isBackFacingCameraOpened();

    public abstract boolean hasFrontFacingCamera();

    public abstract boolean hasBackFacingCamera();

    public abstract void setMeiosBeautyLevel(int level);

    public abstract boolean isCameraProcessing();

    public abstract boolean isFirstFrameAvailable();

    /**
     * getPreviewParams returns the current PreviewParams. PreviewParams.copy gives an independent
     * object to edit before passing it back here.
     */
    public abstract void setPreviewParams(PreviewParams params);

    public abstract void takeJpegPicture(boolean needMirror, boolean needFlip);

    public abstract PreviewParams getPreviewParams();

    public abstract void setMeiosOisEnabled(boolean enabled);

    public abstract void setVideoStabilization(boolean toggle);

    public abstract void setPreviewFps(int previewFps);

    public abstract void dispatchFirstFrameCallback();

    public abstract void setMeiosPreviewFpsRange(int minFps, int maxFps);

    public abstract void setInternalFirstFrameCallbackEnabled(boolean isEnabled);
}
