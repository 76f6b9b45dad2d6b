/*
 * Composable body for the network preset dialog. It emits a Column layout node directly through
 * the composer and fills it with the preset's message text, a 12 dp spacer and a numeric outlined
 * text field bound to a shared string state. Typing writes back into that state through a cached
 * update action. One optional slot of the field gets extra content only when the value is
 * non-empty and the dialog is not editable.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.material3.OutlinedTextFieldKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;

import com.renvozo.belrovio.business.creation.generation.StateUpdateAction;

import kotlin.Unit;

public final class NetworkPresetDialogBody implements kotlin.jvm.functions.Function2 {
	public final NetworkPreset preset;
	/**
	 * When this is false and the input holds text, the text field receives the extra layout
	 * content. When it is true, that slot is left null.
	 */
	public final boolean editable;
	/**
	 * Shared text state. It is read here to fill the field and written by the field's change
	 * handler, so its owner sees every edit.
	 */
	public final MutableState inputState;

	public NetworkPresetDialogBody(NetworkPreset preset, boolean editable, MutableState inputState) {
		this.preset = preset;
		this.editable = editable;
		this.inputState = inputState;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		Composer composer = (Composer) obj;
		if (!composer.shouldExecute((((Integer) obj2).intValue() & 3) != 2, ((Integer) obj2).intValue() & 1)) {
			composer.skipToGroupEnd();
		} else {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(1156063680, ((Integer) obj2).intValue(), -1, "com.renvozo.belrovio.foundation.debug.panel.DurationDialog.<anonymous> (BraleVioSettingsActivity.kt:595)");
			}
			Modifier.Companion modifier = Modifier.Companion;
			// The measure policy stacks children from the top and aligns them to the start edge.
			// The plain companion modifier adds nothing more.
			MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0);
			int compositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
			CompositionLocalMap currentCompositionLocalMap = composer.getCurrentCompositionLocalMap();
			Modifier materializedModifier = ComposedModifierKt.materializeModifier(composer, modifier);
			ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
			kotlin.jvm.functions.Function0<ComposeUiNode> factory = nodeCompanion.getConstructor();
			// The applier is checked before any node work, and invalidApplier is called when none
			// is attached.
			if (composer.getApplier() == null) {
				ComposablesKt.invalidApplier();
			}
			composer.startReusableNode();
			// On first insertion a new node is created from the ComposeUiNode constructor, while
			// on recomposition the existing node is reused. The endNode call below must pair with
			// this startReusableNode.
			if (composer.getInserting()) {
				composer.createNode(factory);
			} else {
				composer.useNode();
			}
			// Column node: measure policy, composition locals, key hash and modifier
			ui.compose.LayoutNodes.updateLayoutNode(composer, measurePolicy, currentCompositionLocalMap, compositeKeyHash, materializedModifier);
			ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
			ui.compose.JavaCompose.TextLine(StringResources_androidKt.stringResource(this.preset.getDialogMessageRes(), composer, 0), androidx.compose.ui.graphics.ColorKt.UnspecifiedColor, 0f, null, 0f, composer, 0);
			SpacerKt.Spacer(ui.compose.JavaCompose.heightDp(modifier, 12f), composer, 6);
			MutableState inputState = this.inputState;
			// Reading the state value during composition subscribes this body to it, so each edit
			// triggers a recomposition that shows the new text.
			String value = (String) inputState.getValue();
			KeyboardOptions keyboardOptions = ui.compose.JavaCompose.NumberKeyboardOptions;
			// Extra content only for a non-empty value when not editable
			ComposableLambda layoutLambda = ((String) inputState.getValue()).length() > 0 && !this.editable ? LayoutComposables.layoutLambda : null;
			boolean changed = composer.changed(inputState);
			Object rememberedValue = composer.rememberedValue();
			// The change handler is keyed on the state object, so it is rebuilt only if a
			// different MutableState is passed in.
			if (changed || rememberedValue == Composer.Companion.getEmpty()) {
				rememberedValue = new StateUpdateAction(inputState, 1);
				composer.updateRememberedValue(rememberedValue);
			}
			OutlinedTextFieldKt.OutlinedTextField(value, (kotlin.jvm.functions.Function1) rememberedValue, null, false, false, null, (kotlin.jvm.functions.Function2) LayoutComposables.spacerLambda, null, null, null, null, null, (kotlin.jvm.functions.Function2) layoutLambda, false, null, keyboardOptions, null, true, 0, 0, null, null, null, composer, 1572864, 12779520, 0, 8220604);
			composer.endNode();
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventEnd();
			}
		}
		return Unit.INSTANCE;
	}
}
