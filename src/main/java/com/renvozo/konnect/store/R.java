package com.renvozo.konnect.store;

final public class R {
    private R() {}
}
