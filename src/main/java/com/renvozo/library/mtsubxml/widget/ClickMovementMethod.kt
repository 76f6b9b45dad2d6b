package com.renvozo.library.mtsubxml.widget

import android.text.method.LinkMovementMethod

/** The movement method of the pay windows' texts with links: a tap on a clickable span runs it. */
class ClickMovementMethod : LinkMovementMethod()
