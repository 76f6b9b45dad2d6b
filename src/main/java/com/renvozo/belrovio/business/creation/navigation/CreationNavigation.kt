package com.renvozo.belrovio.business.creation.navigation

import com.renvozo.belrovio.business.main.CreationDecompose
import com.renvozo.belrovio.business.main.CreationGeneration
import com.renvozo.belrovio.business.main.CreationSaved
import com.renvozo.belrovio.business.main.GenerationHistory
import com.renvozo.belrovio.business.main.MyCreations
import com.renvozo.belrovio.business.main.PurchasedPatterns
import d1.h_2
import d1.m_2

/**
 * Unlike the tool and library entries, this one takes PublishNavigation args.
 */
fun h_2<m_2>.creationSavedEntry(
    args: PublishNavigation
) {
    a(
        CreationSaved::class,
        Any::toString,
        { emptyMap() },
        CreationSavedEntryContent(args)
    )
}

/**
 * All three tool destinations share one args object, and GenerationHistory is paired with
 * CreationToolLibraryEntry rather than a generation entry.
 */
fun h_2<m_2>.creationToolEntries(
    args: CreationToolEntryArgs
) {
    a(
        CreationGeneration::class,
        Any::toString,
        { emptyMap() },
        CreationToolGenerationEntry(args)
    )
    a(
        CreationDecompose::class,
        Any::toString,
        { emptyMap() },
        CreationToolDecomposeEntry(args)
    )
    a(
        GenerationHistory::class,
        Any::toString,
        { emptyMap() },
        CreationToolLibraryEntry(args)
    )
}

/**
 * Both library destinations receive the same CreationNavigationArgs instance.
 */
fun h_2<m_2>.creationLibraryEntries(
    args: CreationNavigationArgs
) {
    a(
        MyCreations::class,
        Any::toString,
        { emptyMap() },
        CreationMyCreationsEntry(args)
    )
    a(
        PurchasedPatterns::class,
        Any::toString,
        { emptyMap() },
        CreationLibraryEntry(args)
    )
}
