/*
 * Deferred action whose effect depends on the kind fixed at construction, with the four captured
 * objects cast to whatever that kind expects.
 */
package androidx.navigationevent.compose;

import androidx.compose.animation.core.MutableTransitionState;
import androidx.compose.runtime.MutableState;

import app.scene.SceneInfo;

import com.renvozo.belrovio.business.creation.MyCreationsScreenKt;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class l implements Function0 {

	public final int a;

	public final Object b;

	public final Object c;

	public final Object d;

	public final Object e;

	public l(Object drawShadowScene, Object handler, Object scene, Object inFromList, int kind) {
		super();
		a = kind;
		b = drawShadowScene;
		c = handler;
		d = scene;
		e = inFromList;
	}

	@Override
	public final Object invoke() {
		NavigationEventState handler;
		SceneInfo scene;
		List list;
		List list2;
		switch (a) {
			case 0:
				handler = (NavigationEventState) this.b;
				scene = (SceneInfo) this.c;
				list = (List) this.d;
				list2 = (List) this.e;
				// Kind 0 calls setValue on the NavigationEventState's fields c, b and d in that
				// order, storing the SceneInfo, then the first list, then the second.
				handler.c.setValue(scene);
				handler.b.setValue(list);
				handler.d.setValue(list2);
				return Unit.INSTANCE;
			default:
				// Any other kind hands the four objects, as two MutableTransitionState and two
				// MutableState values, to updateTransitionStates with null last.
				MyCreationsScreenKt.updateTransitionStates((MutableTransitionState) this.b, (MutableTransitionState) this.c, (MutableState) this.d, (MutableState) this.e, null);
				return Unit.INSTANCE;
		}

	}
}
