/*
 * Loads the bead brand configuration from the backend and turns each brand entry into a checked
 * palette. load() gets credentials, posts an empty form, and then maps every brand DTO to a brand
 * with a resolved type and cleaned colors. One bad brand aborts the whole load with an exception
 * instead of being skipped.
 */
package com.renvozo.belrovio.business.dalrito.data

import dalrito.DalriTo
import dalrito.DalriToBrand
import com.renvozo.belrovio.business.dalrito.model.BeadBrandType
import com.renvozo.belrovio.business.decompose.PaletteColors
import com.renvozo.belrovio.foundation.debug.panel.DebugPanelUtils
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RemoteApiException
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import pattern.model.PatternPaletteColor

/**
 * 从后端 `app/belrovio/bead_config` 拉取拼豆品牌配置。
 *
 * `brand_type` 缺失时按品牌名推断；`colors` 为空时取 `specs` 中颜色最多的一条；hex 不合法的色被跳过；
 * 无可用颜色的 MARD 品牌使用内置色板兜底；
 * 品牌名为空 / 品牌无可用颜色 / 无品牌时抛 [com.renvozo.belrovio.foundation.network.RemoteApiException.InvalidResponse]。
 */
internal class ApiDalriToDataSource(private val client: RemoteApiClient) {

    suspend fun load(): DalriTo {
        val credentials = client.resolveCredentials(false)
        val dto = client.postForm(
            path = "app/belrovio/bead_config",
            formValues = emptyMap(),
            account = credentials,
            deserializer = DalriToDto.serializer(),
        )
        val brands = dto.brands.map { brand ->
            val name = brand.brandName.trim()
            if (name.isEmpty()) throw RemoteApiException.InvalidResponse()
            // A numeric brand_type such as 3 comes through as the text "3" and is parsed like any
            // string.
            val rawBrandType = (brand.brandType as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
            val brandType = DebugPanelUtils.parseBeadBrand(rawBrandType)
                ?: DebugPanelUtils.parseBeadBrand(name)
                ?: BeadBrandType.UNKNOWN
            // Given specs with 10, 24 and 24 colors, maxByOrNull returns the first 24-color spec.
            val sourceColors = brand.colors.ifEmpty {
                brand.specs.maxByOrNull { it.colors.size }?.colors.orEmpty()
            }
            val colors = sourceColors.mapNotNull { c ->
                val key = c.colorCode.trim().takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                val hex = c.hex.trim().removePrefix("#")
                // "#a1b2c3" loses its prefix, passes as six hex digits and is stored as "#A1B2C3".
                // "fff" fails the length check.
                if (hex.length != 6 || !hex.all { ch -> ch.digitToIntOrNull(16) != null }) return@mapNotNull null
                PatternPaletteColor(key, "#${hex.uppercase()}")
            }.distinctBy { it.key }.ifEmpty {
                if (brandType == BeadBrandType.MARD) PaletteColors.secondaryLazy.value else emptyList()
            }
            if (colors.isEmpty()) throw RemoteApiException.InvalidResponse()
            DalriToBrand(brandType, name, colors)
        }
        if (brands.isEmpty()) throw RemoteApiException.InvalidResponse()
        return DalriTo(brands)
    }
}
