package com.renvozo.library.mtdistr;

public final class R {
    private R() {
    }
}
