/*
 * Zero-argument Kotlin function whose result depends on kind. Kind 0 returns IndicationKt's
 * result, and kinds 1 and 2 return Unit. Kind 3 returns the WebDisplayMode serializer, and kind 4
 * and any other kind return list serializers over two different DTO element types.
 */
package androidx.compose.foundation;

import com.renvozo.belrovio.foundation.web.WebDisplayMode;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlinx.serialization.internal.ArrayListSerializer;

// Holds several lambda bodies; kind selects which one runs.
public final class SupplierDispatcher2 implements Function0 {
  public final int kind;

  public SupplierDispatcher2(int i) {
    this.kind = i;
  }

  @Override
  public Object invoke() {
    switch (this.kind) {
      case 0:
        return IndicationKt.a();
      case 1:
        return Unit.INSTANCE;
      case 2:
        return Unit.INSTANCE;
      case 3:
        return WebDisplayMode.Companion.serializer();
      case 4:
        return new ArrayListSerializer<>(
            com.renvozo.belrovio.business.community.data.BeadPatternCoverImageDto.CoverImageDtoSerializer.INSTANCE);
      // The default also catches negative kinds and kinds above 5, so an out-of-range kind yields
      // the CommunityGroupDto list serializer rather than an error; a new serializer is built on
      // every call.
      default:
        return new ArrayListSerializer<>(
            com.renvozo.belrovio.business.sidebar.data.CommunityGroupDto.CommunityGroupDtoSerializer.INSTANCE);
    }
  }
}
