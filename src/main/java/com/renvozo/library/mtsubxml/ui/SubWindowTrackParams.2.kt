package com.renvozo.library.mtsubxml.ui
