package com.renvozo.library.account.fragment

/** What the publish page returns to the web page that opened it. */
typealias PublishEnterData = Map<String, Any?>
