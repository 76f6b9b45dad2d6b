/*
 * Resolves a bridge request to a protocol handler by comparing the URI host with a fixed list of
 * names and constructing the matching class from the activity, the web view and the full URI. All
 * the work happens in one create method with no fields or shared state, so every call builds a new
 * handler. Matching is exact and case sensitive and the first equal name wins. A host not in the
 * list, or no host at all, yields null. Several names share one class, which receives the URI and
 * so can tell them apart.
 */
package webview.router

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.mtscript.ScriptFactory
import com.renvozo.webview.protocol.AppInstallProtocol
import com.renvozo.webview.protocol.ChooseImageProtocol
import com.renvozo.webview.protocol.CompressImageProtocol
import com.renvozo.webview.protocol.DialogProtocol
import com.renvozo.webview.protocol.FileInfoProtocol
import com.renvozo.webview.protocol.H5LogsProtocol
import com.renvozo.webview.protocol.ImageInfoProtocol
import com.renvozo.webview.protocol.LoadingProtocol
import com.renvozo.webview.protocol.NavigationBarTitleProtocol
import com.renvozo.webview.protocol.PreviewImageProtocol
import com.renvozo.webview.protocol.SaveImageProtocol
import com.renvozo.webview.protocol.SupportProtocol
import com.renvozo.webview.protocol.SwitchDebugProtocol
import com.renvozo.webview.protocol.ToastProtocol
import com.renvozo.webview.protocol.UpdateApp
import com.renvozo.webview.protocol.UploadFileProtocol
import com.renvozo.webview.protocol.account.BindPhoneProtocol
import com.renvozo.webview.protocol.account.MTAccountLoginProtocol
import com.renvozo.webview.protocol.aigc.GetTaskListProtocol
import com.renvozo.webview.protocol.aigc.ObserveAIGCTaskProtocol
import com.renvozo.webview.protocol.download.AbortDownloadProtocol
import com.renvozo.webview.protocol.download.DownloadProtocol
import com.renvozo.webview.protocol.NavigationLoadingProtocol
import com.renvozo.webview.protocol.localstorage.GetStorageInfoProtocol
import com.renvozo.webview.protocol.localstorage.GetValueProtocol
import com.renvozo.webview.protocol.localstorage.RemoveValueProtocol
import com.renvozo.webview.protocol.ShareProtocol
import com.renvozo.webview.protocol.media.ChooseMediaProtocol
import com.renvozo.webview.protocol.media.SaveLivePhotoProtocol
import com.renvozo.webview.protocol.SystemInfoProtocol
import com.renvozo.webview.protocol.navigation.NavigateToBackProtocol
import com.renvozo.webview.protocol.navigation.NavigatorProxyProtocol
import com.renvozo.webview.protocol.network.FileUploadObserverProtocol
import com.renvozo.webview.protocol.proxy.RequestProxyProtocol
import com.renvozo.webview.protocol.share.DirectToShareProtocol
import com.renvozo.webview.protocol.share.ShowShareBottomSheetProtocol
import com.renvozo.webview.protocol.teemo.ABTestingCodesProtocol
import com.renvozo.webview.protocol.teemo.ReportABTestingProtocol
import com.renvozo.webview.protocol.teemo.TrackEventProtocol
import com.renvozo.webview.protocol.teemo.TrackNoticeProtocol
import com.renvozo.webview.protocol.transport.PostMessageToAppProtocol
import com.renvozo.webview.protocol.ui.OpenWindowProtocol
import com.renvozo.webview.protocol.video.ChooseVideoProtocol
import com.renvozo.webview.protocol.video.ClipVideoProtocol
import com.renvozo.webview.protocol.video.OpenVideoEditorProtocol
import com.renvozo.webview.protocol.video.PreviewVideoProtocol
import com.renvozo.webview.protocol.video.SaveVideoProtocol
import com.renvozo.webview.protocol.video.VideoInfoProtocol
import com.renvozo.webview.protocol.AppInfoProtocol
import com.renvozo.webview.protocol.share.GetShareChannelsProtocol
import com.renvozo.webview.protocol.network.AbortUploadProtocol
import com.renvozo.webview.protocol.network.CreateUploadTaskProtocol
import com.renvozo.webview.protocol.video.CompressVideoProtocol
import com.renvozo.webview.protocol.localstorage.LocalStorageSetProtocol
import com.renvozo.webview.protocol.aigc.AigcObserveProtocol
import webview.account.GetAccountProfileProtocol
import webview.account.GetWebViewTokenProtocol
import navigation.NavigateCloseProtocol
import navigation.ObserveNavigateChangeProtocol
import navigation.GetNavigateConfigProtocol
import privacy.GetPrivacyInfoProtocol
import privacy.SetPrivacyInfoProtocol
import aigc.CreateAigcTaskProtocol

/**
 * Like CommandScriptFactory, this only forwards its key to the ScriptFactory constructor. The two
 * differ in the host names they accept and in matching them with exact case.
 */
class ProtocolFactory(key: String) : ScriptFactory(key) {

    /**
     * Unlike CommandScriptFactory, the web view is declared non-null here, so every handler built
     * below receives a CommonWebView. Each test returns as soon as it matches, so the number of
     * comparisons grows with a name's position in the list. A duplicate name placed lower down
     * would never be reached.
     */
    override fun create(activity: Activity, webView: CommonWebView, uri: Uri): BaseCommandScript? {
        // A null host, as for a URI with no authority, equals none of the string literals below.
        // It therefore needs no separate check and ends at the final null, whereas
        // CommandScriptFactory tests for emptiness first.
        val host = uri.host
        // Kotlin's == on strings compares content and handles null, with the literal on the left.
        // The check is case sensitive, so getsysteminfo or GetSystemInfo would not match.
        if ("getSystemInfo" == host) {
            return SystemInfoProtocol(activity, webView, uri)
        }
        if ("setEnableDebug" == host) {
            return SwitchDebugProtocol(activity, webView, uri)
        }
        // showToast and hideToast construct the same class. The handler receives the URI, and its
        // host is the only thing that tells show from hide.
        if ("showToast" == host) {
            return ToastProtocol(activity, webView, uri)
        }
        if ("hideToast" == host) {
            return ToastProtocol(activity, webView, uri)
        }
        if ("showModal" == host) {
            return DialogProtocol(activity, webView, uri)
        }
        // This is the same pairing as the toast hosts. showLoading and hideLoading both give a
        // LoadingProtocol and differ only in the host carried by the URI.
        if ("showLoading" == host) {
            return LoadingProtocol(activity, webView, uri)
        }
        if ("hideLoading" == host) {
            return LoadingProtocol(activity, webView, uri)
        }
        if ("setNavigationBarTitle" == host) {
            return NavigationBarTitleProtocol(activity, webView, uri)
        }
        if ("updateApp" == host) {
            return UpdateApp(activity, webView, uri)
        }
        // The navigation bar loading pair follows the same pattern, with one class for both show
        // and hide.
        if ("showNavigationBarLoading" == host) {
            return NavigationLoadingProtocol(activity, webView, uri)
        }
        if ("hideNavigationBarLoading" == host) {
            return NavigationLoadingProtocol(activity, webView, uri)
        }
        // The three account hosts map to classes from two packages. Login comes from
        // com.renvozo.webview.protocol.account, while the profile and encrypted token handlers are
        // imported from webview.account.
        if ("loginMeituAccount" == host) {
            return MTAccountLoginProtocol(activity, webView, uri)
        }
        if ("getMeituAccountProfile" == host) {
            return GetAccountProfileProtocol(activity, webView, uri)
        }
        if ("getMeituAccountEncryptedToken" == host) {
            return GetWebViewTokenProtocol(activity, webView, uri)
        }
        if ("chooseImage" == host) {
            return ChooseImageProtocol(activity, webView, uri)
        }
        if ("getImageInfo" == host) {
            return ImageInfoProtocol(activity, webView, uri)
        }
        if ("compressImage" == host) {
            return CompressImageProtocol(activity, webView, uri)
        }
        // uploadFile and createUploadTask are separate hosts backed by different classes,
        // UploadFileProtocol and CreateUploadTaskProtocol. Removing one host does not affect the other.
        if ("uploadFile" == host) {
            return UploadFileProtocol(activity, webView, uri)
        }
        if ("getPreviewImage" == host) {
            return PreviewImageProtocol(activity, webView, uri)
        }
        if ("getAppInfo" == host) {
            return AppInfoProtocol(activity, webView, uri)
        }
        if ("getAppInstalled" == host) {
            return AppInstallProtocol(activity, webView, uri)
        }
        if ("bindPhoneNumber" == host) {
            return BindPhoneProtocol(activity, webView, uri)
        }
        if ("getCurrentABTesting" == host) {
            return ABTestingCodesProtocol(activity, webView, uri)
        }
        if ("reportABTesting" == host) {
            return ReportABTestingProtocol(activity, webView, uri)
        }
        if ("track" == host) {
            return TrackEventProtocol(activity, webView, uri)
        }
        if ("trackNotice" == host) {
            return TrackNoticeProtocol(activity, webView, uri)
        }
        if ("setShareInfo" == host) {
            return ShareProtocol(activity, webView, uri)
        }
        if ("directToShare" == host) {
            return DirectToShareProtocol(activity, webView, uri)
        }
        if ("showShareBottomSheet" == host) {
            return ShowShareBottomSheetProtocol(activity, webView, uri)
        }
        // The host getShareInfo is served by GetShareChannelsProtocol. Host names and class names
        // do not always match, so trace a request by its host string rather than by guessing the
        // class name.
        if ("getShareInfo" == host) {
            return GetShareChannelsProtocol(activity, webView, uri)
        }
        if ("saveVideoToPhotosAlbum" == host) {
            return SaveVideoProtocol(activity, webView, uri)
        }
        if ("saveImageToPhotosAlbum" == host) {
            return SaveImageProtocol(activity, webView, uri)
        }
        if ("canIUse" == host) {
            return SupportProtocol(activity, webView, uri)
        }
        if ("chooseVideo" == host) {
            return ChooseVideoProtocol(activity, webView, uri)
        }
        if ("openVideoEditor" == host) {
            return OpenVideoEditorProtocol(activity, webView, uri)
        }
        if ("getVideoInfo" == host) {
            return VideoInfoProtocol(activity, webView, uri)
        }
        // The upload hosts abortUploadTask, observeUploadProgress and createUploadTask are spread
        // through the list rather than grouped. Because each is matched by exact name, their
        // position only changes how many comparisons run before a match.
        if ("abortUploadTask" == host) {
            return AbortUploadProtocol(activity, webView, uri)
        }
        if ("observeUploadProgress" == host) {
            return FileUploadObserverProtocol(activity, webView, uri)
        }
        if ("compressVideo" == host) {
            return CompressVideoProtocol(activity, webView, uri)
        }
        if ("createUploadTask" == host) {
            return CreateUploadTaskProtocol(activity, webView, uri)
        }
        if ("getPreviewVideo" == host) {
            return PreviewVideoProtocol(activity, webView, uri)
        }
        if ("chooseMedia" == host) {
            return ChooseMediaProtocol(activity, webView, uri)
        }
        // The request host is handled by RequestProxyProtocol, a different class from the
        // MTCommandRequestProxyScript that CommandScriptFactory returns for its four proxy hosts.
        if ("request" == host) {
            return RequestProxyProtocol(activity, webView, uri)
        }
        if ("clipVideo" == host) {
            return ClipVideoProtocol(activity, webView, uri)
        }
        if ("getStorageInfo" == host) {
            return GetStorageInfoProtocol(activity, webView, uri)
        }
        // setStorage maps to LocalStorageSetProtocol. Each of the four storage hosts here has its
        // own class from the localstorage package, unlike CommandScriptFactory, where get and set
        // share one script.
        if ("setStorage" == host) {
            return LocalStorageSetProtocol(activity, webView, uri)
        }
        if ("getStorage" == host) {
            return GetValueProtocol(activity, webView, uri)
        }
        if ("removeStorage" == host) {
            return RemoveValueProtocol(activity, webView, uri)
        }
        if ("downloadFile" == host) {
            return DownloadProtocol(activity, webView, uri)
        }
        if ("abortDownload" == host) {
            return AbortDownloadProtocol(activity, webView, uri)
        }
        // The close, observe-change and get-config navigation handlers come from the top-level
        // navigation package. navigateBack and setNavigateConfig use classes from
        // com.renvozo.webview.protocol.navigation.
        if ("navigateClose" == host) {
            return NavigateCloseProtocol(activity, webView, uri)
        }
        if ("navigateBack" == host) {
            return NavigateToBackProtocol(activity, webView, uri)
        }
        if ("setNavigateConfig" == host) {
            return NavigatorProxyProtocol(activity, webView, uri)
        }
        if ("observeNavigateChange" == host) {
            return ObserveNavigateChangeProtocol(activity, webView, uri)
        }
        if ("getNavigateConfig" == host) {
            return GetNavigateConfigProtocol(activity, webView, uri)
        }
        if ("getPrivacyInfo" == host) {
            return GetPrivacyInfoProtocol(activity, webView, uri)
        }
        if ("setPrivacyInfo" == host) {
            return SetPrivacyInfoProtocol(activity, webView, uri)
        }
        if ("getFileInfo" == host) {
            return FileInfoProtocol(activity, webView, uri)
        }
        // openWebView returns OpenWindowProtocol, while CommandScriptFactory's link host returns a
        // different class, MTCommandOpenWebViewScript.
        if ("openWebView" == host) {
            return OpenWindowProtocol(activity, webView, uri)
        }

        // There are four AIGC hosts. Task creation uses CreateAigcTaskProtocol from the top-level
        // aigc package, while observing, stopping observation and listing use classes from the
        // protocol aigc package. stopObserveAIGCTask maps to AigcObserveProtocol, not to the class
        // used for observeAIGCTask.
        if ("createAIGCTask" == host) {
            return CreateAigcTaskProtocol(activity, webView, uri)
        }
        if ("observeAIGCTask" == host) {
            return ObserveAIGCTaskProtocol(activity, webView, uri)
        }
        if ("stopObserveAIGCTask" == host) {
            return AigcObserveProtocol(activity, webView, uri)
        }
        if ("getAIGCTaskList" == host) {
            return GetTaskListProtocol(activity, webView, uri)
        }

        if ("saveLivePhotoToPhotosAlbum" == host) {
            return SaveLivePhotoProtocol(activity, webView, uri)
        }
        if ("postMessageToApp" == host) {
            return PostMessageToAppProtocol(activity, webView, uri)
        }
        if ("h5Logs" == host) {
            return H5LogsProtocol(activity, webView, uri)
        }

        // Reached for a null host and for any name not listed above, including a listed name in a
        // different case such as ShowToast. Callers receive null instead of an exception.
        return null
    }

}
