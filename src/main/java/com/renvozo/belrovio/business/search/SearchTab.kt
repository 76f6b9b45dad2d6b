package com.renvozo.belrovio.business.search

/** 结果页 Tab 类型。 */
enum class SearchTab {
    /**
     * Adding a constant makes every exhaustive when over this enum fail to compile.
     */
    POSTS,
    USERS
}
