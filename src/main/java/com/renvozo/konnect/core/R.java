package com.renvozo.konnect.core;

final public class R {
    private R() {}
}
