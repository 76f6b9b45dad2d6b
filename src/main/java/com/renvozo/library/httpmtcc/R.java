package com.renvozo.library.httpmtcc;

public final class R {

    private R() {
    }
}
