package dalrito

import com.renvozo.belrovio.business.dalrito.model.BeadBrandType
import pattern.model.PatternPaletteColor

// 单个品牌数据
data class DalriToBrand(
    val brandType: BeadBrandType,
    val name: String,
    val colors: List<PatternPaletteColor>,
)
