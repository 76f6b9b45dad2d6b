package com.renvozo.konnect.logger;

final public class R {
    private R() {}
}
