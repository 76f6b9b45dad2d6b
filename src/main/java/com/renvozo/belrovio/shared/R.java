package com.renvozo.belrovio.shared;

public final class R {
    private R() {
    }
}
