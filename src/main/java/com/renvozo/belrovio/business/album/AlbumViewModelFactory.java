package com.renvozo.belrovio.business.album;

import kotlin.jvm.functions.Function0;

/**
 * Deferred factory. Each invoke builds a new AlbumPagingSource for the same owner and key, and
 * nothing is cached.
 */
public final class AlbumViewModelFactory implements Function0 {
    public final AlbumMediaStore owner;
    public final long key;

    public AlbumViewModelFactory(AlbumMediaStore albumMediaStore, long key) {
        this.owner = albumMediaStore;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        return new AlbumPagingSource(this.owner, this.key);
    }
}
