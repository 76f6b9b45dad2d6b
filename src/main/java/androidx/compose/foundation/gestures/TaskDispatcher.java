/*
 * Zero-argument Kotlin function holding one target whose type depends on kind; invoke casts target
 * to that type and runs the matching body. Kinds 0 to 5 pass the target to a helper and return its
 * result. Kinds 6 to 10 perform one side effect and return Unit. Any other kind reads child
 * serializers from a DecomposeUiState, or a fallback. Kind 8 is the only multi-step body: it
 * switches to the Creation tab and trims the overlay back stack to its root entry.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.foundation.text.input.internal.InputMethodManagerImpl;
import androidx.compose.foundation.text.modifiers.SelectionController;
import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.foundation.text.selection.SelectionManager_androidKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.saveable.SaveableStateRegistryWrapper;

import androidx.navigation3.runtime.NavBackStack;
import androidx.navigation3.runtime.NavKey;

import coil3.ImageLoader;

import com.renvozo.library.mtsubxml.api.ApiCallback;
import com.renvozo.belrovio.business.community.CommunityAnalytics;
import com.renvozo.belrovio.business.community.PostDetailAction;
import com.renvozo.belrovio.business.main.MainTab;
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator;
import com.renvozo.belrovio.business.main.navigation.NavigationState;

import community.model.PostDetail;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

import kotlin.Unit;

import api.model.ErrorData;

import savedstate.ComposeHost;
import savedstate.StateRecreator;

import serialization.DecomposeUiState;
import com.renvozo.belrovio.business.creation.decompose.DecomposeViewModel;
import serialization.GeneratedSerializer;

// Holds several lambda bodies over one target; kind selects which one runs.
public final class TaskDispatcher implements Function0 {
  public final int kind;
  public final Object target;

  /**
   * The target comes first and kind second; the target must be the type invoke casts to for that
   * kind, or invoke throws ClassCastException.
   */
  public TaskDispatcher(Object obj, int i) {
    this.kind = i;
    this.target = obj;
  }

  @Override
  public Object invoke() {
    switch (this.kind) {
      case 0:
        return AnchoredDraggableState.d((AnchoredDraggableState) this.target);
      case 1:
        return InputMethodManagerImpl.a((InputMethodManagerImpl) this.target);
      case 2:
        return SelectionController.c((SelectionController) this.target);
      case 3:
        return SelectionManager_androidKt.a((SelectionManager) this.target);
      case 4:
        return SaveableStateRegistryWrapper.a((SaveableStateRegistryWrapper) this.target);
      case 5:
        return ImageLoader.Builder.g((ImageLoader.Builder) this.target);
      case 6:
        ApiCallback c2 = (ApiCallback) this.target;
        // Reports a fixed error code and message to the callback, then returns Unit; nothing is
        // retried here.
        c2.onError(new ErrorData("30010", "progress is success, but not pay success"));
        return Unit.INSTANCE;
      case 7:
        PostDetail mTBImageLoader = (PostDetail) this.target;
        // The post's author must be non-null, otherwise reading its id throws NullPointerException
        // before anything is logged.
        CommunityAnalytics.logPostDetailButtonClick(
            mTBImageLoader.id, mTBImageLoader.author.id, PostDetailAction.AUTHOR);
        return Unit.INSTANCE;
      case 8:
        {
          BackStackNavigator backStackNavigator = (BackStackNavigator) this.target;
          NavigationState navigationState = backStackNavigator.state;
          NavBackStack backStack = navigationState.overlayBackStack;
          // While a transition is in progress, the call returns at once and changes nothing, not
          // even the selected tab.
          boolean booleanValue = navigationState.isTransitionInProgress();
          Unit unit2 = Unit.INSTANCE;
          if (booleanValue) {
            return unit2;
          }
          // The tab switches to Creation even when the overlay stack holds only its root entry and
          // nothing is popped.
          navigationState.setSelectedTab(MainTab.Creation);
          if (backStack.entries.size() <= 1) {
            return unit2;
          }
          // These flags are set only when there is something to pop, and this method never resets
          // them.
          navigationState.overlayTransitionInProgress.setValue(Boolean.TRUE);
          navigationState.overlayTransitionAnimated.setValue(Boolean.FALSE);
          ArrayList arrayList = new ArrayList();
          // Pops from the end until only index 0 remains, collecting the keys in pop order. For
          // example, with entries [A, B, C], lastIndex 2 removes C, then lastIndex 1 removes B,
          // leaving [A] and the list [C, B].
          while (backStack.entries.size() > 1) {
            int l = kotlin.collections.CollectionsKt.getLastIndex(backStack);
            NavKey remove = null;
            // The 1 <= l bound keeps index 0, the root entry, from ever being removed.
            if (1 <= l && l <= kotlin.collections.CollectionsKt.getLastIndex(backStack)) {
              remove = (NavKey) backStack.remove(l);
            }
            if (remove != null) {
              arrayList.add(remove);
            }
          }
          int i2 = 0;
          // The removed keys are dispatched only after the stack is trimmed, in pop order: C
          // before B in the example above.
          for (int size = arrayList.size(); i2 < size; ) {
            NavKey destination = (NavKey) arrayList.get(i2);
            i2++;
            backStackNavigator.dispatch(destination);
          }
          return unit2;
        }
      case 9:
        ((MutableState) this.target).setValue(Boolean.FALSE);
        return Unit.INSTANCE;
      case 10:
        {
          ComposeHost composeHost = (ComposeHost) this.target;
          // A new StateRecreator is added on every call, so invoking this kind twice registers two
          // observers.
          composeHost.getLifecycle().addObserver(new StateRecreator(composeHost));
          return Unit.INSTANCE;
        }
      default:
        final GeneratedSerializer outlineClipProvider =
            ((DecomposeUiState) this.target).generatedSerializer;
          // A null generatedSerializer gives DecomposeViewModel.taskId instead of the child
          // serializers, so callers get different result types depending on that field.
          return outlineClipProvider != null ? outlineClipProvider.childSerializers() : DecomposeViewModel.taskId;
    }
  }
}
